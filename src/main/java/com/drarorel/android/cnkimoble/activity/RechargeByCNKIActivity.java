/*
 * Recharges the account from a prepaid CNKI card. confirmRecharge checks that the card number and
 * password are not blank, stores them on PayManager and requests a pre-pay order; error code E0056
 * there yields a transaction code that checkRechargeResult confirms with the server, opening
 * RechargeResultActivity on E0056 or E0057. The screen also offers two ways to buy a card: a phone
 * call to the order line and a web shop page in HomeWebViewActivity.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.pay.PayManager;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.PayRequestUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

/**
 * 中国知网卡充值
 */
public class RechargeByCNKIActivity extends CommonBaseActivity implements View.OnClickListener {

    /**
     * Created in initData; it carries the card details from setRechargeCard to getPrePayInfo and
     * supplies the authorization for the check.
     */
    private PayManager mPayManager;
    private Button mBtnConfirm;
    /** 卡号 */
    private EditText mEtCardNo;
    /** 密码  */
    private EditText mEtPassword;
    /** 电话订卡  */
    private TextView mTvOrderPhone;
    /** 在线订卡  */
    private TextView mTvOrderOnline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_by_cnki);
        setDefaultInit();
    }

    @Override
    public void initView() {
        setCommonTitleBarTitle(R.string.cnki_card_recharge_2);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm_recharge_by_cnki);
        mEtCardNo = (EditText) findViewById(R.id.et_cnki_cardno_recharge_by_cnki);
        mEtPassword = (EditText) findViewById(R.id.et_password_recharge_by_cnki);
        mTvOrderPhone = (TextView) findViewById(R.id.tv_order_card_by_phone);
        mTvOrderOnline = (TextView) findViewById(R.id.tv_order_card_online);

    }

    @Override
    public void initData() {
        mPayManager = new PayManager();
        mPayManager.init(this);

    }

    @Override
    public void initListener() {
        setCommonTitleBackListener();
        mBtnConfirm.setOnClickListener(this);
        mTvOrderPhone.setOnClickListener(this);
        mTvOrderOnline.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_recharge_by_cnki:
                confirmRecharge();
                break;
            case R.id.tv_order_card_by_phone:
                orderByPhone();
                break;
            case R.id.tv_order_card_online:
                orderOnline();
                break;

            default:
                break;
        }

    }

    /**
     * 点击确认充值
     */
    private void confirmRecharge() {
        // Input is trimmed first, so a number made only of spaces counts as empty and shows the
        // matching toast.
        String cardNo = mEtCardNo.getText().toString().trim();
        if (TextUtils.isEmpty(cardNo)) {
            showToast(R.string.cnki_cardno_cannot_be_empty);
        } else {
            // The password is read only after the card number passes, so at most one toast is
            // shown per tap.
            String cardPwd = mEtPassword.getText().toString().trim();
            if (TextUtils.isEmpty(cardPwd)) {
                showToast(R.string.cnki_cardpwd_cannot_be_empty);
            } else {
                // The card has to be stored before getPrePayInfo is called, which is sent with
                // amount "0" and "6" as its second argument where the Alipay screen passes "0".
                mPayManager.setRechargeCard(cardNo, cardPwd);
                mPayManager.getPrePayInfo("0", "6", new PayManager.PrePayResultCallback() {
                    @Override
                    public void onResponse(String result) {
                        LogSuperUtil.i("weixin_pay", "result="+result);
                        String errorCode = JsonUtil.getFieldValue(result, "ErrorCode");
                        // Here E0056 marks an accepted pre-pay, unlike the E0051 the Alipay screen
                        // waits for.
                        if ("E0056".equals(errorCode)) {
                            String transationCode = JsonUtil.getFieldValue(result, "TransactionCode");
                            checkRechargeResult(transationCode);
                        } else {
                            String errorMessage = JsonUtil.getFieldValue(result, "ErrorMessage");
                            // The server's ErrorMessage is shown when present; an empty one falls
                            // back to the generic recharge_fail text.
                            if (TextUtils.isEmpty(errorMessage)) {
                                showToast(R.string.recharge_fail);
                            } else {
                                showToast(errorMessage);
                            }

                        }


                    }
                });
            }
        }

    }

    /**
     * 查询充值结果
     * @param transationCode
     */
    private void checkRechargeResult(String transationCode) {

        PayRequestUtil.check(transationCode, mPayManager.getAuthorization(),
                new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String result) {
                        LogSuperUtil.i("weixin_pay", "result="+result);
                        String errorCode = JsonUtil.getFieldValue(result, "ErrorCode");
                        // E0056 and E0057 both count as success and hand the code to the result
                        // screen; finish removes this form from the back stack. Every other code
                        // shows recharge_fail.
                        switch (errorCode) {
                            case "E0056":
                            case "E0057":
                                // 充值成功
                                showToast(R.string.recharge_succ);
                                Intent intent = new Intent(mContext, RechargeResultActivity.class);
                                intent.putExtra("error_code", errorCode);
                                startActivity(intent);
                                finish();
                                break;
                            default:
                                // 充值未成功
                                showToast(R.string.recharge_fail);
                                break;
                        }
                    }

            // A failed request shows its message text directly to the user.
            @Override
            public void onFail(String msg) {
                LogSuperUtil.i("weixin_pay", "msg="+msg);
                showToast(msg);
            }
        });
    }

    /**
     * 电话订卡
     */
    private void orderByPhone() {
        Intent callIntent=new Intent();
        callIntent.setAction(Intent.ACTION_CALL);
        // ACTION_CALL dials the order_card_phone number at once, which requires the CALL_PHONE
        // permission.
        callIntent.setData(Uri.parse("tel:"+getResources().getString(R.string.order_card_phone)));
        startActivity(callIntent);
    }

    /**
     * 在线订卡
     */
    private void orderOnline() {
        String url = "http://card.shop.example/clientOrder.jsp";
        Intent webIntent = new Intent(mContext, HomeWebViewActivity.class);
        // The shop page address goes to HomeWebViewActivity under the extra key url, as in the
        // recharge menu.
        webIntent.putExtra("url", url);
        startActivity(webIntent);

    }


}
