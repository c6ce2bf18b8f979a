/*
 * Part of the ybao pullrefreshview stand-ins (not served by any registry), shared by BaseHeaderView
 * and BaseFooterView: a label under which a tap stands for the pull gesture. It starts the busy
 * state (a refresh or a load), which calls the subclass's listener; stop() ends it.
 */
package com.ybao.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

abstract class PullLabelView extends RelativeLayout {

    private final TextView label;
    private final String idleText;
    private final String busyText;
    private boolean busy;

    PullLabelView(Context context, AttributeSet attrs, int defStyleAttr, String idleText, String busyText) {
        super(context, attrs, defStyleAttr);
        this.idleText = idleText;
        this.busyText = busyText;
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(label, lp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        show();
    }

    /** Calls the subclass's listener once the busy state has begun. */
    abstract void notifyListener();

    boolean isBusy() {
        return busy;
    }

    void start() {
        if (busy) {
            return;
        }
        busy = true;
        show();
        notifyListener();
    }

    void stop() {
        busy = false;
        show();
    }

    private void show() {
        label.setText(busy ? busyText : idleText);
    }
}
