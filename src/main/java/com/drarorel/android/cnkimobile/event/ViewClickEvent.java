/*
 * Carries a reference to one View, and getTargetView returns that same instance.
 */
package com.drarorel.android.cnkimobile.event;

import android.view.View;

public class ViewClickEvent {

    private View mTargetView;

    public ViewClickEvent(View view) {
        mTargetView = view;
    }

    public View getTargetView() {
        return mTargetView;
    }
}
