/*
 * Builds a scrollable row of TextView tabs, one per entry of the inherited tabItemTextList, each
 * tagged with its index. Every change to the text list goes through notifyTabDataSetChanged, which
 * drops and rebuilds every tab and reapplies the hidden indexes and the selection. Centering a tab
 * is posted, so it uses positions from a finished layout, and at most one such scroll is pending
 * at a time.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling strip of text tabs. A tap selects the tab, scrolls it to the middle
 * and reports its index to the OnTabItemClickListener. Tabs whose index is in the hidden list
 * keep their index but are not shown.
 */
public class ScrollTab extends BaseScrollTab {

	private OnTabItemClickListener onTabItemClickListener;
	private Runnable mTabSelector;
	/**
	 * Passed to ViewUtils.setTextSize, so it is a pixel size for a 720 px wide screen, scaled to
	 * this one.
	 */
	private int tabTextSize = 30;
	/**
	 * Indexes into the text list; removeItemView keeps them aligned when a tab is removed.
	 */
	private final List<Integer> hiddenIndexList = new ArrayList<Integer>();

	public interface OnTabItemClickListener {
		public void tabItemOnclick(int position);
	}

	@Override
	protected int indexOf(View tab) {
		// The tag set in addTab, so each tab keeps its own index even when others are hidden.
		return (Integer) tab.getTag();
	}

	@Override
	protected void onTabClicked(int index) {
		if (onTabItemClickListener != null) {
			onTabItemClickListener.tabItemOnclick(index);
		}
	}

	public ScrollTab(Context context) {
		this(context, null);
	}

	public ScrollTab(Context context, AttributeSet attrs) {
		super(context, attrs, HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT);
		mTabScrollView.setSmoothScrollingEnabled(true);
	}

	public OnTabItemClickListener getOnTabItemClickListener() {
		return onTabItemClickListener;
	}

	public void setOnTabItemClickListener(OnTabItemClickListener onTabItemClickListener) {
		this.onTabItemClickListener = onTabItemClickListener;
	}

	private void addTab(String text, int index) {
		TextView tab = new TextView(mContext);
		tab.setTag(index);
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		if (tabBackgroundResource != -1) {
			tab.setBackgroundResource(tabBackgroundResource);
		}
		int padding = ViewUtils.scale(mContext, 24);
		tab.setPadding(padding, 0, padding, 0);
		ViewUtils.setTextSize(tab, tabTextSize);
		tab.setTextColor(tabTextColor);
		tab.setOnClickListener(mTabClickListener);
		// Hidden tabs stay in the layout, so child index and text index always match.
		if (hiddenIndexList.contains(index)) {
			tab.setVisibility(View.GONE);
		}
		mTabLayout.addView(tab, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		if (tabView == null) {
			return;
		}
		// Drops a scroll that is still pending, so only the latest selection is centred.
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				// Centres the tab: with left 500 and width 100 in a 400 px wide strip, 500 - 200 +
				// 50 = 350.
				int scrollPos = tabView.getLeft() - (getWidth() / 2) + (tabView.getWidth() / 2);
				mTabScrollView.smoothScrollTo(scrollPos, 0);
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A pending scroll must not run after the view has left the window.
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	@Override
	protected void colorTab(View tab, int color) {
		((TextView) tab).setTextColor(color);
	}

	@Override
	protected void scrollToTab(int index, View tab) {
		animateToTab(index);
	}

	public String getCurrentItemText() {
		// Returns an empty string when the selection is out of range, which includes an empty
		// list.
		if (mSelectedTabIndex < 0 || mSelectedTabIndex >= tabItemTextList.size()) {
			return "";
		}
		return tabItemTextList.get(mSelectedTabIndex);
	}

	/** Rebuilds every tab from the text list and keeps the selection within range. */
	public void notifyTabDataSetChanged() {
		mTabLayout.removeAllViews();
		int count = tabItemTextList.size();
		for (int i = 0; i < count; i++) {
			addTab(tabItemTextList.get(i), i);
		}
		// Clamps a selection past the new end, e.g. 5 with 3 tabs becomes 2; with no tabs it is
		// left as it is.
		if (mSelectedTabIndex >= count && count > 0) {
			mSelectedTabIndex = count - 1;
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	public void addItemViews(List<String> tabTexts) {
		// Appends to the existing tabs rather than replacing them.
		tabItemTextList.addAll(tabTexts);
		notifyTabDataSetChanged();
	}

	/** Adds the tabs; those whose index is in hiddenIndexes are left out of sight. */
	public void addItemViews(List<String> tabTexts, List<Integer> hiddenIndexes) {
		// Replaces the hidden set; its indexes count over the whole list after the append.
		hiddenIndexList.clear();
		if (hiddenIndexes != null) {
			hiddenIndexList.addAll(hiddenIndexes);
		}
		addItemViews(tabTexts);
	}

	public void addItemView(String tabText) {
		tabItemTextList.add(tabText);
		notifyTabDataSetChanged();
	}

	public void removeItemView(int index) {
		tabItemTextList.remove(index);
		// Removes by value, not by position; then indexes above the removed one shift down, so
		// hidden [1, 4] become [1, 3] after removing 2.
		hiddenIndexList.remove(Integer.valueOf(index));
		for (int i = 0; i < hiddenIndexList.size(); i++) {
			if (hiddenIndexList.get(i) > index) {
				hiddenIndexList.set(i, hiddenIndexList.get(i) - 1);
			}
		}
		notifyTabDataSetChanged();
	}

	public void removeAllItemViews() {
		tabItemTextList.clear();
		hiddenIndexList.clear();
		// Selection goes back to the first tab for the next tabs added.
		mSelectedTabIndex = 0;
		notifyTabDataSetChanged();
	}

	public void setTabTextSize(int tabTextSize) {
		this.tabTextSize = tabTextSize;
		// Tabs already built get the new size here; tabs built later read the field.
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			ViewUtils.setTextSize((TextView) mTabLayout.getChildAt(i), tabTextSize);
		}
	}
}
