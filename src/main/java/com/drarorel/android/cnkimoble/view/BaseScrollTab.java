package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The part ScrollTab and FrameScrollTab share: a horizontally scrolling row of tabs, one per text,
 * of which one is selected (and coloured so). A tap on a tab selects it and reports its index
 * (onTabClicked); the subclass makes the tabs, colours them and scrolls to the selected one.
 */
public abstract class BaseScrollTab extends LinearLayout {

	protected Context mContext;
	protected HorizontalScrollView mTabScrollView;
	protected LinearLayout mTabLayout;
	protected int mSelectedTabIndex = 0;
	protected int tabBackgroundResource = -1;
	protected int tabTextColor = Color.rgb(102, 102, 102);
	protected int tabSelectColor = Color.rgb(42, 131, 211);
	protected final List<String> tabItemTextList = new ArrayList<String>();

	protected OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int index = indexOf(view);
			setCurrentItem(index);
			onTabClicked(index);
		}
	};

	/** Lays out the tab row at the top, tabHeight high (a ViewGroup.LayoutParams height). */
	public BaseScrollTab(Context context, AttributeSet attrs, int orientation, int tabHeight) {
		super(context, attrs);
		mContext = context;
		setOrientation(orientation);
		mTabScrollView = new HorizontalScrollView(context);
		mTabScrollView.setHorizontalScrollBarEnabled(false);
		mTabScrollView.setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(HORIZONTAL);
		mTabLayout.setGravity(Gravity.CENTER_VERTICAL);
		mTabScrollView.addView(mTabLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, tabHeight));
		addView(mTabScrollView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, tabHeight));
	}

	/** The index the tab view stands for. */
	protected abstract int indexOf(View tab);

	/** Reports a tap on the tab at index to the subclass's listener. */
	protected abstract void onTabClicked(int index);

	/** Gives the tab's text the colour. */
	protected abstract void colorTab(View tab, int color);

	/** Scrolls the selected tab at index into view. */
	protected abstract void scrollToTab(int index, View tab);

	/** Selects the tab at item: it gets the selected colour and is scrolled into view. */
	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		int count = mTabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View tab = mTabLayout.getChildAt(i);
			boolean isSelected = (i == item);
			tab.setSelected(isSelected);
			colorTab(tab, isSelected ? tabSelectColor : tabTextColor);
			if (isSelected) {
				scrollToTab(i, tab);
			}
		}
	}

	public int getCurrentItem() {
		return mSelectedTabIndex;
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
