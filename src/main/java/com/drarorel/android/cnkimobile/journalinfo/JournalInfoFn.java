package com.drarorel.android.cnkimobile.journalinfo;

/**
 * EventBus event: a journal issue request could not be built.
 */
public class JournalInfoFn {
	public String dbcode;
	public String year;
	public String issue;
	public String titlepy;

	public JournalInfoFn(String dbcode, String year, String issue, String titlepy) {
		this.dbcode = dbcode;
		this.year = year;
		this.issue = issue;
		this.titlepy = titlepy;
	}
}
