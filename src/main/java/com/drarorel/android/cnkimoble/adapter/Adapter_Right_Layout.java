/*
 * Binds each FilterBean into an item_filter_row, showing the name as given and the count in
 * parentheses. A recycled convertView is reused, and its two text views are looked up by id on
 * every call because no holder is kept.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.FilterBean;

import java.util.List;

/**
 * The entries of a result filter in the side drawer (subject, level, author, institution, fund or year): name and number of results.
 */
public class Adapter_Right_Layout extends CommonBaseAdapter<FilterBean> {

	public Adapter_Right_Layout(Context context, List<FilterBean> list) {
		super(context, list);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_filter_row, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.filter_name);
		TextView num = (TextView) convertView.findViewById(R.id.filter_num);
		FilterBean bean = mDataList.get(position);
		name.setText(bean.getName());
		// For example, num "12" shows "(12)". A null or empty num sets "" so that a recycled row
		// drops the count of its earlier entry.
		num.setText(TextUtils.isEmpty(bean.getNum()) ? "" : "(" + bean.getNum() + ")");
		return convertView;
	}
}
