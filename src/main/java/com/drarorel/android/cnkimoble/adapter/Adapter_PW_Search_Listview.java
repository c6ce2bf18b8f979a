package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import java.util.List;

/**
 * The search fields of the current database in the field popup, one per row.
 */
public class Adapter_PW_Search_Listview extends Adapter_Single_Text {

	public Adapter_PW_Search_Listview(Context context, List<String> list) {
		super(context, list);
	}
}
