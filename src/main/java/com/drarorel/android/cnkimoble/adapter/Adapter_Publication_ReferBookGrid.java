/*
 * Shows reference-book search results as grid cells with a title and a small cover image. The
 * title arrives with the matched part marked by "#" and "$". When the search content is non-empty,
 * getView colors the text from the "#" up to the "$" red and passes the builder to
 * CommonUtils.removeMarkers. Otherwise the raw title is shown. setContent lets the caller change
 * the search content after construction, and the change applies to cells bound afterwards.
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

public class Adapter_Publication_ReferBookGrid extends BaseAdapter{
	private Context context;
	private ArrayList<ReferenceBookSearchBean> list;
	/**
	 * Only the emptiness of this value is used here, not its text. It must be non-null because
	 * getView calls isEmpty on it.
	 */
	private String content;
	
	public void setContent(String content) {
		this.content = content;
	}
	public Adapter_Publication_ReferBookGrid(Context context, ArrayList<ReferenceBookSearchBean> list,String content){
		this.context=context;
		this.list=list;
		this.content=content;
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
	class ViewHolder{
		TextView title;
		ImageView iv;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReferenceBookSearchBean resultBean = list.get(position);
		ViewHolder vh=null;
		if(convertView!=null){
			vh=(ViewHolder) convertView.getTag();
		}else{
			vh = new ViewHolder();
			convertView=View.inflate(context, R.layout.adapter_publication_referbookgrid, null);
			vh.title=(TextView) convertView.findViewById(R.id.title);	
			vh.iv=(ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(vh);
		}
		if(!content.isEmpty()){
			ForegroundColorSpan styleSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			 //需要改变的文本内容
			SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(resultBean.BookTitle);
			// the highlighted part of the title is marked with "#" and "$"
			int start = resultBean.BookTitle.indexOf("#"); 
			int end = resultBean.BookTitle.indexOf("$"); 
			// For example, title "ab#cd$ef" gives start 2 and end 5, so the span covers indices 2
			// to 4 ("#cd") before removeMarkers runs. A "$" before the "#" fails end>start.
			if(start!=-1 && end>start){
				spannableBuilder.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The return value is not used; the builder passed in is what gets shown.
				CommonUtils.removeMarkers(spannableBuilder);
				vh.title.setText(spannableBuilder);
			}else{
				// When the marks are missing or out of order, replace removes every "#" and "$",
				// not just the first of each.
				vh.title.setText(resultBean.BookTitle.replace("#", "").replace("$", ""));
			}
		}else{
			 // With empty content, the title is shown exactly as received, marks included.
			 vh.title.setText(resultBean.BookTitle); 
		}
		// The cover address is the bean's Id plus a fixed suffix, loaded by ImageLoad into this
		// cell's image view.
		final String url="http://refbook.img.publisher.example/crfdpic/small/"+resultBean.Id+"fm_small.jpg";
		ImageLoad.newInstance(context).displayImage(url, vh.iv);
		return convertView;
	}

}
