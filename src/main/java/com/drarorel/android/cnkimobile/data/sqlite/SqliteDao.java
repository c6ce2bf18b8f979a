/*
 * Reads and writes rows of a local SQLite database through a helper built from a Context. It
 * offers generic insert, update, delete, lookup and raw-query methods, plus a loader that fills
 * the shared HomeData.INTSANCE object. Write methods and queryBySql synchronize on one static lock
 * shared by every instance, while the read methods do not take it. Most methods open the database
 * themselves and close it in a finally block. Where they catch an exception they return a default
 * result instead: -1, false, 0, an empty map or list, or null. queryBySql runs getContent before
 * the getDetail calls, because getContent stores the ids those calls look up, and it then reports
 * to a Handler.
 */
package com.drarorel.android.cnkimobile.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqliteDao implements SqliteDaoInface {

    public static final String TAG = "SqliteDao";
    private SQLHelper helper = null;
    /**
     * Static, so writes from every SqliteDao instance are serialized against each other. The
     * methods that take it are clearFeedTable, addCache, deleteCache, updateCache and queryBySql.
     */
    public static final Object lock = new Object();

    public SqliteDao(Context context) {
        this.helper = new SQLHelper(context);
    }

    @Override
    public void clearFeedTable(String tableName) {
        synchronized (lock) {
            String stmt = "DELETE FROM " + tableName + ";";
            SQLiteDatabase db = null;
            db = helper.getWritableDatabase();
            db.execSQL(stmt);
            revertSeq(tableName);

        }
    }

    /**
     * sqlite_sequence is the table SQLite keeps for AUTOINCREMENT columns, and setting seq to 0
     * makes the next generated id 1. A table without AUTOINCREMENT has no row there, so the update
     * changes nothing. It is called only from clearFeedTable, which already holds the lock.
     */
    private void revertSeq(String tableName) {
        String update = "update sqlite_sequence set seq=0 where name=?";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(update, new Object[]{tableName});
    }

    @Override
    public long addCache(String tableName, ContentValues cacheValues) {
        synchronized (lock) {
            long rowId = -1;
            SQLiteDatabase db = null;
            try {

                db = this.helper.getWritableDatabase();

                rowId = db.insert(tableName, null, cacheValues);
            } catch (Exception ex) {
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return rowId;
        }
    }

    @Override
    public boolean deleteCache(String tableName, String where, String[] whereArgs) {
        synchronized (lock) {
            boolean result = false;
            SQLiteDatabase db = null;
            try {

                db = this.helper.getWritableDatabase();

                if (db.delete(tableName, where, whereArgs) > 0)
                    result = true;
                else
                    result = false;
            } catch (Exception ex) {

            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return result;
        }
    }

    @Override
    public int updateCache(String tableName, ContentValues cacheValues, String where,
            String[] whereArgs) {
        synchronized (lock) {

            int result = 0;
            SQLiteDatabase db = null;

            try {
                db = this.helper.getWritableDatabase();

                result = db.update(tableName, cacheValues, where, whereArgs);

            } catch (Exception ex) {

            } finally {
                if (db != null) {
                    db.close();
                }
            }

            return result;
        }
    }

    @Override
    public Map<String, String> viewCache(String tableName, String where, String[] selectmethod) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        final Map<String, String> map = new HashMap<String, String>();
        try {

            db = this.helper.getReadableDatabase();
            cursor = db.query(true, tableName, null, where, selectmethod, null, null, null, null);
            int cols_len = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                for (int i = 0; i < cols_len; i++) {
                    String cols_name = cursor.getColumnName(i);
                    String cols_values = cursor.getString(cursor.getColumnIndex(cols_name));
                    // SQL NULL is stored as "", so callers cannot tell a NULL from an empty
                    // string.
                    if (cols_values == null) {
                        cols_values = "";
                    }

                    map.put(cols_name, cols_values);
                }
            }

        } catch (Exception ex) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return map;
    }

    @Override
    public List<Map<String, String>> listCache(String sql, String[] selectmethod) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Map<String, String>> records = new ArrayList<Map<String, String>>();
        try {

            db = this.helper.getReadableDatabase();
            cursor = db.rawQuery(sql, selectmethod);
            int cols_len = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                // A fresh map for each row keeps rows separate, whereas viewCache merges all rows
                // into one map.
                final Map<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < cols_len; i++) {
                    String cols_name = cursor.getColumnName(i);
                    String cols_values = cursor.getString(cursor.getColumnIndex(cols_name));
                    if (cols_values == null) {
                        cols_values = "";
                    }

                    map.put(cols_name, cols_values);
                }
                records.add(map);
            }

        } catch (Exception ex) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return records;
    }

    /**
     * True when the query returns at least one row. Errors are printed and logged, and the method
     * then returns false.
     */
    public boolean isRecordExisted(String tableName, String selection, String[] selectionArgs) {
        boolean isExisted = false;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();

            Cursor cursor = db.query(false, tableName, null, selection, selectionArgs, null, null,
                    null, null);
            MyLog.v(TAG, "count = " + cursor.getCount());

            isExisted = (cursor.getCount() > 0) ? true : false;
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            MyLog.v(TAG, e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return isExisted;
    }

    /**
     * 搜素内容 main 表
     */
    public void queryBySql(String userName, boolean isUser, Handler handler, int key,
            boolean hasAlreadySave) {
        // Held across the whole load and the handler notification, so writers using the same lock
        // cannot change the tables partway through.
        synchronized (lock) {
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            // Must come first: getContent sets the ids of the NewFlash and recommand objects,
            // which the next two getDetail calls read. The project and conference ids are whatever
            // HomeData already holds.
            getContent(db, userName, isUser);
            // If any getDetail throws, for example on a non-numeric item_id, the remaining calls
            // and the mUserCache updates are skipped. The finally block still notifies the
            // handler.
            getDetail(db, HomeData.INTSANCE.getHomeRecomandData().getId(), "recommand_detail",
                    HomeData.RECOMMAND);
            getDetail(db, HomeData.INTSANCE.getNewFlash().getId(), "newflash_detail",
                    HomeData.NEWFLASH);
            getDetail(db, HomeData.INTSANCE.getProject().getId(), "project_detail",
                    HomeData.PROJECT);
            getDetail(db, HomeData.INTSANCE.getConference().getId(), "conference_detail",
                    HomeData.CONFERENCE);

            // After loading, the four HomeData objects are registered in mUserCache under their
            // category keys.
            HomeData.INTSANCE.mUserCache.put(HomeData.NEWFLASH, HomeData.INTSANCE.getNewFlash());
            HomeData.INTSANCE.mUserCache.put(HomeData.RECOMMAND,
                    HomeData.INTSANCE.getHomeRecomandData());
            HomeData.INTSANCE.mUserCache.put(HomeData.CONFERENCE,
                    HomeData.INTSANCE.getConference());
            HomeData.INTSANCE.mUserCache.put(HomeData.PROJECT,
                    HomeData.INTSANCE.getProject());

        } catch (Exception e) {
            MyLog.v(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            // Runs whether the load succeeded or threw. The message carries "latest" =
            // hasAlreadySave and one IsHomeEmpty flag per category key, and what = key lets the
            // receiver match it to the request.
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.getData().putBoolean("latest", hasAlreadySave);
                message.getData().putBoolean(HomeData.NEWFLASH, HomeData.INTSANCE.IsHomeEmpty(HomeData.NEWFLASH));
                message.getData().putBoolean(HomeData.RECOMMAND, HomeData.INTSANCE.IsHomeEmpty(HomeData.RECOMMAND));
                message.getData().putBoolean(HomeData.CONFERENCE, HomeData.INTSANCE.IsHomeEmpty(HomeData.CONFERENCE));
                message.getData().putBoolean(HomeData.PROJECT, HomeData.INTSANCE.IsHomeEmpty(HomeData.PROJECT));
                message.what = key;
                handler.sendMessage(message);
            }

        }
        }
    }

    /**
     * Reads the main rows whose name equals userName and copies id, recommand and newflash into
     * HomeData. With several rows, the last row's values remain.
     */
    private void getContent(SQLiteDatabase db, String userName, boolean isUser) {
        String selectSql = "select * from main where main.name = ?";
        // String.valueOf turns a null userName into the text "null", so a null name matches rows
        // literally named "null" instead of failing.
        Cursor cursor = db.rawQuery(selectSql, new String[]{String.valueOf(userName)});
        int cols_len = cursor.getColumnCount();
        // This is -1 when main has no isuser column; then no row is filtered and every row is
        // copied. The isuser flag counts as set only when its text is exactly "1".
        int userIndex = cursor.getColumnIndex("isuser");
        while (cursor.moveToNext()) {
            // Rows whose isuser flag does not match isUser are skipped as a whole.
            if (userIndex >= 0 && "1".equals(cursor.getString(userIndex)) != isUser) {
                continue;
            }
            for (int i = 0; i < cols_len; i++) {
                String cols_name = cursor.getColumnName(i);
                String cols_values = cursor.getString(cursor.getColumnIndex(cols_name));
                if (cols_values == null) {
                    cols_values = "";
                }
                if (cols_name.equals("isuser")) {
                    if ((cols_values.equals("1") && isUser) || (!isUser && !cols_values.equals("1"))) {
                        ;
                    } else {
                        continue;
                    }
                }

                // The same id goes to both objects because getDetail looks up recommand_detail and
                // newflash_detail by main_id equal to it.
                if (cols_name.equals("id")) {
                    HomeData.INTSANCE.getNewFlash().setId(cols_values);
                    HomeData.INTSANCE.getHomeRecomandData().setId(cols_values);
                }

                if (cols_name.equals("recommand")) {
                    HomeData.INTSANCE.getHomeRecomandData().setContent(cols_values);
                }
                if (cols_name.equals("newflash")) {
                    HomeData.INTSANCE.getNewFlash().setContent(cols_values);
                }
            }
        }
        cursor.close();
    }

    /**
     * Loads the rows of table tb whose main_id equals mainId into HomeDetailRoot objects. tb is
     * joined into the SQL text. Only the RECOMMAND and NEWFLASH values of data have branches that
     * clear the target map first and then store rows into it.
     */
    private void getDetail(SQLiteDatabase db, String mainId, String tb, String data) {
        String selectSql = "select * from " + tb + " where main_id = ?";
        Cursor cursor = db.rawQuery(selectSql, new String[]{String.valueOf(mainId)});
        int cols_len = cursor.getColumnCount();
        if (data.equals(HomeData.RECOMMAND)) {
            HomeData.INTSANCE.getHomeRecomandData().getDetailData().clear();
        }
        if (data.equals(HomeData.NEWFLASH)) {
            HomeData.INTSANCE.getNewFlash().getDetailData().clear();
        }

        while (cursor.moveToNext()) {
            HomeRoot.HomeDetailRoot rdd = new HomeRoot.HomeDetailRoot();
            for (int i = 0; i < cols_len; i++) {
                String cols_name = cursor.getColumnName(i);
                String cols_values = cursor.getString(cursor.getColumnIndex(cols_name));
                if (cols_values == null) {
                    cols_values = "";
                }

                if (cols_name.equals("item_id")) {
                    rdd.setItemId(cols_values);
                }
                if (cols_name.equals("main_id")) {
                    rdd.setMainId(cols_values);
                }
                if (cols_name.equals("detail")) {
                    rdd.setHomeDetail(cols_values);
                }
            }
            // Integer.valueOf throws NumberFormatException for an empty or non-numeric item_id,
            // and a NULL item_id already became "" above. That exception ends the load in
            // queryBySql. Item "3" is stored under key 3, and a duplicate item_id keeps the last
            // row.
            if (data.equals(HomeData.RECOMMAND)) {
                HomeData.INTSANCE.getHomeRecomandData()
                        .getDetailData()
                        .put(Integer.valueOf(rdd.getItemId()), rdd);
            }
            if (data.equals(HomeData.NEWFLASH)) {
                HomeData.INTSANCE.getNewFlash()
                        .getDetailData()
                        .put(Integer.valueOf(rdd.getItemId()), rdd);
            }

        }
        cursor.close();
    }

    /**
     * Returns the id of the last main row named userName. It returns "" when that id is NULL, and
     * null when no row matches or an exception is caught. As in getContent, a null userName is
     * queried as the text "null".
     */
    public String getItemId(String userName) {
        String itemId = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();

            String selectSql = "select id from main where main.name = ?";

            Cursor cursor = db.rawQuery(selectSql, new String[]{String.valueOf(userName)});
            int cols_len = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                for (int i = 0; i < cols_len; i++) {
                    String cols_name = cursor.getColumnName(i);
                    String cols_values = cursor.getString(cursor.getColumnIndex(cols_name));
                    if (cols_values == null) {
                        cols_values = "";
                    }
                    if (cols_name.equals("id")) {
                        itemId = cols_values;
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return itemId;
    }
}
