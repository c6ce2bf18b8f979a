package com.drarorel.android.cnkimoble.pay;

import com.drarorel.android.cajreader.utils.GeneralUtil;

/**
 * The Alipay order text of a recharge and its signature. The merchant's ids and key are left out
 * of this source (placeholders).
 */
public class PayConfig {
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	public static final String SELLER = "YOUR_ALIPAY_SELLER";
	private static final String PRIVATE_KEY = "YOUR_ALIPAY_PRIVATE_KEY";
	private static PayConfig instance;

	public static synchronized PayConfig getInstance() {
		if (instance == null) {
			instance = new PayConfig();
		}
		return instance;
	}

	/** The order text: our trade id, the commodity, its description and the amount. */
	public String getOrderInfo(String subject, String body, String price, String tradeId) {
		return "partner=\"" + PARTNER + "\"" + "&seller_id=\"" + SELLER + "\"" + "&out_trade_no=\"" + tradeId
				+ "\"" + "&subject=\"" + subject + "\"" + "&body=\"" + body + "\"" + "&total_fee=\"" + price + "\""
				+ "&service=\"mobile.securitypay.pay\"" + "&payment_type=\"1\"" + "&_input_charset=\"utf-8\"";
	}

	public String sign(String content) {
		return GeneralUtil.SHA1(content + PRIVATE_KEY);
	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
