/*
 * Backs a grid of JournalDetailBean cells with a title and a large cover. getView reuses cells via
 * the ViewHolder tag and colours the first occurrence of text_type in getTitle() red. It asks
 * ImageLoad to load a cover whose path joins a fixed prefix, "CJFD", "/big/", the bean id and
 * ".jpg".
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
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;

import java.util.ArrayList;

public class Adapter_Publication_GridView extends BaseAdapter {

	private Context context;
	private ArrayList<JournalDetailBean> list;
	private String text_type;

	public Adapter_Publication_GridView(Context context,
			ArrayList<JournalDetailBean> list, String text_type) {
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
		// Returns the position as both item and id rather than the bean, so listeners must look
		// the bean up in the same list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		JournalDetailBean magInfoBean = list.get(position);

		ViewHolder vh;

		// A recycled cell already holds its ViewHolder in the tag, and the title and image are
		// rewritten for the new position.
		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			vh = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_publication_journalgrid, null);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(vh);
		}

		if (!(text_type.isEmpty())) {
			String target = text_type;// 需要高亮显示的字符串
			ForegroundColorSpan span = new ForegroundColorSpan(context // 设置关键字字体的颜色
					.getResources().getColor(R.color.red));
			SpannableStringBuilder ssb = new SpannableStringBuilder(magInfoBean
					.getTitle());// 存放内容的sb

			// Only the first occurrence is highlighted. In "DATA" with term "A", index is 1 and
			// the span covers 1 to 2, leaving the last "A" plain.
			int index = magInfoBean.getTitle().indexOf(target);
			if (index != -1) {
				ssb.setSpan(span, index, index + target.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				vh.title.setText(ssb);
			} else {
				vh.title.setText(magInfoBean.getTitle());
			}
		} else {
			vh.title.setText(magInfoBean.getTitle());
		}

		// The path is assembled from literal pieces, so id J5 yields a URI ending in
		// fengmian/CJFD/big/J5.jpg.
		String uri = "http://covers.example/fengmian/" + "CJFD" + "/big/"
				+ magInfoBean.getId() + ".jpg";
		ImageLoad.newInstance(context).displayImage(uri, vh.iv);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		ImageView iv;
	}
}
