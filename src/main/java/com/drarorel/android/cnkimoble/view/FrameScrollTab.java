package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling strip of FrameTabItemView tabs above a ViewPager. The caller gives the pager its
 * adapter (getViewPager); a tap on a tab selects it and reports its index, and a page swipe
 * selects the tab of the page before the caller's own page listeners run.
 */
public class FrameScrollTab extends BaseScrollTab {

	public interface OnTabItemClickListener {
		public void tabItemOnclick(int index);
	}

	private ViewPager mViewPager;
	private OnTabItemClickListener onTabItemClickListener;
	private final List<Drawable> tabItemDrawableList = new ArrayList<Drawable>();
	private final List<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	protected int indexOf(View tab) {
		return ((FrameTabItemView) tab).getmIndex();
	}

	@Override
	protected void onTabClicked(int index) {
		if (onTabItemClickListener != null) {
			onTabItemClickListener.tabItemOnclick(index);
		}
	}

	public FrameScrollTab(Context context) {
		this(context, null);
	}

	public FrameScrollTab(Context context, AttributeSet attrs) {
		super(context, attrs, VERTICAL, ViewGroup.LayoutParams.WRAP_CONTENT);
		mTabScrollView.setBackgroundColor(Color.WHITE);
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

	@Override
	protected void colorTab(View tab, int color) {
		((FrameTabItemView) tab).setTabTextColor(color);
	}

	@Override
	protected void scrollToTab(int index, final View tabView) {
		post(new Runnable() {
			public void run() {
				mTabScrollView.smoothScrollTo(tabView.getLeft() - getWidth() / 2
						+ tabView.getWidth() / 2, 0);
			}
		});
	}
}
