/*
 * Sends hot-topic requests to the cloud server and delivers each outcome on the calling thread.
 * Each request method builds a small JSON body and stores it in the shared mJson field, then calls
 * getdata. getdata posts that body with OkHttp asynchronously and routes the reply through a
 * Handler into a HotSpotCallback. Because the body is read from one field, a request carries
 * whichever setJson call came last before getdata builds it. gotoSearch opens the search-result
 * screen for a topic key.
 */
package com.drarorel.android.cnkimobile.hot;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchResultActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncUtility;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

public class HotTopicManager {

    public final static String FILETR_ACTION_HOTTOPIC = "com.drarorel.android.cnkimobile.hot.HotTopicManager.HOTTOPIC";
    private JSONObject mJson;
    /**
     * Read once when the singleton is built, so MainActivity must already exist at the first
     * getInstance call.
     */
    Resources resources = MainActivity.getInstance().getResources();

    private void setJson(JSONObject json) {
        mJson = json;
    }

    private HotTopicManager() {
    }

    private class HotSpotHandler extends Handler {

        /**
         * Message codes telling handleMessage whether to call onSucc or onFail.
         */
        public static final int what_succ = 17;
        public static final int what_fail = 18;

        private HotSpotCallback mCallback;

        /**
         * Binds to the current thread's Looper, so it must be created on a thread that has one.
         */
        public HotSpotHandler(HotSpotCallback callback) {
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // On failure no "code" is stored, so code is null in that branch.
            String result = msg.getData().getString("result");
            String code = msg.getData().getString("code");
            switch (msg.what) {
                case what_succ:
                    mCallback.onSucc(result, code);
                    break;
                case what_fail:
                    mCallback.onFail(result);
                    break;
            }
        }
    }

    public void getdata(String url, final String strCode, final HotSpotCallback callback) {
        // The handler is bound to the calling thread's Looper, so callback methods run on the
        // thread that called getdata.
        final HotSpotHandler handler = new HotSpotHandler(callback);
        final Message msg = handler.obtainMessage();
        // The single message starts as a failure and is sent once by whichever OkHttp callback
        // fires; onResponse switches it to success.
        msg.what = HotSpotHandler.what_fail;

        OkHttpClient okHttpClient = MainActivity.getHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, mJson.toString());
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(url).post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A null exception falls back to a localized unknown-error string.
                String errorText = (e == null) ? resources.getString(R.string.error_unknown) : e.getMessage();
                msg.getData().putString("result", errorText);
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Any response that arrives, whatever its HTTP status, is reported as success with
                // the raw body text.
                String result = response.body().string();
                msg.what = HotSpotHandler.what_succ;
                msg.getData().putString("result", result);
                // Echoing strCode lets a callback shared by several requests tell which one
                // replied.
                msg.getData().putString("code", strCode);
                handler.sendMessage(msg);
            }
        });
    }

    public void getHotspotData(String strCode, HotSpotCallback callback) {
        JSONObject tempJson = new JSONObject();

        try {
            tempJson.put("code", strCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setJson(tempJson);

        String strUrl = ServerAddr.URL_USER_TOKEN_CLOUD + "/hotspot/gets";

        getdata(strUrl, strCode, callback);
    }

    public void getMyHotSpotData(final HotSpotCallback callback) {
        SyncUtility syncUtill = MainActivity.GetSyncUtility();
        String strToken = syncUtill.getToken();

        JSONObject tempJson = new JSONObject();

        // If anything in this block throws, nothing reaches the callback.
        try {
            tempJson.put("usertoken", strToken);
            setJson(tempJson);

            String strUrl = ServerAddr.URL_USER_TOKEN_CLOUD + "/hotspot/myhotspot";

            // This request has no spot code, so an empty string is echoed back.
            getdata(strUrl, "", callback);

        } catch (Exception e) {
        }
    }

    public void checkSubscribedItem(String strSpotId, HotSpotCallback callback) {
        JSONObject tempJson = createJson(strSpotId);

        setJson(tempJson);

        String strUrl = ServerAddr.URL_USER_TOKEN_CLOUD + "/hotspot/check";

        getdata(strUrl, strSpotId, callback);
    }

    public void subscribeHot(String strSpotId, HotSpotCallback callback) {
        JSONObject tempJson = createJson(strSpotId);

        setJson(tempJson);

        String strUrl = ServerAddr.URL_USER_TOKEN_CLOUD + "/hotspot/add";

        getdata(strUrl, strSpotId, callback);
    }

    public void cancelHot(String strSpotId, HotSpotCallback callback) {
        JSONObject tempJson = createJson(strSpotId);

        setJson(tempJson);

        String strUrl = ServerAddr.URL_USER_TOKEN_CLOUD + "/hotspot/cancel";

        getdata(strUrl, strSpotId, callback);
    }

    /**
     * Builds the token and spot-id body used by check, add and cancel; on an exception it returns
     * whatever fields were set before it.
     */
    private JSONObject createJson(String strSpotId) {
        JSONObject tempJson = new JSONObject();
        try {
            SyncUtility syncUtill = MainActivity.GetSyncUtility();
            String strToken = syncUtill.getToken();
            tempJson.put("usertoken", strToken);
            tempJson.put("spotid", strSpotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempJson;
    }

    /**
     * onSucc gets the raw response body and the echoed code; onFail gets an error message.
     */
    public interface HotSpotCallback {
        public void onSucc(String result, String code);

        public void onFail(String result);
    }

    /**
     * 跳转高级检索页面
     *
     * @param key
     */
    public void gotoSearch(String key, Activity activity, int position) {
        // A null or finishing activity is skipped, so nothing starts from a screen that is
        // closing.
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, SeniorSearchResultActivity.class);
            // REORDER_TO_FRONT brings an existing result screen forward instead of stacking a new
            // one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Bundle b = new Bundle();
            b.putString("search", key);
            b.putString("classify", key);
            // The first title is used with index 0; an empty title list throws
            // IndexOutOfBoundsException here.
            b.putString("tittle", SearchParmJsonUtils.getInstance().getAllTitles().get(0));
            b.putInt("index", 0);
            intent.putExtras(b);
            activity.startActivity(intent);
        }
    }

    /**
     * The holder class defers building the singleton, and with it the resources lookup, until
     * first use.
     */
    private static class Inner {
        public static final HotTopicManager instance = new HotTopicManager();
    }

    public static HotTopicManager getInstance() {
        return Inner.instance;
    }
}
