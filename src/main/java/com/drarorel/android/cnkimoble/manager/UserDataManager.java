/*
 * Saves and loads user settings and book data through the cnki_mobile preferences file.
 */
package com.drarorel.android.cnkimoble.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.CnkiApplication;

public class UserDataManager {

	private final static String PREFS_NAME = "cnki_mobile";

	public static void saveAllData(Context context) {
		// The context argument is not used here; the application instance opens the same
		// cnki_mobile file that loadSetting reads, with mode 0 (private).
		SharedPreferences settings = CnkiApplication.getInstance().getSharedPreferences(PREFS_NAME, 0);
		UserData.saveSetting(settings);
		MyFavorites.GetBooksManager().saveBookList();
		UserData.saveBookClass();
		UserData.saveUserConfig();
	}
	
	public static void loadSetting(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		UserData.loadSetting(settings);
	}
}
