/*
 * Holds the login state and profile of the current user in one lazily created shared instance, and
 * derives per-user storage folders from the user name. Login checks read mLoginMode and mStatus,
 * which callers set. isLoginWithPrompt also offers to open LoginActivity when the status is not
 * logged in. The user folder is named by hashing the name under UserData.getRootDir(), and the
 * Documents and Library folders are created below it on demand. Encrypt and Decrypt are a matching
 * pair of repeating-key XOR transforms wrapped in Base64, and getUserPwdEncrypt applies Encrypt to
 * the password with ENCRYPT_KEY.
 */
package com.drarorel.android.cnkimobile.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.File;

/**
 * 用户信息处理
 * 
 */
public class MyCnkiAccount {

	// 手机号码
	public static final String PHONENUM = "PhoneNum";
	// 用户名
	public static final String USER_NAME = "UserName";
	public static final String THIRD_USER_ID = "ThirdUserId";
	public static final String THIRD_NAME = "ThirdName";
	// 用户密码
	public static final String USER_PWD = "";
	// 是否自动登录
	public static final String IS_AUTO_LOGIN = "AutoLogin";
	// 根目录
	public static final String ROOT_DIR = "RootDir";
	public static final String HEAD_URL = "HeadUrl";
	// 加密密钥
	public static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY_PLACEHOLDER";

	/**
	 * Log tag taken from the runtime class name, used by setLoginMode.
	 */
	private String TAG = this.getClass().getSimpleName();
	// 登录方式
	/**
	 * 手动登录
	 */
	public static final int MANUAL_LOGIN = 0;

	/**
	 * 自动登录
	 */
	public static final int AUTO_LOGIN = 1;

	/**
	 * Holds either MANUAL_LOGIN or AUTO_LOGIN; only AUTO_LOGIN is tested, so any other value
	 * behaves as manual.
	 */
	private int mLoginMode = MANUAL_LOGIN;// 登录方式
	/**
	 * Set from outside; this class treats 0 as not logged in and 2 as logged in, and gives no
	 * other value a meaning.
	 */
	private int mStatus = 0; // 登录状态

	private MyCnkiAccount() {

	}

	/**
	 * Holder idiom: the JVM initializes Inner, and so builds instance, on the first getInstance
	 * call, and class initialization runs only once.
	 */
	private static class Inner {
		private static final MyCnkiAccount instance = new MyCnkiAccount();
	}

	public static MyCnkiAccount getInstance() {
		return Inner.instance;
	}

	/**
	 * 设置登录模式
	 * 
	 * @param mode
	 */
	public void setLoginMode(int mode) {
		mLoginMode = mode;
		MyLog.v(TAG, "setLoginMode = " + mode);
	}

	/**
	 * 判断是否是自动登录模式
	 * 
	 * @return
	 */
	public boolean isAutoLogin() {
		return AUTO_LOGIN == mLoginMode;
	}

	/**
	 * True only when auto-login is chosen, a user name is known and the status is still 0, so a
	 * remembered user exists but is not logged in.
	 */
	public boolean isOutLine() {
		if (isAutoLogin() && mStatus == 0 && !TextUtils.isEmpty(mName)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasUserInfo() {
		// A null or empty name means no stored user, the same test isOutLine makes with
		// TextUtils.isEmpty.
		if (mName != null && !mName.isEmpty()) {
			return true;
		}
		return false;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public int getStatus() {
		return mStatus;
	}

	/**
	 * 判断是否已登录
	 * 
	 * @return
	 */
	public boolean isLogin() {
		return 2 == mStatus;
	}
	
	
	/**
	 * 判断是否已登录
	 *
	 * @return
	 */
	public boolean isLogin1() {
		// Unlike isLogin, auto-login mode alone gives true, even while mStatus is still 0.
		return (2 == mStatus)||isAutoLogin();
	}
	

	/**
	 * 判断是否未登录
	 * @return
	 */
	@Deprecated
	public boolean isNoLogin() {
		return 0 == mStatus;
	}

	/**
	 * 判断是否未登录, 如未登录，显示提示登录提示框
	 * 
	 * @return
	 */
	private Context mContext1;

	/**
	 * Returns at once without waiting for the dialog, so it is false for every status except 2,
	 * whichever button is pressed. The context must be an Activity because it is cast before the
	 * null and finishing checks, and no dialog is shown for a finishing Activity.
	 */
	public boolean isLoginWithPrompt(Context context) {
		if (2 == mStatus) {
			return true;
		} else {
			// Kept in a field so the right-button listener can start LoginActivity from it; each
			// call that reaches this branch overwrites it.
			mContext1 = context;
			Activity aty = (Activity) context;
			if (null != aty && !aty.isFinishing()) {
				CommonUtils.showAlterDialog(
						context,
						"",
						context.getString(R.string.text_login_prompt),
						context.getString(R.string.alert_dialog_cancel),
						context.getString(R.string.text_login_now),
						new CommonUtils.DialogListener() {

							@Override
							public void leftClick(View v) {

							}

							@Override
							public void rightClick(View v) {
								Intent it = new Intent(mContext1,
										LoginActivity.class);
								// REORDER_TO_FRONT brings an existing LoginActivity in the task to
								// the front instead of stacking a second one.
								it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								mContext1.startActivity(it);
							}
						});
			}

			return false;
		}
	}

	// 以下为用户信息相关
	private String mName; // 用户名
	private String mPwd; // 密码
	private String mPhoneNum; // 手机
	private String mRealName;// 姓名
	private String mDistinction;// 头衔
	private String mAddress;// 地址
	private String mTelephone; // 座机
	private String mWrokPlace; // 工作单位
	private String mResearchField; // 研究领域
	private String mResearchArea; // 研究角度
	private String mBirthday;// 出生日期
	private String mEmail; // 邮箱
	private String mMajor; // 专业
	private String mUnitName;// 工作单位

	public void setUserName(String name) {
		mName = name;
	}

	public String getUserName() {
		return mName;
	}

	public void setUserPwd(String pwd) {
		mPwd = pwd;
	}

	public String getUserPwd() {
		return mPwd;
	}

	public void setPhoneNum(String num) {
		mPhoneNum = num;
	}

	public String getPhoneNum() {
		return mPhoneNum;
	}

	/**
	 * 设置姓名
	 * 
	 * @param s
	 */
	public void setRealName(String s) {
		mRealName = s;
	}

	/**
	 * 获取姓名
	 * 
	 * @return
	 */
	public String getRealName() {
		return mRealName;
	}

	/**
	 * 设置头衔
	 * 
	 * @param s
	 */
	public void setDistinction(String s) {
		mDistinction = s;
	}

	/**
	 * 获取头衔
	 * 
	 * @return
	 */
	public String getDistinction() {
		return mDistinction;
	}

	/**
	 * 设置地址
	 * 
	 * @param s
	 */
	public void setAddress(String s) {
		mAddress = s;
	}

	/**
	 * 获取地址
	 * 
	 * @return
	 */
	public String getAddress() {
		return mAddress;
	}

	/**
	 * 设置座机
	 * 
	 * @param s
	 */
	public void setTelephone(String s) {
		mTelephone = s;
	}

	/**
	 * 获取座机
	 * 
	 * @return
	 */
	public String getTelephone() {
		return mTelephone;
	}

	/**
	 * 设置工作单位
	 * 
	 * @param s
	 */
	public void setWorkPlace(String s) {
		mWrokPlace = s;
	}

	/**
	 * 设置研究领域
	 * 
	 * @param s
	 */
	public void setResearchField(String s) {
		mResearchField = s;
	}

	/**
	 * 获取研究领域
	 * 
	 * @return
	 */
	public String getResearchField() {
		return mResearchField;
	}

	/**
	 * 设置研究方向
	 * 
	 * @param s
	 */
	public void setResearchArea(String s) {
		mResearchArea = s;
	}

	/**
	 * 获取研究方向
	 * 
	 * @return
	 */
	public String getResearchArea() {
		return mResearchArea;
	}

	/**
	 * 设置生日
	 * 
	 * @param s
	 */
	public void setBirthday(String s) {
		mBirthday = s;
	}

	/**
	 * 获取生日
	 * 
	 * @return
	 */
	public String getBirthday() {
		return mBirthday;
	}

	/**
	 * 设置邮箱
	 * 
	 * @param s
	 */
	public void setEmail(String s) {
		mEmail = s;
	}

	/**
	 * 获取邮箱
	 * 
	 * @return
	 */
	public String getEmail() {
		return mEmail;
	}

	/**
	 * 设置专业
	 * 
	 * @param s
	 */
	public void setMajor(String s) {
		mMajor = s;
	}

	/**
	 * 获取专业
	 * 
	 * @return
	 */
	public String getMajor() {
		return mMajor;
	}

	/**
	 * 设置工作单位
	 * 
	 * @param s
	 */
	public void setUnitName(String s) {
		mUnitName = s;
	}

	/**
	 * 获取工作单位
	 * 
	 * @return
	 */
	public String getUnitName() {
		return mUnitName;
	}

	/**
	 * 获得加密的密码
	 * 
	 * @return
	 */
	public String getUserPwdEncrypt() {
		// Throws NullPointerException if no password has been set, since Encrypt calls getBytes on
		// it.
		return Encrypt(mPwd, ENCRYPT_KEY);
	}

	/**
	 * A null name returns the root directory itself. Any other name, even an empty one, maps to a
	 * subfolder named by GeneralUtil.CalcMd5 of the name, so the same name always reaches the same
	 * folder.
	 */
	public String getUserDir() {
		String strDir;
		if (mName == null) {
			strDir = UserData.getRootDir();
		} else {
			File userDir = new File(UserData.getRootDir(),
					GeneralUtil.CalcMd5(mName));
			if (!userDir.exists()) {
				userDir.mkdirs();
			}
			strDir = userDir.getAbsolutePath();
		}

		return strDir;
	}

	/**
	 * 设置头像URL
	 * 
	 * @param url
	 */
	private String headUrl;

	public void setHeadUrl(String url) {
		headUrl = url;
	}

	public String getHeadUrl() {
		return headUrl;
	}
	
	/// 第三方登陆

	private boolean isThirdLogin;

	/// 设置是否是第方式方式登陆
	public void setIsThirdLogin(boolean b){
		isThirdLogin = b;
	}
	
	/// 获取是否是第三方方式登陆
	public boolean getIsThirdLogin(){
		return isThirdLogin;
	}

	/**
	 * Each of these three folders sits under getUserDir, so calling one also creates the user
	 * folder. Nested paths such as Library/Profile are made by a single mkdirs call.
	 */
	public String getUserDocumentsDir() {
		File dir = new File(getUserDir(), "Documents");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	public String getUserProfileDir() {
		File dir = new File(getUserDir(), "Library/Profile");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	public String getUserBookProfileDir() {
		File dir = new File(getUserDir(), "Library/BookProfile");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 加密字符串
	 * 
	 * @param bstrPassword
	 * @param Random
	 * @return
	 */
	public static String Encrypt(String bstrPassword, String Random) {
		// Bytes come from the platform default charset, so Decrypt must run with the same charset
		// to rebuild the text.
		byte[] pbSrc = bstrPassword.getBytes();
		byte[] pbKey = Random.getBytes();
		int n = pbSrc.length;
		int nKeyLen = pbKey.length;
		byte[] pDest = new byte[n];
		for (int i = 0; i < n; i++) {
			// The key repeats: with a 4-byte key, source byte 5 is XORed with key byte 5 % 4 = 1,
			// and the output has exactly as many bytes as the input.
			int j = ((i) % nKeyLen);
			pDest[i] = (byte) (pbSrc[i] ^ pbKey[j]);
		}

		// Base64.DEFAULT breaks long output into lines, which Base64.decode in Decrypt accepts.
		return Base64.encodeToString(pDest, Base64.DEFAULT);
	}

	/**
	 * Applies the same XOR as Encrypt after Base64 decoding. XOR with the same key byte twice
	 * restores the original byte, so Decrypt(Encrypt(s, k), k) gives back s when both calls use
	 * the same key and charset.
	 */
	public static String Decrypt(String bstrEncrptPassword, String sKey) {
		byte[] pbSrc = Base64.decode(bstrEncrptPassword, Base64.DEFAULT);
		byte[] pbKey = sKey.getBytes();
		int nKeyLen = pbKey.length;
		int n = pbSrc.length;
		byte[] pDest = new byte[n];

		for (int i = 0; i < n; i++) {
			int j = ((i) % nKeyLen);
			pDest[i] = (byte) (pbSrc[i] ^ pbKey[j]);
		}

		return new String(pDest);
	}
}
