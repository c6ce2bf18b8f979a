package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

/**
 * The issues of the chosen year, one per grid cell; the issue shown now is marked (clearSelection).
 */
public class Adapter_Journal_Grid extends BaseAdapter {

	private Context context;
	private List<String> list;
	private int selectedIndex = -1;

	public Adapter_Journal_Grid(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	/** Marks the cell at position as the chosen one (-1 marks none). */
	public void clearSelection(int position) {
		selectedIndex = position;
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
		text.setText(list.get(position));
		boolean selected = position == selectedIndex;
		text.setSelected(selected);
		text.setTextColor(selected ? Color.WHITE : Color.rgb(102, 102, 102));
		text.setBackgroundColor(selected ? Color.rgb(42, 131, 211) : Color.rgb(242, 242, 242));
		return convertView;
	}
}
