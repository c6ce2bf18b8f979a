/*
 * Shows BoShi_DetailBean entries as rows with title, creator, source and date, using the
 * adapter_boshi_similar layout. getCount caps the count at four, so getView is only asked for the
 * first four beans. Child views are cached in a ViewHolder stored as the row's tag and reused when
 * a row is recycled.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.BoShi_DetailBean;

import java.util.ArrayList;

public class Adapter_ReferBoshi_ListView extends BaseAdapter {
	private Context context;
	ArrayList<BoShi_DetailBean> listBean2;
public Adapter_ReferBoshi_ListView(Context context,ArrayList<BoShi_DetailBean> listBean2){
	this.listBean2=listBean2;
	this.context=context;
}
	@Override
	public int getCount() {
		// For example, 2 entries give a count of 2, 10 entries give 4, and an empty list gives 0.
		if(listBean2.size()<4){
			return listBean2.size();
		}
		return 4;
	}

	@Override
	public BoShi_DetailBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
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
		// The cap in getCount keeps position below the list size, so this lookup stays in range.
		final BoShi_DetailBean resultBean = getItem(position);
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
				// The bean's date fills the issue view.
				vh.issue.setText(resultBean.getDate());		
		return convertView;
	}

}
