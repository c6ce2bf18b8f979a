package com.drarorel.android.cnkimoble.util;

import android.content.Context;

import com.drarorel.android.cajreader.utils.GeneralUtil;

/**
 * Device helpers.
 */
public class GeneralUtils {

    /** This device's id, the same one MainActivity keeps as the client id. */
    public static String GetSerialNumber(Context context) {
        return GeneralUtil.GetSerialNumber(context);
    }
}
