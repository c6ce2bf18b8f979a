/*
 * Shows Journal_MPFDBean entries as grid cells with a name and a cover image. The first occurrence
 * of a search keyword in the name is colored red. The keyword comes in through the constructor and
 * stays fixed for the adapter's life. getView reuses cells through a tagged ViewHolder, builds the
 * cover address from the bean's article code, then sets the title either plain or with one colored
 * span.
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
import com.drarorel.android.cnkimoble.bean.Journal_MPFDBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.server.ServerAddr;

import java.util.ArrayList;

public class Adapter_Publication_MPFD_GridView extends BaseAdapter{
	private Context context;
	private ArrayList<Journal_MPFDBean> list;
	/**
	 * The keyword to highlight. An empty string turns highlighting off, and it must be non-null
	 * because getView calls isEmpty on it.
	 */
	private String text_type ;
	public Adapter_Publication_MPFD_GridView(Context context, ArrayList<Journal_MPFDBean> list, String text_type) {
		this.context=context;
		this.list=list;
		this.text_type=text_type;
	   
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Both getItem and getItemId return the position itself rather than the bean.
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
		final Journal_MPFDBean resultBean = list.get(position);
		ViewHolder vh=null;
		if(convertView!=null){
			vh=(ViewHolder) convertView.getTag();
		}else{
			vh = new ViewHolder();
			convertView=View.inflate(context, R.layout.adapter_publication_journalgrid, null);		
			vh.title=(TextView) convertView.findViewById(R.id.title);
			vh.iv=(ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(vh);
		}
		// The first four characters of the article code form a folder in the image address. For
		// example, code "ABCD0001" gives "ABCD/ABCD0001.jpg" after the base address. A code
		// shorter than four characters makes substring throw.
		final String series = resultBean.getArticlesCode().substring(0,4);
		final String url=ServerAddr.IMAGE_URL_HUIYI+series+"/"+resultBean.getArticlesCode()+".jpg";
		if(!text_type.isEmpty()){
			//需要高亮显示的内容
			String searchKeyWord = text_type;
			ForegroundColorSpan styleSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			 //需要改变的文本内容
			SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(resultBean.getName());
			//返回第一次出现的指定子字符串在此字符串中的索引
			int start = resultBean.getName().indexOf(searchKeyWord); 
			// indexOf is case-sensitive and finds only the first match. For example, keyword "ab"
			// in name "xabyab" gives start 1 and end 3, so only characters 1 and 2 turn red.
			if(start!=-1){
				//需要高亮的开始位置和结束位置
				//开始位置
				int startIndex = start;
				//结束位置
				int endIndex = startIndex + searchKeyWord.length();
				// SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from extending to text inserted at
				// either edge of the span.
				spannableBuilder.setSpan(styleSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				vh.title.setText(spannableBuilder);
			}else{
				// When there is no match, the plain name replaces any spanned text a recycled cell
				// was showing.
				vh.title.setText(resultBean.getName());
			}
		}else{
			vh.title.setText(resultBean.getName());
		}
		ImageLoad.newInstance(context).displayImage(url, vh.iv);
		return convertView;
	}

}
