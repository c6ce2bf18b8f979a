/*
 * Lists Journal_CRFDBean search hits as rows showing title, publisher, publication date, place and
 * a small cover. Each getView call reuses or inflates a row and fills the three label lines from
 * string resources plus bean values. It colours the first match of text_type in the title red,
 * then hands ImageLoad the cover URI built from the book id. The row count is the size of the
 * caller's list when asked.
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

public class Adapter_Publication_CRFD_SearchResult extends BaseAdapter {

	private Context context;
	private ArrayList<Journal_CRFDBean> list;
	private String text_type;

	public Adapter_Publication_CRFD_SearchResult(Context context,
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
		// No bean and id 0 are returned for every position, so callers go back to their own list
		// by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Journal_CRFDBean resultBean = list.get(position);
		ViewHolder vh;

		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			vh = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_publication_conferencelist, null);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.chuban = (TextView) convertView.findViewById(R.id.chuban);
			vh.date = (TextView) convertView.findViewById(R.id.date);
			vh.place = (TextView) convertView.findViewById(R.id.place);
			// This layout's image view is looked up as R.id.iv4, not R.id.iv, so the id must match
			// adapter_publication_conferencelist.
			vh.iv = (ImageView) convertView.findViewById(R.id.iv4);
			convertView.setTag(vh);
		}

		// Labels come from string resources and so follow the app's locale. All three lines are
		// set on every call because a recycled row would otherwise keep the old item's values.
		vh.chuban.setText(context.getString(R.string.press) + "：" + resultBean.getPublisher());
		vh.date.setText(context.getString(R.string.pub_date)+ "：" + resultBean.getPublishDate());
		vh.place.setText(context.getString(R.string.area) + resultBean.getPublicationPlace());
		if (!(text_type.isEmpty())) {
			String target = text_type;// 需要高亮显示的字符串
			ForegroundColorSpan span = new ForegroundColorSpan(context // 设置关键字字体的颜色
					.getResources().getColor(R.color.red));
			SpannableStringBuilder ssb = new SpannableStringBuilder(resultBean
					.getBookTitle());// 存放内容的sb

			// A found term produces a SpannableStringBuilder, and a missing term falls back to the
			// plain title. In both cases the title is replaced in full.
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
		// The cover URI has the same form as in the CRFD grid adapter, the prefix plus the book id
		// plus "fm_small.jpg".
		String uri = "http://bookcovers.example/crfdpic/small/"
				+ resultBean.getBookId() + "fm_small.jpg";
		ImageLoad.newInstance(context).displayImage(uri, vh.iv);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView chuban;
		TextView date;
		TextView place;
		ImageView iv;
	}
}
