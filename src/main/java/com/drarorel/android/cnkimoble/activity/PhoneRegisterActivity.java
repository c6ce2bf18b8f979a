/*
 * Completes phone-number registration for a user who arrived from a third-party login; the phone
 * number, third-party id, name and avatar URL come in as intent extras. Tapping the code button
 * asks PersonPhoneNumber for a verification code and locks the button for 60 s. Tapping register
 * validates the password and code, then sends a registration request. Replies come back to
 * MyHandler, routed by the what value placed in each request map. A successful registration starts
 * ThirdPartLogin, whose reply reaches handleThirdLogin; that handler loads the avatar when a URL
 * exists, then returns to MainActivity's home view and finishes.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.ThirdLoginEvent;
import com.drarorel.android.cnkimobile.person.ThirdPartLogin;
import com.drarorel.android.cnkimobile.person.net.PersonPhoneNumber;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.MyLog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These are the what values MyHandler switches on. Each request map carries one so that its
	 * reply reaches the matching case.
	 */
	private static final int GETRESCODE = 0;// 获取验证码
	private static final int CHECK_USERNAME_MSG = 1;
	private static final int REGISTER_USER_MSG = 2;
	private TextView getIdentifyCode;

	private ImageView back;

	private MyHandler mHandler;
	private ProgressDialog mProgressDialog;
	private EditText identifyCode;

	private TextView tv_phone;

	private EditText password;
	private TextView register;
	private String phoneNum;

	private MyCountDown myCountDown;

	private boolean mPhoneNumOK = false;
	/**
	 * Avatar URL from the intent. When it is null or empty, handleThirdLogin skips image loading
	 * and goes home at once.
	 */
	private String headurl;
	private String thirdname;
	private String thirduserid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_phone_register);
		initView();
		initData();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		identifyCode = (EditText) findViewById(R.id.phone_identify);
		getIdentifyCode = (TextView)findViewById(R.id.phone_getidentify_code);
		password = (EditText)findViewById(R.id.phone_password);
		register = (TextView)findViewById(R.id.register);
		back.setOnClickListener(this);
		getIdentifyCode.setOnClickListener(this);
		register.setOnClickListener(this);
		enableIdentifyBtn(true);
		// The dialog is not cancelable, so the user cannot dismiss it; only the REGISTER_USER_MSG
		// reply dismisses it.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(R.string.registering));
	}

	/**
	 * Must run after initView, because it writes the phone number into tv_phone, which initView
	 * looks up.
	 */
	private void initData() {
		mHandler = new MyHandler();
		Intent intent = getIntent();
		thirduserid = intent.getStringExtra("thirduserid");
		thirdname = intent.getStringExtra("thirdname");
		headurl=intent.getStringExtra("headurl");
		phoneNum = intent.getStringExtra("phoneNum");
		tv_phone.setText(phoneNum);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.phone_getidentify_code:
				// The handler and what travel with the number so that the reply is delivered to
				// MyHandler's GETRESCODE case.
				Map<String,Object> params = new HashMap<String, Object>();
				params.put("phonenum", phoneNum);
				params.put("handler", mHandler);
				params.put("what", GETRESCODE);
				// The button stays locked for 60 s with 1 s ticks, however the request turns out.
				// MyCountDown.onFinish unlocks it.
				PersonPhoneNumber.getData(params, PersonPhoneNumber.GETRESCODE);
				enableIdentifyBtn(false);
				myCountDown = new MyCountDown(60*1000,1*1000);
				myCountDown.start();
				break;

			case R.id.register:
				// Each check shows its own toast and shakes its field on failure.
				// checkIdentifyCode runs only once the password passes.
				if (checkPassword()) {
					if (checkIdentifyCode()) {
						view.setEnabled(true);
						// Without a network no request is made and no progress dialog appears;
						// only a toast asks the user to retry later.
						if (GeneralUtil.isNetworkConnected(mContext)) {
							mProgressDialog.show();
							Map<String, Object> params2 = new HashMap<String, Object>();
							params2.put("phonenum", phoneNum);
							params2.put("handler", mHandler);
							params2.put("what", REGISTER_USER_MSG);
							params2.put("code",identifyCode.getText().toString());
							params2.put("password",password.getText().toString());
							// The button stays disabled until the REGISTER_USER_MSG reply
							// re-enables it, so a second tap cannot send twice.
							PersonPhoneNumber.getData(params2, PersonPhoneNumber.REGISTE);
							view.setEnabled(false);

						} else {

							Toast.makeText(
									mContext,
									getString(R.string.text_please_open_network_connnect)
											+ ","
											+ getString(R.string.text_retry_later),
									Toast.LENGTH_SHORT).show();
							view.setEnabled(true);
						}
					}
				}
				break;
		}
	}

	/**
	 * Created in onCreate, so it runs on the main thread's looper and may touch views directly.
	 * msg.obj carries a JSONTokener holding the server reply.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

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
						// A parse error and a reply with result false both leave res false and
						// show the failure toast; a null obj shows nothing.
						if (!res) {
							Toast.makeText(mContext,
									R.string.text_getidentify_failed,
									Toast.LENGTH_SHORT).show();
						}
					}
					break;

				case CHECK_USERNAME_MSG:
					// arg1 is 1 when the name exists and 0 when it is free; any other value means
					// the check failed. Both toasts append msg.obj to their text.
					if (msg.arg1 == 1)
						Toast.makeText(
								mContext,
								getString(R.string.text_username_exist)
										+ msg.obj.toString(),
								Toast.LENGTH_SHORT).show();
					else if (msg.arg1 == 0)
						mPhoneNumOK = true;
					else
						Toast.makeText(
								mContext,
								getString(R.string.text_check_username_failed)
										+ msg.obj.toString(),
								Toast.LENGTH_SHORT).show();
					break;
				case REGISTER_USER_MSG:

					// The dialog and button are restored before anything else, so a null or failed
					// reply still lets the user try again.
					mProgressDialog.dismiss();
					register.setEnabled(true);
					register.setTextColor(Color.WHITE);
					if(msg.obj == null) {
						CommonUtils.show(mContext, "jsonToken" + getString(R.string.isNull));
						return;
					}
					// Parse failures are swallowed and whatever was read before the exception is
					// kept. A reply with result true but no message still logs in, while one
					// without result shows an empty toast.
					boolean result = false;
					String message = "";
					JSONTokener jsonToken = (JSONTokener)msg.obj;
					try {
						JSONObject jsonObject = (JSONObject)(jsonToken.nextValue());
						result = jsonObject.getBoolean("result");
						message = jsonObject.getString("message");
					} catch (Exception e) {
					}
					if (result) {
						// Logs the new account in with the third-party id and name from the
						// intent; the reply goes to handleThirdLogin.
						ThirdPartLogin.ThirdAccountLogin(handleThirdLogin, thirduserid, thirdname);
					} else {
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}

	}

	/**
	 * Handles two kinds of message: the ThirdAccountLogin reply, and any message with another or
	 * missing method, such as those from the imageLoad call, which is given this same handler. The
	 * latter is acted on only through its bitmap flag.
	 */
	private Handler handleThirdLogin = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String method = msg.getData().getString("method");
			boolean success = msg.getData().getBoolean("success",false);
			boolean bitmap=msg.getData().getBoolean("bitmap");
			// A missing method becomes an empty string so equals can be called on it; such a
			// message then falls to the else branch.
			if (method == null) {
				method = "";
			}
			if (method.equals("ThirdAccountLogin")) {
				if (success) {

					// Copies the user name from the sync utility into the shared account before
					// any navigation.
					MainActivity.getMyCnkiAccount().setUserName(MainActivity.GetSyncUtility().getUserName());

					// Without an avatar the event is posted and the screen closes now. With one,
					// the screen waits until a message with bitmap true arrives.
					if(headurl!=null&&!headurl.isEmpty()){
						ImageLoad imageLoad = ImageLoad.newInstance(mContext);
						imageLoad.loadImage(handleThirdLogin,headurl);
					} else {
						EventBus.getDefault().post(new ThirdLoginEvent(true,2));
						gotoHomeView();
						finish();
					}

				}
			} else {
				// A message whose bitmap flag is false or absent does nothing, so the screen stays
				// open.
				if(bitmap){
					EventBus.getDefault().post(new ThirdLoginEvent(true,2));
					gotoHomeView();
					finish();
				}
			}
		}
	};

	private boolean checkPassword() {
		boolean bRet = true;
		String mPwd = String.valueOf(password.getText());
		// Both checks always run. A short password with a symbol, such as "ab#", shows two toasts
		// before the field shakes once.
		if (mPwd.length() < 6 || mPwd.length() > 20) {
			Toast.makeText(mContext, getString(R.string.text_check_password_failed2), Toast.LENGTH_SHORT).show();
			bRet = false;
		}
		if (!mPwd.matches("^[0-9a-zA-Z_]{1,}$")){
			Toast.makeText(mContext, getString(R.string.text_check_password_failed3), Toast.LENGTH_SHORT).show();
			bRet = false;
		}
		if (!bRet) {
			setShakeAnimation(password);
		}
		return bRet;
	}

	private boolean checkIdentifyCode() {
		boolean bRet = true;
		String code = String.valueOf(identifyCode.getText());
		if (code == null || code.isEmpty()) {
			CommonUtils.show(mContext, getString(R.string.text_identify_empty));
			bRet = false;
		} else if (!code.matches("^[0-9]+(\\.[0-9]*)?$")) {
			CommonUtils.show(mContext, getString(R.string.illegal_identify_code));
			bRet = false;
		};

		if (!bRet) {
			setShakeAnimation(identifyCode);
		}
		return bRet;
	}

	/**
	 * 跳转到主界面
	 */
	private void gotoHomeView() {
		// The target index is set on the live MainActivity instance before the intent is sent.
		// REORDER_TO_FRONT brings an existing MainActivity forward rather than starting a fresh
		// one, and the figure extra asks for VIEW_HOME.
		MainActivity instance = MainActivity.getInstance();
		instance.setTargetViewIndex(-1);
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("figure", MainActivity.VIEW_HOME);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from posting to getIdentifyCode after the activity is
		// gone.
		if (myCountDown != null) {
			myCountDown.cancel();
		}
		super.onDestroy();
	}

	private void enableIdentifyBtn(boolean flag) {
		getIdentifyCode.setClickable(flag);
		// Enabled shows a blue background and disabled a grey shape. Only clickability changes;
		// the view itself stays enabled.
		getIdentifyCode.setBackgroundResource(flag ? R.color.common_blue :R.drawable.edittext_shape_grey);
	}

	/**
	 * 创建摇晃动画的Animation
	 */
	public static Animation shakeAnimation(int counts) {
		// Swings the view between -10 and 10 px on x, with counts full cycles in 500 ms; the 5
		// used by setShakeAnimation gives one cycle every 100 ms.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(500);
		return translateAnimation;
	}
	/**
	 * 添加摇晃动画
	*/
	public void setShakeAnimation(EditText e) {
		e.startAnimation(shakeAnimation(5));
	}

	private class MyCountDown extends CountDownTimer {

		public MyCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(final long millisUntilFinished) {
			// Posting to the view keeps the text update on its UI thread. The label shows whole
			// seconds left, e.g. 45300 ms shows 45.
			getIdentifyCode.post(new Runnable() {
				@Override
				public void run() {
					getIdentifyCode.setText(String.format(getString(R.string.resend),millisUntilFinished/1000));
				}
			});
		}

		@Override
		public void onFinish() {
			// When the 60 s run ends, resets the label and makes the code button clickable again.
			getIdentifyCode.post(new Runnable() {
				@Override
				public void run() {
					getIdentifyCode.setText(getString(R.string.text_getidentify));
					enableIdentifyBtn(true);
				}
			});

		}
	}
}
