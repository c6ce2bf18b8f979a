/*
 * Displays yearbook detail beans (NianJian_DetailBean) in a ListView, limited to the first four
 * beans of the given list. getView uses the ViewHolder pattern: it inflates
 * adapter_nianjian_similar and tags it with its TextViews once. It then rebinds title, creator,
 * source and date on every call, including for recycled rows.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.NianJian_DetailBean;

import java.util.ArrayList;

public class Adapter_ReferNianJian_ListView extends BaseAdapter {

	private Context context;
	ArrayList<NianJian_DetailBean> listBean2;

	public Adapter_ReferNianJian_ListView(Context context,
			ArrayList<NianJian_DetailBean> listBean2) {
		this.listBean2 = listBean2;
		this.context = context;
	}

	/**
	 * 获取列表数量
	 */
	@Override
	public int getCount() {

		// Caps the row count at four. A list of 10 beans gives 4 rows, a list of 2 gives 2, and an
		// empty list gives none. As a result, getView and getItem only receive positions 0 to 3.
		return listBean2.size() < 4 ? listBean2.size() : 4;
	}

	/**
	 * 获取指定索引列表项所对应的对象
	 */
	@Override
	public NianJian_DetailBean getItem(int position) {
		return listBean2.get(position);
	}

	/**
	 * 获取指定索引列表项所对应对象的ID
	 */
	@Override
	public long getItemId(int arg0) {
		// All rows report id 0.
		return 0;
	}

	/**
	 * 用来装载ListView中的每个列表项
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		View view;
		NianJian_DetailBean resultBean = getItem(position);
		if (convertView != null) {
			view = convertView;
			// A recycled row already carries its holder from the inflate branch.
			vh = (ViewHolder) view.getTag();
		} else {
			vh = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_nianjian_similar, null);

			vh.title = (TextView) view
					.findViewById(com.huawei.pushtest.R.id.title);
			vh.creator = (TextView) view.findViewById(R.id.creator);
			vh.source = (TextView) view.findViewById(R.id.source);
			vh.issue = (TextView) view.findViewById(R.id.issue);
			view.setTag(vh);
		}
		// The date getter fills the view named issue.
		vh.title.setText(resultBean.getTitle());
		vh.creator.setText(resultBean.getCreator());
		vh.source.setText(resultBean.getSource());
		vh.issue.setText(resultBean.getDate());
		return view;
	}

	/**
	 * The row's cached text views.
	 */
	class ViewHolder {
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;
	}

}
