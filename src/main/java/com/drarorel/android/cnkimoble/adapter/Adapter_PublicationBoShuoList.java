/*
 * Fills a list with BoShuoSearchBean results, showing a cover image from LOGO, NAME as the title
 * and PROVINCE as the place. Both texts go through the same keyword step: with a non-empty keyword
 * and a # before the first $, that range is colored red and the builder is passed to
 * CommonUtils.removeMarkers. The fallbacks differ: a title without a valid pair has every marker
 * stripped, while the place is shown as it came.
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
import com.drarorel.android.cnkimoble.bean.BoShuoSearchBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.ArrayList;

public class Adapter_PublicationBoShuoList extends BaseAdapter {

	private ArrayList<BoShuoSearchBean> list;
	private Context context;
	private String content;
	
	public Adapter_PublicationBoShuoList(Context context,
			ArrayList<BoShuoSearchBean> list,String content) {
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
		BoShuoSearchBean model = list.get(position);
		// Recycled rows reuse the ViewHolder kept in their tag; new rows are inflated and looked
		// up once.
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();

		} else {
			holder = new ViewHolder();
			view = View.inflate(context,R.layout.adapter_publication_boshuolist, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.zhuban = (TextView) view.findViewById(R.id.zhuban);
			holder.place = (TextView) view.findViewById(R.id.place);
			holder.iv = (ImageView) view.findViewById(R.id.iv);
			view.setTag(holder);
		}
		if (!content.isEmpty()) {
			redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			builder =  new SpannableStringBuilder(model.NAME); // 创建可以设置颜色的字符串
			int fisrtIndexOneLabel = model.NAME.indexOf("#");				//第一个#
			int fisrtEndIndexOneLabel = model.NAME.indexOf("$");				//第一个$
			if (fisrtIndexOneLabel != -1 && fisrtEndIndexOneLabel > fisrtIndexOneLabel) {
				// The span starts on the # and ends just before the first $. No marker is deleted
				// before removeMarkers, so the final colored range depends on what that call does
				// to the builder.
				builder.setSpan(redSpan, fisrtIndexOneLabel, fisrtEndIndexOneLabel, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 去掉高亮标记 # 和 $
				CommonUtils.removeMarkers(builder);
				holder.title.setText(builder);
			}else {
				holder.title.setText(model.NAME.replace("#", "").replace("$", ""));
			}
		} else {
			holder.title.setText(model.NAME);
		}
		
		// This pass runs independently of the title pass, with its own builder and span.
		if (!content.isEmpty()) {
			redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			builder =  new SpannableStringBuilder(model.PROVINCE); // 创建可以设置颜色的字符串
			int fisrtIndexOneLabel = model.PROVINCE.indexOf("#");				//第一个#
				int fisrtEndIndexOneLabel = model.PROVINCE.indexOf("$");				//第一个$
				if (fisrtIndexOneLabel != -1 && fisrtEndIndexOneLabel > fisrtIndexOneLabel) {
					builder.setSpan(redSpan, fisrtIndexOneLabel, fisrtEndIndexOneLabel, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// 去掉高亮标记 # 和 $
					CommonUtils.removeMarkers(builder);
					holder.place.setText(builder);
				}else {
					// Unlike the title fallback, markers are left in here, so a lone # or $ stays
					// visible.
					holder.place.setText(model.PROVINCE);
				}
		} else {
			holder.place.setText(model.PROVINCE);
		}
		// The cover depends only on LOGO, not on position or keyword.
		String imageUrl = "http://covers.example/fengmian/cmfd/"+model.LOGO+".jpg";
		ImageLoad.newInstance(context).displayImage(imageUrl, holder.iv);
		return view;
	}

	class ViewHolder {
		TextView title;
		TextView zhuban;
		TextView place;
		ImageView iv;
	}
}
