/*
 * Lays out one TextView per BookClassObject, plus a trailing "+" tile, as a left-to-right flow
 * that wraps to new rows. Callers fill mData with setData, addData or clear, then call
 * notifyDataChanged to rebuild the child views. onMeasure measures each child and derives the wrap
 * width ScreenW; computeHeight replays the row-breaking rule to size the view, and onLayout
 * applies the same rule to place the children. A click marks one tile selected and reports either
 * its tag object or the add action to the listener.
 */
package com.drarorel.android.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.BookClassObject;
import com.drarorel.android.cnkimoble.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalWaterFall extends FrameLayout {
	private String TAG = "MyWaterFall";
	private List<Object> mData = new ArrayList<Object>();
	private LinearLayout mRow;
	private Context mContext;
	/**
	 * Wrap limit: the measured width minus padding, set in onMeasure, so onLayout and
	 * computeHeight depend on a measure pass having run first.
	 */
	private int ScreenW = 0;
	private int widthSum = 0;
	private int padding = 12;
	private int paddingTop = 16;
	private int hgap = 16;
	private int paddingBottom = 48;
	private int textSize = 14;// SP

	private int TextViewHeigh = 36;// DP;
	private int paddinghorizontal = 12;
	private int paddingvertical = 8;
	private int mHeight = 0;
	/**
	 * Set by notifyDataChanged so the next onLayout re-places the children even if the bounds did
	 * not change.
	 */
	private boolean mRefresh = false;

	public HorizontalWaterFall(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	@SuppressLint("NewApi")
	public HorizontalWaterFall(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public void init() {
		// Rewrites each size field in place, so a second call would pass already converted values
		// through DimenUtils.dip2px again. textSize is left out because it is applied in SP.
		padding = DimenUtils.dip2px(mContext, padding);
		paddingTop = DimenUtils.dip2px(mContext, paddingTop);
		hgap = DimenUtils.dip2px(mContext, hgap);
		TextViewHeigh = DimenUtils.dip2px(mContext, TextViewHeigh);
		paddinghorizontal = DimenUtils.dip2px(mContext, paddinghorizontal);
		paddingvertical = DimenUtils.dip2px(mContext, paddingvertical);
		paddingBottom = DimenUtils.dip2px(mContext, paddingBottom);

	}

	/**
	 * After setData this also empties the caller's list, because mData is that list.
	 */
	public void clear() {
		mData.clear();
	}

	public void setData(List<Object> data) {
		// Keeps the caller's list rather than copying it.
		mData = data;
	}

	public void addData(Object obj) {
		// After setData this adds to the caller's list.
		mData.add(obj);
	}

	public void notifyDataChanged() {
		this.removeAllViews();
		// The "+" entry is added to a copy of mData, so each refresh shows exactly one.
		BookClassObject bookClassObject = new BookClassObject();
		bookClassObject.setName("+");
		List<Object> items = new ArrayList<Object>(mData);
		items.add(bookClassObject);

		for (int i = 0; i < items.size(); i++) {
			// Every data item must be a BookClassObject, or this cast throws ClassCastException.
			BookClassObject bookClassObject1 = (BookClassObject) items.get(i);
			TextView tv = new TextView(mContext);
			tv.setText(bookClassObject1.getName());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			tv.setTextColor(0xff666666);
			tv.setPadding(paddinghorizontal, paddingvertical, paddinghorizontal,
					paddingvertical);
			tv.setBackgroundResource(R.drawable.library_edit_text_bk);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(params);
			tv.setOnClickListener(new MyTextViewOnClickListener());
			// The tag carries the item to onSelected on click.
			tv.setTag(bookClassObject1);
			this.addView(tv);

		}

		mRefresh = true;
		this.requestLayout();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.v(TAG, "onLayout");
		// When neither flag is set, the children keep their positions from the previous pass.
		if (changed || mRefresh) {
			int childLeft = padding;
			int vertical_con = paddingTop;
			int childCount = getChildCount();

			int lastH = 0;
			for (int i = 0; i < childCount; i++) {
				View childView = this.getChildAt(i);
				int childWidth = childView.getMeasuredWidth();
				int childHeight = childView.getMeasuredHeight();
				// A child that would reach ScreenW starts a new row at x = padding, lowered by
				// padding plus the previous child's height. For example, width 360 and padding 12
				// give ScreenW 348, so a 60-wide child at x 300 wraps. The second test blocks
				// wrapping only while vertical_con equals padding.
				if ((childLeft + childWidth) >= ScreenW
						&& vertical_con != padding) {
					vertical_con = vertical_con + padding + lastH;

					childLeft = padding;
					Log.v(TAG, "vertical_con" + vertical_con);

				}

				childView.layout(childLeft, vertical_con, childLeft
						+ childWidth, vertical_con + childHeight);
				// hgap separates neighbours in a row; lastH is the height of the previous child
				// only, not the tallest in its row.
				childLeft = childLeft + hgap + childWidth;
				lastH = childHeight;
			}
			mRefresh = false;
		}

	}

	public interface OnItemClickListener {
		public void onSelected(Object Item);

		public void onAddSelected();
	}

	private OnItemClickListener mListener;

	public void setOnItemSelected(OnItemClickListener lis) {
		mListener = lis;

	}

	public void SetSelected(int i) {
		int childCount = getChildCount();
		// Only indices 1 to childCount-1 are applied; 0 and out-of-range values do nothing, and
		// the other tiles keep their state.
		if (i <= 0 || i >= childCount) {
			return;
		}
		final View childView = this.getChildAt(i);
		childView.setSelected(true);
		((TextView) childView).setTextColor(0xFFFFFFFF);
	}

	public void UnSelectedAll() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = this.getChildAt(i);
			childView.setSelected(false);
			((TextView) childView).setTextColor(0xFF666666);
		}
	}

	private class MyTextViewOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Clears every tile first, so only the clicked one shows as selected.
			UnSelectedAll();
			v.setSelected(true);
			((TextView) v).setTextColor(0xFFFFFFFF);
			if (mListener != null) {

				// The add action is chosen by text, so a data item named "+" is also routed to
				// onAddSelected.
				if ((((TextView) v).getText()).equals("+")) {
					mListener.onAddSelected();
				} else {
					mListener.onSelected(v.getTag());
				}

			}

		}

	}

	/**
	 * Mirrors onLayout's row breaking to total the height. With paddingTop 16, padding 12,
	 * paddingBottom 48 and two rows of height 36, the result is 16 + (12 + 36) + (12 + 36 + 48) =
	 * 160.
	 */
	private void computeHeight() {
		int childLeft = padding;
		int vertical_con = paddingTop;
		int childCount = getChildCount();

		int lastH = 0;
		mHeight = paddingTop;
		for (int i = 0; i < childCount; i++) {
			final View childView = this.getChildAt(i);
			int childWidth = childView.getMeasuredWidth();
			int childHeight = childView.getMeasuredHeight();
			if ((childLeft + childWidth) >= ScreenW && vertical_con != padding) {
				mHeight += padding + lastH;
				childLeft = padding;
				Log.v(TAG, "vertical_con" + vertical_con);

			}

			childLeft = childLeft + hgap + childWidth;
			lastH = childHeight;
		}
		// The last row adds its gap and height plus paddingBottom, leaving padding + paddingBottom
		// of space below it.
		mHeight += padding + lastH + paddingBottom;// 这里是最后一行
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.v(TAG, "onMeasure");
		Log.v(TAG, "mHeight = " + mHeight);
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measureHeigth = MeasureSpec.getSize(heightMeasureSpec);

		ScreenW = measureWidth - padding;

		int measureMode = MeasureSpec.getMode(heightMeasureSpec);
		Log.v(TAG, "measureHeigth = " + measureHeigth);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child
					.getLayoutParams();
			int childWidthMeasureSpec = 0;
			int childHeightMeasureSpec = 0;
			if (params.width > 0) {
				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
						params.width, MeasureSpec.EXACTLY);
			} else if (params.width == LayoutParams.MATCH_PARENT) {

				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
						measureWidth, MeasureSpec.EXACTLY);
			} else if (params.width == LayoutParams.WRAP_CONTENT) {
				// TODO : for text

				if (child.getMeasuredWidth() > ScreenW - padding) {

					// The test reads the width from the previous measure pass, so an over-long
					// tile is capped at ScreenW - padding from the second pass on; width 360 and
					// padding 12 give a cap of 336.
					TextView textView = (TextView) child;
					textView.setWidth(ScreenW - padding);

				}

				// Even for a capped tile, the spec allows up to the full width; setWidth is what
				// fixes the TextView's own width.
				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
						measureWidth, MeasureSpec.AT_MOST);
			}

			if (params.height > 0) {
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
						params.height, MeasureSpec.EXACTLY);
			} else if (params.height == LayoutParams.MATCH_PARENT) {
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
						measureHeigth, MeasureSpec.EXACTLY);
			} else if (params.height == LayoutParams.WRAP_CONTENT) {
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
						measureHeigth, MeasureSpec.AT_MOST);
			}

			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}
		computeHeight();
		// The measured height always comes from computeHeight, whatever the parent's height spec;
		// only the width is taken from the spec size.
		setMeasuredDimension(measureWidth, mHeight);
	}
}
