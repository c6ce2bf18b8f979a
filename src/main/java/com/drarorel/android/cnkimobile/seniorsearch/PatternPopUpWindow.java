package com.drarorel.android.cnkimobile.seniorsearch;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.drarorel.android.cnkimobile.R;

/**
 * Bottom popup of the advanced search that names a search before it is saved as a subscription:
 * the name box, "view results" and "done" (SeniorSearchActivity wires the buttons).
 */
public class PatternPopUpWindow extends PopupWindow {

    public PatternPopUpWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.seniorsearch_pattern_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
