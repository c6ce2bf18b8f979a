/*
 * A horizontally scrolling strip of ImageTabItemView tabs that share its width equally. Each tab
 * shows a label and an arrow that flips between down and up on repeated clicks. Labels and
 * optional top drawables live in parallel lists, and every add or remove rebuilds all tabs from
 * them through notifyTabDataSetChanged, which also reapplies the selection. A tab click goes
 * through mTabClickListener to onclick(int), which updates the toggle state, reports expand or
 * collapse to OnTabItemClickListener, highlights the tab and posts a Runnable that scrolls it to
 * the centre. The text size, colour and background setters only store fields that later builds and
 * selections read.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.ArrayList;
import java.util.List;

public class ImageScrollTab extends LinearLayout {

    private OnTabItemClickListener onTabItemClickListener;
    private HorizontalScrollView mTabScrollView;
    private LinearLayout mTabLayout; // 滑动控件 线性布局

    private Context mContext;
    /**
     * Non-null only while a scroll is waiting to run; the Runnable clears it once it has run.
     */
    private Runnable mTabSelector; // 滚动到选中选项卡的任务
    private int mSelectedTabIndex = 0; // 选择当前tab下标
    /**
     * onclick(int) compares the clicked index with this value: a different tab restarts the toggle
     * and the same tab advances it. A value of -1 after a rebuild means no tab counts as last
     * clicked.
     */
    private int monclickIndex = -1; // 定义一个上一次点击的标志位
    /**
     * On repeated clicks of one tab, odd values show a down arrow and call tabItemOnclickDown, and
     * even values show an up arrow and call tabItemOnclickUp. For example, the first click gives
     * 1, the second 2 and the third 3.
     */
    private int count = 0; // 定义一个计数器，记录切换的次数
    private int tabBackgroundResource = -1; // tab选项卡背景
    private int tabTextSize = 36; // 默认文本大小
    private int tabTextColor = Color.rgb(188, 222, 252); // 默认文本颜色
    private int tabSelectColor = Color.rgb(255, 255, 255); // 默认选择文本颜色
    /**
     * Holds the text views of the built tabs in tab order; it is refilled on each rebuild and read
     * by setTabPadding.
     */
    private List<TextView> tabItemList;
    private List<String> tabItemTextList; // tab选项卡文本值列表
    private List<Drawable> tabItemDrawableList; // tab选项卡图片列表

    public OnTabItemClickListener getOnTabItemClickListener() {
        return onTabItemClickListener;
    }

    public void setOnTabItemClickListener(
            OnTabItemClickListener onTabItemClickListener) {
        this.onTabItemClickListener = onTabItemClickListener;
    }

    /**
     * 选项卡点击回调接口
     */
    public interface OnTabItemClickListener {
        /**
         * 展开操作
         */
        public void tabItemOnclickDown(int index);

        /**
         * 收起操作
         */
        public void tabItemOnclickUp(int index);
    }

    public ImageScrollTab(Context context) {
        this(context, null);
    }

    public ImageScrollTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageScrollTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        mTabScrollView = new HorizontalScrollView(context);
        mTabScrollView.setHorizontalScrollBarEnabled(false);
        mTabScrollView.setSmoothScrollingEnabled(true);

        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(HORIZONTAL);
        mTabLayout
                .setGravity(Gravity.CENTER);
        mTabScrollView.addView(mTabLayout, new ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        addView(mTabScrollView, new ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        tabItemList = new ArrayList<TextView>();
        tabItemTextList = new ArrayList<String>();
        tabItemDrawableList = new ArrayList<Drawable>();
    }

    /**
     * Recomputed on every measure: 40% of the offered width with more than two tabs, half with
     * exactly two, otherwise -1.
     */
    public int mMaxTabWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        // Stretches the inner layout to the scroll view's visible width, so the weight-1 tabs
        // spread across the whole strip.
        mTabScrollView.setFillViewport(true);

        final int childCount = mTabLayout.getChildCount();
        if (childCount > 1
                && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                // For example, 1000px offered with three tabs gives 400; with two tabs it gives
                // 500.
                mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            mMaxTabWidth = -1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(mSelectedTabIndex);
        }
    }

    // 选择函数
    private void animateToTab(final int position) {
        // Any scroll still waiting is removed first, so only the latest selection scrolls.
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                // Puts the tab's centre at the strip's centre. A tab at left 600 and width 200 in
                // an 800px strip gives 600 - 400 + 100 = 300. Positions are read when the Runnable
                // runs, so they reflect layout done after posting.
                final int scrollPos = tabView.getLeft() - (getWidth() / 2)
                        + (tabView.getWidth() / 2);
                mTabScrollView.smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll still pending at detach was removed from the queue there, so it is posted again
        // here on reattach.
        if (mTabSelector != null)
            post(mTabSelector);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabSelector != null)
            removeCallbacks(mTabSelector);
    }

    private OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View view) {
            // Every child of mTabLayout is an ImageTabItemView built by addTab, so the cast holds;
            // the index stored in that view decides which tab the click selects.
            ImageTabItemView itemView = (ImageTabItemView) view;
            int p = itemView.getmIndex();
            onclick(p);
        }
    };

    private void addTab(String text, final int index) {
        addTab(text, index, null);
    }

    private void addTab(String text, final int index, Drawable top) {
        ImageTabItemView tabItemView = new ImageTabItemView(mContext);
        if (tabBackgroundResource != -1) {
            tabItemView.setBackgroundResource(tabBackgroundResource);
        }

        // Only the top side gets a drawable; a null leaves a text-only tab.
        if (top != null) {
            tabItemView.setTabCompoundDrawables(null, top, null, null);
        }
        tabItemView.setPadding(0, 0, 0, 0);
        tabItemView.setTabTextColor(tabTextColor);
        tabItemView.setTabTextSize(tabTextSize);
        tabItemView.initText(index, text);
        // The arrow starts as the down image but hidden; a click shows it on the selected tab.
        tabItemView.setTabIV(R.mipmap.arrow_down_blue);
        tabItemView.setIVGone();

        tabItemList.add(tabItemView.getmTextView());
        tabItemView.setOnClickListener(mTabClickListener);
        // A width of 0 with weight 1 gives each tab an equal share of the strip's width.
        mTabLayout.addView(tabItemView, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
    }

    // 点击事件供外界使用
    public void onclick(int item, int num) {
        // Selects item without calling the listener, leaving the arrow down and count at 1, as
        // after a first click. Because monclickIndex ends as item, a later onclick(item) counts as
        // a second click and flips the arrow up.
        monclickIndex = num;
        ImageTabItemView tabview = (ImageTabItemView) mTabLayout.getChildAt(item);
        this.count = 0;
        this.count++;
        // 点击结束，置位即可
        monclickIndex = item;
        mSelectedTabIndex = item;
        tabview.setIVVisible();
        tabview.setTabIV(R.mipmap.arrow_down_blue);
        // 高亮
        final int count = mTabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageTabItemView view = (ImageTabItemView) mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            view.setSelected(isSelected);
            if (isSelected) {
                view.setTabTextColor(tabSelectColor);
                animateToTab(i);
            } else {
                view.setTabTextColor(tabTextColor);
                view.setIVGone();
            }
        }
    }

    // 点击事件供外界使用 标准的
    public void onclick(int item) {
        // getChildAt returns null for an index with no tab, so item must name an existing tab.
        ImageTabItemView tabview = (ImageTabItemView) mTabLayout.getChildAt(item);
        mSelectedTabIndex = item;
        // A different tab restarts the cycle at count 1 with a down arrow. The same tab increments
        // count, and the parity of the new value picks the arrow and the callback.
        if (monclickIndex != item) {
            this.count = 0;
            this.count++;
            monclickIndex = item;
            tabview.setIVVisible();
            // 向下判断
            tabview.setTabIV(R.mipmap.arrow_down_blue);
            if (onTabItemClickListener != null)
                onTabItemClickListener.tabItemOnclickDown(tabview.getmIndex());
        } else {
            this.count++;
            tabview.setIVVisible();
            if (this.count % 2 == 0) {
                tabview.setTabIV(R.mipmap.arrow_up_blue);
                // 向上判断
                if (onTabItemClickListener != null)
                    onTabItemClickListener.tabItemOnclickUp(tabview.getmIndex());
            } else {
                tabview.setTabIV(R.mipmap.arrow_down_blue);
                // 向下判断
                if (onTabItemClickListener != null)
                    onTabItemClickListener.tabItemOnclickDown(tabview
                            .getmIndex());
            }
        }
        // 高亮
        final int count = mTabLayout.getChildCount();
        // Only the selected tab keeps its arrow and is scrolled to; every other tab gets the
        // normal colour and a hidden arrow.
        for (int i = 0; i < count; i++) {
            ImageTabItemView view = (ImageTabItemView) mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            view.setSelected(isSelected);
            if (isSelected) {
                view.setTabTextColor(tabSelectColor);
                animateToTab(i);
            } else {
                view.setTabTextColor(tabTextColor);
                view.setIVGone();
            }
        }
    }

    /**
     * 设置当前的选择项
     * 
     * @param item
     */
    public void setCurrentItem(int item) {
        // Unlike onclick, this leaves the arrows and the listener alone. An index with no tab
        // leaves every tab unselected and starts no scroll.
        mSelectedTabIndex = item;
        final int count = mTabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageTabItemView view = (ImageTabItemView) mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            view.setSelected(isSelected);
            if (isSelected) {
                view.setTabTextColor(tabSelectColor);
                animateToTab(i);
            } else {
                view.setTabTextColor(tabTextColor);
            }
        }
    }

    public int getCurrentItem() {
        return mSelectedTabIndex;
    }

    public String getCurrentItemText() {
        // Throws IndexOutOfBoundsException when there are no tabs, because the index is then 0.
        return tabItemTextList.get(mSelectedTabIndex);
    }

    public void notifyTabDataSetChanged() {
        mTabLayout.removeAllViews();
        tabItemList.clear();
        final int itemNum = tabItemTextList.size();
        for (int i = 0; i < itemNum; i++) {
            // Once any drawable has been added, each label's drawable is looked up by the label's
            // index, so tabItemDrawableList needs at least as many entries as there are labels.
            if (tabItemDrawableList.size() > 0)
                addTab(tabItemTextList.get(i), i, tabItemDrawableList.get(i));
            else
                addTab(tabItemTextList.get(i), i);
        }
        // An index at or above itemNum is pulled back to the last tab.
        if (mSelectedTabIndex >= itemNum) {
            // For example, five tabs with index 4 cut down to three give 2; with no tabs left the
            // index becomes 0.
            mSelectedTabIndex = Math.max(itemNum - 1, 0);
        }
        // The rebuilt tabs show no arrow, so click tracking starts over.
        monclickIndex = -1;
        count = 0;
        // Reapplies the highlight colours to the fresh tabs and scrolls to the kept selection.
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    /**
     * 批量添加
     * 
     * @param tabTexts
     */
    public void addItemViews(List<String> tabTexts) {
        tabItemTextList.addAll(tabTexts);
        notifyTabDataSetChanged();
    }

    public void addItemViews(List<String> tabTexts, List<Drawable> tabDrawables) {
        tabItemTextList.addAll(tabTexts);
        tabItemDrawableList.addAll(tabDrawables);
        notifyTabDataSetChanged();
    }

    public void addItemView(String tabText) {
        tabItemTextList.add(tabText);
        notifyTabDataSetChanged();
    }

    public void addItemView(String tabText, Drawable tabDrawable) {
        tabItemTextList.add(tabText);
        tabItemDrawableList.add(tabDrawable);
        notifyTabDataSetChanged();
    }

    public void removeItemView(int index) {
        // A full rebuild follows these removals, so the tabs after index are renumbered one lower.
        mTabLayout.removeViewAt(index);
        tabItemList.remove(index);
        // 仅文本的选项卡没有图片
        if (index < tabItemDrawableList.size())
            tabItemDrawableList.remove(index);
        tabItemTextList.remove(index);
        notifyTabDataSetChanged();
    }

    public void removeAllItemViews() {
        mTabLayout.removeAllViews();
        tabItemList.clear();
        // The rebuild that follows leaves the selection at 0 with no tabs.
        tabItemDrawableList.clear();
        tabItemTextList.clear();
        notifyTabDataSetChanged();
    }

    public void setTabTextSize(int tabTextSize) {
        // Only stored here; tabs already built keep their size until the next rebuild.
        this.tabTextSize = tabTextSize;
    }

    public void setTabTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    public void setTabSelectColor(int tabSelectColor) {
        // Read at the next selection, so existing tabs change colour on their next onclick or
        // setCurrentItem.
        this.tabSelectColor = tabSelectColor;
    }

    public void setTabBackgroundResource(int tabBackgroundResource) {
        this.tabBackgroundResource = tabBackgroundResource;
    }

    public void setTabLayoutBackgroundResource(int resid) {
        mTabLayout.setBackgroundResource(resid);
    }

    /**
     * Applies only to the text views of tabs already built; a rebuild creates new text views with
     * the zero padding set in ImageTabItemView.
     */
    public void setTabPadding(int left, int top, int right, int bottom) {
        for (int i = 0; i < tabItemList.size(); i++) {
            TextView tv = tabItemList.get(i);
            tv.setPadding(left, top, right, bottom);
        }
    }
}
