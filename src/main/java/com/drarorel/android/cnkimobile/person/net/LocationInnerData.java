/*
 * Holds the outcome of one feedback operation. It stores a result code, meant to be one of TRUE,
 * FALSE or OTHER (0, 1, 2), plus a user name, unit name, error code, message and extra error text.
 * Setters and getters do no checks.
 */
package com.drarorel.android.cnkimobile.person.net;

/**
 * <p>说明：反馈的类，用于反馈保存反馈之后的操作结果。包含反馈的结果、和反馈的附加信息</p>
 *
 */
public class LocationInnerData {
	/**正常状态*/
	public static final int TRUE = 0;
	/**错误状态*/
	public static final int FALSE = 1;
	/**其他错误信息*/
	public static final int OTHER = 2;

	/**用户名*/
	private String mUserName;
	/**单位名称*/
	private String mUnitName;
	/**错误代码*/
	private String mErrorCode;
	/**附加信息*/
	private String mMessage;
	/**反馈结果*/
	private int mResult;
	/**其他错误*/
	private String mOtherError;

	public void setUserName(String username){
		mUserName = username;
	}
	public void setUnitName(String unitname){
		mUnitName = unitname;
	}
	public void setMessage(String message){
		mMessage = message;
	}
	public void setErrorCode(String errorCode){
		mErrorCode = errorCode;
	}
	/**
	 * Any int is stored; nothing limits it to the three constants.
	 */
	public void setResult(int result){
		mResult = result;
	}
	public void setOtherError(String otherError){
		mOtherError = otherError;
	}
	public String getUserName(){
		return mUserName;
	}
	public String getUnitName(){
		return mUnitName;
	}
	public int getResult(){
		return mResult;
	}
	public String getErrorCode(){
		return mErrorCode;
	}
	public String getMessage(){
		return mMessage;
	}
	public String getOtherError(){
		return mOtherError;
	}

}
