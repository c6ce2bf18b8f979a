/*
 * Carries one attention flag set once in the constructor; with no setter, it cannot change
 * afterwards.
 */
package com.drarorel.android.cnkimobile.event;

public class HotTopicAttentionEvent {

    private boolean mIsAttention = false;

    public HotTopicAttentionEvent(boolean isAttention) {
        mIsAttention = isAttention;
    }

    public boolean isAttention() {
        return mIsAttention;
    }
}
