/*
 * Caches the JSON behind several library screens (fast news, pagers, meetings, projects, theme,
 * hotspot, project titles) as strings under shared-preference keys. Each save/get pair builds the
 * same key and stores or reads one string, with getters asking for an empty-string default. Keys
 * are fixed names, names extended with caller codes, or names scoped to the current account
 * through UserCacheDataHelperManager. Only the theme pair goes through SPUtil; all others use
 * MySharedPreferences. A save and its matching get must build an identical key, so both need the
 * same codes and the same login state.
 */
package com.drarorel.android.cnkimoble.manager;

import android.content.Context;

import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MySharedPreferences;
import com.drarorel.android.cnkimoble.util.SPUtil;

public class MyLibraryCacheDataManager {

	
	/**
	 * Read and written only through SPUtil, so entries stored here are reached by
	 * getThemeCacheData and not by the MySharedPreferences getters.
	 */
	private static final String key_cache_data_theme="key_cache_data_theme";
	
	private static final String key_cache_data_fast_news="key_cache_data_fast_news";
	
	private static final String key_cache_data_pager="key_cache_data_pager";
	
	private static final String key_cache_data_meet_list="key_cache_data_meet_list";
	
	private static final String key_cache_data_meet_tab_item="key_cache_data_meet_tab_item";
	
	private static final String key_cache_data_project_list="key_cache_data_project_list";
	
	private static final String key_cache_data_project_tab_item = "key_cache_data_project_tab_item";
	
	/**
	 * Separate base name for the code-and-type overloads, so they never overwrite entries made by
	 * the code-only project tab item methods.
	 */
	private static final String key_cache_data_project_tab_item_new = "key_cache_data_project_tab_item_new";
	
	//裸版推荐
	private static final String key_cache_data_hotspot="key_cache_data_hotspot";
	
	private static final String key_cache_data_project_title="key_cache_data_project_title";
	
	//以code:1 db:CMFD为例缓存快讯数据  列表数据保存;列表数据json
	public static void saveFastNewsData2Cache(Context context,String code,String db,String jsonData) {
		// The key is built from the caller's code and db, not the user, so every account shares
		// it: code 1 and db CMFD give key_cache_data_fast_news_1_CMFD.
		String temp="_"+code+"_"+db;
		LogSuperUtil.i("fastnews", "temp="+temp);
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		sharedPreferences.setValue(key_cache_data_fast_news+temp, jsonData);
	}
	
	public static String getFastNewsCacheData(Context context,String code,String db) {
		String temp="_"+code+"_"+db;
		LogSuperUtil.i("fastnews", "temp="+temp);
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		// Must rebuild the exact suffix used on save; any difference in code or db misses the
		// entry and yields the empty default.
		String jsonData=sharedPreferences.getValue(key_cache_data_fast_news+temp, "");
		return jsonData;
	}
	
	
	
	//pager 相关统一数据  无参数
	public static void savePagerData2Cache(Context context,String jsonData){
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		// Scoped to the account, e.g. user u1 writes u1_key_cache_data_pager; when neither logged
		// in nor offline the key is _key_cache_data_pager.
		String usernameKey=UserCacheDataHelperManager.getUserCachePrefixName(key_cache_data_pager);
		sharedPreferences.setValue(usernameKey, jsonData);
	}
	
	public static String getPagerCacheData(Context context) {
		String usernameKey=UserCacheDataHelperManager.getUserCachePrefixName(key_cache_data_pager);
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		String jsonData=sharedPreferences.getValue(usernameKey, "");
		return jsonData;
	}
	
	
	//-----------------------------------------------
	//会议  列表
	public static void saveMeetData2Cache(Context context,String jsonData) {
		String usernameKey=UserCacheDataHelperManager.getUserCachePrefixName(key_cache_data_meet_list);
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		sharedPreferences.setValue(usernameKey, jsonData);
	}
	
	public static String getMeetCacheData(Context context) {
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		String usernameKey=UserCacheDataHelperManager.getUserCachePrefixName(key_cache_data_meet_list);
		String jsonData=sharedPreferences.getValue(usernameKey, "");
		return jsonData;
	}
	
	//会议 tabItem
	public static void saveMeetItemData2Cache(Context context,String code,String jsonData) {
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		// Meeting tab items are keyed by code only, with no account prefix, so code 3 maps to
		// key_cache_data_meet_tab_item_3 for every user.
		sharedPreferences.setValue(key_cache_data_meet_tab_item+"_"+code, jsonData);
	}
	
	public static String getMeetItemCacheData(Context context,String code) {
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		String jsonData=sharedPreferences.getValue(key_cache_data_meet_tab_item+"_"+code, "");
		return jsonData;
	}
	
	
	//----------------------------------------------
	//项目 Project visibleitem  项目tab项
	public static void saveProjectListData2Cache(Context context,String jsonData) {
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		// The project list uses the fixed name with neither code nor account, so one entry is
		// shared by all users.
		sharedPreferences.setValue(key_cache_data_project_list, jsonData);
	}
	
	public static String getProjectListCacheData(Context context) {
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		String jsonData=sharedPreferences.getValue(key_cache_data_project_list, "");
		return jsonData;
	}
	
	
	
	
	
	/**
	 * Overloaded by the code-and-type variant further down; this two-argument form writes
	 * key_cache_data_project_tab_item_ followed by the code.
	 */
	public static void saveProjectTabItemData2Cache(Context context,String code,String jsonData) {
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		sharedPreferences.setValue(key_cache_data_project_tab_item+"_"+code, jsonData);
	}
	
	public static String getProjectTabItemCacheData(Context context,String code) {
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		String jsonData=sharedPreferences.getValue(key_cache_data_project_tab_item+"_"+code, "");
		return jsonData;
	}
	
	//------------------------------------------
	//主题相关 添加username区分用户
	public static void saveThemeData2Cached(String jsonData) {
		String usernameKey=UserCacheDataHelperManager.getUserCachePrefixName(key_cache_data_theme);
		// Has no Context parameter because SPUtil is reached through its own singleton.
		SPUtil.getInstance().putString(usernameKey, jsonData);
	}
	
	public static String getThemeCacheData() {
		String usernameKey=UserCacheDataHelperManager.getUserCachePrefixName(key_cache_data_theme);
		String jsonData=SPUtil.getInstance().getString(usernameKey);
		return jsonData;
	}
	//---------------------------------------------
	//热点缓存
	public static void saveHotspotData2Cache(Context context,String jsonData) {
		// The hotspot cache is account-scoped like the pager cache, so switching accounts reads a
		// different entry.
		String usernameKey=UserCacheDataHelperManager.getUserCachePrefixName(key_cache_data_hotspot);
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		sharedPreferences.setValue(usernameKey, jsonData);
	}
	
	public static String getHotspotCacheData(Context context) {
		String usernameKey=UserCacheDataHelperManager.getUserCachePrefixName(key_cache_data_hotspot);
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		String jsonData=sharedPreferences.getValue(usernameKey, "");
		return jsonData;
	}
	
	//-----------------------------------------------
	//项目  添加项目体系按钮
	public static void saveProjectTabItemData2Cache(Context context,String code,String type,String jsonData) {
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		// Code 2 and type A give key_cache_data_project_tab_item_new_2_A.
		sharedPreferences.setValue(key_cache_data_project_tab_item_new+"_"+code+"_"+type, jsonData);
	}
	
	public static String getProjectTabItemCacheData(Context context,String code,String type) {
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		String jsonData=sharedPreferences.getValue(key_cache_data_project_tab_item_new+"_"+code+"_"+type, "");
		return jsonData;
	}
	
	//--------------------------------------  带用户名区分登陆用户
	public static void saveProjectTitle2Cache(Context context,String jsonData) {
		// Project titles are per account; they are the only project data here that carries the
		// user prefix.
		String usernameKey=UserCacheDataHelperManager.getUserCachePrefixName(key_cache_data_project_title);
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		sharedPreferences.setValue(usernameKey, jsonData);
	}
	
	
	public static String getProjectTitleCacheData(Context context) {
		String usernameKey=UserCacheDataHelperManager.getUserCachePrefixName(key_cache_data_project_title);
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		String jsonData=sharedPreferences.getValue(usernameKey, "");
		return jsonData;
	}
	
	
	
}
