package com.drarorel.android.cnkimobile.person.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

/**
 * The choices of the portrait dialog (camera, gallery, cancel), one centred row each.
 */
public class SelectImageAdapter extends BaseAdapter {

	private List<String> mData;
	private Context mContext;

	public SelectImageAdapter(List<String> data, Context context) {
		mData = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_single_text, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.item_single_text);
		text.setGravity(Gravity.CENTER);
		text.setText(mData.get(position));
		return convertView;
	}
}
