/*
 * Supplies rows for a ListView over a list of SearchResultBean by inflating adapter_search_result
 * and attaching a ViewHolder with its seven TextViews as the row's tag. getView reads the bean for
 * the position but writes none of its fields into the views, so each row shows the layout's own
 * content.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;

import java.util.ArrayList;

public class Adapter_Search_Attention extends BaseAdapter{

	private Context context;
	private ArrayList<SearchResultBean> list;
	
	public Adapter_Search_Attention(Context context,ArrayList<SearchResultBean> list){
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
		// list.get still runs for every row, so position must be a valid index into the list.
		SearchResultBean resultBean=list.get(position);
		// A recycled row brings its tagged holder with it; only a new row pays for inflation and
		// the lookups.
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
			view.setTag(viewHolder);
		}
		return view;
	}

	class ViewHolder{
		TextView title,creator,source,instruc,download_tv,yin_tv,date;
	}
	
}
