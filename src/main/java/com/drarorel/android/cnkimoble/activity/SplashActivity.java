/*
 * Splash screen that shows a Chinese or English image chosen by the user's language setting and
 * starts PreService. After 2000 ms it opens the guide pages on a first run in Chinese, or the main
 * screen otherwise. The launch data URI is forwarded in both cases, and the launch extras only to
 * the main screen. Routing runs through MyHandler, which checks that the activity is still
 * reachable before starting anything. Of the message codes, only GUIDE, MAIN and NEXT are handled.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.setting.language.GariLanguage;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;

import java.util.List;

public class SplashActivity extends BaseActivity {

	private Context context;
	/**
	 * Starts true, so a language value outside the switch cases counts as Chinese and keeps the
	 * layout's image.
	 */
	private boolean bChinese = true;
	private static final String TAG = "SplashActivity";
	private ImageView iv;
	private Handler handler = new MyHandler(this);

	/**
	 * Codes are distinct powers of two, but the handler matches whole what values, not bits.
	 */
	public static final int GUIDE = 1;
	public static final int MAIN = 2;
	public static final int CONFIG = 4;
	public static final int VERSION = 8;
	public static final int REMOTECONFIG = 16;
	public static final int ACTIVITY = 32;
	public static final int NEXT = 64;
	public static final int SYSTEM_TIME = 128;

	private Uri mUri;
	public static final int MINIMUM_VERSION = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		context = this;
		iv = (ImageView) findViewById(R.id.iv);
		GariLanguage gariLanguage = new GariLanguage(this);
		int iLanguage = gariLanguage.getUserLanguage();
		switch (iLanguage) {
		case GariLanguage.AUTO:
			// AUTO follows the device locale as judged by CommonUtils.isChinese.
			if (!CommonUtils.isChinese()) {
				iv.setBackgroundResource(R.mipmap.start_splash_en);
				bChinese = false;
			} else {
				iv.setBackgroundResource(R.mipmap.start_splash);
				bChinese = true;
			}

			break;
		case GariLanguage.CN:
			iv.setBackgroundResource(R.mipmap.start_splash);
			bChinese = true;
			break;
		case GariLanguage.EN:
			iv.setBackgroundResource(R.mipmap.start_splash_en);
			bChinese = false;
			break;
		default:
			break;
		}
		// Must run after the switch, because gotoNextView reads bChinese.
		initData();

		startService(new Intent(this, PreService.class));
	}

	private void initData() {
		Intent intent = getIntent();
		// Kept so a link that opened the app reaches the next screen.
		mUri = intent.getData();
		gotoNextView(2000);

	}

	private void gotoNextView(long time) {

		// Only a first run with Chinese selected goes to the guide pages; any other case goes
		// straight to the main screen.
		if (SearchRecordUtil.isFirst(context) && bChinese) {
			Message msg = handler.obtainMessage();
			msg.what = GUIDE;
			handler.sendMessageDelayed(msg, time);
			// 判断渠道号
			List<String> list = CommonUtils.getMetaInfChildFileName(this);
			for (String s : list) {
				// e.g. an entry "channel_abc" splits into ["channel","abc"] and sets channel
				// "abc"; entries without '_' are skipped, and if several match, the last one wins.
				if (s.startsWith("channel")) {
					String[] channel = s.split("_");
					if (channel.length > 1) {
						CnkiApplication.getInstance().setChannel(channel[1]);
					}
				}
			}
		} else {
			Message msg = handler.obtainMessage();
			msg.what = MAIN;
			handler.sendMessageDelayed(msg, time);
		}
	}

	/**
	 * Static nested class, so pending delayed messages hold no direct reference to the activity.
	 */
	private static class MyHandler extends WeakHandler<SplashActivity> {

		public MyHandler(SplashActivity af) {
			super(af);
		}

		@Override
		public void handleMessage(Message msg) {
			MyLog.v(TAG, "handle msg = " + msg.what);
			// The activity may be gone when the delayed message arrives; nothing is started in
			// that case.
			if (getObject() == null)
				return;
			Intent intent = null;
			Bundle bundle = null;
			switch (msg.what) {
			case GUIDE:
				intent = new Intent(getObject(), GuidePagesActivity.class);
				if (getObject().mUri != null)
					intent.setData(getObject().mUri);
				getObject().startActivity(intent);
				getObject().finish();
				break;
			case MAIN:
				intent = new Intent(getObject(), MainActivity.class);
				if (getObject().mUri != null)
					intent.setData(getObject().mUri);
				// Extras are forwarded only on the main-screen path; the guide path passes just
				// the URI.
				bundle = getObject().getIntent().getExtras();
				if (bundle != null)
					intent.putExtras(bundle);
				getObject().startActivity(intent);
				getObject().finish();
				break;
			case NEXT:
				// Reruns the routing decision immediately, with no delay.
				getObject().gotoNextView(0);
				break;
			}
		}
	}
}
