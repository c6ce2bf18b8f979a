/*
 * A singleton made by init and handed out by getInstance, which returns null until init has run,
 * so a getter or setter used before that throws NullPointerException. Writes go through apply and
 * are seen by later reads at once.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key/value settings in one private SharedPreferences file. init must run (the
 * application does it in onCreate) before getInstance is used.
 */
public class SPUtil {

    private static final String NAME = "cnki_sp";
    private static SPUtil sInstance;
    private final SharedPreferences mSp;

    private SPUtil(Context context) {
        mSp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Repeat calls keep the first instance; the lock stops two early callers from making two.
     */
    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new SPUtil(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static SPUtil getInstance() {
        return sInstance;
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    /**
     * Missing keys read as false here, 0 in getInt and getLong and an empty string in getString,
     * so a missing key cannot be told from a stored default.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return mSp.getInt(key, 0);
    }

    public void putLong(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return mSp.getLong(key, 0L);
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return mSp.getString(key, "");
    }
}
