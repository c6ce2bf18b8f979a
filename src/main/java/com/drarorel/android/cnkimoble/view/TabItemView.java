package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A tab cell of VerticalScrollTab with one centered TextView. The index from initText lets a click
 * handler map the cell back to its position.
 */
public class TabItemView extends RelativeLayout {

    private int mIndex;
    private final Context mContext;
    private TextView mTextView;

    public TabItemView(Context context) {
        this(context, null);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mTextView = new TextView(context);
        mTextView.setBackgroundColor(Color.TRANSPARENT);
        mTextView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mTextView, lp);
    }

    public void initText(int index, String text) {
        mIndex = index;
        mTextView.setText(text);
    }

    public int getmIndex() {
        return mIndex;
    }

    public TextView getmTextView() {
        return mTextView;
    }

    /** The size is in sp. */
    public void setTabTextSize(int tabTextSize) {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
    }

    public void setTabTextColor(int color) {
        mTextView.setTextColor(color);
    }

    /** Each non-null drawable is drawn at its intrinsic size scaled to the screen. */
    public void setTabCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        for (Drawable d : new Drawable[]{left, top, right, bottom}) {
            if (d != null) {
                d.setBounds(0, 0, ViewUtils.scale(mContext, d.getIntrinsicWidth()),
                        ViewUtils.scale(mContext, d.getIntrinsicHeight()));
            }
        }
        mTextView.setCompoundDrawables(left, top, right, bottom);
    }
}
