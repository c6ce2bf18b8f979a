package com.drarorel.android.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wrapping row of entries in the reference book lists: a FlowLayout under the name its
 * layouts use.
 */
public class CustomLayout extends FlowLayout {

	public CustomLayout(Context context) {
		super(context);
	}

	public CustomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
