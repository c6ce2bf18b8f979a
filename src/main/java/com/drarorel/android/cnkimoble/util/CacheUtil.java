/*
 * Stores, reads and clears string values keyed by a tag in the private SharedPreferences file
 * "cachedata"; all three methods open that same file by name.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按标签存取缓存数据的SP
 */
public class CacheUtil {

    /**
     * 添加一条到存储
     *
     * @param context
     * @param classify 存储标签
     * @param data     数据
     */
    public static void putRecord(Context context, String classify, String data) {
        SharedPreferences sp = context.getSharedPreferences("cachedata", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // commit() writes synchronously; its success flag is ignored.
        edit.putString(classify, data).commit();
    }


    public static String getRecord(Context context, String classify) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("cachedata", Context.MODE_PRIVATE);
        // A tag never stored returns "".
        String record = sharedPreferences.getString(classify, "");
        return record;
    }

    /**
     * 根据标签清除记录
     *
     * @param classify 存储标签
     */
    public static void clearRecord(Context context, String classify) {
        SharedPreferences sp = context.getSharedPreferences("cachedata", Context.MODE_PRIVATE);
        // Clearing stores "" instead of removing the key, so getRecord then returns the same "" as
        // for a tag that was never stored.
        sp.edit().putString(classify, "").commit();
    }

}
