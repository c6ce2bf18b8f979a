/*
 * Binds NewspaperSearchBean items into grid cells that show a cover image and a name, reusing each
 * inflated cell through the ViewHolder kept in its tag. The image address joins
 * ServerAddr.IMAGE_URL_BAOZHI, NewspaperTitle and ".jpg", while the text comes from NewspaperName.
 * A non-empty content string turns on marker handling. A name whose first '#' precedes its first
 * '$' gets a red span over that range and is then passed to CommonUtils.removeMarkers. setContent
 * affects only cells bound after the call.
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
import com.drarorel.android.cnkimoble.bean.NewspaperSearchBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.ArrayList;

public class Adapter_PublicationNewspaperGrid extends BaseAdapter{
	private ArrayList<NewspaperSearchBean> list;
	private Context context;
	/**
	 * Must not be null, since getView calls isEmpty on it.
	 */
	private String content;
	
	public Adapter_PublicationNewspaperGrid(Context context,ArrayList<NewspaperSearchBean> list,String content){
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

	/**
	 * getItem returns the position boxed as an Integer, not the bean, and getItemId also returns
	 * the position.
	 */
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
		NewspaperSearchBean resultBean=list.get(position);
		
		ViewHolder vh=null;
		if(convertView!=null){
			vh=(ViewHolder) convertView.getTag();
		}else{
			vh=new ViewHolder();
			
			convertView=View.inflate(context, R.layout.adapter_publication_newspapergrid, null);
			vh.title=(TextView) convertView.findViewById(R.id.title);
			vh.iv=(ImageView) convertView.findViewById(R.id.iv);
			
			convertView.setTag(vh);
		}
		
		
		String url;
		
		url = ServerAddr.IMAGE_URL_BAOZHI+resultBean.NewspaperTitle+".jpg";
		
		// A non-empty content only enables marker handling; its text is never matched against the
		// name.
		if(!content.isEmpty()){// 如果是搜索结果中的东西
			ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			SpannableStringBuilder style = new SpannableStringBuilder(resultBean.NewspaperName);
			int start = resultBean.NewspaperName.indexOf("#");
			int end = resultBean.NewspaperName.indexOf("$");
			
			if(start != -1 && end > start){// 如果这个字段还存在但是不知道加红的字段是什么，那就把范围内的字符加红
				// The span runs from the '#' up to, but not including, the '$'. For "x#yz$w" it
				// covers 1 to 4, which is "#yz". The builder, span included, is then passed to
				// removeMarkers and shown.
				style.setSpan(span1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				CommonUtils.removeMarkers(style);
				vh.title.setText(style);
			}else{// 如果这个字段不存在了，那就去掉多余的字符显示
				// With no '#', or with the first '$' missing or before it, all markers are dropped
				// and nothing is coloured.
				String title = resultBean.NewspaperName;
				title = title.replace("#", "").replace("$", "");
				vh.title.setText(title);
			}
			
		}else{// 如果不是搜索结果中的东西
			// With empty content the name is shown as stored, and no markers are removed.
			vh.title.setText(resultBean.NewspaperName);
		}
		
		
		ImageLoad.newInstance(context).displayImage(url, vh.iv);
		
		return convertView;
	}

	class ViewHolder{
		TextView title;
		ImageView iv;
	}
}
