/*
 * Fills a grid with ConferenceSearchBean results, each cell showing a cover image and the Name as
 * title. The cover URL comes from ArticlesCode, whose first four characters name a folder under
 * IMAGE_URL_HUIYI. With a non-empty keyword, the first #…$ pair in Name is colored red and its
 * markers are deleted. The rest of the text is then passed to CommonUtils.removeMarkers.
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
import com.drarorel.android.cnkimoble.bean.ConferenceSearchBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.ArrayList;

public class Adapter_PublicationConferenceGrid extends BaseAdapter {
	private ArrayList<ConferenceSearchBean> list;
	private Context context;
	private String content;
	
	public Adapter_PublicationConferenceGrid(Context context,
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
		ConferenceSearchBean model = list.get(position);
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = View.inflate(context,R.layout.adapter_publication_conferencegrid, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.iv = (ImageView) view.findViewById(R.id.iv);
			view.setTag(holder);
		}
		
		// ArticlesCode must have at least four characters, or substring throws
		// StringIndexOutOfBoundsException. For "ABCD2015001" the folder is "ABCD" and the URL ends
		// in "ABCD/ABCD2015001.jpg".
		String series= model.ArticlesCode.substring(0,4);
		String imageUrl = ServerAddr.IMAGE_URL_HUIYI+series+"/"+model.ArticlesCode+".jpg";
		if (!content.isEmpty()) {
			redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			builder =  new SpannableStringBuilder(model.Name); // 创建可以设置颜色的字符串

			int fisrtIndexOneLabel = model.Name.indexOf("#");				//第一个#
			int fisrtEndIndexOneLabel = model.Name.indexOf("$");				//第一个$
			// The span covers the # and the text up to the first $; deleting the # at its start
			// shrinks it to the text alone.
			if (fisrtIndexOneLabel != -1 && fisrtEndIndexOneLabel > fisrtIndexOneLabel) {
				builder.setSpan(redSpan, fisrtIndexOneLabel, fisrtEndIndexOneLabel, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 去掉高亮标记 # 和 $
				builder = builder.delete(fisrtIndexOneLabel, fisrtIndexOneLabel+1);
				// The $ is found again in the shortened text, one index earlier than before and
				// just past the span's end, so removing it keeps the span.
				builder = builder.delete(builder.toString().indexOf("$"), builder.toString().indexOf("$")+1);
				// Markers of later matches are removed one by one, so their text stays.
				CommonUtils.removeMarkers(builder);
				holder.title.setText(builder);
			}else {
				holder.title.setText(model.Name.replace("#", "").replace("$", ""));
			}
		} else {
			holder.title.setText(model.Name);
		}
		// The URL was built before the title work; the image load starts only after the text is
		// set.
		ImageLoad.newInstance(context).displayImage(imageUrl, holder.iv);
		return view;
	}

	class ViewHolder {
		TextView title;
		ImageView iv;
	}
}
