/*
 * Manages the login state that decides which token request parameters are built. startLogin stores
 * the account, handler and message id, marks the state as logging in and starts a login thread.
 * That thread's callbacks post the outcome to the handler and release the app lock. getParam then
 * picks a password grant while logging in or logged in, and a client-credentials grant otherwise.
 * The nested UserManagerThread runs a user-name check or a registration request off the calling
 * thread and posts the result to a handler.
 */
package com.drarorel.android.server;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CnkiToken {

	public String mAppSecret = "YOUR_APP_SECRET";
	public String mAppKey = "YOUR_APP_KEY";
	private CnkiTokenLoginThread mLoginThread = null;
	/**
	 * Cleared once a login attempt ends, whether it succeeded or not.
	 */
	private boolean mAppLock = true;

	private MyCnkiAccount mAccount = null;

	public void close() {
	}

	/**
	 * Any running login thread is asked to stop first, so that only the newest attempt reports.
	 * The account must be stored before the thread is built, because getUserName and getUserPwd
	 * read it. The thread starts in its constructor, and its callbacks run on that thread; the
	 * Handler message carries the result to the handler's looper.
	 */
	public void startLogin(MyCnkiAccount account, Handler handler, int what) {

		if (mLoginThread != null) {
			this.mLoginThread.stopThread();
		}

		mAccount = account;
		mHandler = handler;
		mWhat = what;
		mStatus = STATUS_LOGINING;
		mAccount.setStatus(STATUS_LOGINING);
		mLoginThread = new CnkiTokenLoginThread(getUserName(), getUserPwd(), new CnkiTokenCallback() {

			public void onSuccess(String response) {
				handleLoginSucc();
			}

			public void onFailure(String msg) {
				handleLoginFail();
			}
		});
	}

	private void handleLoginSucc() {

		// Acts only while the state is still logging in, so a late or repeated callback posts
		// nothing. The handler is dropped after it receives one message.
		switch (this.mStatus) {

		case STATUS_LOGINING:
			this.mStatus = STATUS_LOGIN_SUCCESS;
			Message msg = mHandler.obtainMessage();
			msg.what = mWhat;
			msg.arg1 = STATUS_LOGIN_SUCCESS;
			mHandler.sendMessage(msg);
			mHandler = null;
			setAppLock(false);
			break;
		}
	}

	private void handleLoginFail() {
		switch (this.mStatus) {
		case STATUS_LOGINING:
			this.mStatus = STATUS_NO_LOGIN;
			Message msg = mHandler.obtainMessage();
			msg.what = mWhat;
			msg.arg1 = STATUS_NO_LOGIN;
			mHandler.sendMessage(msg);
			mHandler = null;
			break;
		}
		// Unlocks even when the state was no longer logging in.
		setAppLock(false);
	}

	private int mWhat;

	public void setAppLock(boolean appLock) {
		mAppLock = appLock;
	}

	public static final String LOGIN = "login";

	private Handler mHandler = null;
	/**
	 * Read by getParam to choose the grant; changed by startLogin and the two result handlers.
	 */
	private int mStatus = STATUS_NO_LOGIN;
	public static final int STATUS_NO_LOGIN = 0;
	public static final int STATUS_LOGINING = 1;
	public static final int STATUS_LOGIN_SUCCESS = 2;
	public static final int STATUS_NO_TOKEN = 3;

	public String getUserName() {
		return mAccount.getUserName();
	}

	public String getUserPwd() {
		return mAccount.getUserPwd();
	}

	/**
	 * For example, status 1 or 2 yields the password grant with the user's name and encrypted
	 * password, while 0, 3 or any other value yields the client-credentials grant.
	 */
	public List<NameValuePair> getParam() {
		List<NameValuePair> param;
		switch (mStatus) {
		case CnkiToken.STATUS_LOGIN_SUCCESS:
		case CnkiToken.STATUS_LOGINING:
			param = getUserOauthTokenParam();
			break;
		case CnkiToken.STATUS_NO_LOGIN:
			param = getOauthTokenParam();
			break;
		default:
			param = getOauthTokenParam();
			break;
		}

		return param;
	}

	/**
	 * client_secret is the SHA-1 of the millisecond timestamp followed by the app secret, and sign
	 * carries that same timestamp so the receiver can recompute the hash. Each call takes a fresh
	 * timestamp.
	 */
	public List<NameValuePair> getOauthTokenParam() {
		List<NameValuePair> postList = new ArrayList<NameValuePair>();
		String sTimeStamp;

		sTimeStamp = String.valueOf(System.currentTimeMillis());
		postList.add(new BasicNameValuePair("grant_type", "client_credentials"));
		postList.add(new BasicNameValuePair("client_id", mAppKey));
		postList.add(new BasicNameValuePair("client_secret", GeneralUtil
				.SHA1(sTimeStamp + mAppSecret)));
		postList.add(new BasicNameValuePair("sign", sTimeStamp));

		return postList;
	}

	/**
	 * Signs the same way as getOauthTokenParam and adds the account's user name and encrypted
	 * password; it needs mAccount to have been set by startLogin.
	 */
	public List<NameValuePair> getUserOauthTokenParam() {
		List<NameValuePair> postList = new ArrayList<NameValuePair>();
		String sTimeStamp;

		sTimeStamp = String.valueOf(System.currentTimeMillis());
		postList.add(new BasicNameValuePair("grant_type", "password"));
		postList.add(new BasicNameValuePair("username", mAccount.getUserName()));
		postList.add(new BasicNameValuePair("password", mAccount
				.getUserPwdEncrypt()));
		postList.add(new BasicNameValuePair("client_id", mAppKey));
		postList.add(new BasicNameValuePair("client_secret", GeneralUtil
				.SHA1(sTimeStamp + mAppSecret)));
		postList.add(new BasicNameValuePair("sign", sTimeStamp));

		return postList;
	}

	/**
	 * Called on the login thread: onSuccess after a successful login, onFailure after the last
	 * failed attempt.
	 */
	public interface CnkiTokenCallback {

		public void onSuccess(String response);

		public void onFailure(String msg);

	}

	/**
	 * The constructor that is used decides which operation run() performs.
	 */
	public static class UserManagerThread extends Thread {
		private String mUserName;
		private String mPassword;
		private String mEMail;
		private int mMethod;
		private Handler mHandler = null;
		private int mMsgId;

		public static final int CHECK_USERNAME = 0;
		public static final int REGISTER_USER = 1;

		private static final String TAG = "UserManagerThread";

		UserManagerThread(Handler handler, int msgId, String userName,
				String password, String email) {
			mHandler = handler;
			mMsgId = msgId;
			mUserName = userName;
			mPassword = password;
			mEMail = email;
			mMethod = REGISTER_USER;
		}

		UserManagerThread(Handler handler, int msgId, String userName) {
			mHandler = handler;
			mMsgId = msgId;
			mUserName = userName;
			mMethod = CHECK_USERNAME;
		}

		/**
		 * Both branches post a message with what = msgId, arg1 = the result code and obj = the
		 * collected error text, which is empty when nothing was appended. With a null handler the
		 * result is dropped.
		 */
		public void run() {
			if (mMethod == CHECK_USERNAME) {
				StringBuffer info = new StringBuffer();
				Message m;
				int ret;

				ret = isUserNameExist(mUserName, info);
				if (mHandler != null) {
					m = mHandler.obtainMessage(mMsgId, ret, 0, info.toString());
					mHandler.sendMessage(m);
				}
			} else if (mMethod == REGISTER_USER) {
				StringBuffer info = new StringBuffer();
				Message m;
				int ret;

				ret = registerUserS(mUserName, mPassword, mEMail, info);
				if (mHandler != null) {
					m = mHandler.obtainMessage(mMsgId, ret, 0, info.toString());
					mHandler.sendMessage(m);
				}
			}
		}

		/**
		 * 检查 用户名是否已经存在
		 * 
		 * @param mainHandler
		 *            调用方需要自己定义Handler成员，用来处理后面的操作
		 * @param msgId
		 *            Handler消息的ID
		 * @param userName
		 *            要查询的用户名
		 * 
		 *            Handler消息的返回结果：arg1----1表示存在,0表示不存在，-1表示操作失败;obj为字符串，失败信息
		 */
		public static void checkUserNameExist(Handler mainHandler, int msgId,
				String userName) {

			UserManagerThread work;

			work = new UserManagerThread(mainHandler, msgId, userName);
			work.start();
		}

		/**
		 * 注册用户
		 * 
		 * @param mainHandler
		 *            调用方需要自己定义Handler成员，用来处理后面的操作
		 * @param msgId
		 *            Handler消息的ID
		 * @param userName
		 *            要注册的用户名
		 * @param password
		 *            密码
		 * @param email
		 *            邮箱
		 * 
		 *            Handler消息的返回结果：arg1----1表示注册成功,0表示注册失败; obj为字符串，包含失败信息
		 */
		public static void registerUser(Handler mainHandler, int msgId,
				String userName, String password, String email) {

			UserManagerThread work;

			work = new UserManagerThread(mainHandler, msgId, userName,
					password, email);
			work.start();
		}

		/**
		 * send request to check whether the user name exists
		 * 
		 * @param userName
		 * @param errorInfo
		 *            if error happen, add error info to the StringBuffer
		 * 
		 * @return 1--exists, 0--not exists, -1--error
		 */
		public int isUserNameExist(String userName, StringBuffer errorInfo) {
			// Starts at -1 so that a null response, a null parse result or a JSONException all
			// report an error.
			int result = -1;
			JSONObject request = new JSONObject();
			try {
				request.put("username", userName);
				Log.d(TAG, request.toString());

				JSONTokener jsonParser = SyncUtility.httpPost(
						"/users/chkusername", request.toString());
				if (jsonParser != null) {
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					if (jsonObj != null) {
						Log.d(TAG, jsonObj.toString());
						// A false result means the server reported a failure; its message is
						// appended and -1 is kept.
						if (jsonObj.getBoolean("result")) {
							result = jsonObj.getBoolean("existuser") ? 1 : 0;
						} else {// some error happen
							errorInfo.append(jsonObj.getString("message"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * send request for registeration
		 * 
		 * @param userName
		 * @param password
		 * @param email
		 * @param errorInfo
		 *            if error happen, add error info to the StringBuffer
		 * 
		 * @return 1--success, 0--fail or error
		 */
		public int registerUserS(String userName, String password,
				String email, StringBuffer errorInfo) {
			// Starts at 0 so that every failure path, including a JSONException, reports the user
			// as not registered.
			int result = 0;
			JSONObject request = new JSONObject();
			try {
				request.put("username", userName);
				request.put("password", password);
				request.put("email", email);

				JSONTokener jsonParser = SyncUtility.httpPost("/users/register",
						request.toString());
				if (jsonParser != null) {
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					if (jsonObj != null) {
						Log.d(TAG, jsonObj.toString());
						if (jsonObj.getBoolean("result")) {
							result = 1;
						} else {// some error happen
							errorInfo.append(jsonObj.getString("message"));
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

	}
}
