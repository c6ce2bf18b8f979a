package com.drarorel.android.cnkimobile.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

/**
 * The second list of the personal information screen (work place, research field and area): each
 * row shows the item name and its value, in the read-only row of PersonInfoAdapter.
 */
public class ListViewAdapter2 extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ListViewCell1> mData;

	public ListViewAdapter2(Context context, List<ListViewCell1> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData != null ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.person_info_text, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.person_security_text1);
		TextView content = (TextView) convertView.findViewById(R.id.person_security_version);
		ListViewCell1 cell = mData.get(position);
		name.setText(cell.mName);
		content.setText(cell.mContent == null ? "" : cell.mContent.trim());
		return convertView;
	}
}
