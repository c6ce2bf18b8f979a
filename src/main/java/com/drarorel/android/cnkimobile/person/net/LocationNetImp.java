/*
 * Posts the coordinates held in MainActivity's static fields to the location-login endpoint on a
 * new thread, and turns the reply into a LocationInnerData that is handed back through a Handler.
 * LocationRelated only starts the worker, which reads the coordinates when it runs, formats them,
 * posts them, and classifies the reply as TRUE (user and unit names), FALSE (error code and
 * message) or OTHER (a localized error text). The result message is sent only when a handler is
 * given and the what value is not -1.
 */
package com.drarorel.android.cnkimobile.person.net;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.SyncUtility;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Locale;

/**
 * 经纬度发送
 */
public class LocationNetImp {
    /**
     * Read once, when the class is first initialized, so MainActivity's instance must already
     * exist then; it supplies the OTHER error strings.
     */
    static Resources resources = MainActivity.getInstance().getResources();
    private static final String TAG="LocationNetImp";

    private static final String LONGITUDIE="longitude";
    private static final String LATITUDE="latitude";

    // 结果代码、结果类型
    private static final String RESULT = "result";
    private static final String ERRORCODE = "errorcode";
    private static final String MESSAGE = "message";
    // 用户名、所在单位
    private static final String USERNAME = "username";
    private static final String UNITNAME = "unitName";

    /**
     * Returns at once. The post and the reply handling happen on the started thread, and the
     * result arrives later as a message whose what is wht; pass -1 or a null handler to send
     * without any reply.
     */
    public static void LocationRelated(Handler handler ,int wht){
    	MyThread mThread = new MyThread(handler,wht);
        mThread.start();
    }

    public static class MyThread extends Thread {
        private Handler mHandler;
        private int mMsg;

        public MyThread(Handler handler,int message) {
            this.mHandler = handler;
            this.mMsg=message;
        }

        @Override
        public void run() {
            // Starts empty, and the message still goes out with it unchanged when the reply token
            // is null or parses to null.
            LocationInnerData mLocationInnerData=new LocationInnerData();

            JSONObject json = new JSONObject();
            try {
                // If either coordinate is within 0.0001 of -1000, the thread ends here and no
                // message is sent at all, not even an OTHER result.
                if( Math.abs(-1000-MainActivity.mLongitude) < 0.0001 ){
                    return;
                }
                if( Math.abs(-1000-MainActivity.mLatitude) < 0.0001 ){
                    return;
                }
                // Locale.US keeps the decimal point a dot whatever the device language, and nine
                // decimals are always written, so 116.3 becomes "116.300000000".
                json.put(LONGITUDIE,String.format(Locale.US, "%.9f", MainActivity.mLongitude));

                json.put(LATITUDE,String.format(Locale.US, "%.9f", MainActivity.mLatitude));

                LogSuperUtil.i("relate", "senddata= " + json.toString());
                
                JSONTokener jsontoken = SyncUtility.httpPost("/users/lbslogin", json.toString());
                LogSuperUtil.i("relate", "receiveddata= " + jsontoken.toString());

                if (jsontoken != null) {
                    MyLog.v(TAG, jsontoken.toString());
                    Object obj = jsontoken.nextValue();
                    if (obj != null) {
                        // A reply that parses to anything but an object, such as an array or a
                        // bare string, is reported as OTHER with the null-return text.
                        if (JSONObject.class.isInstance(obj)) {
                            JSONObject jsonObj = (JSONObject) obj;
                            // getBoolean and getString throw when a key is absent, which sends
                            // control to the catch below.
                            if (jsonObj.getBoolean(RESULT)) {
                                mLocationInnerData.setResult(LocationInnerData.TRUE);
                                mLocationInnerData.setUserName(jsonObj.getString(USERNAME));
                                mLocationInnerData.setUnitName(jsonObj.getString(UNITNAME));
                            } else {
                                mLocationInnerData.setResult(LocationInnerData.FALSE);
                                mLocationInnerData.setErrorCode(jsonObj.getString(ERRORCODE));
                                mLocationInnerData.setMessage(jsonObj.getString(MESSAGE));
                            }
                        } else {
                            mLocationInnerData.setResult(LocationInnerData.OTHER);
                            mLocationInnerData.setOtherError(resources.getString(R.string.return_null));
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including a missing key in the reply, becomes OTHER with the
                // failure text.
                mLocationInnerData.setResult(LocationInnerData.OTHER);
                mLocationInnerData.setOtherError(resources.getString(R.string.return_fail));
            }

            // -1 is the what value a caller passes to LocationRelated when it wants no reply.
            if (mHandler != null && -1 != mMsg) {
                Message msg = mHandler.obtainMessage();
                msg.what = mMsg;
                msg.obj = mLocationInnerData;
                mHandler.sendMessage(msg);
            }
        }

    }
}
