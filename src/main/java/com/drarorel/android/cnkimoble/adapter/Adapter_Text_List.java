package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;

import java.util.List;

/**
 * The items of a list or grid as one text each, in the given item layout and text view.
 */
public abstract class Adapter_Text_List<T> extends CommonBaseAdapter<T> {

	private final int layoutId;
	private final int textId;

	public Adapter_Text_List(Context context, List<T> list, int layoutId, int textId) {
		super(context, list);
		this.layoutId = layoutId;
		this.textId = textId;
	}

	protected abstract String textOf(T item);

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, layoutId, null);
		}
		TextView text = (TextView) convertView.findViewById(textId);
		text.setText(textOf(mDataList.get(position)));
		bindText(position, text);
		return convertView;
	}

	/** Further marks the text of the item at position; nothing here. */
	protected void bindText(int position, TextView text) {
	}
}
