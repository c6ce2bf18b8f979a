/*
 * Runs an Alipay recharge for an amount picked from fixed radio buttons. toRecharge asks
 * PayManager for a pre-pay order and, on error code E0051, keeps the returned transaction code in
 * tradeId and calls pay, which signs the order through PayConfig and runs the Alipay SDK on a
 * background thread. The SDK result comes back to mHandler on the main thread; status 9000 leads
 * to checkOrderState, which asks the server and opens RechargeResultActivity on E0056 or E0057. A
 * non-9000 status and a failed check call reWriteInfo(false), a confirmed recharge calls
 * reWriteInfo(true), both using the amount string kept in mStrMoney.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.pay.PayConfig;
import com.drarorel.android.cnkimoble.pay.PayInfoReWriteManager;
import com.drarorel.android.cnkimoble.pay.PayManager;
import com.drarorel.android.cnkimoble.pay.PayResult;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.PayRequestUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付
 */
public class RechargeByAlipayActivity extends CommonBaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRg;

    /**
     * -1 marks that no amount has been picked; toRecharge refuses to start while it is negative,
     * and each radio choice overwrites it.
     */
    private double mMoney = -1;

    private TextView mTvRecharge;
    private TextView mTvTips;

    /**
     * Created in initData and used both for the pre-pay request and for the authorization sent
     * with the order check.
     */
    PayManager payManager;

    /**
     * Message what value that tags the SDK result posted from the pay thread.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Set on the main thread before the pay thread starts, and read inside that thread's run.
     */
    private String payInfo;

    /**
     * Created during construction on the main thread, so handleMessage runs there and may show
     * toasts and start activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    LogSuperUtil.i("weixin_pay", getString(R.string.pay_result_info) + resultInfo);
                    try {
                        // The fields under alipay_trade_app_pay_response are kept only when
                        // present; invalid JSON is printed and the resultStatus check below still
                        // runs.
                        JSONObject object = new JSONObject(resultInfo);
                        if (object.has("alipay_trade_app_pay_response")) {
                            JSONObject jsonObject = object.getJSONObject("alipay_trade_app_pay_response");
                            if (jsonObject.has("trade_no")) {
                                tradeno = jsonObject.getString("trade_no");
                            }
                            if (jsonObject.has("seller_id")) {
                                saleid = jsonObject.getString("seller_id");
                            }
                            if (jsonObject.has("out_trade_no")) {
                                orderno = jsonObject.getString("out_trade_no");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //向服务器查询充值结果
                        checkOrderState();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        Toast.makeText(RechargeByAlipayActivity.this, getString(R.string.pay_failure), Toast.LENGTH_SHORT).show();
                        // Any status other than 9000 also writes a failed record after the toast.
                        reWriteInfo(false);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    private String saleid;
    private String orderno;
    private String tradeno;
    /**
     * Transaction code from the pre-pay response; it goes into the signed order and is the key for
     * the later server check.
     */
    private String tradeId;
    /**
     * Amount as formatted text, set in toRecharge and sent again by reWriteInfo.
     */
    private String mStrMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_by_alipay);
        setDefaultInit();
    }

    @Override
    public void initView() {
        setCommonTitleBarTitle(R.string.alipay);

        mTvTips = (TextView) findViewById(R.id.tv_tips_recharge_alipay);
        String tips = getResources().getString(R.string.tips_recharge_alipay);
        mTvTips.setText(tips);
        mRg = (RadioGroup) findViewById(R.id.rg_recharge_by_alipay);
        mTvRecharge = (TextView) findViewById(R.id.tv_recharge_by_alipay);
    }

    @Override
    public void initData() {

        payManager = new PayManager();
        // Must be set up before toRecharge runs, since toRecharge calls payManager directly.
        payManager.init(this);
    }

    @Override
    public void initListener() {
        setCommonTitleBackListener();
        mRg.setOnCheckedChangeListener(this);
        mTvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRecharge();
            }
        });
    }

    private void toRecharge() {
        if (mMoney < 0) {
            showToast(getResources().getString(R.string.please_select_money));
        } else {
            // Formats the amount with two decimals, so picking 30 gives "30.00".
            mStrMoney = String.format("%.2f", mMoney);
            payManager.getPrePayInfo(mStrMoney, "0", new PayManager.PrePayResultCallback() {
                @Override
                public void onResponse(String result) {
                    LogSuperUtil.i("weixin_pay", "result=" + result);
                    String errorCode = JsonUtil.getFieldValue(result, "ErrorCode");
                    // Only E0051 counts as an order created; any other code ends here with a toast
                    // and no payment.
                    if ("E0051".equals(errorCode)) {
                        tradeId = JsonUtil.getFieldValue(result, "TransactionCode");
                        LogSuperUtil.i("weixin_pay", "tradeId=" + tradeId);
                        // The item title is built from the pay_num pattern with the double amount,
                        // and the formatted amount string is passed as money.
                        pay(String.format(getString(R.string.pay_num), mMoney), getString(R.string.commodity_details), mStrMoney);
                    } else {
                        showToast(getString(R.string.fail_to_generate_order));
                    }
                }
            });
        }
    }

    /**
     * 当RadioGroup中的RadioButton被选中时，调用的回调函数
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button id maps to a whole amount, for example rb_50 sets mMoney to 50.0; unknown
        // ids leave the previous choice in place.
        switch (checkedId) {

            case R.id.rb_30_recharge_by_alipay:
                rechageMoney(30);
                break;
            case R.id.rb_50_recharge_by_alipay:
                rechageMoney(50);
                break;
            case R.id.rb_100_recharge_by_alipay:
                rechageMoney(100);
                break;
            case R.id.rb_200_recharge_by_alipay:
                rechageMoney(200);
                break;
            case R.id.rb_300_recharge_by_alipay:
                rechageMoney(300);
                break;
            case R.id.rb_500_recharge_by_alipay:
                rechageMoney(500);
                break;
            case R.id.rb_1000_recharge_by_alipay:
                rechageMoney(1000);
                break;
            case R.id.rb_2000_recharge_by_alipay:
                rechageMoney(2000);
                break;
            default:
                break;
        }
    }

    private void rechageMoney(double money) {
        mMoney = money;
    }

    /**
     * 支付宝支付业务
     */
    private void pay(String commodity,String commodityInfo,String money) {
        try {
            // orderInfo is built from the item text, the amount and tradeId, then its PayConfig
            // signature is URL-encoded as UTF-8 and appended as sign="..." followed by the sign
            // type to form payInfo.
            String orderInfo = PayConfig.getInstance().getOrderInfo(commodity, commodityInfo, money, tradeId);

            // 对订单做RSA 签名，仅需对sign 做URL编码
            String sign = URLEncoder.encode(PayConfig.getInstance().sign(orderInfo), "UTF-8");

            // 完整的符合支付宝参数规范的订单信息
            payInfo = orderInfo + "&" + "sign=" + "\"" + sign + "\"" + "&"
                    + PayConfig.getInstance().getSignType();

            LogSuperUtil.i("weixin_pay", "payInfo=" + payInfo);
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(RechargeByAlipayActivity.this);
                    // payV2 blocks until the user finishes or leaves the Alipay flow, so it must
                    // not run on the main thread; true asks the SDK to show its loading view.
                    Map<String, String> result = alipay.payV2(payInfo, true);

                    // The result map is posted to mHandler rather than handled here, because the
                    // follow-up work shows toasts and starts activities on the main thread.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (UnsupportedEncodingException e1) {

        }
    }

    /**
     * 充值后向服务器查询充值结果
     */
    private void checkOrderState() {
        // Queries the server with the transaction code from the pre-pay step and the authorization
        // PayManager holds.
        PayRequestUtil.check(tradeId, payManager.getAuthorization(),
                new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String result) {
                        LogSuperUtil.i("weixin_pay", getString(R.string.pay_success) + "result=" + result);
                        final String errcode = JsonUtil.getFieldValue(result, "ErrorCode");
                        switch (errcode) {

                            // E0056 and E0057 both count as a finished recharge; the result screen
                            // receives the code, and finish keeps the user from returning to this
                            // form. Any other code is silently ignored, with no toast and no
                            // rewrite.
                            case "E0056":
                            case "E0057":
                                // 充值成功
                                showToast(getString(R.string.recharge_succ));
                                reWriteInfo(true);
                                Intent intent = new Intent(mContext, RechargeResultActivity.class);
                                intent.putExtra("error_code", errcode);
                                startActivity(intent);
                                finish();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // A failed query is recorded as a failed recharge, without a toast.
                        reWriteInfo(false);
                        LogSuperUtil.i("Tag", getString(R.string.pay_failure) + "result=" + msg);
                    }
                });
    }


    /**
     * 充值回调二次写入信息
     */
    private void reWriteInfo(boolean isSucc) {
        // The amount is set on the shared PayInfoReWriteManager first, then the write is started;
        // both callbacks only log.
        PayInfoReWriteManager.getInstance().setCash(mStrMoney);
        PayInfoReWriteManager.getInstance().infoReWriter(isSucc, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("weixin_pay", "result="+result);
            }

            @Override
            public void onFail(String msg) {
                LogSuperUtil.i("weixin_pay", "msg="+msg);
            }
        });
    }


}
