package com.drarorel.android.cnkimobile.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;

import java.util.List;

/**
 * The second list of the personal information screen (work place, research field and area): each
 * row shows the item name and its value, in the read-only row of PersonInfoAdapter.
 */
public class ListViewAdapter2 extends CommonBaseAdapter<ListViewCell1> {

	private LayoutInflater mInflater;

	public ListViewAdapter2(Context context, List<ListViewCell1> data) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.person_info_text, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.person_security_text1);
		TextView content = (TextView) convertView.findViewById(R.id.person_security_version);
		ListViewCell1 cell = mDataList.get(position);
		name.setText(cell.mName);
		content.setText(cell.mContent == null ? "" : cell.mContent.trim());
		return convertView;
	}
}
