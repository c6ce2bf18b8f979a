/*
 * Serializable holder of a publication's descriptive record as public String fields, with counts
 * and impact factors kept as text; it has no methods, so Java serialization writes every field by
 * default.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

public class PublicationJournalBean  implements Serializable{

	public String Id;
	
	public String CitedTimes;
	
	public String JournalDbCodes;
	
	public String DocCount;
	
	public String Title;
	
	public String CN;
	
	public String Title_PY;
	
	public String CompositeImpactfactor;
	
	public String Cyc;
	
	public String Type;
	
	public String IsPublishAhead;
	
	public String Language;
	
	public String DbCode;
	
	public String CoreJournal;
	
	public String DownloadedTimes;
	
	public String Size;
	
	public String Address;
	
	public String Author;
	
	public String ISSN;
	public String MailCode;
	public String Title_EN;
	
	public String Impactfactor;
	public String Province;
	
	public String CreateDate;
}
