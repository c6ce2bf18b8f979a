/*
 * Registers this device for push by posting the user token, client id, device token and lowercased
 * manufacturer as JSON to the token cloud server's user-device endpoint. setDeviceToken has to run
 * first, otherwise mDeviceToken is still null when the body is built.
 */
package com.drarorel.android.cnkimoble.manager;

import android.os.Build;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

public class PushDeviceInfoManager {

	private static PushDeviceInfoManager mInstance;
	private String mDeviceToken;

	public static synchronized PushDeviceInfoManager getInstance() {
		if (mInstance == null) {
			mInstance = new PushDeviceInfoManager();
		}
		return mInstance;
	}

	private PushDeviceInfoManager() {
	}

	public void setDeviceToken(String deviceToken) {
		mDeviceToken = deviceToken;
	}

	public void sendDeviceInfo() {
		String userToken = UserInfoUtil.getUserToken();
		String deviceId = MainActivity.mClientId;
		String manu = Build.MANUFACTURER.toLowerCase();
		String jsonParams = JsonUtil.toJson("usertoken", userToken, "devicenum",
				deviceId, "devicetoken", mDeviceToken, "manu", manu);
		String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/users/userdevice";
		// the params carry the user token and are not logged
		LogSuperUtil.i("commonpush", "url=" + url);
		// Both callbacks only log, so a failed registration is neither retried nor reported back
		// to the caller of sendDeviceInfo.
		OkHttpUtil.getInstance().post(url, jsonParams,
				new OkHttpUtil.MyOkHttpCallBack() {

					@Override
					public void onSucc(String result) {
						LogSuperUtil.i("commonpush", "result=" + result);
					}

					@Override
					public void onFail(String msg) {
						LogSuperUtil.i("commonpush", "msg=" + msg);
					}
				});

	}
}
