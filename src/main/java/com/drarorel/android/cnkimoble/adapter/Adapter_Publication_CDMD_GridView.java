/*
 * Fills a grid with Journal_CDMDBean cells, each holding a title and a cover image. getView reuses
 * cells through the ViewHolder tag and colours the first occurrence of text_type in getNAME() red.
 * It then passes ImageLoad a URI built from a fixed prefix, getLOGO() and ".jpg".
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

public class Adapter_Publication_CDMD_GridView extends BaseAdapter {

	private Context context;
	private ArrayList<Journal_CDMDBean> list;
	private String text_type;

	public Adapter_Publication_CDMD_GridView(Context context,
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
		// Item and id are both the position itself, so an id only names a cell while the list
		// order stays the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Journal_CDMDBean resultBean = list.get(position);
		ViewHolder vh;

		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			vh = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_publication_boshuogrid, null);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(vh);
		}
		
		// An empty term skips span building. A term missing from the name also falls back to plain
		// text, so styled text appears only when there is a match.
		if (!(text_type.isEmpty())) {
			String target = text_type;// 需要高亮显示的字符串
			ForegroundColorSpan span = new ForegroundColorSpan(context // 设置关键字字体的颜色
					.getResources().getColor(R.color.red));
			SpannableStringBuilder ssb = new SpannableStringBuilder(resultBean.
					getNAME());// 存放内容的sb

			int index = resultBean.getNAME().indexOf(target);
			if (index != -1) {
				// SPAN_EXCLUSIVE_EXCLUSIVE stops the colour from spreading to text inserted at
				// either edge of the match. The end is index plus the term length, so a
				// two-character match at 3 spans 3 to 5.
				ssb.setSpan(span, index, index + target.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				vh.title.setText(ssb);
			} else {
				vh.title.setText(resultBean.getNAME());
			}
		} else {
			vh.title.setText(resultBean.getNAME());
		}
		
		// The LOGO value goes straight between the prefix and the extension, so a LOGO of X1 gives
		// a path ending in cmfd/X1.jpg.
		String uri="http://covers.example/fengmian/cmfd/"+resultBean.getLOGO()+".jpg";
		ImageLoad.newInstance(context).displayImage(uri, vh.iv);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		ImageView iv;
	}
}
