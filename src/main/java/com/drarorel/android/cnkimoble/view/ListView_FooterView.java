/*
 * A list footer that inflates its own layout into this LinearLayout and switches between a
 * clickable load-more text, a loading panel and showing neither. Tapping the text moves to the
 * loading state and then calls the registered listener. The caller starts its load there, and
 * afterwards calls setState or onLoadingFinished to bring the text back. The current state is kept
 * in mState and read back through getState.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

public class ListView_FooterView extends LinearLayout implements
		View.OnClickListener {

	private TextView tvLoadmore;// 加载更多
	private LinearLayout loading;

	public static final int STATE_NORMAL = 0x1;
	public static final int STATE_LOADING = 0x2;
	public static final int STATE_GONE = 0x3;

	private OnFooterLoadingListener onFooterLoadingListener;

	private View footerView;
	private ProgressBar progressBar;
	/**
	 * Starts at -1, which matches no state constant, but initView overwrites it with STATE_NORMAL
	 * during construction.
	 */
	private int mState = -1;

	public ListView_FooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ListView_FooterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListView_FooterView(Context context) {
		this(context, null);
	}

	private void initView(Context context) {
		footerView = View.inflate(context, R.layout.view_listview_footer, null);
		tvLoadmore = (TextView) footerView.findViewById(R.id.tv_loadmore);
		loading = (LinearLayout) footerView.findViewById(R.id.lin_loading);
		progressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
		tvLoadmore.setOnClickListener(this);
		// Must come after the three lookups, because setState dereferences tvLoadmore and loading.
		setState(STATE_NORMAL);
		// 将FooterView添加到ListView容器中显示
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(footerView, params);
	}

	/**
	 * 设置状态 加载中 文字提示按钮 消失
	 * 
	 */
	public void setState(int state) {
		// A value that matches none of the three constants leaves both views as they were, but it
		// is still stored in mState below.
		if (state == STATE_NORMAL) {
			tvLoadmore.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);

		} else if (state == STATE_LOADING) {
			tvLoadmore.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);

		} else if (state == STATE_GONE) {
			tvLoadmore.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
		}
		mState = state;

	}

	/**
	 * 设置按钮字颜色
	 * 
	 */
	public void setTextColor(int color) {
		tvLoadmore.setTextColor(color);
	}

	/**
	 * 设置按钮字大小
	 * 
	 */
	public void setTextSize(int size) {
		tvLoadmore.setTextSize(size);
	}

	/**
	 * 设置颜色
	 * 
	 */
	public void setBackgroundColor(int color) {
		// Applies to the inflated footer layout, not to this outer LinearLayout's own background.
		footerView.setBackgroundColor(color);
	}

	/**
	 * 设置progressBar图片
	 * 
	 */
	public void setFooterProgressBarDrawable(Drawable indeterminateDrawable) {
		progressBar.setIndeterminateDrawable(indeterminateDrawable);
	}

	/**
	 * 返回状态
	 */
	public int getState() {
		return mState;
	}

	@Override
	public void onClick(View v) {
		// The state changes before the listener runs. A listener that finishes synchronously and
		// calls setState(STATE_NORMAL) is therefore not overwritten by this line.
		setState(STATE_LOADING);
		if (onFooterLoadingListener != null) {
			onFooterLoadingListener.onFooterLoading();
		}
	}

	/**
	 * 设置加载按钮文字
	 * 
	 */
	public void setTvLoadmore(String str) {
		tvLoadmore.setText(str);
	}

	/**
	 * 加载完毕
	 */
	@Deprecated
	public void onLoadingFinished() {
		setState(STATE_NORMAL);
	}

	/**
	 * 底部View的加载监听器接口
	 */
	public interface OnFooterLoadingListener {
		public void onFooterLoading();
	}

	public void setOnFooterLoadingListener(OnFooterLoadingListener listener) {
		this.onFooterLoadingListener = listener;
	}

}
