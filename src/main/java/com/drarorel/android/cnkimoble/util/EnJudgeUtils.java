package com.drarorel.android.cnkimoble.util;

/**
 * Tells Chinese search text from English: text with any CJK character is Chinese; text with
 * Latin letters and no CJK character is English.
 */
public class EnJudgeUtils {

    public static boolean isChinese(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.UnicodeScript.of(text.codePointAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEnglish(String text) {
        if (text == null || isChinese(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                return true;
            }
        }
        return false;
    }
}
