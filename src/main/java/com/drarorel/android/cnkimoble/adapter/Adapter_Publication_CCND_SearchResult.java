/*
 * Feeds a list view with newspaper search hits, one row per Journal_CCNDBean in the constructor's
 * list. Each getView call inflates or recycles a row, writes the province line, colours the first
 * occurrence of the search term in the newspaper name red, and hands ImageLoad a cover URI of
 * ServerAddr.IMAGE_URL_BAOZHI, the newspaper title and ".jpg". The list is held by reference, so
 * the row count follows the caller's list.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.Journal_CCNDBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.server.ServerAddr;

import java.util.ArrayList;

public class Adapter_Publication_CCND_SearchResult extends BaseAdapter {

	private Context context;
	private ArrayList<Journal_CCNDBean> list;
	/**
	 * Term to highlight. It must not be null, since getView calls isEmpty on it, and an empty
	 * string turns highlighting off.
	 */
	private String text_type;

	public Adapter_Publication_CCND_SearchResult(Context context,
			ArrayList<Journal_CCNDBean> list, String text_type) {
		this.context = context;
		this.list = list;
		this.text_type=text_type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so code that needs a row's bean must index the list it
		// passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Journal_CCNDBean resultBean = list.get(position);
		ViewHolder vh;

		// A recycled row carries its ViewHolder as its tag, so the findViewById lookups run only
		// when a row is first inflated.
		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			vh = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_publication_newspaperlist, null);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.zhuban = (TextView) convertView.findViewById(R.id.zhuban);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(vh);
		}

		vh.zhuban.setText("地区："+resultBean.getProvince());
		
		if (!(text_type.isEmpty())) {
			String target = text_type;// 需要高亮显示的字符串
			ForegroundColorSpan span = new ForegroundColorSpan(context // 设置关键字字体的颜色
					.getResources().getColor(R.color.red));
			SpannableStringBuilder ssb = new SpannableStringBuilder(
					resultBean.getNewspaperName());// 存放内容的sb

			// Only the first match is coloured. For the name "ABCAB" and the term "AB", index is
			// 0, the span covers 0 to 2 and the second "AB" stays plain.
			int index = resultBean.getNewspaperName().indexOf(target);
			if (index != -1) {
				ssb.setSpan(span, index, index + target.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				vh.title.setText(ssb);
			} else {
				vh.title.setText(resultBean.getNewspaperName());
			}
		} else {
			vh.title.setText(resultBean.getNewspaperName());
		}

		String uri = ServerAddr.IMAGE_URL_BAOZHI
				+ resultBean.getNewspaperTitle() + ".jpg";
		ImageLoad.newInstance(context).displayImage(uri, vh.iv);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView zhuban;
		ImageView iv;
	}
}
