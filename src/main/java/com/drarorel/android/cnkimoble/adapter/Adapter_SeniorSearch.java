/*
 * Binds search results to rows of adapter_search_result for a ListView, with two layouts chosen by
 * bean type. CRFD rows show an item title and annotations with the matched text coloured through
 * font tags, plus a word count and the book title, and they hide author and source. Every other
 * type shows title, authors, source, counts, badges and a new-document icon. Each branch resets
 * the visibility of views the other branch changes, because rows are recycled across types.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Adapter_SeniorSearch extends BaseAdapter{

	private Context context;
	private ArrayList<SearchResultBean> list;
	
	public Adapter_SeniorSearch(Context context,ArrayList<SearchResultBean> list){
		this.context=context;
		this.list=list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=null;
		ViewHolder viewHolder=null;
		SearchResultBean resultBean=list.get(position);
		if(convertView!=null){
			view=convertView;
			viewHolder=(ViewHolder)view.getTag();
		}else{
			viewHolder=new ViewHolder();
			view=View.inflate(context, R.layout.adapter_search_result, null);
			viewHolder.title=(TextView)view.findViewById(R.id.title);
			viewHolder.creator=(TextView)view.findViewById(R.id.creator);
			viewHolder.source=(TextView)view.findViewById(R.id.source);
			viewHolder.instruc=(TextView)view.findViewById(R.id.instruc);
			viewHolder.download_tv=(TextView)view.findViewById(R.id.download_tv);
			viewHolder.yin_tv=(TextView)view.findViewById(R.id.yin_tv);
			viewHolder.date=(TextView)view.findViewById(R.id.date);	
			viewHolder.bottom=(RelativeLayout)view.findViewById(R.id.search_result_bottom);
			viewHolder.ll_bottom=(LinearLayout)view.findViewById(R.id.ll_bottom);
			viewHolder.zishu=(TextView)view.findViewById(R.id.zishu);
			viewHolder.youxian=(TextView)view.findViewById(R.id.youxian);
			viewHolder.hexin=(TextView)view.findViewById(R.id.hexin);
			viewHolder.dujia=(TextView)view.findViewById(R.id.dujia);
			viewHolder.iv_newdoc=(ImageView)view.findViewById(R.id.iv_newdoc);
			view.setTag(viewHolder);
		}
		String type = resultBean.getType();		

		// Every type other than CRFD, including null, takes this branch. It turns creator and
		// source back on and hides zishu in case the recycled row last showed a CRFD item.
		if (type == null || !type.equals("CRFD")) {
				viewHolder.creator.setVisibility(View.VISIBLE);
				viewHolder.source.setVisibility(View.VISIBLE);
				viewHolder.zishu.setVisibility(View.GONE);
				//作者处理，多个作者时，只显示前两个
				String creator=resultBean.getCreator();
				// Html.fromHtml is given "" instead of a null creator. For two or more authors, "A;B;C" becomes
				// "A;B...".
				if(creator==null){
					creator="";
				}
				if(creator!=null&&creator.contains(";")){
					String[] creator_arry=creator.split(";");
					if(creator_arry.length>1){
						creator=creator_arry[0]+";"+creator_arry[1]+"...";
					}
				}
				String title = resultBean.getTitle();
				if(title == null){
					title = "";
				}				
				// Title and creator pass through Html.fromHtml, so any markup in them is rendered
				// rather than shown as literal text.
				viewHolder.title.setText(Html.fromHtml(title));
				viewHolder.creator.setText(Html.fromHtml(creator));
				viewHolder.source.setText(resultBean.getSource());
				viewHolder.instruc.setText("        "+resultBean.getSummary());
				// Each count text is the resource label, a space, then the bean's value.
				viewHolder.download_tv.setText(context.getString(R.string.xiazai)+" " + resultBean.getDownloadedTimes());
				viewHolder.yin_tv.setText(context.getString(R.string.beiyin)+" " + resultBean.getCitedTimes());
				viewHolder.date.setText(resultBean.getDate());
				
				if(resultBean.getType()!=null && resultBean.getType().equals("XSKB_WWWX")){
					viewHolder.bottom.setVisibility(View.GONE);			
				}else{
					viewHolder.bottom.setVisibility(View.VISIBLE);
				}
				if(resultBean.getSummary()==null || resultBean.getSummary().isEmpty()){
					viewHolder.instruc.setVisibility(View.GONE);			
				}else{
					viewHolder.instruc.setVisibility(View.VISIBLE);
				}
				
				if(resultBean.getIsPublishAhead()==null || resultBean.getIsPublishAhead().isEmpty()){
					viewHolder.youxian.setVisibility(View.GONE);			
				}else{
					viewHolder.youxian.setVisibility(View.VISIBLE);
				}
				if(resultBean.getCoreJournal()==null || resultBean.getCoreJournal().isEmpty()){
					viewHolder.hexin.setVisibility(View.GONE);			
				}else{
					viewHolder.hexin.setVisibility(View.VISIBLE);
				}
				if(resultBean.getJournalDbCodes()==null || resultBean.getJournalDbCodes().isEmpty()){
					viewHolder.dujia.setVisibility(View.GONE);			
				}else{
					viewHolder.dujia.setVisibility(View.VISIBLE);
				}
				
				// This check runs after the XSKB_WWWX one and sets bottom in both branches, so its
				// outcome decides bottom's final visibility. SCSD and Achievement rows hide it.
				if(type!=null && (type.equals("SCSD") || type.equals("Achievement"))){
					viewHolder.bottom.setVisibility(View.GONE);
				}else{
					viewHolder.bottom.setVisibility(View.VISIBLE);
					viewHolder.ll_bottom.setVisibility(View.VISIBLE);
					viewHolder.zishu.setVisibility(View.GONE);
				}
				// The new-document icon shows only when updateDate and the current time fall on
				// the same yyyy-MM-dd day. JournalData.getCurrentTimeMills() is multiplied by 1000
				// before being used as milliseconds. Comparing the formatted strings ignores the
				// time of day.
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date updateTime = fmt.parse(resultBean.getUpdateDate());
					Date currentTime = new Date();
					currentTime.setTime(JournalData.getCurrentTimeMills() * (long)1000);
				    String updateDay=fmt.format(updateTime);
				    String currentDay=fmt.format(currentTime);
					if(updateDay.equals(currentDay)){
						viewHolder.iv_newdoc.setVisibility(View.VISIBLE);
					}else{
						viewHolder.iv_newdoc.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					// If updateDate fails to parse, the error is logged and iv_newdoc is hidden.
					viewHolder.iv_newdoc.setVisibility(View.INVISIBLE);
					e.printStackTrace();
				}
		} else {// 类型=CRFD
			viewHolder.creator.setVisibility(View.GONE);
			viewHolder.source.setVisibility(View.GONE);
			viewHolder.creator.setVisibility(View.GONE);
			viewHolder.source.setVisibility(View.GONE);
			viewHolder.instruc.setVisibility(View.VISIBLE);
			viewHolder.iv_newdoc.setVisibility(View.INVISIBLE);
			//标题：
			String tittle = resultBean.getItemTitle();			
			// getItemTitle must be non-null here. Example: "a###b$$$c" becomes "a" + start + "b" +
			// end + "c", so Html.fromHtml renders b in red.
			if (!tittle.isEmpty()) {// 标题可能为空
				tittle = tittle.replace("###", start).replace("$$$", end);
				viewHolder.title.setText(Html.fromHtml(tittle));
			} else {
				viewHolder.title.setText("");
			}
			// 摘要：
			String instruc = resultBean.getAnnotations();
			// The annotations go through the same marker swap, and getAnnotations must also be
			// non-null.
			instruc = instruc.replace("###", start).replace("$$$", end);
			viewHolder.instruc.setText(Html.fromHtml(instruc));
			// ll_bottom is hidden and zishu shown here; the other branch reverses both for
			// recycled rows.
			viewHolder.ll_bottom.setVisibility(View.GONE);
			viewHolder.zishu.setVisibility(View.VISIBLE);
			// zishu shows the word-count label followed by the number. The next line reuses the
			// date view for "-" plus the source label and the book title.
			viewHolder.zishu.setText(context.getString(R.string.zishu) + resultBean.getItemWordNumber());
			// 来源
			viewHolder.date.setText("-" + context.getString(R.string.source) + resultBean.getBookTitle());
		}
		return view;
	}	
	


	/**
	 * Holds the child views that are looked up once for each inflated row.
	 */
	class ViewHolder{
		ImageView iv_newdoc;
		TextView zishu,title,creator,youxian,hexin,dujia;
		LinearLayout ll_bottom;
		TextView source,instruc,download_tv,yin_tv,date;
		RelativeLayout bottom;
	}

	/**
	 * Opening and closing font tags that replace the ### and $$$ markers in CRFD title and
	 * annotation text.
	 */
	String start="<font color=\"#FF0000\">";
	String end="</font>";
}
