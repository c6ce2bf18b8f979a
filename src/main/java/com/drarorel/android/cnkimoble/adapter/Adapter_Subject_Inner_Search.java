package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.SubjectDataBean;

import java.util.List;

/**
 * The subjects found inside the subject search: name and the path of subjects it lies under.
 */
public class Adapter_Subject_Inner_Search extends BaseAdapter {

	private Context context;
	private List<SubjectDataBean> list;

	public Adapter_Subject_Inner_Search(Context context, List<SubjectDataBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_two_line, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.item_two_line_title);
		TextView sub = (TextView) convertView.findViewById(R.id.item_two_line_sub);
		SubjectDataBean bean = list.get(position);
		title.setText(bean.getName());
		String subText = bean.getPathname();
		sub.setText(subText);
		sub.setVisibility(TextUtils.isEmpty(subText) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
