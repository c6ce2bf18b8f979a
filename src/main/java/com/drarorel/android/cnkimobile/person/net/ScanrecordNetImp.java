/*
 * Sends the user's browse history to the server, deletes entries from it and fetches it, through
 * three endpoints. A caller sets up the request first: init supplies the fields of a record to
 * add, and setId supplies the ids to delete. The caller then passes an operation code to run,
 * which calls the matching private method. Each request builds its body in the inherited json
 * field, adds the session token from SyncUtility and posts it. Fetched replies, and JSON text
 * passed in directly, go through parserRecord into mData, which getRecordList returns. The result
 * is then posted to the inherited mHandler with mWhat, and arg1 is 0 for a server fetch or 1 for
 * passed-in text.
 */
package com.drarorel.android.cnkimobile.person.net;

import android.os.Message;
import android.util.Log;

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

public class ScanrecordNetImp extends PersonNetData {

	public static final int REFERENCEhOME = 0;		//引用文献
	public static final int NEWSFLASHHOME = 1;			//读者快讯
	public static final int RECOMMENDHOME = 2;			//编辑推荐
	public static final int SUBJECTS = 3; 				//学科导航
	public static final int LIBRARY = 4;				//图书馆
	public static final int THEME = 5;				//专题导读
	public static final int OTHERS = 10;				//其他
	
	/**
	 * Operation codes that run switches on.
	 */
	public static final int ADDREC = 0;				//添加浏览足迹
    public static final int DELREC = 1;				//删除浏览足迹
    public static final int GETREC = 2;				//获取足迹
    
    /**
     * Keys read from init's argument map and from each entry of the server's reply.
     */
    public static final String USERTOKEN = "usertoken";
    public static final String ODATATYPE = "odatatype";
    public static final String FILEID = "fileid";
    public static final String SCHOLAR = "scholar";
    public static final String TITLE = "title";
    public static final String FLAG = "flag";

    public static final String COUNT = "count";
    public static final String TIME = "time";
    public static final String ID = "id";
    public static final String LOCAL = "local";
    public static final String REMOTE = "remote";
	private int oper = -1;
	private String TAG = "ScanrecordNetImp";

	/**
	 * Ids that deleteRecord joins into its request; they must be set through setId before a DELREC
	 * run.
	 */
	private List<Integer> Id;
	
	/**
	 * parserRecord fills this list, and it is cleared before each fetch or parse, so it holds only
	 * the latest result; getRecordList returns this same list.
	 */
	private List<ScanRecordInnerData> mData = new ArrayList<ScanRecordInnerData>();
	/**
	 * Built by init and read by addRecord, so init must run before an ADDREC.
	 */
	private ScanRecordInnerData mInnerData;

	/**
	 * 设置要删除的浏览足迹的ID
	 * @param id
	 */
	public void setId(List<Integer> id) {
		Id = id;
	}

	@Override
	public void init(Map<String, String> arglst) {
		// Each field is looked up by key; Map.get gives null for a key the caller left out.
		mInnerData = new ScanRecordInnerData();
		mInnerData.setFileid(arglst.get(FILEID));
		mInnerData.setOdataType(arglst.get(ODATATYPE));
		mInnerData.setScholar(arglst.get(SCHOLAR));
		mInnerData.setFlag(arglst.get(FLAG));
		mInnerData.setTitle(arglst.get(TITLE));
	}
	
	/**
	 * 获取浏览足迹列表
	 */
	public  List<ScanRecordInnerData> getRecordList() {
		return mData;
	}
	
public ScanrecordNetImp(){
		
	}
	/**
	 * 删除指定的浏览足迹
	 * 
	 * @return 是否删除成功
	 */
	private boolean deleteRecord() {
		SyncUtility sync = MainActivity.GetSyncUtility();
		json = new JSONObject();
		String value = new String();
		// Joins the ids into a comma list, for example [3, 7, 12] gives "3,7,12"; an empty list
		// sends "".
		for(int i = 0; i < Id.size(); i++) {
			if(value.isEmpty()) {
				value += String.format("%d", Id.get(i));
			}else {
				value = value + "," + String.format("%d", Id.get(i));
			}
		}
		try {
			json.put("usertoken", sync.getToken());
			json.put("id", value.toString());
			JSONTokener jsontoken = SyncUtility.httpPost(
					"/literature/browse/del", json.toString());
			if (jsontoken != null) {
				Object obj = jsontoken.nextValue();
				if (obj != null) {
					Log.d(TAG, "footprint " + obj.toString());
					if (JSONObject.class.isInstance(obj)) {
						JSONObject jsonObj = (JSONObject) obj;
						// Success only when the reply is a JSON object with result true; a missing
						// result throws JSONException, which is caught below, and the method
						// returns false.
						if (jsonObj.getBoolean("result")) {
							return true;
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 获取浏览足迹
	 */
	private void getRecord() {
		// Cleared first so that a failed request leaves an empty list rather than stale entries.
		mData.clear();
		SyncUtility sync = MainActivity.GetSyncUtility();
		json = new JSONObject();
		try {
			json.put("usertoken", sync.getToken());
			JSONTokener jsontoken = SyncUtility.httpPost(
					"/literature/browse/get", json.toString());
			if (jsontoken != null) {
							// 0 in the second argument marks the data as fetched from the server,
							// and it ends up in msg.arg1.
							parserRecord(jsontoken,0);
						}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//解析传入的足迹数据
	public void parserRecord(String json){
		// Takes JSON text in the same shape as the server reply and tags its message with arg1 =
		// 1.
		JSONTokener jsontoken = new JSONTokener(json);
		mData.clear();
		parserRecord(jsontoken,1);
	}
	
	
	
	/**
	 * Expects {"result":true,"count":...,"data":[...]}. If count is zero or less, it sends an
	 * empty message with mWhat and leaves mData empty. If the reply is not an object, result is
	 * false or a JSONException occurs, no message is sent.
	 */
	public void parserRecord(JSONTokener jsontoken,int local_remote){
		try {
			Object obj = jsontoken.nextValue();
			if (obj != null) {
				Log.d(TAG, "footprint " + obj.toString());
				if (JSONObject.class.isInstance(obj)) {
					JSONObject jsonObj = (JSONObject) obj;
					if (jsonObj.getBoolean("result")) {
						int count = Integer.valueOf(jsonObj.getString(COUNT));
						if (count <= 0) {
							if (mHandler != null) {
								mHandler.sendEmptyMessage(mWhat);
							}
							return;
						} else {
							JSONArray data = jsonObj.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								try {
								JSONObject jObject=(JSONObject)data.get(i);
								ScanRecordInnerData innerData=new ScanRecordInnerData();
								innerData.setFileid(jObject.getString(FILEID));
								innerData.setTime(jObject.getString(TIME));
								// Every '#' and '$' is stripped from the title, so "#Deep$
								// learning" becomes "Deep learning".
								innerData.setTitle(jObject.getString(TITLE).replace("#", "").replace("$", ""));
								innerData.setScholar(jObject.getString(SCHOLAR));
								innerData.setOdataType(jObject.getString(ODATATYPE));
								innerData.setId(jObject.getInt(ID));
								// An element that is not an object, or lacks a field, is skipped;
								// the other entries keep the server's order.
								mData.add(innerData);
								} catch (Exception e) {
									// 跳过格式不正确的条目
								}
							}
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								// The message carries the whole raw reply under "foot_print" along
								// with the local/remote flag, so a receiver can read either mData
								// or the raw text.
								msg.getData().putString(
										"foot_print", obj.toString());
								msg.arg1=local_remote;
								msg.what = mWhat;
								mHandler.sendMessage(msg);
							}
							return;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 添加一次足迹
	private boolean addRecord() {
		// Set to true only when the server replies with result true, so the return value means
		// success.
		boolean haveError = false;
		SyncUtility sync = MainActivity.GetSyncUtility();
		MyLog.v(TAG, "addRecood sync = " + sync);
		json = new JSONObject();
		try {
			json.put("usertoken", sync.getToken());
			json.put("odatatype", mInnerData.getOdataType());
			json.put("fileid", mInnerData.getFileid());
			json.put("flag", mInnerData.getFlag());
			json.put("title", mInnerData.getTitle());
			json.put("scholar", mInnerData.getScholar());
			JSONTokener jsontoken = SyncUtility.httpPost(
					"/literature/browse/add", json.toString());
			if (jsontoken != null) {
				Object obj = jsontoken.nextValue();
				if (obj != null) {
					Log.d(TAG, "footprint " + obj.toString());
					if (JSONObject.class.isInstance(obj)) {
						JSONObject jsonObj = (JSONObject) obj;
						if (jsonObj.getBoolean("result")) {
							haveError = true;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return haveError;
	}

	@Override
	protected void run(int op) {
		// The boolean results of addRecord and deleteRecord are not passed on, and an unknown code
		// does nothing.
		switch (op) {
		case ADDREC:
			addRecord();
			break;
		case DELREC:
			deleteRecord();
			break;
		case GETREC:
			getRecord();
			break;

		default:
		
			break;
		}
	}


}
