/*
 * Builds a vertical list of text items separated by divider views, shows it in a popup window, and
 * reports which item was clicked. The items, each with an id, are added by a constructor or by
 * add. show wraps the items in a fresh PopupWindow at a gravity and offset relative to the
 * anchor's window. A click dismisses that window and passes the item's id to the listener.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

public class PopupMenu {
	private static final String TAG = "PopupMenu";

	private Context mContext;
	private PopupWindow mPopup;
	private LinearLayout mRootView;
	private View mAnchor;
	private LayoutInflater mInflater;

	private int mRootViewHeight = 0;
	private int mRootViewWidth = 0;
	private int mAnimationStyle = 0;
	private OnPopupItemClickListener mPopupItemClickListener;
	/**
	 * Item ids are the positions 0, 1, 2 and so on, and the click listener reports these ids.
	 */
	public PopupMenu(Context context , View anchor, List<String> titles){
		mContext = context;
		mAnchor = anchor;
		
		mInflater = LayoutInflater.from(context);
		mRootView = (LinearLayout) mInflater.inflate(R.layout.popupmenu, null);
		
		for(int j = 0; j< titles.size(); j++){
			if(j != 0){
				// A divider goes before every item but the first, so n titles give n - 1 dividers.
				View view = mInflater.inflate(R.layout.popupmenuitem_line, null);
				mRootView.addView(view);	
			}
			TextView textView = (TextView) mInflater.inflate(R.layout.popupmenuitem, null);
			textView.setText(titles.get(j));
			textView.setId(j);
			textView.setOnClickListener(tv_click_listener);
			mRootView.addView(textView);
		}
		
	}
	/**
	 * ids needs at least as many entries as titles, because each title reads ids[j].
	 */
	public PopupMenu(Context context , View anchor, String[] titles, int[] ids){
		mContext = context;
		mAnchor = anchor;
		
		mInflater = LayoutInflater.from(context);
		mRootView = (LinearLayout) mInflater.inflate(R.layout.popupmenu, null);
		
		for(int j = 0; j< titles.length; j++){
			if(j != 0){
				View view = mInflater.inflate(R.layout.popupmenuitem_line, null);
				mRootView.addView(view);	
			}
			TextView textView = (TextView) mInflater.inflate(R.layout.popupmenuitem, null);
			textView.setText(titles[j]);
			textView.setId(ids[j]);
			textView.setOnClickListener(tv_click_listener);
			mRootView.addView(textView);
		}
		
	}
	
	public void setAnimationStyle(int style){
		this.mAnimationStyle = style;
	}
	
	/**
	 * Measures on first use and caches both height and width. A measured 0 counts as "not yet
	 * measured", so it is measured again on the next call.
	 */
	public int getRootViewHeigth(){
		if(mRootViewHeight == 0){
			mRootView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mRootViewHeight = mRootView.getMeasuredHeight();
			mRootViewWidth = mRootView.getMeasuredWidth();
		}
		return mRootViewHeight;
	}
	
	public int getRootViewWidth(){
		if(mRootViewWidth == 0){
			mRootView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mRootViewHeight = mRootView.getMeasuredHeight();
			mRootViewWidth = mRootView.getMeasuredWidth();
		}
		return mRootViewWidth;
	}
	
	/**
	 * A divider goes before each new item whenever the container already has a child, so filling
	 * an empty menu starts without one.
	 */
	public void add(String[] titles, int[] ids){
		
		for(int j = 0; j< titles.length; j++){
			if(mRootView.getChildCount() != 0){
				View view = mInflater.inflate(R.layout.popupmenuitem_line, null);
				mRootView.addView(view);	
			}
			TextView textView = (TextView) mInflater.inflate(R.layout.popupmenuitem, null);
			textView.setText(titles[j]);
			textView.setId(ids[j]);
			textView.setOnClickListener(tv_click_listener);
			mRootView.addView(textView);
		}
		
	}
	
	/**
	 * Creates a new PopupWindow on each call around the same root view; mPopup points at the
	 * latest window, which the item click dismisses.
	 */
	public void show(int gravity, int offsetX, int offsetY){
		mPopup = new PopupWindow(mContext);
		mPopup.setContentView(mRootView);
		mPopup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		if(mAnimationStyle != 0){
			mPopup.setAnimationStyle(mAnimationStyle);
		}
		BitmapDrawable dw = new BitmapDrawable(); // 设置点击popupwindow windows
													// 之外 会隐藏
		mPopup.setBackgroundDrawable(dw);
		mPopup.setFocusable(true);
		mPopup.setTouchable(true);
		mPopup.setOutsideTouchable(true);
		mPopup.update();
		mPopup.showAtLocation(mAnchor,  gravity, offsetX, offsetY);

	}

	public void setOnPopupItemClickListener(OnPopupItemClickListener listener) {
		mPopupItemClickListener = listener;
	}
	
	public interface OnPopupItemClickListener {
		public boolean onPopupItemClick(int position);
	}
	/**
	 * Reports the clicked view's id: its position for the list constructor, or the caller's id
	 * otherwise.
	 */
	View.OnClickListener tv_click_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mPopup.dismiss();
			if (mPopupItemClickListener != null) {
				mPopupItemClickListener.onPopupItemClick(v.getId());
			}
		}
	};
	
	
}
