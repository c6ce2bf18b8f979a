package com.drarorel.android.cnkimobile.person.message;

/**
 * A list that can move an item by drag and remove it by swipe.
 */
public interface OnDragAndSwipeListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
