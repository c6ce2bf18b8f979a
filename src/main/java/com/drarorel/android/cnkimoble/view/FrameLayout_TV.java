/*
 * Builds its two children in code: a padded, centred title with its own background, and a
 * fixed-size delete image pinned to the top-right corner. Taps on the image go to the one
 * registered DeleteClickListener, if any. The title's colour follows its selected state through a
 * colour state list, so a caller changes it by selecting the TextView from getTitle.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

/**
 * A chip of a followed item: its title, and a small delete mark on the top right corner that
 * reports deleteClick. A selected title is drawn in blue.
 */
public class FrameLayout_TV extends FrameLayout {

	public interface DeleteClickListener {
		public void deleteClick();
	}

	private TextView mTitle;
	private ImageView mDelete;
	private DeleteClickListener mDeleteClickListener;

	public FrameLayout_TV(Context context) {
		this(context, null);
	}

	public FrameLayout_TV(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 6dp in pixels; the title takes twice this as side padding, this much as top and bottom
		// padding, and this much as margin on every side, which insets it from the corner where
		// the mark sits.
		int pad = ViewUtils.dip2px(context, 6);
		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setSingleLine();
		mTitle.setTextSize(14);
		mTitle.setPadding(pad * 2, pad, pad * 2, pad);
		mTitle.setBackgroundResource(R.drawable.attention_textview_bg);
		// The selected entry comes first because a colour state list uses the first entry that
		// matches; the empty set matches every state, so placed first it would hide the blue.
		mTitle.setTextColor(new ColorStateList(
				new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { Color.rgb(42, 131, 211), Color.rgb(102, 102, 102) }));
		LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLp.setMargins(pad, pad, pad, pad);
		addView(mTitle, titleLp);

		mDelete = new ImageView(context);
		mDelete.setImageResource(R.mipmap.minus);
		int size = ViewUtils.dip2px(context, 16);
		addView(mDelete, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
		mDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, taps on the mark do nothing.
				if (mDeleteClickListener != null) {
					mDeleteClickListener.deleteClick();
				}
			}
		});
	}

	/** Shows the title with the delete mark. */
	public void initTitle(String title) {
		initTitle(title, true);
	}

	public void initTitle(String title, boolean deleteVisible) {
		mTitle.setText(title);
		setDeleteVisible(deleteVisible);
	}

	public TextView getTitle() {
		return mTitle;
	}

	public void setDeleteVisible(boolean visible) {
		// GONE rather than INVISIBLE, so the hidden mark takes no space when the frame is
		// measured.
		mDelete.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setDeleteClickListener(DeleteClickListener listener) {
		mDeleteClickListener = listener;
	}
}
