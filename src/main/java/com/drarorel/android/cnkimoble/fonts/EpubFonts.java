/*
 * Downloads a fixed list of font files one at a time on a background thread that has its own
 * Looper, and records each finished file in shared preferences so later runs skip it. The worker
 * starts at index zero, and each result comes back to MyHandler, which advances or stops and then
 * calls downloadEpubFont(index) again. The chain ends by quitting the Looper.
 */
package com.drarorel.android.cnkimoble.fonts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;

import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.ServerAddr;

/**
 * epub字体下载
 * 
 */
public class EpubFonts {
	private static final String EPUB_FONT = "epub_font";
	/**
	 * This is initialised when the class is first used, so CnkiApplication must already have an
	 * instance at that point.
	 */
	private static SharedPreferences prefs = CnkiApplication.getInstance()
			.getSharedPreferences(EPUB_FONT, Context.MODE_PRIVATE);
	private String TAG = getClass().getSimpleName();
	/**
	 * Each entry serves as the last URL segment, the file name on disk and the preference key. The
	 * array order is the download order.
	 */
	private static final String[] fonts = { "HGB1_ZW.ttf", "HGB1X_ZW.ttf",
			"HGFS_ZW.ttf", "HGH2_ZW.ttf", "HGHT_ZW.ttf", "HGKT_ZW.ttf",
			"HGSS_ZW.ttf", "HGXBS_ZW.TTF" };
	private int mIndex = 0;
	private MyHandler mHandler;
	/**
	 * mRun is the stop request and mRunning prevents a second worker from starting. They are
	 * volatile because the caller's thread writes them and the worker thread reads them.
	 */
	private volatile boolean mRun = true;
	private volatile boolean mRunning = false;
	private volatile Looper mLooper;

	/**
	 * 检查字体是否已下载
	 * 
	 * @param name
	 * @return
	 */
	public static boolean isDownLoadComplete(String name) {
		boolean exist = prefs.getBoolean(name, false);
		MyLog.v("EpubFonts", "isDownLoadComplete " + name + " exist = " + exist);
		return exist;
	}

	/**
	 * 设置下载成功标志
	 * 
	 * @param name
	 */
	public static void setDownloadStatus(String name, boolean complete) {
		MyLog.v("EpubFonts", "setDownloadStatus " + name + " complete = "
				+ complete);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(name, complete);
		edit.apply();
	}

	/**
	 * 停止
	 */
	public void stop() {
		mRun = false;
	}
	
	/**
	 * 下载字体
	 */
	public void downloadEpubFont() {
		if(mRunning) {
			return;
		}else{
			mRunning = true;
		}
		mRun = true;
		// The worker thread gets its own Looper so that MyHandler, created on it, receives results
		// there. Looper.loop() blocks until the chain ends or is stopped, then mRunning is reset.
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				mLooper = Looper.myLooper();
				mHandler = null;
				mIndex = 0;
				downloadEpubFont(mIndex);
				Looper.loop();
				mRunning = false;
			}
		}).start();
	}

	public void downloadEpubFont(int index) {
		// A stop takes effect only here, at the next step after the current request reports back,
		// not while a download is in flight.
		if(!mRun) {
			mRunning = false;
			quitLooper();
			return;
		}
		mIndex = index;
		if (mIndex < fonts.length) {
			// An already finished font is skipped by recursing directly to the next index, with no
			// network request.
			if (isDownLoadComplete(fonts[mIndex])) {
				mIndex++;
				downloadEpubFont(mIndex);
			} else {
				downLoadEpubFonts(fonts[mIndex]);
			}
		} else {
			quitLooper();
		}
	}

	private void quitLooper() {
		Looper looper = mLooper;
		if (looper != null) {
			looper.quit();
		}
	}

	/**
	 * 下载EpubFonts
	 * 
	 * @param name
	 */
	public void downLoadEpubFonts(String name) {
		String url = ServerAddr.URL_EPUBFONT + "/" + name;
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		new FontsDownload().getFont(url, mHandler, MyHandler.FONTS_DOWN);
	}

	/**
	 * handler
	 * 
	 * 
	 */
	public static class MyHandler extends WeakHandler<EpubFonts> {
		public static final int FONTS_DOWN = 0;

		public MyHandler(EpubFonts object) {
			super(object);
		}

		@Override
		public EpubFonts getObject() {
			return super.getObject();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FONTS_DOWN:
				if (getObject() == null) {
					break;
				}
				// arg1 is 1 only when the file was saved. A failure ends the chain, and the next
				// downloadEpubFont() call requests the same font again.
				if (msg.arg1 == 1) {
					getObject().mIndex++;
				} else {
					getObject().stop();
				}
				MyLog.v(getObject().TAG, "handler.index = "
						+ getObject().mIndex);
				getObject().downloadEpubFont(getObject().mIndex);
				break;
			default:
				break;
			}
		}
	}
}
