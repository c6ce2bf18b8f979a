/*
 * Turns Journal_CDMDBean search hits into list rows with a highlighted name, a place line and a
 * cover. Each getView call reuses or inflates a row, strips markers from the province text and
 * colours the first match of text_type in getNAME(). It then loads the cover from the fixed
 * prefix, getLOGO() and ".jpg". The row count is the current size of the caller's list.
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
import com.drarorel.android.cnkimoble.bean.Journal_CDMDBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;

import java.util.ArrayList;

public class Adapter_Publication_CDMD_SearchResult extends BaseAdapter {

	private Context context;
	private ArrayList<Journal_CDMDBean> list;
	private String text_type;

	public Adapter_Publication_CDMD_SearchResult(Context context,
			ArrayList<Journal_CDMDBean> list, String text_type) {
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
		// Returns null and id 0 for every position, so rows can only be told apart by position
		// through the caller's list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Journal_CDMDBean resultBean = list.get(position);
		ViewHolder vh;

		// A reused row keeps its ViewHolder in the tag. Every shown field is rewritten below
		// because a recycled row still holds the previous item's text.
		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			vh = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_publication_boshuolist, null);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.zhuban = (TextView) convertView.findViewById(R.id.zhuban);
			vh.place = (TextView) convertView.findViewById(R.id.place);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(vh);
		}

		// Removes every "###" and "$$$" from the province, not just the first, so "A###B$$$" is
		// shown as "AB".
		vh.place.setText(resultBean.getPROVINCE().replace("###", "")
				.replace("$$$", ""));

		if (!(text_type.isEmpty())) {
			String target = text_type;// 需要高亮显示的字符串
			ForegroundColorSpan span = new ForegroundColorSpan(context// 设置关键字字体的颜色
					.getResources().getColor(R.color.red));
			SpannableStringBuilder ssb = new SpannableStringBuilder(
					resultBean.getNAME());// 存放内容的sb

			// indexOf returns -1 when the term is absent, which sends the row down the plain-text
			// branch. Otherwise the span runs from index to index plus the term length.
			int index = resultBean.getNAME().indexOf(target);
			if (index != -1) {
				ssb.setSpan(span, index, index + target.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				vh.title.setText(ssb);
			} else {
				vh.title.setText(resultBean.getNAME());
			}
		} else {
			vh.title.setText(resultBean.getNAME());
		}

		String uri = "http://covers.example/fengmian/cmfd/" + resultBean.getLOGO()
				+ ".jpg";
		ImageLoad.newInstance(context).displayImage(uri, vh.iv);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView zhuban;
		TextView place;
		ImageView iv;
	}
}
