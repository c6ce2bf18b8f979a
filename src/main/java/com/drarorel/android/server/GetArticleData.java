/*
 * Fetches CNKI records for one instance and pages through a CnkiServerDataSet by queuing requests
 * with DataQueryWebApi, whose replies come back to mHandler. searchDataByInstance builds a URL
 * from the instance, creates a fresh data set and queues a query tagged WEBAPI_MSG_FOR_DATA. The
 * handler then parses the JSON reply into that set and passes it to the OnRevDataListener.
 * getAllData queues the nextPage() request tagged NEXT_ALL_PAGE, and each accepted reply calls
 * getAllData again, so pages load one after another. mStatus keeps a second page request from
 * starting while one is pending.
 */
package com.drarorel.android.server;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drarorel.android.cnkimobile.library.oper.CnkiServerData;
import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.cnkimoble.util.JSONReader;

/**
 * 通过Instance获取某一条数据
 */
public class GetArticleData {
	private static final String TAG = "GetArticleData";

	//表示获取下一页信息
	final int NEXT_PAGE = 0;
	//表示获取所有信息
	final int NEXT_ALL_PAGE = 1;
	
	//表示空闲状态
	final int STATUS_NORMAL = 0;
	//表示正在加载中
	final int STATUS_LOADING = 1;
	//表示加载完成
	final int STATUS_COMPLETE = 2;
	
	/**
	 * Values 3–5 stay apart from NEXT_PAGE and NEXT_ALL_PAGE (0 and 1) because all five are
	 * dispatched by the same switch in mHandler.
	 */
	final int WEBAPI_MSG_FOR_DOWNLOAD = 3;
	final int DOWNLOAD_CNKI_FOR_INSTANCE = 4;
	final int WEBAPI_MSG_FOR_DATA = 5;

	//获取文献资源的监听器
	public interface OnRevDataListener{
		void onRevData(CnkiServerDataSet data, String downUrl);
	}
	
	private CnkiServerDataSet mSearchResult;
	private int mStatus = STATUS_NORMAL;
	private int mPageNum = 20; //一页中文献的数量，默认是20个
	private OnRevDataListener mDataRevListener;
	
	
	public GetArticleData() {
	}
	
	public GetArticleData(CnkiServerDataSet serachResultData) {
		mSearchResult = serachResultData;
	}
	
	/**
	 * 设置当前一页返回的文献
	 * @param num
	 */
	public void setPageNum(int num){
		mPageNum = num;
	}
	
	/**
	 * 获取总条数
	 * @return
	 */
	public long getCount(){
		// mSearchResult must already be set, by the one-argument constructor or by
		// searchDataByInstance; with the no-argument constructor this throws NullPointerException.
		return mSearchResult.getRecordCount();
	}
	
	/**
	 * 获取当前本地总条数
	 * @return
	 */
	public long getLocalCount(){
		return mSearchResult.getData().size();
	}
	
	/**
	 * 加载下一页的数据
	 * @return 0表示成功发送请求 1表示无法发送请求，原因是正在请求信息当中 -1 表示没有数据更新，原因是所有的数据已经请求完毕
	 */
	public int getAllData(){
		// Example with 100 records in all: 40 local and idle queues a page and returns 0; 40 local
		// while loading returns 1; 100 local returns -1. After nextPage() returns null the status
		// stays COMPLETE, so later calls return 1 while local is below the total.
		int ret = 0;
		if(getLocalCount() < getCount() && mStatus == STATUS_NORMAL){
			//获取一页数据
			mStatus = STATUS_LOADING;
			
			String nextPage = mSearchResult.nextPage();
			if(nextPage != null){
				DataQueryWebApi.addQuery(nextPage, mHandler, nextPage, NEXT_ALL_PAGE);
			}else{
				mStatus = STATUS_COMPLETE;
			}
	
		}else if(getLocalCount() >= getCount()){
			ret = -1;
		}else{
			ret = 1;
		}
		
		return ret;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			String url;
			
			switch (msg.what) {
			// A reply is parsed only if its "String" entry equals the current nextPage(), so a
			// late or repeated reply is dropped.
			case NEXT_PAGE://获取单页信息
				mStatus = STATUS_NORMAL;
				if(result != null && !result.isEmpty() && mSearchResult.nextPage() != null){
					if(mSearchResult.nextPage().equals(msg.getData().getString("String")))
						JSONReader.parseJsonForSearch(result, mSearchResult);
				}
				break;
			case NEXT_ALL_PAGE:
				// The status is reset before the checks, so a dropped reply still lets getAllData
				// start a new request.
				mStatus = STATUS_NORMAL;
				if(result != null && !result.isEmpty() && mSearchResult.nextPage() != null){
					if(mSearchResult.nextPage().equals(msg.getData().getString("String"))){
						JSONReader.parseJsonForSearch(result, mSearchResult);
						// Requesting again from the handler chains the pages; the chain ends when
						// the local count reaches getCount() or nextPage() is null.
						getAllData();
					}
				}
				break;
				
			case WEBAPI_MSG_FOR_DOWNLOAD:
				result = msg.getData().getString("result");
				// The identity check ties the reply to the current data set; after
				// searchDataByInstance creates a new set, older replies no longer match and are
				// ignored.
				if(mSearchResult == msg.obj && result != null){
					mSearchResult.clear();
					JSONReader.parseJsonForSearch(result, mSearchResult);
					if(mSearchResult.getRecordCount() == -1){
						mDataRevListener.onRevData(null, null);
					}else{
						CnkiServerData data = mSearchResult.getData().get(0);
						data.setTypeId(mSearchResult.getTypeId());

						url = data.getDownloadUrl();
						if(url != null && !url.isEmpty()){
							DataQueryWebApi.addQuery(url, mHandler, DOWNLOAD_CNKI_FOR_INSTANCE, data);
						}
					}
				}
				break;
				
			case DOWNLOAD_CNKI_FOR_INSTANCE:
				result = msg.getData().getString("result");
				if(mSearchResult.getData().get(0) == msg.obj && result != null){
					result = JSONReader.parseJsonForDownloadUrl(result);
					if(result != null)
						mDataRevListener.onRevData(mSearchResult, result);
				}
				break;
				
			case WEBAPI_MSG_FOR_DATA:
				result = msg.getData().getString("result");
				if(mSearchResult == msg.obj && result != null){
					Log.d(TAG, "WEBAPI_MSG_FOR_DATA "+ result);
					mSearchResult.clear();
					JSONReader.parseJsonForSearch(result, mSearchResult);
					// Here a record count of zero or below is reported as null, while the download
					// path above treats only -1 that way.
					if(mSearchResult.getRecordCount() <= 0){
						mDataRevListener.onRevData(null, null);
					}else{
						CnkiServerData data = mSearchResult.getData().get(0);
						data.setTypeId(mSearchResult.getTypeId());
						
						mDataRevListener.onRevData(mSearchResult, null);
					}
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * 通过Instance获取详细信息
	 * @param instance
	 */
	public void searchDataByInstance(String instance, OnRevDataListener listener){
		mDataRevListener = listener;
		// Example: "ABC:123" becomes "ABC/123", and the part before the first '/' ("ABC") gives
		// the type id. An instance without ':' or '/' makes indexOf return -1, and substring(0,
		// -1) throws StringIndexOutOfBoundsException.
		instance = instance.replace(':', '/');
		String url = CnkiServerData.GetUrlByInstance(instance);
		
		// A new set is created on every call, so replies to an earlier call fail the msg.obj
		// identity check.
		mSearchResult = new CnkiServerDataSet();
		int typeId = CnkiServerData.search_String2ID(instance.substring(0, instance.indexOf('/')));
		mSearchResult.setTypeId(typeId);
		Log.d(TAG, "searchDataByInstance " + url);
		DataQueryWebApi.addQuery(url, mHandler, WEBAPI_MSG_FOR_DATA, mSearchResult);
	}
}
