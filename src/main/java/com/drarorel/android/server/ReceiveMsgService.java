/*
 * Bound service that listens for connectivity broadcasts and checks whether the network really
 * reaches a server. Each broadcast resets the try counter and calls performAttempTask, which runs
 * a QunXTask at once on a new Timer thread. The task checks for an available network and, if there
 * is one, sends a GET to an address chosen from mAttemptUrlList by try number. A failed GET posts
 * message 11 to mHandlerTask, which calls performAttempTask for the next try. Final results go to
 * NetUtil.isNetAvailable and to the GetConnectState listener, which clients set after binding
 * through MyBinder.
 */
package com.drarorel.android.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.NetUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * 监听网络状态变化，依次尝试访问若干地址以检测网络是否可用。
 */
public class ReceiveMsgService extends Service {

    /**
     * Used when the computed list index passes the end of mAttemptUrlList; it is also the list's
     * first entry.
     */
    private static final String URL_STANDBY=ServerAddr.URL_USER_TOKEN_CLOUD;
    private int mAttempCount = 0;
    private List<String> mAttemptUrlList;
    private GetConnectState onGetConnectState;
    private static final int ATTEMPT_COUNT_LIMIT = 3; //每个url尝试3次
    /**
     * Static and set in onCreate to list size times ATTEMPT_COUNT_LIMIT, 5 × 3 = 15 with the
     * addresses added there.
     */
    private static int max_attempt_count;
    private QunXTask mQunTask;
    private Timer mTimer;

    public interface GetConnectState {
        public void GetState(boolean result);
    }

    /**
     * 网络状态变化广播接受者
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //网络状态切换，重置尝试数据
                mAttempCount = 0;
                MyLog.v("PersonFragment", "listener net changed");
                performAttempTask();
            }

        }
    };

    private void performAttempTask () {
        // The counter rises before the check, so tries 1 to 15 run and the 16th call only logs and
        // stops the chain.
        mAttempCount++;

        if( mAttempCount<=max_attempt_count)  {
            LogSuperUtil.i("mylogin", "进行第"+ mAttempCount +"次连接网络尝试");
            // Cancelling the old Timer drops any task it has not started yet; a task already
            // running is not interrupted.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            mQunTask = new QunXTask(getApplicationContext());
            // A Date of now makes the task run immediately on the Timer's own thread, keeping the
            // blocking HTTP request off the main thread.
            mTimer.schedule(mQunTask, new Date());
        }else{
            LogSuperUtil.i("mylogin", "尝试连接次数已达上限"+max_attempt_count +"次,放弃尝试连接网络");
        }
    }

    public void setOnGetConnectState(GetConnectState onGetConnectState) {
        this.onGetConnectState = onGetConnectState;
    }

    class QunXTask extends java.util.TimerTask {
        private Context context;

        public QunXTask(Context context) {
            this.context = context;
        }

        /**
         * False when the context is null or there is no active network; otherwise the active
         * network's isAvailable() decides.
         */
        private boolean isNetworkConnected(Context context) {
            if (context != null) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    return mNetworkInfo.isAvailable();
                }
            }
            return false;
        }

        private boolean isWifiConnected(Context context) {
            if (context != null) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // Checks the Wi-Fi network specifically, so a device counts as having a network if
                // either this or the active network is available.
                NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mWiFiNetworkInfo != null) {
                    return mWiFiNetworkInfo.isAvailable();
                }
            }
            return false;
        }

        @Override
        public void run() {

            // With no network, no retry is scheduled. The listener is told the network is
            // unavailable.
            final int attempt = mAttempCount;
            boolean noNetwork = !isNetworkConnected(context) && !isWifiConnected(context);
            if (noNetwork) {//无网
                LogSuperUtil.i("mylogin", getResources().getString(R.string.no_network));
                isContected = false;
            } else {// 有网络，ping一下网站
                LogSuperUtil.i("mylogin", getResources().getString(R.string.have_net_check));

                // Reset at the start of each try so a success from an earlier try does not carry
                // over.
                isContected = false;
                HttpURLConnection connection = null;
                String host = URL_STANDBY;
                try {
                    // Three tries per URL: tries 1–3 use index 0, 4–6 use index 1, and 13–15 use
                    // index 4.
                    host = mAttemptUrlList.get(( mAttempCount - 1 ) / ATTEMPT_COUNT_LIMIT );
                } catch (Exception e) {
                    // 超出列表范围时使用备用地址
                }
                try {

                    LogSuperUtil.i("mylogin", "host=" + host);
                    URL url = new URL(host);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Each try is bounded by a 6 s connect timeout and a 5 s read timeout.
                    connection.setConnectTimeout(6000);
                    connection.setReadTimeout(5000);
                    connection.connect();
                    // A 302 counts as reachable here without being followed, the same as a 200.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK || connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                        isContected = true;
                        LogSuperUtil.i("mylogin", getResources().getString(R.string.wifi_connect));
                    } else if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                        String location = connection.getHeaderField("Location");
                        LogSuperUtil.i("mylogin", "location= " + location);
                        URL ulocation = new URL(location);
                        connection = (HttpURLConnection) ulocation.openConnection();
                        connection.setRequestMethod("GET");
                        connection.setConnectTimeout(10000);
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            isContected = true;
                            LogSuperUtil.i("mylogin", getResources().getString(R.string.wifi_connect));
                        }
                    } else {
                        // Any other status code is only logged, and the try counts as failed.
                        LogSuperUtil.i("mylogin", "responseCode=" + connection.getResponseCode() + ",responseMessage=" + connection.getResponseMessage());
                    }
                } catch (Exception e) {
                    // Any exception, such as a malformed address, a timeout or an I/O error,
                    // counts as a failed try.
                    isContected = false;
                    LogSuperUtil.i("mylogin", getResources().getString(R.string.text_login_error_no_connect) + "，e=" + e);
                } finally {
                    if (connection != null) {
                        // Disconnecting in finally frees the connection on success, on failure and
                        // on exceptions.
                        connection.disconnect();
                    }
                }

                if (!isContected) {
                    // Message 11 carries no data; mHandlerTask calls performAttempTask for any
                    // message, so the next try is started from the handler's thread rather than
                    // from the Timer thread.
                    mHandlerTask.sendEmptyMessage(11);
                }
            }

            //  尝试连接max_attempt_count次数
            MyLog.v("PersonFragment", "mAttempCount = " + mAttempCount + "\t" + "max_attempt_count = " + max_attempt_count);
            // The listener and NetUtil.isNetAvailable get a result only on success, with no
            // network, or once the tries are used up. Failed tries in between report nothing.
            if (attempt >= max_attempt_count || isContected || noNetwork) {
                // attempt holds the counter as it was when this task began, because the retry
                // posted above can raise mAttempCount in the meantime; with 15 tries allowed, the
                // 15th failure meets attempt >= max_attempt_count and reports false.
                MyLog.v("PersonFragment", "isContected = " + isContected);
                NetUtil.isNetAvailable = isContected;
                if (onGetConnectState != null) {
                    onGetConnectState.GetState(isContected);
                }
            }


        }
    }

    /**
     * Written by the Timer thread in run() and shared by every QunXTask, since it lives on the
     * service.
     */
    private boolean isContected = false;

    /**
     * Created when the service object is built, so its messages run on the thread that constructed
     * the service.
     */
    private Handler mHandlerTask = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            performAttempTask();
        }
    };

    public class MyBinder extends Binder {
        public ReceiveMsgService getService() {
            return ReceiveMsgService.this;
        }
    }

    private Binder binder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the same MyBinder every time, so bound clients get this service instance and can
        // call setOnGetConnectState.
        return binder;
    }

    @Override
    public void onCreate() {

        mAttemptUrlList = new ArrayList<>();
        mAttemptUrlList.add(ServerAddr.URL_USER_TOKEN_CLOUD);
        mAttemptUrlList.add("http://www.baidu.com");
        mAttemptUrlList.add("https://www.baidu.com");
        mAttemptUrlList.add("http://m.baidu.com");
        mAttemptUrlList.add("https://m.baidu.com");

        max_attempt_count = mAttemptUrlList.size() * ATTEMPT_COUNT_LIMIT;

        mQunTask = new QunXTask(getApplicationContext());

        //网络状态变化广播注册
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Tries start only from this receiver; onCreate itself calls no performAttempTask.
        registerReceiver(mReceiver, mFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mReceiver);
        // Removing pending messages and cancelling the timer stops further tries after the service
        // is destroyed; a task already running still completes.
        mHandlerTask.removeCallbacksAndMessages(null);
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

}
