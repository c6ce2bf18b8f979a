/*
 * Wraps three comment requests to the server: fetching a document's comments, posting a new
 * comment and deleting one. Each method builds a fresh request in the inherited json field and
 * posts it with SyncUtility.httpPost to a /comment path. addComments and del first take the user
 * token from the SyncUtility that MainActivity supplies. Every call overwrites json, which is the
 * state the methods share. Failures are caught and reported as an empty or partial list, or as
 * false.
 */
package com.drarorel.android.cnkimobile.person.net;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.SyncUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <p>说明：添加评论模块的子处理流程类。继承父类PersonNetData。
 * 	包含<b>评论获取(getComment)</b>、<b>评论添加(addComments)</b>和<b>评论删除(del)</b>操作。</p>
 *
 */
public class CommentDeal extends PersonNetData{

	/** 文献类型id*/
	private static String TYPEID = "typeid";
	/** 文献id*/
	private static String FILEID = "fileid";
	/** 评分*/
	private static String SCORE = "score";
	/** 评论内容*/
	private static String CONTENT = "content";
	/** 开始*/
	private static String START = "start";
	/** 长度*/
	private static String LENGTH = "length";
	/** 用户token*/
	private static String USERTOKEN = "usertoken";

	/** 标题*/
	private static String TITLE = "title";
	/**时间 */
	private static String TIME = "time";
	/** id */
	private static String ID = "id";
	/**tag*/
	private String TAG = "CommentDeal";


	/**
	 * Always asks for the first 20 comments (start 1, length 20). The reply's "data" field is read
	 * as a string and parsed again as a JSON array, and each element is added in server order. The
	 * returned list is never null: a null reply leaves it empty, and a JSONException partway
	 * through leaves whatever was added before it.
	 */
	public  ArrayList<JSONObject> getComment(String fileId, String typeId){
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		json = new JSONObject();
		try{
			json.put(TYPEID, typeId);
			json.put(FILEID, fileId);
			json.put(START, 1);
			json.put(LENGTH, 20);
			JSONTokener jsontoken = SyncUtility.httpPost("/comment/get", json
					.toString());
			if (jsontoken != null) {
				String str = jsontoken.nextValue().toString();
				MyLog.v(TAG, str);
				String data = new JSONObject(str).getString("data");
				JSONArray jaArray = new JSONArray(data);
				MyLog.v(TAG, jaArray.toString());
				JSONObject jo;
				for(int i = 0 ; i < jaArray.length() ; i++){
					jo = jaArray.getJSONObject(i);
					list.add(jo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * <p>方法说明：评论添加操作方法</p>
	 * <p>方法操作：先构造Json数据，包含评论标题、评论内容、用户令牌、文件id，其中包括Json的解析。
	 * 	 之后发送给服务端。得到处理结果</p>
	 * @param fileId 文档id
	 * @param typeId 文件类型
	 * @param title 评论标题
	 * @param content	评论内容
	 * @return	是否成功提交评论
	 */
	public boolean addComments(String fileId, String typeId, String title, String content) {
		SyncUtility sync = MainActivity.GetSyncUtility();
		json = new JSONObject();
		try {
			json.put(USERTOKEN, sync.getToken());
			json.put(TYPEID, typeId);
			json.put(FILEID, fileId);
			// The score is always sent as the string "5"; no parameter sets it.
			json.put(SCORE, "5");
			json.put(CONTENT, content);
			json.put(TITLE, title);
			JSONTokener jsontoken = SyncUtility.httpPost("/comment/add", json
					.toString());
			if (jsontoken != null) {
				MyLog.v(TAG, jsontoken.toString());
				// The reply must be a JSON object. Any other value makes the cast throw, and the
				// catch turns that into false.
				JSONObject jo = (JSONObject) jsontoken.nextValue();
				return jo.getBoolean("result");
			}
		} catch (Exception e) {}
		// Reached on a null reply or on any exception, including a missing "result" key, which the
		// empty catch swallows.
		return false;
	}
	/**
	 * <p>方法说明：删除评论</p>
	 * <p>方法操作：根据id进行删除操作</p>
	 * @param id id
	 * @param time 时间
	 * @return boolean
	 */
	public boolean del(String id, String time) {
		// The comment is identified by the id and time pair. The reply is read the same way as in
		// addComments, but exceptions are printed before false is returned.
		SyncUtility sync = MainActivity.GetSyncUtility();
		json = new JSONObject();
		try {
			json.put(USERTOKEN, sync.getToken());
			json.put(ID, id);
			json.put(TIME, time);
			JSONTokener jsontoken = SyncUtility.httpPost("/comment/del", json
					.toString());
			if (jsontoken != null) {
				MyLog.v(TAG, jsontoken.toString());
				JSONObject jo = (JSONObject) jsontoken.nextValue();
				return jo.getBoolean("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
