package com.drarorel.android.cnkimobile.person.net;

/**
 * Plain holder for one record's file id, flag, type, scholar, title, id and time, each read and
 * written only through its getter and setter. The strings stay null and the id stays 0 until they
 * are set.
 */
public class ScanRecordInnerData {

	private String mFileid;
	private String mFlag;
	private String mOdatatype;
	private String mScholar;
	private String mTitle;
	private int mId;
	private String mTime;

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setFileid(String fileid) {
		mFileid = fileid;
	}

	public void setFlag(String flag) {
		mFlag = flag;
	}

	/**
	 * The setter and getter are named OdataType while the field is mOdatatype; all three refer to
	 * the same value.
	 */
	public void setOdataType(String type) {
		mOdatatype = type;
	}

	public void setScholar(String scholar) {
		mScholar = scholar;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setTime(String time) {
		mTime = time;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getFileid() {
		return mFileid;
	}

	public String getFlag() {
		return mFlag;
	}

	public String getOdataType() {
		return mOdatatype;
	}

	public String getScholar() {
		return mScholar;
	}

	public int getId() {
		return mId;
	}

	public String getTime() {
		return mTime;
	}
}
