/*
 * Turns an exception into a message for the user. A null exception gives the localized
 * unknown-error string and a socket timeout gives the localized timeout string. Any other
 * exception returns its toString() text unchanged. Each call also logs the exception.
 */
package com.drarorel.android.cnkimoble.request;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

public class ParseErrorUtil {
    public static String parse(Exception e) {
        String defaultMsg = CnkiApplication.getInstance().getResources().getString(R.string.error_unknown);
        // A null exception becomes "", which selects the default message just below.
        String strErrorMsg = (e == null ? "" : e.toString());
        if (TextUtils.isEmpty(strErrorMsg)) {
            strErrorMsg = defaultMsg;
        } else {
            strErrorMsg = getChineseDesc(strErrorMsg);
        }

        LogSuperUtil.i("mycrash", "e=" + e, 1);

        return strErrorMsg;
    }

    private static String getChineseDesc(String strErrorMsg) {
        // Matching is by substring of toString(), e.g. "java.net.SocketTimeoutException: timeout"
        // contains "SocketTimeout".
        if (strErrorMsg.contains("SocketTimeout")) {
            strErrorMsg = CnkiApplication.getInstance().getResources().getString(R.string.timeout);
        }
        return strErrorMsg;
    }
}
