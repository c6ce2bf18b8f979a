package com.drarorel.android.cnkimobile.person;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncUtility;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Login with a third-party account (qq, sina, weixin) already authorised through ShareSDK, binding
 * such an account to an own account, and creating an account for it. Each runs on a worker
 * thread; the handler gets a message whose data holds "method" (the method's name) and
 * "success".
 */
public class ThirdPartLogin {

	/** Logs in with the account bound to the third-party id; the session goes to SyncUtility. */
	public static void ThirdAccountLogin(final Handler handler, final String thirduserid, final String thirdname) {
		new Thread() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("thirduserid", thirduserid);
					json.put("thirdname", thirdname);
					json.put("clientid", MainActivity.mClientId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SyncUtility sync = MainActivity.GetSyncUtility();
				boolean success = sync.loginWith(ServerAddr.THIRDDIRCTLOGIN, json);
				if (success) {
					sync.saveThirdLoginInfo(thirduserid, thirdname);
				}
				reply(handler, "ThirdAccountLogin", success);
			}
		}.start();
	}

	/** Binds the third-party id to the own account username/password. */
	public static void ThirdBind(final Handler handler, final String thirduserid, final String thirdname,
			final String username, final String password, final String clienttype) {
		new Thread() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("thirduserid", thirduserid);
					json.put("thirdname", thirdname);
					json.put("username", username);
					json.put("password", MyCnkiAccount.Encrypt(password, MyCnkiAccount.ENCRYPT_KEY));
					json.put("clienttype", clienttype);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				reply(handler, "ThirdBind", post(ServerAddr.THIRDBIND, json));
			}
		}.start();
	}

	/** Creates an own account for the third-party id and binds it. */
	public static void ThirdLogin(final Handler handler, final String thirduserid, final String thirdname,
			final String clienttype) {
		new Thread() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("thirduserid", thirduserid);
					json.put("thirdname", thirdname);
					json.put("clienttype", clienttype);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				reply(handler, "ThirdLogin", post(ServerAddr.THIRDLOGIN, json));
			}
		}.start();
	}

	private static boolean post(String url, JSONObject json) {
		JSONTokener tokener = SyncUtility.httpPost1(url, json.toString());
		if (tokener == null) {
			return false;
		}
		try {
			Object reply = tokener.nextValue();
			return reply instanceof JSONObject && ((JSONObject) reply).optBoolean("result", false);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void reply(Handler handler, String method, boolean success) {
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("method", method);
		data.putBoolean("success", success);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
