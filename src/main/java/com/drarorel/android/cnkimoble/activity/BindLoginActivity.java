/*
 * Binds a third-party social account, whose id and platform name arrive as Intent extras, to an
 * account the user signs into with a username and password. Pressing login validates the input,
 * shows a blocking progress dialog and runs a password login on a background thread. That thread
 * reports to `handler` on the UI thread, which starts the bind call. The bind reply, handled by
 * `handleThirdLogin`, chains a login through the third-party account, and success opens the home
 * view. The username and password fields carry the entered values from `login()` to the bind call.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.drarorel.android.cnkimobile.event.ThirdLoginEvent;
import com.drarorel.android.cnkimobile.person.ThirdPartLogin;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import de.greenrobot.event.EventBus;

public class BindLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText etAccount;
    private EditText etPassword;
    private ProgressDialog progressDialog;
    /**
     * Set in `login()` and read again in `handler` when the bind call starts, so the bind uses the
     * same values that passed validation.
     */
    private String username;
    private String password;
    private Button login;
    private TextView bindTip;
    /**
     * Read from the launching Intent in `initData()`; passed to both the bind and the third-party
     * login calls, and `thirdname` also chooses the platform label.
     */
    private String thirdname;
    private String thirduserid;
    private String headurl;
    //clienttype 是标志本次登录的哪个平台，这里指安卓手机；
    private String clienttype = "android";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_login);
        initView();
        initData();


    }


    private void initView() {
        // Not cancelable, so it stays up until a login failure, a bind failure or the
        // `ThirdAccountLogin` reply dismisses it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.binding));
        bindTip = (TextView) findViewById(R.id.tv_bind_tip);
        etAccount = (EditText) findViewById(R.id.et_account);
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // The password field starts non-focusable, so typing an account makes it focusable by
            // touch, and clearing the account makes it unfocusable again.
            @Override
            public void afterTextChanged(Editable editable) {
                //当账号输入框里面的内容为空时，设置密码框不能获取焦点；
                if (editable.length() > 0) {
                    etPassword.setFocusableInTouchMode(true);

                } else {
                    etPassword.setFocusableInTouchMode(false);
                }
            }
        });
        etPassword = (EditText) findViewById(R.id.et_password);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //密码不为空时登录按钮才可点击。
                isClickable(!TextUtils.isEmpty(editable));
            }
        });
        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView acClear = (ImageView) findViewById(R.id.iv_account_clear);
        ImageView pwClear = (ImageView) findViewById(R.id.iv_password_clear);
        acClear.setOnClickListener(this);
        pwClear.setOnClickListener(this);
        login = (Button) findViewById(R.id.phone_logon);
        // Must come after `login` is assigned on the line above, because `isClickable` calls a
        // method on that button.
        isClickable(false);
        //最开始的时候密码框不允许获取焦点；
        etPassword.setFocusable(false);
        //给EditText设置点击监听事件，输入框可以被点击；
        etPassword.setOnClickListener(this);
        back.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    private void initData(){
        Intent intent=getIntent();
        thirduserid=intent.getStringExtra("thirduserid");
        thirdname=intent.getStringExtra("thirdname");
        headurl=intent.getStringExtra("headurl");
        // Relies on `bindTip` already being found, so `initView()` must run before `initData()`.
        judgePlatform(thirdname);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_account_clear:
                etAccount.setText("");
                break;
            case R.id.et_password:
                // Only warns and shakes the account field; the password field's focus still
                // depends on the account watcher.
                username = String.valueOf(etAccount.getText());
                if (TextUtils.isEmpty(username)) {
                    CommonUtils.show(this, getString(R.string.text_username_cannot_empty));
                    etAccount.requestFocus();
                    setShakeAnimation(etAccount);
                }
                break;
            case R.id.iv_password_clear:
                etPassword.setText("");
                break;
            case R.id.phone_logon:
                login();
                break;
        }
    }

    //设置登录按钮是否可以点击
    private void isClickable(boolean flag) {
        login.setEnabled(flag);
    }


    //账号密码登录，连接网络，调用登录的接口；
    private void login() {
        username = String.valueOf(etAccount.getText());
        password = etPassword.getText().toString();
        // Empty fields stop the attempt before any dialog or thread starts.
        if (username == null || username.isEmpty()) {
            CommonUtils.show(this, getString(R.string.text_username_cannot_empty));
            return;
        }
        if (password == null || password.isEmpty()) {
            CommonUtils.show(this, getString(R.string.cnki_cardpwd_cannot_be_empty));
            return;
        }

        // Without a network, only a message is shown and the dialog is never opened.
        if (!GeneralUtil.isNetworkConnected(mContext)) {
            CommonUtils.show(mContext, getString(R.string.text_please_open_network_connnect) +
                    "," + getString(R.string.text_retry_later));
        } else {
            // The dialog is shown before the thread starts, so it covers the whole login, bind and
            // third-party login chain.
            progressDialog.show();
            //请求登录的接口，
            testLogin(handler, username, password);


        }
    }

    /**
     * Created while the activity is constructed on the main thread, so `handleMessage` runs on the
     * UI thread. A `what` of 0 means the password login succeeded, and any other value is treated
     * as failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //执行绑定；
                ThirdPartLogin.ThirdBind(handleThirdLogin, thirduserid, thirdname, username, password, clienttype);

            } else {
                progressDialog.dismiss();
                CommonUtils.show(mContext, getString(R.string.text_login_error_1003));

            }


        }
    };

    //判断本次登录的哪个平台；
    private void judgePlatform(String str) {
        // Any unmatched name, including null, leaves an empty label; for example "qq" gives "QQ",
        // while "sina" and "weixin" use string resources.
        String platform = "";
        if ("qq".equals(str)) {
            platform = "QQ";
        } else if ("sina".equals(str)) {
            platform = getString(R.string.sina_micro_blog);
        } else if ("weixin".equals(str)) {
            platform = getString(R.string.wechat);
        }
        // The platform label fills the placeholder in the `after_bind` format string.
        bindTip.setText(String.format(getString(R.string.after_bind), platform));

    }

    //使用知网账号密码登录知网账号，
    private void testLogin(final Handler handler, final String username, final String password) {
        // The blocking network login runs off the UI thread, and its result comes back only as
        // message 0 or 1.
        new Thread() {
            @Override
            public void run() {
                super.run();
                MainActivity.getInstance();
                boolean isLogin = MainActivity.GetSyncUtility().login(username, password);
                if (isLogin) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * One handler serves both the bind and the third-party login, telling them apart by the
     * "method" key in the message bundle. A missing method becomes "" so the `equals` checks
     * cannot throw, and a missing "success" counts as false.
     */
    private Handler handleThirdLogin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String method = msg.getData().getString("method");
            boolean success = msg.getData().getBoolean("success", false);
            if (method == null) {
                method = "";
            }
            if (method.equals("ThirdBind")) {//绑定
                // On bind success the dialog stays open while the third-party login starts, and
                // its reply comes back to this same handler.
                if (success) {
                    if (success) {
                        //当绑定成功之后，直接使用绑定之后的账号进行登录
                        ThirdPartLogin.ThirdAccountLogin(handleThirdLogin, thirduserid, thirdname);

                    }
                } else {
                    progressDialog.dismiss();
                    CommonUtils.show(mContext, getString(R.string.bind_cnki_fail));
                }
            } else if (method.equals("ThirdAccountLogin")) {//绑定后登录
                // Dismissed whatever the outcome; the remaining steps run only on success.
                progressDialog.dismiss();
                if (success) {
                    // The user name is copied from the sync utility into the account before the
                    // login event is posted, so listeners can read it.
                    MainActivity.getMyCnkiAccount().setUserName(MainActivity.GetSyncUtility().getUserName());
                    EventBus.getDefault().post(new ThirdLoginEvent(true, 2));
                    gotoHomeView();
                }
            }
        }
    };

    private void gotoHomeView() {
        // `REORDER_TO_FRONT` brings an existing `MainActivity` forward rather than stacking a new
        // one, and the "figure" extra selects the home view; this activity is not finished here.
        MainActivity.getInstance().setTargetViewIndex(-1);
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("figure", MainActivity.VIEW_HOME);
        startActivity(intent);
    }


    //抖动动画，用于提示输入有误；
    public Animation shakeAnimation(int counts) {
        // Moves up to 10 px along x. `CycleInterpolator(counts)` turns that into `counts` sine
        // cycles over 500 ms, so with 5 cycles each one lasts 100 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    //设置需要震动动画的控件；
    public void setShakeAnimation(EditText edittext) {
        edittext.startAnimation(shakeAnimation(5));
    }


    /**
     * Reads a "bitmap" flag from the message bundle. True posts the same login event, opens home
     * and finishes this activity; false only shows a load-failure message and leaves the screen
     * open.
     */
    private Handler handleHeadImage = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            boolean status = msg.getData().getBoolean("bitmap");
            if (status) {
                EventBus.getDefault().post(new ThirdLoginEvent(true, 2));
                gotoHomeView();
                BindLoginActivity.this.finish();
            } else {
                CommonUtils.show(mContext, getString(R.string.headImage_load_fail));
            }

        }
    };
}
