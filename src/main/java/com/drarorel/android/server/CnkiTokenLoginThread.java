/*
 * Tries to log in through the shared SyncUtility up to three times, waiting 2000 ms after each
 * failed attempt. It reports the first success or the final failure through a callback, unless it
 * is stopped first.
 */
package com.drarorel.android.server;

import com.drarorel.android.cnkimoble.activity.MainActivity;

public class CnkiTokenLoginThread extends Thread {

	private final int MAX_REPET = 3;
	private final int NORMAL_CYCLE = 0;
	private final int FALED_CYCLE = 2000; // 登录失败后，下次重新登录的间隔时间

	private String mUserName;
	private String mPassword;
	private CnkiToken.CnkiTokenCallback mCallback;
	private volatile boolean mIsStop = false;
	private int mRepetCount = 0;

	/**
	 * Starts itself, so every field is assigned before start is called.
	 */
	CnkiTokenLoginThread(String userName, String password,CnkiToken.CnkiTokenCallback callBack) {
		this.mUserName = userName;
		this.mPassword = password;
		this.mCallback = callBack;
		this.start();
	}

	public void stopThread() {
		this.mIsStop = true;
	}

	public void run() {

		SyncUtility sync = MainActivity.GetSyncUtility();

		boolean isLoginSucc;
		String strResult;
		long sleepTime;

		while (!this.mIsStop) {
			isLoginSucc = false;
			strResult = null;

			if (sync.login(mUserName,mPassword)) {
			}
			// Success is read from isLogin, not from the value that login returns.
			if (sync.isLogin()) {
				isLoginSucc = true;
			} else {
				strResult = sync.getWrongInfo();
			}

			// Checked again after the blocking login so that a thread stopped in the meantime
			// reports nothing.
			if (this.mIsStop)
				break;

			if (isLoginSucc) { // 登录成功
				mCallback.onSuccess(strResult);
				mRepetCount = 0;
				break;
			}

			// For example, failures on attempts 1 and 2 raise the count to 1 and 2 and sleep 2000
			// ms each; the third failure makes it 3 and calls onFailure.
			sleepTime = NORMAL_CYCLE;

			// 3次登不上就放弃
			if (++mRepetCount < MAX_REPET) {
				try {
					sleep(sleepTime + FALED_CYCLE);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				mCallback.onFailure(strResult);
				// 用户名和密码若修改了，由其它线程启动，因此此线程完全结束
				break;
			}
		}

	}
}
