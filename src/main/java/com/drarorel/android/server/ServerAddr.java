/*
 * Loads a native library and has it fill a string map, then copies each value into a static field
 * named after its key, giving the rest of the program a fixed table of address strings. All of
 * this happens once, during class initialization, in textual order: the library load, the map's
 * field initializer, then the block that calls init and reads the map. Callers only read the
 * fields, and nothing here refreshes them afterwards.
 */
package com.drarorel.android.server;

import java.util.HashMap;
import java.util.Map;

public class ServerAddr {
	static {
		// This block must stay above the one that calls init, or the native method would be called
		// before its library is loaded. If the library cannot be found, the UnsatisfiedLinkError
		// escapes class initialization, and every later use of ServerAddr fails with
		// NoClassDefFoundError.
		System.loadLibrary("cnki_express");
	}
	
	/**
	 * Implemented in the loaded native library, which is expected to put entries into the given
	 * map under the field names read below. Any key it leaves out becomes a null field.
	 */
	public static native void init(Map<String, String> mMap);
	
	
	public static final String TAG = "ServerAddr";

	/**
	 * CAJVIEWER_ANDROID, URL_USER_TOKEN_CLOUD and OCR_SEVER are not final, so other code may
	 * reassign them after initialization. The rest are final and can be assigned only once, inside
	 * the static block below.
	 */
	public static String CAJVIEWER_ANDROID;
	public static String URL_USER_TOKEN_CLOUD;
	public static final String URL_OAUTH_TOKEN;

	public static final String LICENSE_AGREEMENT;
	public static final String WORDS_SEGMENTATION;
	public static final String DICTIONARY;
	public static final String URL_ROOT;
	public static final String IMAGE_SEARCH;
	public static String OCR_SEVER; 
	public static final String  RECHARGE;
	public static final String PY_SOURCE_URL_PRE;

	public static final String IMAGE_URL_PRE;
	public static final String  HOT_URL;
	public static final String  webroot;

	public static final String  litrature;
	
	public static final String  GuanZhu;
	public static final String  userdetail;
	/* 登录请求地址 */
	public static final String  login;

	public static final String  FORGET_PWD;

	public static final String  ROOT_URL1;
	public static final String  ROOT_URL;

	public static final String  HOME_URL1;
	public static final String  HOME_URL;

	public static final String  HOME_RECOMMEND_URL;

	public static final String  IMAGE_URL_JOURNAL;
	public static final String  IMAGE_URL_BOSHI;
	public static final String  IMAGE_URL_HUIYI;
	public static final String  IMAGE_URL_BAOZHI;
	public static final String  IMAGE_URL_NIANJIAN;
	public static final String  HOME_URL_HUIYI;

	public static final String  HELP;

	public static final String  EPUBEXIST;

	public static final String  CONFIG_VERSION;

	public static final String  CONFIG_FILE;
	
	public static final String  BASE_URL;
	
	public static final String USER_INFO;
	
	public static final String UPDATE_USER_INFO;
	
	public static final String FOREIGN_LIKN;

	private static final String  HOST_NAME;
	
	public static final String URL_RECHARGE;
	
	public static final String URL_GET_ACCOUNT_BALANCE; //获取充值余额
	
	public static final String URL_CHECK_DOWNLOAD_AUTH; 

	public static final String GET_UUID; 
	public static final String SYSTEM_TIME;

	public static final String URL_COLLECTED;
	public static final String URL_ADD_COLLECTION;
	public static final String URL_CANCEL_COLLECTION;
	public static final String URL_COLLECTION_COUNT;
	public static final String URL_COLLECTION;
	
	/*有关点赞的功能*/
	public static final String URL_PRAISE_COUNT;
	public static final String URL_HAS_PRAISE;
	public static final String URL_PRAISE;
	
	/* 有关评论的功能 */
	public static final String URL_COMMENT;
	public static final String URL_ADD_COMMENT;
	
	public static final String URL_GRTSIGN;
	public static final String URL_ADDSIGN;
	
	public static final String URL_QR;
	public static final String URL_QR2;
	public static final String URL_QR3;
	public static final String URL_QR4;
	
    public static final String URL_SEARCH_LOG;

	public static final String URL_EPUBFONT;

	public static final String THIRDDIRCTLOGIN;

	public static final String THIRDBIND;

	public static final String THIRDLOGIN;

	/* 判断用户所在单位 */
	public static final String ORGSTATUS;
	
	public static final String URL_COVER;

	/**
	 * Declared above the static block that uses it, so the map already exists when init is called.
	 * Moving that block above this line would make the reference an illegal forward reference, and
	 * the class would not compile.
	 */
	private static Map<String , String> mMap = new HashMap<String , String>();

	// 所有地址由本地库填充
	static {
		// Every blank final field must be assigned exactly once in this block or the class will
		// not compile, so each new final field needs a matching lookup here.
		init(mMap);

		// Keys are the field names spelled exactly, including OCR_SEVER and FOREIGN_LIKN. Renaming
		// a field without its key string makes HashMap.get return null for the absent key.
		CAJVIEWER_ANDROID = mMap.get("CAJVIEWER_ANDROID");
		URL_USER_TOKEN_CLOUD = mMap.get("URL_USER_TOKEN_CLOUD");
		URL_OAUTH_TOKEN = mMap.get("URL_OAUTH_TOKEN");

		LICENSE_AGREEMENT = mMap.get("LICENSE_AGREEMENT");
		WORDS_SEGMENTATION = mMap.get("WORDS_SEGMENTATION");
		DICTIONARY = mMap.get("DICTIONARY");
		URL_ROOT = mMap.get("URL_ROOT");
		IMAGE_SEARCH = mMap.get("IMAGE_SEARCH");
		OCR_SEVER = mMap.get("OCR_SEVER");
		RECHARGE = mMap.get("RECHARGE");
		PY_SOURCE_URL_PRE = mMap.get("PY_SOURCE_URL_PRE");

		IMAGE_URL_PRE = mMap.get("IMAGE_URL_PRE");
		HOT_URL = mMap.get("HOT_URL");
		webroot = mMap.get("webroot");

		litrature = mMap.get("litrature");
		
		GuanZhu = mMap.get("GuanZhu");
		userdetail = mMap.get("userdetail");
		/* 登录请求地址 */
		login = mMap.get("login");

		FORGET_PWD = mMap.get("FORGET_PWD");


		ROOT_URL1 = mMap.get("ROOT_URL1");
		ROOT_URL = mMap.get("ROOT_URL");

		HOME_URL1 = mMap.get("HOME_URL1");
		HOME_URL = mMap.get("HOME_URL");

		HOME_RECOMMEND_URL = mMap.get("HOME_RECOMMEND_URL");

		IMAGE_URL_JOURNAL = mMap.get("IMAGE_URL_JOURNAL");
		IMAGE_URL_BOSHI = mMap.get("IMAGE_URL_BOSHI");
		IMAGE_URL_HUIYI = mMap.get("IMAGE_URL_HUIYI");
		IMAGE_URL_BAOZHI = mMap.get("IMAGE_URL_BAOZHI");
		IMAGE_URL_NIANJIAN = mMap.get("IMAGE_URL_NIANJIAN");
		HOME_URL_HUIYI = mMap.get("HOME_URL_HUIYI");

		HELP = mMap.get("HELP");

		EPUBEXIST = mMap.get("EPUBEXIST");

		CONFIG_VERSION = mMap.get("CONFIG_VERSION");

		CONFIG_FILE = mMap.get("CONFIG_FILE");
		
		BASE_URL = mMap.get("BASE_URL");
		
		USER_INFO = mMap.get("USER_INFO");
		
		UPDATE_USER_INFO = mMap.get("UPDATE_USER_INFO");
		
		FOREIGN_LIKN = mMap.get("FOREIGN_LIKN");

		HOST_NAME = mMap.get("HOST_NAME");
		
		URL_RECHARGE = mMap.get("URL_RECHARGE");
		
		URL_GET_ACCOUNT_BALANCE = mMap.get("URL_GET_ACCOUNT_BALANCE"); //获取充值余额
		
		URL_CHECK_DOWNLOAD_AUTH = mMap.get("URL_CHECK_DOWNLOAD_AUTH"); 
		
	    GET_UUID = mMap.get("GET_UUID"); 
	    SYSTEM_TIME = mMap.get("SYSTEM_TIME");
	    
	    URL_COLLECTED = mMap.get("URL_COLLECTED");
	    URL_ADD_COLLECTION = mMap.get("URL_ADD_COLLECTION");
	    URL_CANCEL_COLLECTION = mMap.get("URL_CANCEL_COLLECTION");
	    URL_COLLECTION_COUNT = mMap.get("URL_COLLECTION_COUNT");
	    URL_COLLECTION = mMap.get("URL_COLLECTION");
	    
	    /*有关点赞的功能*/
	    URL_PRAISE_COUNT = mMap.get("URL_PRAISE_COUNT");
	    URL_HAS_PRAISE = mMap.get("URL_HAS_PRAISE");
	    URL_PRAISE = mMap.get("URL_PRAISE");
		
		/* 有关评论的功能 */
	    URL_COMMENT = mMap.get("URL_COMMENT");
	    URL_ADD_COMMENT = mMap.get("URL_ADD_COMMENT");

	    URL_GRTSIGN = mMap.get("URL_GRTSIGN");
	    URL_ADDSIGN = mMap.get("URL_ADDSIGN");

	    URL_QR = mMap.get("URL_QR");
	    URL_QR2 = mMap.get("URL_QR2");
	    URL_QR3 = mMap.get("URL_QR3");
		URL_QR4 = mMap.get("URL_QR4");
		
		URL_SEARCH_LOG = mMap.get("URL_SEARCH_LOG");

		URL_EPUBFONT = mMap.get("URL_EPUBFONT");

		THIRDDIRCTLOGIN = mMap.get("THIRDDIRCTLOGIN");

		THIRDBIND = mMap.get("THIRDBIND");

		THIRDLOGIN = mMap.get("THIRDLOGIN");

		/* 判断用户所在单位 */
		ORGSTATUS = mMap.get("ORGSTATUS");
	    
		// Nothing checks the values read here, so a key missing on the native side leaves its
		// field null instead of failing. Concatenating a path onto such a field yields text that
		// starts with null.
		URL_COVER = mMap.get("URL_COVER");
	}
	
}
