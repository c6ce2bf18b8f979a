/*
 * Stacks four inflated views in one FrameLayout: loading, no data, no title and a to-top image.
 * setState shows at most one of them, and LOAD_SECCESS hides all four. The first three are
 * centered at wrap size, while the to-top view sits in the bottom-right corner. Clicks on the
 * no-title area and on the to-top image go to two optional listener interfaces, and the to-top
 * click also hides everything afterwards. No current state is stored, so callers must track it
 * themselves.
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

public class LoadDataProgress extends FrameLayout implements View.OnClickListener {
	private Context context;
	private ImageView iv;
	public View view_loading;
	private View view_nodata, view_notitle, view_toup;
	private ImageView notitle_iv;// 无标题的背景图
	private RelativeLayout rlNotitle;
	private ImageView up_iv;
	private TextView sure_tv;
	public static final int LOADING_DATA = 0;
	public static final int NO_DATA = 1;
	public static final int LOAD_SECCESS = 2;
	public static final int NO_TITLE = 3;
	public static final int TOUP = 4;
	private AddClickListener addClickListener;
	private AddToUpClickListener addToUpClickListener;

	public LoadDataProgress(Context context) {
		this(context, null);
	}

	public LoadDataProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadDataProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * 初始化实例
	 */
	private void init() {
		// All four children are created here and start hidden, so nothing shows until the first
		// setState call.
		view_loading = View.inflate(context, R.layout.progress_loading, null);
		view_nodata = View.inflate(context, R.layout.progress_nodata, null);
		view_notitle = View.inflate(context, R.layout.progress_notitle, null);
		view_toup = View.inflate(context, R.layout.progress_toup, null);
		up_iv = (ImageView) view_toup.findViewById(R.id.up_iv);
		iv = (ImageView) view_nodata.findViewById(R.id.iv);
		notitle_iv = (ImageView) view_notitle.findViewById(R.id.notitle_iv);
		rlNotitle = (RelativeLayout) view_notitle.findViewById(R.id.notitle_tv);
		rlNotitle.setOnClickListener(this);
		up_iv.setOnClickListener(this);

		view_loading.setVisibility(View.GONE);
		view_nodata.setVisibility(View.GONE);
		view_notitle.setVisibility(View.GONE);
		view_toup.setVisibility(View.GONE);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		FrameLayout.LayoutParams toup = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// BOTTOM | RIGHT pins the to-top view to the lower right corner, unlike the centered
		// params shared by the other three.
		toup.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		addView(view_loading, lp);
		addView(view_nodata, lp);
		// In a FrameLayout, children added later draw above earlier ones, so the to-top view sits
		// above the rest.
		addView(view_notitle, lp);
		addView(view_toup, toup);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// After this click the no-title view keeps its current visibility; the listener decides
		// what to show next.
		case R.id.notitle_tv:
			if (addClickListener != null)
				addClickListener.addClick();
			break;
		case R.id.up_iv:
			if (addToUpClickListener != null)
				addToUpClickListener.addToUpClick();
			// Runs whether or not a listener is set, so every to-top tap hides all four children.
			setState(LOAD_SECCESS);
			break;
		default:
			break;
		}
	}

	public void setState(int state) {
		// A value outside 0 to 4 falls through every branch and leaves all visibilities unchanged.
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
	 * 
	 */
	public interface AddClickListener {
		void addClick();
	}

	/**
	 * 向上滑动的监听器
	 * 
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
