package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;

import java.util.List;

/**
 * The entries of a reference book index: entry title, and the book it comes from.
 */
public class Adapter_ReferBook_Pub_List extends BaseAdapter {

	private Context context;
	private List<ReferBook_Pub_DetailBean> list;

	public Adapter_ReferBook_Pub_List(Context context, List<ReferBook_Pub_DetailBean> list) {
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
		ReferBook_Pub_DetailBean bean = list.get(position);
		title.setText(bean.itemTitle);
		String subText = join(bean.title, bean.publisher);
		sub.setText(subText);
		sub.setVisibility(TextUtils.isEmpty(subText) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/** The non-empty parts, separated by "  ". */
	private static String join(String a, String b) {
		if (TextUtils.isEmpty(a)) {
			return b == null ? "" : b;
		}
		return TextUtils.isEmpty(b) ? a : a + "  " + b;
	}
}
