/*
 * Request builders for the signed-in user's account: balance, download authorization, a per-user
 * id, likes and dislikes, comments and sign-in. Each method picks a ServerAddr endpoint, builds a
 * JSON body (mostly with JsonUtil.toJson) and POSTs it through the shared OkHttpUtil, and results
 * arrive only through the supplied callback. From checkDownloadAuth onward, each method sends the
 * same body to the same endpoint as its namesake in HomeRequestUtil.
 */
package com.drarorel.android.cnkimoble.request;

import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.net.OkHttpUtil.MyOkHttpCallBack;
import com.drarorel.android.server.ServerAddr;
import com.squareup.okhttp.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonRequestUtil {
    /**
     * This overload and the next build the same body; only the callback type differs, which
     * selects the OkHttpUtil.post overload that handles the response.
     */
    public static void getAccountBalance(String userToken, MyOkHttpCallBack callback) {
        String url = ServerAddr.URL_GET_ACCOUNT_BALANCE;
        String json = JsonUtil.toJson("usertoken", userToken);
        OkHttpUtil.getInstance().post(url, json, callback);
    }

    public static void getAccountBalance(String userToken, Callback callback) {
        String url = ServerAddr.URL_GET_ACCOUNT_BALANCE;
        String json = JsonUtil.toJson("usertoken", userToken);
        OkHttpUtil.getInstance().post(url, json, callback);
    }

    public static void checkDownloadAuth(String userToken, Callback callback) {
        String url = ServerAddr.URL_CHECK_DOWNLOAD_AUTH;
        // The body holds only the token, e.g. {"usertoken":"abc"}, with null sent as "".
        String json = JsonUtil.toJson("usertoken", userToken);
        OkHttpUtil.getInstance().post(url, json, callback);
    }

    public static void getUUid(String userToken, MyOkHttpCallBack callBack) {
        String url = ServerAddr.GET_UUID;
        String json = JsonUtil.toJson("usertoken", userToken);
        OkHttpUtil.getInstance().post(url, json, callBack);
    }

    //点赞点踩数
    public static void getPraiseCount(String typeid, String fileid, MyOkHttpCallBack callBack) {
        String url = ServerAddr.URL_PRAISE_COUNT;
        // Builds a two-element array whose entries repeat the same typeid and fileid.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject0 = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject0.put("typeid", typeid);
            jsonObject0.put("fileid", fileid);
            jsonObject1.put("typeid", typeid);
            jsonObject1.put("fileid", fileid);
            jsonArray.put(0, jsonObject0);
            jsonArray.put(1, jsonObject1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String json = jsonArray.toString();

        OkHttpUtil.getInstance().post(url, json, callBack);
    }

    //是否点赞点踩
    public static void hasPraise(String usertoken, String typeid, String fileid, MyOkHttpCallBack callBack) {
        String url = ServerAddr.URL_HAS_PRAISE;
        String json = JsonUtil.toJson("usertoken", usertoken, "typeid", typeid, "fileid", fileid);
        OkHttpUtil.getInstance().post(url, json, callBack);
    }

    //点赞点踩
    public static void praise(String usertoken, String typeid, String fileid, String title, MyOkHttpCallBack callBack) {
        String url = ServerAddr.URL_PRAISE;
        String json = JsonUtil.toJson("usertoken", usertoken, "typeid", typeid, "fileid", fileid, "title", title);
        OkHttpUtil.getInstance().post(url, json, callBack);
    }

    //评论列表
    public static void getComments(String typeid, String fileid, String start, String length, MyOkHttpCallBack callBack) {
        String url = ServerAddr.URL_COMMENT;
        // Start and length are sent as JSON strings, e.g. "start":"0".
        String json = JsonUtil.toJson("typeid", typeid, "fileid", fileid, "start", start, "length", length);
        OkHttpUtil.getInstance().post(url, json, callBack);
    }

    //添加评论
    public static void addComment(String usertoken, String typeid, String fileid, String title, String score, String content, MyOkHttpCallBack callBack) {
        String url = ServerAddr.URL_ADD_COMMENT;
        // Every field, the score included, is sent as a string; null fields go out as "".
        String json = JsonUtil.toJson("usertoken", usertoken, "typeid", typeid, "fileid", fileid, "title", title, "score", score, "content", content);
        OkHttpUtil.getInstance().post(url, json, callBack);
    }

    //签到
    public static void getSign(String usertoken, MyOkHttpCallBack callBack) {
        String url = ServerAddr.URL_GRTSIGN;
        // Queries the sign-in state for the token.
        String json = JsonUtil.toJson("usertoken", usertoken);
        OkHttpUtil.getInstance().post(url, json, callBack);
    }

    //签到
    public static void addSign(String usertoken, String version, MyOkHttpCallBack callBack) {
        String url = ServerAddr.URL_ADDSIGN;
        // Records a sign-in, sending the token together with the caller's version string.
        String json = JsonUtil.toJson("usertoken", usertoken, "version", version);
        OkHttpUtil.getInstance().post(url, json, callBack);
    }
}
