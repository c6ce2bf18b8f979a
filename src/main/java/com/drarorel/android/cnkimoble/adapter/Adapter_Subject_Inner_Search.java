package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimoble.bean.SubjectDataBean;

import java.util.List;

/**
 * The subjects found inside the subject search: name and the path of subjects it lies under.
 */
public class Adapter_Subject_Inner_Search extends Adapter_Two_Line<SubjectDataBean> {

	public Adapter_Subject_Inner_Search(Context context, List<SubjectDataBean> list) {
		super(context, list);
	}

	@Override
	protected String titleOf(SubjectDataBean bean) {
		return bean.getName();
	}

	@Override
	protected String subTextOf(SubjectDataBean bean) {
		return bean.getPathname();
	}
}
