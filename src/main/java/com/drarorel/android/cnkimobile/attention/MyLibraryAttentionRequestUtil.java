/*
 * Wraps the server's follow endpoints for journals, conferences, projects, fast news and subjects
 * as static calls. Each list, add or cancel method names a path and parameter pairs and hands them
 * to commonPostRequest. commonPostRequest builds a JSON body with the sync token, posts it on a
 * new thread and sends the outcome to an XHandler. The XHandler is created on the caller's thread
 * and turns the result flag into onSucc or onFail there, so that thread needs a Looper.
 * isPagerAttentioned2 instead posts its own Message to a caller-supplied Handler.
 */
package com.drarorel.android.cnkimobile.attention;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.server.SyncUtility;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyLibraryAttentionRequestUtil {

    // ============================ journal
    // ===========================================
    public static void listPagerAttentioned(XCommonCallback callback) {
        String urlPart = "/publication/getattentions";
        String start = "start";
        String length = "length";
        // Sends start "1" and length "2000" as string fields next to the token.
        commonPostRequest(urlPart, callback, start, "1", length, "2000");
    }

    /**
     * 是否关注了该期刊
     *
     * @param handler 用"code,是否关注"组成Bundle， 作为Message的数据传递给handler
     * @param _id     期刊code
     * @param what    message的实际参数,用于handler区分msg中序号不同但都为true或false的情况
     */
    public static void isPagerAttentioned2(final Handler handler, final String _id, final int what) {
        LogSuperUtil.i("journal_subscribe", "_id=" + _id);
        // The reply is delivered as one message carrying the caller's what. If the reply parses to
        // something other than a JSON object, the message carries no keys, so getBoolean("result")
        // reads false.
        new Thread() {
            public void run() {
                try {
                    SyncUtility sync = MainActivity.GetSyncUtility();
                    JSONObject js = new JSONObject();
                    js.put("usertoken", sync.getToken());
                    js.put("ationid", _id);
                    JSONTokener jsontoken = SyncUtility.httpPost("/publication/checkattention", js.toString());
                    Message msg = handler.obtainMessage();
                    msg.what = what;
                    if (jsontoken != null) {
                        Object obj = jsontoken.nextValue();
                        if (obj != null && obj instanceof JSONObject) {
                            JSONObject json = (JSONObject) obj;
                            // A missing "isexist" throws JSONException, which is caught below and
                            // answered with result false.
                            Boolean result = (Boolean) json.get("isexist");
                            msg.getData().putString("code", _id);
                            msg.getData().putBoolean("result", result);
                            try {
                                // A missing or non-integer id is reported as an empty string,
                                // while result stays as read.
                                int subscribeId = (int) json.get("id");
                                msg.getData().putString("id", subscribeId + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                                msg.getData().putString("id", "");
                            }
                        }
                    } else {
                        // A null tokener from httpPost is answered the same way as a parse
                        // failure: result false and id empty.
                        msg.getData().putBoolean("result", false);
                        msg.getData().putString("code", _id);
                        msg.getData().putString("id", "");
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = what;
                    msg.getData().putBoolean("result", false);
                    msg.getData().putString("code", _id);
                    msg.getData().putString("id", "");
                    handler.sendMessage(msg);
                }

            }

        }.start();
    }

    public static void canclePagerAttentioned(String id, XCommonCallback callback) {
        String urlPart = "/publication/cancelattention";
        String ids = "ids";
        commonPostRequest(urlPart, callback, ids, id);
    }


    // ============================= ALL_CONFERENCE
    // ==========================================
    public static void listMeetAttentioned(XCommonCallback callback) {
        String urlPart = "/meeting/gets";
        // No parameter pairs, so the body holds only the user token.
        commonPostRequest(urlPart, callback);
    }

    public static void addMeetAttentioned(String code, XCommonCallback callback) {
        String url = "/meeting/add";
        String codeName = "sortcode";
        // Conferences and projects are added by "sortcode" but cancelled by "ids"; fast news and
        // subjects use "code" for both.
        commonPostRequest(url, callback, codeName, code);
    }

    public static void cancleMeetAttentioned(String code, XCommonCallback callback) {
        String url = "/meeting/cancel";
        String ids = "ids";
        commonPostRequest(url, callback, ids, code);
    }

    // ============================= PROJECT
    // ==========================================
    public static void listProjectAttentioned(XCommonCallback callback) {
        String urlPart = "/project/gets";
        commonPostRequest(urlPart, callback);
    }

    public static void addProjectAttentioned(String code, XCommonCallback callback) {
        String urlPart = "/project/add";
        String codeName = "sortcode";
        commonPostRequest(urlPart, callback, codeName, code);
    }

    public static void cancleProjectAttentioned(String ids, XCommonCallback callback) {
        String urlPart = "/project/cancel";
        String idsName = "ids";
        commonPostRequest(urlPart, callback, idsName, ids);
    }

    // ========================== FAST_NEWS
    // ===========================================
    public static void listFastNewsAttentioned(final XCommonCallback callback) {
        String urlPart = "/kuaibao/gets";
        commonPostRequest(urlPart, callback);
    }
	
	public static void getHomeLoginRecommendHead(final XCommonCallback callback) {
		String urlPart = "/zjcls/recommend";
        commonPostRequest(urlPart, callback);
	}

    public static void addFastNewsAttentioned(String code, XCommonCallback callback) {
        String url = "/kuaibao/add";
        String codeName = "code";
        commonPostRequest(url, callback, codeName, code);
    }

    public static void cancleFastNewsAttentioned(String code, XCommonCallback callback) {
        String url = "/kuaibao/cancel";
        String codeName = "code";
        commonPostRequest(url, callback, codeName, code);
    }


    // ============================= SUBJECT
    // ==========================================
    public static void listSubjectAttentioned(XCommonCallback callback) {
        String urlPart = "/zjcls/gets";
        commonPostRequest(urlPart, callback);
    }

    public static void addSubjectAttentioned(String code, XCommonCallback callback) {
        String urlPart = "/zjcls/add";
        String codeName = "code";
        commonPostRequest(urlPart, callback, codeName, code);
    }

    public static void cancleSubjectAttentioned(String code, XCommonCallback callback) {
        String urlPart = "/zjcls/cancel";
        String codeName = "code";
        commonPostRequest(urlPart, callback, codeName, code);
    }

    private static void commonPostRequest(final String urlPart, XCommonCallback callback,
                                          final String... keyValues) {
        // Checked before any thread starts, so an odd count throws on the caller's thread. For
        // example, ("ids", "5", "x") fails, while no arguments gives size 0.
        final int size;
        if (keyValues != null) {
            final int len = keyValues.length;
            if (len % 2 != 0) {
                throw new IllegalArgumentException(
                        " the length of keyValues must double 2");
            }
            size = len;
        } else {
            size = 0;
        }

        // Built here on the calling thread, so the callback runs on that thread's Looper;
        // constructing it on a thread without a Looper throws.
        final XHandler handler = new XHandler(callback);

        new Thread() {
            public void run() {
                String second = "";
                boolean flag = false;
                try {
                    final SyncUtility sync = MainActivity.GetSyncUtility();
                    final JSONObject js = new JSONObject();
                    js.put("usertoken", sync.getToken());
                    // Pairs go in order as key then value, so ("start","1","length","2000") adds
                    // start:"1" and length:"2000". A repeated key keeps the later value.
                    for (int i = 0; i < size / 2; i++) {
                        js.put(keyValues[i * 2], keyValues[i * 2 + 1]);
                    }

                    JSONTokener jsontoken = SyncUtility.httpPost(urlPart, js.toString());
                    Pair<Boolean, String> pair = handleJSONTokener(jsontoken);
                    flag = pair.first;
                    second = pair.second;
                } catch (Exception e) {
                    // Any exception yields result false, with the exception's message, which may
                    // be null, as the response.
                    second = e == null ? "" : e.getMessage();
                }

                // Exactly one message is sent per request, carrying the flag under "result" and
                // the text under "response".
                Message msg = handler.obtainMessage();
                msg.getData().putBoolean("result", flag);
                msg.getData().putString("response", second);
                handler.sendMessage(msg);
            }

        }.start();
    }

    /**
     * Returns (false, null) when the tokener is null.
     */
    private static Pair<Boolean, String> handleJSONTokener(JSONTokener jsonTokener) {
        String response = null;
        boolean flag = false;
        if (jsonTokener != null) {
            // Default text kept when parsing throws, so a failed parse reports (false, "try
            // error").
            response = "try error";
            try {
                String tokenerData = jsonTokener.toString();
                // Text before the first '{' is dropped. With no '{', the index is -1 and substring
                // throws, which gives the default.
                int index = tokenerData.indexOf("{");
                String validTokenerData = tokenerData.substring(index);
                JSONObject jsonObject = new JSONObject(validTokenerData);
                // A reply without a boolean "result" throws here and yields (false, "try error").
                // For example, {"result":true,"data":[1]} gives (true, "[1]"), and
                // {"result":false} gives false with the whole object text.
                flag = jsonObject.getBoolean("result");
                if (jsonObject != null && jsonObject.has("data")) {
                    response = jsonObject.getString("data");
                } else {
                    response = validTokenerData;
                }
            } catch (Exception e) {

            }
        }
        return new Pair<Boolean, String>(flag, response);

    }

    private static class XHandler extends Handler {
        private XCommonCallback mCallback;

        public XHandler(XCommonCallback callback) {
            this.mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // A missing "result" reads as false, so such messages go to onFail.
            boolean flag = msg.getData().getBoolean("result");
            String response = msg.getData().getString("response");
            if (flag) {
                mCallback.onSucc(response);
            } else {
                mCallback.onFail(response);
            }
        }

    }

    public interface XCommonCallback {
        /**
         * response from the web , like : null , "" , JSONObject or JSONArray ,
         * so the Activity should handle the result, such as try catch the error
         * for kind of response.
         *
         * @param response
         */
        void onSucc(String response);

        /**
         * Receives the response text when the result is false, or the exception message when the
         * request threw.
         */
        void onFail(String msg);
    }
}
