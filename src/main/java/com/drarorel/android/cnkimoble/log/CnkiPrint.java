/*
 * Every method forwards to the matching android.util.Log level with mPrefix in front of the
 * message, and the Object overloads go through String.valueOf, so a null object logs as "null".
 * json re-indents the text by two spaces when its first non-space character is a brace or bracket
 * and falls back to the raw text on any parse error; xml logs its text unchanged at debug level.
 */
package com.drarorel.android.cnkimoble.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Log printer behind MyLog: writes to android.util.Log with the caller's tag, prefixed with the
 * simple name of the class it was made for. json pretty-prints JSON text.
 */
public class CnkiPrint {

    private final String mPrefix;

    public CnkiPrint(Class<?> owner) {
        // For example, an owner class named MainActivity gives the prefix "MainActivity: ".
        mPrefix = owner.getSimpleName() + ": ";
    }

    public void d(String tag, String message) {
        Log.d(tag, mPrefix + message);
    }

    public void d(String tag, Object object) {
        d(tag, String.valueOf(object));
    }

    public void e(String tag, String message) {
        Log.e(tag, mPrefix + message);
    }

    public void e(String tag, Object object) {
        e(tag, String.valueOf(object));
    }

    public void e(String tag, String message, Throwable throwable) {
        Log.e(tag, mPrefix + message, throwable);
    }

    public void w(String tag, String message) {
        Log.w(tag, mPrefix + message);
    }

    public void w(String tag, Object object) {
        w(tag, String.valueOf(object));
    }

    public void i(String tag, String message) {
        Log.i(tag, mPrefix + message);
    }

    public void i(String tag, Object object) {
        i(tag, String.valueOf(object));
    }

    public void v(String tag, String message) {
        Log.v(tag, mPrefix + message);
    }

    public void v(String tag, Object object) {
        v(tag, String.valueOf(object));
    }

    public void wtf(String tag, String message) {
        Log.wtf(tag, mPrefix + message);
    }

    public void json(String tag, String json) {
        json(tag, "", json);
    }

    public void json(String tag, String message, String json) {
        String text = json;
        try {
            // A null json throws here; the catch then leaves text null, which is logged as "null".
            String t = json.trim();
            if (t.startsWith("{")) {
                text = new JSONObject(t).toString(2);
            } else if (t.startsWith("[")) {
                text = new JSONArray(t).toString(2);
            }
        } catch (Exception ignored) {
        }
        // The message, even when empty, always comes before a line break, so the JSON starts on
        // its own line.
        d(tag, message + "\n" + text);
    }

    public void xml(String tag, String xml) {
        d(tag, xml);
    }
}
