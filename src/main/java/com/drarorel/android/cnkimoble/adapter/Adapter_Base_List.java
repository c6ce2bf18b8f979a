package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The part the list adapters share: the items of a list, one row each.
 */
public abstract class Adapter_Base_List<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;

	public Adapter_Base_List(Context context, List<T> list) {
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
}
