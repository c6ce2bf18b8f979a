package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Device helpers.
 */
public class GeneralUtils {

    /** An id of this device (the Android id), "" when none is available. */
    public static String GetSerialNumber(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
