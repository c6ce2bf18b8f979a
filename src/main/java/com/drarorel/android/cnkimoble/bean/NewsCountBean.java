/*
 * Carries one public String, UPDATECOUNT, never parsed into a number here.
 */
package com.drarorel.android.cnkimoble.bean;

public class NewsCountBean {

	/**
	 * 新闻数
	 */
	public String UPDATECOUNT;
}
