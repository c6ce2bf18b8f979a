package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

/**
 * The suggestions (or the past searches) under the search box of the result screen, one per row.
 */
public class Adapter_Search_Relative extends BaseAdapter {

	private Context context;
	private List<String> list;

	public Adapter_Search_Relative(Context context, List<String> list) {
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
			convertView = View.inflate(context, R.layout.item_single_text, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.item_single_text);
		text.setText(list.get(position));
		return convertView;
	}
}
