/*
 * Watches network connectivity broadcasts for as long as the service exists and forwards the
 * current state to one listener. A client binds, gets the service from MyBinder, and sets its
 * GetConnectState callback. Until a listener is set the broadcasts are ignored.
 */
package com.drarorel.android.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by list screens: reports every change of the network connection to the listener set with
 * setOnGetConnectState (true when a connection is available).
 */
public class ReceiveMsgService_List extends Service {

	public interface GetConnectState {
		public void GetState(boolean result);
	}

	/**
	 * Bound clients call getService to reach setOnGetConnectState on this same instance.
	 */
	public class MyBinder extends Binder {
		public ReceiveMsgService_List getService() {
			return ReceiveMsgService_List.this;
		}
	}

	private final Binder binder = new MyBinder();
	private GetConnectState onGetConnectState;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
					&& onGetConnectState != null) {
				// The state is read fresh from ConnectivityManager, not from the broadcast's
				// extras.
				onGetConnectState.GetState(isConnected());
			}
		}
	};

	private boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Gives false when there is no ConnectivityManager or no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void setOnGetConnectState(GetConnectState onGetConnectState) {
		this.onGetConnectState = onGetConnectState;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The receiver lives from onCreate to onDestroy, so a listener gets changes only while the
		// service exists.
		registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
}
