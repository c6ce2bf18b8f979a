package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The app's own version, read once at start-up (init) from the package manager.
 */
public class PackageInfoUtil {

    private static int sVersionCode;

    public static void init(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sVersionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getVersionCode() {
        return sVersionCode;
    }
}
