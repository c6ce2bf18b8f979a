package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

/**
 * The years to pick from in the year popup, one per grid cell.
 */
public class Adapter_Journal_PopuGridView extends Adapter_Text_List<String> {

	public Adapter_Journal_PopuGridView(Context context, List<String> list) {
		super(context, list, R.layout.item_grid_text, R.id.item_grid_text);
	}

	@Override
	protected String textOf(String item) {
		return item;
	}
}
