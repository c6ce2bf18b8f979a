/*
 * Displays ConferenceListBean items as rows of the adapter_newspaper_listview layout, with each
 * item's Title, Creator and Date. Rows are recycled through a ViewHolder stored as the view's tag,
 * and the list is read through the caller's reference.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ConferenceListBean;

import java.util.ArrayList;

public class Adapter_ConferenceLiebiao_ListView extends BaseAdapter {
	
	ArrayList<ConferenceListBean> listBean2;
	private Context context;
	
	public Adapter_ConferenceLiebiao_ListView(Context context,ArrayList<ConferenceListBean> listBean22) {
		super();
		this.listBean2 = listBean22;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listBean2.size();
	}

	@Override
	public ConferenceListBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Reads the item first; getItem indexes the list directly, so position must be within its
		// bounds.
		ConferenceListBean resultBean = getItem(position);
		View view;
		// When convertView is present, its tag holds the holder made on first inflation, so only
		// the text is rebound.
		if (convertView != null) {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		} else {
			vh = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_newspaper_listview,null);
			vh.title = (TextView) view.findViewById(R.id.title);
			vh.creator = (TextView) view.findViewById(R.id.creator);
			vh.source = (TextView) view.findViewById(R.id.source);
			vh.issue = (TextView) view.findViewById(R.id.issue);
			view.setTag(vh);
		}
		vh.title.setText(resultBean.Title);
		vh.creator.setText(resultBean.Creator);
		// The Date field is placed in the view named source.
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
