/*
 * Holds one journal article's detail record as public String fields with no methods, so callers
 * read and assign the fields directly; even count-like values such as PageCount and CitedTimes are
 * kept as text.
 */
package com.drarorel.android.cnkimoble.bean;

public class Journal_DetailBean {
	public String YearIssue ;
	public String PageCount ;
	public String IsPublishAhead ;
	public String FileSize ;
	public String JournalDbCodes ;
	public String CreatorCode ;
	public String UpdateDate ;
	public String ISSN ;
	public String CoreJournal ;
	public String CitedTimes ;
	public String FileName ;
	public String SourceCode ;
	public String Subject ;
	public String Summary ;
	public String Id;
	public String Type ;
	public String Contributor;
	public String Title ;
	public String Date ;
	public String Creator ;
	public String DownloadedTimes ;
	public String KeyWords ;
	public String Source ;
}
