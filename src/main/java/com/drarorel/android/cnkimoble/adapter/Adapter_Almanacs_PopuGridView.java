package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.AlmanacsBean;

import java.util.List;

/**
 * The years of an almanac to pick from in the year popup, one per grid cell.
 */
public class Adapter_Almanacs_PopuGridView extends Adapter_Text_List<AlmanacsBean> {

	public Adapter_Almanacs_PopuGridView(Context context, List<AlmanacsBean> list) {
		super(context, list, R.layout.item_grid_text, R.id.item_grid_text);
	}

	@Override
	protected String textOf(AlmanacsBean item) {
		return item.Year;
	}
}
