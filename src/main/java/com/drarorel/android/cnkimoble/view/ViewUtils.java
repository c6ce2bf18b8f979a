package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Size helpers for the views. scale() maps a size drawn for a 720 px wide screen to the width of
 * this screen; dip2px and px2dip convert between dp and pixels.
 */
public class ViewUtils {

	/** The screen width that the scaled sizes in the code were chosen for. */
	private static final float DESIGN_WIDTH = 720f;

	public static int dip2px(Context context, float dpValue) {
		final float density = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * density + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float density = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / density + 0.5f);
	}

	public static int scale(Context context, float value) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = Math.min(dm.widthPixels, dm.heightPixels);
		if (width <= 0) {
			return (int) (value + 0.5f);
		}
		return (int) (value * width / DESIGN_WIDTH + 0.5f);
	}

	/** Sets the text size in pixels, scaled like scale(). */
	public static void setTextSize(TextView textView, int size) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(textView.getContext(), size));
	}
}
