/*
 * Adds an entry panel on top of the activity's main content, unless the current account has user
 * info and auto-login is on. Each of the panel's three buttons schedules the panel's removal 300
 * ms later through a Handler. The login button also opens LoginActivity first.
 */
package com.drarorel.android.cnkimobile.pre;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;

public class Pre_main implements View.OnClickListener {

    /**
     * Message code for the delayed removal of the overlay.
     */
    private static final int REMOVEVIEW = 0x28;

    private FrameLayout frameLayout;
    private View tempView;
    private Activity mActivity;

    public Pre_main(Activity activity) {
        this.mActivity = activity;
        init();
    }

    private void init() {
        View rootView = mActivity.getWindow().getDecorView().findViewById(R.id.main_root);
        // Without a main_root view nothing is added, and later removal does nothing.
        if (rootView == null) return;
        if (MainActivity.getMyCnkiAccount().hasUserInfo() && MainActivity.getMyCnkiAccount().isAutoLogin())
            return;
        ViewParent viewParent = rootView.getParent();
        // The panel must be stacked in a FrameLayout parent to sit above the root. With any other
        // parent frameLayout stays null and nothing is added.
        if (viewParent instanceof FrameLayout) {
            frameLayout = (FrameLayout) viewParent;
            tempView = LayoutInflater.from(mActivity).inflate(R.layout.pre_entry_main, null, false);
            frameLayout.addView(tempView);
            tempView.findViewById(R.id.pre_entry_longin).setOnClickListener(this);
            tempView.findViewById(R.id.pre_entry_close).setOnClickListener(this);
            tempView.findViewById(R.id.pre_entry_preview).setOnClickListener(this);

            // Compound drawables drawn via setCompoundDrawables use their own bounds. The left
            // icon is therefore given a square bounds of the dp16 dimension before being set
            // again.
            int size = mActivity.getResources().getDimensionPixelSize(R.dimen.dp16);
            TextView tips = (TextView) tempView.findViewById(R.id.pre_entry_tips);
            Drawable[] ds = tips.getCompoundDrawables();
            // The array holds left, top, right and bottom in that order, and only the left icon is
            // resized.
            if (ds.length > 0) {
                Drawable d = ds[0];
                if (d != null) {
                    d.setBounds(0, 0, size, size);
                    tips.setCompoundDrawables(d, ds[1], ds[2], ds[3]);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_entry_longin:
                Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                // REORDER_TO_FRONT brings an existing LoginActivity in the task to the front
                // instead of starting another one.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mActivity.startActivity(loginIntent);
                break;
        }
        // Every click, including close and preview, schedules the removal.
        mHandler.sendEmptyMessageDelayed(REMOVEVIEW, 300);
    }

    /**
     * The Handler takes the Looper of the thread that constructs Pre_main, so removal runs on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REMOVEVIEW:
                    // The null check covers the case where init returned before adding the panel.
                    if (frameLayout != null && tempView != null)
                        frameLayout.removeView(tempView);
                    break;
            }
        }
    };
}
