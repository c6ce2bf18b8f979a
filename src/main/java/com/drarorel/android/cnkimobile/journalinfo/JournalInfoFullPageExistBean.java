package com.drarorel.android.cnkimobile.journalinfo;

/**
 * Reply to JournalInfo.isExistFullPage. journalInfo is the request JSON, type the caller's task id.
 */
public class JournalInfoFullPageExistBean {
	public boolean result;
	public boolean exists;
	public String journalInfo;
	public String type;
}
