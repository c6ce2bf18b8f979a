/*
 * Plain holder for one praise record with four string fields, each set and read through its own
 * method with no checks; any field not yet set reads as null.
 */
package com.drarorel.android.cnkimobile.person.net;

/**
 * <p>说明：点赞模块。封装单条点赞信息的类</p>
 */
public class PraiseInnerData {
	/** 文件类型id */
	private String typeid;
	/** 文件id */
	private String fileid;
	/** 标题 */
	private String title;
	/** 时间 */
	private String time;

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getFileid() {
		return fileid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The time value is stored through serTime, and getTime returns it unchanged.
	 */
	public void serTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}
}
