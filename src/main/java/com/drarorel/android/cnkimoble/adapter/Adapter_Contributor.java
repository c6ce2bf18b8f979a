package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import java.util.List;

/**
 * The contributors of a foreign article, one per row.
 */
public class Adapter_Contributor extends Adapter_Single_Text {

	public Adapter_Contributor(Context context, List<String> list) {
		super(context, list);
	}
}
