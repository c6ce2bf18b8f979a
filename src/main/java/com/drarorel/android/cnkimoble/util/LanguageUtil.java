/*
 * Reports whether the app locale held statically in CnkiApplication.mLocal is simplified Chinese.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimoble.CnkiApplication;

public class LanguageUtil {

    /**
     * 现在使用的语言是否是简体中文
     */
    public static boolean isChinese() {

        CnkiApplication.getInstance();
        return CnkiApplication.mLocal == CnkiApplication.LOCAL.CHINESE_SIMPLE;
    }
}
