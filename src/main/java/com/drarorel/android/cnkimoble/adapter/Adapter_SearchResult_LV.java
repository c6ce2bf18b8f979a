/*
 * Feeds a ListView of search results: each SearchResultBean in the shared list becomes a row
 * inflated from adapter_search_result, and the row is reused through a ViewHolder stored as the
 * view's tag. getView shortens the author list and, depending on the search kind given to setParm,
 * may colour the matched part of the title red. It also shows or hides the badges, the year-issue
 * label, the summary and the bottom layout from the bean's fields. setParm has to run before the
 * first getView, because the classify value it stores is read on every row.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.ArrayList;

public class Adapter_SearchResult_LV extends BaseAdapter{

	private Context context;
	/**
	 * Kept by reference, not copied, so changes the caller makes to this list reach getCount and
	 * getView once the ListView refreshes.
	 */
	private ArrayList<SearchResultBean> list;
	
	/**
	 * Search kind. When it is empty or "Creator", titles are shown without highlighting.
	 */
	private String classify;
	private String parm;
	
	public Adapter_SearchResult_LV(Context context,ArrayList<SearchResultBean> list){
		this.context=context;
		this.list=list;
	}
	/**
	 * 
	 * @param parm 搜索的内容
	 * @param classify 搜索元类型
	 * 
	 */
    public void setParm(String classify,String parm){
    	this.classify=classify;
    	this.parm=parm;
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
		// The bean is looked up before the row is prepared, so position must lie within
		// 0..getCount()-1.
		final SearchResultBean resultBean=list.get(position);
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only once for each inflated row.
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
			viewHolder.youxian=(TextView)view.findViewById(R.id.youxian);
			viewHolder.hexin=(TextView)view.findViewById(R.id.hexin);
			viewHolder.dujia=(TextView)view.findViewById(R.id.dujia);
			viewHolder.nianqi=(TextView)view.findViewById(R.id.qishu);
			viewHolder.bottom=(RelativeLayout)view.findViewById(R.id.search_result_bottom);
			view.setTag(viewHolder);
		}		
		//作者处理，多个作者时，只显示前两个
		String creator=resultBean.getCreator();
		// Example: "A;B;C" splits into three parts and becomes "A;B...". "A;" splits into just
		// ["A"] because split drops trailing empty parts, so it stays "A;" unchanged.
		String c=creator;
		if(creator.contains(";")){
			String[] creator_arry=creator.split(";");
			if(creator_arry.length>1){
				c=creator_arry[0]+";"+creator_arry[1]+"...";
			}
		}
		//关键字标红
		if(classify.isEmpty()||"Creator".equals(classify)){
			viewHolder.title.setText(resultBean.getTitle().replace("#", "").replace("$", ""));
		}else{
			ForegroundColorSpan redSpan = new ForegroundColorSpan(
					context.getResources().getColor(R.color.red));
			SpannableStringBuilder spb = new SpannableStringBuilder(
					resultBean.getTitle());
			int start=resultBean.getTitle().indexOf("###");
			int end=resultBean.getTitle().indexOf("$");
			if(start!=-1 && end>start){
				spb.setSpan(redSpan, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if(resultBean.getTitle().contains("#")){
					CommonUtils.removeMarkers(spb);
					viewHolder.title.setText(spb);
				}
			}else{
				viewHolder.title.setText(resultBean.getTitle().replace("#", "").replace("$", ""));
			}
		}
		
		viewHolder.creator.setText(c);
		viewHolder.source.setText(resultBean.getSource());
		
		viewHolder.instruc.setText("        "+resultBean.getSummary());
		// A null count is shown as "0" rather than appended as the text "null".
		viewHolder.download_tv.setText("下载： "+(resultBean.getDownloadedTimes()==null?"0":resultBean.getDownloadedTimes()));
		viewHolder.yin_tv.setText("被引： "+(resultBean.getCitedTimes()==null?"0":resultBean.getCitedTimes()));
		viewHolder.date.setText(resultBean.getDate());
		
		// Hidden first because rows are recycled. Only CJFD and CAPJ rows with a six-character
		// yearIssue turn it back on: the first four characters are the year, the last two the
		// issue, joined as year+"年"+issue+"期，".
		viewHolder.nianqi.setVisibility(View.GONE);
		if("CJFD".equals(resultBean.getType()) || "CAPJ".equals(resultBean.getType())){			
			if(resultBean.getYearIssue()!=null&& resultBean.getYearIssue().length()==6){
				viewHolder.nianqi.setVisibility(View.VISIBLE);
				String year = resultBean.getYearIssue().substring(0, 4);
				String issues = resultBean.getYearIssue().substring(4, 6);
				viewHolder.nianqi.setText(year+"年"+issues+"期，");
			}else{
				viewHolder.nianqi.setVisibility(View.GONE);
			}
		}
		
		// Each badge and section below is set in both branches, so a recycled row never keeps
		// another item's visibility. A badge shows only when its field is non-null and non-empty.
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
		// XSKB_WWWX rows hide the search_result_bottom layout; all other types, including null,
		// show it.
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
		return view;
	}

	/**
	 * Caches the child views found once at inflation. nianqi is bound to R.id.qishu.
	 */
	class ViewHolder{
		TextView title,creator,source,instruc,download_tv,yin_tv,date,youxian,hexin,dujia,nianqi;
		RelativeLayout bottom;
	}
	
}
