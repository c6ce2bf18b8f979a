/*
 * Fills a ListView with AlmanacsListBean rows, showing each item's Title, Creator and Date. The
 * adapter reads straight from the caller's list, so its size and order are whatever the list holds
 * when getView runs.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.AlmanacsListBean;

import java.util.ArrayList;

public class Adapter_AlmanacsLiebiao_ListView extends BaseAdapter {
	ArrayList<AlmanacsListBean> listBean2;
	private Context context;
	
	public Adapter_AlmanacsLiebiao_ListView(Context context,ArrayList<AlmanacsListBean> listBean22) {
		super();
		// Keeps the caller's list reference, not a copy, so changes to it reach the ListView after
		// notifyDataSetChanged.
		this.listBean2 = listBean22;
		this.context = context;
		Log.e("Tag", "Adapter_AlmanacsLiebiao_ListView"+listBean22);
	}

	@Override
	public int getCount() {
		return listBean2.size();
	}

	@Override
	public AlmanacsListBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		AlmanacsListBean resultBean = getItem(position);
		View view;
		// A recycled row already carries its ViewHolder in its tag, so inflation and findViewById
		// run only for new rows.
		if (convertView != null) {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		} else {
			vh = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_almanacs_listview,
					null);
			vh.title = (TextView) view.findViewById(R.id.title);
			vh.creator = (TextView) view.findViewById(R.id.creator);
			vh.source = (TextView) view.findViewById(R.id.source);
			vh.issue = (TextView) view.findViewById(R.id.issue);
			view.setTag(vh);
		}

		vh.title.setText(resultBean.Title);
		vh.creator.setText(resultBean.Creator);
		// The view named source holds the item's Date.
		vh.source.setText(resultBean.Date);
		return view;
	}

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;
	}
}
