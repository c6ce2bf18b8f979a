/*
 * Fills a list with ConferenceSearchBean results: title, optional conference name, date and
 * sponsor, and a cover image whose folder is the first four characters of ArticlesCode. Each
 * optional field is shown together with its label view, and both are hidden when the field is
 * empty. With a non-empty keyword, Name and Sponsor each get their first #…$ pair colored red,
 * after which every # and every $ is deleted from the builder. Without a valid pair, the markers
 * are stripped as plain text.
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
import com.drarorel.android.cnkimoble.bean.ConferenceSearchBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.server.ServerAddr;

import java.util.ArrayList;

public class Adapter_PublicationConferenceList extends BaseAdapter {
	private ArrayList<ConferenceSearchBean> list;
	private Context context;
	/**
	 * Search keyword; only its emptiness is checked, and it must not be null since isEmpty is
	 * called on it.
	 */
	private String content;
	
	
	public Adapter_PublicationConferenceList(Context context,
			ArrayList<ConferenceSearchBean> list,String content) {
		super();
		this.context = context;
		this.list = list;
		this.content = content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpannableStringBuilder builder;
		ForegroundColorSpan redSpan;
		ViewHolder holder;
		View view;
		ConferenceSearchBean resultBean = list.get(position);
		
		// Recycled rows reuse the ViewHolder in their tag, so the lookups run once per inflated
		// row.
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = View.inflate(context,R.layout.adapter_publication_conferencelist, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.chuban = (TextView) view.findViewById(R.id.chuban);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.place = (TextView) view.findViewById(R.id.place);
			holder.publish = (TextView) view.findViewById(R.id.publish);
			holder.publish_name = (TextView) view.findViewById(R.id.publish_name);
			holder.publish_date = (TextView) view.findViewById(R.id.publish_date);
			holder.iv = (ImageView) view.findViewById(R.id.iv4);
			view.setTag(holder);
		}
		
		// Both branches set visibility because a recycled row may still show the previous item's
		// state. publish_name is paired with place, publish_date with date, and publish with
		// chuban.
		if (!TextUtils.isEmpty(resultBean.ConferenceName)) {
			holder.publish_name.setText(resultBean.ConferenceName);
			holder.publish_name.setVisibility(View.VISIBLE);
			holder.place.setVisibility(View.VISIBLE);
		}else {
			holder.place.setVisibility(View.GONE);
			holder.publish_name.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(resultBean.ConferenceDate)) {
			holder.publish_date.setText(resultBean.ConferenceDate);
			holder.date.setVisibility(View.VISIBLE);
			holder.publish_date.setVisibility(View.VISIBLE);
		}else {
			holder.date.setVisibility(View.GONE);
			holder.publish_date.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(resultBean.Sponsor)) {
			
			holder.publish.setText(resultBean.Sponsor);
			holder.publish.setVisibility(View.VISIBLE);
			holder.chuban.setVisibility(View.VISIBLE);
		}else {
			holder.chuban.setVisibility(View.GONE);
			holder.publish.setVisibility(View.GONE);
		}
		// ArticlesCode needs at least four characters, or substring throws
		// StringIndexOutOfBoundsException.
		String series= resultBean.ArticlesCode.substring(0,4);
		String imageUrl = ServerAddr.IMAGE_URL_HUIYI + series + "/" + resultBean.ArticlesCode + ".jpg";
		if (!content.isEmpty()) {
			redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			builder =  new SpannableStringBuilder(resultBean.Name); // 创建可以设置颜色的字符串

			int fisrtIndexOneLabel = resultBean.Name.indexOf("#");				//第一个#
			int fisrtEndIndexOneLabel = resultBean.Name.indexOf("$");				//第一个$
			if (fisrtIndexOneLabel != -1 && fisrtEndIndexOneLabel > fisrtIndexOneLabel) {
				// Only the first pair is colored; the loops then remove all markers, so later
				// pairs lose theirs but stay plain. For "#a$b#c$" the span is [0,2). Deleting
				// every # gives "a$bc$" with the span on "a", and deleting every $ gives "abc"
				// with only "a" red.
				builder.setSpan(redSpan, fisrtIndexOneLabel, fisrtEndIndexOneLabel, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 去掉高亮标记 # 和 $
				for (int i = builder.toString().indexOf("#"); i != -1; i = builder.toString().indexOf("#")) builder.delete(i, i + 1);
				// Each pass rescans from index 0, so the loop ends only when no $ is left.
				for (int i = builder.toString().indexOf("$"); i != -1; i = builder.toString().indexOf("$")) builder.delete(i, i + 1);
				holder.title.setText(builder);
			}else {
				holder.title.setText(resultBean.Name.replace("#", "").replace("$", ""));
				}
		} else {
			holder.title.setText(resultBean.Name);
		}
		
		// This runs after the Sponsor block above and replaces the plain text set there. With a
		// keyword set, a null Sponsor takes the plain branch.
		if (!content.isEmpty() && resultBean.Sponsor != null) {
			redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			builder =  new SpannableStringBuilder(resultBean.Sponsor); // 创建可以设置颜色的字符串
			int fisrtIndexOneLabel = resultBean.Sponsor.indexOf("#");				//第一个#
			int fisrtEndIndexOneLabel = resultBean.Sponsor.indexOf("$");				//第一个$
			if (fisrtIndexOneLabel != -1 && fisrtEndIndexOneLabel > fisrtIndexOneLabel) {
				builder.setSpan(redSpan, fisrtIndexOneLabel, fisrtEndIndexOneLabel, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 去掉高亮标记 # 和 $
				for (int i = builder.toString().indexOf("#"); i != -1; i = builder.toString().indexOf("#")) builder.delete(i, i + 1);
				for (int i = builder.toString().indexOf("$"); i != -1; i = builder.toString().indexOf("$")) builder.delete(i, i + 1);
				holder.publish.setText(builder);
			}else {
				holder.publish.setText(resultBean.Sponsor.replace("#", "").replace("$", ""));
				}
		} else {
			// Reached when the keyword is empty or Sponsor is null. A TextView shows null as empty
			// text, and with an empty keyword any markers in Sponsor stay visible.
			holder.publish.setText(resultBean.Sponsor);
		}
		ImageLoad.newInstance(context).displayImage(imageUrl, holder.iv);
		return view;
	}

	class ViewHolder {
		TextView title;
		ImageView iv;
		TextView chuban;
		TextView date;
		TextView place;
		TextView publish;
		TextView publish_name;
		TextView publish_date;
	}
}
