/*
 * Shows the signed-in user's account balance, ticket count, points and consecutive sign-in streak,
 * and lets the user sign in or go to recharging. onCreate reads two display strings, runs the base
 * setup and calls getServerData, which sends separate balance and sign-status requests; each reply
 * is parsed into its views, and onNewIntent repeats both requests. Tapping the sign-in row calls
 * signIn, whose reply switches the row to the streak text and posts a sticky SignEvent. The
 * parsers catch every exception and only log it, so a malformed reply stops updating the views
 * without telling the user.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.SignEvent;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.server.ServerAddr;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 功能：个人中心帐户余额
 */
public class AccountBalanceActivity extends CommonBaseActivity implements View.OnClickListener {

    private static final int PARSERBALANCE = 0;

    //普通提示折扣选中框
    private CheckBox mCbTipCommonTicket;
    //普通折扣提示文字
    private TextView mTvDescCommonTicket;
    //其它折扣提示选中框
    private CheckBox mCbTipOtherTicket;
    //其它折扣提示文字
    private TextView mTvDescOhterTicket;
    //充值按钮
    private TextView mTvRecharge;
    //帐户余额
    private TextView mTvBalance;
    //普通提示折扣值
    private TextView mTvCommonTicketCount;
    //积分
    private TextView mTvIntegral;
    //签到次数
    private TextView mTvSignInCount;
    //签到布局
    private LinearLayout mLinSignIn;
    //已连续签到
    private String mStrHaveContinuousSigned;
    //天
    private String mStrDay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_balance);
        mStrHaveContinuousSigned = getResources().getString(R.string.have_continuous_signed);
        mStrDay = getResources().getString(R.string.day);
        setDefaultInit();
        getServerData();
    }

    @Override
    public void initView() {
        setCommonTitleLeft(getString(R.string.account_balance));
        mCbTipCommonTicket = (CheckBox) findViewById(R.id.cb_common_ticket_account_balance);

        mTvDescCommonTicket = (TextView) findViewById(R.id.tv_desc_common_ticket_account_balance);

        mCbTipOtherTicket = (CheckBox) findViewById(R.id.cb_other_ticket_account_balance);

        mTvDescOhterTicket = (TextView) findViewById(R.id.tv_desc_other_ticket_account_balance);
        mTvRecharge = (TextView) findViewById(R.id.tv_recharge_account_balance);

        mTvBalance = (TextView) findViewById(R.id.tv_balance_account_balance);
        mTvCommonTicketCount = (TextView) findViewById(R.id.tv_count_common_ticket_account_balance);
        mTvIntegral = (TextView) findViewById(R.id.tv_integral_account_balance);
        mTvSignInCount = (TextView) findViewById(R.id.tv_sign_in_account_balance);
        mLinSignIn = (LinearLayout) findViewById(R.id.ll_sign_in_account_balance);

        // Starts with a zero-day streak built from the two strings loaded in onCreate; the real
        // count replaces it once parseSignInfo or parseSignResultInfo runs.
        mTvSignInCount.setText(mStrHaveContinuousSigned+"0"+mStrDay);
        // The streak stays hidden until a reply reports status 1, so the tappable sign-in row is
        // what shows first.
        refreshSignView(false);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        setCommonTitleBackListener();
        mCbTipCommonTicket.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each checkbox only switches its own description between VISIBLE and GONE;
                // nothing is sent to the server.
                mTvDescCommonTicket.setVisibility(isChecked?View.VISIBLE:View.GONE);
            }
        });
        mCbTipOtherTicket.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTvDescOhterTicket.setVisibility(isChecked?View.VISIBLE:View.GONE);
            }
        });

        mTvRecharge.setOnClickListener(this);
        mLinSignIn.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for the existing instance fetches the balance and sign data again, so the
        // figures reflect changes made after the screen was first created.
        getServerData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_recharge_account_balance:
                toRecharge();
                break;

            case R.id.ll_sign_in_account_balance:
                signIn();
                break;

        }
    }

    /**跳转充值界面*/
    private void toRecharge(){
        toActivity(RechargeActivity.class);
    }

    /**
     * Requests the user's uid. On a "true" result it opens WebActivity with a URL that carries
     * that uid and ServerAddr.URL_RECHARGE as the turl parameter; any other result shows the
     * data-format error toast.
     */
    private void toRecharge2() {
        String userToken = UserInfoUtil.getUserToken();
        PersonRequestUtil.getUUid(userToken, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("useraccount", "result=" + result);
                String hasData = JsonUtil.getFieldValue(result, "result");

                if (hasData.equals("true")) { //数据正常
                    String uid = JsonUtil.getFieldValue(result, "identid");
                    String rechargeUrl = ServerAddr.URL_RECHARGE;
                    String url = "http://mobile.example/touch/usercenter/client/index/?uid=" + uid + "&turl="
                            + rechargeUrl;
                    LogSuperUtil.i("useraccount", "url=" + url);
                    Intent i = new Intent(mContext, WebActivity.class);
                    i.putExtra("url", url);
                    startActivity(i);

                } else {
                    showToast(getResources().getString(R.string.error_data_format));
                }

            }

            @Override
            public void onFail(String msg) {
                showToast(msg);
            }
        });

    }

    /**获取金额、积分、签到信息*/
    private void getServerData(){
        String userToken = UserInfoUtil.getUserToken();

        // Both requests use the same token and are sent without waiting for each other. Their
        // replies update separate views, so the order in which they arrive does not matter.
        PersonRequestUtil.getAccountBalance(userToken, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("useraccount","result="+result);
                parseAccountInfo(result);
            }

            @Override
            public void onFail(String msg) {
                showToast(msg);
            }
        });

        PersonRequestUtil.getSign(userToken, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.d("useraccount","result="+result);
                parseSignInfo(result);
            }

            @Override
            public void onFail(String msg) {
                LogSuperUtil.d("useraccount","msg="+msg);
                showToast(msg);
            }
        });
    }

    /**获取服务数据1*/
    private void getServerData1(){
        String userToken = UserInfoUtil.getUserToken();
        // Uses a plain OkHttp Callback; the reply body and any failure are only logged, and no
        // view is touched.
        PersonRequestUtil.checkDownloadAuth(userToken, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogSuperUtil.i("useraccount","e="+e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result=response.body().string();
                LogSuperUtil.d("useraccount","result="+result);
            }
        });

    }

    /**解析签到数据*/
    private void parseSignInfo(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // result must be present and true, and status is needed before scount and score are
            // read; each of those two is applied only if present.
            if (jsonObject.has("result")) {
                if (jsonObject.getBoolean("result")) {
                    if (jsonObject.has("status")) {
                        int status = jsonObject.getInt("status");
                        if (jsonObject.has("scount")) {
                            int scount = jsonObject.getInt("scount");
                            mTvSignInCount.setText(getString(R.string.series_sign)+scount+getString(R.string.day));
                        }
                        if (jsonObject.has("score")) {
                            int score = jsonObject.getInt("score");
                            mTvIntegral.setText("" + score);
                        }

                        // Example: the reply {"result":true,"status":1,"scount":3,"score":20} sets
                        // the streak to series_sign + 3 + day and the points to 20, then shows the
                        // streak in place of the sign-in row. With status 0 the numbers still
                        // update, but the row stays visible.
                        if (status==1) { //已签到
                            refreshSignView(true);
                            if (jsonObject.has("tscore")) {
                                int tscore = jsonObject.getInt("tscore");
                            }
                        }

                    }
                } else {
                    // A false result and a missing result give different fixed toasts, and both
                    // leave the views unchanged.
                    showToast("获取信息失败");
                }

            } else {
                showToast("数据异常");
            }

        }catch (Exception e){
            // Any parsing or type error is only logged, so views keep whatever they showed before
            // the failing field.
            LogSuperUtil.i("mycrash", "e=" + e);
        }
    }

    private void refreshSignView(boolean isSigned) {
        // Exactly one of the two views is visible: the streak text once signed, and the tappable
        // sign-in row otherwise.
        if (isSigned) {
            mTvSignInCount.setVisibility(View.VISIBLE);
            mLinSignIn.setVisibility(View.GONE);

        } else {
            mTvSignInCount.setVisibility(View.GONE);
            mLinSignIn.setVisibility(View.VISIBLE);
        }

    }

    /**解析账户信息*/
    private void parseAccountInfo(String data){
        try {
            JSONObject jsonObject=new JSONObject(data);

            if (jsonObject.has("result")){
                if (jsonObject.getBoolean("result")){
                    // Both strings are read before either view is set, so if userbalance or
                    // userticket is missing, getString throws, neither view changes, and the catch
                    // logs the error.
                    String userBanlance=jsonObject.getString("userbalance");
                    String userTicket=jsonObject.getString("userticket");
                    LogSuperUtil.i("useraccount", "userBanlance=" + userBanlance + ",userTicket=" + userTicket);
                    mTvBalance.setText(userBanlance);
                    mTvCommonTicketCount.setText(userTicket);

                }else{
                    showToast(getString(R.string.get_info_fail));
                }
            }else{
                showToast(getString(R.string.data_exception));
            }
        }catch (Exception e){
            LogSuperUtil.i("mycrash","e="+e);
        }

    }

    /**签到*/
    private void signIn(){
        String userToken = UserInfoUtil.getUserToken();
        String versionName= CnkiApplication.getInstance().getVersionName();

        // Failure is only logged, with no toast, unlike the two requests in getServerData.
        PersonRequestUtil.addSign(userToken, "", new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {

                LogSuperUtil.d("useraccount","result="+result);
                parseSignResultInfo(result);
            }

            @Override
            public void onFail(String msg) {
                LogSuperUtil.d("useraccount","msg="+msg);
            }
        });

    }

    /**解析签到结果*/
    private void parseSignResultInfo(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("result")) {
                if (jsonObject.getBoolean("result")) {
                    // Unlike parseSignInfo, status, scount and score are all required here, and
                    // getInt throws if any of them is absent.
                    int status = jsonObject.getInt("status");
                    if (status == 1) { //签到成功
                        refreshSignView(true);
                        // refreshSignView has already run at this point, so a missing scount or
                        // score leaves the streak showing its old text and posts no SignEvent.
                        int scount = jsonObject.getInt("scount");
                        mTvSignInCount.setText(getString(R.string.series_sign)+scount+getString(R.string.day));
                        int score = jsonObject.getInt("score");
                        mTvIntegral.setText("" + score);
                        triggerSignEvent(true);
                    } else {
                        // A status other than 1 counts as a failed sign-in; the row stays as it
                        // was.
                        showToast(getResources().getString(R.string.sign_in_fail));
                    }

                } else {
                    showToast(getString(R.string.get_info_fail));

                }

            } else {
                showToast(getString(R.string.data_exception));
            }

        }catch (Exception e){
            LogSuperUtil.i("mycrash","e="+e);
        }

    }

    /**触发签到信息*/
    private void triggerSignEvent(boolean isSigned){
        // A sticky post keeps the latest SignEvent in EventBus, so subscribers that register later
        // still receive it when they register.
        EventBus.getDefault().postSticky(new SignEvent(isSigned));
    }


}
