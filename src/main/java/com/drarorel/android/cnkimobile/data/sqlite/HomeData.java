/*
 * Singleton cache for the home screen, holding two kinds of data. General data is two strings,
 * recommend and theme, kept in SharedPreferences. User data is several HomeRoot sections, written
 * to SQLite through SqliteDao. init must run first, because it creates the DAO, the fixed thread
 * pool and the preferences handle that every load and save uses. Loads and saves run on that pool,
 * and each reports back by sending a Message whose Bundle holds a LATEST flag and emptiness flags
 * to the caller's Handler. A save starts only once its map holds the expected number of entries;
 * it then writes every entry and stamps the update date.
 */
package com.drarorel.android.cnkimobile.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * HomeData
 * 首页数据
 */
public enum HomeData {
	/**
	 * The single shared instance; all callers reach the caches through this constant.
	 */
	INTSANCE;
	
	/**
	 * Number of entries mGeneralCache must hold before saveGeneralData writes anything, matching
	 * the RECOMMAND and THEME keys.
	 */
	public final static int GENERALCOUNT = 2;
	/**
	 * Number of entries mUserCache must hold before saveUserData writes; saveUserData can fill
	 * four keys: NEWFLASH, RECOMMAND, CONFERENCE and PROJECT.
	 */
	public final static int UERCOUNT = 4;
	
	/**
	 * Name of the private preferences file that holds the general strings and the update date.
	 */
	private final static String HOMEDATA = "homedata";
	private final static String UPDATETIME = "updatetime";
	
	public final static String TAG = "HomeData";
	/**
	 * Bundle key in handler messages, telling whether the data came from a fresh save or from a
	 * cache read.
	 */
	public final static String LATEST = "latest";
	public final static String ISEMPTY = "isEmpty";
	public final static String THEME = "theme";
	public static String RECOMMAND = "recommand";
	public static String NEWFLASH = "NEWFLASH";
	public static String CONFERENCE = "CONFERENCE";
	public static String PROJECT = "PROJECT";
	public static String JOURNAL = "JOURNAL";
	
	/**
	 * Replaced in init by the result of CommonUtils.getCPUcount, which then sets the thread pool
	 * size.
	 */
	public static int CPU_COUNT = 1;
	public int user_index = 0;
	/**
	 * Row id of the main-table row chosen by the last saveHomeRoot; the detail rows are deleted
	 * and inserted under this id.
	 */
	private int main_id = -1;
	@SuppressWarnings("unused")
	private int detail_id = -1;
	private boolean generalCache= false;
	private boolean userCacheRecommand = false;
	private boolean userCacheNewFlash = false;
	
	private ExecutorService tp;
	private SqliteDao mDao;
	
	/**
	 * Values are the same HomeRoot objects held in the fields below, stored by reference, so
	 * changes made through the getters are what gets saved.
	 */
	public HashMap<String, HomeRoot> mUserCache = new HashMap<String, HomeRoot>();
	public HashMap<String, String> mGeneralCache = new HashMap<String, String>();
	
	/**
	 * Each section object is created once and handed out by its getter, so callers fill it in
	 * place before calling saveUserData.
	 */
	private HomeRoot mFlash = new HomeRoot();
	private HomeRoot mHomeRecommandData = new HomeRoot();
	private HomeRoot mConference = new HomeRoot();
	private HomeRoot mProject = new HomeRoot();
	private HomeRoot mJournal = new HomeRoot();
	
	private SharedPreferences mSherePreference;
	
	public enum DATATYPE{
		USER,GENERAL,
	}
	
	/**
	 * Empties only the two maps; the HomeRoot objects and their details keep their contents.
	 */
	public void clear(){
		mUserCache.clear();
		mGeneralCache.clear();
	}
	/**
	 * Calling any load or save before this leaves tp, mDao and mSherePreference null.
	 */
	public void init(Context context){
		clear();
		mDao = new SqliteDao(context);
		CPU_COUNT = CommonUtils.getCPUcount();
		tp = Executors.newFixedThreadPool(CPU_COUNT);
		mSherePreference = context.getSharedPreferences(HOMEDATA, Context.MODE_PRIVATE);
	}
	
	/**
	 * Copies the two general strings from preferences into mGeneralCache, then reports ISEMPTY and
	 * echoes the caller's latest flag back to the handler.
	 */
	public void getGeneralData(final Handler handler ,final int what , final boolean latest){
		tp.execute(new Runnable() {
			public void run() {
				
				MyLog.v(TAG, "getGeneralData");
				
				// A missing preference reads as "", so both keys are present afterwards and the
				// size check in saveGeneralData can pass on its next call.
				mGeneralCache.put(RECOMMAND, mSherePreference.getString(RECOMMAND, ""));
				mGeneralCache.put(THEME, mSherePreference.getString(THEME, ""));
				if(null != handler){
					Message message = handler.obtainMessage();
					message.what = what;
					Bundle bundle = new Bundle();
					bundle.putBoolean(LATEST,latest);
					bundle.putBoolean(ISEMPTY, IsGeneralCacheEmpty());
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
		});
	}
	
	/**
	 * Counts entries under any key, not only RECOMMAND and THEME.
	 */
	public boolean GeneralDataCanSaved(){
		return GENERALCOUNT == mGeneralCache.size();
	}
	
	/**
	 * Stores the value at once but writes only when the cache holds two entries: a first call with
	 * RECOMMAND gives size 1 and writes nothing, then a call with THEME gives size 2 and both keys
	 * are committed.
	 */
	public void saveGeneralData(String key ,String msg , final Handler handler ,final int what){
		mGeneralCache.put(key, msg);
		if(GeneralDataCanSaved()){
			tp.execute(new Runnable() {
				public void run() {
					try{
						Iterator<?> iterator=mGeneralCache.keySet().iterator();
						while(iterator.hasNext()){
							String key = iterator.next().toString();
							String value = mGeneralCache.get(key);
							if(null != mSherePreference){
								SharedPreferences.Editor editor = mSherePreference.edit();
								// Each key gets its own edit and commit, so every string is stored
								// before the update date is stamped.
								editor.putString(key, value);
								editor.commit();
							}
						}
						upateTime();
						
						if(null != handler){
							Message message = handler.obtainMessage();
							message.what = what;
							Bundle bundle = new Bundle();
							bundle.putBoolean(LATEST,true);
							bundle.putBoolean(ISEMPTY, IsGeneralCacheEmpty());
							message.setData(bundle);
							handler.sendMessage(message);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * True if either key is absent; otherwise true only when both strings are empty, so RECOMMAND
	 * "" with THEME "x" gives false.
	 */
	public boolean IsGeneralCacheEmpty(){
		if(mGeneralCache.get(RECOMMAND) == null || mGeneralCache.get(THEME) == null) return true;
		return mGeneralCache.get(RECOMMAND).toString().isEmpty() && mGeneralCache.get(THEME).toString().isEmpty();
	}
	
	/**
	 * True as soon as any of the four sections has either content text or at least one detail
	 * item.
	 */
	private boolean HasUserCacheData(){
		return !INTSANCE.IsHomeHeadEmpty(RECOMMAND) || !INTSANCE.IsDetailEmpty(RECOMMAND) ||
			   !INTSANCE.IsHomeHeadEmpty(NEWFLASH) || !INTSANCE.IsDetailEmpty(NEWFLASH) ||
			   !INTSANCE.IsHomeHeadEmpty(CONFERENCE) || !INTSANCE.IsDetailEmpty(CONFERENCE) ||
			   !INTSANCE.IsHomeHeadEmpty(PROJECT) || !INTSANCE.IsDetailEmpty(PROJECT);
	}
	
	/**
	 * Hands the query for this user to the DAO on a pool thread, along with the handler and
	 * message code; an exception here is only logged, and nothing is sent to the handler.
	 */
	public void getUserData(final String user ,final Handler handler ,final int msg , final boolean haveSaved){
		tp.execute(new Runnable() {
			public void run() {
				try {
					mDao.queryBySql(user, true,handler,msg,haveSaved);
				}catch(Exception e){
					e.printStackTrace();
					MyLog.v(TAG, e.getMessage());
				}
			}
		});
	}
	
	public boolean UserDataCanSaved(){
		return UERCOUNT == mUserCache.size();
	}
	
	/**
	 * Maps the key to its section object, and any other key adds nothing. Once four sections are
	 * present, each is written under a lock on mDao. The handler then gets LATEST true on success
	 * or false after an exception, plus a per-section IsHomeEmpty flag.
	 */
	public void saveUserData(String key,final Handler handler ,final int what){
		if(key.equals(NEWFLASH)){
			mUserCache.put(key, mFlash);
		}else if (key.equals(RECOMMAND)){
			mUserCache.put(key, mHomeRecommandData);
		}else if (key.equals(CONFERENCE)){
			mUserCache.put(key, mConference);
		}else if (key.equals(PROJECT)){
			mUserCache.put(key, mProject);
		}
		if(UserDataCanSaved()){
			tp.execute(new Runnable() {
				public void run() {
					try{
						Iterator<?> iterator=mUserCache.keySet().iterator();
						while(iterator.hasNext()){
							// The lock keeps one section's main-row and detail-row writes together
							// against other blocks that also lock on mDao.
							synchronized (mDao) {
								String key = iterator.next().toString();
								if (key.equals(NEWFLASH)) {
									saveHomeRoot(mUserCache.get(key),SQLHelper.NEWFLASH, SQLHelper.TABLE_NEWFLASH);
								} else if (key.equals(RECOMMAND)) {
									saveHomeRoot(mUserCache.get(key),SQLHelper.RECOMMAND, SQLHelper.TABLE_RECOMMAND);
								}else if (key.equals(CONFERENCE)){
									// Conference data goes to the main table's "reference" column
									// and to conference_detail.
									saveHomeRoot(mUserCache.get(key),SQLHelper.REFERENCE, SQLHelper.TABLE_CONFERENCE);
								}else if (key.equals(PROJECT)){
									saveHomeRoot(mUserCache.get(key),SQLHelper.PROJECT, SQLHelper.TABLE_PROJECT);
								}
							}
						}
						upateTime();
						if(null != handler){
							Message message = handler.obtainMessage();
							message.what = what;
							// Message.getData creates an empty Bundle when none is set, so these
							// puts land in the sent message.
							message.getData().putBoolean(LATEST, true);
							message.getData().putBoolean(NEWFLASH, INTSANCE.IsHomeEmpty(NEWFLASH));
							message.getData().putBoolean(RECOMMAND, INTSANCE.IsHomeEmpty(RECOMMAND));
							message.getData().putBoolean(CONFERENCE, INTSANCE.IsHomeEmpty(CONFERENCE));
							message.getData().putBoolean(PROJECT, INTSANCE.IsHomeEmpty(PROJECT));
							handler.sendMessage(message);
						}
					}catch(Exception e){
						e.printStackTrace();
						if(null != handler){
							Message message = handler.obtainMessage();
							message.what = what;
							message.getData().putBoolean(LATEST, false);
							message.getData().putBoolean(NEWFLASH, INTSANCE.IsHomeEmpty(NEWFLASH));
							message.getData().putBoolean(RECOMMAND, INTSANCE.IsHomeEmpty(RECOMMAND));
							message.getData().putBoolean(CONFERENCE, INTSANCE.IsHomeEmpty(CONFERENCE));
							message.getData().putBoolean(PROJECT, INTSANCE.IsHomeEmpty(PROJECT));
							handler.sendMessage(message);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Inserts or updates the main row matched by user name, setting the isuser flag and this
	 * section's column. It then replaces all detail rows under main_id with one row per detail
	 * item.
	 */
	private void saveHomeRoot(HomeRoot hr, String field , String tableName) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(SQLHelper.NAME, hr.getUser());
		contentValues.put(SQLHelper.ISUSER, hr.getIsUser() ? 1 : 0);
		contentValues.put(field,hr.getContent());
		
		if (mDao.isRecordExisted(SQLHelper.TABLE_MAIN,SQLHelper.NAME + "=?",new String[] { hr.getUser() })) {
			// An existing user's row is updated rather than duplicated; on either branch main_id
			// takes the DAO's return value.
			main_id = update(SQLHelper.TABLE_MAIN, contentValues,SQLHelper.NAME + "=?",new String[] { hr.getUser() });
		} else {
			main_id = (int)mDao.addCache(SQLHelper.TABLE_MAIN, contentValues);
		}
		
		// Old details are removed before inserting, so saving twice does not double the rows.
		mDao.deleteCache(tableName, SQLHelper.MAIN_ID +"=?", new String[]{String.format("%d", main_id)});
		
		// Cleared so the main-row columns are not carried into the detail inserts; the same three
		// keys are then overwritten on each pass.
		contentValues.clear();
		int size = hr.getDetailData().size();
		// Details are read by Integer keys 0 through size-1, so the map must be filled with
		// consecutive keys from 0; with size 3, keys 0, 1 and 2 are stored as item_id 0 to 2.
		for(int i=0;i<size;i++){
			contentValues.put(SQLHelper.ITEM_ID, i);
			contentValues.put(SQLHelper.MAIN_ID, main_id);
			contentValues.put(SQLHelper.DETAIL,hr.getDetailData().get(i).getHomeDetail());
			mDao.addCache(tableName, contentValues);
		}
	}
	
	/**
	 * Returns -1 without touching the database when values is null.
	 */
	private int update(String table, ContentValues values, String whereClause,String[] whereArgs) {
		return null == values ? -1 : mDao.updateCache(table, values, whereClause,whereArgs);
	}
	
	public HomeRoot getNewFlash(){
		return mFlash;
	}
	
	public HomeRoot getHomeRecomandData(){
		return mHomeRecommandData;
	}
	
	public HomeRoot getConference(){
		return mConference;
	}
	
	public HomeRoot getProject() {
		return mProject;
	}
	
	public HomeRoot getJournal() {
		return mJournal;
	}

	/**
	 * Stores today's date string from GeneralUtil under UPDATETIME with a synchronous commit; it
	 * is called after every completed general or user save.
	 */
	private void upateTime(){
		if(null != mSherePreference){
			SharedPreferences.Editor editor = mSherePreference.edit();
			editor.putString(UPDATETIME, GeneralUtil.getTodayString());
			editor.commit();
		}
	}
	
	/**
	 * Returns "" before init or before the first completed save.
	 */
	public String getUpdateTime(){
		String res = "";
		if(null != mSherePreference){
			res = mSherePreference.getString(UPDATETIME, "");
		}
		return res;
	}
	
	public boolean IsGeneralThemeEmpty(){
		return mGeneralCache.get(THEME) == null || mGeneralCache.get(THEME).toString().isEmpty();
	}
	
	/**
	 * Expects THEME to be present, so check IsGeneralThemeEmpty first.
	 */
	public String getGeneralTheme(){
		return INTSANCE.mGeneralCache.get(THEME).toString();
	}
	
	/**
	 * A section with content text but no details counts as empty, and so does one with details but
	 * no text.
	 */
	public boolean IsHomeEmpty(String key){
		return IsHomeHeadEmpty(key) || IsDetailEmpty(key);
	}
	
	public boolean IsHomeHeadEmpty(String key){
		return mUserCache.get(key) == null || mUserCache.get(key).getContent() == null || 
				   mUserCache.get(key).getContent().toString().isEmpty();
	}
	
	public boolean IsDetailEmpty(String key){
		return mUserCache.get(key)==null || mUserCache.get(key).getDetailData() == null || 
				   mUserCache.get(key).getDetailData().size() <= 0;
	}
	
	/**
	 * Expects the key to be present with non-null content; check IsHomeHeadEmpty first.
	 */
	public String getUserContent(String key){
		return mUserCache.get(key).getContent().toString();
	}
	
	public boolean IsGeneralRecommandEmpty(){
		return mGeneralCache.get(RECOMMAND) == null || mGeneralCache.get(RECOMMAND).toString().isEmpty();
	}
	
	/**
	 * Expects RECOMMAND to be present; check IsGeneralRecommandEmpty first.
	 */
	public String getGeneralRecommand(){
		return mGeneralCache.get(RECOMMAND).toString();
	}
}
