/*
 * Holds the map keys and request types for the phone-number operations; getData starts a MyThread
 * that runs the request chosen by aType against the given map.
 */
package com.drarorel.android.cnkimobile.person.net;

import java.util.Map;

public class PersonPhoneNumber {
	public static String TAG="PersonPhoneNumber";

	public static final String RESULT = "result";
	public static final String MOBILE = "mobile";
	public static final String PASSWORD = "password";
	public static final String CODE = "code";
	public static final String PHONENUM = "phonenum";
	public static final String USERTOKEN = "usertoken";
	public static final String IDENTID = "identid";
	/**
	 * The handler's what value is stored under the key "what", not "message".
	 */
	public static final String MESSAGE = "what";
	public static final String HANDLER = "handler";
	public static final String CODETYPE = "codetype";

	public static final int GETRESCODE = 0;
	public static final int REGISTE = 1;
	public static final int BANDCODE = 2;
	public static final int PHONEBIND = 3;
	public static final int GETPHONENUM = 4;
	

	/**
	 * key 用PersonPhoneNumber中的常量
	 * @param map
	 * @param aType
	 */
	public static void getData(Map<String,Object> map,int aType){
		MyThread mthrd = new MyThread(map,aType);
		mthrd.start();
	}
}
