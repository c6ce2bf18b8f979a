package com.drarorel.android.cnkimobile.data.sqlite;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

/**
 * Cache table access: clear, add, delete, update, read one row and list rows.
 */
public interface SqliteDaoInface {
    void clearFeedTable(String tableName);

    long addCache(String tableName, ContentValues cacheValues);

    boolean deleteCache(String tableName, String where, String[] whereArgs);

    int updateCache(String tableName, ContentValues cacheValues, String where, String[] whereArgs);

    Map<String, String> viewCache(String tableName, String where, String[] selectmethod);

    List<Map<String, String>> listCache(String sql, String[] selectmethod);
}
