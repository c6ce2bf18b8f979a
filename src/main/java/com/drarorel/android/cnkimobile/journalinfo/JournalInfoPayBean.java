package com.drarorel.android.cnkimobile.journalinfo;

/**
 * Reply to JournalInfo.JournalInfoPay. journalInfo is the request JSON.
 */
public class JournalInfoPayBean {
	public boolean result;
	public int pay;
	public String downurl;
	public String message;
	public String journalInfo;
}
