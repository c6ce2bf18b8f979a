/*
 * Keeps one shared instance that maps the list kinds FOOTPRINT, COMMNETS and PRAISE to their
 * PersonNetData handlers. getPerNetData(index) selects a handler, and add, delete, get and
 * getCount forward to whichever handler was selected last.
 */
package com.drarorel.android.cnkimobile.person.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心操作接口
 */
public class PersonNetImp {

	public static final int MESSAGE = 0;
	public static final int COMMNETS = 1;
	public static final int FOOTPRINT = 2;
	public static final int PRAISE = 3;

	/**
	 * Static, so the selection is shared by every caller. MESSAGE has no entry, and selecting it
	 * or any other unmapped index sets this to null.
	 */
	public static PersonNetData mNetData = null;
	public Map<Integer, PersonNetData> mMap = new HashMap<Integer, PersonNetData>();

	public void setPersonNetData(PersonNetData personNetData) {
		mNetData = personNetData;
	}

	/**
	 * 外界传入参数
	 * 
	 * @param arglst
	 */
	protected void init(Map<String, String> arglst) {
		mNetData.init(arglst);
	}

	public PersonNetData getPerNetData(int index) {
		mNetData = mMap.get(index);
		return mNetData;
	}

	/**
	 * 添加
	 */
	public void add() {
		mNetData.add();
	}

	/**
	 * 删除数据
	 */
	public void delete() {
		mNetData.delete();
	}

	/**
	 * 获取数据
	 */
	public void get() {
		mNetData.get();
	}

	public void getCount() {
		mNetData.getCount();
	}

	private void init() {
		mMap.put(FOOTPRINT, new ScanrecordNetImp());
		mMap.put(COMMNETS, new CommentNetImp());
		mMap.put(PRAISE, new PraiseNetImp());
	}

	private static class Inner {
		private static int first = 0;
		private static final PersonNetImp mInstance = new PersonNetImp();

		/**
		 * first ensures the map is filled only on the first getInstance call.
		 */
		public static void init() {
			if (0 == first) {
				mInstance.init();
				first = 1;
			}
		}
	}
	
	public static PersonNetImp getInstance(){
		Inner.init();
		return Inner.mInstance;
	}
}
