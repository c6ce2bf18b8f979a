package com.drarorel.android.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.view.ViewUtils;

/**
 * The download button of the detail screens: a text with an EPUB mark on its left that
 * showImage turns on when the article also has an EPUB version.
 */
public class ImageTextView extends TextView {

	public ImageTextView(Context context) {
		this(context, null);
	}

	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void showImage(boolean show) {
		Drawable mark = null;
		if (show) {
			mark = getResources().getDrawable(R.drawable.epub_128x128);
			int size = ViewUtils.dip2px(getContext(), 18);
			mark.setBounds(0, 0, size, size);
			setCompoundDrawablePadding(ViewUtils.dip2px(getContext(), 4));
		}
		setCompoundDrawables(mark, null, null, null);
	}
}
