/*
 * Tracks the like count of one article and talks to a praise service under the inherited server
 * address. getPraiseCount reads the total. addPraise first asks whether the user has already liked
 * the article, posts a like only when the answer is a definite no, and reports the new total. Both
 * run on new threads and report through the listener, which must be set first.
 */
package com.drarorel.android.server.comments;

import com.drarorel.android.cnkimoble.util.Httputil;
import com.drarorel.android.server.CnkiWebData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ArticlePraise extends CnkiWebData {
	/**
	 * Each worker overwrites this with the value it passes to the listener, including -1 when
	 * reading fails.
	 */
	private long mPraiseCount = 0;  //点赞次数记录
	
	/* 当前文章相关属性 */
	private String mTypeId, mFileId;

	private String mTitle = null;
	private PraiseListener mListener;
	public static final int NO_GET = 0;
	public static final int GETING = 1;
	public static final int ALREADY_GET = 2;
	/**
	 * Set to GETING on the caller's thread when addPraise starts, and to ALREADY_GET when its
	 * worker ends, whatever the outcome.
	 */
	private int mGetStatus = NO_GET; 
	
	public void setListener(PraiseListener listener) {
		this.mListener = listener;
	}
	
	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	/**
	 * Calls clear only when the ids change. After the first call both arguments must be non-null,
	 * because equals is called on them.
	 */
	public void setArticleInfo(String fileid, String typeid) {
		if (this.mFileId == null) {
			this.mFileId = fileid;
			this.mTypeId = typeid;
		} else {
			if (!fileid.equals(this.mFileId) || !typeid.equals(this.mTypeId)) {
				this.mFileId = fileid;
				this.mTypeId = typeid;
				clear();
			}
		}
	}
	
	public void clear() {
	}
	
	public void getPraiseCount() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				JSONTokener jsonToken = getPraiseCountFunction();
				int temp = readCount(jsonToken);
				mPraiseCount = temp;
				mListener.OnGetPaiseCount(temp);
			}
		};
		thread.start();		
	}
	
	public void addPraise() {
		mGetStatus = GETING;
		Thread thread = new Thread() {
			@Override
			public void run() {
				boolean result = false;
				JSONTokener jsonToken = getHasPraiseFunction();
				if (readHasPraise(jsonToken))
				{
					result = true;
				}
				// readHasPraise returns true on any failure, so a missing or broken reply counts
				// as already liked: no like is posted and the listener is not called. For example,
				// a reply with isexist false leads to a post, and a praise reply of {result:true,
				// count:5} sends 5 to the listener.
				if (!result) //不存在点赞
				{
					JSONTokener jsonToken1 = getPraiseFunction();
					int temp = readAfterPraiseCount(jsonToken1);
					mPraiseCount = temp;
					mListener.OnGetPaiseCount(temp);
				} 
				mGetStatus = ALREADY_GET;
			}
		};
		thread.start();		
	}	

	
	/** 添加新点赞  JSONTokener*/
	protected JSONTokener getPraiseFunction() {
		JSONObject jObject = new JSONObject();

		JSONTokener jsontoken = null;
		String urlString;
		
		try {
			jObject.put("usertoken", mUserToken);
			jObject.put("typeid", this.mTypeId);
			jObject.put("fileid", this.mFileId);
			jObject.put("title", this.mTitle);
			urlString = mServer + "/comment/praise";
			jsontoken = Httputil.httpPost(urlString, jObject.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsontoken;
	}
	
	protected JSONTokener getHasPraiseFunction() {
		JSONObject jObject = new JSONObject();

		JSONTokener jsontoken = null;
		String urlString;
		
		try {
			jObject.put("usertoken", mUserToken);
			jObject.put("typeid", this.mTypeId);
			jObject.put("fileid", this.mFileId);
			jObject.put("title", this.mTitle);
			urlString = mServer + "/comment/haspraised";
			jsontoken = Httputil.httpPost(urlString, jObject.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsontoken;
	}
    
    
    /**
     * As with the comment count request, the body is an array holding a single typeid/fileid
     * object.
     */
    protected JSONTokener getPraiseCountFunction() {
		JSONObject jObject = new JSONObject();
		JSONArray jArray = new JSONArray();
		JSONTokener jsontoken = null;
		String urlString;
		try {
			jObject.put("typeid", this.mTypeId);
			jObject.put("fileid", this.mFileId);
			jArray.put(jObject);
			//获取点赞数
			urlString = mServer + "/comment/praisecount";
			jsontoken = Httputil.httpPost(urlString, jArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsontoken;
	}
    

	/**
	 * Reads count straight from the reply object rather than from a data array, and returns -1 on
	 * failure.
	 */
	public int readAfterPraiseCount(JSONTokener jsontoken) {
		try {
			if (jsontoken != null) {
				Object object = jsontoken.nextValue();
				if (object != null && JSONObject.class.isInstance(object)) {		
					JSONObject jsonObject = (JSONObject)object;
					if (jsonObject.getBoolean("result"))
					{
						return (jsonObject.getInt("count"));
					} 
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Returns the first element of data, or -1 when the reply is missing, is not an object, has
	 * result false, or has an empty data array.
	 */
	public int readCount(JSONTokener jsontoken) {
		try {
			if (jsontoken != null) {
				Object object = jsontoken.nextValue();
				if (object != null && JSONObject.class.isInstance(object)) {		
					JSONObject jsonObject = (JSONObject)object;
					if (jsonObject.getBoolean("result") && JSONArray.class.isInstance(jsonObject.get("data")) ) {
						JSONArray array = (JSONArray) jsonObject.get("data");
						int n;
						n = array.length();
						if (n > 0) {
							return array.getInt(0);
						}
					} 
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public boolean readHasPraise(JSONTokener jsontoken) {
		try {
			if (jsontoken != null) {
				Object object = jsontoken.nextValue();
				if (object != null && JSONObject.class.isInstance(object)) {		
					JSONObject jsonObject = (JSONObject)object;
					if (jsonObject.getBoolean("result") )
					{
						return (jsonObject.getBoolean("isexist"));  //返回true，则存在点赞
					} 
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every failed or inconclusive check ends here with true, which makes addPraise skip
		// posting.
		return true;
	}
    
	public interface PraiseListener {
		/**
		 * The parameter is a long, so the int results passed in, -1 included, are widened.
		 */
		void OnGetPaiseCount(long totalCount);
	}
}
