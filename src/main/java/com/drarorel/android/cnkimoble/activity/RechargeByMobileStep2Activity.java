/*
 * Collects the card number and password for the amount chosen on the previous screen and submits a
 * prepay request through PayManager with type "5". initData reads the "recharge_money" extra and
 * creates and initialises the PayManager, which confirmRecharge later relies on. On confirm, an
 * empty card number or password stops with a toast. Otherwise the card details go to PayManager
 * and the cash to the PayInfoReWriteManager singleton before the prepay call. In the response
 * callback, E0056 or E0057 opens RechargeResultActivity and any other result shows a toast; each
 * of these branches reports success or failure through reWriteInfo.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.pay.PayInfoReWriteManager;
import com.drarorel.android.cnkimoble.pay.PayManager;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

/**
 * Title: RechargeByMobileStep2Activity.java
 * Package com.drarorel.android.cnkimoble.activity
 * Description
 * <p>手机卡充值：填写卡号、密码页面</p>
 */

public class RechargeByMobileStep2Activity extends CommonBaseActivity implements
        View.OnClickListener {


    private EditText mEtCardNo;
    private EditText mEtPassword;
    private Button mBtnConfirm;
    /**
     * Overwritten in initData by the "recharge_money" extra, which holds the amount as a decimal
     * string such as "100".
     */
    private String mMoney = "-1";
    private PayManager mPayManager;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_recharge_by_mobile_step2);
        setDefaultInit();
    }

    @Override
    public void initView() {
        setCommonTitleBarTitle(R.string.mobile_recharge_card);
        TextView view  = (TextView) findViewById(R.id
                .tv_tips_recharge_mobile_step2);
        String tips = getResources().getString(R.string
                .tips_recharge_by_mobile_step2);
        mBtnConfirm = (Button) findViewById(R.id
                .btn_confirm_recharge_by_mobile_step2);
        mEtCardNo = (EditText) findViewById(R.id
                .et_mobile_cardno_recharge_by_mobile);
        mEtPassword = (EditText) findViewById(R.id
                .et_password_recharge_by_mobile);
    }

    @Override
    public void initData() {
        // The string from the intent is passed unchanged to both setCash and getPrePayInfo in
        // confirmRecharge.
        mMoney = getIntent().getStringExtra("recharge_money");
        // The PayManager is created and initialised with this activity here, so it exists before
        // the confirm button can call setRechargeCard or getPrePayInfo.
        mPayManager = new PayManager();
        mPayManager.init(this);
    }

    @Override
    public void initListener() {
        setCommonTitleBackListener();
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
            case R.id.btn_confirm_recharge_by_mobile_step2:
                confirmRecharge();
                break;
            default:
                break;
        }
    }

    private void confirmRecharge() {
        // Trimming makes input made only of spaces count as empty, so "   " shows the
        // cannot-be-empty toast instead of being submitted.
        String cardNo = mEtCardNo.getText().toString().trim();
        if (TextUtils.isEmpty(cardNo)) {
            showToast(R.string.mobile_cardno_cannot_be_empty);
        } else {
            String password = mEtPassword.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showToast(R.string.mobile_cardpwd_cannot_be_empty);
            } else {
                // The card details and the cash are stored first, then the prepay request is sent;
                // this order is kept for every submit.
                mPayManager.setRechargeCard(cardNo, password);
                PayInfoReWriteManager.getInstance().setCash(mMoney + "");
                mPayManager.getPrePayInfo(mMoney, "5", new PayManager
                        .PrePayResultCallback() {
                    @Override
                    public void onResponse( String result ) {
                        LogSuperUtil.i("weixin_pay","result=" + result);
                        // A missing or empty ErrorCode skips the switch and takes the generic
                        // recharge_fail branch below.
                        String errorCode = JsonUtil.getFieldValue(result,
                                "ErrorCode");
                        if (!TextUtils.isEmpty(errorCode)) {
                            switch (errorCode) {
                                case "E0056":  // 充值成功
                                case "E0057":  // 充值中
                                    // Both of these codes count as success for the rewrite report,
                                    // even though the second one means the recharge is still in
                                    // progress.
                                    reWriteInfo(true);
                                    Intent intent = new Intent(mContext,
                                            RechargeResultActivity.class);
                                    // RechargeResultActivity picks its status text from this code,
                                    // so the same two codes must be handled there.
                                    intent.putExtra("error_code", errorCode);
                                    startActivity(intent);
                                    // Closing the form means going back from the result screen
                                    // does not return to a form that was already submitted.
                                    finish();
                                    break;
                                default:
                                    // The server's ErrorMessage is shown as-is, and the user stays
                                    // on the form so they can correct it and try again.
                                    showToast(JsonUtil.getFieldValue(result,
                                            "ErrorMessage"));
                                    reWriteInfo(false);
                                    break;
                            }
                        } else {
                            showToast(R.string.recharge_fail);
                            reWriteInfo(false);
                        }
                    }
                } );
            }
        }
    }

    /**
     * Hands the outcome flag to the PayInfoReWriteManager singleton. Its reply is only logged
     * under the tag "weixin_pay"; neither callback changes the screen or retries.
     */
    private void reWriteInfo( boolean isSucc ) {
        PayInfoReWriteManager.getInstance().infoReWriter(isSucc,
                new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc( String result ) {
                        LogSuperUtil.i("weixin_pay", "result=" + result);
                    }

                    @Override
                    public void onFail( String msg ) {
                        LogSuperUtil.i("weixin_pay", "msg=" + msg);
                    }
                });
    }
}
