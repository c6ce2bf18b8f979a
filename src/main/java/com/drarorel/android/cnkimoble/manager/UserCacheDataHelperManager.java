/*
 * Builds account-scoped preference keys by prefixing the given key with the user name and an
 * underscore.
 */
package com.drarorel.android.cnkimoble.manager;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

public class UserCacheDataHelperManager {

	
	public static String getUserCachePrefixName(String key) {
		String username = "";
		if (MainActivity.getMyCnkiAccount().isLogin()) {
			username = MainActivity.getMyCnkiAccount().getUserName();
		} else if(MainActivity.getMyCnkiAccount().isOutLine()){ //离线使用也读用户的缓存
			username = MainActivity.getMyCnkiAccount().getUserName();
		}
		
		LogSuperUtil.i("mylogin", "username="+username);
		
		// Logged-in and offline accounts both use their user name, e.g. u1 and theme_cache give
		// u1_theme_cache; otherwise the result is _theme_cache.
		String newKey = username+"_"+key;
		return newKey;
	}
	
}
