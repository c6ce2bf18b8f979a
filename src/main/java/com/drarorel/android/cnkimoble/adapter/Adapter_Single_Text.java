/*
 * Shows each string unchanged in the item_single_text view of an item_single_text row, with no
 * marking; subclasses such as Adapter_SearchLink only pass their list through.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

/**
 * Texts shown one per row, in item_single_text.
 */
public class Adapter_Single_Text extends Adapter_Text_List<String> {

	public Adapter_Single_Text(Context context, List<String> list) {
		super(context, list, R.layout.item_single_text, R.id.item_single_text);
	}

	@Override
	protected String textOf(String item) {
		return item;
	}
}
