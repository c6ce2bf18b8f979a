/*
 * Defines the SQLite schema for the home cache and user info: one main table with a text column
 * per home section, four detail tables tied to it by main_id, and a userinfo table. The table and
 * column names are constants, which HomeData uses when building ContentValues and where clauses.
 */
package com.drarorel.android.cnkimobile.data.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper{
	/**
	 * Raising this makes the framework call onUpgrade on an existing database.
	 */
	public static final int VERSION = 1;
	
	public static final String DB_NAME = "database.db";
	
	public static final String TABLE_NEWFLASH = "newflash_detail";
	public static final String TABLE_RECOMMAND = "recommand_detail";
	public static final String TABLE_CONFERENCE = "conference_detail";
	public static final String TABLE_PROJECT = "project_detail";
	public static final String TABLE_USERINFO = "userinfo";
	public static final String TABLE_MAIN = "main";
	
	public static final String MAIN_ID = "main_id";
	public static final String ITEM_ID = "item_id";
	public static final String NAME = "name";
	public static final String ISUSER = "isuser";
	public static final String RECOMMAND = "recommand";
	public static final String NEWFLASH = "newflash";
	public static final String REFERENCE = "reference";
	public static final String PROJECT = "project";
	public static final String JOURNAL = "journal";
	
	public static final String DETAIL = "detail";
	
	public static final String USERNAME = "user_name";
	public static final String REALNAME = "real_name";
	public static final String ADDRESS = "address";
	public static final String TELEPHONE = "telephone";
	public static final String DISTINCTION = "distinction";
	public static final String WORKPLACE = "workplace";
	public static final String RESEARCH_FIELD = "research_field";
	public static final String RESEARCH_AREA = "research_area";
	
	private Context context;

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Rows are found by name; the detail tables store this table's id in their main_id column,
		// and no foreign key is declared.
		String main = 
				"create table if not exists main(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "name TEXT , isuser INTEGER , recommand TEXT ,newflash TEXT,reference TEXT , project TEXT ,journal TEXT)";
		db.execSQL(main);
		
		// Each detail table holds item_id for position and detail for text; this one names its key
		// did, while the others use cid.
		String detail =
				"create table if not exists recommand_detail("
				+"did INTEGER PRIMARY KEY AUTOINCREMENT, "
				+"main_id INTEGER , item_id INTEGER, detail TEXT)";
		db.execSQL(detail);
		
		String child = "create table if not exists newflash_detail("
				+"cid INTEGER PRIMARY KEY AUTOINCREMENT, "
				+"main_id INTEGER , item_id INTEGER, detail TEXT)";
		db.execSQL(child);
		
		// Detail rows for the conference section, whose main-table text goes in the reference
		// column.
		String reference = "create table if not exists conference_detail("
				+"cid INTEGER PRIMARY KEY AUTOINCREMENT, "
				+"main_id INTEGER , item_id INTEGER, detail TEXT)";
		db.execSQL(reference);
		
		String project = "create table if not exists project_detail("
				+"cid INTEGER PRIMARY KEY AUTOINCREMENT, "
				+"main_id INTEGER , item_id INTEGER, detail TEXT)";
		db.execSQL(project);
		
		// Column names come from the constants above; telephone is declared INTEGER, unlike the
		// other text fields.
		String user_info = "create table if not exists userinfo("
				+"cid INTEGER PRIMARY KEY AUTOINCREMENT, "+USERNAME+" TEXT , "+REALNAME+" TEXT , " +DISTINCTION+" TEXT , "+ADDRESS+" TEXT , "+
				TELEPHONE+" INTEGER , "+WORKPLACE+" TEXT , "+RESEARCH_FIELD+" TEXT , "+RESEARCH_AREA+" TEXT)";
		db.execSQL(user_info);
	}

	/**
	 * Reruns onCreate, which only adds tables that do not yet exist and changes no existing
	 * columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

}
