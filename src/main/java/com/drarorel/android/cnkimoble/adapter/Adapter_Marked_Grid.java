/*
 * Shows each string unchanged in an item_grid_text cell, then recolors the cell at selectedIndex
 * white on blue and every other cell grey on light grey; subclasses set selectedIndex before the
 * cells are drawn.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

/**
 * Texts to pick from, one per grid cell; the cell at selectedIndex is marked (-1 marks none).
 */
public abstract class Adapter_Marked_Grid extends Adapter_Text_List<String> {

	protected int selectedIndex = -1;

	public Adapter_Marked_Grid(Context context, List<String> list) {
		super(context, list, R.layout.item_grid_text, R.id.item_grid_text);
	}

	@Override
	protected String textOf(String item) {
		return item;
	}

	@Override
	protected void bindText(int position, TextView text) {
		// Both branches set the text colour and the background because cells are recycled, so a
		// reused cell that was marked must be set back to grey.
		boolean selected = position == selectedIndex;
		text.setSelected(selected);
		text.setTextColor(selected ? Color.WHITE : Color.rgb(102, 102, 102));
		text.setBackgroundColor(selected ? Color.rgb(42, 131, 211) : Color.rgb(242, 242, 242));
	}
}
