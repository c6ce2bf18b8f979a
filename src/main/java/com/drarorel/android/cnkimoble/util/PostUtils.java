/*
 * Wraps asynchronous POST calls to the app's server. Each method except getStystemTime starts a
 * new Thread and builds a JSON body, usually the token from MainActivity.GetSyncUtility() plus
 * request fields. It posts the body through SyncUtility.httpPost and puts values from the reply
 * into a Message Bundle sent to the caller's Handler, so results reach the thread that owns that
 * Handler's Looper. A null reply from httpPost is mapped to a negative default: false, "0" or "".
 * getStystemTime instead queues an OkHttp call and stores the offset between server and local
 * clocks in CnkiApplication.
 */
package com.drarorel.android.cnkimoble.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 封装的post请求
 */
public class PostUtils {

    /**
     * 判断是否关注了出版物
     * 
     * @param handler
     * @param id
     * @param what
     */
    @Deprecated
    public static void isPagerAttentioned(final Handler handler, final String id, final int what) {
        // Runs on a fresh thread so the blocking httpPost does not hold up the caller. The reply
        // arrives later as a Message with the caller-chosen what code and a boolean "result". When
        // a reply was parsed, it also carries the server's "id" as a string.
        new Thread() {

            @Override
            public void run() {
                try {
                    SyncUtility sync = MainActivity.GetSyncUtility();
                    JSONObject js = new JSONObject();
                    js.put("usertoken", sync.getToken());
                    js.put("ationid", id);
                    // A null tokener is handled below by reporting result=false under the same
                    // what code.
                    JSONTokener jsontoken = SyncUtility.httpPost("/publication/checkattention", js.toString());
                    Message msg = handler.obtainMessage();
                    msg.what = what;
                    if (jsontoken != null) {
                        // Any text before the first '{' is dropped so only the JSON object is
                        // parsed. For example, a reply of x{"isexist":true,"id":7} yields
                        // result=true and id "7".
                        int index = jsontoken.toString().indexOf("{");
                        JSONObject json = new JSONObject(jsontoken.toString().substring(index));
                        final Boolean result = (Boolean) json.get("isexist");
                        // The id travels as a decimal string, so receivers read it with
                        // getString("id"), not getInt.
                        final int id = (Integer) json.get("id");
                        msg.getData().putBoolean("result", result);
                        msg.getData().putString("id", id + "");
                    } else {
                        msg.getData().putBoolean("result", false);
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a JSON error the handler still gets a message with the same what code and
                    // result=false, so the caller is not left waiting for an answer.
                    Message errMsg = handler.obtainMessage(what);
                    errMsg.getData().putBoolean("result", false);
                    handler.sendMessage(errMsg);
                }
            }
        }.start();

    }

    /**
     * 出版物关注
     * 
     * @param handler
     * @param ationid 出版物关注ID
     * @param title 出版物名称
     * @param type 出版物类型
     * @param author 可为空
     * @param what
     */
    public static void addPagerAttentioned(final Handler handler, final String ationid, final String title,
            final String author, final String type, final int what) {
        // Posts the publication's id, title, author and type. Any message sent carries bean_id,
        // the ationid passed in, so the receiver can match the reply to its item even when result
        // is false.
        new Thread() {

            @Override
            public void run() {
                try {
                    SyncUtility sync = MainActivity.GetSyncUtility();
                    JSONObject js = new JSONObject();
                    js.put("usertoken", sync.getToken());
                    js.put("ationid", ationid);
                    js.put("title", title);
                    js.put("author", author);
                    js.put("type", type);
                    JSONTokener jsontoken = SyncUtility.httpPost("/publication/addattention", js.toString());
                    Message msg = handler.obtainMessage();
                    msg.what = what;
                    msg.getData().putString("bean_id", ationid);
                    if (jsontoken != null) {
                        int index = jsontoken.toString().indexOf("{");
                        String responseJson = jsontoken.toString().substring(index);
                        LogSuperUtil.i("journal_subscribe", "responseJson=" + responseJson);
                        JSONObject json = new JSONObject(responseJson);
                        final Boolean result = (Boolean) json.get("result");
                        // The id field is read only when the server reports success; on failure
                        // the Bundle holds no "id" key.
                        if (result) {
                            final int id = (Integer) json.get("id");
                            msg.getData().putString("id", id + "");
                        }
                        msg.getData().putBoolean("result", result);
                    } else {
                        msg.getData().putBoolean("result", false);
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    // A JSON error is only logged here and no message is sent, so the handler
                    // hears nothing for this request.
                    LogSuperUtil.i("journal_subscribe", "e=" + e);
                }
            }
        }.start();
    }

    /**
     * 获取关注出版物的个数
     */
    public static void numPagerAttentioned(final Handler handler) {
        // The message keeps the default what of 0 because obtainMessage() is called without an
        // argument. The count is reported as a string in "result", and "0" is reported both for a
        // null reply and for a false result.
        new Thread() {

            @Override
            public void run() {
                try {
                    SyncUtility sync = MainActivity.GetSyncUtility();
                    JSONObject js = new JSONObject();
                    js.put("usertoken", sync.getToken());
                    JSONTokener jsontoken = SyncUtility.httpPost("/publication/getattentioncount", js.toString());
                    Message msg = handler.obtainMessage();
                    if (jsontoken != null) {
                        int index = jsontoken.toString().indexOf("{");
                        JSONObject json = new JSONObject(jsontoken.toString().substring(index));
                        final Boolean result = (Boolean) json.get("result");
                        if (result) {
                            // The count comes from the "data" field, e.g.
                            // {"result":true,"data":12} gives "12".
                            final int count = (Integer) json.get("data");
                            msg.getData().putString("result", count + "");
                        } else {
                            msg.getData().putString("result", "0");
                        }
                    } else {
                        msg.getData().putString("result", "0");
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    // After a JSON error no message is sent.
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * 查询快报是否已关注
     * 
     * @param handler
     */
    public static void isFastNewsAttentioned(final Handler handler, final String code) {
        // Posts the code to /kuaibao/chkation. On success, "result" in the reply Bundle holds the
        // server's data value as a string; otherwise it is "", including after a JSON error.
        // Receivers therefore test for an empty string rather than a boolean.
        new Thread() {

            @Override
            public void run() {
                try {
                    SyncUtility sync = MainActivity.GetSyncUtility();
                    JSONObject js = new JSONObject();
                    js.put("usertoken", sync.getToken());
                    js.put("code", code);
                    JSONTokener jsontoken = SyncUtility.httpPost("/kuaibao/chkation", js.toString());
                    Message msg = handler.obtainMessage();
                    if (jsontoken != null) {
                        int index = jsontoken.toString().indexOf("{");
                        JSONObject json = new JSONObject(jsontoken.toString().substring(index));
                        final Boolean result = (Boolean) json.get("result");
                        if (result) {
                            // data is turned into text with toString(), so a numeric or object
                            // value is passed on in its string form.
                            final String id = json.get("data").toString();
                            msg.getData().putString("result", id + "");
                        } else {
                            msg.getData().putString("result", "");
                        }
                    } else {
                        msg.getData().putString("result", "");
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message errMsg = handler.obtainMessage();
                    errMsg.getData().putString("result", "");
                    handler.sendMessage(errMsg);
                }
            }
        }.start();

    }

    /* Project 项目基金 */
    /* 取消一个或多个收藏项目 */
    public static void cancleProjectAttentioned(final Handler handler, final String ids) {
        // ids is sent as one string, so the caller must join several project ids into it. The
        // reply carries a boolean "result" under what 0, and false is reported when httpPost
        // returns null.
        new Thread() {

            @Override
            public void run() {
                try {
                    SyncUtility sync = MainActivity.GetSyncUtility();
                    JSONObject js = new JSONObject();
                    js.put("usertoken", sync.getToken());
                    js.put("ids", ids);
                    JSONTokener jsontoken = SyncUtility.httpPost("/project/cancel", js.toString());
                    Message msg = handler.obtainMessage();
                    if (jsontoken != null) {
                        int index = jsontoken.toString().indexOf("{");
                        JSONObject json = new JSONObject(jsontoken.toString().substring(index));
                        final Boolean result = (Boolean) json.get("result");
                        msg.getData().putBoolean("result", result);
                    } else {
                        msg.getData().putBoolean("result", false);
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /* 查询是否已关注 */
    public static void isSubjectAttentioned(final Handler handler, final String code) {
        // Same pattern as isFastNewsAttentioned, sent to /zjcls/chkation. The handler gets the
        // data value as a string in "result", or "" on a false result, a null reply or a JSON
        // error.
        new Thread() {

            @Override
            public void run() {
                try {
                    SyncUtility sync = MainActivity.GetSyncUtility();
                    JSONObject js = new JSONObject();
                    js.put("usertoken", sync.getToken());
                    js.put("code", code);
                    JSONTokener jsontoken = SyncUtility.httpPost("/zjcls/chkation", js.toString());
                    Message msg = handler.obtainMessage();
                    if (jsontoken != null) {
                        int index = jsontoken.toString().indexOf("{");
                        JSONObject json = new JSONObject(jsontoken.toString().substring(index));
                        final Boolean result = (Boolean) json.get("result");
                        if (result) {
                            final String id = json.get("data").toString();
                            msg.getData().putString("result", id + "");
                        } else {
                            msg.getData().putString("result", "");
                        }
                    } else {
                        msg.getData().putString("result", "");
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message errMsg = handler.obtainMessage();
                    errMsg.getData().putString("result", "");
                    handler.sendMessage(errMsg);
                }
            }
        }.start();

    }

    /**
     * 查询项目基金(项目基金是否已收藏)
     * 
     * @param handler
     */
    public static void isProjectAttentioned(final Handler handler, final String code) {
        // Queries /project/gets for the code. A successful reply yields its data value as a string
        // and a false result or null reply yields "". Unlike isSubjectAttentioned, a JSON error
        // here sends no message.
        new Thread() {

            @Override
            public void run() {
                try {
                    SyncUtility sync = MainActivity.GetSyncUtility();
                    JSONObject js = new JSONObject();
                    js.put("usertoken", sync.getToken());
                    js.put("code", code);
                    JSONTokener jsontoken = SyncUtility.httpPost("/project/gets", js.toString());
                    Message msg = handler.obtainMessage();
                    if (jsontoken != null) {
                        int index = jsontoken.toString().indexOf("{");
                        JSONObject json = new JSONObject(jsontoken.toString().substring(index));
                        final Boolean result = (Boolean) json.get("result");
                        if (result) {
                            final String id = json.get("data").toString();
                            msg.getData().putString("result", id + "");
                        } else {
                            msg.getData().putString("result", "");
                        }
                    } else {
                        msg.getData().putString("result", "");
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * 获取热门列表
     * 
     * @param handler
     */
    public static void listHotSubjectAttentioned(final Handler handler) {
        // The body is an empty string and no token is added. The whole data value of the hot list
        // is passed as one string in "result" for the receiver to parse; "" means no list was
        // obtained.
        new Thread() {

            @Override
            public void run() {
                try {
                    JSONTokener jsontoken = SyncUtility.httpPost("/zjcls/hot", "");
                    final Message msg = handler.obtainMessage();
                    // msg.getData() returns the Message's own Bundle, so values put into data
                    // travel with msg when it is sent.
                    final Bundle data = msg.getData();
                    if (jsontoken != null) {
                        int index = jsontoken.toString().indexOf("{");
                        JSONObject json = new JSONObject(jsontoken.toString().substring(index));
                        final Boolean result = (Boolean) json.get("result");
                        if (result) {
                            final String id = json.get("data").toString();
                            data.putString("result", id + "");
                        } else {
                            data.putString("result", "");
                        }
                    } else {
                        data.putString("result", "");
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * 获取服务器时间，并保存与本地时间的差值
     */
    public static void getStystemTime() {
        // The request is queued on the client from MainActivity.getHttpClient(). This method
        // returns at once, and the offset is stored later from OkHttp's callback thread.
        String url = ServerAddr.SYSTEM_TIME;
        OkHttpClient okHttpClient = MainActivity.getHttpClient();
        // An empty body is posted with a JSON content type; no token or user field is included.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "");
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(url).post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            // Stores the offset together with a flag: true means it was computed from the server's
            // time, false means the fallback of 0 after a failure.
            private void saveDiff(long lDiff, boolean remote) {
                Pair<Long, Boolean> diff = new Pair<>(lDiff, remote);
                CnkiApplication.getInstance().setDiff(diff);
            }

            @Override
            public void onFailure(Request request, IOException e) {
                saveDiff(0, false);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // string() reads the whole response body into memory and decodes it as text before
                // parsing.
                String result = response.body().string();
                JSONTokener tokener = new JSONTokener(result);
                try {
                    Object obj = tokener.nextValue();
                    if (obj != null && obj instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) obj;
                        // getBoolean throws JSONException when the key is missing or not a
                        // boolean, and the catch below turns that into the 0/false fallback.
                        boolean res = jsonObject.getBoolean("result");
                        // When the server answers with result false nothing is saved, so any
                        // offset stored earlier in CnkiApplication stays in place.
                        if (res) {
                            String sTime = jsonObject.getString("message");
                            Long lTime = Long.parseLong(sTime);
                            long local = System.currentTimeMillis();
                            // diff is server minus local milliseconds. A server time of 1000500
                            // against a local 1000000 gives +500, meaning the device clock is half
                            // a second behind; adding diff to local time gives server time.
                            long diff = lTime - local;
                            saveDiff(diff, true);
                        }
                    } else {
                        saveDiff(0, false);
                    }
                } catch (JSONException e) {
                    saveDiff(0, false);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送检索日志
     * 
     * @param odatatype 数据库分类
     * @param seaexpression
     * @param seaorder 检索顺序
     * @param count 结果数
     * @param username 用户名
     * @param sign
     */
    public static void sendSearchLog(final String odatatype, final String seaexpression, final String seaorder,
            final int count, final String username, final String sign) {
        // Sends a search log entry on its own thread, but only if MyCnkiAccount reports a
        // logged-in user; otherwise nothing is posted. The post goes through httpPost1 to
        // URL_SEARCH_LOG, and its reply is not read.
        new Thread() {

            @Override
            public void run() {
                super.run();
                MainActivity.GetSyncUtility();
                JSONObject json = new JSONObject();
                if (MyCnkiAccount.getInstance().isLogin()) {
                    try {
                        json.put("username", username);
                        json.put("odatatype", odatatype);
                        json.put("seaexpression", seaexpression);
                        json.put("seaorder", seaorder);
                        // count is sent as a string, so 25 becomes "25" rather than a JSON number.
                        json.put("count", count + "");
                        json.put("sign", sign);
                        String url = ServerAddr.URL_SEARCH_LOG;
                        SyncUtility.httpPost1(url, json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

}
