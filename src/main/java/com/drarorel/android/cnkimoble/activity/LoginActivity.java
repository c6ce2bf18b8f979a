/*
 * Runs a sign-in screen that offers account/password login and third-party login through ShareSDK
 * platforms (QQ, Sina Weibo, WeChat). For password login, onLogin checks the fields, stores the
 * credentials on the shared account object and passes mHandlerLogin to PersonFragment.startLogin;
 * the reply re-enables the form and, when arg1 is 2, posts a sticky LoginEvent. For third-party
 * login, authorize asks a platform for the user's profile, and the ShareSDK callbacks forward it
 * through handler into handleMessage. That method extracts the nickname and avatar URL, starts the
 * avatar download and calls ThirdPartLogin.ThirdAccountLogin with handleThirdLogin. That reply
 * either closes the screen or opens BindAccountActivity, and a RESULT_OK from that activity closes
 * this one.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.event.ThirdLoginEvent;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.Person_home_view;
import com.drarorel.android.cnkimobile.person.ThirdPartLogin;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.fragment.PersonFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.ServerAddr;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {
    private Handler handler;
    /**
     * Assigned in every onCreate and returned by getInstance, so it refers to the most recently
     * created screen.
     */
    private static LoginActivity mInstance = null;
    private EditText mEtUsername, mEtPassword;
    private TextView mTvForgetPwd;
    private Button mBtnLogin;
    private ProgressDialog mProgressDialog;
    private ImageView mIvBack, pwClear, unClear, qqLogin;
    private TextView tv_fast;
    private MyCnkiAccount mMyCnkiAccount;
    private ProgressDialog thirdProgressDialog;
    private Dialog dialog;
    /**
     * Every reply, whatever its arg1, first dismisses the progress dialog and restores the form;
     * only arg1 == 2 is handled as a successful login. Any exception is caught and logged under
     * the tag "mylogin".
     */
    private Handler mHandlerLogin = new Handler() {
        public void handleMessage(Message msg) {
            try {
                mProgressDialog.dismiss();
                mBtnLogin.setEnabled(true);
                mEtUsername.setEnabled(true);
                mEtPassword.setEnabled(true);
                mBtnLogin.setText(getResources().getString(R.string.text_login));
                LogSuperUtil.i("mylogin", "arg1=" + msg.arg1);
                switch (msg.arg1) {
                    case 2:
                        // Stores an empty id with the kind "cnki" through the sync utility before
                        // the login event is published.
                        MainActivity.GetSyncUtility().saveThirdLoginInfo("", "cnki");
                        // When isActivity() is true the screen stays open behind the dialog until
                        // one of its buttons navigates away; otherwise the screen closes at once.
                        if (CnkiApplication.getInstance().isActivity()) {
                            showActivityDialog();
                        } else {
                            finish();
                        }
                        // 发布登录事件
                        triggerLoginEvent(true);
                        setAlias(MyCnkiAccount.getInstance().getUserName());
                        LogSuperUtil.i("mylogin", "\u7528\u6237\u540d\uff1a" + MyCnkiAccount.getInstance().getUserName());
                        break;
                }
            } catch (Exception e) {
                LogSuperUtil.i("mylogin", "e=" + e);
            }
        }

    };

    private String nickname = "";
    private String headurl = "";
    private boolean destroyed = false;
    /**
     * Tells replies apart by the "method" string in the message data: "ThirdAccountLogin" marks
     * the account-login result, and anything else is treated as an avatar-load result.
     */
    private Handler handleThirdLogin = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The progress dialog belongs to this activity's window, so it is dismissed only while
            // the activity has not been destroyed.
            if (!destroyed) {
                thirdProgressDialog.dismiss();
            }
            String method = msg.getData().getString("method");
            // 是否登录成功
            if (method != null && method.equals("ThirdAccountLogin")) {
                boolean isSuccess = msg.getData().getBoolean("success", false);
                if (isSuccess) {
                    // Copies the user name held by the sync utility into the shared account before
                    // ThirdLoginEvent(true, 2) is posted, so subscribers read the updated name.
                    MainActivity.getMyCnkiAccount().setUserName(MainActivity.GetSyncUtility().getUserName());
                    EventBus.getDefault().post(new ThirdLoginEvent(true, 2));
                    finish();
                } else if (!destroyed) {
                    Intent intent = new Intent(mContext, BindAccountActivity.class);
                    // 第三方账号userid 昵称thirdname 头像url
                    intent.putExtra("thirduserid", thirduserid);
                    intent.putExtra("thirdname", thirdname);
                    intent.putExtra("headurl", headurl);
                    // Request code 0; onActivityResult closes this screen when the binding
                    // activity returns RESULT_OK.
                    startActivityForResult(intent, 0);
                }
            } else {// 头像加载完成
                // A missing "bitmap" flag reads as false, in which case the screen stays open.
                boolean isok = msg.getData().getBoolean("bitmap");
                if (isok) {
                    EventBus.getDefault().post(new ThirdLoginEvent(true, 2));
                    finish();
                }
            }
        }
    };
    private String thirduserid;
    private String thirdname;

    /**
     * Reacts only to ACTION_USER_INFOR. The platform's user id from PlatformDb replaces the value
     * onClick put in thirduserid. The platform name and the raw profile map go to handler as an
     * Object[], so parsing runs in handleMessage on the thread handler was created on in onCreate.
     */
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {

            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            PlatformDb db = platform.getDb();
            db.getToken();
            String userId = db.getUserId();
            db.getUserIcon();
            db.getUserName();

            thirduserid = userId;

            msg.obj = new Object[] { platform.getName(), res };
            handler.sendMessage(msg);
        }
    }

    /**
     * The progress dialog is dismissed and the error text shown for any failed action, but only a
     * failed profile request posts MSG_AUTH_ERROR.
     */
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        thirdProgressDialog.dismiss();
        CommonUtils.show(getApplicationContext(), t.getMessage());
    }

    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    /**
     * Callback for handler. It returns false, so the Handler's own handleMessage also runs after
     * this one.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SMSSDK_CALLBACK:
                break;
            case MSG_AUTH_CANCEL: {
                thirdProgressDialog.dismiss();
            }
            break;
            case MSG_AUTH_ERROR: {
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Object[] objs = (Object[]) msg.obj;
                String platform = (String) objs[0];
                @SuppressWarnings("unchecked")
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                // Platform names are compared with "QQ", "SinaWeibo" and "Wechat". Any other name
                // leaves nickname and headurl at their earlier values, which start as empty
                // strings. Each platform keeps the nickname and avatar under its own keys in the
                // profile map.
                if (platform.equals("QQ")) {
                    nickname = (String) res.get("nickname");
                    headurl = (String) res.get("figureurl_qq_1");
                } else if (platform.equals("SinaWeibo")) {
                    nickname = (String) res.get("name");
                    headurl = (String) res.get("url");
                } else if (platform.equals("Wechat")) {
                    nickname = (String) res.get("nickname");
                    headurl = (String) res.get("headimgurl");
                }
                // headurl can be null when the key is missing from the map; it is stored either
                // way, but a download starts only for a non-empty URL.
                MyCnkiAccount.getInstance().setHeadUrl(headurl);
                if (headurl != null && !headurl.isEmpty()) {
                    ImageLoad imageLoad = ImageLoad.newInstance(this);
                    imageLoad.loadImage(handlerHeadImage, headurl);
                }
                // 异步线程更新头像

                ThirdPartLogin.ThirdAccountLogin(handleThirdLogin, thirduserid, thirdname);
                MyCnkiAccount.getInstance().setIsThirdLogin(true);
            }
            break;
        }
        return false;
    }

    /**
     * Any result other than RESULT_OK, such as the user backing out of binding, leaves this screen
     * open.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * destroyed is set before pending messages are removed, so a reply that is already being
     * handled still sees the flag and skips its dialog and activity work.
     */
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        handleThirdLogin.removeCallbacksAndMessages(null);
    }

    /*
     * 更新头像
     */
    private Handler handlerHeadImage = new Handler() {
        // The message content is ignored; any message refreshes the head image shown by
        // PersonFragment.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            PersonFragment.RefreshHeadImg();
        }
    };
    /**
     * Values of msg.what for handler; MSG_SMSSDK_CALLBACK and MSG_AUTH_ERROR are accepted but do
     * nothing in handleMessage.
     */
    private static final int MSG_SMSSDK_CALLBACK = 1;
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    private String clienttype = "android";
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    /**
     * handler is created before any click can call authorize, because the ShareSDK callbacks post
     * to it. initView runs before initData and initListener, since both of those use the views it
     * looks up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(this);
        initSDK(this);
        setContentView(R.layout.activity_login1);
        mInstance = this;
        initView();
        initData();
        initListener();

    }

    /**
     * 初始化界面组件
     */
    private void initView() {
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mEtUsername = (EditText) findViewById(R.id.et_username_login);
        unClear = (ImageView) findViewById(R.id.iv_username_clear);
        unClear.setOnClickListener(this);
        mEtPassword = (EditText) findViewById(R.id.et_password_login);
        pwClear = (ImageView) findViewById(R.id.iv_password_clear);
        pwClear.setOnClickListener(this);
        mEtUsername.setEnabled(true);
        mIvBack = (ImageView) findViewById(R.id.iv_back_login);
        tv_fast = (TextView) findViewById(R.id.tv_fast);
        mTvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd_login);

        // Not cancelable, so the user cannot dismiss it while a password login is pending; only
        // mHandlerLogin dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.logging));

        // Unlike mProgressDialog, this one can still be cancelled with the back key; only touches
        // outside it are ignored.
        thirdProgressDialog = new ProgressDialog(this);
        thirdProgressDialog.setCanceledOnTouchOutside(false);
        thirdProgressDialog.setMessage(getString(R.string.logging));

        // 三方登陆view
        ImageView qqlogin = (ImageView) findViewById(R.id.qqlogin);
        ImageView weibologin = (ImageView) findViewById(R.id.weibologin);
        ImageView weixinlogin = (ImageView) findViewById(R.id.weixinlogin);

        qqlogin.setOnClickListener(this);
        weibologin.setOnClickListener(this);
        weixinlogin.setOnClickListener(this);

    }

    private void initData() {
        mMyCnkiAccount = MainActivity.getMyCnkiAccount();
        MyLog.v(TAG, "hasUserInfo = " + mMyCnkiAccount.hasUserInfo());
        MyLog.v(TAG, "userName = " + mMyCnkiAccount.getUserName());
        String username = mMyCnkiAccount.getUserName();
        // Prefills the name only when the account reports stored user info and a non-empty name,
        // then moves focus to the password field.
        if (mMyCnkiAccount.hasUserInfo()) {
            if (username != null && !username.isEmpty()) {
                mEtUsername.setText(username);
                mEtPassword.requestFocus();
            }
        }
    }

    private void initListener() {
        mIvBack.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
        tv_fast.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
    }

    // 发布登录事件
    private void triggerLoginEvent(boolean isLogin) {
        EventBus.getDefault().postSticky(new LoginEvent(isLogin));
    }

    /**
     * The dialog is kept in a field so the anonymous button listeners can dismiss it after they
     * navigate.
     */
    public void showActivityDialog() {
        // 弹窗
        View v = View.inflate(this, R.layout.dialog_login_success, null);
        TextView look_content = (TextView) v.findViewById(R.id.look_content);
        look_content.setText(Html.fromHtml("<u>" + getString(R.string.view_details) + "></u>"));
        Button positiveButton = (Button) v.findViewById(R.id.positiveButton);
        Button negativeButton = (Button) v.findViewById(R.id.negativeButton);

        look_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), getString(R.string.jump_to_activity_interface),
                        Toast.LENGTH_SHORT).show();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gotoPersonView();
                dialog.dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // REORDER_TO_FRONT brings an existing PersonViewActivity to the front instead of
                // stacking a new one; the "view" extra selects the personal-info page.
                Intent intent = new Intent(getApplicationContext(), PersonViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("view", Person_home_view.PERSONVIEW.PERSONINFO.toString());
                startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        Window window = dialog.getWindow();
        // 设置显示位置
        window.setGravity(Gravity.CENTER);

        window.setAttributes(p);
    }

    private void gotoPersonView() {
        // Sets the target view index to -1 before MainActivity is brought forward with the
        // "figure" extra set to VIEW_PERSON.
        MainActivity.getInstance().setTargetViewIndex(-1);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("figure", MainActivity.VIEW_PERSON);
        startActivity(intent);
    }

    private void setAlias(String alias) {
    }

    public static LoginActivity getInstance() {
        return mInstance;
    }

    @Override
    public void onClick(View v) {
        // Each third-party case sets thirduserid and thirdname before authorize. thirdname stays
        // as the label that is sent to ThirdAccountLogin, while thirduserid is replaced by the
        // platform's user id when onComplete runs.
        switch (v.getId()) {
            case R.id.iv_username_clear:
                mEtUsername.setText("");
                break;
            case R.id.iv_password_clear:
                mEtPassword.setText("");
                break;
            case R.id.iv_back_login:
                finish();
                break;
            case R.id.btn_login:
                // Clears the third-party flag on the shared account before a password login
                // starts.
                MyCnkiAccount.getInstance().setIsThirdLogin(false);
                onLogin();
                break;
            case R.id.tv_forget_pwd_login:
                Intent it = new Intent(this, WebActivity.class);
                it.putExtra("url", ServerAddr.FORGET_PWD);
                startActivity(it);
                break;
            case R.id.tv_fast:
                Intent intent = new Intent(this, FastRegisterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;

            case R.id.qqlogin:
                thirduserid = "YOUR_QQ_APP_ID";
                thirdname = "qq";
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                authorize(qq);
                break;
            case R.id.weibologin:
                thirduserid = "YOUR_SINA_APP_KEY";
                thirdname = "sina";
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                authorize(sina);
                break;
            case R.id.weixinlogin:
                thirduserid = "YOUR_WECHAT_APP_ID";
                thirdname = "weixin";
                Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wx);
                break;

            default:
                break;
        }
    }

    private void initSDK(Context context) {
    }

    /**
     * A null platform does nothing, and no dialog is shown. showUser(null) asks for the signed-in
     * user's own profile, which arrives in onComplete with ACTION_USER_INFOR.
     */
    private void authorize(Platform plat) {
        if (plat != null) {
            plat.setPlatformActionListener(this);
            // 关闭sso授权
            plat.SSOSetting(true);
            // 获取用户资料
            plat.showUser(null);
            thirdProgressDialog.show();
        }
    }

    /**
     * The username is trimmed but the password is not, so spaces in a password are kept. The
     * password is checked first, so when both fields are empty only the password message appears.
     */
    private void onLogin() {
        String username = mEtUsername.getEditableText().toString().trim();
        String password = mEtPassword.getEditableText().toString();
        if (password.isEmpty()) {
            CommonUtils.showAlterDialog(this, 0, R.string.text_pwd_cannot_empty, 0, R.string.text_ok,
                    new CommonUtils.DialogListener() {

                        @Override
                        public void rightClick(View v) {

                        }

                        @Override
                        public void leftClick(View v) {

                        }
                    });
        } else {
            if (username.isEmpty() || password.isEmpty()) {
                CommonUtils.showAlterDialog(this, 0, R.string.text_username_cannot_empty, 0, R.string.text_ok,
                        new CommonUtils.DialogListener() {

                            @Override
                            public void rightClick(View v) {

                            }

                            @Override
                            public void leftClick(View v) {

                            }
                        });

            } else {
                // The network check runs before any state changes, so nothing is stored when
                // offline.
                if (!CommonUtils.isNetworkConnected(this)) {
                    CommonUtils.show(this, getString(R.string.net_disconnection));
                    return;
                }
                mProgressDialog.show();
                mMyCnkiAccount.setUserName(username);
                mMyCnkiAccount.setUserPwd(password);

                // The form is disabled only after the request is handed off; mHandlerLogin
                // re-enables it when the reply arrives.
                PersonFragment.startLogin(mHandlerLogin, PersonFragment.loginBackMsg, this);
                mBtnLogin.setEnabled(false);
                mEtUsername.setEnabled(false);
                mEtPassword.setEnabled(false);
                mBtnLogin.setText(getResources().getString(R.string.text_logining));
            }
            LogSuperUtil.i(TAG, "check user and pwd");
        }
    }

}
