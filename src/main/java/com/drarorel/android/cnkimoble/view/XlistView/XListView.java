/*
 * Adds load-more and pull-to-refresh triggers to a ListView. Both call the IXListViewListener and
 * then stay blocked by mLoading or mRefreshing until the caller calls stopLoadMore or stopRefresh.
 * Load more fires when scrolling stops with the last position visible, or on a tap on the footer
 * text, which is in the list only while load more is enabled. Refresh fires when a touch, released
 * while the first row is showing, has moved down more than 60 dp since it went down.
 */
package com.drarorel.android.cnkimoble.view.XlistView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.view.ViewUtils;

/**
 * A ListView that asks its IXListViewListener for more rows when the user reaches the last row
 * or taps the footer ("load more"), and for a refresh when the list is pulled down at its top.
 * Each is on only when enabled; stopLoadMore / stopRefresh end the loading state.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mFooter;
	private boolean mPullLoadEnable = false;
	private boolean mPullRefreshEnable = false;
	private boolean mLoading = false;
	private boolean mRefreshing = false;
	private boolean mFooterAdded = false;
	/**
	 * Raw Y of the current touch's down; -1 when none is recorded, so a release without a down
	 * never refreshes.
	 */
	private float mDownY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		int pad = ViewUtils.dip2px(context, 12);
		mFooter.setPadding(0, pad, 0, pad);
		mFooter.setText(R.string.load_data);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Registers the list itself for the idle scroll state that triggers load more.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		// mFooterAdded keeps the footer from being added twice or removed when it is absent.
		if (enable && !mFooterAdded) {
			addFooterView(mFooter);
			mFooterAdded = true;
		} else if (!enable && mFooterAdded) {
			removeFooterView(mFooter);
			mFooterAdded = false;
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	private void startLoadMore() {
		// At most one load runs at a time, until stopLoadMore.
		if (!mPullLoadEnable || mLoading || mListener == null) {
			return;
		}
		mLoading = true;
		mFooter.setText(R.string.loading);
		mListener.onLoadMore();
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText(R.string.load_data);
	}

	public void stopRefresh() {
		mRefreshing = false;
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent ev) {
		switch (ev.getAction()) {
			case android.view.MotionEvent.ACTION_DOWN:
				mDownY = ev.getRawY();
				break;
			case android.view.MotionEvent.ACTION_UP:
				if (mPullRefreshEnable && !mRefreshing && mListener != null && mDownY >= 0
						&& getFirstVisiblePosition() == 0
						&& ev.getRawY() - mDownY > ViewUtils.dip2px(getContext(), 60)) {
					mRefreshing = true;
					mListener.onRefresh();
				}
				// Clears the down point so the next release needs a fresh down.
				mDownY = -1;
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
