package com.drarorel.android.cnkimobile.person.net;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.server.SyncUtility;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Changes the user's password. init takes the old and new passwords from a map, setHandler and
 * setMessage say where the reply goes, and modifypwd posts them with the user token to the
 * change-password endpoint on a new thread. When the reply parses to a JSON object, that object is
 * put in the caller's Message obj, and the same Message is then sent whether or not parsing
 * succeeded.
 */
public class PassWordModify { 
	
	public static final String USERTOKEN = "usertoken";
	public static final String OLDPWD = "oldpassword";
	public static final String NEWPWD = "newpassword";
	
	public static final String RESULT = "result";
	public static final String ERRORCODE = "errorcode";
	public static final String MESSAGE= "message";
	
	protected Handler mHandler;
    protected Message mMsg;
	protected JSONObject json;
	private String mOldPwd;
	private String mNewPwd;

	/**
	 * Reads the OLDPWD and NEWPWD keys; a missing key leaves its field null and it is posted that
	 * way.
	 */
	public void init(Map<String,String> arglst){
		mOldPwd = arglst.get(OLDPWD);
		mNewPwd = arglst.get(NEWPWD);
	}
	public void setHandler(Handler handler){
		mHandler = handler;
	}
	
	public void setMessage(Message msg){
		mMsg = msg;
	}
	
	private void modifyPwd(){
		SyncUtility sync = MainActivity.GetSyncUtility();
		json = new JSONObject();
		JSONTokener jsontoken = null;
		try {
			json.put(USERTOKEN, sync.getToken());
			json.put(OLDPWD, mOldPwd);
			json.put(NEWPWD, mNewPwd);
            jsontoken = SyncUtility.httpPost("/users/changepassword", json.toString());


			if (jsontoken != null) {
				Object obj = jsontoken.nextValue();
				if(null != obj) // in case of null
				{
					if (JSONObject.class.isInstance(obj)) {
						JSONObject jsonObj = (JSONObject) obj;
						if (jsonObj != null) {
							if (mMsg != null) {
								mMsg.obj = jsonObj;
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sends the caller's own Message object, so setMessage must come before modifypwd, and
		// each call needs a fresh Message.
		if (mHandler != null) {
			mHandler.sendMessage(mMsg);
		}
	}
	
	public void modifypwd() {
		new Thread() {
			public void run() {
				modifyPwd();
			}
		}.start();
	}
}
