/*
 * Binds JournalDetailBean items into the journal list row layout and colours red the first place
 * where text_type occurs in the title. Matching is a plain, case-sensitive substring search. No
 * '#' or '$' markers are involved, and the title text itself is never edited. When text_type is
 * empty or does not occur, the plain title is shown. text_type is fixed by the constructor, since
 * this adapter has no setter for it.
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
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;

import java.util.ArrayList;

public class Adapter_PublicationSearchResult1 extends BaseAdapter{
	private ArrayList<JournalDetailBean> list;
	private Context context;
	/**
	 * Must not be null, since getView calls isEmpty on it. Its text is also the substring that
	 * gets highlighted.
	 */
	private String text_type;
	
	public Adapter_PublicationSearchResult1(Context context,ArrayList<JournalDetailBean> list, String text_type){
		this.context=context;
		this.list=list;
		this.text_type = text_type;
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
		JournalDetailBean resultBean=list.get(position);
		
		ViewHolder vh=null;
		if(convertView!=null){
			vh=(ViewHolder) convertView.getTag();
		}else{
			vh=new ViewHolder();
			
			convertView=View.inflate(context, R.layout.adapter_publication_journallist, null);
			vh.title=(TextView) convertView.findViewById(R.id.title);
			vh.zhuban=(TextView) convertView.findViewById(R.id.zhuban);
			vh.zhouqi=(TextView) convertView.findViewById(R.id.zhouqi);
			vh.iv=(ImageView) convertView.findViewById(R.id.iv);
			
			convertView.setTag(vh);
		}
		// The author and cycle are set on every bind, so recycled rows are always overwritten.
		vh.zhuban.setText(context.getString(R.string.jouranl_author)+"："+resultBean.getAuthor());
		vh.zhouqi.setText(context.getString(R.string.cycle)+"："+resultBean.getCyc());
		
		String url;
		
		url = "http://epub.library.example/fengmian/CJFD/big/"+resultBean.getId()+".jpg";
		
		if(!text_type.isEmpty()){
			String search = text_type;
			
			ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			SpannableStringBuilder style = new SpannableStringBuilder(resultBean.getTitle());
			// Only the first occurrence is found. For the title "Data mining and mining tools" and
			// "mining", start is 5 and the span covers 5 to 11, while the later match stays plain.
			int start = resultBean.getTitle().indexOf(search);
			
			if(start != -1){
				style.setSpan(span1, start, start+search.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				vh.title.setText(style);
			}else{
				// With no match, a plain string is set, so a span from an earlier item shown in
				// this row does not carry over.
				vh.title.setText(resultBean.getTitle());
			}
		}else{
			vh.title.setText(resultBean.getTitle());
		}
		
		// The cover is requested on every bind, whether or not the title matched.
		ImageLoad.newInstance(context).displayImage(url, vh.iv);
		
		return convertView;
	}

	class ViewHolder{
		TextView title;
		TextView zhuban;
		TextView zhouqi;
		ImageView iv;
	}
}
