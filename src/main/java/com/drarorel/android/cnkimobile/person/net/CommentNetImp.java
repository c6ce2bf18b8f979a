/*
 * Runs the current user's comment operations: count, paged fetch, add, update, bulk delete and
 * single delete, mostly dispatched by run(action). Fetched rows collect in mDatas and are reported
 * to the inherited mHandler as Messages whose what is mWhat. mStart and mLength tie the calls
 * together. GETCOUNT resets mStart to 1 and stores the server's total in mLength. Each GET then
 * requests the next page of up to 10 rows and advances mStart, until mStart passes mLength. init
 * must run before getsComment, addComments or del, because those read mCommentInnerData.
 */
package com.drarorel.android.cnkimobile.person.net;

import android.os.Message;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.SyncUtility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @ClassName: CommentNetImp /评论
 *  ==评论模块 
 */
public class CommentNetImp extends PersonNetData {

	/**标记*/
	public static final String TYPEID = "typeid";
	/**
	 * Keys used in the JSON requests and replies. They are also the map keys that init(Map)
	 * recognises.
	 */
	public static final String ID = "id";
	public static final String FILEID = "fileid";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String SCORE = "score";
	public static final String COUNT = "count";
	public static final String USERTOKEN = "usertoken";
	public static final String START = "start";
	public static final String LENGTH = "length";
	public static final String ARRAY = "array";
	public static final String TIME = "time";
	public static final String TABLENAME = "tablename";
	/** 标记*/
	private String TAG = "CommentNetImp";
	/** 开始*/
	private int mStart = 1;
	/** 长度*/
	private long mLength = -1;
	
	/**
	 * Key under which the whole reply text is placed in the Message's data bundle.
	 */
	public static final String comment = "comment";
	
	/**
	 * The single comment set by init. addComments, del and getsComment read it.
	 */
	private CommentInnerData mCommentInnerData;
	/** 待删除的评论列表*/
	private List<CommentInnerData> mDeleteDatas;
	/** 评论列表 */
	private List<CommentInnerData> mDatas = new ArrayList<CommentInnerData>();


	/**
	 * Replaces any previous comment with a new holder. Start, length and table name are left
	 * unset.
	 */
	public void init(String typeid, String fileid, String title, String score,
			String content, int id, String time) {
		mCommentInnerData = new CommentInnerData();
		mCommentInnerData.setCotent(content);
		mCommentInnerData.setFileid(fileid);
		mCommentInnerData.setId(id);
		mCommentInnerData.setScore(score);
		mCommentInnerData.setTitle(title);
		mCommentInnerData.setTypeid(typeid);
		mCommentInnerData.setTime(time);
	}

	/**
	 * Keys not listed below are ignored. id, start and length go through Integer.valueOf, so a
	 * non-numeric value throws NumberFormatException out of init.
	 */
	@Override
	public void init(Map<String, String> arglst) {
		mCommentInnerData = new CommentInnerData();
		String key;
		String value;
		Iterator it = arglst.keySet().iterator();
		while (it.hasNext()) {
			key = it.next().toString();
			value = arglst.get(key);
			if (TYPEID.equals(key)) {
				mCommentInnerData.setTypeid(value);
			} else if (CONTENT.equals(key)) {
				mCommentInnerData.setCotent(value);
			} else if (FILEID.equals(key)) {
				mCommentInnerData.setFileid(value);
			} else if (ID.equals(key)) {
				mCommentInnerData.setId(Integer.valueOf(value));
			} else if (SCORE.equals(key)) {
				mCommentInnerData.setScore(value);
			} else if (TITLE.equals(key)) {
				mCommentInnerData.setTitle(value);
			} else if (TIME.equals(key)) {
				mCommentInnerData.setTime(value); 
			} else if(START.equals(key)){
				mCommentInnerData.setStart(Integer.valueOf(value)); 
			} else if(LENGTH.equals(key)){
				mCommentInnerData.setLenght(Integer.valueOf(value)); 
			}
		}
	}

	/**
	 * The list is kept by reference and is used by the next DELETE.
	 */
	public void setDeletData(List<CommentInnerData> lst) {
		mDeleteDatas = lst;
	}

	public List<CommentInnerData> getComment() {
		return mDatas;
	}

	/**
	 * 获取评论
	 * 
	 * @return 没有更多评论时为true
	 */
	private boolean getComments() {
		// Fetching from page 1 clears earlier rows, so a refresh does not append to old results.
		if (1 == mStart) {
			mDatas.clear();
		}
		// Until GETCOUNT succeeds, mLength is -1, so 1 > -1 holds and a GET only reports arg1 5
		// without any request.
		if (mStart > mLength) {
			// 没有更多
			if (null != mHandler) {
				Message message = mHandler.obtainMessage();
				message.what = mWhat;
				message.arg1 = 5;
				mHandler.sendMessage(message);
			}
			return true;
		} else {
			// 获取一定的个数
			long length;
			// The page is 10 unless few remain. For example, with mStart 21 and mLength 23, 30 <=
			// 23 is false, so 3 items are requested, covering 21 to 23.
			if (mStart + 9 <= mLength) {
				length = 10;
			} else {
				length = mLength - mStart + 1;
			}

			SyncUtility sync = MainActivity.GetSyncUtility();
			json = new JSONObject();
			try {
				json.put(USERTOKEN, sync.getToken());
				json.put(START, mStart);
				json.put(LENGTH, length);
				// mStart advances before the post, so the next GET moves on whether or not this
				// request succeeds.
				mStart += length;
				JSONTokener jsontoken = SyncUtility.httpPost(
						"/comment/usercomment", json.toString());
				if (jsontoken != null) {
					// The network path passes arg1 6 and arg2 0. The no-more branch above passes
					// arg1 5, and parserComments(String) passes 5 and 1.
					parserComments(jsontoken, 6, 0);
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}

		return false;
	}

	
	/**
	 * 评论信息解析
	 * 
	 * @param json
	 */
	public void parserComments(String json) {
		// Parses JSON text supplied by the caller instead of a network reply, replacing all of
		// mDatas.
		JSONTokener jsontoken = new JSONTokener(json);
		mDatas.clear();
		parserComments(jsontoken, 5, 1);
	}

	/**
	 * 评论信息解析
	 * 
	 * @param jsontoken
	 * @param hasMore
	 * @param localNet
	 */
	public void parserComments(JSONTokener jsontoken, int hasMore, int localNet) {
		// Only a JSON object whose "result" is true is handled. Each "data" entry becomes one
		// CommentInnerData. An entry missing a field, or whose score is not an int, is logged and
		// skipped, so mDatas can hold fewer rows than "data". The handler is told only on a true
		// result; a false result or a non-object reply sends nothing.
		try {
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
								JSONObject jObject = (JSONObject) data.get(i);
								CommentInnerData innerData = new CommentInnerData();
								innerData.setCotent(jObject.getString(CONTENT));
								innerData.setFileid(jObject.getString(FILEID));
								innerData.setId(jObject.getInt(ID));
								// The score is read as an int and stored as its decimal string, so
								// 4 becomes "4".
								innerData.setScore(String.format("%d", jObject
										.getInt(SCORE)));
								innerData.setTitle(jObject.getString(TITLE));
								innerData.setTypeid(jObject.getString(TYPEID));
								innerData.setTime(jObject.getString(TIME));
								innerData.setTableName(jObject.getString(TABLENAME));
								mDatas.add(innerData);
							} catch (Exception e) {
								MyLog.v(TAG, e.getMessage());
								e.printStackTrace();
							}

						}
						if (null != mHandler) {
							Message message = mHandler.obtainMessage();
							message.what = mWhat;
							message.arg1 = hasMore;
							message.arg2 = localNet;
							String json = obj.toString(); 
							message.getData().putString(comment, json);
							mHandler.sendMessage(message);
						}
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return;
	}

	/**
	 * Sends every comment in mDeleteDatas in one request. Each becomes an object with a single
	 * key, the decimal id, mapped to its table name; id 12 in table t gives {"12":"t"}. Nothing is
	 * sent when no list was set. The reply is only logged, and the handler is not told.
	 */
	private boolean deleteComments() {
		if (null != mDeleteDatas) {
			SyncUtility sync = MainActivity.GetSyncUtility();
			json = new JSONObject();
			try {
				json.put(USERTOKEN, sync.getToken());
				JSONArray jArray = new JSONArray();
				JSONObject tempJson;
				String id;
				String tableName;
				for (CommentInnerData cd : mDeleteDatas) {
					tempJson = new JSONObject();
					id = String.format("%d", cd.getId());
					tableName = cd.getTableName();
					tempJson.put(id, tableName);
					jArray.put(tempJson);
				}
				json.put(ARRAY, jArray);
				JSONTokener jsontoken = SyncUtility.httpPost(
						"/comment/delusercomment", json.toString());
				if (jsontoken != null) {
					MyLog.v(TAG, jsontoken.toString());
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Posts only the user token to /comment/update and logs the reply.
	 */
	private boolean modifyComments() {
		SyncUtility sync = MainActivity.GetSyncUtility();
		json = new JSONObject();
		try {
			json.put(USERTOKEN, sync.getToken());
			JSONTokener jsontoken = SyncUtility.httpPost("/comment/update",
					json.toString());
			if (jsontoken != null) {
				MyLog.v(TAG, jsontoken.toString());
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * 获取评论
	 * 
	 * @return
	 */
	public String getsComment() {
		String s = "";
		json = new JSONObject();
		try {
			json.put(TYPEID, mCommentInnerData.getTypeid());
			json.put(FILEID, mCommentInnerData.getFileid());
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
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Posts mCommentInnerData as a new comment with score "5". Returns the server's "result", or
	 * false on a null reply or any exception.
	 */
	private boolean addComments() {
		SyncUtility sync = MainActivity.GetSyncUtility();
		json = new JSONObject();
		try {
			json.put(USERTOKEN, sync.getToken());
			json.put(TYPEID, mCommentInnerData.getTypeid());
			json.put(FILEID, mCommentInnerData.getFileid());
			json.put(SCORE, "5");
			json.put(CONTENT, mCommentInnerData.getCotent());
			json.put(TITLE, mCommentInnerData.getTitle());
			JSONTokener jsontoken = SyncUtility.httpPost("/comment/add", json
					.toString());
			if (jsontoken != null) {
				MyLog.v(TAG, jsontoken.toString());
				JSONObject jo = (JSONObject) jsontoken.nextValue();
				return jo.getBoolean("result");
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	/**
	 * <p>方法说明：删除评论</p>
	 * <p>方法操作：根据id进行删除操作</p>
	 * @return boolean
	 */
	public boolean del() {
		SyncUtility sync = MainActivity.GetSyncUtility();
		json = new JSONObject();
		try {
			json.put(USERTOKEN, sync.getToken());
			json.put(ID, mCommentInnerData.getId());
			json.put(TIME, mCommentInnerData.getTime());
			JSONTokener jsontoken = SyncUtility.httpPost("/comment/del", json
					.toString());
			if (jsontoken != null) {
				MyLog.v(TAG, jsontoken.toString());
				JSONObject jo = (JSONObject) jsontoken.nextValue();
				return jo.getBoolean("result");
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	/**
	 * 获取我的评论数量
	 * 
	 * @return
	 */
	private boolean getCommentCount() {
		// Paging restarts at 1 before the count is asked for, so the next GET begins from the
		// first page.
		mStart = 1;
		SyncUtility sync = MainActivity.GetSyncUtility();
		json = new JSONObject();
		try {
			json.put(USERTOKEN, sync.getToken());
			JSONTokener jsontoken = SyncUtility.httpPost("/comment/ucomcount",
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
							// Only a true result updates mLength. On failure mLength keeps its old
							// value, -1 if no count was ever loaded.
							mLength = jsonObj.getLong(COUNT);
							if (null != mHandler) {
								mHandler.sendEmptyMessage(mWhat);
							}
						}
					}
				}
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * DELETE deletes the set list and GET fetches the next page. Other codes do nothing, and
	 * return values are dropped.
	 */
	@Override
	protected void run(int action) {
		switch (action) {
		// ADD, GETCOUNT and MODIFY are dispatched here too. Every method's boolean result is
		// discarded.
		case ADD:
			addComments();
			break;
		case DELETE:
			deleteComments();
			break;
		case GET:
			getComments();
			break;
		case GETCOUNT:
			getCommentCount();
			break;
		case MODIFY:
			modifyComments();
			break;
		}
	}


}
