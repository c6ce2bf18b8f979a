/*
 * Keeps the user's organisation accounts in the list shared through UserData and turns them into
 * JSON requests for the sync layer from MainActivity.GetSyncUtility. Each request carries the
 * session token under "usertoken". Test and relate calls add names and passwords, or location text
 * built by createOrganJson, while the answer calls go through doCommitAnswer. The current index,
 * enable flag and relevance mode are UserData statics, so changes made here are visible to every
 * other user of those fields.
 */
package com.drarorel.android.cnkimobile.person;

import android.os.Handler;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.server.SyncUtility;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Relevance_Organ_oper_Imp{
	/**
	 * Holds the same list object that UserData.mOrgAccountList referred to when this instance was
	 * built, so add and remove here change that shared list.
	 */
	private List<OrgAccount> mData = UserData.mOrgAccountList;
	private String TAG;
	public Relevance_Organ_oper_Imp(){
		TAG = getClass().getSimpleName();
	}
	public List<OrgAccount> getOrgAccountList(){
		return mData;
	}
	public OrgAccount getOrgAccount(int pos){
		// An out-of-range position, including a negative one, gives null instead of throwing.
		return pos>=0&&pos<mData.size()?mData.get(pos):null;
	}
	public boolean testOrganAccount(int pos,Handler handler,int msgwhat){
		SyncUtility sync = MainActivity.GetSyncUtility();
		JSONObject json = new JSONObject();
		try {
			json.put("usertoken", sync.getToken());
			// With no accounts and index 0, an empty name and password are sent; otherwise pos
			// must be a valid index into mData or get throws.
			if(UserData.mCurrentOrgAccount == 0 && UserData.mOrgAccountList.size() == 0){
				 json.put("orgname", "");
				 json.put("orgpwd", "");
			}else{
				 json.put("orgname", mData.get(pos).getName());
				 json.put("orgpwd", mData.get(pos).getPassword());
			}
			sync.doTestOrgLogin(json.toString(), handler, msgwhat);
		} catch (JSONException e) {
			e.printStackTrace();
			LogSuperUtil.i("mycrash", "e="+e);
		}
		
		// The result is true whether or not the JSON was built and the request sent.
		return true;
	}
	public boolean testOrganAccount(OrgAccount bean,Handler handler,int msgWhat){
		SyncUtility sync = MainActivity.GetSyncUtility();
		JSONObject json = new JSONObject();
		try {
			json.put("usertoken", sync.getToken());
			json.put("orgname", bean.getName());
			json.put("orgpwd", bean.getPassword());
			sync.doTestOrgLogin(json.toString(), handler, msgWhat);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**获取验证回复**/
	public void getVerifyReply(){
		SyncUtility sync = MainActivity.GetSyncUtility();
		JSONObject json = new JSONObject();
		try {
			// Only the token is sent, through the same call that commitOrgAnswer uses with an
			// answer added.
			json.put("usertoken", sync.getToken());
			sync.doCommitAnswer(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**提交问题答案**/
	public void commitOrgAnswer(String answer){
		SyncUtility sync = MainActivity.GetSyncUtility();
		JSONObject json = new JSONObject();
		try {
			json.put("usertoken", sync.getToken());
			json.put("answer", answer);
			sync.doCommitAnswer(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void relateOrganAccountWithVerify(List<OrgAccount> beanList,double lon,double lat){
		JSONObject json = createOrganJson(beanList,lon,lat);
		SyncUtility sync = MainActivity.GetSyncUtility();
		sync.doRelateOrgLogin(json.toString());
	}
	
	
	
	/**创建机构参数json**/
	private JSONObject createOrganJson(List<OrgAccount> beanList,double lon,double lat){
		SyncUtility sync = MainActivity.GetSyncUtility();
		JSONObject json = new JSONObject();
		try {
			json.put("usertoken", sync.getToken());
			 String orgtitle = "";
			 int size = beanList.size();
			switch(UserData.RELEVANCE_MODE){
			case UserData.MODE_LOCATION:
				 // -1000 marks an unknown coordinate
				 String lonStr = UserData.mIsUserLocation&&Math.abs(lon+1000)>1e-3?String.format(Locale.US,";%.9f",lon):"";
				 String latStr = UserData.mIsUserLocation&&Math.abs(lat+1000)>1e-3?String.format(Locale.US,";%.9f",lat):"";
				 // In location mode the name and password keys carry the longitude and latitude
				 // text, not credentials.
				 json.put("orgname", lonStr);
				 json.put("orgpwd", latStr);
				 break;
			case UserData.MODE_ORGAN:
				if(beanList.size()>0){
					StringBuilder orgnamesb = new StringBuilder();
					StringBuilder orgpwdsb = new StringBuilder();
					for(int i = 0;i<size;i++){
						if(beanList.get(i).getSeleted()){
							// A comma follows an entry only when a later entry is also selected.
							// Example: with A and C selected and B not, orgname is "A,C" and
							// orgtitle is C's title, because the last selected title wins.
							if(hasSelectedAfter(beanList,i)){
								orgnamesb.append(beanList.get(i).getName()+",");
								orgpwdsb.append(beanList.get(i).getPassword()+",");
								orgtitle = beanList.get(i).getTitle();
							}else{
								orgnamesb.append(beanList.get(i).getName());
								orgpwdsb.append(beanList.get(i).getPassword());
								orgtitle = beanList.get(i).getTitle();
							}
						}
					}
					json.put("orgname", orgnamesb.toString());
					json.put("orgpwd", orgpwdsb.toString());
					// If accounts are present but none is selected, all three values are empty
					// strings.
					json.put("orgtitle", orgtitle);
				}else{
					json.put("orgname", "");
					json.put("orgpwd", "");
				}
				break;
			default:
				 json.put("orgname", "");
				 json.put("orgpwd", "");
				 break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private boolean hasSelectedAfter(List<OrgAccount> list,int from){
		for(int j = from+1;j<list.size();j++){
			if(list.get(j).getSeleted()){
				return true;
			}
		}
		return false;
	}

	public boolean relateOrganAccount(List<OrgAccount> beanList,double lon,double lat,Handler handler,int msgWhat){
		JSONObject json = createOrganJson(beanList, lon, lat);
		SyncUtility sync = MainActivity.GetSyncUtility();
		// Sends the built JSON through the test-login call with the caller's handler, and returns
		// false every time.
		sync.doTestOrgLogin(json.toString(), handler, msgWhat);
		return false;
	}
	
	public boolean autoRelevanceLoaction(){
		return true;
	}
	
	public boolean addMoreOrganAccount(OrgAccount oac){
		mData.add(oac);
		return true;
	}
	public boolean autoIpSignIn(){
		return true;
	}
	public boolean setCurrentOrigan(int pos){
		// No range check is made on pos.
		UserData.mCurrentOrgAccount = pos;
		return true;
	}
	public boolean setOrganEnable(boolean able){
		UserData.mIsUseOrgAccount = able;
		return true;
	}
	public boolean setOrganAccountTestAble(boolean able){
		for(int i = 0;i<mData.size();i++){
			mData.get(i).setCanTest(able);
		}
		return true;
	}
	public boolean useOrganAccount(){
		return UserData.mIsUseOrgAccount;
	}
	public boolean removeOrganAcount(OrgAccount oat){
		int id = mData.indexOf(oat);
		// Keeps the current index on the same account. Removing the current account resets the
		// index to 0, and removing an earlier one shifts it down. Example: with current 2,
		// removing index 0 gives 1, while removing index 3 leaves 2.
		if(id ==UserData.mCurrentOrgAccount){
			UserData.mCurrentOrgAccount = 0;
		}else if(id>-1&&id<UserData.mCurrentOrgAccount){
			UserData.mCurrentOrgAccount--;
		}
		// An account not in the list (index -1) causes no removal.
		if(-1<id&&id<mData.size()){
			mData.remove(id);
		}
		return true;
	}
	public int getCurrentOrganAcountId(){
		return UserData.mCurrentOrgAccount;
	}
}
