/*
 * Loads and cancels the current user's praise records. PersonNetData's get and delete start a
 * thread that lands in run, which either fetches the list from the server or cancels the record
 * given to setDeleteData. A fetched reply or one supplied as a string is parsed into mDatas, and
 * its full text goes to the handler under PRAISE, with arg1 0 for a server reply and 1 for a
 * supplied string.
 */
package com.drarorel.android.cnkimobile.person.net;

import android.os.Message;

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
 * 赞
 */
public class PraiseNetImp extends PersonNetData {
	private String TAG = "PraiseNetImp";

	public static final String PRAISE = "praise";

	private static String TYPEID = "typeid";
	private static String FILEID = "fileid";
	private static String START = "start";
	private static String LENGTH = "length";
	private static String ID = "id";
	private static String USERTOKEN = "usertoken";
	private static String TITLE = "title";
	private static String TIME = "time";

	private PraiseInnerData mDel;

	/**
	 * Cleared before each parse and filled on the worker thread, while getPraise hands this same
	 * list to readers.
	 */
	private List<PraiseInnerData> mDatas = new ArrayList<PraiseInnerData>();

	public void init(Map<String, String> arglst) {
	}

	public List<PraiseInnerData> getPraise() {

		return mDatas;
	}

	public void setDeleteData(PraiseInnerData praiseData) {
		mDel = praiseData;
	}

	/**
	 * Always returns false, so the outcome is known only from handler messages. A null reply or a
	 * reply whose result is false sends nothing; only an exception while building or posting the
	 * request sends the arg1 1 message.
	 */
	private boolean getPraises() {
		mDatas.clear();
		SyncUtility sync = MainActivity.GetSyncUtility();
		json = new JSONObject();
		JSONTokener jsontoken = null;
		try {
			json.put(USERTOKEN, sync.getToken());
            jsontoken = SyncUtility.httpPost("/comment/userpraise", json.toString());

			if (jsontoken != null) {
				MyLog.v(TAG, jsontoken.toString());
				parserPraise(jsontoken, 0);
			}
		} catch (Exception e) {
			MyLog.v(TAG, "getPraises failed: " + e);
			e.printStackTrace();
			// Told with arg1 1 and no payload, so the caller shows the (empty) list without
			// caching anything.
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = mWhat;
				msg.arg1 = 1;
				mHandler.sendMessage(msg);
			}
		}
		return false;
	}

	/**
	 * Parses a reply text supplied by the caller, such as one received earlier under PRAISE, and
	 * reports it with arg1 1.
	 */
	public void parserPraise(String json) {
		JSONTokener jsontoken = new JSONTokener(json);
		mDatas.clear();
		parserPraise(jsontoken, 1);
	}

	private void parserPraise(JSONTokener jsontoken,int local_remote) {
		try {
			Object obj = jsontoken.nextValue();
			if (obj != null) {
				MyLog.d(TAG, "comment " + obj.toString());
				if (JSONObject.class.isInstance(obj)) {
					JSONObject jsonObj = (JSONObject) obj;
					// Only a successful reply sends a message; result false or a non-object reply
					// leaves mDatas empty and the handler is not told.
					if (jsonObj.getBoolean(RESULT)) {
						JSONArray data = jsonObj.getJSONArray(DATA);
						for (int i = 0; i < data.length(); i++) {
							// A bad entry is skipped on its own, so a record missing one field is
							// lost while the rest of the list is kept.
							try {
								JSONObject jObject = (JSONObject) data.get(i);
								PraiseInnerData innerData = new PraiseInnerData();
								innerData.setFileid(jObject.getString(FILEID));
								innerData.setTitle(jObject.getString(TITLE));
								innerData.setTypeid(jObject.getString(TYPEID));
								innerData.serTime(jObject.getString(TIME));
								mDatas.add(innerData);
							} catch (Exception e) {
								MyLog.v(TAG, e.getMessage());
								e.printStackTrace();
							}
						}
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what=mWhat;
							msg.arg1=local_remote;
							// The whole reply is attached as text, not the parsed list.
							msg.getData().putString(PRAISE, obj.toString());
							mHandler.sendMessage(msg);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Needs setDeleteData first, or nothing is posted. The Message from setMessage is sent with
	 * the reply token as obj, and only when the reply is a JSON object.
	 */
	private void deletePraise() {
		if (mDel != null) {
			SyncUtility sync = MainActivity.GetSyncUtility();
			json = new JSONObject();
			JSONTokener jsontoken = null;
			try {
				json.put(USERTOKEN, sync.getToken());
				json.put(FILEID, mDel.getFileid());
				json.put(TYPEID, mDel.getTypeid());

                jsontoken = SyncUtility.httpPost("/comment/cancelpraise", json.toString());

				if (jsontoken != null) {
					MyLog.v(TAG, jsontoken.toString());
					Object obj = jsontoken.nextValue();
					if (obj != null) {
						MyLog.d(TAG, "comment " + obj.toString());
						if (JSONObject.class.isInstance(obj)
								&& mHandler != null) {
							mMsg.obj = jsontoken;
							mHandler.sendMessage(mMsg);
						}
					}
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Only GET and DELETE do any work; ADD, GETCOUNT and MODIFY fall to the default, and the
	 * thread ends without a message.
	 */
	protected void run(int function) {
		switch (function) {
		case GET:
			getPraises();
			break;

		case DELETE:
			deletePraise();
			break;

		default:
			break;
		}
	}
}
