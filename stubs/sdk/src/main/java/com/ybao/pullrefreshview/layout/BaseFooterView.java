/*
 * Stand-in for ybao pullrefreshview's BaseFooterView (not served by any registry): the footer of a
 * list that loads more. A tap on the footer stands for the pull gesture: it starts a load, which
 * calls the listener; stopLoad() ends it.
 */
package com.ybao.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;

public class BaseFooterView extends PullLabelView {

    public interface OnLoadListener {
        void onLoad(BaseFooterView baseFooterView);
    }

    private OnLoadListener onLoadListener;

    public BaseFooterView(Context context) {
        this(context, null);
    }

    public BaseFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, "Pull to load more", "Loading...");
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public boolean isLoading() {
        return isBusy();
    }

    public void startLoad() {
        start();
    }

    public void stopLoad() {
        stop();
    }

    @Override
    void notifyListener() {
        if (onLoadListener != null) {
            onLoadListener.onLoad(this);
        }
    }
}
