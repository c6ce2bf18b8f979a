/*
 * Wraps one Baidu LocationClient that callers start, stop and reconfigure, and whose registered
 * listeners receive the location fixes. The constructor applies the default option, which is built
 * once and cached in mOption. setLocationOption stops a running client before applying the new
 * option and does not restart it, so callers must call start() again afterwards.
 */
package com.drarorel.android.cnkimobile.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's one location client: listeners registered here get the fixes while it is started.
 */
public class LocationService {
	private final LocationClient client;
	/**
	 * Guards client creation, start and stop; listener registration and option changes do not take
	 * it.
	 */
	private final Object objLock = new Object();
	private LocationClientOption mOption;

	public LocationService(Context context) {
		synchronized (objLock) {
			client = new LocationClient(context);
			client.setLocOption(getDefaultLocationClientOption());
		}
	}

	public boolean registerListener(BDLocationListener listener) {
		if (listener == null) {
			return false;
		}
		client.registerLocationListener(listener);
		return true;
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	public boolean setLocationOption(LocationClientOption option) {
		if (option == null) {
			return false;
		}
		if (client.isStarted()) {
			client.stop();
		}
		client.setLocOption(option);
		return true;
	}

	/** Baidu coordinates, one fix every 5 minutes, GPS on. */
	public LocationClientOption getDefaultLocationClientOption() {
		if (mOption == null) {
			mOption = new LocationClientOption();
			mOption.setCoorType("bd09ll");
			mOption.setScanSpan(5 * 60 * 1000);
			mOption.setOpenGps(true);
		}
		return mOption;
	}

	public void start() {
		synchronized (objLock) {
			if (!client.isStarted()) {
				client.start();
			}
		}
	}

	public void stop() {
		synchronized (objLock) {
			if (client.isStarted()) {
				client.stop();
			}
		}
	}
}
