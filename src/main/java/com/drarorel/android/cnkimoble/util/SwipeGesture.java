/*
 * Turns a fling into a left or right swipe callback carrying the raw start and end coordinates of
 * both events, and ignores flings too steep to count as horizontal.
 */
package com.drarorel.android.cnkimoble.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGesture extends GestureDetector.SimpleOnGestureListener {

	public interface OnSwipeGestureListener {
		// Called when a swipe left
		public void swipeLeft(SwipeEvent e);

		// Called when a swipe right
		public void swipeRight(SwipeEvent e);
	}

	public static final int SWIPE_MIN_DISTANCE = 30;
	private static final int SWIPE_THRESHOLD_VELOCITY = 0;
	public static final int SWIPE_MAX_OFF_PATH = 250;
	public static final float SWIPE_TAN = 0.5f;

	OnSwipeGestureListener mListener;

	public SwipeGesture(OnSwipeGestureListener listener) {
		super();
		mListener = listener;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		try {
			// only horizontal moves allowed and moves with to big Y change are
			// disallowed
			if ((e1.getX() - e2.getX()) != 0) {
				// For example, a move 100 px left and 40 px down has slope 0.4, which is not above
				// 0.5, so it goes on. A move 40 px left and 60 px down has slope 1.5 and is
				// ignored. With no x change the test is skipped, but the distance checks below
				// then fail.
				if (Math.abs((e1.getY() - e2.getY()) / (e1.getX() - e2.getX())) > SWIPE_TAN)
					return result;
			}
			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Moving more than 30 px either way is enough, since a velocity threshold of 0
				// accepts any non-zero horizontal speed.
				mListener.swipeLeft(new SwipeEvent(e1.getRawX(), e1.getRawY(), e2.getRawX(), e2.getRawY()));
				result = true;
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				mListener.swipeRight(new SwipeEvent(e1.getRawX(), e1.getRawY(), e2.getRawX(), e2.getRawY()));
				result = true;
			}
		} catch (Exception e) {
			// Exceptions, including one from a null listener, are printed, and the fling is then
			// reported as unhandled.
			e.printStackTrace();
		}
		return result;
	}
}
