/*
 * Forwards every call unchanged to the Relevance_Organ_oper_Imp given to the constructor and
 * returns its result. Callers use this one object to work with organisation accounts, while all
 * state and request building live in that implementation.
 */
package com.drarorel.android.cnkimobile.person;

import android.os.Handler;

import java.util.List;

public class Relevance_Organ_oper {
	private Relevance_Organ_oper_Imp mImp;
	/**
	 * The implementation is stored as given, with no null check, so every later call depends on it
	 * being non-null.
	 */
	public Relevance_Organ_oper(Relevance_Organ_oper_Imp rooi) {
		mImp = rooi;
	}
	
	public boolean testOrganAccount(int pos,Handler handler,int msgwhat){
		return mImp.testOrganAccount(pos,handler,msgwhat);
	}
	public boolean testOrganAccount(OrgAccount bean,Handler handler,int msgwhat){
		return mImp.testOrganAccount(bean,handler,msgwhat);
	}
	/**
	 * The implementation returns false here unconditionally, and it passes the handler and msgWhat
	 * on to the sync layer's test-login request.
	 */
	public boolean relateOrganAccount(List<OrgAccount> beanList,double lon,double lat,Handler handler,int msgWhat){
		return mImp.relateOrganAccount(beanList,lon,lat,handler,msgWhat);
	}
	
	public void relateOrganAccountWithVerify(List<OrgAccount> beanList,double lon,double lat){
		mImp.relateOrganAccountWithVerify(beanList,lon,lat);
	}
	/**提交问题答案**/
	public void commitOrgAnswer(String answer){
		mImp.commitOrgAnswer(answer);
	}
	/**获取验证回复**/
	public void getVerifyReply(){
		mImp.getVerifyReply();
	}
	
	public boolean autoRelevanceLoaction(){
		return mImp.autoRelevanceLoaction();
	}
	public boolean addMoreOrganAccount(OrgAccount oac){
		return mImp.addMoreOrganAccount(oac);
	}
	public boolean autoIpSignIn(){
		return mImp.autoIpSignIn();
	}
	public boolean setCurrentOrigan(int pos){
		return mImp.setCurrentOrigan(pos);
	}
	public List<OrgAccount> getOrgAccountList(){
		return mImp.getOrgAccountList();
	}
	public OrgAccount getOrgAccount(int pos){
		return mImp.getOrgAccount(pos);
	}
	
	public boolean setOrganEnable(boolean able){
		return mImp.setOrganEnable(able);
	}
	public boolean setOrganAccountTestAble(boolean able){
		return mImp.setOrganAccountTestAble(able);
	}
	public boolean useOrganAccount(){
		return mImp.useOrganAccount();
	}
	public boolean removeOrganAcount(OrgAccount oat){
		return mImp.removeOrganAcount(oat);
	}
	/**
	 * This is the shared index kept in UserData, which removeOrganAcount shifts and
	 * setCurrentOrigan overwrites.
	 */
	public int getCurrentOrganAcountId(){
		return mImp.getCurrentOrganAcountId();
	}
	
}
