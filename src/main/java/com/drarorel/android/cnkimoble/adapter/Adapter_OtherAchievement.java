/*
 * Binds a list of ChengGuo_DetailBean items to rows of R.layout.adapter_otherachievement. getView
 * reuses a recycled row when one is passed in and reads its ViewHolder from the view tag;
 * otherwise it inflates a new row and caches its four TextViews in the tag. Each row shows the
 * trimmed title and the creator, with ### and $$$ removed and the rest rendered as HTML. It also
 * shows two count lines, each prefixed by a string resource label.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ChengGuo_DetailBean;

import java.util.ArrayList;

public class Adapter_OtherAchievement extends BaseAdapter {
	private Context context;
	private ArrayList<ChengGuo_DetailBean> list;
	String start="<font color=\"#FF0000\">";
	String end="</font>";
	
	public Adapter_OtherAchievement (Context context,ArrayList<ChengGuo_DetailBean> list){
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		View view;
		// list.get throws for a position outside 0..size-1, and getCount keeps the list widget
		// within that range.
		ChengGuo_DetailBean bean=list.get(position);
		if(convertView!=null){
			view=convertView;
			vh=(ViewHolder) convertView.getTag();
		}else{
			vh=new ViewHolder();
			view=View.inflate(context, R.layout.adapter_otherachievement, null);
			vh.title = (TextView) view.findViewById(R.id.title);
			vh.creator = (TextView) view.findViewById(R.id.creator);
			vh.beiyin = (TextView) view.findViewById(R.id.beiyin);
			vh.xiazai = (TextView) view.findViewById(R.id.xiazai);
			// Storing the holder as the tag is what lets the recycled branch cast getTag() back to
			// a ViewHolder instead of searching the view again.
			view.setTag(vh);
		}
		if (bean!=null) {
			vh.title.setText(bean.getTitle().trim());
			// An empty or null creator hides the line with GONE, and any other value sets VISIBLE
			// again, because a recycled row may have been hidden for an earlier item.
			if (!TextUtils.isEmpty(bean.getCreator())) {
				vh.creator.setVisibility(View.VISIBLE);
				vh.creator.setText(Html.fromHtml(bean.getCreator().replace("###", "").replace("$$$", "")));
			}else{
				vh.creator.setVisibility(View.GONE);
			}
			// An empty or null count falls back to "0", so the beiyin line always ends in a
			// number, e.g. the label followed by "0".
			if (!TextUtils.isEmpty(bean.getCitedTimes())) {
				vh.beiyin.setText(context.getString(R.string.beiyin)+bean.getCitedTimes());
			}else{
				vh.beiyin.setText(context.getString(R.string.beiyin)+"0");
			}
			if (!TextUtils.isEmpty(bean.getDownloadedTimes())) {
				vh.xiazai.setText(context.getString(R.string.xiazai)+bean.getDownloadedTimes().trim());
			}else{
				vh.xiazai.setText(context.getString(R.string.xiazai)+"0");
			}
		}
		return view;
	}
	class ViewHolder{
		TextView title,creator,beiyin,xiazai;
	}

}
