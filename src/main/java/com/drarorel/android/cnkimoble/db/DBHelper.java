/*
 * Creates the SQLite schema for two lookup tables, fastnews and meet, that map a name to a code,
 * each with an auto-increment id and a grade column. The nested classes hold the table and column
 * names that the DAOs also use to build their SQL, so a name changed there changes both the schema
 * and the queries.
 */
package com.drarorel.android.cnkimoble.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作类
 * 
 * 
 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * SQLiteOpenHelper calls onCreate only when the database file is first created. On a device
	 * where the database already exists, a changed schema takes effect only through onUpgrade with
	 * a higher number here.
	 */
	private static final int VERSION = 1;
	private static final String DATABASE_NAME = "extra_cnkimobile_database.db";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String fastNewsSql = "create table if not exists "
				+ FastNewsTable.TABLE_NAME
				+ "("
				+ "id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ FastNewsTable.COLUMN_NAME
				+ " TEXT , "
				+ FastNewsTable.COLUMN_CODE
				+ " TEXT , "
				+ FastNewsTable.COLUMN_GRADE + " TEXT )";
		db.execSQL(fastNewsSql);
		String meetSql = "create table if not exists " + MeetTable.TABLE_NAME
				+ "(" + "id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + MeetTable.COLUMN_NAME
				+ " TEXT , " + MeetTable.COLUMN_CODE + " TEXT , "
				+ MeetTable.COLUMN_GRADE + " TEXT )";
		db.execSQL(meetSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	

	/**
	 * 速览数据库数据结构描述
	 */
	public static class FastNewsTable {
		public static final String TABLE_NAME = "fastnews";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_CODE = "code";
		public static final String COLUMN_GRADE = "grade";
	};

	/**
	 * 参会人物数据库数据结构描述
	 */
	public static class MeetTable {
		public static final String TABLE_NAME = "meet";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_CODE = "code";
		public static final String COLUMN_GRADE = "grade";
	}
}
