/*
 * Reacts to any broadcast delivered to it by reading the current system locale and forwarding the
 * same intent to PreService, with the locale's language code added under the "language" extra. The
 * received intent is reused rather than copied, so its action and existing extras reach the
 * service too.
 */
package com.drarorel.android.cnkimobile.person.setting.language;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.Locale;

public class LanguageReceiver extends BroadcastReceiver {
	private String TAG = this.getClass().getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		MyLog.v(TAG, "Language changed");
		Locale locale;
		// From Android N the configuration holds a locale list, and its first entry is taken;
		// older versions read the JVM default locale.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
		    locale = CnkiApplication.getInstance().getResources().getConfiguration().getLocales().get(0);
        } else {
			locale = Locale.getDefault();
		}

		intent.putExtra("language", locale.getLanguage());
		MyLog.v(TAG, "intent service name = " + PreService.class.getName());

		// setClassName turns the broadcast intent into an explicit intent aimed at PreService.
		intent.setClassName(context, PreService.class.getName());
		context.startService(intent);
	}
}
