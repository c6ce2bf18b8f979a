package com.drarorel.android.cnkimobile.person.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.drarorel.android.cnkimoble.adapter.Adapter_Single_Text;

import java.util.List;

/**
 * The choices of the portrait dialog (camera, gallery, cancel), one centred row each.
 */
public class SelectImageAdapter extends Adapter_Single_Text {

	public SelectImageAdapter(List<String> data, Context context) {
		super(context, data);
	}

	@Override
	protected void bindText(int position, TextView text) {
		text.setGravity(Gravity.CENTER);
	}
}
