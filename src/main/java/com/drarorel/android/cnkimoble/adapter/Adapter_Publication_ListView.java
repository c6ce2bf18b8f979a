/*
 * Binds a list of JournalDetailBean entries to list rows, each showing a title, an author line, a
 * cycle line and a cover image. getCount reports the list size. getView inflates the row layout
 * only when no recycled view is given, and caches the child views in a ViewHolder stored as the
 * view's tag. It then fills the row from the bean at that position.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;

import java.util.ArrayList;

public class Adapter_Publication_ListView extends BaseAdapter {
	private Context context;
	private ArrayList<JournalDetailBean> list;
	public Adapter_Publication_ListView(Context context,ArrayList<JournalDetailBean> list){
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
	class ViewHolder{
		TextView title;
		TextView zhuban;
		TextView zhouqi;
		ImageView iv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The bean is read before any view work, so a position outside the list throws here.
		final JournalDetailBean resultBean = list.get(position);
		ViewHolder vh=null;
		if(convertView!=null){
			// A recycled row already carries the holder set below, so no lookup by id is repeated.
			vh=(ViewHolder) convertView.getTag();
		}else{
			vh = new ViewHolder();
			convertView=View.inflate(context, R.layout.adapter_publication_journallist, null);		
			vh.title=(TextView) convertView.findViewById(R.id.title);
			vh.zhuban=(TextView) convertView.findViewById(R.id.zhuban);
			vh.zhouqi=(TextView) convertView.findViewById(R.id.zhouqi);
			vh.iv=(ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(vh);
		}
		vh.title.setText(resultBean.getTitle());
		// The label and value are joined with a full-width colon; for example, a label "A" and an
		// author "B" display as "A：B".
		vh.zhuban.setText(context.getString(R.string.jouranl_author)+"："+resultBean.getAuthor());
		vh.zhouqi.setText(context.getString(R.string.cycle)+"："+resultBean.getType());
		// The cover address is built from the bean's id plus a ".jpg" suffix. ImageLoad then loads
		// it into this row's image view.
		final String url = "http://epub.publisher.example/fengmian/CJFD/big/"+resultBean.getId()+".jpg";
		ImageLoad.newInstance(context).displayImage(url, vh.iv);
		return convertView;
	}

}
