/*
 * Fills each row of a journal result list with a cover image, the title and two labelled fields
 * from a JournalSearchBean, and reuses inflated rows through a ViewHolder kept as the view tag.
 * The content string only chooses between two title paths. When it is non-empty and the title's
 * first '#' comes before its first '$', the text between them is coloured red and the markers are
 * removed. Otherwise every '#' and '$' is stripped. setContent affects only rows bound after the
 * call, so rows already drawn keep their title until they are bound again.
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
import com.drarorel.android.cnkimoble.bean.JournalSearchBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.ArrayList;

/**
 * 刊纸搜索结果列表适配器
 * */
public class Adapter_PublicationJournalList extends BaseAdapter{
	private ArrayList<JournalSearchBean> list;
	private Context context;
	/**
	 * Must not be null, because getView calls isEmpty on it. Only its emptiness matters; its text
	 * is never read here.
	 */
	private String content;
	
	public Adapter_PublicationJournalList(Context context,ArrayList<JournalSearchBean> list,String content){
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
		JournalSearchBean resultBean=list.get(position);
		
		ViewHolder vh=null;
		// A recycled row already carries its holder, so the four child views are looked up once
		// per inflated row and not on every bind.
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
		vh.zhuban.setText(context.getString(R.string.jouranl_author)+"："+resultBean.Author);
		vh.zhouqi.setText(context.getString(R.string.cycle)+"："+resultBean.Cyc);
		
		String url;
		
		url = "http://epub.library.example/fengmian/CJFD/big/"+resultBean.Id+".jpg";
		
		if(!content.isEmpty()){// 如果是搜索结果中的东西
			ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			SpannableStringBuilder style = new SpannableStringBuilder(resultBean.Title);
			// Worked example: for the title "ab#cd$ef", start is 2 and end is 5, so the span first
			// covers "#cd".
			int start = resultBean.Title.indexOf("#");
			int end = resultBean.Title.indexOf("$");
			
			if(start != -1 && end > start){// 如果这个字段还存在但是不知道加红的字段是什么，那就把范围内的字符加红
				// The span is set before anything is deleted, and SpannableStringBuilder shrinks
				// it as text inside it is removed. After both deletes it covers just "cd" in
				// "abcdef".
				style.setSpan(span1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				// The '#' positions can be taken from the original title because nothing has been
				// removed yet. Only the first run of '#' is deleted.
				int hashEnd = start;
				while (resultBean.Title.charAt(hashEnd) == '#') hashEnd++;
				// The while loop above needs no length check, because the '$' at end lies after
				// start and stops it. delete returns the same builder, so style, style1 and style2
				// are one object.
				SpannableStringBuilder style1 = style.delete(start, hashEnd);
				// The '$' positions are looked up again in the shortened text, because removing
				// the '#' run moved them. Only the first run of '$' is deleted.
				String text1 = style1.toString();
				// dollarStart cannot be -1. The first '$' lies after the deleted '#' run, so it
				// survives, shifted left by the run length (5 becomes 4 in the example).
				int dollarStart = text1.indexOf("$");
				int dollarEnd = dollarStart;
				while (dollarEnd < text1.length() && text1.charAt(dollarEnd) == '$') dollarEnd++;
				SpannableStringBuilder style2 = style1.delete(dollarStart, dollarEnd);
				// Any further marker characters are removed one by one so the rest of the title stays.
				CommonUtils.removeMarkers(style2);
				vh.title.setText(style2);
			}else{// 如果这个字段不存在了，那就去掉多余的字符显示
				// Reached when there is no '#', or when the first '$' is missing or comes before
				// it. For example, "a$b#c" shows as "abc" with no colour.
				String title = resultBean.Title;
				title = title.replace("#", "").replace("$", "");
				vh.title.setText(title);
			}
				
		}else{// 如果不是搜索结果中的东西
			String title = resultBean.Title;
			title = title.replace("#", "").replace("$", "");
			vh.title.setText(title);
		}
		
		// The cover is requested on every bind whatever content holds, and its address is built
		// only from Id.
		ImageLoad.newInstance(context).displayImage(url, vh.iv);
		
		return convertView;
	}

	class ViewHolder{
		TextView title;
		ImageView iv;
		TextView zhuban;
		TextView zhouqi;
	}
}
