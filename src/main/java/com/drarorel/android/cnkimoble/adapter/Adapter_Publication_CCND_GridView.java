/*
 * Binds Journal_CCNDBean items into grid cells with the newspaper grid layout, showing a cover
 * image and the newspaper name. When text_type is non-empty, its first case-sensitive occurrence
 * in getNewspaperName is coloured red. No marker characters are looked for or removed. The cover
 * address joins ServerAddr.IMAGE_URL_BAOZHI, getNewspaperTitle and ".jpg", so the image key and
 * the shown name come from different getters.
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
import com.drarorel.android.cnkimoble.bean.Journal_CCNDBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.server.ServerAddr;

import java.util.ArrayList;

public class Adapter_Publication_CCND_GridView extends BaseAdapter{
	private ArrayList<Journal_CCNDBean> list;
	private Context context;
	/**
	 * Must not be null, because getView calls isEmpty on it. The constructor is the only place it
	 * is set.
	 */
	private String text_type;
	
	public Adapter_Publication_CCND_GridView(Context context,ArrayList<Journal_CCNDBean> list, String text_type){
		this.context=context;
		this.list=list;
		this.text_type = text_type;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * getItem returns the position boxed as an Integer rather than the bean.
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
		Journal_CCNDBean resultBean=list.get(position);
		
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
		
		url = ServerAddr.IMAGE_URL_BAOZHI+resultBean.getNewspaperTitle()+".jpg";
		
		if(!text_type.isEmpty()){
			String search = text_type;
			
			ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			SpannableStringBuilder style = new SpannableStringBuilder(resultBean.getNewspaperName());
			// For the name "Evening News" and "News", start is 8 and the span covers 8 to 12. Only
			// the first occurrence is coloured.
			int start = resultBean.getNewspaperName().indexOf(search);
			
			if(start != -1){
				style.setSpan(span1, start, start+search.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				vh.title.setText(style);
			}else{
				// With no match the plain name replaces whatever styled text the recycled cell
				// held.
				vh.title.setText(resultBean.getNewspaperName());
			}
		}else{
			vh.title.setText(resultBean.getNewspaperName());
		}
		
		// The image is requested on every bind, regardless of whether the name matched.
		ImageLoad.newInstance(context).displayImage(url, vh.iv);
		
		return convertView;
	}

	class ViewHolder{
		TextView title;
		ImageView iv;
	}
}
