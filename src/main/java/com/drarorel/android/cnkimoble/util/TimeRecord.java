package com.drarorel.android.cnkimoble.util;

/**
 * Remembers the time of the last accepted click so that a repeat within a short interval can be
 * ignored. time() is the current time in milliseconds; 0 means nothing recorded yet.
 */
public class TimeRecord {

    private long mTime;

    public long time() {
        return System.currentTimeMillis();
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }
}
