/*
 * Hosts one fragment handed over through the static msFragment, and lets other code close the host
 * through FinishMsg, which posts to the handler of the most recently created instance. msFragment
 * must be set before this activity starts.
 */
package com.drarorel.android.cnkimoble;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.BaseActivity;

public class FragmentLoadActivity extends BaseActivity {

	/**
	 * 要加载的Fragment
	 */
	public static Fragment msFragment = null;

	// 结束Activity的Msg
	private final static int FINISH = 0;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private static Handler msHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_load);
		msHandler = mHandler;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = fragmentManager
				.beginTransaction();
		// On recreation the fragment manager restores the fragment on its own, so adding it again
		// would duplicate it.
		if (savedInstanceState == null) {
			mFragmentTransaction.add(R.id.fragment_group, msFragment);
			mFragmentTransaction.commitAllowingStateLoss();
		}
	}

	public static void FinishMsg() {
		if (msHandler != null) {
			msHandler.sendEmptyMessage(FINISH);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back clicks the fragment's own btn_back when its view has one and consumes the key;
			// otherwise control falls through to default, which runs the normal key handling and
			// returns false.
			if (msFragment.getView() != null) {
				if (msFragment.getView().findViewById(R.id.btn_back) != null) {
					msFragment.getView().findViewById(R.id.btn_back)
							.performClick();
					ret = true;
					break;
				}
			}
		default:
			super.onKeyDown(keyCode, event);
			ret = false;
			break;
		}
		return ret;
	}
}
