/*
 * Binds BaoZhi_DetailBean entries to rows showing title, creator, source and update date, using
 * the adapter_boshi_similar layout. getItem returns the bean itself, and getView reads each row
 * through it. Child views are cached in a ViewHolder stored as the row's tag, so recycled rows
 * skip the lookups by id.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.BaoZhi_DetailBean;

import java.util.ArrayList;

public class Adapter_ReferBaoZhi_ListView extends BaseAdapter {
	private Context context;
	ArrayList<BaoZhi_DetailBean> listBean2;
public Adapter_ReferBaoZhi_ListView(Context context,ArrayList<BaoZhi_DetailBean> listBean2){
	this.listBean2=listBean2;
	this.context=context;
}
	@Override
	public int getCount() {
		return listBean2.size();
	}

	@Override
	public BaoZhi_DetailBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}
	class ViewHolder{
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem reads straight from the list, so a position past its end throws
		// IndexOutOfBoundsException.
		final BaoZhi_DetailBean resultBean = getItem(position);
				ViewHolder vh=null;
				if(convertView!=null){
					vh=(ViewHolder) convertView.getTag();
				}else{
					vh = new ViewHolder();
					convertView=View.inflate(context, R.layout.adapter_boshi_similar, null);		
					vh.title=(TextView) convertView.findViewById(R.id.title);
					vh.creator=(TextView) convertView.findViewById(R.id.creator);
					vh.source=(TextView) convertView.findViewById(R.id.source);
					vh.issue=(TextView) convertView.findViewById(R.id.issue);
					convertView.setTag(vh);
				}
				vh.title.setText(resultBean.getTitle());
				vh.creator.setText(resultBean.getCreator());
				vh.source.setText(resultBean.getSource());
				// The issue view is filled with the bean's update date.
				vh.issue.setText(resultBean.getUpdateDate());		
		return convertView;
	}

}
