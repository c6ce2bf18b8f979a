package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line text that shows a list of titles in turn, moving to the next one every few seconds
 * (the followed meetings and projects on the home page). getText1 gives the title shown now.
 */
public class AutoTextView extends TextView {

	private final List<String> mTexts = new ArrayList<String>();
	private int mIndex = 0;
	private long mIntervalMillis = 3000;

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			if (mTexts.size() > 1) {
				mIndex = (mIndex + 1) % mTexts.size();
				setText(mTexts.get(mIndex));
				postDelayed(this, mIntervalMillis);
			}
		}
	};

	public AutoTextView(Context context) {
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/** Shows the titles one after another, each for the given number of seconds. */
	public void setText(List<String> texts, int seconds) {
		removeCallbacks(mNext);
		mTexts.clear();
		mTexts.addAll(texts);
		mIndex = 0;
		mIntervalMillis = Math.max(1, seconds) * 1000L;
		setText(mTexts.isEmpty() ? "" : mTexts.get(0));
		if (mTexts.size() > 1) {
			postDelayed(mNext, mIntervalMillis);
		}
	}

	/** The title shown now, or "" when there is none. */
	public String getText1() {
		return mIndex < mTexts.size() ? mTexts.get(mIndex) : "";
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(mNext);
		if (mTexts.size() > 1) {
			postDelayed(mNext, mIntervalMillis);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}
}
