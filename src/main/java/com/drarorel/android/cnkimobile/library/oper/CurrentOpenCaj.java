package com.drarorel.android.cnkimobile.library.oper;

/**
 * The document whose download address is being fetched for reading or downloading: its file id
 * and type, kept by ArticleHolder while its progress dialog is up.
 */
public class CurrentOpenCaj {
	private String mFileid;
	private String mTypeid;

	public String getFileid() {
		return mFileid;
	}

	public void setFileid(String fileid) {
		mFileid = fileid;
	}

	public String getTypeid() {
		return mTypeid;
	}

	public void setTypeid(String typeid) {
		mTypeid = typeid;
	}
}
