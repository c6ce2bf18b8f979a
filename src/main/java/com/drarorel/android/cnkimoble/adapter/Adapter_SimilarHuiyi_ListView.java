/*
 * Feeds HuiYi_DetailBean items into ListView rows of title, creator, source and date. getView
 * reuses a recycled row's ViewHolder from its tag or inflates adapter_huiyi_similar and caches its
 * TextViews, then writes all four fields unconditionally.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.HuiYi_DetailBean;

import java.util.ArrayList;

public class Adapter_SimilarHuiyi_ListView extends BaseAdapter {
	ArrayList<HuiYi_DetailBean> listBean2;
	private Context context;

	public Adapter_SimilarHuiyi_ListView(Context context,
			ArrayList<HuiYi_DetailBean> listBean2) {
		this.listBean2 = listBean2;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listBean2.size();
	}

	@Override
	public HuiYi_DetailBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		HuiYi_DetailBean resultBean = getItem(position);
		// Rows handed back for reuse were built by this method, so their tag holds the ViewHolder.
		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {

			vh = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_huiyi_similar, null);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.creator = (TextView) convertView.findViewById(R.id.creator);
			vh.source = (TextView) convertView.findViewById(R.id.source);
			vh.issue = (TextView) convertView.findViewById(R.id.issue);
			convertView.setTag(vh);
		}
		// All four views are overwritten on every call, so nothing from a recycled row's earlier
		// item stays on screen; the bean at this position must be non-null.
		vh.title.setText(resultBean.getTitle());
		vh.creator.setText(resultBean.getCreator());
		vh.source.setText(resultBean.getSource());
		vh.issue.setText(resultBean.getDate());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;
	}

}
