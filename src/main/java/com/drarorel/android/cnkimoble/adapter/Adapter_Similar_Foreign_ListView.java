/*
 * Feeds ForeignLiteratureBean items into ListView rows inflated from adapter_journal_listview3,
 * filling title, creator and source from the bean's public Title, Creator and Source fields. A
 * recycled row keeps its ViewHolder in its tag, so the view lookups happen once per inflated row.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ForeignLiteratureBean;

import java.util.ArrayList;

/*
 * 类说明	外文期刊 相似文献
 */

public class Adapter_Similar_Foreign_ListView extends BaseAdapter {
	ArrayList<ForeignLiteratureBean> listBean2;
	private Context context;

	public Adapter_Similar_Foreign_ListView(Context context, ArrayList<ForeignLiteratureBean> listBean2) {
		this.listBean2 = listBean2;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listBean2.size();
	}

	@Override
	public ForeignLiteratureBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		ForeignLiteratureBean resultBean = getItem(position);
		if (convertView != null) {
			// A recycled row's tag holds the ViewHolder stored when it was inflated.
			vh = (ViewHolder) convertView.getTag();
		} else {

			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_journal_listview3, null);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.creator = (TextView) convertView.findViewById(R.id.creator);
			vh.source = (TextView) convertView.findViewById(R.id.source);
			vh.issue = (TextView) convertView.findViewById(R.id.issue);
			convertView.setTag(vh);
		}
		// The bean's fields are read without a null check, so every list entry must be non-null.
		vh.title.setText(resultBean.Title);
		vh.creator.setText(resultBean.Creator);
		vh.source.setText(resultBean.Source);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;
	}

}
