package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;

import java.util.List;

/**
 * The entries of a reference book index: entry title, and the book it comes from.
 */
public class Adapter_ReferBook_Pub_List extends Adapter_Two_Line<ReferBook_Pub_DetailBean> {

	public Adapter_ReferBook_Pub_List(Context context, List<ReferBook_Pub_DetailBean> list) {
		super(context, list);
	}

	@Override
	protected String titleOf(ReferBook_Pub_DetailBean bean) {
		return bean.itemTitle;
	}

	@Override
	protected String subTextOf(ReferBook_Pub_DetailBean bean) {
		return join(bean.title, bean.publisher);
	}
}
