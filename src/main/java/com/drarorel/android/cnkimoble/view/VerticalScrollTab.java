/*
 * Builds a vertical, scrollable column of selectable tabs. Texts and optional drawables are kept
 * in lists, and notifyTabDataSetChanged rebuilds one TabItemView per text inside a LinearLayout
 * wrapped in a ScrollView. Selection, by click or by setCurrentItem, recolors every tab and posts
 * a runnable that smooth-scrolls the chosen tab toward the vertical center. Each add or remove
 * method edits the lists and then rebuilds, so text size, text color and background setters take
 * effect at the next rebuild. The selected color is read on each selection.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class VerticalScrollTab extends LinearLayout {

	/**
	 * Holds the tab views in data order: child i is the tab for tabItemTextList entry i, which is
	 * how setCurrentItem and animateToTab find a tab by index.
	 */
	private LinearLayout mTabLayout;
	private Context mContext;
	/**
	 * Pending scroll task; it is non-null only between posting and running, so a new selection can
	 * cancel it and a reattach can re-post it.
	 */
	private Runnable mTabSelector;
	private ScrollView mTabScrollView;
	/**
	 * Set on every measure: a fraction of the available height when there are two or more tabs and
	 * the height is bounded, otherwise -1.
	 */
	public int mMaxTabHeight;
	private int mSelectedTabIndex = 0;
	/**
	 * -1 means no background resource is applied to new tabs.
	 */
	private int tabBackgroundResource = -1;
	/**
	 * Read by addTab when a tab is built, so a change applies only at the next rebuild.
	 */
	private int tabTextSize = 36;
	private int tabTextColor = Color.rgb(102, 102, 102);
	private int tabSelectColor = Color.rgb(42, 131, 211);
	private OnTabItemClickListener onTabItemClickListener;
	private List<String> tabItemTextList;
	/**
	 * Text views of the built tabs, cleared and refilled with each rebuild; setTabPadding is the
	 * only reader.
	 */
	private List<TextView> tabItemList;
	private List<Drawable> tabItemDrawableList;
	/**
	 * item的单击事件
	 */
	private OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			TabItemView tabItemView = (TabItemView) view;
			// Selection is applied before the callback, so getCurrentItem already returns the
			// clicked index inside tabItemOnclick.
			setCurrentItem(tabItemView.getmIndex());
			if (onTabItemClickListener != null) {
				onTabItemClickListener.tabItemOnclick(tabItemView.getmIndex());
			}
		}
	};

	public interface OnTabItemClickListener {
		public void tabItemOnclick(int postion);
	}

	public OnTabItemClickListener getOnTabItemClickListener() {
		return onTabItemClickListener;
	}

	public void setOnTabItemClickListener(
			OnTabItemClickListener onTabItemClickListener) {
		this.onTabItemClickListener = onTabItemClickListener;
	}

	public VerticalScrollTab(Context context) {
		this(context, null);
	}

	public VerticalScrollTab(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalScrollTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		mTabScrollView = new ScrollView(mContext);
		mTabScrollView.setVerticalScrollBarEnabled(false);
		mTabScrollView.setHorizontalScrollBarEnabled(false);
		mTabScrollView.setSmoothScrollingEnabled(true);
		mTabLayout = new LinearLayout(mContext);
		mTabLayout.setOrientation(LinearLayout.VERTICAL);
		mTabLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mTabScrollView.addView(mTabLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mTabScrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		tabItemList = new ArrayList<TextView>();
		tabItemTextList = new ArrayList<String>();
		tabItemDrawableList = new ArrayList<Drawable>();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final boolean lockedExpanded = heightMode == MeasureSpec.EXACTLY;
		// Lets the tab column stretch to the scroll view's height when the tabs are shorter than
		// it.
		mTabScrollView.setFillViewport(true);
		final int count = mTabLayout.getChildCount();
		// Example: with a bounded height of 1000 px, three or more tabs give 150 and exactly two
		// give 200; a single tab or an UNSPECIFIED height gives -1.
		if (count > 1
				&& (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST)) {
			if (count > 2) {
				mMaxTabHeight = (int) (MeasureSpec.getSize(heightMeasureSpec) * 0.15f);
			} else {
				mMaxTabHeight = MeasureSpec.getSize(heightMeasureSpec) / 5;
			}
		} else {
			mMaxTabHeight = -1;
		}
		final int oldHeight = getMeasuredHeight();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newHeight = getMeasuredHeight();
		// When an exact height changes, as on the first measure or a resize, the selected tab is
		// selected again so its centering scroll is recomputed for the new height.
		if (lockedExpanded && oldHeight != newHeight) {
			setCurrentItem(mSelectedTabIndex);
		}
	}

	/**
	 * 显示项目
	 * 
	 * @param position
	 */
	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		// Cancels any earlier pending scroll, so only the latest selection's scroll runs.
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				// Puts the tab's center at this view's vertical center: a tab with top 500 and
				// height 96 in a 400-high view gives 500 - 200 + 48 = 348.
				int scrollP = tabView.getTop() - getHeight() / 2
						+ tabView.getHeight() / 2;
				mTabScrollView.smoothScrollTo(0, scrollP);
				mTabSelector = null;
			}
		};
		// Posting defers the scroll until after the pending layout pass, so tab positions are
		// current after a rebuild.
		post(mTabSelector);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A scroll cancelled by detaching is still referenced here, so it runs once the view is
		// attached again.
		if (mTabSelector != null) {
			post(mTabSelector);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	/**
	 * 添加一个标签
	 * 
	 * @param text
	 * @param index
	 */
	private void addTab(String text, int index) {
		this.addTab(text, index, null);
	}

	/**
	 * 添加一个带图片的标签
	 * 
	 * @param text
	 * @param index
	 */
	private void addTab(String text, int index, Drawable drawable) {
		TabItemView tabItemView = new TabItemView(mContext);
		// Style is copied into the tab at creation; later setter calls do not reach tabs that
		// already exist.
		if (tabBackgroundResource != -1) {
			tabItemView.setBackgroundResource(tabBackgroundResource);
		}
		if (drawable != null) {
			tabItemView.setTabCompoundDrawables(null, drawable, null, null);
		}
		tabItemView.setPadding(0, 0, 0, 0);
		tabItemView.setTabTextColor(tabTextColor);
		tabItemView.setTabTextSize(tabTextSize);
		// The index stored here is what the click listener reports.
		tabItemView.initText(index, text);
		tabItemList.add(tabItemView.getmTextView());
		tabItemView.setOnClickListener(mTabClickListener);
		// Each tab is full width, with a fixed height taken from ViewUtils.scale of 96.
		mTabLayout.addView(tabItemView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.scale(
						mContext, 96.0f)));
	}

	/**
	 * 设置选中的选项卡项目
	 * 
	 * @param item
	 */
	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		final int count = mTabLayout.getChildCount();
		// Every tab is visited, so the old selection is cleared without tracking it. An index
		// outside 0..count-1 is still stored, but it leaves all tabs unselected and posts no
		// scroll.
		for (int i = 0; i < count; i++) {
			TabItemView tabItemView = (TabItemView) mTabLayout
					.getChildAt(i);
			boolean isSelected = (i == item);
			tabItemView.setSelected(isSelected);
			if (isSelected) {
				tabItemView.setTabTextColor(tabSelectColor);
				animateToTab(i);
			} else {
				tabItemView.setTabTextColor(tabTextColor);
			}
		}
	}

	/**
	 * 获取当前item的index
	 * 
	 * @return
	 */
	public int getCurrentItem() {
		return mSelectedTabIndex;
	}

	/**
	 * 获取当前item的text
	 * 
	 * @return
	 */
	public String getCurrentItemText() {
		// Throws IndexOutOfBoundsException when the stored index lies outside the text list, for
		// example when there are no items.
		return tabItemTextList.get(mSelectedTabIndex);
	}

	/**
	 * 数据更新
	 */
	public void notifyTabDataSetChanged() {
		// Discards all tab views and rebuilds them from tabItemTextList, so edits to the lists
		// show only after this runs.
		mTabLayout.removeAllViews();
		tabItemList.clear();
		int count = tabItemTextList.size();
		for (int i = 0; i < count; i++) {
			// Drawables are used whenever the drawable list is non-empty, and entry i is paired
			// with text i.
			if (tabItemDrawableList.size() > 0) {
				addTab(tabItemTextList.get(i), i, tabItemDrawableList.get(i));
			} else {
				addTab(tabItemTextList.get(i), i);
			}
		}
		// Clamps the selection after shrinking: with five tabs and index 4, removing one gives
		// count 4 and index 3. With zero tabs the index is left unchanged.
		if (mSelectedTabIndex >= count && count > 0)
			mSelectedTabIndex = count - 1;
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	/**
	 * 批量添加选项
	 * 
	 * @param tabTextList
	 */
	public void addItemViews(List<String> tabTextList) {
		// Appends to the existing items rather than replacing them.
		tabItemTextList.addAll(tabTextList);
		notifyTabDataSetChanged();
	}

	/**
	 * 添加带图片的选项
	 * 
	 * @param tabTextList
	 * @param tabDrawableList
	 */
	public void addItemViews(List<String> tabTextList,
			List<Drawable> tabDrawableList) {
		tabItemTextList.addAll(tabTextList);
		tabItemDrawableList.addAll(tabDrawableList);
		notifyTabDataSetChanged();
	}

	/**
	 * 添加一个选项
	 * 
	 * @param tabText
	 */
	public void addItemView(String tabText) {
		tabItemTextList.add(tabText);
		notifyTabDataSetChanged();
	}

	/**
	 * 添加一个带图片的选项
	 */
	public void addItemView(String tabText, Drawable tabDrawable) {
		tabItemTextList.add(tabText);
		tabItemDrawableList.add(tabDrawable);
		notifyTabDataSetChanged();
	}

	/**
	 * 移除指定index的item
	 * 
	 * @param index
	 */
	public void removeItemView(int index) {
		// Removing from the text list is what shrinks the rebuilt tabs, and removing from the
		// drawable list keeps later drawables paired with their texts.
		mTabLayout.removeViewAt(index);
		tabItemList.remove(index);
		// tabs added without images have no drawable entry
		if (tabItemDrawableList.size() > index) {
			tabItemDrawableList.remove(index);
		}
		tabItemTextList.remove(index);
		notifyTabDataSetChanged();
	}

	/**
	 * 移除所有item
	 */
	public void removeAllItemViews() {
		// Empties every list, so the rebuild produces no tabs and leaves the selected index
		// unchanged.
		mTabLayout.removeAllViews();
		tabItemList.clear();
		tabItemDrawableList.clear();
		tabItemTextList.clear();
		notifyTabDataSetChanged();
	}

	public void setTabTextSize(int tabTextSize) {
		this.tabTextSize = tabTextSize;
	}

	public void setTabTextColor(int tabTextColor) {
		this.tabTextColor = tabTextColor;
	}

	/**
	 * Read on each setCurrentItem, so it applies from the next selection.
	 */
	public void setTabSelectColor(int tabSelectColor) {
		this.tabSelectColor = tabSelectColor;
	}

	public void setTabBackgroundResource(int tabBackgroundResource) {
		this.tabBackgroundResource = tabBackgroundResource;
	}

	public void setTabLayoutBackgroundResource(int id) {
		// Takes effect immediately, because mTabLayout persists across rebuilds.
		mTabLayout.setBackgroundResource(id);
	}

	public void setTabPadding(int left, int top, int right, int bottom) {
		// Applies only to the text views of the current tabs; a later rebuild creates new ones
		// without this padding.
		for (int i = 0; i < tabItemList.size(); i++) {
			TextView tv = tabItemList.get(i);
			tv.setPadding(left, top, right, bottom);
		}
	}
}
