/*
 * Holds the endpoint URLs the app calls as static strings. Several end in a query prefix such as
 * "eq ", "words=" or "Description=", so callers append a value directly.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

public class ServerAddr {
	public final static String URL_ROOT="http://api.library.example/";
	/**
	 * Built on URL_ROOT, so a change to the root moves this URL and IMAGE_URL_PRE with it. The
	 * source name is appended to the filter as raw text.
	 */
	public final static String PY_SOURCE_URL_PRE = URL_ROOT+"data/journals?fields=dc:source@py&filter=dc:source eq ";
	public final static String IMAGE_URL_PRE=URL_ROOT+"image/journals/";
	public final static String URL_OAUTH_TOKEN=URL_ROOT+"OAuth/OAuth/Token";
	public final static String IMAGE_SEARCH="http://image.library.example/cajpost.ashx?fileName=&Description=";
	public final static String WORDS_SEGMENTATION="http://viewer.library.example/swords/default.aspx?";
	public final static String MyCnki="http://account.library.example";
	public final static String DICTIONARY="http://viewer.library.example/link/redirect.aspx?r=SWORDS&cls=A001&words=";	
	/**
	 * This field, URL_USER_TOKEN_CLOUD and CAJVIEWER_ANDROID are not final, so code can reassign
	 * them at runtime.
	 */
	public static String OCR_SEVER="http://viewer.library.example/ocronline/gettext.ashx";
	public static String URL_USER_TOKEN_CLOUD ="http://cloud.library.example/mdlmngr";
	public static String CAJVIEWER_ANDROID="http://viewer.library.example/download/viewercloud_android.xml";
	public final static String HTTPPOSTURI="http://viewer.library.example/link/redirect.aspx?r=DUINFO";
	public final static String FEEDBACK = "http://viewer.library.example/feedback/feedback.aspx?appkey=viewer_android";
	public final static String RECHARGE = "http://account.library.example/Recharging/czzx.html";
	public final static String LICENSE_AGREEMENT = "http://account.library.example/elibregister/RegisterStruction.htm";
}
