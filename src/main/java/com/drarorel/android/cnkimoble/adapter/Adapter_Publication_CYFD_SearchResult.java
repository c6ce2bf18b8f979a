/*
 * Shows Journal_CYFDBean search hits as list rows with a highlighted Chinese name, two prefixed
 * text lines and a cover. Each getView call recycles or inflates a row and writes the zhuban and
 * zhouqi lines from bean values. It colours the first match of text_type in getNameCN() red, then
 * hands ImageLoad a URI of ServerAddr.IMAGE_URL_NIANJIAN, the id and ".jpg". The caller's list is
 * held by reference and drives the row count.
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
import com.drarorel.android.cnkimoble.bean.Journal_CYFDBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.server.ServerAddr;

import java.util.ArrayList;

public class Adapter_Publication_CYFD_SearchResult extends BaseAdapter {

	private Context context;
	private ArrayList<Journal_CYFDBean> list;
	private String text_type;

	public Adapter_Publication_CYFD_SearchResult(Context context,
			ArrayList<Journal_CYFDBean> list, String text_type) {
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
		// Every position yields null and id 0, so the adapter exposes no per-row identity beyond
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Journal_CYFDBean resultBean = list.get(position);
		ViewHolder vh;

		// The ViewHolder stored in the tag at inflation avoids repeated findViewById calls. All
		// four views are refreshed below for each position.
		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			vh = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_publication_journallist, null);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.zhuban = (TextView) convertView.findViewById(R.id.zhuban);
			vh.zhouqi = (TextView) convertView.findViewById(R.id.zhouqi);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(vh);
		}

		// The label text is fixed in code and joined with the bean value, so these lines do not
		// change with string resources.
		vh.zhuban.setText("主编单位："+resultBean.getEditorCompany());
		vh.zhouqi.setText("出版日期："+resultBean.getPublishingTime());
		if (!(text_type.isEmpty())) {
			String target = text_type;// 需要高亮显示的字符串
			ForegroundColorSpan span = new ForegroundColorSpan(context// 设置关键字字体的颜色
					.getResources().getColor(R.color.red));
			SpannableStringBuilder ssb = new SpannableStringBuilder(
					resultBean.getNameCN());// 存放内容的sb

			// When the term is found only that first range is coloured. When it is absent, or the
			// term is empty, the plain name is shown.
			int index = resultBean.getNameCN().indexOf(target);
			if (index != -1) {
				ssb.setSpan(span, index, index + target.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				vh.title.setText(ssb);
			} else {
				vh.title.setText(resultBean.getNameCN());
			}
		} else {
			vh.title.setText(resultBean.getNameCN());
		}

		String uri = ServerAddr.IMAGE_URL_NIANJIAN + resultBean.getId()
				+ ".jpg";
		ImageLoad.newInstance(context).displayImage(uri, vh.iv);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView zhuban;
		TextView zhouqi;
		ImageView iv;
	}
}
