/*
 * Shows the outcome of a recharge and the account's current balance and ticket balance. initData
 * fills in the user name from MainActivity's account and picks the status text from the
 * "error_code" extra. getServerData then asks the server for the balances, and parseAccountInfo
 * writes them into the two balance TextViews. Both back routes, the title bar button and the back
 * text, call onBackPressed. That method opens AccountBalanceActivity and finishes this screen
 * instead of returning to the previous one.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import org.json.JSONObject;

/**
 * Title: RechargeResultActivity.java
 * Package com.drarorel.android.cnkimoble.activity
 * Description
 * <p>充值结果提示页面</p>
 */
public class RechargeResultActivity extends CommonBaseActivity implements
        View.OnClickListener {

    private String mErrorCode;
    private TextView mTvBack;

    private TextView mTvUserName;
    private TextView mTvAccountBalance;
    private TextView mTicketBalance;
    private TextView mTvState;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_recharge_result);
        setDefaultInit();
        // The balance request is started only after the layout is set, because parseAccountInfo
        // writes into views looked up with findViewById.
        getServerData();
    }

    @Override
    public void initView() {
        setCommonTitleBarTitle(R.string.recharge_result);
        mTvBack = (TextView) findViewById(R.id.tv_back_recharge_result);
        mTvUserName = (TextView) findViewById(R.id.tv_username_recharge_result);
        mTvAccountBalance = (TextView) findViewById(R.id
                .tv_account_balance_recharge_result);
        mTicketBalance = (TextView) findViewById(R.id
                .tv_ticket_balance_recharge_result);
        mTvState = (TextView) findViewById(R.id.tv_state_recharge_result);
    }

    @Override
    public void initData() {
        String userName = MainActivity.getMyCnkiAccount().getUserName();
        mTvUserName.setText(userName);
        mErrorCode = getIntent().getStringExtra("error_code");
        // Any code other than the two handled here, for example a failure code, shows the
        // recharge_fail text.
        switch (mErrorCode) {
            case "E0056":  // 充值成功
                mTvState.setText(getString(R.string.recharge_succ));
                break;
            case "E0057":  // 充值中
                mTvState.setText(getString(R.string.recharging));
                break;
            default:
                mTvState.setText(getString(R.string.recharge_fail));
                break;
        }
    }

    @Override
    public void initListener() {
        // The custom title-bar listener routes to onBackPressed, so the title-bar back button and
        // the system back button both lead to the account balance screen.
        setCommonTitleBackListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                onBackPressed();
            }
        } );
        mTvBack.setOnClickListener(this);
    }

    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
            case R.id.tv_back_recharge_result:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void getServerData() {
        final String userToken = UserInfoUtil.getUserToken();
        // On failure the message from the request is shown as a toast, and the balance fields keep
        // their layout text.
        PersonRequestUtil.getAccountBalance( userToken,
                new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc( String result ) {
                        LogSuperUtil.d("useraccount", "result=" + result);
                        parseAccountInfo(result);
                    }

                    @Override
                    public void onFail( String msg ) {
                        showToast(msg);
                    }
                });
    }

    /**
     * Expects a JSON object with a boolean "result". When it is true, the "userbalance" and
     * "userticket" fields are shown. A missing "result" key shows data_exception, and false shows
     * get_info_fail. Malformed JSON or missing balance fields throw, are caught below and only
     * logged, so the screen keeps its previous text.
     */
    private void parseAccountInfo( String data ) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("result")) {
                boolean result = jsonObject.getBoolean("result");
                if (result) {
                    String userBanlance = jsonObject.getString("userbalance");
                    String userTicket = jsonObject.getString("userticket");
                    LogSuperUtil.i("weixin_pay","userBanlance="+userBanlance
                            +",userTicket="+userTicket);
                    mTvAccountBalance.setText(userBanlance);
                    mTicketBalance.setText(userTicket);
                } else {
                    showToast(getString(R.string.get_info_fail));
                }
            } else {
                showToast(getString(R.string.data_exception));
            }
        } catch (Exception e) {
            LogSuperUtil.i("mycrash","e="+e);
        }
    }

    /**
     * Overrides the normal back behaviour to open AccountBalanceActivity and finish this page, so
     * going back never returns to the recharge screens.
     */
    @Override
    public void onBackPressed() {
        toActivity( AccountBalanceActivity.class );
        finish();
    }
}
