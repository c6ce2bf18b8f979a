package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimoble.bean.SubjectDataBean;

import java.util.List;

/**
 * The subjects found by the follow search: name and the path of subjects it lies under, in the rows
 * of Adapter_Subject_Inner_Search.
 */
public class AddAttentionSearchSubjectAdapter extends Adapter_Subject_Inner_Search {

	public AddAttentionSearchSubjectAdapter(Context context, List<SubjectDataBean> list) {
		super(context, list);
	}
}
