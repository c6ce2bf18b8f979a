/*
 * Lets a user who signed in through a third-party platform either log in directly or bind an
 * account, using the thirduserid, thirdname and headurl extras. initView must run before initData,
 * because judgePlatform writes into bindTip. Direct login runs as a chain through
 * handleThirdLogin. A successful ThirdLogin triggers ThirdAccountLogin, whose success either
 * finishes with RESULT_OK or first loads the head image, and the loader's reply also finishes the
 * screen. Binding instead passes the same extras to BindLoginActivity.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.ThirdLoginEvent;
import com.drarorel.android.cnkimobile.person.ThirdPartLogin;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.MD5Encoder;

import de.greenrobot.event.EventBus;

import java.io.File;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {
    private ImageView headImage ;
    private TextView nickname;
    private TextView bindTip;
    private String thirduserid;
    private String thirdname;
    private String headurl;
    private String clienttype = "android";
    private boolean mPhoneNumOK = false;
    // 我的头像缓存目录
    private static final String LOCAL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TTKN/AgencyLibrary/splash_image";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        // Sets mContext regardless of which path BaseActivity.onCreate took.
        mContext = this;
        initView();
        initData();
    }

    private void initView() {
        //设置头像
        headImage = (ImageView) findViewById(R.id.headimage);
        nickname = (TextView) findViewById(R.id.nickname);
        ImageView  back =(ImageView) findViewById(R.id.back);
        bindTip = (TextView) findViewById(R.id.tv_bind_tip);
        TextView bindTV = (TextView) findViewById(R.id.tv_bind);
        TextView unbindTV = (TextView) findViewById(R.id.unbind_logon);
        back.setOnClickListener(this);
        bindTV.setOnClickListener(this);
        unbindTV.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        thirduserid = intent.getStringExtra("thirduserid");
        thirdname = intent.getStringExtra("thirdname");
        headurl = intent.getStringExtra("headurl");
        judgePlatform(thirdname);
        // 显示缓存头像
        String path = null;
        try {
            // Any exception here leaves path null, so the default portrait is shown.
            path = MD5Encoder.encode(MainActivity.getMyCnkiAccount().getHeadUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            file = new File(LOCAL_PATH, path);
        }
        // Falls back to the default portrait when the digest failed or was empty, or when no
        // cached file exists.
        if (file != null && file.exists()) {
            Drawable drawable =  Drawable.createFromPath(file.getAbsolutePath());
            headImage.setImageDrawable(drawable);
        } else {
            headImage.setImageResource(R.mipmap.person_portrait_loggedin);
        }
        nickname.setText(MainActivity.getMyCnkiAccount().getUserName());
    }

    private Handler handleThirdLogin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String method = msg.getData().getString("method");
            // A missing "success" flag counts as failure.
            boolean isSuccess = msg.getData().getBoolean("success", false);
            boolean headImageOK = msg.getData().getBoolean("bitmap");
            if (method == null)
                method = "";
            if (method.equals("ThirdAccountLogin")) {
                // A failed account login does nothing and leaves this screen open.
                if (isSuccess) {
                    if (headurl==null || headurl.isEmpty()){
                        EventBus.getDefault().post(new ThirdLoginEvent(true, 2));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ImageLoad loader = ImageLoad.newInstance(mContext);
                        // The loader is given this same handler. Its reply is handled by the final
                        // branch whenever its method is neither login name.
                        loader.loadImage(handleThirdLogin, headurl);
                    }
                }
            } else if (method.equals("ThirdLogin")) {
                if (isSuccess)
                    ThirdPartLogin.ThirdAccountLogin(handleThirdLogin, thirduserid, thirdname);
            } else {
                // The login has already succeeded; a failed head image download still finishes it.
                EventBus.getDefault().post(new ThirdLoginEvent(true, 2));
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    /**
     * Validates a phone number used as a user name and shows a toast for the first rule that
     * fails: null, empty, not all digits, then not exactly 11 digits. For example, "1380013800"
     * passes the digit rule but fails on length, while "138-0013-8000" fails the digit rule first.
     * Returns true only when no rule failed.
     */
    public Boolean checkUserName(String name) {
        Boolean error = false;
        if (name == null) {
            error = true;
            Toast.makeText(mContext, mContext.getResources().getString(R.string.text_username_empty), Toast.LENGTH_LONG).show();
        } else if (name.isEmpty()) {
            error = true;
            Toast.makeText(mContext, mContext.getResources().getString(R.string.text_phone_empty), Toast.LENGTH_LONG).show();
        } else if (!name.matches("^[0-9]+$")) {
            error = true;
            Toast.makeText(mContext, mContext.getResources().getString(R.string.text_username_check_error4), Toast.LENGTH_LONG).show();
        } else if (name.length() != 11) {
            error = true;
            Toast.makeText(mContext, mContext.getResources().getString(R.string.text_username_check_error4), Toast.LENGTH_SHORT).show();
        }

        if (error) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.unbind_logon://直接登录
                // Direct login skips binding, and its result comes back through handleThirdLogin.
                ThirdPartLogin.ThirdLogin(handleThirdLogin, thirduserid, thirdname,clienttype);
                break;
            case R.id.tv_bind:
                Intent intent = new Intent(mContext, BindLoginActivity.class);
                intent.putExtra("thirduserid", thirduserid);
                intent.putExtra("thirdname", thirdname);
                intent.putExtra("headurl", headurl);
                startActivity(intent);
                break;
        }
    }

    /**
     * 晃动动画
     * @param counts，动画执行的次数
     * @return 晃动动画
     */
    public static Animation shakeAnimation(int counts){
        // CycleInterpolator maps progress through a sine, so the view swings up to 10 pixels
        // either side of its place along x. It repeats that swing counts times within the fixed
        // 500 ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    /**
     *
     * 执行晃动动画
     *
     * @param e 要晃动的输入框
     */
    public void setShakeAnimation(EditText e) {
        // Five cycles in 500 ms gives one full swing every 100 ms.
        e.startAnimation(shakeAnimation(5));
    }

    private void judgePlatform(String platform) {
        // Any value other than the three known keys, including null, leaves the platform name
        // empty in the formatted tip.
        String platformName = "";
        if ("qq".equals(platform)) {
            platformName = "QQ";
        } else if ("sina".equals(platform)) {
            platformName = getString(R.string.sina_micro_blog);
        } else if ("weixin".equals(platform)) {
            platformName = getString(R.string.wechat);
        }
        bindTip.setText(String.format(getString(R.string.after_bind), platformName));
    }

}
