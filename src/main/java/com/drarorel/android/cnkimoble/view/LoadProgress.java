/*
 * Stacks four inflated views in this FrameLayout: loading, no data, no title and a to-top image.
 * setState shows at most one at a time, and LOAD_SECCESS hides all of them. Both clickable parts,
 * the no-title area and the to-top image, first call an optional listener and then hide every
 * child. So a tap always clears the overlay, whether or not a listener is set. The current state
 * is not stored, so callers keep track of it.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

public class LoadProgress extends FrameLayout implements View.OnClickListener {
    private Context context;
    private ImageView iv;
    public View view_loading;
    private View view_nodata, view_notitle, view_toup;
    private ImageView notitle_iv;// 无标题的背景图
    private RelativeLayout notitle_tv;
    private ImageView up_iv;
    private TextView sure_tv;
    /**
     * These values 0 to 4 are plain ints passed to setState, so any other int is accepted and
     * ignored.
     */
    public static final int LOADING_DATA = 0;
    public static final int NO_DATA = 1;
    public static final int LOAD_SECCESS = 2;
    public static final int NO_TITLE = 3;
    public static final int TOUP = 4;
    private AddClickListener addClickListener;
    private AddToUpClickListener addToUpClickListener;

    public LoadProgress(Context context) {
        this(context, null);
    }

    public LoadProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * 初始化实例
     */
    private void init() {
        // Each child is set to GONE below, so the overlay stays empty until setState is first
        // called.
        view_loading = View.inflate(context, R.layout.progress_nowloading, null);
        view_nodata = View.inflate(context, R.layout.progress_nodata, null);
        view_notitle = View.inflate(context, R.layout.progress_notitle, null);
        view_toup = View.inflate(context, R.layout.progress_toup, null);
        up_iv = (ImageView) view_toup.findViewById(R.id.up_iv);
        iv = (ImageView) view_nodata.findViewById(R.id.iv);
        notitle_iv = (ImageView) view_notitle.findViewById(R.id.notitle_iv);
        notitle_tv = (RelativeLayout) view_notitle.findViewById(R.id.notitle_tv);
        notitle_tv.setOnClickListener(this);
        up_iv.setOnClickListener(this);

        view_loading.setVisibility(View.GONE);
        view_nodata.setVisibility(View.GONE);
        view_notitle.setVisibility(View.GONE);
        view_toup.setVisibility(View.GONE);
        // The no-data and no-title views share this one MATCH_PARENT, centered params object.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        FrameLayout.LayoutParams toup = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        toup.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Added without params, so the loading view gets FrameLayout's default layout params
        // instead of lp.
        addView(view_loading);
        addView(view_nodata, lp);
        addView(view_notitle, lp);
        // Added last, so in FrameLayout drawing order it lies above the other three.
        addView(view_toup, toup);
    }

    @Override
    public void onClick(View v) {
        // The cases match the ids of the two views given this listener in init. A click from any
        // other view matches no case and does nothing.
        switch (v.getId()) {
            case R.id.notitle_tv:
                if (addClickListener != null)
                    addClickListener.addClick();
                // Hides everything after the listener returns. If the listener calls setState
                // itself here, this line overrides it.
                setState(LOAD_SECCESS);
                break;
            case R.id.up_iv:
                if (addToUpClickListener != null)
                    addToUpClickListener.addToUpClick();
                // Same order as above: the listener runs first, then all four children are hidden.
                setState(LOAD_SECCESS);
                break;
        }
    }

    public void setState(int state) {
        // Each branch sets all four visibilities, so the result never depends on the previous
        // state.
        if (state == LOADING_DATA) {
            view_loading.setVisibility(View.VISIBLE);
            view_nodata.setVisibility(View.GONE);
            view_notitle.setVisibility(View.GONE);
            view_toup.setVisibility(View.GONE);
        } else if (state == NO_DATA) {
            view_loading.setVisibility(View.GONE);
            view_notitle.setVisibility(View.GONE);
            view_nodata.setVisibility(View.VISIBLE);
            view_toup.setVisibility(View.GONE);
        } else if (state == LOAD_SECCESS) {
            view_loading.setVisibility(View.GONE);
            view_nodata.setVisibility(View.GONE);
            view_notitle.setVisibility(View.GONE);
            view_toup.setVisibility(View.GONE);
        } else if (state == NO_TITLE) {
            view_loading.setVisibility(View.GONE);
            view_nodata.setVisibility(View.GONE);
            view_toup.setVisibility(View.GONE);
            view_notitle.setVisibility(View.VISIBLE);
        } else if (state == TOUP) {
            view_loading.setVisibility(View.GONE);
            view_nodata.setVisibility(View.GONE);
            view_toup.setVisibility(View.VISIBLE);
            view_notitle.setVisibility(View.GONE);
        }
    }

    /**
     * 添加标题的监听器
     */
    public interface AddClickListener {
        void addClick();
    }

    /**
     * 向上滑动的监听器
     */
    public interface AddToUpClickListener {
        void addToUpClick();
    }

    public void setAddClickListener(AddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public void setAddToUpClickListener(
            AddToUpClickListener addToUpClickListener) {
        this.addToUpClickListener = addToUpClickListener;
    }
}
