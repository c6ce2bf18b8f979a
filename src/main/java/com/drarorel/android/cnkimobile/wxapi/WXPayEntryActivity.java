/*
 * Receives WeChat Pay results through the WeChat open SDK and shows the outcome. onCreate builds
 * the screen, creates the IWXAPI and passes the launching intent to handleIntent, while
 * onNewIntent does the same for intents delivered later. For pay responses, onResp records
 * errCode, shows the success text when the code is 0, and asks PayInfoReWriteManager to write back
 * the result with a success flag. The write-back callbacks only log. Tapping the detail text opens
 * RechargeResultActivity with a code derived from mErrorCode, and back goes to
 * AccountBalanceActivity.
 */
package com.drarorel.android.cnkimobile.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.AccountBalanceActivity;
import com.drarorel.android.cnkimoble.activity.RechargeResultActivity;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.pay.PayInfoReWriteManager;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends CommonBaseActivity implements IWXAPIEventHandler, View.OnClickListener {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private TextView mTvDetail;
    private TextView mTvResult;
    /**
     * Stays -1 until a pay response arrives, and 0 means the payment succeeded.
     */
    private int mErrorCode = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除自带的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wx_pay_entry);

        //正常初始化（findview，initdata，setonclicklistener）
        setDefaultInit();

        // Created after setDefaultInit, so the views assigned in initView exist before
        // handleIntent can deliver a response to onResp.
        api = WXAPIFactory.createWXAPI(this, APP_ID);

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later calls to getIntent see this intent and not the
        // first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogSuperUtil.i("weixin_pay", "baseReq=" + baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogSuperUtil.i("weixin_pay", "checkArgs=" + baseResp.checkArgs());
        LogSuperUtil.i("weixin_pay", "errStr=" + baseResp.errStr);
        LogSuperUtil.i("weixin_pay", "transaction=" + baseResp.transaction);
        LogSuperUtil.i("weixin_pay", "onPayFinish,errCode=" + baseResp.errCode);
        // Only pay responses are handled, and any other type is just logged above.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            mErrorCode = baseResp.errCode;
            LogSuperUtil.i("weixin_pay", "onPayFinish,errCode=" + baseResp.errCode);
            boolean isSucc = false;
            // A non-zero code leaves the result text as the layout's default, and false is still
            // reported to the write-back.
            if (mErrorCode == 0) {
                mTvResult.setText(getResources().getString(R.string.pay_success));
                isSucc = true;
            }
            //操作回写和获取充值信息
            PayInfoReWriteManager.getInstance().infoReWriter(isSucc, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String result) {
                    LogSuperUtil.i("weixin_pay", "result=" + result);

                }

                @Override
                public void onFail(String msg) {
                    LogSuperUtil.i("weixin_pay", "msg=" + msg);
                }
            });
        }
    }

    @Override
    public void initView() {
        setCommonTitleBarTitle(R.string.title_pay_result);

        mTvDetail = (TextView) findViewById(R.id.tv_account_balance_detail_wx_pay_entry);
        mTvResult = (TextView) findViewById(R.id.tv_result_wx_pay_entry);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        setCommonTitleBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mTvDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_account_balance_detail_wx_pay_entry:
                // Passes the code from getPayErrorCode and closes this screen, so going back from
                // the result does not return here.
                Intent intent = new Intent(mContext, RechargeResultActivity.class);
                intent.putExtra("error_code", getPayErrorCode());
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes to AccountBalanceActivity, not to whichever screen started the payment.
        toActivity(AccountBalanceActivity.class);
        finish();
    }

    private String getPayErrorCode() {
        // Success maps to "E0056", and any other value, including -1 when no response arrived,
        // gives an empty string.
        return mErrorCode == 0 ? "E0056" : "";
    }
}
