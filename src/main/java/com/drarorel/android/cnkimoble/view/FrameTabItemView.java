/*
 * A tab cell holding one centred, single-line TextView. Callers store an index and a label with
 * initText, then style the text, its compound drawables and the cell background through thin
 * setters. The cell's own padding is applied by a posted Runnable after construction. The index is
 * only stored here, for callers to read back through getmIndex.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FrameTabItemView extends RelativeLayout
{
	/**
	 * Set only by initText and stays 0 until then.
	 */
	private int mIndex;

	private Context mContext;
	private TextView frameText;

	public FrameTabItemView(Context context)
	{
		this(context, null);
	}

	public FrameTabItemView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public FrameTabItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	private void init()
	{
		frameText = new TextView(mContext);
		frameText.setBackgroundColor(Color.TRANSPARENT);

		frameText.setGravity(Gravity.CENTER);
		frameText.setSingleLine();

		// The text wraps its content and is centred in the cell, so the cell's padding, not the
		// text, sets the space around the label.
		RelativeLayout.LayoutParams lpf = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpf.addRule(RelativeLayout.CENTER_IN_PARENT);

		final int right = ViewUtils.dip2px(mContext, 18.0f);
		final int left = ViewUtils.dip2px(mContext, 18.0f);
		final int top = ViewUtils.dip2px(mContext, 12.0f);
		final int bottom = ViewUtils.dip2px(mContext, 12.0f);
		addView(frameText, lpf);
		// The padding is applied in a posted Runnable, so it takes effect after the constructor
		// returns and replaces any padding set on this cell before the Runnable runs. The 18 and
		// 12 values are passed through ViewUtils.dip2px first.
		post(new Runnable()
		{
			public void run()
			{
				setPadding(left, top, right, bottom);
			}
		});
	}

	public void initText(int index, String text)
	{
		mIndex = index;
		frameText.setText(text);
	}

	public int getmIndex()
	{
		return mIndex;
	}

	public TextView getframeTextView()
	{
		return frameText;
	}

	public void setTabTextSize(int tabTextSize, int numTextSize)
	{
	}

	public void setTabTextSize(int tabTextSizeSp)
	{
		// The size is read as scaled pixels, so 14 means 14sp and follows the user's font scale
		// setting.
		frameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSizeSp);
	}

	public void setTabTextColor(int tabColor)
	{
		frameText.setTextColor(tabColor);
	}

	/**
	 * setCompoundDrawables draws each drawable at its own bounds, so each non-null side is bounded
	 * by its intrinsic width and height passed through ViewUtils.scale. A null side is left
	 * without a drawable.
	 */
	public void setTabCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom)
	{
		if (left != null)
			left.setBounds(0, 0, ViewUtils.scale(mContext, left
					.getIntrinsicWidth()), ViewUtils.scale(mContext,
							left.getIntrinsicHeight()));
		if (top != null)
			top.setBounds(0, 0, ViewUtils.scale(mContext, top
					.getIntrinsicWidth()), ViewUtils.scale(mContext,
							top.getIntrinsicHeight()));
		if (right != null)
			right.setBounds(0, 0, ViewUtils.scale(mContext, right
					.getIntrinsicWidth()), ViewUtils.scale(mContext,
							right.getIntrinsicHeight()));
		if (bottom != null)
			bottom.setBounds(0, 0, ViewUtils.scale(mContext, bottom
					.getIntrinsicWidth()), ViewUtils.scale(mContext,
							bottom.getIntrinsicHeight()));
		frameText.setCompoundDrawables(left, top, right, bottom);
	}

	public void setTabCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom, int width, int height)
	{
		// All four sides share one width and height, each passed through ViewUtils.dip2px, and a 1
		// passed through dip2px becomes the gap between the text and the drawables.
		if (left != null)
			left.setBounds(0, 0, ViewUtils.dip2px(mContext, width), ViewUtils
					.dip2px(mContext, height));
		if (top != null)
			top.setBounds(0, 0, ViewUtils.dip2px(mContext, width), ViewUtils
					.dip2px(mContext, height));
		if (right != null)
			right.setBounds(0, 0, ViewUtils.dip2px(mContext, width), ViewUtils
					.dip2px(mContext, height));
		if (bottom != null)
			bottom.setBounds(0, 0, ViewUtils.dip2px(mContext, width), ViewUtils
					.dip2px(mContext, height));
		frameText.setCompoundDrawablePadding(ViewUtils.dip2px(mContext, 1.0f));
		frameText.setCompoundDrawables(left, top, right, bottom);
	}

	public void setTabBackgroundResource(int resid)
	{
		setBackgroundResource(resid);
	}

	public void setTabBackgroundDrawable(Drawable d)
	{
		setBackgroundDrawable(d);
	}
}
