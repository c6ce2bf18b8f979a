/*
 * Lists BoShuoListBean items in adapter_boshuo_listview rows, showing Title, Creator and Date read
 * directly from the bean's public fields. Rows are recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.BoShuoListBean;

import java.util.ArrayList;

public class Adapter_BoShuo_ListView extends BaseAdapter {
	ArrayList<BoShuoListBean> listBean2;
	private Context context;
	
	public Adapter_BoShuo_ListView(Context context,ArrayList<BoShuoListBean> listBean22) {
		super();
		// Stores the caller's list itself; additions or removals there show after
		// notifyDataSetChanged, and getCount follows its size.
		this.listBean2 = listBean22;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listBean2.size();
	}

	@Override
	public BoShuoListBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// The bean is fetched by position first; an out-of-range position throws before any view
		// is touched.
		BoShuoListBean resultBean = getItem(position);
		View view;
		if (convertView != null) {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		} else {
			vh = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_boshuo_listview,null);
			vh.title = (TextView) view.findViewById(R.id.title);
			vh.creator = (TextView) view.findViewById(R.id.creator);
			vh.source = (TextView) view.findViewById(R.id.source);
			vh.issue = (TextView) view.findViewById(R.id.issue);
			view.setTag(vh);
		}
		// Each field is set to its value when non-empty. Otherwise the view is cleared, so a
		// recycled row does not show the previous item's text.
		if (!TextUtils.isEmpty(resultBean.Title)) {
			vh.title.setText(resultBean.Title);
		} else {
			vh.title.setText("");
		}
		if (!TextUtils.isEmpty(resultBean.Creator)) {
			vh.creator.setText(resultBean.Creator);
		} else {
			vh.creator.setText("");
		}
		// The Date field goes into the view named source; TextUtils.isEmpty treats both null and
		// "" as empty, so either one clears it.
		if (!TextUtils.isEmpty(resultBean.Date)) {
			vh.source.setText(resultBean.Date);
		} else {
			vh.source.setText("");
		}
		
		return view;
	}

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;
	}
}
