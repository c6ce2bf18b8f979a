/*
 * Renders reference-book publication groups. Each row has a title and a CustomLayout filled at
 * bind time with a clickable TextView per entry in the bean's rows list, followed by an arrow
 * ImageView. Groups with more than four entries show only four unless the bean's isSelect flag is
 * true. The arrow carries its row position as a tag and forwards clicks to the caller's CallBack.
 * Clicking an entry opens ReferBook_Pub_ListActivity with the entry text as the "tittle" extra.
 * The fields isSelect and count are overwritten on every getView call.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.ReferBook_Pub_ListActivity;
import com.drarorel.android.cnkimoble.bean.ReferBook_PubBean;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.drarorel.android.customview.CustomLayout;

import java.util.ArrayList;

public class Adapter_ReferBook_Pub extends BaseAdapter {
	private ArrayList<ReferBook_PubBean> list;
	private Context context;
	/**
	 * Holds the flag of whichever row getView bound last, not of any fixed row, and getIsSelect
	 * returns that value.
	 */
	private boolean isSelect = false;
	private CallBack callBack;
	/**
	 * lp sizes entry texts with right and bottom margins, and lp1 is a fixed square for the arrow
	 * with a top margin. Both are built once and shared by every view added.
	 */
	private LayoutParams lp;
	private LayoutParams lp1;
	private int count;

	public Adapter_ReferBook_Pub(Context context,
			ArrayList<ReferBook_PubBean> list, CallBack callBack) {
		super();
		this.context = context;
		this.list = list;
		this.callBack = callBack;
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.rightMargin = ViewUtils.px2dip(context, 54);
		lp.bottomMargin = ViewUtils.px2dip(context, 34);
		lp1 = new LayoutParams(ViewUtils.scale(context, 34),
				ViewUtils.scale(context, 34));
		lp1.topMargin = ViewUtils.scale(context, 12);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String tittle = list.get(position).title;
		isSelect = list.get(position).isSelect;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_referbook_pub, null);
			holder.tv_tittle = (TextView) convertView
					.findViewById(R.id.tv_tittle);
			holder.cLayout = (CustomLayout) convertView
					.findViewById(R.id.sfLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row still holds the previous row's entry views and arrow, so they are
			// cleared before rebuilding.
			holder.cLayout.removeAllViews();
		}
		if (tittle != null) {
			holder.tv_tittle.setText(tittle);
			ArrayList<String> itemList = list.get(position).rows;
			// A null or empty rows list adds neither entries nor an arrow.
			if (itemList != null && itemList.size() != 0) {
				ImageView iv = new ImageView(context);
				int size = itemList.size();
				// more than 4 entries: show the expand arrow and only 4 unless expanded
				if (size > 4) {
					iv.setVisibility(View.VISIBLE);
					// For example, 7 entries show 4 when not selected and 7 when selected. 3
					// entries show 3, with the arrow hidden.
					if (isSelect) {
						count = size;
					} else {
						count = 4;
					}
				} else {
					// A hidden arrow is still added below, so the layout always gets count+1
					// children when entries exist.
					iv.setVisibility(View.GONE);
					count = size;
				}
				for (int k = 0; k < count; k++) {
					String text = itemList.get(k);
					LogSuperUtil.i("referbook", "text=" + text);
					final TextView tv = new TextView(context);
					tv.setText(text);
					tv.setTextColor(Color.parseColor("#2A83D3"));
					tv.setTextSize(ViewUtils.px2dip(context, 36));
					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									ReferBook_Pub_ListActivity.class);
							// The text is read from the view at click time and equals the entry
							// set just above.
							intent.putExtra("tittle", tv.getText().toString());
							context.startActivity(intent);
						}
					});
					holder.cLayout.addView(tv, lp);
				}
				// An expanded row gets the retract arrow and a collapsed row gets the more arrow.
				// The bitmap is decoded again on every bind.
				iv.setImageBitmap(getBitmap(isSelect));
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						callBack.onclick(v);
					}
				});
				// The row position lets the CallBack find, via v.getTag(), which row's arrow was
				// clicked.
				iv.setTag(position);
				holder.cLayout.addView(iv, lp1);
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_tittle;
		CustomLayout cLayout;

	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public interface CallBack {
		public void onclick(View v);
	}

	/**
	 * Maps the expanded flag to an arrow resource and decodes a new Bitmap from it on each call.
	 */
	private Bitmap getBitmap(boolean b) {
		int resId = 0;
		if (b) {
			resId = R.mipmap.arrow_retract;
		} else {
			resId = R.mipmap.arrow_more;
		}
		return BitmapFactory.decodeResource(context.getResources(),
				resId);
	}
}
