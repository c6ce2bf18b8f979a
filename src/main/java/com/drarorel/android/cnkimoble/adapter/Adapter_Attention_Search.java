/*
 * Binds SearchResultBean items to rows of adapter_fastnews_attention: title, a shortened author
 * list, source, an indented summary, download and citation counts, and an update date. Rows whose
 * update date falls within the last 24 hours get a new-document icon and a bold title. Rows of
 * type XSKB_WWWX hide the bottom_content block.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DateUtil;

import java.util.ArrayList;

public class Adapter_Attention_Search extends BaseAdapter {
	private ArrayList<SearchResultBean> list;
	private Context context;
	public Adapter_Attention_Search(Context context,
			ArrayList<SearchResultBean> list) {
		super();
		this.context = context;
		this.list = list;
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
		// Reads the item before any view work; a position beyond the list throws from get.
		SearchResultBean resultBean = list.get(position);
		ViewHolder vh = null;
		View  view;
		if (convertView != null) {			
			view = convertView;
			vh = (ViewHolder)view.getTag();
		}else{
			vh = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_fastnews_attention, null);
			vh.title = (TextView) view.findViewById(R.id.title);
			vh.creator = (TextView) view.findViewById(R.id.creator);
			vh.source = (TextView) view.findViewById(R.id.source);
			vh.instruc = (TextView) view.findViewById(R.id.instruc);
			vh.download_tv = (TextView) view.findViewById(R.id.download_tv);
			vh.yin_tv = (TextView) view.findViewById(R.id.yin_tv);
			vh.tvUpdateTime = (TextView) view.findViewById(R.id.tv_update_time_item_fastnews);
			vh.bottom = (RelativeLayout) view.findViewById(R.id.bottom_content);
			vh.ivNewDoc = (ImageView) view.findViewById(R.id.iv_new_doc_item_fastnews);
			view.setTag(vh);
		}
		String creator = resultBean.getCreator();
		// Keeps the first two authors and marks the rest with an ellipsis: "A;B;C" becomes
		// "A;B...", and "A;B" also becomes "A;B..." since its split has two parts, while "A;"
		// splits to one part and stays as it is.
		if (creator.contains(";")) {
			String [] split = creator.split(";");
			if (split.length > 1) {
				creator = split[0]+";"+split[1]+"...";
			}
		}
		
		vh.title.setText(resultBean.getTitle());
		vh.creator.setText(creator);
		vh.source.setText(resultBean.getSource());
		// The summary is shown after eight leading spaces and hidden when null or empty, where it
		// would otherwise read as eight spaces followed by "null".
		vh.instruc.setText("        "+resultBean.getSummary());
		if (resultBean.getSummary() != null && !resultBean.getSummary().isEmpty()) {
			vh.instruc.setVisibility(View.VISIBLE);
		}else{
			vh.instruc.setVisibility(View.GONE);
		}
		
		if(resultBean.getType().equals("XSKB_WWWX")){
			vh.bottom.setVisibility(View.GONE);
		}else{
			vh.bottom.setVisibility(View.VISIBLE);
		}
		vh.download_tv.setText("下载： "+resultBean.getDownloadedTimes());
		vh.yin_tv.setText("被引： "+resultBean.getCitedTimes());
		
		//更新时间在一天之内时显示new
		String strUpdateTime = resultBean.getUpdateDate();
		//昨天 当期时间到毫秒
		long referTime = DateUtil.getTimeFromSecond(CommonUtils.getCurrentTimeAsSecond()) - 24*60*60*1000;
		long updateTime = DateUtil.getTimeFromFormat2(strUpdateTime);
		// Every branch below sets visibility and typeface explicitly, so a recycled row does not
		// keep the previous item's state.
		if(TextUtils.isEmpty(strUpdateTime)){
			vh.tvUpdateTime.setVisibility(View.GONE);
			vh.ivNewDoc.setVisibility(View.GONE);
			vh.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		}else{
			vh.tvUpdateTime.setText(strUpdateTime);
			vh.tvUpdateTime.setVisibility(View.VISIBLE);
			// A difference of zero or more means the update is no older than referTime: an update
			// 2 hours ago leaves about 22 hours in ms, so the row is marked new, while one 30
			// hours ago gives a negative value.
			if((updateTime - referTime) >= 0){
				vh.ivNewDoc.setVisibility(View.VISIBLE);
				vh.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}else {
				vh.ivNewDoc.setVisibility(View.GONE);
				vh.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
		}
	
		return view;
	}
	class ViewHolder{
		TextView title;
		TextView creator;
		TextView source;
		TextView instruc;
		TextView download_tv;
		TextView yin_tv;
		RelativeLayout bottom;
		TextView tvUpdateTime;//更新时间
		ImageView ivNewDoc;
	}

}
