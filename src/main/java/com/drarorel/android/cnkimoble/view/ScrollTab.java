package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling strip of text tabs. A tap selects the tab, scrolls it to the middle
 * and reports its index to the OnTabItemClickListener. Tabs whose index is in the hidden list
 * keep their index but are not shown.
 */
public class ScrollTab extends LinearLayout {

	private OnTabItemClickListener onTabItemClickListener;
	private HorizontalScrollView mTabScrollView;
	private LinearLayout mTabLayout;
	private Context mContext;
	private Runnable mTabSelector;
	private int mSelectedTabIndex = 0;
	private int tabBackgroundResource = -1;
	private int tabTextSize = 30;
	private int tabTextColor = Color.rgb(102, 102, 102);
	private int tabSelectColor = Color.rgb(42, 131, 211);
	private final List<String> tabItemTextList = new ArrayList<String>();
	private final List<Integer> hiddenIndexList = new ArrayList<Integer>();

	public interface OnTabItemClickListener {
		public void tabItemOnclick(int position);
	}

	private OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int index = (Integer) view.getTag();
			setCurrentItem(index);
			if (onTabItemClickListener != null) {
				onTabItemClickListener.tabItemOnclick(index);
			}
		}
	};

	public ScrollTab(Context context) {
		this(context, null);
	}

	public ScrollTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(HORIZONTAL);
		mTabScrollView = new HorizontalScrollView(context);
		mTabScrollView.setHorizontalScrollBarEnabled(false);
		mTabScrollView.setSmoothScrollingEnabled(true);
		mTabScrollView.setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(HORIZONTAL);
		mTabLayout.setGravity(Gravity.CENTER_VERTICAL);
		mTabScrollView.addView(mTabLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mTabScrollView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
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
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	/** Selects the tab at item: it gets the selected colour and is scrolled into view. */
	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		int count = mTabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean isSelected = (i == item);
			tab.setSelected(isSelected);
			tab.setTextColor(isSelected ? tabSelectColor : tabTextColor);
			if (isSelected) {
				animateToTab(i);
			}
		}
	}

	public int getCurrentItem() {
		return mSelectedTabIndex;
	}

	public String getCurrentItemText() {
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
		if (mSelectedTabIndex >= count && count > 0) {
			mSelectedTabIndex = count - 1;
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	public void addItemViews(List<String> tabTexts) {
		tabItemTextList.addAll(tabTexts);
		notifyTabDataSetChanged();
	}

	/** Adds the tabs; those whose index is in hiddenIndexes are left out of sight. */
	public void addItemViews(List<String> tabTexts, List<Integer> hiddenIndexes) {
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
		notifyTabDataSetChanged();
	}

	public void removeAllItemViews() {
		tabItemTextList.clear();
		hiddenIndexList.clear();
		mSelectedTabIndex = 0;
		notifyTabDataSetChanged();
	}

	public void setTabTextSize(int tabTextSize) {
		this.tabTextSize = tabTextSize;
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			ViewUtils.setTextSize((TextView) mTabLayout.getChildAt(i), tabTextSize);
		}
	}

	public void setTabTextColor(int tabTextColor) {
		this.tabTextColor = tabTextColor;
		setCurrentItem(mSelectedTabIndex);
	}

	public void setTabSelectColor(int tabSelectColor) {
		this.tabSelectColor = tabSelectColor;
		setCurrentItem(mSelectedTabIndex);
	}

	public void setTabBackgroundResource(int tabBackgroundResource) {
		this.tabBackgroundResource = tabBackgroundResource;
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			mTabLayout.getChildAt(i).setBackgroundResource(tabBackgroundResource);
		}
	}
}
