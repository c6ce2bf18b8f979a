/*
 * Receives callbacks from the Xiaomi push SDK. A notification click is the only path that leads to
 * navigation: the message's extra map is copied into a JSON object and passed to
 * PushMessageHandleHelper.handlePushInfo. A successful registration stores the reg id in two
 * places: onCommandResult puts it in CnkiApplication.pushtoken, and onReceiveRegisterResult gives
 * it to PushDeviceInfoManager as the device token. The other callbacks and command results only
 * update this instance's topic, alias, account and accept-time fields.
 */
package com.drarorel.android.cnkimobile.BroadCastReceiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.manager.PushDeviceInfoManager;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class XiaoMiPushMessageReceiver extends PushMessageReceiver {

	/**
	 * Uses the same log tag as PushMessageHandleHelper, so both log under one tag.
	 */
	private String TAG = "commonpush";
	private String mRegId;
	private String mTopic;
	private String mAlias;
	private String mAccount;
	private String mStartTime;
	private String mEndTime;

	@Override
	public void onReceivePassThroughMessage(Context context,
			MiPushMessage message) {
		LogSuperUtil.i(TAG, " " + message.toString());
		// Topic takes priority; the alias is recorded only when the topic is empty.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}

	@Override
	public void onNotificationMessageClicked(Context context,
			MiPushMessage message) {
		LogSuperUtil.i(TAG, " " + message.toString());
		Map<String, String> extraMap = message.getExtra();
		Set<String> keySet = extraMap.keySet();
		Iterator<String> iterator = keySet.iterator();
		// Each extra entry becomes a string property; org.json's put drops a key whose value is
		// null. For example, extras type=5 and url=u become {"type":"5","url":"u"}.
		JSONObject json = new JSONObject();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = extraMap.get(key);
			try {
				json.put(key, value);
			} catch (Exception e) {
				LogSuperUtil.i(TAG, "e="+e);
			}
		}
		// An empty extra map yields "{}". That string is not empty, so a running app still parses
		// it, finds no "type" key and does nothing.
		String extras = json.toString();
		// The helper keeps no state, so creating a new one per click is enough.
		PushMessageHandleHelper pushHelper = new PushMessageHandleHelper();
		pushHelper.handlePushInfo(extras, context);
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context,
			MiPushMessage message) {
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// cmdArg1 and cmdArg2 are the first two command arguments, or null when the list is
		// missing or too short.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);
		if ("register".equals(command)) {
			// A result code of 0 means success; for register the first argument is the
			// registration id, which is published on the application object.
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				CnkiApplication.getInstance().pushtoken = mRegId;
				LogSuperUtil.i("commonpush", "mRegId="+mRegId);
				String result = context.getString(R.string.register_success);
			} else {
				String result = context.getString(R.string.register_fail);
			}

		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				// On success the alias field takes the command's first argument.
				mAlias = cmdArg1;
				String result = context
						.getString(R.string.set_alias_success, mAlias);
			} else {
				String result = context.getString(R.string.set_alias_fail,
						message.getReason());
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				// The unset commands also store the argument they were given, so the field keeps
				// the last alias named.
				mAlias = cmdArg1;
				String result = context
						.getString(R.string.unset_alias_success, mAlias);
			} else {
				String result = context.getString(R.string.unset_alias_fail,
						message.getReason());
			}
		} else if ("set-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;
				String result = context.getString(
						R.string.set_account_success, mAccount);
			} else {
				String result = context.getString(R.string.set_account_fail,
						message.getReason());
			}
		} else if ("unset-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;
				String result = context.getString(
						R.string.unset_account_success, mAccount);
			} else {
				String result = context.getString(
						R.string.unset_account_fail, message.getReason());
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
				String result = context.getString(
						R.string.subscribe_topic_success, mTopic);
			} else {
				String result = context.getString(
						R.string.subscribe_topic_fail, message.getReason());
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
				String result = context.getString(
						R.string.unsubscribe_topic_success, mTopic);
			} else {
				String result = context.getString(
						R.string.unsubscribe_topic_fail, message.getReason());
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0L) {
				// accept-time uses both arguments, start first and end second.
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
				String result = context.getString(
						R.string.set_accept_time_success, mStartTime, mEndTime);
			} else {
				String result = context.getString(
						R.string.set_accept_time_fail, message.getReason());
			}
		} else {
			// For commands not listed above, only the reason is read.
			String result = message.getReason();
		}

	}

	@Override
	public void onReceiveRegisterResult(Context context,
			MiPushCommandMessage message) {
		LogSuperUtil.i(TAG, "" + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				// Unlike the register branch of onCommandResult, this path hands the reg id to
				// PushDeviceInfoManager rather than CnkiApplication.
				mRegId = cmdArg1;
				LogSuperUtil.i(TAG, "deviceToken=" + mRegId);
				PushDeviceInfoManager.getInstance().setDeviceToken(mRegId);
				String result = context.getString(R.string.register_success);
			} else {
				String result = context.getString(R.string.register_fail);
			}

		} else {
			String result = message.getReason();
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private static String getSimpleDate() {
		// "hh" is the 12-hour hour with no AM/PM marker, so 15:05 and 03:05 format the same.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
		return format.format(new Date());
	}

}
