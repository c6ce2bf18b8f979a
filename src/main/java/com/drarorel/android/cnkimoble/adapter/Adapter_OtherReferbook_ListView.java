/*
 * Fills rows of R.layout.adapter_referbook from OtherReferbookBean items, reusing recycled rows
 * through a ViewHolder kept in the view tag. Each of the three TextViews is shown only when its
 * bean field is non-empty and is set to GONE otherwise, so recycled rows never keep stale
 * visibility. The snapshot text has every # and $ and each <br> removed before HTML parsing. The
 * word number is prefixed with the R.string.number label and a colon, and the book title is shown
 * as plain text.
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
import com.drarorel.android.cnkimoble.bean.OtherReferbookBean;

import java.util.ArrayList;

public class Adapter_OtherReferbook_ListView extends BaseAdapter {
	private Context context;
	ArrayList<OtherReferbookBean> listBean;

	public Adapter_OtherReferbook_ListView(Context context, ArrayList<OtherReferbookBean> listBean) {
		this.listBean=listBean;
		this.context=context;
	}

	@Override
	public int getCount() {
		return listBean.size();
	}

	@Override
	public OtherReferbookBean getItem(int position) {
		return listBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		View v;
		// getItem reads straight from listBean, so the position must lie within 0..getCount()-1.
		OtherReferbookBean resultBean=getItem(position);
		if(convertView!=null){
			v=convertView;
			vh=(ViewHolder) v.getTag();
		}else{
			vh=new ViewHolder();
			v=View.inflate(context, R.layout.adapter_referbook, null);
			
			vh.title=(TextView) v.findViewById(R.id.title);
			vh.count=(TextView) v.findViewById(R.id.count);
			vh.source=(TextView) v.findViewById(R.id.source);
			
			v.setTag(vh);
		}
		if (!TextUtils.isEmpty(resultBean.FullTextSnapshot)) {
			vh.title.setVisibility(View.VISIBLE);
			// Removing <br> before Html.fromHtml keeps the snapshot on one line; e.g. "a#b$<br>c"
			// becomes "abc".
			vh.title.setText(Html.fromHtml(resultBean.FullTextSnapshot.replace("#", "").replace("$", "").replace("<br>", "")));
		}else {
			vh.title.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(resultBean.ItemWordNumber)) {
			vh.count.setVisibility(View.VISIBLE);
			vh.count.setText(context.getString(R.string.number)+": "+resultBean.ItemWordNumber);
		}else{
			vh.count.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(resultBean.BookTitle)) {
			vh.source.setVisibility(View.VISIBLE);
			vh.source.setText(resultBean.BookTitle);
		}else{
			vh.source.setVisibility(View.GONE);
		}
		return v;
	}

	class ViewHolder{
		TextView title,count,source;
	}
}
