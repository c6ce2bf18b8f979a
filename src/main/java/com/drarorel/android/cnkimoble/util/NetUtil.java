package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state. isNetAvailable holds the result of the last connectivity probe
 * (ReceiveMsgService); hasNetWork asks the system whether a network is connected.
 */
public class NetUtil {

    public static boolean isNetAvailable = true;

    public static boolean hasNetWork(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
