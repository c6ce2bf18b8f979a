/*
 * Handles praise on documents. It lists the user's praised items through run(GET), checks whether
 * a document is praised, praises it, and reads its praise count. Only the list goes through run
 * and mHandler. The other three methods are called directly and return their result, falling back
 * to "", -10 or 0. Each request is built in the inherited json field and posted with
 * SyncUtility.httpPost. The user token from MainActivity's SyncUtility is added to every request
 * except the count request.
 */
package com.drarorel.android.cnkimobile.person.net;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.SyncUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @ClassName: DetailPraiseNetImp /点赞
 * <p>
 * 说明：点赞模块
 */
public class DetailPraiseNetImp extends PersonNetData {
	/** 文件类型id*/
	private static String TYPEID = "typeid";
	/** 文件id*/
	private static String FILEID = "fileid";
	/** 开始*/
	private static String START = "start";
	/** 长度*/
	private static String LENGTH = "length";
	/**usertoken*/
	private static String USERTOKEN = "usertoken";

	/** title*/
	private static String TITLE = "title";
	/** 时间 */
	private static String TIME = "time";
	/** 标记 */
	private String TAG = "DetailPraiseNetImp";

	/**点赞数据 */
	private List<PraiseInnerData> mDatas = new ArrayList<PraiseInnerData>();

	/**
	 * No arguments are read; the method body is empty.
	 */
	@Override
	public void init(Map<String, String> arglst) {

	}

	/**
	 * @return 点赞数据
	 */
	public List<PraiseInnerData> getPraise() {
		return mDatas;
	}

	/**
	 * 获取点赞数据私有方法
	 * 
	 * @return
	 */
	private boolean getPraises() {
		// Always clears mDatas and fetches the first 20 praised items. The inherited mMsg is sent
		// on a true result and on any exception. Nothing is sent when the reply is null, is not an
		// object, or has a false result. An entry missing a field is logged and skipped.
		mDatas.clear();
		SyncUtility sync = MainActivity.GetSyncUtility();
		json = new JSONObject();
		try {
			json.put(USERTOKEN, sync.getToken());
			json.put(START, 1);
			json.put(LENGTH, 20);
			JSONTokener jsontoken = SyncUtility.httpPost("/comment/userpraise",
					json.toString());
			if (jsontoken != null) {
				MyLog.v(TAG, jsontoken.toString());
				Object obj = jsontoken.nextValue();
				if (null != obj) {
					MyLog.d(TAG, "comment " + obj.toString());
					if (JSONObject.class.isInstance(obj)) {
						JSONObject jsonObj = (JSONObject) obj;
						boolean ret = jsonObj.getBoolean("result");
						if (ret) {
							JSONArray data = jsonObj.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								try {
									JSONObject jObject = (JSONObject) data
											.get(i);
									PraiseInnerData innerData = new PraiseInnerData();
									innerData.setFileid(jObject
											.getString(FILEID));
									innerData.setTitle(jObject.getString(TITLE));
									innerData.setTypeid(jObject
											.getString(TYPEID));
									innerData.serTime(jObject.getString(TIME));
									mDatas.add(innerData);
								} catch (Exception e) {
									MyLog.v(TAG, e.getMessage());
									e.printStackTrace();
								}
							}
							if (null != mHandler) {
								mHandler.sendMessage(mMsg);
							}
						}
					}
				}
				return false;
			}
		} catch (Exception e) {
			MyLog.e(TAG, String.valueOf(e));
			e.printStackTrace();
			if (null != mHandler) {
				mHandler.sendMessage(mMsg);
			}
			return false;
		}
		return false;
	}

	/**
	 * 判断是否已经点赞数据
	 * 
	 * @param fileId
	 *            文件Id
	 * @param typeId
	 *            typeid
	 * @return
	 */
	public String hasPraised(String fileId, String typeId) {
		// Returns "true" or "false" from the reply's "isexist" flag. It returns "" when there is
		// no reply or parsing fails, so callers must handle three values.
		String s = "";
		SyncUtility sync = MainActivity.GetSyncUtility();
		json = new JSONObject();
		try {
			json.put(USERTOKEN, sync.getToken());
			json.put(TYPEID, typeId);
			json.put(FILEID, fileId);
			JSONTokener jsontoken = SyncUtility.httpPost(
					"/comment/haspraised", json.toString());
			if (jsontoken != null) {
				String str = jsontoken.nextValue().toString();
				MyLog.v(TAG, str);
				boolean isexist = new JSONObject(str).getBoolean("isexist");
				MyLog.v("isexist", String.valueOf(isexist));
				s = String.valueOf(isexist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 点赞
	 * 
	 * @param fileId
	 *            文件Id
	 * @param title
	 *            标题
	 * @param typeId
	 *            typeid
	 */
	public int praise(String fileId, String title, String typeId) {
		// -10 is returned when there is no reply or the JSON cannot be parsed; otherwise the
		// reply's "count" is returned.
		int count = -10;
		SyncUtility sync = MainActivity.GetSyncUtility();
		json = new JSONObject();
		try {
			json.put(USERTOKEN, sync.getToken());
			json.put(TYPEID, typeId);
			json.put(FILEID, fileId);
			json.put(TITLE, title);
			JSONTokener jsontoken = SyncUtility.httpPost("/comment/praise",
					json.toString());
			if (jsontoken != null) {
				String str = jsontoken.nextValue().toString();
				MyLog.v(TAG, str);
				count = new JSONObject(str).getInt("count");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 点赞次数获取
	 * 
	 * @param fileId
	 * @param typeId
	 * @return
	 */
	public int praiseCount(String fileId, String typeId) {
		// Reads the first element of the reply's "data" array as the count. It stays 0 when there
		// is no reply or a JSONException occurs.
		int count = 0;
		JSONArray jArray = new JSONArray();
		JSONObject jObject1 = new JSONObject();
		json = new JSONObject();
		try {
			json.put(TYPEID, typeId);
			json.put(FILEID, fileId);
			jObject1.put(TYPEID, typeId);
			jObject1.put(FILEID, fileId);
			jArray.put(json);
			jArray.put(jObject1);
			JSONTokener jsontoken = SyncUtility.httpPost(
					"/comment/praisecount", jArray.toString());
			if (jsontoken != null) {
				String str = jsontoken.nextValue().toString();
				MyLog.v(TAG, str);
				String data = new JSONObject(str).getString("data");
				JSONArray jaArray = new JSONArray(data);
				MyLog.e("data", jaArray.get(0).toString());
				count = (Integer) jaArray.get(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Only GET (fetch the praise list) is handled; other codes do nothing.
	 */
	@Override
	protected void run(int action) {
		switch (action) {
		case GET:
			getPraises();
			break;

		}

	}
}
