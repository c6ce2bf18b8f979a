/*
 * Stand-in for ybao pullrefreshview's BaseHeaderView (not served by any registry): the header of a
 * list that refreshes it. A tap on the header stands for the pull gesture: it starts a refresh,
 * which calls the listener; stopRefresh() ends it.
 */
package com.ybao.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;

public class BaseHeaderView extends PullLabelView {

    public interface OnRefreshListener {
        void onRefresh(BaseHeaderView baseHeaderView);
    }

    private OnRefreshListener onRefreshListener;

    public BaseHeaderView(Context context) {
        this(context, null);
    }

    public BaseHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, "Pull to refresh", "Refreshing...");
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public boolean isRefreshing() {
        return isBusy();
    }

    public void startRefresh() {
        start();
    }

    public void stopRefresh() {
        stop();
    }

    @Override
    void notifyListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }
}
