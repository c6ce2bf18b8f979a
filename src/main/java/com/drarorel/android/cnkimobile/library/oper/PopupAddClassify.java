/*
 * Shows the add-classify layout as a full-width popup as tall as its content, over a
 * half-transparent black background. The popup is focusable so its content can take keyboard
 * input, and the soft keyboard resizes it instead of covering it.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.drarorel.android.cnkimobile.R;

public class PopupAddClassify extends PopupWindow{
	private View mMenuView;
	
	public PopupAddClassify(Activity context){
		super(context);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.library_add_classify_popupwindow, null);
		
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		
		ColorDrawable dw = new ColorDrawable(0x80000000);
		this.setBackgroundDrawable(dw);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// A touch above the popup content dismisses the popup
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// getTop is measured from mMenuView's top, the same origin as the touch's y, so
				// the two compare directly.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int) e.getY();
				if(e.getAction()==MotionEvent.ACTION_DOWN){
					if(y<height){
						dismiss();
					}
				}
				// Every touch on the root is consumed, whether or not it dismissed the popup.
				return true;
			}
		});
	}
}
