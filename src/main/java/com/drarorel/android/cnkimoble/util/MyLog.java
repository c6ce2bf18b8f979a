/*
 * Forwards debug, error, warning, info, verbose, wtf, JSON and XML log calls to one shared
 * CnkiPrint instance, but only while the static canlog flag is true. Each method reads the flag on
 * every call, and the flag starts as false.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimobile.aop.LogTool;
import com.drarorel.android.cnkimoble.log.CnkiPrint;

/**
 * 描述：自定义LOG类
 *
 */
public final class MyLog {
    /**
     * While false, every method returns without calling mPrint; arguments are still evaluated by
     * the caller, but nothing is formatted or printed.
     */
    private static boolean canlog = false;

    /**
     * Created with MyLog.class when the class loads and shared by all methods; being public, it
     * can be called directly, which skips the canlog check.
     */
    public static CnkiPrint mPrint = new CnkiPrint(MyLog.class);

    public static void d(String TAG, String message) {
        if (canlog)
            mPrint.d(TAG, message);
    }

    public static void d(String TAG, Object object) {
        if (canlog)
            mPrint.d(TAG, object);
    }

    public static void e(String TAG, String message) {
        if (canlog)
            mPrint.e(TAG, message);
    }

    public static void e(String TAG, Object object) {
        if (canlog)
            mPrint.e(TAG, object);
    }

    public static void e(String TAG, String message, Throwable throwable) {
        if (canlog)
            mPrint.e(TAG, message, throwable);
    }

    public static void w(String TAG, String message) {
        if (canlog)
            mPrint.w(TAG, message);
    }

    public static void w(String TAG, Object object) {
        if (canlog)
            mPrint.w(TAG, object);
    }

    public static void i(String TAG, String message) {
        if (canlog)
            mPrint.i(TAG, message);
    }

    public static void i(String TAG, Object object) {
        if (canlog)
            mPrint.i(TAG, object);
    }

    /**
     * Only this v overload carries the LogTool annotation from the aop package.
     */
    @LogTool
    public static void v(String TAG, String message) {
        if (canlog)
            mPrint.v(TAG, message);
    }

    public static void v(String TAG, Object object) {
        if (canlog)  mPrint.v(TAG, object);
    }

    public static void wtf(String TAG, String message) {
        if (canlog)
            mPrint.wtf(TAG, message);
    }

    public static void json(String TAG, String json) {
        if (canlog)
            mPrint.json(TAG, json);
    }

    public static void json(String TAG, String message, String json) {
        if (canlog)
            mPrint.json(TAG, message, json);
    }

    public static void xml(String TAG, String xml) {
        if (canlog)
            mPrint.xml(TAG, xml);
    }
}
