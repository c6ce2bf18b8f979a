/*
 * A list footer with a load-more text, a second text and a loading panel. The layout is inflated,
 * added to this LinearLayout, and shown according to the state passed to setState. Only the
 * load-more text takes clicks: a click moves to the loading state and then calls the
 * OnCreatorFooterLoadingListener. The caller returns the footer to normal with onLoadingFinished
 * or setState. getFootView exposes the inflated child.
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

public class ListView_FooterView_Creator extends LinearLayout implements
		View.OnClickListener {

	private TextView loadmore;//加载更多
	private TextView famous_expert;//名家讨论
	private LinearLayout loading;
	
	private Context mContext;

	public static final int STATE_NORMAL = 0x1;
    public static final int STATE_LOADING = 0x2;
	public static final int STATE_GONE = 0x3;

	private OnCreatorFooterLoadingListener onFooterLoadingListener;

	private View footer;
	private ProgressBar progressBar;
	/**
	 * -1 matches no constant; initView replaces it with STATE_NORMAL before the constructor
	 * returns.
	 */
	private int mState = -1;

	public ListView_FooterView_Creator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ListView_FooterView_Creator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListView_FooterView_Creator(Context context) {
		this(context, null);
	}


	private void initView(Context context) {
		mContext = context;
		footer = View
				.inflate(context, R.layout.view_listview_footer_creator, null);
		loadmore = (TextView) footer.findViewById(R.id.loadmore);
		famous_expert = (TextView) footer.findViewById(R.id.famous_expert);
		loading = (LinearLayout) footer.findViewById(R.id.loading);
		progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
		loadmore.setOnClickListener(this);
		setState(STATE_NORMAL);
		// 将FooterView添加到ListView容器中显示
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(footer, params);
	}
	
	/**
	 * Returns the inflated child held inside this container, not this LinearLayout itself.
	 */
	public View getFootView(){
		return footer;
		
	}

	public void setState(int state) {
		if (state == STATE_NORMAL) {
			loadmore.setVisibility(VISIBLE);
			famous_expert.setVisibility(VISIBLE);
			loading.setVisibility(GONE);

		} else if (state == STATE_LOADING) {
			loadmore.setVisibility(GONE);
			loading.setVisibility(VISIBLE);

		} else if (state == STATE_GONE) {
			loadmore.setVisibility(GONE);
			famous_expert.setVisibility(GONE);
			loading.setVisibility(GONE);
		}
		// Stored even when the value matches no constant; in that case no visibility changes.
		mState = state;

	}

	/**
	 * 设置按钮字颜色
	 * 
	 */
	public void setTextColor(int color) {
		loadmore.setTextColor(color);
	}

	/**
	 * 设置按钮字大小
	 * 
	 */
	public void setTextSize(int size) {
		loadmore.setTextSize(size);
	}

	/**
	 * 设置颜色
	 * 
	 */
	public void setBackgroundColor(int color) {
		footer.setBackgroundColor(color);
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
		// Visibility switches before the listener is called, so a listener that calls
		// onLoadingFinished synchronously ends in the normal state.
		setState(STATE_LOADING);
		if (onFooterLoadingListener != null) {
			onFooterLoadingListener.onFooterLoading();
		}
	}


	public void onLoadingFinished() {
		setState(STATE_NORMAL);
	}

	/**
	 * 底部View的加载监听器接口
	 */
	public interface OnCreatorFooterLoadingListener {
		public void onFooterLoading();
	}

	public void setOnCreatorFooterLoadingListener(
			OnCreatorFooterLoadingListener listener) {
		this.onFooterLoadingListener = listener;
	}

}
