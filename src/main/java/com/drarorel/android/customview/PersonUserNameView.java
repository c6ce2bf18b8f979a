/*
 * Shows a name label with a small status badge above its right end, as a ViewGroup holding two
 * TextViews built in code. init creates and styles both children. setName, related and
 * isOpenOrgRelate change their text, colors or visibility and request a redraw and a new layout.
 * onMeasure measures each child from its layout params, then sizes the view to the children's
 * summed widths and heights. onLayout puts the badge at the top right and the name below it at the
 * left, so the two fill those bounds exactly.
 */
package com.drarorel.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.MainActivity;

/**
 * 显示用户名和tv_remind的ViewGroup
 *
 */
public class PersonUserNameView extends ViewGroup
{
    /**
     * Name label, placed below the badge from the left edge; the badge field below starts where
     * this label's width ends.
     */
    private TextView tv1;
    private TextView tv2;
    private int mHeight, mWidth;
    private Context mContext;
    /**
     * Set by invalidateName so onLayout repositions the children even when the view's own bounds
     * did not change.
     */
    private boolean mrefresh = false;

    public PersonUserNameView(Context context)
    {
        super(context);
        init(context);
    }

    public PersonUserNameView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public PersonUserNameView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context)
    {
        mContext = context;
        tv1 = new TextView(context);
        tv2 = new TextView(context);

        tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv1.setTextColor(0xff333333);
        tv2.setBackgroundColor(0xffff8a00);
        tv2.setTextColor(0xffffffff);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        // One params object is shared by both children; WRAP_CONTENT in both directions sends them
        // down the AT_MOST branches of onMeasure.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv1.setLayoutParams(params);
        tv2.setLayoutParams(params);

        tv1.setText(context.getString(R.string.havenot_log_in));
        tv2.setText(context.getString(R.string.text_hasrelated));

        addView(tv1);
        addView(tv2);
    }

    /**
     * Computes the summed height and the summed width; valid only after both children have been
     * measured in onMeasure.
     */
    private void computeHeight()
    {
        mHeight = tv1.getMeasuredHeight() + tv2.getMeasuredHeight();
        mWidth = tv1.getMeasuredWidth() + tv2.getMeasuredWidth();
    }

    /**
     * 用户姓名 对应用户登录名
     * @param strResource 字符串资源ID
     */
    public void setName(int strResource)
    {
        tv1.setText(strResource);
        invalidateName();
    }

    /**
     * 用户姓名 对应用户登录名
     * @param strName 用户名
     */
    public void setName(String strName)
    {
        tv1.setText(strName);
        invalidateName();
    }

    /**
     * Asks for a new measure and layout as well as a redraw, since a new name can change the label
     * width and so where the badge starts.
     */
    private void invalidateName()
    {
        mrefresh = true;
        invalidate();
        requestLayout();
    }

    /**
     * 设置tv_remind状态
     * @param related
     */
    public void related(boolean related)
    {
        // Without a login the badge is only made INVISIBLE, so it is still measured and still
        // takes space, and its text and color stay as they were.
        if (!MainActivity.getMyCnkiAccount().isLogin()) {
            tv2.setVisibility(INVISIBLE);
        } else {
            int strId = 0, color = 0;
            if (related) {
                strId = R.string.text_hasrelated;
                color = 0xffff8a00;
            } else {
                strId = R.string.not_associated;
                color = getResources().getColor(R.color.gray);
            }
            tv2.setText(strId);
            tv2.setBackgroundColor(color);
            tv2.setVisibility(VISIBLE);
            invalidate();
            requestLayout();
        }
    }

    /**
     * Always shows the badge; only false replaces its text and background, so true keeps whatever
     * related or init set.
     */
    public void isOpenOrgRelate(boolean isOpen)
    {
        tv2.setVisibility(VISIBLE);
        if (!isOpen) {
            tv2.setText(R.string.not_associated);
            tv2.setBackgroundColor(getResources().getColor(R.color.gray));
        }
        invalidate();
        requestLayout();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeigth = MeasureSpec.getSize(heightMeasureSpec);
        int measureHeigthMode = MeasureSpec.getMode(heightMeasureSpec);

        // A fixed size or MATCH_PARENT gives an EXACTLY spec and WRAP_CONTENT an AT_MOST spec
        // capped by the incoming size; any other value leaves spec 0, which is UNSPECIFIED with
        // size 0.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            int childMeasureWidth = 0, childMeasureHeigth = 0;
            LayoutParams params = v.getLayoutParams();
            if (params.width > 0) {
                childMeasureWidth = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
            } else if (params.width == LayoutParams.MATCH_PARENT) {
                childMeasureWidth = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
            } else if (params.width == LayoutParams.WRAP_CONTENT) {
                childMeasureWidth = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.AT_MOST);
            }
            if (params.height > 0) {
                childMeasureHeigth = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else if (params.height == LayoutParams.MATCH_PARENT) {
                childMeasureHeigth = MeasureSpec.makeMeasureSpec(measureHeigth, MeasureSpec.EXACTLY);
            } else if (params.height == LayoutParams.WRAP_CONTENT) {
                childMeasureHeigth = MeasureSpec.makeMeasureSpec(measureHeigth, MeasureSpec.AT_MOST);
            }
            v.measure(childMeasureWidth, childMeasureHeigth);
        }
        // The incoming spec mode is not applied to the view's own size: a 100x40 name and a 30x20
        // badge give 130x60.
        computeHeight();

        setMeasuredDimension(mWidth, mHeight);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Children keep their last positions unless the bounds changed or a name update set
        // mrefresh.
        if (changed || mrefresh) {
            int tv1h = tv1.getMeasuredHeight();
            int tv1w = tv1.getMeasuredWidth();

            int tv2h = tv2.getMeasuredHeight();
            int tv2w = tv2.getMeasuredWidth();

            // Continuing the example, the name goes at (0,20)-(100,60) and the badge at
            // (100,0)-(130,20), relative to this view.
            tv1.layout(0, tv2h, tv1w, tv1h + tv2h);
            tv2.layout(tv1w, 0, tv1w + tv2w, tv2h);
        }
    }
}
