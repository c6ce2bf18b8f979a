/*
 * Lets the user pick one of four preset amounts for a mobile recharge card and passes it on to the
 * screen where the card is entered. The radio group listener only stores the chosen amount in
 * mMoney. The next-step click then reads mMoney: while it is still -1 it shows a "select an
 * amount" toast. Otherwise it starts RechargeByMobileStep2Activity with the amount as the string
 * extra "recharge_money" and closes this screen.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;

/**
 * Title: RechargeByMobileActivity.java
 * Package com.drarorel.android.cnkimoble.activity
 * Description
 * <p>手机卡充值</p>
 */
public class RechargeByMobileActivity extends CommonBaseActivity implements View
        .OnClickListener {


    private RadioGroup mRg;
    private TextView mTvNextStep;
    /**
     * -1 means no amount chosen yet. nextStep treats any negative value as "nothing selected", so
     * the value must stay negative until a known radio button is checked.
     */
    private int mMoney = -1;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_recharge_by_mobile);
        setDefaultInit();
    }

    @Override
    public void initView() {
        setCommonTitleBarTitle(R.string.mobile_recharge_card);
        TextView tvTips = (TextView) findViewById(R.id.tv_tips_recharge_mobile);
        String tips = getResources().getString(R.string.tips_recharge_mobile);
        tvTips.setText(tips);
        mRg = (RadioGroup) findViewById(R.id.rg_recharge_by_mobile);
        mTvNextStep = (TextView) findViewById(R.id
                .tv_next_step_recharge_by_mobile);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        setCommonTitleBackListener();
        // Each known radio id maps to a fixed amount; for example, checking
        // rb_100_recharge_by_mobile sets mMoney to 100. An id that matches no case falls to
        // default and keeps the earlier amount.
        mRg.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( RadioGroup group, int checkedId ) {
                switch (checkedId) {
                    case R.id.rb_50_recharge_by_mobile:
                        rechargeMoney(50);
                        break;
                    case R.id.rb_100_recharge_by_mobile:
                        rechargeMoney(100);
                        break;
                    case R.id.rb_300_recharge_by_mobile:
                        rechargeMoney(300);
                        break;
                    case R.id.rb_500_recharge_by_mobile:
                        rechargeMoney(500);
                        break;
                    default:
                        break;
                }
            }
        } );
        mTvNextStep.setOnClickListener(this);
    }

    private void rechargeMoney( int money ) {
        mMoney = money;
    }

    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
            case R.id.tv_next_step_recharge_by_mobile:
                nextStep();
                break;
            default:
                break;
        }
    }

    private void nextStep() {
        // Catches the case where the user taps next before checking any radio button, because
        // mMoney still holds its initial -1.
        if (mMoney < 0) {
            showToast(getResources().getString(R.string.please_select_money));
        } else {
            Intent intent = new Intent(this,
                    RechargeByMobileStep2Activity.class);
            // The amount is sent as a String, so 100 becomes "100". The step-2 screen reads it
            // with getStringExtra, which would not return an int extra stored under the same key.
            intent.putExtra("recharge_money", "" + mMoney);
            startActivity(intent);
            // Finishing here means going back from step 2 skips this selection screen.
            finish();
        }
    }
}
