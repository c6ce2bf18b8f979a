/*
 * Builds the app's home, download-authorization, per-user id, like/dislike, comment and sign-in
 * requests and hands each one to the shared OkHttpUtil instance. Each method is static and keeps
 * no state. It picks an endpoint constant from ServerAddr, builds a body with JsonUtil.toJson (or
 * a hand-built JSONArray for the praise count), and then either GETs the URL or POSTs the JSON
 * string. Results reach the caller only through the supplied callback, so success and failure must
 * be handled there. The logged-in theme request reads the user name from the MyCnkiAccount
 * singleton, so that account must already hold the current user.
 */
package com.drarorel.android.cnkimoble.request;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.net.OkHttpUtil.MyOkHttpCallBack;
import com.drarorel.android.server.ServerAddr;
import com.squareup.okhttp.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeRequestUtil {
    /**
     * Plain GET with no body and no user data; the response goes straight to the callback.
     */
    public static void getNologinTheme(MyOkHttpCallBack callback) {
        String url = ServerAddr.HOME_URL;
        OkHttpUtil.getInstance().get(url, callback);
    }

    public static void getLoginTheme(MyOkHttpCallBack callback) {
        // The user name is concatenated onto the URL with no separator or encoding, and a null
        // name becomes the text "null" through Java string concatenation.
        String url = ServerAddr.HOME_RECOMMEND_URL+MyCnkiAccount.getInstance().getUserName();
        OkHttpUtil.getInstance().get(url, callback);
    }

    /**
     * Takes a raw okhttp Callback instead of MyOkHttpCallBack, so the response is handled by the
     * post overload for that callback type.
     */
    public static void checkDownloadAuth(String userToken, Callback callback) {
        String url = ServerAddr.URL_CHECK_DOWNLOAD_AUTH;
        // For a token "abc" the body is {"usertoken":"abc"}; a null token is sent as "" because
        // toJson maps null values to empty strings.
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
        // The body is an array of two objects with the same fields, e.g.
        // [{"typeid":"1","fileid":"F"},{"typeid":"1","fileid":"F"}].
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
        // Same fields as the praise count plus the token, sent as one flat object rather than an
        // array.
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
        // Paging values go out as JSON strings, e.g. "start":"0","length":"20", not as numbers.
        String json = JsonUtil.toJson("typeid", typeid, "fileid", fileid, "start", start, "length", length);
        OkHttpUtil.getInstance().post(url, json, callBack);
    }

    //添加评论
    public static void addComment(String usertoken, String typeid, String fileid, String title, String score, String content, MyOkHttpCallBack callBack) {
        String url = ServerAddr.URL_ADD_COMMENT;
        // The score travels as a string like every other field, so the server must accept it in
        // quoted form.
        String json = JsonUtil.toJson("usertoken", usertoken, "typeid", typeid, "fileid", fileid, "title", title, "score", score, "content", content);
        OkHttpUtil.getInstance().post(url, json, callBack);
    }

    public static void getSign(String usertoken, MyOkHttpCallBack callBack) {
        // Reads the sign-in state for the token; addSign below posts the same token plus a version
        // string.
        String url = ServerAddr.URL_GRTSIGN;
        String json = JsonUtil.toJson("usertoken", usertoken);
        OkHttpUtil.getInstance().post(url, json, callBack);
    }

    public static void addSign(String usertoken, String version, MyOkHttpCallBack callBack) {
        String url = ServerAddr.URL_ADDSIGN;
        String json = JsonUtil.toJson("usertoken", usertoken, "version", version);
        OkHttpUtil.getInstance().post(url, json, callBack);
    }
}
