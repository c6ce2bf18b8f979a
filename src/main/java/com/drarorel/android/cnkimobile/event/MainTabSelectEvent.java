/*
 * Carries one tab position passed to the constructor, which replaces the -1 default.
 */
package com.drarorel.android.cnkimobile.event;

public class MainTabSelectEvent {

    private int mPos = -1;

    public MainTabSelectEvent(int pos) {
        mPos = pos;
    }

    public int getPos() {
        return mPos;
    }
}
