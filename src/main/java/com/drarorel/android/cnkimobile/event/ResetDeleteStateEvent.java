/*
 * Pairs an index with a delete-state flag, both fixed by the constructor. The -1 and false field
 * initializers are always replaced.
 */
package com.drarorel.android.cnkimobile.event;

public class ResetDeleteStateEvent {

    private int mIndex = -1;
    private boolean mIsDelState = false;

    public ResetDeleteStateEvent(int index, boolean isDelState) {
        mIndex = index;
        mIsDelState = isDelState;
    }

    public int getIndex() {
        return mIndex;
    }

    public boolean isDelState() {
        return mIsDelState;
    }
}
