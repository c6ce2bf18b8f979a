/*
 * Lists conference entries from Journal_MPFDBean as rows. Each row has a title, optional
 * conference name, date and sponsor lines, and a cover image. getView reuses rows through a tagged
 * ViewHolder. It hides each optional line whose value is null or empty and otherwise fills the
 * matching value view. It then builds the cover address from the article code and colors the first
 * occurrence of the constructor's keyword in the title red.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.Journal_MPFDBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.server.ServerAddr;

import java.util.ArrayList;

public class Adapter_Publication_MPFD_SearchResult extends BaseAdapter {
	private Context context;
	private ArrayList<Journal_MPFDBean> list;
	/**
	 * The highlight keyword. Empty means no highlighting, and it must be non-null because getView
	 * calls isEmpty on it.
	 */
	private String text_type ;
	public Adapter_Publication_MPFD_SearchResult(Context context,
			ArrayList<Journal_MPFDBean> list,String text_type) {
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
		// Neither method exposes the bean: getItem returns null and getItemId returns 0 for every
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		TextView title;
		TextView chuban;
		TextView date;
		TextView place;
		TextView publish;
		TextView publish_name;
		TextView publish_date;
		ImageView iv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Journal_MPFDBean resultBean = list.get(position);
		ViewHolder vh = null;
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
			vh.iv = (ImageView) convertView.findViewById(R.id.iv4);
			vh.publish = (TextView) convertView.findViewById(R.id.publish);
			vh.publish_name = (TextView) convertView
					.findViewById(R.id.publish_name);
			vh.publish_date = (TextView) convertView
					.findViewById(R.id.publish_date);
			convertView.setTag(vh);
		}
		// TextUtils.isEmpty treats null and "" alike. Visibility is toggled on chuban, while the
		// text goes into publish_name.
		if (!TextUtils.isEmpty(resultBean.getConferenceName())) {
			vh.chuban.setVisibility(View.VISIBLE);
			vh.publish_name.setText(resultBean.getConferenceName());
		} else {
			vh.chuban.setVisibility(View.GONE);
		}
		// Same pattern: visibility is toggled on date, and the value goes into publish_date.
		if (!TextUtils.isEmpty(resultBean.getConferenceDate())) {
			vh.date.setVisibility(View.VISIBLE);
			vh.publish_date.setText(resultBean.getConferenceDate());
		} else {
			vh.date.setVisibility(View.GONE);
		}
		// The sponsor text goes into publish, and visibility is toggled on place.
		if (!TextUtils.isEmpty(resultBean.getSponsor())) {
			vh.place.setVisibility(View.VISIBLE);
			vh.publish.setText(resultBean.getSponsor());
		} else {
			vh.place.setVisibility(View.GONE);
		}
		// The first four characters of the article code name the image folder; a code shorter than
		// four characters makes substring throw here.
		final String series = resultBean.getArticlesCode().substring(0, 4);
		final String url = ServerAddr.IMAGE_URL_HUIYI + series + "/"
				+ resultBean.getArticlesCode() + ".jpg";
		if(!text_type.isEmpty()){
			//需要高亮显示的内容
			String searchKeyWord = text_type;
			ForegroundColorSpan styleSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			 //需要改变的文本内容
			SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(resultBean.getName());
			//返回第一次出现的指定子字符串在此字符串中的索引
			int start = resultBean.getName().indexOf(searchKeyWord); 
			if(start!=-1){
				//需要高亮的开始位置和结束位置
				//开始位置
				int startIndex = start;
				//结束位置
				int endIndex = startIndex + searchKeyWord.length();
				spannableBuilder.setSpan(styleSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				vh.title.setText(spannableBuilder);
			}else{
				vh.title.setText(resultBean.getName());
			}
		}else{
			// With an empty keyword, the title is set plain, which also clears any span left on a
			// recycled row.
			vh.title.setText(resultBean.getName());
		}
		ImageLoad.newInstance(context).displayImage(url, vh.iv);
		return convertView;
	}

}
