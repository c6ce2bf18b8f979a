/*
 * Builds JSON request bodies describing a journal issue (database code, year, issue, title code)
 * and hands them to the app's SyncUtility. The calls cover a full-page existence check, an
 * authority check and a payment. The authority and payment bodies also carry the user token and
 * organisation fields that ceateJson picks from UserData's account mode. A JSON error posts a
 * JournalInfoFn event on the default EventBus; for checkAuthority and JournalInfoPay it also stops
 * the request.
 */
package com.drarorel.android.cnkimobile.journalinfo;

import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.UserLocationHelper;
import com.drarorel.android.server.SyncUtility;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class JournalInfo {

	private String TAG = getClass().getSimpleName();

	public void init() {
	}

	public void close()
	{
	}

	/**
	 * taskID is passed through to SyncUtility so the reply can be matched to this call.
	 */
	public void isExistFullPage(String taskID,String dbcode, String year,String issue,String titlepy,boolean userAccount){

		JSONObject json = new JSONObject();
		try{
			json.put("dbcode", dbcode);
			json.put("year", year);
			json.put("issue", issue);
			json.put("titlepy", titlepy);

		}catch(JSONException e){
			e.printStackTrace();
			// json stays non-null after this catch, so the request below still goes out with
			// whatever fields were set.
			EventBus.getDefault().post(new JournalInfoFn(dbcode, year, issue, titlepy));
		}

		if(json != null){
			SyncUtility utility = MainActivity.GetSyncUtility();
			MyLog.d(TAG, json.toString());
			utility.isExistFullPage(json.toString(),taskID);
		}
	}

	public void checkAuthority(String dbcode, String year,String issue,String titlepy,boolean userAccount){

		JSONObject json = ceateJson(dbcode,year,issue,titlepy,userAccount);
		// json is null only when ceateJson caught a JSONException and already posted the error
		// event.
		if(json != null){
			SyncUtility utility = MainActivity.GetSyncUtility();
			MyLog.d(TAG, json.toString());
			utility.JournalInfoCheckAuthority(json.toString());
		}
	}
	
	public void JournalInfoPay(String dbcode, String year,String issue,String titlepy,boolean userAccount){
		JSONObject json = ceateJson(dbcode,year,issue,titlepy,userAccount);
		if(json != null){
			SyncUtility utility = MainActivity.GetSyncUtility();
			MyLog.d(TAG, json.toString());
			utility.JournalInfoPay(json.toString());
		}
	}

	private JSONObject ceateJson(String dbcode, String year,String issue,String titlepy,boolean userAccount){
		
		JSONObject json = new JSONObject();
		SyncUtility utility = MainActivity.GetSyncUtility();
		try{
			json.put("usertoken", utility.getToken());
			json.put("dbcode", dbcode);
			json.put("year", year);
			json.put("issue", issue);
			json.put("titlepy", titlepy);
			// The fixed organisation fields are sent when organisation accounts are off or the
			// caller asks for the user account. For example, mIsUseOrgAccount false with
			// userAccount false still takes this branch.
			if(!UserData.mIsUseOrgAccount || userAccount){
				json.put("isband", "1");
				json.put("orgname","ttod");
				json.put("orgpwd", "<ORG_PASSWORD>");
			}else {

				// MODE_LOCATION sends longitude and latitude as orgname and orgpwd. MODE_ORGAN
				// sends the current org account names. Any other mode sends empty strings.
				switch (UserData.RELEVANCE_MODE) {

					case UserData.MODE_LOCATION:
						// location is sent in place of the organisation credentials
						String strName = UserLocationHelper.getLongitude();
						String strPwd = UserLocationHelper.getLatitude();

						json.put("orgname", strName);
						json.put("orgpwd", strPwd);
						break;
					case UserData.MODE_ORGAN:
						// getCurrentOrgAccountNames fills the two builders, and it is called only
						// when at least one organisation account is listed.
						if(UserData.mOrgAccountList.size()>0) {
							StringBuilder name = new StringBuilder();
							StringBuilder pwd = new StringBuilder();
							UserData.getCurrentOrgAccountNames(name, pwd);
							json.put("orgname", name.toString());
							json.put("orgpwd", pwd.toString());
						}else {
						json.put("orgname", "");
						json.put("orgpwd", "");
						}
						break;
					default:
						json.put("orgname", "");
						json.put("orgpwd", "");
						break;
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
			EventBus.getDefault().post(new JournalInfoFn(dbcode, year, issue, titlepy));
			// Returning null tells both callers to skip the server call.
			json = null;
		}
		return json;
	}
}
