/*
 * Wraps a full-width popup, inflated from the bottom_menu layout, that appears at the bottom of
 * the root view's window. The constructor builds the popup once. show displays it only if it is
 * not already showing, and dimiss hides it. Failures in either are printed rather than thrown.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.interfaces.BottomMenu;

public class BottomMenuImp implements BottomMenu {
	private PopupWindow mPopWindow;
	private Context mContext;
	private View mRootView;
	private BottomMenu mBottomMenu;
	public BottomMenuImp(Context context,View rootView)
	{
		mContext = context;
		mRootView = rootView;
		init();
	}
	private void init()
	{
		try{
			// If any step here fails, the exception is printed and mPopWindow may stay null; show
			// and dimiss check for null before using it.
			mPopWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
			View view = LayoutInflater.from(mContext).inflate(R.layout.bottom_menu, null);
			mPopWindow.setContentView(view);
			mPopWindow.setAnimationStyle(R.style.AnimBottom);
			// The transparent background drawable means the window draws nothing behind the
			// inflated layout.
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			mPopWindow.setBackgroundDrawable(dw);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	@Override
	public void onFirst() {

	}
	@Override
	public void onSecond() {

	}
	@Override
	public void onThird() {

	}
	@Override
	public void setBottomMenu(BottomMenu bottomMenu) {
        mBottomMenu = bottomMenu;
	}
	@Override
	public void show() {
		try{
			if(mPopWindow != null)
			{
				if(!mPopWindow.isShowing())
				{
					// Gravity.BOTTOM with a 0,0 offset places the popup flush with the bottom
					// edge. The isShowing check above keeps repeated calls from showing it twice.
					mPopWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
					mPopWindow.setOutsideTouchable(true);
					mPopWindow.setFocusable(false);
				}
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	@Override
	public void dimiss() {
		try{
			if(mPopWindow != null)
			{
				mPopWindow.dismiss();
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
