package com.drarorel.android.cnkimoble.pay;

import android.content.Context;

import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.server.ServerAddr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates recharge orders on the server (the pre-pay step of every recharge screen). The order
 * stays unpaid until the payment service confirms it; the reply text goes to the callback
 * ("" when the request failed).
 */
public class PayManager {
	private Context mContext;
	private String mCardNo = "";
	private String mCardPwd = "";

	public interface PrePayResultCallback {
		void onResponse(String result);
	}

	public void init(Context context) {
		mContext = context;
	}

	/** The card used by the next card recharge (pay types "5" and "6"). */
	public void setRechargeCard(String cardNo, String cardPwd) {
		mCardNo = cardNo;
		mCardPwd = cardPwd;
	}

	/** payType: "0" Alipay, "5" phone card, "6" prepaid card, "11" WeChat. */
	public void getPrePayInfo(String money, String payType, final PrePayResultCallback callback) {
		JSONObject json = new JSONObject();
		try {
			json.put("usertoken", UserInfoUtil.getUserToken());
			json.put("money", money);
			json.put("paytype", payType);
			json.put("cardno", mCardNo);
			json.put("cardpwd", mCardPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtil.getInstance().payPost(ServerAddr.URL_USER_TOKEN_CLOUD + "/pay/prepay", json.toString(),
				new OkHttpUtil.MyOkHttpCallBack() {
					@Override
					public void onSucc(String response) {
						callback.onResponse(response);
					}

					@Override
					public void onFail(String errorMsg) {
						callback.onResponse("");
					}
				});
	}

	/** The Authorization header of the order status query: the user's token. */
	public String getAuthorization() {
		return UserInfoUtil.getUserToken();
	}
}
