/*
 * Fills a grid with Journal_CYFDBean cells, each a Chinese name and a cover. getView recycles
 * cells via the ViewHolder tag and colours the first occurrence of text_type in getNameCN() red.
 * It then asks ImageLoad to show the image at ServerAddr.IMAGE_URL_NIANJIAN, followed by the bean
 * id and ".jpg".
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

public class Adapter_Publication_CYFD_GridView extends BaseAdapter {

	private Context context;
	private ArrayList<Journal_CYFDBean> list;
	private String text_type;

	public Adapter_Publication_CYFD_GridView(Context context,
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
		// Position serves as both item and id, so a cell's id shifts whenever the list is
		// reordered.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Journal_CYFDBean resultBean = list.get(position);
		ViewHolder vh;

		// On reuse the holder comes from the tag and the lookups are skipped. Title and image are
		// reset on every call either way.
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
					.getNameCN());// 存放内容的sb

			// A match at index i colours i to i plus the term length. For a name "XYZ" and term
			// "YZ" that is 1 to 3. Later matches are left plain.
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
		// The bean id is appended to the prefix, so id 42 ends the URI in "42.jpg".
		String uri = ServerAddr.IMAGE_URL_NIANJIAN
				+ resultBean.getId() + ".jpg";
		ImageLoad.newInstance(context).displayImage(uri, vh.iv);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		ImageView iv;
	}
}
