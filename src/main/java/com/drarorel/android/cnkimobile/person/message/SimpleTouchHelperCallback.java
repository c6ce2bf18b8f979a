package com.drarorel.android.cnkimobile.person.message;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Lets the message list move a row by a long-press drag (up or down) and delete it by a swipe
 * (left or right), handing both to its OnDragAndSwipeListener.
 */
public class SimpleTouchHelperCallback extends ItemTouchHelper.Callback {

	private final OnDragAndSwipeListener mListener;

	public SimpleTouchHelperCallback(OnDragAndSwipeListener listener) {
		mListener = listener;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
		int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
		return makeMovementFlags(dragFlags, swipeFlags);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
			RecyclerView.ViewHolder target) {
		return mListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		mListener.onItemDismiss(viewHolder.getAdapterPosition());
	}
}
