/*
 * Fills a grid with BoShuoSearchBean results, each cell holding a cover image built from LOGO and
 * the NAME as title. With a non-empty keyword, the first #…$ pair in NAME is colored red and its
 * two markers are deleted. The same builder then goes through CommonUtils.removeMarkers before
 * display. Without a valid pair, the markers are stripped and no color is applied.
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

public class Adapter_PublicationBoShuoGrid extends BaseAdapter {
	private ArrayList<BoShuoSearchBean> list;
	private Context context;
	private String content;
	
	public Adapter_PublicationBoShuoGrid(Context context,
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
		// Returns the position itself, not the bean; getItemId does the same.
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
		BoShuoSearchBean model = list.get(position);
		// A recycled cell already holds its ViewHolder as its tag, so views are looked up only
		// when a cell is first inflated.
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = View.inflate(context,R.layout.adapter_publication_boshuogrid, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.iv = (ImageView) view.findViewById(R.id.iv);
			view.setTag(holder);
		}
		if (!content.isEmpty()) {
			redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			builder =  new SpannableStringBuilder(model.NAME); // 创建可以设置颜色的字符串
		int fisrtIndexOneLabel = model.NAME.indexOf("#");				//第一个#
		int fisrtEndIndexOneLabel = model.NAME.indexOf("$");				//第一个$
		// For "x#ab$y" the indices are 1 and 4: the span covers "#ab", becomes "ab" once the # is
		// deleted, and the text reads "xaby" after both deletes.
		if (fisrtIndexOneLabel != -1 && fisrtEndIndexOneLabel > fisrtIndexOneLabel) {
			builder.setSpan(redSpan, fisrtIndexOneLabel, fisrtEndIndexOneLabel, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 去掉高亮标记 # 和 $
			builder = builder.delete(fisrtIndexOneLabel, fisrtIndexOneLabel+1);
			// The $ index is one less because deleting the # has shifted it. The span
			// ends before the $, so this delete leaves the span unchanged.
			builder = builder.delete(fisrtEndIndexOneLabel-1, fisrtEndIndexOneLabel);
			// The builder shown next is this same object, so whatever removeMarkers changes in it
			// reaches the title.
			CommonUtils.removeMarkers(builder);
			holder.title.setText(builder);
		}else {
			holder.title.setText(model.NAME.replace("#", "").replace("$", ""));
		}
		} else {
			holder.title.setText(model.NAME);
		}

		String imageUrl = "http://covers.example/fengmian/cmfd/"+model.LOGO+".jpg";
		ImageLoad.newInstance(context).displayImage(imageUrl, holder.iv);
		return view;
	}

	class ViewHolder {
		TextView title;
		ImageView iv;
	}

}
