package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import java.util.List;

/**
 * The mail addresses to pick from before writing to an author, one per row.
 */
public class Adapter_SendEmail extends Adapter_Single_Text {

	public Adapter_SendEmail(Context context, List<String> list) {
		super(context, list);
	}
}
