/*
 * Binds AlmanacsSearchBean items to grid cells of R.layout.adapter_publication_almanacsgrid, each
 * with a NameCN title and a cover image. The image is loaded through ImageLoad from
 * ServerAddr.IMAGE_URL_NIANJIAN plus the id and ".jpg". The content string, set in the constructor
 * or later by setContent, decides how the title is drawn. When content is empty the name is shown
 * unchanged; otherwise the text from the first # to the first $ gets a red span and the markers
 * are removed. getItem and getItemId both return the position itself.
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
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.ArrayList;

public class Adapter_PublicationAlmanacsGrid extends BaseAdapter {
	private  Context context;
	private  ArrayList<AlmanacsSearchBean> list;

	/**
	 * Must not be null: getView calls content.isEmpty() on it directly.
	 */
	private String content;

	public Adapter_PublicationAlmanacsGrid(Context context,ArrayList<AlmanacsSearchBean> list ,String content) {
		this.context = context;
		this.list=list;
		this.content=content;
	}
	
	/**
	 * Takes effect only for cells bound after the call, so callers refresh the adapter to restyle
	 * visible titles.
	 */
	public void setContent(String content){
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		View view; 
		AlmanacsSearchBean resultBean = list.get(position);
		if (convertView != null) {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		} else {
			vh = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_publication_almanacsgrid, null);
			vh.title = (TextView) view.findViewById(R.id.title);
			vh.iv = (ImageView) view.findViewById(R.id.iv);
			view.setTag(vh);
		}
		
		// With empty content the title is set raw, so any # or $ in NameCN stays visible.
		if (!content.isEmpty()) {
			ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.red));//着色
			SpannableStringBuilder ssb=new SpannableStringBuilder(resultBean.NameCN);
			// Example: for "ab#cd$ef", start is 2 and end is 5, so the span first covers indices 2
			// to 4, "#cd".
			int start=resultBean.NameCN.indexOf("#");
			int end=resultBean.NameCN.indexOf("$");
			// With no # or with the first $ not after it, no span is applied and both markers are
			// stripped; e.g. "a$b#c" gives start 3 and end 1 and shows "abc".
			if (start==-1||end<=start) {
				vh.title.setText(resultBean.NameCN.replace("#", "").replace("$",""));
			}else{
				ssb.setSpan(fcs, start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//首尾不扩展
				// All text is kept; only the first marked run is red.
				CommonUtils.removeMarkers(ssb);
				vh.title.setText(ssb);
			}
		}else {
			vh.title.setText(resultBean.NameCN);
		}
		String url = ServerAddr.IMAGE_URL_NIANJIAN +resultBean.Id + ".jpg";
		ImageLoad.newInstance(context).displayImage(url, vh.iv);
		return view;
	}

	class ViewHolder {
		ImageView iv;
		TextView title;
	}
}
