/*
 * Stand-in for ybao pullrefreshview's BaseFooterView (not served by any registry): the footer of a
 * list that loads more. A tap on the footer stands for the pull gesture: it starts a load, which
 * calls the listener; stopLoad() ends it.
 */
package com.ybao.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseFooterView extends RelativeLayout {

    public interface OnLoadListener {
        void onLoad(BaseFooterView baseFooterView);
    }

    private final TextView label;
    private OnLoadListener onLoadListener;
    private boolean loading;

    public BaseFooterView(Context context) {
        this(context, null);
    }

    public BaseFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(label, lp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoad();
            }
        });
        show();
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void startLoad() {
        if (loading) {
            return;
        }
        loading = true;
        show();
        if (onLoadListener != null) {
            onLoadListener.onLoad(this);
        }
    }

    public void stopLoad() {
        loading = false;
        show();
    }

    private void show() {
        label.setText(loading ? "Loading..." : "Pull to load more");
    }
}
