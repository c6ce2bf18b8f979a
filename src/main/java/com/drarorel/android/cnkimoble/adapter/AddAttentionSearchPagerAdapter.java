package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimoble.bean.PagerAttentionBean;

import java.util.List;

/**
 * The newspapers and journals found by the follow search (the first few): title and sponsor, in the
 * rows of Adapter_Pager_SearchAll.
 */
public class AddAttentionSearchPagerAdapter extends Adapter_Pager_SearchAll {

	public AddAttentionSearchPagerAdapter(Context context, List<PagerAttentionBean> list) {
		super(context, list);
	}
}
