/*
 * Carries one attention flag set by the constructor; with no setter, it stays fixed.
 */
package com.drarorel.android.cnkimobile.event;

public class WriterAttentionEvent {

    private boolean mIsAttention = false;

    public WriterAttentionEvent(boolean isAttention) {
        mIsAttention = isAttention;
    }

    public boolean isAttention() {
        return mIsAttention;
    }
}
