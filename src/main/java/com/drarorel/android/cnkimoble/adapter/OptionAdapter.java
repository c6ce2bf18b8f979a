/*
 * Builds a list of text-only option rows, each labelled from the first part of a string pair, and
 * colors the row at the current option index blue. Rows are TextViews created in code at a fixed
 * 130 by 28 dp, and they are reused whenever the list hands back a view.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cajreader.R;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.ArrayList;

public class OptionAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Pair<String, String>> mData;
    /**
     * Index of the highlighted row; any value outside the data range highlights none.
     */
    private int mOption;

    public OptionAdapter(Context context, ArrayList<Pair<String, String>> data, int option) {
        mContext = context;
        mData = data;
        this.mOption = option;
    }

    /**
     * Only stores the index; the new highlight shows once the list redraws its rows.
     */
    public void setOption(int index) {
        this.mOption = index;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView tView;
        if (view == null) {
            tView = new TextView(mContext);
            tView.setTextColor(mContext.getResources().getColor(R.color.text_normal_light));
            tView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().
                    getDimensionPixelSize(com.drarorel.android.cnkimobile.R.dimen.font_titlemiddle));
            tView.setGravity(Gravity.CENTER);
            tView.setFocusable(false);
            // Stops list children from taking focus, so touches go to the list's item handling
            // rather than to the TextView.
            viewGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            tView.setBackground(mContext.getResources().getDrawable(com.drarorel.android.cnkimobile.R.color.common_gray2));
            // AbsListView.LayoutParams is needed because the row's parent is a list; dp values go
            // through dip2px so the row keeps its size across screen densities.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewUtils.dip2px(mContext, 130),
                    ViewUtils.dip2px(mContext, 28));
            tView.setLayoutParams(params);
            view = tView;
        } else {
            tView = (TextView) view;
        }
        // The color is set on every bind because a recycled row may have been the highlighted one
        // before.
        if (mOption == i) {
            tView.setTextColor(mContext.getResources().getColor(com.drarorel.android.cnkimobile.R.color.common_blue));
        } else {
            tView.setTextColor(mContext.getResources().getColor(R.color.text_normal_light));
        }
        // Only the pair's first string is shown; the second is not used here.
        tView.setText(mData.get(i).first);
        return view;
    }
}
