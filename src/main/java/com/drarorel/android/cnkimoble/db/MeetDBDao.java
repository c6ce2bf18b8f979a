/*
 * Keeps one code per name in the meet table using the same read-then-insert-or-update pattern.
 * Each database access opens the helper's database and closes it before the method returns.
 */
package com.drarorel.android.cnkimoble.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * 参会人物获取和存储数据库dao
 * 
 * 
 */
public class MeetDBDao {

	private DBHelper mDbHelper;
	private final static String TABLE_NAME = DBHelper.MeetTable.TABLE_NAME;
	private final static String COLUMN_NAME = DBHelper.MeetTable.COLUMN_NAME;
	private final static String COLUMN_CODE = DBHelper.MeetTable.COLUMN_CODE;
	private final static String COLUMN_GRADE = DBHelper.MeetTable.COLUMN_GRADE;

	public MeetDBDao(Context context) {
		mDbHelper = new DBHelper(context);
	}

	// 往数据库添加数据
	private void addCode(String name, String code) {
		String sql = "insert into " + TABLE_NAME + " (" + COLUMN_NAME + ","
				+ COLUMN_CODE + ") values (?,?)";
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.execSQL(sql, new String[] { name, code });
		db.close();
	}

	// 根据栏目名称查找网址
	public String getCodeByName(String name) {
		// When the name has no row, the empty string is returned rather than null.
		String code = "";
		String sql = "select " + COLUMN_CODE + " from " + TABLE_NAME + " where "
				+ COLUMN_NAME + " = ?";
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { name });
		// Only the first matching row is used, even if duplicates of the name exist.
		if (cursor.moveToNext()) {
			code = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return code;
	}

	// 更新标题对应网址
	private void updateCode(String name, String code) {
		String sql = "update " + TABLE_NAME + " set " + COLUMN_CODE + " = ?"
				+ " where " + COLUMN_NAME + " = ?";
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.execSQL(sql, new String[] { code, name });
		db.close();
	}

	// 对外整合使用的数据库方法
	public void addMeetData(String title, String code) {
		// An empty lookup result, whether the row is absent or its stored code is null or empty,
		// leads to an insert. A non-empty result leads to an update of every row with that name.
		String tempCode = getCodeByName(title);
		if (TextUtils.isEmpty(tempCode)) {
			addCode(title, code);
		} else {
			updateCode(title, code);
		}
	}

}
