/*
 * Uses the same row binding as the filter drawer, applied to SubjectHotBean: each hot subject
 * fills an item_filter_row with its name and its article count. Recycled rows are reused, and
 * their views are found by id on each call.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.SubjectHotBean;

import java.util.List;

/**
 * The hot subjects of the subject search: name and number of articles.
 */
public class Adapter_Subject_Hot extends CommonBaseAdapter<SubjectHotBean> {

	public Adapter_Subject_Hot(Context context, List<SubjectHotBean> list) {
		super(context, list);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_filter_row, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.filter_name);
		TextView num = (TextView) convertView.findViewById(R.id.filter_num);
		SubjectHotBean bean = mDataList.get(position);
		name.setText(bean.getName());
		// For example, "305" shows "(305)", while a null or empty count clears the field so that a
		// reused row loses its old number.
		num.setText(TextUtils.isEmpty(bean.getNum()) ? "" : "(" + bean.getNum() + ")");
		return convertView;
	}
}
