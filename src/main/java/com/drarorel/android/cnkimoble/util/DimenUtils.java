package com.drarorel.android.cnkimoble.util;

import android.content.Context;

/**
 * dp to pixel conversion with the screen density.
 */
public class DimenUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
