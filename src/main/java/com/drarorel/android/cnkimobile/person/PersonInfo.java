/*
 * Holds five profile strings, filled by the full constructor or by setters and returned unchanged
 * by getters.
 */
package com.drarorel.android.cnkimobile.person;

public class PersonInfo {
	private String mNickName; //昵称
	private String mRealName; //姓名
	private String mSx; //姓别
	private String mAddress; //单位
	private String mPhone; //执业电话
	
	public PersonInfo(String nickName, String realName
			,String sx, String address, String phone){
		mNickName = nickName;
		mRealName = realName;
		mSx = sx;
		mAddress = address;
		mPhone = phone;
	}
	
	/**
	 * Leaves every field null until its setter is called.
	 */
	public PersonInfo(){

	}
	
	public void setNickName(String nickName){
		mNickName  = nickName;
	}
	
	public void setRealName(String realName){
		mRealName = realName;
	}
	
	public void setSx(String sx){
		mSx = sx;
	}
	
	public void setAddress(String address){
		mAddress = address;
	}
	
	public void setPhone(String phone){
		mPhone = phone;
	}
	
	public  String getNickName(){
		return mNickName;
	}
	
	public  String getRealName(){
		return mRealName;
	}
	
	public  String getSx(){
		return mSx;
	}
	
	public  String getAddress(){
		return mAddress;
	}
	
	public  String getPhone(){
		return mPhone;
	}
	
}
