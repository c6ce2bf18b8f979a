/*
 * Carries one string code set at construction and returned unchanged by getCode, which may be
 * null.
 */
package com.drarorel.android.cnkimobile.event;

public class HomeTitleClickEvent {

    private String mStrCode = null;

    public HomeTitleClickEvent(String str) {
        mStrCode = str;
    }

    public String getCode() {
        return mStrCode;
    }
}
