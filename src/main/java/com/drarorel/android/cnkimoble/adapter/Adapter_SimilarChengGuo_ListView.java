/*
 * Feeds ChengGuo_DetailBean items into ListView rows showing title, creator, source and date.
 * getView reuses a recycled row through the ViewHolder kept in its tag, or inflates
 * adapter_chengguo_similar and caches its four TextViews once.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ChengGuo_DetailBean;

import java.util.ArrayList;

public class Adapter_SimilarChengGuo_ListView extends BaseAdapter {
	/**
	 * Held by reference, not copied; getCount and getItem read it directly, so changes to it must
	 * be followed by notifyDataSetChanged.
	 */
	ArrayList<ChengGuo_DetailBean> listBean2;
	private Context context;

	public Adapter_SimilarChengGuo_ListView(Context context,
			ArrayList<ChengGuo_DetailBean> listBean2) {
		this.listBean2 = listBean2;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listBean2.size();
	}

	@Override
	public ChengGuo_DetailBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		ChengGuo_DetailBean resultBean = getItem(position);
		// A recycled row came from this method, so its tag already holds a filled ViewHolder.
		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {

			vh = new ViewHolder();

			convertView = View.inflate(context,
					R.layout.adapter_chengguo_similar, null);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.creator = (TextView) convertView.findViewById(R.id.creator);
			vh.source = (TextView) convertView.findViewById(R.id.source);
			vh.issue = (TextView) convertView.findViewById(R.id.issue);
			convertView.setTag(vh);
		}
		// A null bean leaves the recycled row showing the previous item's text.
		if (resultBean != null) {
			// The title is always shown and must be non-null, since it is trimmed directly.
			vh.title.setText(resultBean.getTitle().trim());
			// Optional fields show only when non-empty; GONE hides them without leaving space, and
			// the VISIBLE branch undoes a hide left over from a recycled row.
			if (!TextUtils.isEmpty(resultBean.getCreator())) {
				vh.creator.setVisibility(View.VISIBLE);
				vh.creator.setText(resultBean.getCreator().trim());
			} else {
				vh.creator.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(resultBean.getSource())) {
				vh.source.setVisibility(View.VISIBLE);
				vh.source.setText(resultBean.getSource().trim());
			} else {
				vh.source.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(resultBean.getDate())) {
				vh.issue.setVisibility(View.VISIBLE);
				vh.issue.setText(resultBean.getDate().trim());
			} else {
				vh.issue.setVisibility(View.GONE);
			}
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
