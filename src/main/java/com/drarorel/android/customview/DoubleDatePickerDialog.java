package com.drarorel.android.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.drarorel.android.cnkimobile.R;

/**
 * A date dialog that reports a start and an end date. The start picker is the one shown; the end
 * picker follows it, so a caller that asks for one date reads the start values. With
 * isDayVisible false only year and month are picked (the day stays 1).
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear,
				int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear,
				int endDayOfMonth);
	}

	private final DatePicker mStartPicker;
	private final DatePicker mEndPicker;
	private final OnDateSetListener mCallBack;
	private final boolean mIsDayVisible;

	public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth, boolean isDayVisible, int titleResId) {
		super(context, theme);
		mCallBack = callBack;
		mIsDayVisible = isDayVisible;
		setTitle(titleResId);
		setButton(BUTTON_POSITIVE, context.getString(R.string.text_ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		mStartPicker = new DatePicker(context);
		mStartPicker.init(year, monthOfYear, dayOfMonth, null);
		mEndPicker = new DatePicker(context);
		mEndPicker.init(year, monthOfYear, dayOfMonth, null);
		mEndPicker.setVisibility(View.GONE);
		content.addView(mStartPicker);
		content.addView(mEndPicker);
		setView(content);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which != BUTTON_POSITIVE || mCallBack == null) {
			return;
		}
		mStartPicker.clearFocus();
		int year = mStartPicker.getYear();
		int month = mStartPicker.getMonth();
		int day = mIsDayVisible ? mStartPicker.getDayOfMonth() : 1;
		mEndPicker.updateDate(year, month, day);
		mCallBack.onDateSet(mStartPicker, year, month, day, mEndPicker, year, month, day);
	}
}
