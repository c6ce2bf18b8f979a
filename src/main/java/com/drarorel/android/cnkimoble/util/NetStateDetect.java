/*
 * Listens for connectivity-change broadcasts and turns the Wi-Fi and mobile NetworkInfo states
 * into calls on an optional NetState listener. The Context constructor registers the receiver
 * itself, and close unregisters it from that same context. On each broadcast it reports Wi-Fi
 * connected and then connected, or, when neither network is up, Wi-Fi disconnected and possibly
 * fully disconnected.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 描述：网络状态监听
 *
 * 移动网络，网络断开，wifi网络各种状态检测
 *
 */
public class NetStateDetect extends BroadcastReceiver {

    private Context mContext;
    private NetState mNetState;

    /**
     * Registers nothing and leaves mContext null, so close must not be called on an instance built
     * this way.
     */
    public NetStateDetect() {
    }

    public NetStateDetect(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, intentFilter);
        mContext = context;
    }

    public void close() {
        mContext.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isWifiConn = false;
        boolean isGprsConn = false;

        if (wifi != null && wifi.isConnected() && wifi.isAvailable()) {
            isWifiConn = true;
        }
        if (gprs != null && gprs.isConnected() && gprs.isAvailable()) {
            isGprsConn = true;
        }

        // With Wi-Fi up, onWifiConneted fires before onConnected in the same broadcast.
        if (isWifiConn && mNetState != null) {
            mNetState.onWifiConneted();
        }
        if (isWifiConn || isGprsConn) {
            if (mNetState != null) {
                mNetState.onConnected();
            }
        } else {
            boolean isWifiDisconn = false;
            boolean isGprsDisconn = false;
            // A network that is neither connected nor DISCONNECTED, e.g. still CONNECTING, counts
            // as not disconnected, so onDisConnected is skipped for that broadcast.
            if (wifi == null || (wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED)) {
                isWifiDisconn = true;
            }
            if (gprs == null || (gprs != null && gprs.getState() == NetworkInfo.State.DISCONNECTED)) {
                isGprsDisconn = true;
            }
            if (isWifiDisconn) {
                if (mNetState != null) {
                    mNetState.onWifiDisConnected();
                }
            }
            if (isWifiDisconn && isGprsDisconn) {
                if (mNetState != null) {
                    // Both arguments are true whenever this call is reached.
                    mNetState.onDisConnected(isWifiDisconn, isGprsDisconn);
                }
            }
        }
    }

    public void setConnectedListener(NetState netState) {
        // May be set at any time; with null, broadcasts are still examined but no callback runs.
        this.mNetState = netState;
    }

    public interface NetState {
        void onConnected();

        void onDisConnected(boolean isWifiNone, boolean isMobileNone);

        void onWifiConneted();

        void onWifiDisConnected();
    }
}
