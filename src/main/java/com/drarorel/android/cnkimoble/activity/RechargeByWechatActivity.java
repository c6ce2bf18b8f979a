/*
 * Lets the user pick one of eight preset amounts and pays it through the WeChat SDK. initData
 * creates the IWXAPI handle, registers the app id, creates a reusable PayReq and initialises the
 * PayManager. Checking a radio button stores the amount in mMoney. The recharge click checks that
 * an amount was chosen, records the cash in PayInfoReWriteManager and requests prepay info with
 * type "11". If the server answers E0051, the prepay id, nonce, timestamp and sign from the
 * response fill the PayReq, which is sent to the WeChat client; any other answer shows the
 * order-creation failure toast.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.pay.PayInfoReWriteManager;
import com.drarorel.android.cnkimoble.pay.PayManager;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Title: RechargeByWechatActivity.java
 * Package com.drarorel.android.cnkimoble.activity
 * Description
 * <p>微信充值</p>
 */
public class RechargeByWechatActivity extends CommonBaseActivity implements
        RadioGroup.OnCheckedChangeListener {


    private RadioGroup mRg;
    private TextView mTvRecharge;
    private IWXAPI mWxApi;
    private PayReq mPayRequest;
    /**
     * -1 means no amount chosen yet; toRecharge rejects any negative value.
     */
    private int mMoney = -1;
    private PayManager mPayManager;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_recharge_by_wechat);
        setDefaultInit();
    }

    @Override
    public void initView() {
        setCommonTitleBarTitle(R.string.wechat_recharge);
        mRg = (RadioGroup) findViewById(R.id.rg_recharge_by_wechat);
        TextView mTvTips = (TextView) findViewById(R.id.tv_tips_recharge_wechat);
        String tips = getResources().getString(R.string.tips_recharge_wechat);
        mTvTips.setText(tips);
        mTvRecharge = (TextView) findViewById(R.id.tv_recharge_by_wechat);
    }

    @Override
    public void initData() {
        String appId = "YOUR_WECHAT_APP_ID";    //正式appId
        // The handle is created without an app id, and registerApp supplies one just below. mWxApi
        // and mPayRequest must both exist before callWeChatPay runs, which happens only after a
        // prepay response.
        mWxApi = WXAPIFactory.createWXAPI(mContext, null);
        // A single PayReq is reused for every attempt. callWeChatPay overwrites every field it
        // sets before each send, so no value carries over from an earlier attempt.
        mPayRequest = new PayReq();
        mWxApi.registerApp(appId);
        mPayManager = new PayManager();
        mPayManager.init(this);
    }

    @Override
    public void initListener() {
        setCommonTitleBackListener();
        mRg.setOnCheckedChangeListener( this );
        mTvRecharge.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                toRecharge();
            }
        } );
    }

    private void toRecharge() {
        if (mMoney < 0) {
            showToast(getResources().getString(R.string.please_select_money));
        } else {
            // The int is turned into a string once, so 200 becomes "200". The same string goes to
            // setCash and getPrePayInfo, which keeps the rewrite record and the order on the same
            // amount.
            final String tempMoney = "" + mMoney;
            PayInfoReWriteManager.getInstance().setCash(tempMoney);
            // The second argument selects this payment type, unlike the card flow's "5". The
            // callback goes on to pay only when the response carries E0051.
            mPayManager.getPrePayInfo(tempMoney, "11",
                    new PayManager.PrePayResultCallback() {
                        @Override
                        public void onResponse( String result ) {
                            LogSuperUtil.i("weixin_pay","result=" + result);
                            String errorCode = JsonUtil.getFieldValue(result,
                                    "ErrorCode");
                            // Calling equals on the constant means a null or missing ErrorCode
                            // takes the failure toast instead of throwing.
                            if ("E0051".equals(errorCode)) {  // 成功
                                // The response keys Timestamp, Prepayid, Noncestr and Sign are
                                // read here. They are passed to callWeChatPay in a different order
                                // (prepayId, nonceStr, timeStamp, sign), so the order of the
                                // arguments matters if this call is edited.
                                String timeStamp = JsonUtil.getFieldValue(result,
                                        "Timestamp");
                                String prepayId = JsonUtil.getFieldValue(result,
                                        "Prepayid");
                                String nonceStr = JsonUtil.getFieldValue(result,
                                        "Noncestr");
                                String sign = JsonUtil.getFieldValue(result,
                                        "Sign");
                                LogSuperUtil.i("weixin_pay","timeStamp="+timeStamp+",\nprepayId="
                                        +prepayId+",\nnonceStr="+nonceStr+",\nsign="+sign);
                                String transactionCode = JsonUtil.getFieldValue(
                                        result, "TransactionCode");
                                callWeChatPay(prepayId, nonceStr, timeStamp,
                                        sign);
                            } else {
                                showToast(R.string.create_order_fail);
                            }
                        }
                    } );
        }
    }

    private void callWeChatPay( String prepayId, String nonceStr, String
            timeStamp, String sign ) {
        /* 调微信充值 */
        mPayRequest.appId = "YOUR_WECHAT_APP_ID";
        mPayRequest.partnerId = "YOUR_WECHAT_PARTNER_ID";    //正式mchId
        LogSuperUtil.i("weixin_pay","appId="+mPayRequest.appId+",partnerId="
                +mPayRequest.partnerId);
        mPayRequest.prepayId = prepayId;
        // "Sign=WXPay" is the fixed package value the SDK uses for app payments. The server's sign
        // covers appId, partnerId, prepayId, packageValue, nonceStr and timeStamp, so each of
        // these must match what was signed, or the WeChat client rejects the request.
        mPayRequest.packageValue = "Sign=WXPay";
        mPayRequest.nonceStr = nonceStr;
        mPayRequest.timeStamp = timeStamp;
        mPayRequest.sign = sign;
        // sendReq only hands the request to the WeChat client; the payment result does not come
        // back through this method.
        mWxApi.sendReq( mPayRequest );
    }

    @Override
    public void onCheckedChanged( RadioGroup group, int checkedId ) {
        // Eight radio ids map to fixed amounts; for example, rb_1000_recharge_by_wechat sets
        // mMoney to 1000. An id that matches no case keeps the earlier amount.
        switch (checkedId) {
            case R.id.rb_30_recharge_by_wechat:
                rechargeMoney(30);
                break;
            case R.id.rb_50_recharge_by_wechat:
                rechargeMoney(50);
                break;
            case R.id.rb_100_recharge_by_wechat:
                rechargeMoney(100);
                break;
            case R.id.rb_200_recharge_by_wechat:
                rechargeMoney(200);
                break;
            case R.id.rb_300_recharge_by_wechat:
                rechargeMoney(300);
                break;
            case R.id.rb_500_recharge_by_wechat:
                rechargeMoney(500);
                break;
            case R.id.rb_1000_recharge_by_wechat:
                rechargeMoney(1000);
                break;
            case R.id.rb_2000_recharge_by_wechat:
                rechargeMoney(2000);
                break;
            default:
                break;
        }
    }

    /**
     * Only stores the amount; nothing is checked or sent until the recharge button is tapped.
     */
    private void rechargeMoney( int money ) {
        mMoney = money;
    }
}
