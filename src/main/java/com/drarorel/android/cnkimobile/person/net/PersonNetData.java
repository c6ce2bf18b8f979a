package com.drarorel.android.cnkimobile.person.net;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

import org.json.JSONObject;

/**
 * 个人中心操作网络接口数据通用接口
 */
public class PersonNetData {

	protected final static String DATA = "data";
	protected final static String RESULT = "result";
	protected JSONObject json;
	protected Handler mHandler;
	protected int mWhat;

	// 操作数据的方法
	public static final int ADD = 0; // 添加
	public static final int DELETE = 1; // 删除
	public static final int GET = 2; // 获取
	public static final int GETCOUNT = 3; // 获取个数
	public static final int MODIFY = 4; // 修改
	protected Message mMsg;
	
	/**
	 * Shared by all threads started from this object; each thread copies it when it is created,
	 * so operations started quickly each run their own operation.
	 */
	private int func = -1;
	/**
	 * 在run函数中体现
	 * 
	 * @param function
	 * 需要执行操作的方法
	 */
	protected void run(int function) {

	}

	/**
	 * 外界传入参数使用 可根据需要添加url等通讯参数
	 * 
	 * @param arglst
	 */
	public void init(Map<String, String> arglst) {

	}

	/**
	 * 设置添加的回调接口
	 * 
	 * @param handler
	 * @param what
	 */
	public void setHandler(Handler handler, int what) {
		this.mHandler = handler;
		this.mWhat=what;
	}

	/**
	 * 设置添加的回调接口
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * 设置返回回调数据
	 * 
	 * @param msg
	 */
	public void setMessage(Message msg) {
		mMsg = msg;
	}

	/**
	 * Each operation starts a new thread. The base run(int) does nothing, so a subclass must
	 * override it.
	 */
	protected void add() {
		func = ADD;
		new MyThread().start();
	}

	protected void delete() {
		func = DELETE;
		new MyThread().start();
	}

	protected void get() {
		func = GET;
		new MyThread().start();
	}

	protected void getCount() {
		func = GETCOUNT;
		new MyThread().start();
	}

	protected void modify() {
		func = MODIFY;
		new MyThread().start();
	}

	/**
	 * Calls the subclass's run(int) off the calling thread with the operation chosen when it was created.
	 */
	private class MyThread extends Thread {
		private final int mFunc = func;

		public MyThread() {

		}

		public void run() {
			PersonNetData.this.run(mFunc);
		}
	}

}
