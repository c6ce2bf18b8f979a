/*
 * Sends payment requests through the shared OkHttpUtil. pay posts the user token as JSON to the
 * account-balance endpoint constant. check GETs an order-status URL ending in the order id and
 * sends the caller's authorization value as an Authorization header. Results reach the caller only
 * through the callback.
 */
package com.drarorel.android.cnkimoble.request;

import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.net.OkHttpUtil.MyOkHttpCallBack;
import com.drarorel.android.server.ServerAddr;

public class PayRequestUtil {
    public static void pay(String userToken, MyOkHttpCallBack callback) {
        String url = ServerAddr.URL_GET_ACCOUNT_BALANCE;
        String json = JsonUtil.toJson("usertoken", userToken);
        OkHttpUtil.getInstance().post(url, json, callback);
    }

    public static void check(String orderId, String authorization, MyOkHttpCallBack callBack) {
        // The order id is appended unencoded, so an id of "123" makes the path end in
        // /CheckOrderStatus/123.
        String url = "https://api.example/resource/api/Exchanges/CheckOrderStatus/" + orderId;
        OkHttpUtil.getInstance().get(url, callBack, "Authorization", authorization);
    }
}
