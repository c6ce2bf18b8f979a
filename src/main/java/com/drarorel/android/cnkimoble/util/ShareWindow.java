/*
 * Shows the share_window layout as a full-screen, focusable popup with the pop_anim animation and
 * a transparent background. The four platform rows and the cancel text all share the caller's one
 * click listener, which must tell them apart by view id. A touch on the inflated root that is
 * released above the top of the view with id pop dismisses the popup.
 */
package com.drarorel.android.cnkimoble.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

public class ShareWindow extends PopupWindow {

	private View mMenuView;
	private LinearLayout shareChat;
	private LinearLayout shareFriend;
	private LinearLayout shareQQ;
	private LinearLayout shareQZone;
	private TextView cancel;

	@SuppressLint("InflateParams")
	public ShareWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so its root layout parameters are not applied,
		// and the popup sets its own size below.
		mMenuView = inflater.inflate(R.layout.share_window, null);

		shareChat = (LinearLayout) mMenuView.findViewById(R.id.wechat_share);
		shareFriend = (LinearLayout) mMenuView.findViewById(R.id.wechatfriend_share);
		shareQQ = (LinearLayout) mMenuView.findViewById(R.id.qq_share);
		shareQZone = (LinearLayout) mMenuView.findViewById(R.id.qq_zone_share);
		cancel = (TextView) mMenuView.findViewById(R.id.cancel_share_buttom);

		shareChat.setOnClickListener(itemsOnClick);
		shareFriend.setOnClickListener(itemsOnClick);
		shareQQ.setOnClickListener(itemsOnClick);
		shareQZone.setOnClickListener(itemsOnClick);
		cancel.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.pop_anim);
		// The alpha byte 00 makes this drawable fully transparent, so whatever lies under the
		// popup stays visible.
		ColorDrawable dw = new ColorDrawable(0x00ffffff);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// getTop is measured relative to mMenuView, and the listener is attached to
				// mMenuView, so y and height use the same coordinates. For example, a release at y
				// 200 with the panel's top at 600 dismisses the popup.
				int height = mMenuView.findViewById(R.id.pop).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches the root view.
				return true;
			}
		});

	}
}
