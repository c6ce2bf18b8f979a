/*
 * Stand-in for ybao pullrefreshview's BaseHeaderView (not served by any registry): the header of a
 * list that refreshes it. A tap on the header stands for the pull gesture: it starts a refresh,
 * which calls the listener; stopRefresh() ends it.
 */
package com.ybao.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseHeaderView extends RelativeLayout {

    public interface OnRefreshListener {
        void onRefresh(BaseHeaderView baseHeaderView);
    }

    private final TextView label;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;

    public BaseHeaderView(Context context) {
        this(context, null);
    }

    public BaseHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(label, lp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        show();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        show();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public void stopRefresh() {
        refreshing = false;
        show();
    }

    private void show() {
        label.setText(refreshing ? "Refreshing..." : "Pull to refresh");
    }
}
