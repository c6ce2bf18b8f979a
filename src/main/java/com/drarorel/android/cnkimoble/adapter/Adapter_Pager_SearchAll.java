package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimoble.bean.PagerAttentionBean;

import java.util.List;

/**
 * Every newspaper or journal found by the follow search: title and sponsor.
 */
public class Adapter_Pager_SearchAll extends Adapter_Two_Line<PagerAttentionBean> {

	public Adapter_Pager_SearchAll(Context context, List<PagerAttentionBean> list) {
		super(context, list);
	}

	@Override
	protected String titleOf(PagerAttentionBean bean) {
		return bean.getTitle();
	}

	@Override
	protected String subTextOf(PagerAttentionBean bean) {
		return bean.getAuthor();
	}
}
