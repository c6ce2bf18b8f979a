/*
 * Renders BoShi_DetailBean items using the same adapter_boshi_listview row layout as the BaoZhi
 * adapter, binding title, creator and date through the bean's getters. Each row's ViewHolder lives
 * in the view's tag, so recycled rows skip inflation.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.BoShi_DetailBean;

import java.util.ArrayList;

public class Adapter_Boshi_Jigou_ListView extends BaseAdapter{

	ArrayList<BoShi_DetailBean> listBean2;
	private Context context;
	
	public Adapter_Boshi_Jigou_ListView(Context context,ArrayList<BoShi_DetailBean> listBean22) {
		super();
		this.listBean2 = listBean22;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listBean2.size();
	}

	@Override
	public BoShi_DetailBean getItem(int position) {
		// Indexes the caller's list directly; position must be between 0 and size minus 1.
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		BoShi_DetailBean resultBean = getItem(position);
		View view;
		// On the reuse path, a non-null convertView was built by this adapter below, so its tag is
		// a ViewHolder.
		if (convertView != null) {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		} else {
			vh = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_boshi_listview,null);
			vh.title = (TextView) view.findViewById(R.id.title);
			vh.creator = (TextView) view.findViewById(R.id.creator);
			vh.source = (TextView) view.findViewById(R.id.source);
			vh.issue = (TextView) view.findViewById(R.id.issue);
			view.setTag(vh);
		}
		
		vh.title.setText(resultBean.getTitle());
		vh.creator.setText(resultBean.getCreator());
		// The date is shown in the view named source.
		vh.source.setText(resultBean.getDate());
		return view;
	}

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;
	}
}
