package com.drarorel.android.cnkimoble.view.bannerViewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns to the next banner by itself every few seconds while it is on screen and
 * not touched. The last page repeats the first one (as LeaderManagerFragment builds the list), so
 * on reaching it the pager jumps back to the first page without animation and the banners seem
 * to go round.
 */
public class BannerViewPager extends ViewPager {

	private static final long INTERVAL_MILLIS = 3000;

	private boolean mTouching = false;

	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1 && !mTouching) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			postDelayed(this, INTERVAL_MILLIS);
		}
	};

	public BannerViewPager(Context context) {
		this(context, null);
	}

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				PagerAdapter adapter = getAdapter();
				if (state == SCROLL_STATE_IDLE && adapter != null && adapter.getCount() > 1
						&& getCurrentItem() == adapter.getCount() - 1) {
					setCurrentItem(0, false);
				}
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mTouching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouching = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(mTurn);
		postDelayed(mTurn, INTERVAL_MILLIS);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTurn);
		super.onDetachedFromWindow();
	}
}
