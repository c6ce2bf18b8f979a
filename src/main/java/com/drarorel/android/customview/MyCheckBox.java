package com.drarorel.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.drarorel.android.cnkimobile.R;

/**
 * A check mark image. A tap (or performClick) turns it over and reports the new state to the
 * OnCheckedChangedListener; setChecked from code changes the state without reporting it.
 */
public class MyCheckBox extends ImageView {

	public interface OnCheckedChangedListener {
		public void OnCheckedChanged(View v, boolean isChecked);
	}

	private boolean mChecked = false;
	private OnCheckedChangedListener mListener;

	public MyCheckBox(Context context) {
		this(context, null);
	}

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		refresh();
	}

	private void refresh() {
		setImageResource(mChecked ? R.mipmap.library_checked : R.mipmap.library_unchecked);
	}

	public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
		mListener = listener;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		refresh();
	}

	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public boolean performClick() {
		setChecked(!mChecked);
		if (mListener != null) {
			mListener.OnCheckedChanged(this, mChecked);
		}
		return super.performClick();
	}
}
