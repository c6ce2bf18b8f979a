/*
 * Sorts each fling into up, down, left or right by its slope and calls the matching listener
 * method. Unlike SwipeGesture, a steep fling becomes a vertical swipe rather than being ignored.
 * onFling returns false even after a callback has fired.
 */
package com.drarorel.android.cnkimoble.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureFourDirection extends GestureDetector.SimpleOnGestureListener {

	public interface OnSwipeGestureListener {
		// Called when a swipe left
		public void swipeLeft();

		// Called when a swipe right
		public void swipeRight();

		// Called when a swipe down
		public void swipeDown();

		// Called when a swipe up
		public void swipeUp();
	}

	public static final int INF = 9999;
	public static final int SWIPE_MIN_DISTANCE = 30;
	private static final int SWIPE_THRESHOLD_VELOCITY = 0;
	public static final int SWIPE_MAX_OFF_PATH = 250;
	public static final float SWIPE_TAN = 0.5f;

	OnSwipeGestureListener mListener;

	public SwipeGestureFourDirection(OnSwipeGestureListener listener) {
		super();
		mListener = listener;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the gesture at its down event, so a view that returns the
		// detector's result keeps getting the rest of the gesture.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			// A purely vertical move would divide by zero, so it gets INF and counts as vertical.
			// For example, 20 px right and 60 px up gives slope 3, above 0.5, and since e1.y minus
			// e2.y is 60, over 30, swipeUp fires.
			float temp = (e1.getX() - e2.getX()) == 0 ? INF : Math.abs((e1.getY() - e2.getY()) / (e1.getX() - e2.getX()));
			if (temp > SWIPE_TAN) {
				// swipe up or down
				if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					mListener.swipeUp();
				} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					mListener.swipeDown();
				}
			} else {
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A slope of 0.5 or less is treated as horizontal. Moving 30 px or less along
					// the chosen axis fires nothing.
					mListener.swipeLeft();
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					mListener.swipeRight();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
