/*
 * Lets a FlowLayout scroll its content vertically by dragging, kept between 0 and the part of
 * mContentHeight that exceeds the view's height. Touches go to the children until a move passes
 * the touch slop while there is room to scroll; from then on the layout intercepts and scrolls by
 * the finger's movement.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.drarorel.android.customview.FlowLayout;

/**
 * A FlowLayout that scrolls vertically when its wrapped lines are higher than the view, as in
 * the popups that list the followed items as chips.
 */
public class ScrollFlowLayout extends FlowLayout {

	private final int mTouchSlop;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;

	public ScrollFlowLayout(Context context) {
		this(context, null);
	}

	public ScrollFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private int maxScroll() {
		// Zero when the content fits, which turns dragging off.
		return Math.max(0, mContentHeight - getHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Pulls the scroll back into range when the content has shrunk, e.g. after chips are
		// removed.
		if (getScrollY() > maxScroll()) {
			scrollTo(0, maxScroll());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = mLastY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (maxScroll() > 0 && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
					mDragging = true;
					mLastY = ev.getY();
				}
				break;
			default:
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = mLastY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// A finger moving up gives a positive dy: going from y 300 to 280 scrolls the
				// content down 20 px, kept within 0 and maxScroll().
				int dy = (int) (mLastY - ev.getY());
				mLastY = ev.getY();
				int target = Math.max(0, Math.min(maxScroll(), getScrollY() + dy));
				scrollTo(0, target);
				return true;
			default:
				mDragging = false;
				return true;
		}
	}
}
