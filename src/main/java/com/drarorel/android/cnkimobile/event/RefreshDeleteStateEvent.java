/*
 * Pairs an index with a delete-state flag. Both are set by the only constructor, so the -1 and
 * false initializers are always replaced.
 */
package com.drarorel.android.cnkimobile.event;

public class RefreshDeleteStateEvent {

    private int mIndex = -1;
    private boolean mIsDeleteState = false;

    public RefreshDeleteStateEvent(int index, boolean isDeleteState) {
        mIndex = index;
        mIsDeleteState = isDeleteState;
    }

    public int getIndex() {
        return mIndex;
    }

    public boolean isDeleteState() {
        return mIsDeleteState;
    }
}
