/*
 * Binds PatentBean items to rows of R.layout.adapter_patent_detail, reusing recycled rows through
 * a ViewHolder in the convertView tag. Before HTML parsing, each ### in the creator text becomes
 * the START font tag and each $$$ becomes END, so the marked runs render red. The source is parsed
 * as HTML unchanged, and the title is shown as plain text.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.PatentBean;

import java.util.ArrayList;

public class Adapter_Patent_Detail extends BaseAdapter {

	private Context context;
	private ArrayList<PatentBean> list;
	/**
	 * START and END wrap marked creator text; e.g. "###Li$$$ Wang" becomes "<font
	 * color="#ff0000">Li</font> Wang", which shows "Li" in red.
	 */
	private final String START="<font color=\"#ff0000\">";
	private final String END="</font>";

	public Adapter_Patent_Detail(Context context, ArrayList<PatentBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// convertView is reassigned to the new row here, so the same variable is returned whether
		// the row was recycled or inflated.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_patent_detail,
					null);
			vh.tittle = (TextView) convertView.findViewById(R.id.title);
			vh.creator = (TextView) convertView.findViewById(R.id.creator);
			vh.source = (TextView) convertView.findViewById(R.id.source);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		PatentBean resultBean = list.get(position);
		if (resultBean != null) {
			String tittle = resultBean.tittle;
			// An empty field clears the TextView text.
			if (!TextUtils.isEmpty(tittle)) {
				vh.tittle.setText(tittle);
			} else {
				vh.tittle.setText("");
			}
			String creator = resultBean.creator;
			if (!TextUtils.isEmpty(creator)) {
				creator=creator.replace("###", START).replace("$$$", END);
				vh.creator.setText(Html.fromHtml(creator));
			} else {
				vh.creator.setText("");
			}
			String source = resultBean.source;
			if (!TextUtils.isEmpty(source)) {
				// Html.fromHtml also turns any entities or tags in the source into styled text,
				// not raw markup.
				vh.source.setText(Html.fromHtml(source));
			} else {
				vh.source.setText("");
			}

		}

		return convertView;
	}

	class ViewHolder {
		TextView tittle, creator, source;
	}
}
