/*
 * Fills a list with almanac search results: each row shows the editing unit, the publication date,
 * a cover image fetched by the item's Id, and the Chinese name. When a search keyword is set,
 * matches in the name arrive wrapped in # and $ markers. getView colors the text of every
 * well-formed pair red and deletes the markers, or only strips them when the first pair is
 * malformed. The keyword is read on each getView call, so setContent affects only rows bound
 * afterwards.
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
import com.drarorel.android.cnkimoble.bean.AlmanacsSearchBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.server.ServerAddr;

import java.util.ArrayList;

public class Adapter_PublicationAlmanacsList extends BaseAdapter {

	private ArrayList<AlmanacsSearchBean> list;
	private Context context;
	/**
	 * Search keyword; only whether it is empty matters. It must not be null, because getView calls
	 * isEmpty on it.
	 */
	private String content;
	
	public Adapter_PublicationAlmanacsList(Context context,
			ArrayList<AlmanacsSearchBean> list,String content) {
		super();
		this.context = context;
		this.list = list;
		this.content = content;
	}
	
	/**
	 * Stores the new keyword only; rows on screen keep their text until the list binds them again,
	 * for example after notifyDataSetChanged.
	 */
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
		AlmanacsSearchBean resultBean = list.get(position);
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();

		} else {
			holder = new ViewHolder();
			view = View.inflate(context,
					R.layout.adapter_publication_almanacslist, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.zhuban = (TextView) view.findViewById(R.id.zhuban);
			holder.zhouqi = (TextView) view.findViewById(R.id.zhouqi);
			holder.iv = (ImageView) view.findViewById(R.id.iv);
			view.setTag(holder);

		}
		holder.zhuban.setText(context.getString(R.string.editor_unit) + resultBean.EditorCompany);
		holder.zhouqi
				.setText(context.getString(R.string.pub_date) + "："  + resultBean.PublishingTime );
		if (!content.isEmpty()) {
			redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			builder =  new SpannableStringBuilder(resultBean.NameCN); // 创建可以设置颜色的字符串
			int fisrtIndexOneLabel = resultBean.NameCN.indexOf("#");				//第一个#
			int fisrtEndIndexOneLabel = resultBean.NameCN.indexOf("$");				//第一个$
			// A pair counts only when the first # comes before the first $. For "ab#cd$ef" the
			// indices are 2 and 5: the span first covers "#cd", shrinks to "cd" when the # is
			// deleted, and the $, now at 4, is removed outside it, leaving "abcdef".
			if (fisrtIndexOneLabel != -1 && fisrtEndIndexOneLabel > fisrtIndexOneLabel) {
				builder.setSpan(redSpan, fisrtIndexOneLabel, fisrtEndIndexOneLabel, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 去掉高亮标记 # 和 $
				builder = builder.delete(resultBean.NameCN.indexOf("#"), resultBean.NameCN.indexOf("#")+1);
				builder = builder.delete(builder.toString().indexOf("$"), builder.toString().indexOf("$")+1);
				// Two markers are gone, so the text that followed the first $ now starts at its
				// old index minus one, and the search resumes there.
				int nextIndex = builder.toString().indexOf("#", fisrtEndIndexOneLabel - 1);
				int nextEndIndex = nextIndex == -1 ? -1 : builder.toString().indexOf("$", nextIndex);
				while (nextIndex != -1 && nextEndIndex > nextIndex) {
					builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), nextIndex, nextEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.delete(nextIndex, nextIndex + 1);
					// With the # removed, the $ sits at nextEndIndex - 1, right after the span's
					// end, so deleting it leaves the span's range intact.
					builder.delete(nextEndIndex - 1, nextEndIndex);
					nextIndex = builder.toString().indexOf("#", nextEndIndex - 1);
					nextEndIndex = nextIndex == -1 ? -1 : builder.toString().indexOf("$", nextIndex);
				}
				holder.title.setText(builder);
			}else {
				holder.title.setText(resultBean.NameCN.replace("#", "").replace("$", ""));
			}
		} else {
			holder.title.setText(resultBean.NameCN);
		}

		String imageUrl = ServerAddr.IMAGE_URL_NIANJIAN + resultBean.Id + ".jpg";
		ImageLoad.newInstance(context).displayImage(imageUrl, holder.iv);
		return view;
	}

	class ViewHolder {
		TextView title;
		TextView zhuban;
		TextView zhouqi;
		ImageView iv;
	}
}
