/*
 * Fills reference-book result rows from ReferenceBookSearchBean with a publish date under a fixed
 * label, three text fields that may carry '#' and '$' markers, and a cover image. BookTitle,
 * Publisher and PublicationPlace each go through the same steps, independently of one another.
 * When content is non-empty and that field's first '#' precedes its first '$', the range is
 * coloured red and the builder is passed to CommonUtils.removeMarkers. Otherwise the markers are
 * stripped, or, with empty content, the text is shown as stored. Rows are reused through the
 * ViewHolder in the view tag, and every field written in getView is rewritten on each bind.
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
import com.drarorel.android.cnkimoble.bean.ReferenceBookSearchBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.ArrayList;

/**
 * 工具书搜索结果列表适配器
 * */
public class Adapter_PublicationReferBookList extends BaseAdapter{
	private ArrayList<ReferenceBookSearchBean> list;
	private Context context;
	/**
	 * Must not be null, because each of the three marker blocks calls isEmpty on it.
	 */
	private String content;
	
	public Adapter_PublicationReferBookList(Context context,ArrayList<ReferenceBookSearchBean> list, String content){
		this.context=context;
		this.list=list;
		this.content = content;
	}
	
	public void setContent(String c){
		this.content = c;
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
		ReferenceBookSearchBean resultBean=list.get(position);
		
		ViewHolder vh=null;
		if(convertView!=null){
			vh=(ViewHolder) convertView.getTag();
		}else{
			vh=new ViewHolder();
			
			// The holder keeps seven views, and the cover image goes into the view with id iv4.
			convertView=View.inflate(context, R.layout.adapter_publication_referbooklist, null);
			vh.title=(TextView) convertView.findViewById(R.id.title);
			vh.chuban=(TextView) convertView.findViewById(R.id.chuban);
			vh.date=(TextView) convertView.findViewById(R.id.date);
			vh.place=(TextView) convertView.findViewById(R.id.place);
			vh.publish=(TextView) convertView.findViewById(R.id.publish);
			vh.publish_name=(TextView) convertView.findViewById(R.id.publish_name);
			vh.iv=(ImageView) convertView.findViewById(R.id.iv4);
			
			convertView.setTag(vh);
		}
		
		// The date label is a literal string rather than a string resource, and PublishDate is
		// appended as stored.
		vh.date.setText("出版日期："+resultBean.PublishDate);
		if(!content.isEmpty()){// 如果是搜索结果中的东西
			ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			SpannableStringBuilder style = new SpannableStringBuilder(resultBean.BookTitle);
			// Markers are looked up in each field separately, so the title is handled the same way
			// whether or not the other fields have markers.
			int start = resultBean.BookTitle.indexOf("#");
			int end = resultBean.BookTitle.indexOf("$");
			
			if(start != -1 && end > start){// 如果这个字段还存在但是不知道加红的字段是什么，那就把范围内的字符加红
				// For "A#BC$D", start is 1 and end is 4, so the red span first covers "#BC" before
				// removeMarkers edits the builder.
				style.setSpan(span1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				CommonUtils.removeMarkers(style);
				vh.title.setText(style);
			}else{// 如果这个字段不存在了，那就去掉多余的字符显示
				// With no '#', or with the first '$' missing or before it, every marker is
				// stripped and the text is left uncoloured.
				String title = resultBean.BookTitle;
				title = title.replace("#", "").replace("$", "");
				vh.title.setText(title);
			}
				
		}else{// 如果不是搜索结果中的东西
			vh.title.setText(resultBean.BookTitle);
		}
		
		if(!content.isEmpty()){// 如果是搜索结果中的东西
			ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			// The publisher text goes into the view named publish.
			SpannableStringBuilder style = new SpannableStringBuilder(resultBean.Publisher);
			int start = resultBean.Publisher.indexOf("#");
			int end = resultBean.Publisher.indexOf("$");
			
			if(start != -1 && end > start){// 如果这个字段还存在但是不知道加红的字段是什么，那就把范围内的字符加红
				style.setSpan(span1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				CommonUtils.removeMarkers(style);
				vh.publish.setText(style);
			}else{// 如果这个字段不存在了，那就去掉多余的字符显示
				String title = resultBean.Publisher;
				title = title.replace("#", "").replace("$", "");
				vh.publish.setText(title);
			}
				
		}else{// 如果不是搜索结果中的东西
			vh.publish.setText(resultBean.Publisher);
		}
		
		if(!content.isEmpty()){// 如果是搜索结果中的东西
			ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			// PublicationPlace is shown in the publish_name view.
			SpannableStringBuilder style = new SpannableStringBuilder(resultBean.PublicationPlace);
			int start = resultBean.PublicationPlace.indexOf("#");
			int end = resultBean.PublicationPlace.indexOf("$");
			
			if(start != -1 && end > start){// 如果这个字段还存在但是不知道加红的字段是什么，那就把范围内的字符加红
				style.setSpan(span1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				CommonUtils.removeMarkers(style);
				vh.publish_name.setText(style);
			}else{// 如果这个字段不存在了，那就去掉多余的字符显示
				String title = resultBean.PublicationPlace;
				title = title.replace("#", "").replace("$", "");
				vh.publish_name.setText(title);
			}
				
		}else{// 如果不是搜索结果中的东西
			vh.publish_name.setText(resultBean.PublicationPlace);
		}
		
		String url;
		
		// The cover address joins the fixed prefix, Id and the "fm_small.jpg" suffix with no
		// separator, so an Id of 42 ends in "42fm_small.jpg".
		url = "http://refbook.img.library.example/crfdpic/small/"+resultBean.Id+"fm_small.jpg";
		
		// The image is requested on every bind, whatever content holds.
		ImageLoad.newInstance(context).displayImage(url, vh.iv);
		
		return convertView;
	}

	class ViewHolder{
		TextView title;
		ImageView iv;
		TextView chuban;
		TextView date;
		TextView place;
		TextView publish;
		TextView publish_name;
	}
}
