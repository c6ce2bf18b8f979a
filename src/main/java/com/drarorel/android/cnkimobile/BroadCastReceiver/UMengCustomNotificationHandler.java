package com.drarorel.android.cnkimobile.BroadCastReceiver;

import android.content.Context;

import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import java.util.Map;

/**
 * A tap on a pushed notification: its extras go to PushMessageHandleHelper, which opens the
 * target screen, as for the other push services.
 */
public class UMengCustomNotificationHandler extends UmengNotificationClickHandler {
	private static final String TAG = "UMengCustomNotificationHandler";

	@Override
	public void dealWithCustomAction(Context context, UMessage msg) {
		JSONObject json = new JSONObject();
		if (msg.extra != null) {
			for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
				try {
					json.put(entry.getKey(), entry.getValue());
				} catch (Exception e) {
					LogSuperUtil.i(TAG, "e=" + e);
				}
			}
		}
		new PushMessageHandleHelper().handlePushInfo(json.toString(), context);
	}
}
