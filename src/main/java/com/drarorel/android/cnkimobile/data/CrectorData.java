/*
 * Sends scholar follow requests to the cloud user service and reports each outcome to the caller's
 * Handler. Each of the four request methods turns its bean into a JSON body with Gson. It then
 * POSTs that body asynchronously to a path under ServerAddr.URL_USER_TOKEN_CLOUD. The response
 * becomes a Message whose what or arg1 code tells the caller which case occurred. The methods
 * share no state, since every call builds its own HttpUtils and RequestParams, so callers tell
 * results apart only by those codes. combineStr is a separate helper that joins strings with
 * commas.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drarorel.android.cnkimoble.bean.AttentCrectorBean;
import com.drarorel.android.cnkimoble.bean.DeletCrectorBean;
import com.drarorel.android.cnkimoble.bean.FocusCreatorBean;
import com.drarorel.android.cnkimoble.bean.UserBean;
import com.drarorel.android.cnkimoble.util.ExcepUtil;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

public class CrectorData {

    /**
     * Adds a follow. On success it posts what=1 with the raw response body as obj. On failure it
     * posts what=3 only when the failure text is exactly "Not Found", so any other failure posts
     * nothing to the handler.
     */
    public static void getCrectorData(final Handler handler, AttentCrectorBean mAttentCrectorBean) {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        String benifitUrl = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/add";

        params.addHeader("Content-Type", "application/json");
        Gson gson = new Gson();
        try {
            // If building the entity throws, the exception is only printed and the request is
            // still sent, with no body set.
            params.setBodyEntity(new StringEntity(gson.toJson(mAttentCrectorBean), "UTF-8"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        utils.send(HttpRequest.HttpMethod.POST, benifitUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String result) {
                Log.i("result", "result++" + result);
                if (result.equals("Not Found")) {
                    Message msg = handler.obtainMessage();
                    msg.obj = result;
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("result", "result" + result);

                Message msg = handler.obtainMessage();
                msg.obj = result;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Cancels a follow. Only success reaches the handler, as what=0 with the response body; a
     * failure is logged and no message is posted.
     */
    public static void deletCrectorData(final Handler handler, DeletCrectorBean mDeletCrectorBean) {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        String benifitUrl = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/cancel";

        params.addHeader("Content-Type", "application/json");
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(mDeletCrectorBean), "UTF-8"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        utils.send(HttpRequest.HttpMethod.POST, benifitUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String result) {
                Log.i("result", "result" + result);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("result", "deleresult" + result);

                Message msg = handler.obtainMessage();
                msg.obj = result;
                msg.what = 0;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches the followed-scholar list for the user. Here the outcome is carried in arg1 (1 for
     * success, 0 for failure), while what stays at its obtainMessage default. On failure, obj
     * holds the text ExcepUtil.parse derives from the exception.
     */
    public static void getListCrectorData(final Handler mHandler, UserBean mUserBean, int type) {
        //get listcrectordata
        HttpUtils utils = new HttpUtils();
        utils.configCurrentHttpCacheExpiry(0);//termination cache
        RequestParams params = new RequestParams();
        String crectorUrl = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/gets";

        params.addHeader("Content-Type", "application/json");
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(mUserBean), "UTF-8"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        utils.send(HttpRequest.HttpMethod.POST, crectorUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String result) {
                Log.i("result", "result" + result);
                Message msg = mHandler.obtainMessage();
                msg.arg1 = 0;
                String error = ExcepUtil.parse(exception);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Message msg = mHandler.obtainMessage();
                msg.arg1 = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Checks follow status. It posts what=1 with the response body on success and what=0 with no
     * obj on failure, so a handler must test what before reading obj.
     */
    public static void getFocusCrector(final Handler handler, FocusCreatorBean focusCreatorBean) {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        String benifitUrl = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/check";

        params.addHeader("Content-Type", "application/json");
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(focusCreatorBean), "UTF-8"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        utils.send(HttpRequest.HttpMethod.POST, benifitUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String result) {
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                Message msg = handler.obtainMessage();
                msg.obj = result;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Joins with commas and no trailing separator. For example, with [a, b, c], indices 0 and 1
     * add "a," and "b,", and index 2 is last so it adds "c", giving "a,b,c". An empty list returns
     * "".
     */
    public static String combineStr(ArrayList<String> userarrs) {
        String combineStr = "";
        for (int i = 0; i < userarrs.size(); i++) {
            if (i == userarrs.size() - 1) {
                combineStr = combineStr + userarrs.get(i);
            } else {
                combineStr = combineStr + userarrs.get(i) + ",";
            }
        }
        return combineStr;
    }
}
