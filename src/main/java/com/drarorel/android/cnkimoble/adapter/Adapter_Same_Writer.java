package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.SameWriterBean;

import java.util.List;

/**
 * All authors related to an author: name, and institution with field of research.
 */
public class Adapter_Same_Writer extends BaseAdapter {

	private Context context;
	private List<SameWriterBean> list;

	public Adapter_Same_Writer(Context context, List<SameWriterBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_two_line, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.item_two_line_title);
		TextView sub = (TextView) convertView.findViewById(R.id.item_two_line_sub);
		SameWriterBean bean = list.get(position);
		title.setText(bean.getName());
		String subText = join(bean.getInvestigation(), bean.getInvestigationDirection());
		sub.setText(subText);
		sub.setVisibility(TextUtils.isEmpty(subText) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/** The non-empty parts, separated by "  ". */
	private static String join(String a, String b) {
		if (TextUtils.isEmpty(a)) {
			return b == null ? "" : b;
		}
		return TextUtils.isEmpty(b) ? a : a + "  " + b;
	}
}
