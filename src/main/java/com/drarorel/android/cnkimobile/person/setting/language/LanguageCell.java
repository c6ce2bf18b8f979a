/*
 * One language row holding its display name, whether it is the current choice, and its
 * GariLanguage id; the fields are public and mutable.
 */
package com.drarorel.android.cnkimobile.person.setting.language;

public class LanguageCell {
    public String mLanguage = "";
    public boolean bSelected = false;
    public int mId = GariLanguage.AUTO;

    public LanguageCell(String language, boolean select, int id) {
        mLanguage = language;
        bSelected = select;
        mId = id;
    }

}
