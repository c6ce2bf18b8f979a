/*
 * Keeps the user's app language choice (AUTO, CN or EN) in a private SharedPreferences file,
 * applies it to the app locale and the static CnkiApplication.mLocal, and builds a three-row
 * LanguageCell list for the settings screen. The constructor reads the stored value, applies it
 * through settingWorked, then builds the list through init. setUserLanguage only saves the new
 * value: it neither reapplies the locale nor rebuilds the list, so the list's selection flags
 * reflect the value read at construction. A later instance picks up the saved value and applies it
 * in its own constructor.
 */
package com.drarorel.android.cnkimobile.person.setting.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GariLanguage {

    /**
     * Serves both as the preferences file name and as the key inside that file.
     */
    private final static String LANGUAGE = "UserLanguage";

    public final static int AUTO = 1;
    public final static int CN = 2;
    public final static int EN = 3;
    private String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private List<LanguageCell> mLanguage = new ArrayList<LanguageCell>();
    /**
     * Holds one of AUTO, CN or EN once set by the constructor or setUserLanguage; settingWorked
     * treats any other value like CN.
     */
    private int mUserLanguage = AUTO;

    public GariLanguage(Context context) {

        mContext = context;
        mSharedPreferences = context.getSharedPreferences(LANGUAGE,
                Context.MODE_PRIVATE);
        // getInt returns 0 when nothing was ever saved, and 0 is then mapped to AUTO, so a first
        // launch behaves as AUTO.
        mUserLanguage = mSharedPreferences.getInt(LANGUAGE, 0);
        if (mUserLanguage == 0) {
            mUserLanguage = AUTO;
        }
        settingWorked();
        init();
    }

    private void saveLanguageSetting(int id) {

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(LANGUAGE, id);
        // commit writes to storage synchronously before returning.
        editor.commit();
    }

    public List<LanguageCell> getLanguageList() {

        // mLanguage is set at field initialisation and no code here assigns null, so this check
        // returns at once and callers always get the list built in the constructor.
        getLanguageListReal();
        return mLanguage;
    }

    private void getLanguageListReal() {

        if (null != mLanguage) {
            return;
        }

        mLanguage = new ArrayList<LanguageCell>();
        init();
    }

    private void init() {

        if (null == mLanguage) {
            mLanguage = new ArrayList<LanguageCell>();
        }

        // Emptying first keeps repeated calls from adding a second set of three rows.
        mLanguage.clear();

        Resources sr = CnkiApplication.getInstance().getResources();
        String languageName = "";
        boolean bSelected = false;

        bSelected = false;
        // For a value of 1 to 3 exactly one of the three rows is marked selected; for any other
        // value none is.
        if (AUTO == mUserLanguage) {
            bSelected = true;
        }

        languageName = sr.getString(R.string.language_auto);

        mLanguage.add(new LanguageCell(languageName, bSelected, AUTO));

        bSelected = false;
        if (CN == mUserLanguage) {
            bSelected = true;
        }
        languageName = sr.getString(R.string.language_cn);

        mLanguage.add(new LanguageCell(languageName, bSelected, CN));

        bSelected = false;
        if (EN == mUserLanguage) {
            bSelected = true;
        }

        languageName = sr.getString(R.string.language_en);

        mLanguage.add(new LanguageCell(languageName, bSelected, EN));
    }

    public int getUserLanguage() {

        return mUserLanguage;
    }

    public String getUserLanguageName() {

        if (null == mLanguage) {
            CnkiApplication.getInstance().getString(
                    R.string.language_auto);
        }

        // Returns the display name of the row whose id matches the current choice, or the
        // language_auto string if no row matches.
        for (int i = 0; i < mLanguage.size(); i++) {
            if (mLanguage.get(i).mId == mUserLanguage) {
                return mLanguage.get(i).mLanguage;
            }
        }
        return CnkiApplication.getInstance().getString(R.string.language_auto);
    }

    /**
     * Returns true only when the id differs from the current choice. For example, switching from
     * AUTO (1) to EN (3) saves 3 and returns true, while choosing EN again returns false and saves
     * nothing.
     */
    public boolean setUserLanguage(int id) {

        if (id == mUserLanguage) {
            return false;
        }

        mUserLanguage = id;
        saveLanguageSetting(id);
        return true;
    }

    /**
     * Maps the current choice to a Locale passed to CommonUtils.setLanguage and records the
     * matching CnkiApplication.LOCAL value.
     */
    public void settingWorked() {

        switch (mUserLanguage) {
        case CN:
            CommonUtils.setLanguage(new Locale("zh", "CN"));
            CnkiApplication.getInstance();
            CnkiApplication.mLocal = CnkiApplication.LOCAL.CHINESE_SIMPLE;

            break;

        case EN:
            CommonUtils.setLanguage(new Locale("en", "US"));
            CnkiApplication.getInstance();
            CnkiApplication.mLocal = CnkiApplication.LOCAL.ENGLISH;
            break;

        case AUTO:

            // auto
            if (CommonUtils.isChinese()) {
                CnkiApplication.getInstance();
                CnkiApplication.mLocal = CnkiApplication.LOCAL.CHINESE_SIMPLE;
            } else {
                CommonUtils.setLanguage(new Locale("en", "US"));
                CnkiApplication.getInstance();
                CnkiApplication.mLocal = CnkiApplication.LOCAL.ENGLISH;
            }

            break;

        // Any unrecognised id falls back to the CN behaviour.
        default:
            CommonUtils.setLanguage(new Locale("zh", "CN"));
            CnkiApplication.getInstance();
            CnkiApplication.mLocal = CnkiApplication.LOCAL.CHINESE_SIMPLE;
            break;
        }
    }
}
