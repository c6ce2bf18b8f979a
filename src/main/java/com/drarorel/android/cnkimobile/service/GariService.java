package com.drarorel.android.cnkimobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.drarorel.android.cnkimobile.journalinfo.JournalInfo;
import com.drarorel.android.cnkimobile.library.oper.ForeignDownload;

/**
 * Started and bound by the main screen, bound by the screens that need it: holds the journal
 * issue requests (JournalInfo) and the foreign full-text checks (ForeignDownload) for the app's
 * lifetime.
 */
public class GariService extends Service {
	private final Binder binder = new MyBinder();
	private JournalInfo mJournalInfo;
	private ForeignDownload mForeignDownload;

	public class MyBinder extends Binder {
		public GariService getService() {
			return GariService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mJournalInfo = new JournalInfo();
		mJournalInfo.init();
		mForeignDownload = new ForeignDownload();
	}

	@Override
	public void onDestroy() {
		mJournalInfo.close();
		super.onDestroy();
	}

	public JournalInfo getJournalIfo() {
		return mJournalInfo;
	}

	public ForeignDownload getForeignDownload() {
		return mForeignDownload;
	}
}
