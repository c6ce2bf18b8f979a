package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import java.util.List;

/**
 * The past searches or the hot search words, one per row.
 */
public class Adapter_Search_LV extends Adapter_Single_Text {

	public Adapter_Search_LV(Context context, List<String> list) {
		super(context, list);
	}
}
