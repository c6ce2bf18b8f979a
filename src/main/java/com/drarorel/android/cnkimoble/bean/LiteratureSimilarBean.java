/*
 * Plain holder of ten public String fields for one similar-literature entry, with no methods or
 * checks.
 */
package com.drarorel.android.cnkimoble.bean;

public class LiteratureSimilarBean {
	public String Id;
	
	public String TableName;
	
	public String FileName;
	
	public String Title;
	
	public String Creator;
	
	public String Contributor;
	
	public String Date;
	
	public String Source;
	
	public String Summary;
	
	public String Type;
}
