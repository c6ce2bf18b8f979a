// Stand-in for Tencent Bugly's CrashReport (a crash-report service). The served library uploads to
// its own servers at start, which can't be reached from here, so this plain stand-in takes the call
// and reports nothing; the app's own CrashHandler still writes crash files for its own report.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
