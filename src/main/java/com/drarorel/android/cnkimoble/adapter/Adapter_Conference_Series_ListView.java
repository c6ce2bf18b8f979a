/*
 * Lists ConferenceBean items with adapter_conference_series_listview rows, each showing a
 * conference name and date. Only two views are held per row, reached through a ViewHolder saved in
 * the row's tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ConferenceBean;

import java.util.ArrayList;

public class Adapter_Conference_Series_ListView extends BaseAdapter {
	ArrayList<ConferenceBean> listBean2;
	private Context context;
	
	public Adapter_Conference_Series_ListView(Context context,ArrayList<ConferenceBean> listBean22) {
		super();
		this.listBean2 = listBean22;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listBean2.size();
	}

	@Override
	public ConferenceBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		ConferenceBean resultBean = getItem(position);
		View view;
		// Recycled rows reuse their holder from the tag; new rows are inflated once and their two
		// views are looked up then.
		if (convertView != null) {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		} else {
			vh = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_conference_series_listview,null);
			vh.title = (TextView) view.findViewById(R.id.title);
			vh.data = (TextView) view.findViewById(R.id.data);
			view.setTag(vh);
		}
		// Both fields are overwritten on each bind, so a reused row never shows the previous
		// item's name or date.
		vh.title.setText(resultBean.ConferenceName);
		vh.data.setText(resultBean.ConferenceDate);
		return view;
	}

	class ViewHolder {
		TextView title;
		TextView data;
	}
}
