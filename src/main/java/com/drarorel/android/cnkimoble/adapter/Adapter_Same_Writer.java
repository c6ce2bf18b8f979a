package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimoble.bean.SameWriterBean;

import java.util.List;

/**
 * All authors related to an author: name, and institution with field of research.
 */
public class Adapter_Same_Writer extends Adapter_Two_Line<SameWriterBean> {

	public Adapter_Same_Writer(Context context, List<SameWriterBean> list) {
		super(context, list);
	}

	@Override
	protected String titleOf(SameWriterBean bean) {
		return bean.getName();
	}

	@Override
	protected String subTextOf(SameWriterBean bean) {
		return join(bean.getInvestigation(), bean.getInvestigationDirection());
	}
}
