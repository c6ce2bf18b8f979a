package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimoble.bean.FilterBean;

import java.util.List;

/**
 * The entries of a filter in the side drawer of a followed item's results: name and number of
 * results, in the rows of Adapter_Right_Layout.
 */
public class Adapter_Attention_Right extends Adapter_Right_Layout {

	public Adapter_Attention_Right(Context context, List<FilterBean> list) {
		super(context, list);
	}
}
