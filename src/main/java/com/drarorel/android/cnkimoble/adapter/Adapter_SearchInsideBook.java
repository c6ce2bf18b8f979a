/*
 * Displays in-book search hits (ReferBook_Pub_DetailBean) in a ListView. Each row shows the
 * matched item title with its highlighted part in red, plus annotations, word count and the book
 * title. getView inflates adapter_searchinsidebook and tags it with a ViewHolder the first time.
 * It reuses that holder for recycled rows and reads each bean directly from the list.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;

import java.util.ArrayList;

public class Adapter_SearchInsideBook extends BaseAdapter {
	private Context context;
	private ArrayList<ReferBook_Pub_DetailBean> list;
	/**
	 * START and END replace the ### and $$$ markers in a title. Html.fromHtml then renders the
	 * text between the markers in red.
	 */
	private final String START = "<font color=\"#ff0000\">";
	private final String END = "</font>";

	public Adapter_SearchInsideBook(Context context,
			ArrayList<ReferBook_Pub_DetailBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// One row for every element of the list.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position, so getView reads beans from the list directly.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		View view;
		if (convertView == null) {
			vh = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_searchinsidebook,
					null);
			vh.title = (TextView) view.findViewById(R.id.tv_tittle);
			vh.content = (TextView) view.findViewById(R.id.tv_content);
			vh.zishu = (TextView) view.findViewById(R.id.tv_zishu);
			vh.source = (TextView) view.findViewById(R.id.tv_source);
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		}
		// A null bean leaves the row's texts untouched.
		ReferBook_Pub_DetailBean bean = list.get(position);
		if (bean != null) {
			// A title such as "a###key$$$b" becomes a<font color="#ff0000">key</font>b, which
			// displays with "key" in red.
			String tittle = bean.itemTitle.replace("###", START).replace("$$$",
					END);
			vh.title.setText(Html.fromHtml(tittle));
			vh.content.setText(bean.annotations);
			vh.zishu.setText(bean.itemWordNumber);
			vh.source.setText(bean.title);
		}
		return view;
	}

	class ViewHolder {
		TextView title;
		TextView content;
		TextView zishu;
		TextView source;
	}
}
