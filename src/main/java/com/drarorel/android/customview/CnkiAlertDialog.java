/*
 * Shows a non-cancelable AlertDialog whose content is an inflated layout sized to 80% of the
 * display width. It then hands the view, the dialog and that width to an optional callback so the
 * caller can wire up the layout's controls.
 */
package com.drarorel.android.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.drarorel.android.cnkimoble.util.MyLog;

public final class CnkiAlertDialog {

	public static final String TAG = "CnkiAlertDialog";

	public static interface CallBack {
		public void callBack(View view, AlertDialog alertDialog,
				int MATCH_WIDTH);
	}

	public static AlertDialog show(Activity activity, int layoutResId,
			CallBack callBack) {
		View view = LayoutInflater.from(activity).inflate(layoutResId, null,
				false);

		WindowManager mWindowManager = activity.getWindowManager();

		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// The dialog is shown before setContentView, so the inflated view replaces the content
		// AlertDialog installs on first show, and its new parent supplies the FrameLayout params
		// cast below.
		alertDialog.show();
		MyLog.v(TAG, "alertDialog show");

		alertDialog.setContentView(view);

		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) view
				.getLayoutParams();
		// Example: a 1080 px wide display gives 864 px for both the view and the window.
		params.width = (int) (mWindowManager.getDefaultDisplay().getWidth() * 0.8);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.leftMargin = 0;
		view.setLayoutParams(params);

		WindowManager.LayoutParams lp2 = alertDialog.getWindow()
				.getAttributes();
		lp2.width = (int) (mWindowManager.getDefaultDisplay().getWidth() * 0.8);
		alertDialog.getWindow().setAttributes(lp2);
		// Back presses do not dismiss the dialog; it must be dismissed by code.
		alertDialog.setCancelable(false);
		if (callBack != null) {
			callBack.callBack(view, alertDialog, lp2.width);
		}

		return alertDialog;

	}

}
