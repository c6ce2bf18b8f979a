package com.drarorel.android.cnkimobile.person.message;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drarorel.android.cnkimoble.view.ViewUtils;

/**
 * Thin lines between the rows of a RecyclerView: below each row for a VERTICAL list, right of
 * each row for a HORIZONTAL one. A row whose tag is Boolean.FALSE (MessageAdapter's showdivider,
 * false for the last message of a time group) gets no line.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private final int mOrientation;
	private final int mSize;
	private final Paint mPaint = new Paint();

	public DividerItemDecoration(Context context, int orientation) {
		mOrientation = orientation;
		mSize = Math.max(1, ViewUtils.dip2px(context, 0.5f));
		mPaint.setColor(Color.rgb(221, 221, 221));
	}

	private static boolean hasDivider(View child) {
		return !Boolean.FALSE.equals(child.getTag());
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (!hasDivider(view)) {
			outRect.set(0, 0, 0, 0);
		} else if (mOrientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, mSize);
		} else {
			outRect.set(0, 0, mSize, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (!hasDivider(child)) {
				continue;
			}
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (mOrientation == LinearLayoutManager.VERTICAL) {
				int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
				c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
						top + mSize, mPaint);
			} else {
				int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
				c.drawRect(left, parent.getPaddingTop(), left + mSize,
						parent.getHeight() - parent.getPaddingBottom(), mPaint);
			}
		}
	}
}
