/*
 * Drives the second step of phone-number registration. The number passed in the "phone" extra is
 * shown and checked against the server, and only when it is free is a confirmation SMS requested
 * and a 60-second countdown started. Network calls go through CnkiToken and PersonPhoneNumber,
 * which report back to the shared MyHandler under the codes GETRESCODE, CHECK_USERNAME_MSG and
 * REGISTER_USER_MSG. On a successful register reply the credentials are stored on the shared
 * account and a login is started. Empty input fields are shaken to point at them.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.net.PersonPhoneNumber;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.fragment.PersonFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.CnkiToken;
import com.drarorel.android.server.ServerAddr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FastRegisterConfirmActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvPhoneNum, tvCountDown, tvUserProtocol;
	private ImageView ivCheckBox;
	private EditText etConfirmCode, etPassWord;
	private String phoneNum;
	/**
	 * Every asynchronous reply lands on this one handler, so its message codes must stay distinct;
	 * it is created in initData on the main thread before any request is made.
	 */
	private MyHandler mHandler;
	/**
	 * Stays null until the number is reported free and an SMS is requested, hence the null check
	 * in onDestroy.
	 */
	private MyCountDown myCountDown;

	private static final int GETRESCODE = 0;
	private static final int CHECK_USERNAME_MSG = 1;
	private static final int REGISTER_USER_MSG = 2;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_confirm);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops further ticks from posting into the views of a destroyed activity.
		if (myCountDown != null) {
			myCountDown.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		ImageView ivBack = (ImageView) findViewById(R.id.back);
		tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
		etConfirmCode = (EditText) findViewById(R.id.et_confirm_code);
		etPassWord = (EditText) findViewById(R.id.et_password);
		tvCountDown = (TextView) findViewById(R.id.tv_count_down);
		Button btnRegister = (Button) findViewById(R.id.btn_register);
		ivCheckBox = (ImageView) findViewById(R.id.iv_check_box);
		tvUserProtocol = (TextView) findViewById(R.id.user_protocol_txt);
		ivBack.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		tvUserProtocol.setOnClickListener(this);
		// Not cancelable, so the user cannot tap register again while a request is pending; only
		// the REGISTER_USER_MSG reply dismisses it.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(R.string.registering));
	}

	private void initData() {
		phoneNum = getIntent().getStringExtra("phone");
		tvPhoneNum.setText(phoneNum);
		mHandler = new MyHandler();
		// Must run after mHandler and phoneNum are set, because the check sends its reply to
		// mHandler for that number.
		judgePhoneNumExist();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_register:
			register();
			break;
		case R.id.user_protocol_txt:
			try {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(ServerAddr.LICENSE_AGREEMENT));
				// The catch covers the case where no app can handle the VIEW intent, which is
				// reported to the user as a missing browser.
				startActivityForResult(intent, 1);
			} catch (Exception e) {
				Log.e("Exception", e.toString());
				CommonUtils.show(mContext,
						getString(R.string.text_browser_not_installed));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * judge the phone number if or not exist in mobile cnki;
	 */
	private void judgePhoneNumExist() {
		if (GeneralUtil.isNetworkConnected(getApplicationContext())) {
			CnkiToken.UserManagerThread.checkUserNameExist(mHandler,
					CHECK_USERNAME_MSG, phoneNum);
		} else {
			CommonUtils.show(
					getApplicationContext(),
					getString(R.string.text_please_open_network_connnect) + ","
							+ getString(R.string.text_retry_later));
		}
	}

	/**
	 * Checks the code before the password, so when both are empty only the code field shakes and
	 * only its message is shown.
	 */
	private void register() {
		String confirmCode = String.valueOf(etConfirmCode.getText());
		String password = String.valueOf(etPassWord.getText());
		if (TextUtils.isEmpty(confirmCode)) {
			setShakeAnimation(etConfirmCode);
			CommonUtils.show(mContext, getString(R.string.text_identify_empty));
		} else if (TextUtils.isEmpty(password)) {
			setShakeAnimation(etPassWord);
			CommonUtils.show(mContext, getString(R.string.text_password_empty));
		} else {
			if (GeneralUtil.isNetworkConnected(mContext)) {
				mProgressDialog.show();
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("phonenum", phoneNum);
				args.put("handler", mHandler);
				// The reply comes back to MyHandler with this what value and is handled by the
				// REGISTER_USER_MSG case.
				args.put("what", REGISTER_USER_MSG);
				args.put("code", confirmCode);
				args.put("password", password);
				PersonPhoneNumber.getData(args, PersonPhoneNumber.REGISTE);
			} else {
				CommonUtils.show(
						getApplicationContext(),
						getString(R.string.text_please_open_network_connnect)
								+ "," + getString(R.string.text_retry_later));
			}
		}
	}

	private void getConfirmSMS() {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("phonenum", phoneNum);
		args.put("handler", mHandler);
		args.put("what", GETRESCODE);
		PersonPhoneNumber.getData(args, PersonPhoneNumber.GETRESCODE);
		// 60000 ms in total with a tick every 1000 ms, so the label counts down from about 60 to
		// 1.
		myCountDown = new MyCountDown(60000, 1000);
		myCountDown.start();
	}

	private class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A reply that cannot be parsed leaves res false, so it shows the same failure toast
			// as an explicit result of false.
			case GETRESCODE:
				if (msg.obj != null) {
					JSONTokener jsontoken = (JSONTokener) msg.obj;
					boolean res = false;
					try {
						Object obj = jsontoken.nextValue();
						res = ((JSONObject) obj).getBoolean("result");
						MyLog.d(TAG, "phone " + obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (!res) {
						CommonUtils.show(mContext,
								R.string.text_getidentify_failed);
					}
				}
				break;
			case CHECK_USERNAME_MSG:
				// arg1 of 1 means the number is taken: the countdown label is hidden and no SMS is
				// sent. A value of 0 requests the SMS, and any other value reports a failed check
				// together with the reply text.
				if (msg.arg1 == 1) {
					CommonUtils
							.show(getApplicationContext(),
									getString(R.string.text_username_exist)
											+ msg.obj.toString());
					tvCountDown.setVisibility(View.INVISIBLE);
				} else if (msg.arg1 == 0) {
					getConfirmSMS();
				} else {
					CommonUtils.show(getApplicationContext(), getString(
							R.string.text_check_username_failed)
							+ msg.obj.toString());
				}
				break;
			case REGISTER_USER_MSG:
				mProgressDialog.dismiss();
				if (msg.obj != null) {
					// If parsing throws, result stays false and the toast shows the parse error.
					boolean result = false;
					String message = "";
					JSONTokener jsonToken = (JSONTokener) msg.obj;
					JSONObject jsonObject;
					try {
						jsonObject = (JSONObject) jsonToken.nextValue();
						result = jsonObject.getBoolean("result");
						message = jsonObject.getString("message");
					} catch (Exception e) {
						Log.e(TAG, "register reply", e);
						message = e.toString();
					}
					if (result) {
						MainActivity.getMyCnkiAccount().setUserName(phoneNum);
						MainActivity.getMyCnkiAccount().setPhoneNum(phoneNum);
						// The password is read back from the field rather than taken from the
						// value that was sent, so an edit made after tapping register is what gets
						// stored.
						MainActivity.getMyCnkiAccount().setUserPwd(
								String.valueOf(etPassWord.getText()));
						PersonFragment.startLogin(null,
								PersonFragment.loginBackMsg, null);
						// The person view is opened only when isActivity() returns false.
						if (!CnkiApplication.getInstance().isActivity()) {
							gotoPersonView();
						}
					} else {
						CommonUtils.show(getApplicationContext(), message);
					}
				}
			default:
				break;
			}
		}
	}

	/**
	 * At expiry the label is hidden and no other code is sent; confirming the number again on the
	 * screen before asks for a new one.
	 */
	private class MyCountDown extends CountDownTimer {
		public MyCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Copied into a final local so the posted Runnable can read it; for example 59500 ms
			// displays as 59, because the division truncates.
			final long millis = millisUntilFinished;
			tvCountDown.post(new Runnable() {
				@Override
				public void run() {
					tvCountDown.setVisibility(View.VISIBLE);
					tvCountDown.setText(String.format(
							getString(R.string.resend), millis / 1000));
				}
			});
		}

		@Override
		public void onFinish() {
			tvCountDown.post(new Runnable() {
				@Override
				public void run() {
					tvCountDown.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	private void gotoPersonView() {
		// Reset to -1 before relaunching, so MainActivity relies on the "figure" extra to pick the
		// person view.
		MainActivity.getInstance().setTargetViewIndex(-1);
		Intent intent = new Intent(this, MainActivity.class);
		// REORDER_TO_FRONT brings an existing MainActivity instance forward instead of stacking a
		// new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("figure", MainActivity.VIEW_PERSON);
		startActivity(intent);
	}

	/**
	 * 左右晃动
	 * 
	 * @param counts
	 *            500毫秒内晃动多少下
	 * @return 晃动动画
	 */
	public static Animation shakeAnimation(int counts) {
		// Shifts the view up to 10 px along x only. CycleInterpolator outputs a sine between -1
		// and 1, so the field moves between -10 and +10 px and ends back at its start.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(500);
		return translateAnimation;
	}

	public void setShakeAnimation(EditText e) {
		// Five cycles over the 500 ms duration give one full back-and-forth every 100 ms.
		Animation shakeAnimation = FastRegisterConfirmActivity
				.shakeAnimation(5);
		e.startAnimation(shakeAnimation);
	}

}
