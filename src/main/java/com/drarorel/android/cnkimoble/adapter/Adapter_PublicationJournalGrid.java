/*
 * Fills a grid with JournalSearchBean results, each cell showing a cover fetched by the journal's
 * Id and the Title as caption. With a non-empty keyword and a # before the first $ in Title, that
 * range is colored red and the builder is handed to CommonUtils.removeMarkers. Otherwise the
 * markers are stripped as plain text, and with an empty keyword Title is shown as it came.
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
import com.drarorel.android.cnkimoble.bean.JournalSearchBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.ArrayList;

public class Adapter_PublicationJournalGrid extends BaseAdapter {
	private ArrayList<JournalSearchBean> list;
	private Context context;
	private String content;

	public Adapter_PublicationJournalGrid(Context context,
			ArrayList<JournalSearchBean> list,String content) {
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
		// Returns the position, not the bean; getItemId returns it too.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpannableStringBuilder builder;
		ForegroundColorSpan redSpan;
		ViewHolder holder;
		View view;
		JournalSearchBean model = list.get(position);
		// Recycled cells keep their ViewHolder in the tag; only a newly inflated cell runs
		// findViewById.
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = View.inflate(context,R.layout.adapter_publication_journalgrid, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.iv = (ImageView) view.findViewById(R.id.iv);
			view.setTag(holder);
		}
		if (!content.isEmpty()) {
			redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			builder =  new SpannableStringBuilder(model.Title); // 创建可以设置颜色的字符串
			int fisrtIndexOneLabel = model.Title.indexOf("#");				//第一个#
			int fisrtEndIndexOneLabel = model.Title.indexOf("$");				//第一个$
			// The span begins on the # and stops before the first $. No marker is deleted here, so
			// the final colored range rests on what removeMarkers does to this builder.
			if (fisrtIndexOneLabel != -1 && fisrtEndIndexOneLabel > fisrtIndexOneLabel) {
				builder.setSpan(redSpan, fisrtIndexOneLabel, fisrtEndIndexOneLabel, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// 去掉高亮标记 # 和 $
						CommonUtils.removeMarkers(builder);
							holder.title.setText(builder);
				}else {
					holder.title.setText(model.Title.replace("#", "").replace("$", ""));
				}
		} else {
			holder.title.setText(model.Title);
		}

		// The cover depends only on Id.
		String imageUrl = "http://covers.example/fengmian/CJFD/big/"+model.Id+".jpg";
		ImageLoad.newInstance(context).displayImage(imageUrl, holder.iv);
		return view;
	}

	class ViewHolder {
		TextView title;
		ImageView iv;
	}
}
