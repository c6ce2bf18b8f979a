package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import java.util.List;

/**
 * The issues of the chosen year, one per grid cell; the issue shown now is marked (setSelection).
 */
public class Adapter_Journal_Grid extends Adapter_Marked_Grid {

	public Adapter_Journal_Grid(Context context, List<String> list) {
		super(context, list);
	}

	/** Marks the cell at position as the chosen one (-1 marks none). */
	public void setSelection(int position) {
		selectedIndex = position;
	}
}
