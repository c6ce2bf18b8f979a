/*
 * Keeps a process-wide login status in a static field behind a lazily created singleton, and turns
 * the last login error code into display text.
 */
package com.drarorel.android.cnkimoble.manager;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MessageHolder;

public class LoginManager {

	private static final int status_no_login=1;
	
	private static final int status_login_out=3;
	
	/**
	 * Static and starts as not logged in; nothing in this class sets it back after loginOut, so
	 * isLoginOut stays true from then on.
	 */
	private static int status_curr=status_no_login;
	
	private static LoginManager loginManager;
	
	private LoginManager() {
		
	}
	public static LoginManager getInstance() {
		synchronized (LoginManager.class) {
			if(loginManager==null) {
				loginManager=new LoginManager();
			}
			return loginManager;
		}
	}
	
	
	public boolean isLoginOut() {
		if(status_curr==status_login_out) {
			return true;
		}else {
			return false;
		}
	}
	
	public void loginOut() {
		status_curr=status_login_out;
	}
	
	
	public String getLoginErrorMsg() {
		String msg = "";
		// When MessageHolder has no string resource for the code (id 0), the number itself is
		// returned, e.g. code 105 gives "105".
		int errorcode = MainActivity.GetSyncUtility().getLoginErrorCode();
		int res = MessageHolder.getLoginErrorMsgId(errorcode);
		if (res != 0)
			msg = CnkiApplication.getInstance().getResources().getString(res);
		else {
			msg = String.format("%d", errorcode);
		}
		return msg;
	}
}
