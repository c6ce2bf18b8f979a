/*
 * Backs a grid of Journal_CRFDBean cells showing a book title and a small cover. getView recycles
 * cells through the ViewHolder tag and colours the first occurrence of text_type in getBookTitle()
 * red. It asks ImageLoad to show a cover whose URI is a fixed prefix, the book id and
 * "fm_small.jpg".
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
import com.drarorel.android.cnkimoble.bean.Journal_CRFDBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;

import java.util.ArrayList;

public class Adapter_Publication_CRFD_GridView extends BaseAdapter {

	private Context context;
	private ArrayList<Journal_CRFDBean> list;
	private String text_type;

	public Adapter_Publication_CRFD_GridView(Context context,
			ArrayList<Journal_CRFDBean> list, String text_type) {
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
		// The position doubles as item and id, so neither says anything about the bean at that
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Journal_CRFDBean resultBean = list.get(position);
		ViewHolder vh;

		// The tag set at inflation lets a recycled cell skip its findViewById lookups, and title
		// and image are reset on every call.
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
			SpannableStringBuilder ssb = new SpannableStringBuilder(resultBean
					.getBookTitle());// 存放内容的sb

			// Only the first occurrence is coloured. For "ABAB" with term "B", index is 1 and the
			// span covers 1 to 2.
			int index = resultBean.getBookTitle().indexOf(target);
			if (index != -1) {
				ssb.setSpan(span, index, index + target.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				vh.title.setText(ssb);
			} else {
				vh.title.setText(resultBean.getBookTitle());
			}
		} else {
			vh.title.setText(resultBean.getBookTitle());
		}

		// The book id is joined to "fm_small.jpg" with no separator, so id B7 gives a path ending
		// in small/B7fm_small.jpg.
		String uri = "http://bookcovers.example/crfdpic/small/"
				+ resultBean.getBookId() + "fm_small.jpg";
		ImageLoad.newInstance(context).displayImage(uri, vh.iv);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		ImageView iv;
	}
}
