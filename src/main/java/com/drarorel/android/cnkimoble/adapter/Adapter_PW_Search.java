package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import java.util.List;

/**
 * The databases to switch to, one per grid cell; the one searched now is marked.
 */
public class Adapter_PW_Search extends Adapter_Marked_Grid {

	public Adapter_PW_Search(Context context, List<String> list, int selectedIndex) {
		super(context, list);
		this.selectedIndex = selectedIndex;
	}
}
