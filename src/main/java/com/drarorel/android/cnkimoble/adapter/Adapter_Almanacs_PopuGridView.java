package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.AlmanacsBean;

import java.util.List;

/**
 * The years of an almanac to pick from in the year popup, one per grid cell.
 */
public class Adapter_Almanacs_PopuGridView extends BaseAdapter {

	private Context context;
	private List<AlmanacsBean> list;

	public Adapter_Almanacs_PopuGridView(Context context, List<AlmanacsBean> list) {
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
			convertView = View.inflate(context, R.layout.item_grid_text, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.item_grid_text);
		text.setText(list.get(position).Year);
		return convertView;
	}
}
