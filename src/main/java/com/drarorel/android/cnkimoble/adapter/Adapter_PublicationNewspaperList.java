/*
 * Binds NewspaperSearchBean items into list rows that show a name, the province after the
 * R.string.area label, and a cover image, reusing rows through the ViewHolder kept in each row's
 * tag. When content is non-empty and the name's first '#' comes before its first '$', that range
 * is coloured red and the builder goes through CommonUtils.removeMarkers. With empty content the
 * name is shown unchanged. The image address is built from NewspaperTitle, not from the name that
 * is displayed.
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

public class Adapter_PublicationNewspaperList extends BaseAdapter{
	private ArrayList<NewspaperSearchBean> list;
	private Context context;
	/**
	 * Must not be null, because getView calls isEmpty on it. Only whether it is empty matters.
	 */
	private String content;
	
	public Adapter_PublicationNewspaperList(Context context,ArrayList<NewspaperSearchBean> list,String content){
		this.context=context;
		this.list=list;
		this.content = content;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	public void setContent(String content){
		this.content = content;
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
		NewspaperSearchBean resultBean=list.get(position);
		
		ViewHolder vh=null;
		if(convertView!=null){
			vh=(ViewHolder) convertView.getTag();
		}else{
			vh=new ViewHolder();
			
			convertView=View.inflate(context, R.layout.adapter_publication_newspaperlist, null);
			vh.title=(TextView) convertView.findViewById(R.id.title);
			vh.zhuban=(TextView) convertView.findViewById(R.id.zhuban);
			vh.iv=(ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(vh);
		}
		// The label and the province are joined directly, with no separator added here.
		vh.zhuban.setText(context.getString(R.string.area)+resultBean.Province);
		if(!content.isEmpty()){// 如果是搜索结果中的东西
			ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			SpannableStringBuilder style = new SpannableStringBuilder(resultBean.NewspaperName);
			int start = resultBean.NewspaperName.indexOf("#");
			int end = resultBean.NewspaperName.indexOf("$");
			
			// For "a#b$c", start is 1 and end is 3, so the red span first covers "#b" before
			// removeMarkers edits the builder.
			if(start != -1 && end > start){// 如果这个字段还存在但是不知道加红的字段是什么，那就把范围内的字符加红
				style.setSpan(span1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				CommonUtils.removeMarkers(style);
				vh.title.setText(style);
			}else{// 如果这个字段不存在了，那就去掉多余的字符显示
				// Without a usable '#'…'$' pair, both marker characters are removed everywhere and
				// the name stays uncoloured.
				String title = resultBean.NewspaperName;
				title = title.replace("#", "").replace("$", "");
				vh.title.setText(title);
			}
				
		}else{// 如果不是搜索结果中的东西
			vh.title.setText(resultBean.NewspaperName);
		}
		
		String url;
		// The address is rebuilt and the image requested on every bind, so a recycled row gets a
		// fresh request for its new item.
		url = ServerAddr.IMAGE_URL_BAOZHI+resultBean.NewspaperTitle+".jpg";
		
		ImageLoad.newInstance(context).displayImage(url, vh.iv);
		
		return convertView;
	}

	class ViewHolder{
		TextView title;
		TextView zhuban;
		ImageView iv;
	}
}
