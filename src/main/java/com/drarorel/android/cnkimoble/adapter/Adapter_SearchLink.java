package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import java.util.List;

/**
 * The suggestions for the words typed in the search box, one per row.
 */
public class Adapter_SearchLink extends Adapter_Single_Text {

	public Adapter_SearchLink(Context context, List<String> list) {
		super(context, list);
	}
}
