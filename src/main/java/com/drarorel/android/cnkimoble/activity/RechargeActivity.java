/*
 * Shows the recharge menu: four rows, one per payment method, each opening its own recharge screen
 * through onClick, which dispatches on the clicked view's id. The tip text below them gets two
 * clickable spans, one opening an invoice page inside HomeWebViewActivity and one placing a call
 * to the customer service number. Both spans are drawn blue without underline, and they only
 * respond because the tip view uses LinkMovementMethod.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;

/**
 * 充值
 */

public class RechargeActivity extends CommonBaseActivity implements View.OnClickListener {

    private RelativeLayout mRlAlipay;
    private RelativeLayout mRlWechat;
    private RelativeLayout mRlCNKI;
    private RelativeLayout mRlMobile;

    private TextView mTvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        setDefaultInit();
    }

    @Override
    public void initView() {

        setCommonTitleBarTitle(R.string.recharge);

        mTvTips = (TextView) findViewById(R.id.tv_tips_recharge);
        // setTextLink needs only mTvTips, so it can run before the rows are looked up.
        setTextLink();

        mRlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay_recharge);
        mRlWechat = (RelativeLayout) findViewById(R.id.rl_wechat_recharge);
        mRlCNKI = (RelativeLayout) findViewById(R.id.rl_cnki_card_recharge);
        mRlMobile = (RelativeLayout) findViewById(R.id.rl_mobile_card_recharge);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        setCommonTitleBackListener();
        mRlAlipay.setOnClickListener(this);
        mRlWechat.setOnClickListener(this);
        mRlCNKI.setOnClickListener(this);
        mRlMobile.setOnClickListener(this);
    }

    private void setTextLink() {

        String tips = getResources().getString(R.string.tip_recharge);
        String tipLinkText = getResources().getString(R.string.tip_recharge_link_text);

        SpannableString spanableInfo = new SpannableString(tips);
        // Only the first occurrence of the link text is spanned; if tip_recharge does not contain
        // it, indexOf gives -1 and setSpan rejects the negative start.
        int firsStar = spanableInfo.toString().indexOf(tipLinkText);

        int len = tipLinkText.length();
        spanableInfo.length();

        // The span runs from firsStar to firsStar + len; for link text of 4 characters starting at
        // 10 it covers indexes 10 to 13, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // edge outside it.
        spanableInfo.setSpan(new Clickable(), firsStar, firsStar + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String tipPhone = getResources().getString(R.string.custom_service_phone);
        // The phone number is located the same way, so it too must appear in tip_recharge exactly
        // as written in custom_service_phone.
        int beiginIndex = spanableInfo.toString().indexOf(tipPhone);
        int phoneLen = tipPhone.length();
        spanableInfo.setSpan(new PhoneClickableSpan(), beiginIndex, beiginIndex + phoneLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTips.setText(spanableInfo);
        mTvTips.setMovementMethod(LinkMovementMethod.getInstance()); // 必须要加
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four rows fall to default and are ignored.
        switch (v.getId()) {
            case R.id.rl_alipay_recharge:
                rechargeByAlipay();
                break;
            case R.id.rl_wechat_recharge:
                rechargeByWechat();
                break;
            case R.id.rl_cnki_card_recharge:
                rechargeByCNKI();
                break;
            case R.id.rl_mobile_card_recharge:
                rechargeByMobile();
                break;
            default:
                break;
        }
    }

    /**
     * 支付宝充值
     */
    private void rechargeByAlipay() {
        // Each of these four helpers only passes its target screen class to toActivity.
        toActivity(RechargeByAlipayActivity.class);
    }

    /**
     * 微信充值
     */
    private void rechargeByWechat() {
        toActivity(RechargeByWechatActivity.class);
    }

    /**
     * 中国知网卡充值
     */
    private void rechargeByCNKI() {
        toActivity(RechargeByCNKIActivity.class);
    }

    /**
     * 移动卡充值
     */
    private void rechargeByMobile() {
        toActivity(RechargeByMobileActivity.class);
    }

    private class Clickable extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // super runs first so the default link styling is applied, then the colour and
            // underline are overridden on every draw.
            ds.setColor(getResources().getColor(R.color.common_blue));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, HomeWebViewActivity.class);
            String url = "http://wap.recharge.example/recharge/chongzhi/InvoiceFor.aspx";
            // The fixed page address is handed over under the extra key url.
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    private class PhoneClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.common_blue));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View v) {
            Intent callIntent=new Intent();
            // ACTION_CALL dials at once instead of showing the dialer, which Android only allows
            // when the app holds the CALL_PHONE permission.
            callIntent.setAction(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:"+getResources().getString(R.string.custom_service_phone)));
            startActivity(callIntent);
        }
    }
}
