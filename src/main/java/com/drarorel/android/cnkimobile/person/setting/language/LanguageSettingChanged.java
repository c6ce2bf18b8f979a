/*
 * Event carrying the display name of a newly chosen language, posted on EventBus when the choice
 * changes.
 */
package com.drarorel.android.cnkimobile.person.setting.language;

public class LanguageSettingChanged {
    public String mLanguage;

    public LanguageSettingChanged(String language) {
        mLanguage = language;
    }

}
