package com.drarorel.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The root of a screen with an input box: it tells its OnSoftKeyBoardListener when the soft
 * keyboard comes up or goes away, seen as the layout losing or getting back a good part of its
 * height.
 */
public class MyRelativeLayout extends RelativeLayout {

	public interface OnSoftKeyBoardListener {
		public void OnSoftKeyBoardShow();

		public void OnSoftKeyBoardHide();
	}

	private OnSoftKeyBoardListener mListener;

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSoftKeyBoardListener(OnSoftKeyBoardListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener == null || oldh == 0 || w != oldw) {
			return;
		}
		int threshold = getRootView().getHeight() / 4;
		if (oldh - h > threshold) {
			mListener.OnSoftKeyBoardShow();
		} else if (h - oldh > threshold) {
			mListener.OnSoftKeyBoardHide();
		}
	}
}
