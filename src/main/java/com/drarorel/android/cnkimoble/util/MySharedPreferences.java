/*
 * Keeps one process-wide instance over a private preferences file, so every caller shares the same
 * store. Each setter uses apply, so a read right after sees the new value at once while the disk
 * write happens later.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Cached page data and update state kept in one private SharedPreferences file.
 */
public class MySharedPreferences {

    private static final String NAME = "cnki_mobile_preferences";
    private static MySharedPreferences sInstance;
    private final SharedPreferences mSp;

    private MySharedPreferences(Context context) {
        mSp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used, reduced to the application context so the singleton
     * does not hold an activity.
     */
    public static synchronized MySharedPreferences getMySharedPreferences(Context context) {
        if (sInstance == null) {
            sInstance = new MySharedPreferences(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public void setValue(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public String getValue(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void setValue(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    /**
     * Reading a key stored with another type throws ClassCastException, so each key must stay with
     * one setter and getter pair.
     */
    public long getLongValue(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    public void setIntValue(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public int getIntValue(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }
}
