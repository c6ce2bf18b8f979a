package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import java.util.List;

/**
 * The search fields of the publication search in its popup, one per row.
 */
public class PWBookListAdapter extends Adapter_Single_Text {

	public PWBookListAdapter(Context context, List<String> list) {
		super(context, list);
	}
}
