package com.drarorel.android.cnkimoble.pay;

import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.server.ServerAddr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the outcome the client saw for the last recharge (amount and success) back to the
 * server, for its records; the balance itself changes only with a confirmed payment.
 */
public class PayInfoReWriteManager {
	private static PayInfoReWriteManager instance;
	private String mCash = "";

	public static synchronized PayInfoReWriteManager getInstance() {
		if (instance == null) {
			instance = new PayInfoReWriteManager();
		}
		return instance;
	}

	public void setCash(String cash) {
		mCash = cash;
	}

	public void infoReWriter(boolean isSucc, OkHttpUtil.MyOkHttpCallBack callback) {
		JSONObject json = new JSONObject();
		try {
			json.put("usertoken", UserInfoUtil.getUserToken());
			json.put("cash", mCash);
			json.put("result", isSucc ? "1" : "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtil.getInstance().payPost(ServerAddr.URL_USER_TOKEN_CLOUD + "/pay/rewrite", json.toString(),
				callback);
	}
}
