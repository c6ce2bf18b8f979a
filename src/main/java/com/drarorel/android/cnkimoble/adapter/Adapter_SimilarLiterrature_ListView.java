/*
 * Feeds LiteratureSimilarBean items into ListView rows, reading the bean's public Title, Creator,
 * Source and Date fields. getView reuses the ViewHolder kept in a recycled row's tag or inflates
 * adapter_literrature_similar, then shows each field only when it is non-empty.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;

import java.util.ArrayList;

/*
 * 类说明  文献库相似文献
 */

public class Adapter_SimilarLiterrature_ListView extends BaseAdapter {
	/**
	 * Held by reference; getCount and getItem read it live.
	 */
	ArrayList<LiteratureSimilarBean> listBean;
	private Context context;

	public Adapter_SimilarLiterrature_ListView(Context context,
			ArrayList<LiteratureSimilarBean> listBean) {
		this.listBean = listBean;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listBean.size();
	}

	@Override
	public LiteratureSimilarBean getItem(int position) {
		return listBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// The bean at this position must be non-null, as its fields are read without a check.
		LiteratureSimilarBean resultBean = getItem(position);
		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {

			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_literrature_similar, null);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.creator = (TextView) convertView.findViewById(R.id.creator);
			vh.source = (TextView) convertView.findViewById(R.id.source);
			vh.issue = (TextView) convertView.findViewById(R.id.issue);
			convertView.setTag(vh);
		}
		// Every field, title included, is optional: TextUtils.isEmpty treats null and "" alike and
		// hides the view with GONE, freeing its space. Both branches are needed because rows are
		// recycled; e.g. a row that hid creator for an item with Creator "" must be made VISIBLE
		// again when reused for an item that has one.
		if (!TextUtils.isEmpty(resultBean.Title)) {
			vh.title.setVisibility(View.VISIBLE);
			vh.title.setText(resultBean.Title);
		}else {
			vh.title.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(resultBean.Creator)) {
			vh.creator.setVisibility(View.VISIBLE);
			vh.creator.setText(resultBean.Creator);
		}else {
			vh.creator.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(resultBean.Source)) {
			vh.source.setVisibility(View.VISIBLE);
			vh.source.setText(resultBean.Source);
		}else {
			vh.source.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(resultBean.Date)) {
			vh.issue.setVisibility(View.VISIBLE);
			vh.issue.setText(resultBean.Date);
		}else {
			vh.issue.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;
	}

}
