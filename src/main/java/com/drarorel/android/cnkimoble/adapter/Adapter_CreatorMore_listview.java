/*
 * Binds PagerDirector_lBean items to adapter_creator_listview rows: title, source, a download
 * count and a citation count, with the two counts prefixed by the xiazai and beiyin string
 * resources. Row views are recycled through a ViewHolder in the view's tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;

import java.util.ArrayList;

public class Adapter_CreatorMore_listview extends BaseAdapter {
	
	ArrayList<PagerDirector_lBean> listBean2;
	private Context context;
	
	public Adapter_CreatorMore_listview(Context context,ArrayList<PagerDirector_lBean> listBean22) {
		super();
		this.listBean2 = listBean22;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listBean2.size();
	}

	@Override
	public PagerDirector_lBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		PagerDirector_lBean resultBean = getItem(position);
		View view;
		if (convertView != null) {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		} else {
			vh = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_creator_listview,null);
			vh.title = (TextView) view.findViewById(R.id.title);
			vh.creator = (TextView) view.findViewById(R.id.creator);
			vh.source = (TextView) view.findViewById(R.id.source);
			vh.issue = (TextView) view.findViewById(R.id.issue);
			view.setTag(vh);
		}
		
		vh.title.setText(resultBean.getTitle());
		// The view named creator shows the item's source, and the one named source shows the
		// download count.
		vh.creator.setText(resultBean.getSource());
		vh.source.setText(context.getString(R.string.xiazai)+resultBean.getDownloadedTimes());
		// An empty citation count is shown as 0, so the row reads beiyin followed by 0 instead of
		// the bare label; a non-empty value such as 12 gives beiyin followed by 12.
		if (!resultBean.getCitedTimes().isEmpty()) {
			vh.issue.setText(context.getString(R.string.beiyin)+resultBean.getCitedTimes());
		}else {
			vh.issue.setText(context.getString(R.string.beiyin)+"0");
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
