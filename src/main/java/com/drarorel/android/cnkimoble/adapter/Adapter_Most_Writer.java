package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimoble.bean.SameWriterBean;

import java.util.List;

/**
 * The authors related to the author shown: name, and institution with field of research (the rows
 * of Adapter_Same_Writer).
 */
public class Adapter_Most_Writer extends Adapter_Same_Writer {

	public Adapter_Most_Writer(Context context, List<SameWriterBean> list) {
		super(context, list);
	}
}
