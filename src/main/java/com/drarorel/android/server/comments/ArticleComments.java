/*
 * Keeps the comments of one article, keyed by a file id and a type id, and talks to a comment
 * service under the inherited server address. Each public request method starts its own thread,
 * builds a JSON body in a private helper, and posts it with Httputil.httpPost. It then parses the
 * reply, mostly in readJosn or readCountJosn, which fill the inherited list and count. Results
 * reach the registered listener on that worker thread, so setListener and setArticleInfo must be
 * called before any request.
 */
package com.drarorel.android.server.comments;

import android.util.Log;

import com.drarorel.android.cnkimoble.util.Httputil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ArticleComments extends Comments {
	private static final String TAG = "ArticleComments";
	
	private static final long serialVersionUID = 2385551582359817849L;
	
	/**
	 * The ids are sent in every request body, while mTitle, mScore and mContent are sent only by
	 * addCommentsFunction.
	 */
	private String mTypeId,mFileId;    // 文章信息
	private String mTitle;
	private String mScore,mContent;
	private ComentsListener mListener;
	/**
	 * Shared by getComments and getNewComment, so only one list fetch runs at a time. It is
	 * volatile because the worker thread clears it while callers read it.
	 */
	private volatile boolean mGetFlag = false;

	public ArticleComments() {
		super();
	}
	
	public void setListener(ComentsListener listener) {
		this.mListener = listener;
	}
	
	
	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	public String getTitle() {
		return this.mTitle;
	}
	
	/**
	 * Clears the loaded comments and the count on every call, even when the ids are the same.
	 * After the first call both arguments must be non-null, since equals is called on them.
	 */
	public void setArticleInfo(String fileid, String typeid) {
		clear();
		if (mFileId == null) {
			mFileId = fileid;
			mTypeId = typeid;
		} else {
			if (!fileid.equals(this.mFileId) || !typeid.equals(this.mTypeId)) {
				this.mFileId = fileid;
				this.mTypeId = typeid;
			}
		}
	}
	
	private JSONTokener getCommentsIsShowFunction() {
		JSONObject jObject = new JSONObject();

		JSONTokener jsontoken = null;
		String urlString;

		try {
			jObject.put("usertoken", mUserToken);
			jObject.put("typeid", this.mTypeId);
			jObject.put("fileid", this.mFileId);
			
			urlString = mServer + "/comment/isshow";
			
			jsontoken = Httputil.httpPost(urlString, jObject.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsontoken;
	}
	
	/**
	 * Expects a JSON array of objects that each hold an iscompleted string. A JSONException, such
	 * as one from a missing key, is only printed.
	 */
	public void getCommentsIsShow() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					JSONTokener jsontoken = getCommentsIsShowFunction();
					if (jsontoken != null) {
						Object object = jsontoken.nextValue();
						if (object != null && JSONArray.class.isInstance(object)) {
							JSONArray array = (JSONArray) object;
							int n;
							n = array.length();
							for (int i = 0; i < n; ++i)
							{
								JSONObject jsonObj = array.getJSONObject(i);
								String iscompleted; 
								iscompleted = jsonObj.getString("iscompleted");
								
								if (iscompleted.equals("1"))
								{
									String fileid; 
									fileid = jsonObj.getString("fileid");
									
									String filename; 
									filename = jsonObj.getString("filename");
									
									Integer filesize; 
									filesize = jsonObj.getInt("filesize");

									
								}	
							}
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};
		thread.start();
	}

	private JSONTokener addCommentsFunction() {
		
		JSONObject jObject = new JSONObject();

		JSONTokener jsontoken = null;
		String urlString;
		// 本操作用于添加
		try {
			jObject.put("usertoken", mUserToken);
			jObject.put("typeid", this.mTypeId);
			jObject.put("fileid", this.mFileId);
			jObject.put("title", this.mTitle);
			jObject.put("score", this.mScore); //评论打分
			jObject.put("content", this.mContent); //内容

			//添加评论
			urlString = mServer + "/comment/add";
			jsontoken = Httputil.httpPost(urlString, jObject.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsontoken;
	}
	
	/**
	 * 添加评论
	 * @param score 评分
	 * @param content 内容
	 */
	public void addComments(String score, String content) {
		// Stored before the thread starts, so the request the worker builds sends these values.
		this.mScore = score;
		this.mContent = content;

		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					boolean result = false ;
					JSONTokener jsontoken = addCommentsFunction();
					if (jsontoken != null) {
						Log.d(TAG, jsontoken.toString());
						Object object = jsontoken.nextValue();
						if (object != null && JSONObject.class.isInstance(object)) {
							JSONObject jsonObject = (JSONObject)object;
							// On success the count is read again first, so getCount already holds
							// the new total when OnAddComments(true) arrives. The return keeps the
							// false callback below from firing as well. A missing result key
							// throws and lands on that false callback.
							if( jsonObject.getBoolean("result")  ) {
								result = true;
								JSONTokener jsontoken1 = getCommentsCountFunction();
								readCountJosn(jsontoken1);
								mListener.OnAddComments(result);
								return ;
							} 

						}		
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached when there is no reply, the reply is not a JSON object, result is false,
				// or parsing throws.
				mListener.OnAddComments(false); //各种失败
			}

		};
		thread.start();		
	}

	
	private JSONTokener getCommentsFunction() {
		JSONObject jObject = new JSONObject();

		JSONTokener jsontoken = null;
		String urlString;
		try {
			jObject.put("typeid", this.mTypeId);
			jObject.put("fileid", this.mFileId);
			// Paging is 1-based: with 20 comments loaded this asks for start 21 and length 20, and
			// readJosn appends the page.
			jObject.put("start", String.valueOf(this.size()+1));   //从第几条数据开始获取
			jObject.put("length", "20");
			//获取评论
			urlString = mServer + "/comment/get";
			jsontoken = Httputil.httpPost(urlString, jObject.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsontoken;
	}
	
	private JSONTokener getNewCommentFunction() {
		JSONObject jObject = new JSONObject();

		JSONTokener jsontoken = null;
		String urlString;
		try {
			jObject.put("typeid", this.mTypeId);
			jObject.put("fileid", this.mFileId);
			// Asks for the first entry only, which readJosn then inserts at the head of the list
			// instead of appending it.
			jObject.put("start", String.valueOf(1));   //从第几条数据开始获取
			jObject.put("length", "1");
			//获取评论
			urlString = mServer + "/comment/get";
			jsontoken = Httputil.httpPost(urlString, jObject.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsontoken;
	}
	
	
	/**
	 * 获得评论信息
	 */
	public synchronized void getComments() {
		// A call made while a fetch is running is dropped with no callback. The worker clears the
		// flag only after the listener returns, so calling getComments again from inside
		// OnGetComments is ignored.
		if (mGetFlag) {
			//正在获取其他评论信息
		} else {
			mGetFlag = true;
			Thread thread = new Thread() {
				@Override
				public void run() {
					JSONTokener jsontoken = getCommentsFunction();
					mListener.OnGetComments(readJosn(jsontoken, false));
					mGetFlag = false;
				}
			};
			thread.start();
		}
	}

	/**
	 * 获取最新的评论
	 */
	public synchronized void getNewComment() {
		if (mGetFlag) {
			//正在获取其他评论信息
		} else {
			mGetFlag = true;
			Thread thread = new Thread() {
				@Override
				public void run() {
					JSONTokener jsontoken = getNewCommentFunction();
					mListener.OnGetComments(readJosn(jsontoken, true));
					mGetFlag = false;
				}
			};
			thread.start();
		}
	}
	
	public void getCommentsCount() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				JSONTokener jsonToken = getCommentsCountFunction();
				// The listener receives -1 when the count cannot be read.
				mListener.OnGetCommentsCount(readCountJosn(jsonToken));
			}
		};
		thread.start();		
	}
    
    /**
     * Unlike the other requests, this body is a JSON array holding a single typeid/fileid object.
     */
    private JSONTokener getCommentsCountFunction() {
		JSONObject jObject = new JSONObject();
		JSONArray jArray = new JSONArray();
		JSONTokener jsontoken = null;
		String urlString;
		try {
			jObject.put("typeid", this.mTypeId);
			jObject.put("fileid", this.mFileId);
			jArray.put(jObject);
			//获取评论数
			urlString = mServer + "/comment/count";
			jsontoken = Httputil.httpPost(urlString, jArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsontoken;
	}
    
    /**
     * Returns true when the reply is a JSON object whose result reads as a boolean, even if result
     * is false or data is not an array. It returns false for a null token, a reply that is not an
     * object, or a JSONException. A field missing partway through a page throws, and the entries
     * before it stay added. With insert, each entry goes to index 0, so a page [A, B] ends up as
     * B, A at the head.
     */
    private boolean readJosn(JSONTokener jsontoken, boolean insert) {
		try {
			if (jsontoken != null) {
				Object object = jsontoken.nextValue();
				if (object != null && JSONObject.class.isInstance(object)) {		
					JSONObject jsonObject = (JSONObject)object;
					Log.d(TAG, jsonObject.toString());
					String time, username , content;
					if (jsonObject.getBoolean("result") && JSONArray.class.isInstance(jsonObject.get("data")) ) {
						JSONArray array = (JSONArray) jsonObject.get("data");
						int n;
						n = array.length();
						if (n > 0) {
							for (int i = 0; i < n; ++i) {	
								JSONObject jsonObj = array.getJSONObject(i);
								content  = jsonObj.getString("content");
								username = jsonObj.getString("username");
								time = jsonObj.getString("time");
								String tablename = jsonObj.getString("tablename");
								String id = jsonObj.getString("id");
								int ascore = jsonObj.getInt("score");
								if (content != null && username != null && time != null && tablename != null && id != null) {
									if (insert) {
										add(0,content, username, time, tablename, id, ascore);
									} else {
										add(content, username, time, tablename, id, ascore);
									}
								}
							}
						}
					} 
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
    
    /**
     * Takes the first element of data as the total, stores it with setCount and returns it. On any
     * failure it returns -1 and leaves the stored count unchanged. For example, {result:true,
     * data:[7]} gives 7.
     */
    protected int readCountJosn(JSONTokener jsontoken) {
		try {
			if (jsontoken != null) {
				Object object = jsontoken.nextValue();
				if (object != null && JSONObject.class.isInstance(object)) {		
					JSONObject jsonObject = (JSONObject)object;
					if (jsonObject.getBoolean("result") && JSONArray.class.isInstance(jsonObject.get("data")) )
					{
						JSONArray jsonArray = (JSONArray)jsonObject.get("data");
						int n = jsonArray.length();
						if ( n > 0 )
						{
							this.setCount(jsonArray.getInt(0));
							return (this.getCount());
						}
					} 
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	
	/**
	 * Every callback runs on the worker thread that made the request, not on the caller's thread.
	 */
	public interface ComentsListener {
		public void OnAddComments(boolean result);
		public void OnGetComments(boolean result);
		public void OnGetCommentsCount(int Count);
	}
}
