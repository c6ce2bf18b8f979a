/*
 * A tab cell used by ImageScrollTab, with a centred single-line label and an arrow image pinned to
 * its right edge. It stores an index for its owner to read back. Setters cover the label's style,
 * its compound drawables, the cell background and the arrow's image and visibility.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ImageTabItemView extends RelativeLayout {
	
	private int mIndex;
	private TextView mTextView;
	
	private ImageView mIv;
	
	private Context mContext;

	public ImageTabItemView(Context context) {
		this(context, null);
	}

	public ImageTabItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageTabItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}
	
	private void init() {
		mTextView = new TextView(mContext);
		
		mTextView.setGravity(Gravity.CENTER);
		// The label fills the cell's height and is centred in it, so it stays in the middle
		// whether or not the arrow shows.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		mIv = new ImageView(mContext);
		// The arrow's size and margins pass through ViewUtils.scale; it sits against the right
		// edge, centred vertically.
		RelativeLayout.LayoutParams ivlp = new RelativeLayout.LayoutParams(
				ViewUtils.scale(mContext, 15.0f), 
				ViewUtils.scale(mContext, 25.0f));
		ivlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivlp.addRule(RelativeLayout.CENTER_VERTICAL);
		ivlp.rightMargin = ViewUtils.scale(mContext, 10.0f);
		ivlp.leftMargin = ViewUtils.scale(mContext, 140.0f);
		
		mTextView.setFocusable(true);
		mTextView.setPadding(0, 0, 0, 0);
		mTextView.setSingleLine();
		addView(mTextView, lp);
		addView(mIv , ivlp);
	}
	
	public void initText(int index, String text) {
		mIndex = index;
		mTextView.setText(text);
	}
	
	public TextView getmTextView() {
		return mTextView;
	}
	
	public int getmIndex() {
		return mIndex;
	}
	
	public void setTabTextSize(int tabTextSize) {
		ViewUtils.setTextSize(mTextView, tabTextSize);
	}

	public void setTabTextColor(int tabColor) {
		mTextView.setTextColor(tabColor);
	}
	
	/**
	 * setCompoundDrawables draws each drawable at its own bounds, so each non-null side is bounded
	 * by its intrinsic size passed through ViewUtils.scale.
	 */
	public void setTabCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		if (left != null)
			left.setBounds(0, 0, ViewUtils.scale(mContext, left.getIntrinsicWidth())
					, ViewUtils.scale(mContext, left.getIntrinsicHeight()));
		if (top != null)
			top.setBounds(0, 0, ViewUtils.scale(mContext, top.getIntrinsicWidth())
					, ViewUtils.scale(mContext, top.getIntrinsicHeight()));
		if (right != null)
			right.setBounds(0, 0, ViewUtils.scale(mContext, right.getIntrinsicWidth())
					, ViewUtils.scale(mContext, right.getIntrinsicHeight()));
		if (bottom != null)
			bottom.setBounds(0, 0, ViewUtils.scale(mContext, bottom.getIntrinsicWidth())
					, ViewUtils.scale(mContext, bottom.getIntrinsicHeight()));
		mTextView.setCompoundDrawables(left, top, right, bottom);
	}

	public void setTabBackgroundResource(int resid) {
		setBackgroundResource(resid);
	}
	
	public void setTabBackgroundDrawable(Drawable d) {
		setBackgroundDrawable(d);
	}
	
	/**
	 * The arrow image is set as the ImageView's background, so it stretches to the view's fixed
	 * size.
	 */
	public void setTabIV(int resid)
	{
		mIv.setBackgroundResource(resid);
	}
	
	public void setTabIV(Drawable d)
	{
		mIv.setBackgroundDrawable(d);
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the arrow's space in the layout while hiding it.
	 */
	public void setIVGone()
	{
		mIv.setVisibility(View.INVISIBLE);
	}
	
	public void setIVVisible()
	{
		mIv.setVisibility(View.VISIBLE);
	}

}
