/*
 * Holds one home-page section for a user: owner name, id, a content string, a user flag and detail
 * items keyed by Integer position. HomeData writes the content to the main table and each detail
 * text as one row of a detail table.
 */
package com.drarorel.android.cnkimobile.data.sqlite;

import java.util.HashMap;

public class HomeRoot {

	private String mUser;
	private String mId;
	private String mContent;
	private boolean isUser;
	/**
	 * getDetailData returns this live map, so callers add items straight into it; HomeData reads
	 * keys 0 through size-1.
	 */
	private HashMap<Integer, HomeDetailRoot> mDetailList = new HashMap<Integer, HomeDetailRoot>();
	
	public void setId(String id){
		mId = id;
	}
	
	public void setUser(String user){
		mUser = user;
	}
	
	public void setIsUser(boolean isuser){
		isUser = isuser;
	}
	
	public void setContent(String recommand){
		mContent = recommand;
	}
	
	public String getId(){
		return mId;
	}
	
	public String getUser(){
		return mUser;
	}
	
	public String getContent(){
		return mContent;
	}
	
	public boolean getIsUser(){
		return isUser;
	}

	public HashMap<Integer, HomeDetailRoot> getDetailData() {
		return mDetailList;
	}
	
	public void clearDetail(){
		mDetailList.clear();
	}
	
	/**
	 * One detail item; HomeData stores only its text, and item and main ids come from the position
	 * and the main row instead.
	 */
	public static class HomeDetailRoot{
		
		private String mItemId;
		private String mMainId;
		private String mHomeDetail;
		
		public void setItemId(String id){
			mItemId = id;
		}
		
		public void setMainId(String mainId){
			mMainId = mainId;
		}
		
		public void setHomeDetail(String recommandDetail){
			mHomeDetail = recommandDetail;
		}
		
		public String getItemId(){
			return mItemId;
		}
		
		public String getMainId(){
			return mMainId;
		}
		
		public String getHomeDetail(){
			return mHomeDetail;
		}
	}
}
