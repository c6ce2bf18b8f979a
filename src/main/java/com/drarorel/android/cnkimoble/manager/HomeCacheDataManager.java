/*
 * Stores and reads home-page JSON strings in MySharedPreferences, one key per cache. The two
 * no-login pairs use their fixed key names as they are. The other four pairs pass the name through
 * UserCacheDataHelperManager.getUserCachePrefixName, so each logged-in or offline account gets its
 * own entry. Every getter asks with an empty-string default, and each save overwrites the previous
 * value under the same key.
 */
package com.drarorel.android.cnkimoble.manager;

import android.content.Context;

import com.drarorel.android.cnkimoble.util.MySharedPreferences;

public class HomeCacheDataManager {

	/**
	 * Used both bare (no-login theme) and prefixed (login theme), so the two theme caches never
	 * share an entry: for user u1 the keys are theme_cache and u1_theme_cache.
	 */
	private static final String theme_cache="theme_cache";//主题缓存 未登录时

	private static final String nologinrecommend_cache="nologinrecommend_cache";//未登录时推荐缓存
	
	private static final String home_fastnews="home_fastnews";//首页快讯缓存
	
	private static final String home_loginrecommend="home_loginrecommend";//登陆之后的推荐缓存
	
	
	public static void saveNoLogin_Themecache(Context context,String jsonData) {
		MySharedPreferences sharedPreferces=MySharedPreferences.getMySharedPreferences(context);
		sharedPreferces.setValue(theme_cache, jsonData);
	}
	
	public static String getNoLogin_Themecache(Context context) {
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		String jsonData=sharedPreferences.getValue(theme_cache, "");
		return jsonData;
	}
	
	public static void saveNoLogin_Recommendcache(Context context,String jsonData) {
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		sharedPreferences.setValue(nologinrecommend_cache, jsonData);
	}
	
	public static String getNoLogin_Recommendcache(Context context) {
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		String jsonData=sharedPreferences.getValue(nologinrecommend_cache, "");
		return jsonData;
	}
	
	//----------------------------------------------
	public static void saveLogin_Themecache(Context context,String jsonData) {
		// The prefix is read at call time, so a save and a later get only meet if the same account
		// state holds for both. With no login and no offline account the key becomes _theme_cache,
		// which is still apart from the no-login theme_cache key.
		String usernameKey=UserCacheDataHelperManager.getUserCachePrefixName(theme_cache);
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		sharedPreferences.setValue(usernameKey, jsonData);
	}
	
	public static String getLogin_Themecache(Context context){
		String usernameKey=UserCacheDataHelperManager.getUserCachePrefixName(theme_cache);
		
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		
		String jsonData=sharedPreferences.getValue(usernameKey, "");
		return jsonData;
	}
	
	//----------------------------------------------
	public static void saveHomeFastNewsCache(Context context,String jsonData) {
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		// Unlike the no-login recommend cache, the fast-news entry is always user-prefixed, even
		// when nobody is logged in.
		String usernameKey=UserCacheDataHelperManager.getUserCachePrefixName(home_fastnews);
		sharedPreferences.setValue(usernameKey, jsonData);
	}
	
	public static String getHomeFastNewsCache(Context context){
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		String usernameKey=UserCacheDataHelperManager.getUserCachePrefixName(home_fastnews);
		String jsonData=sharedPreferences.getValue(usernameKey, "");
		return jsonData;
	}
	
	
	//-----------------------------------------------
	public static void saveHomeLoginRecommendCache(Context context,String jsonData) {
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		String usernameKey=UserCacheDataHelperManager.getUserCachePrefixName(home_loginrecommend);
		sharedPreferences.setValue(usernameKey, jsonData);
	}
	
	public static String getHomeLoginRecommendCache(Context context){
		MySharedPreferences sharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		String usernameKey=UserCacheDataHelperManager.getUserCachePrefixName(home_loginrecommend);
		String jsonData=sharedPreferences.getValue(usernameKey, "");
		return jsonData;
	}
}
