package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling strip of FrameTabItemView tabs above a ViewPager. The caller gives the pager its
 * adapter (getViewPager); a tap on a tab selects it and reports its index, and a page swipe
 * selects the tab of the page before the caller's own page listeners run.
 */
public class FrameScrollTab extends LinearLayout {

	public interface OnTabItemClickListener {
		public void tabItemOnclick(int index);
	}

	private Context mContext;
	private HorizontalScrollView mTabScrollView;
	private LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private OnTabItemClickListener onTabItemClickListener;
	private int mSelectedTabIndex = 0;
	private int tabBackgroundResource = -1;
	private int tabTextColor = Color.rgb(102, 102, 102);
	private int tabSelectColor = Color.rgb(42, 131, 211);
	private final List<String> tabItemTextList = new ArrayList<String>();
	private final List<Drawable> tabItemDrawableList = new ArrayList<Drawable>();
	private final List<Fragment> fragmentList = new ArrayList<Fragment>();

	private OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int index = ((FrameTabItemView) view).getmIndex();
			setCurrentItem(index);
			if (onTabItemClickListener != null) {
				onTabItemClickListener.tabItemOnclick(index);
			}
		}
	};

	public FrameScrollTab(Context context) {
		this(context, null);
	}

	public FrameScrollTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(VERTICAL);
		mTabScrollView = new HorizontalScrollView(context);
		mTabScrollView.setHorizontalScrollBarEnabled(false);
		mTabScrollView.setFillViewport(true);
		mTabScrollView.setBackgroundColor(Color.WHITE);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(HORIZONTAL);
		mTabLayout.setGravity(Gravity.CENTER_VERTICAL);
		mTabScrollView.addView(mTabLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mTabScrollView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mViewPager = new ViewPager(context);
		// A FragmentPagerAdapter adds its fragments to the pager by id.
		mViewPager.setId(View.generateViewId());
		addView(mViewPager, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentItem(position);
			}
		});
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public OnTabItemClickListener getOnTabItemClickListener() {
		return onTabItemClickListener;
	}

	public void setOnTabItemClickListener(OnTabItemClickListener onTabItemClickListener) {
		this.onTabItemClickListener = onTabItemClickListener;
	}

	private void addTab(String text, int index, Drawable drawable) {
		FrameTabItemView tab = new FrameTabItemView(mContext);
		if (tabBackgroundResource != -1) {
			tab.setBackgroundResource(tabBackgroundResource);
		}
		if (drawable != null) {
			tab.setTabCompoundDrawables(null, drawable, null, null, 24, 24);
		}
		tab.setTabTextSize(13);
		tab.setTabTextColor(tabTextColor);
		tab.initText(index, text);
		tab.setOnClickListener(mTabClickListener);
		mTabLayout.addView(tab, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
	}

	private void notifyTabDataSetChanged() {
		mTabLayout.removeAllViews();
		for (int i = 0; i < tabItemTextList.size(); i++) {
			addTab(tabItemTextList.get(i), i,
					i < tabItemDrawableList.size() ? tabItemDrawableList.get(i) : null);
		}
		setCurrentItem(mSelectedTabIndex);
	}

	/** Adds one tab per title (with its icon above the text) for the fragments of the pager. */
	public void addItemViews(List<String> titles, List<Fragment> fragments, List<Drawable> drawables) {
		tabItemTextList.addAll(titles);
		if (fragments != null) {
			fragmentList.addAll(fragments);
		}
		if (drawables != null) {
			tabItemDrawableList.addAll(drawables);
		}
		notifyTabDataSetChanged();
	}

	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			FrameTabItemView tab = (FrameTabItemView) mTabLayout.getChildAt(i);
			boolean isSelected = (i == item);
			tab.setSelected(isSelected);
			tab.setTabTextColor(isSelected ? tabSelectColor : tabTextColor);
			if (isSelected) {
				final View tabView = tab;
				post(new Runnable() {
					public void run() {
						mTabScrollView.smoothScrollTo(tabView.getLeft() - getWidth() / 2
								+ tabView.getWidth() / 2, 0);
					}
				});
			}
		}
	}

	public int getCurrentItem() {
		return mSelectedTabIndex;
	}

	public void setTabBackgroundResource(int tabBackgroundResource) {
		this.tabBackgroundResource = tabBackgroundResource;
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			mTabLayout.getChildAt(i).setBackgroundResource(tabBackgroundResource);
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
}
