package com.drarorel.android.cnkimobile.BroadCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Registered for the "logout" broadcast: tells the given handler with the given message code.
 */
public class LogoutBroadCastReceiver extends BroadcastReceiver {
	private final Handler mHandler;
	private final int mWhat;

	public LogoutBroadCastReceiver(Handler handler, int what) {
		mHandler = handler;
		mWhat = what;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(mWhat);
		}
	}
}
