package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import java.util.List;

/**
 * The suggestions (or the past searches) under the search box of the result screen, one per row.
 */
public class Adapter_Search_Relative extends Adapter_Single_Text {

	public Adapter_Search_Relative(Context context, List<String> list) {
		super(context, list);
	}
}
