/*
 * Shows JournalDetailBean items in the journal list row layout, with the title, author and cycle
 * read through getters and a cover image. It does no marker handling, so the title is shown
 * exactly as getTitle returns it. Whether the image loads depends on UserData.canDownloadImage at
 * bind time, so a change to that setting shows up as rows are bound again.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;

import java.util.ArrayList;

public class Adapter_PublicationSearchResult extends BaseAdapter{
	private ArrayList<JournalDetailBean> list;
	private Context context;
	
	public Adapter_PublicationSearchResult(Context context,ArrayList<JournalDetailBean> list){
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
		JournalDetailBean resultBean=list.get(position);
		
		ViewHolder vh=null;
		// A recycled row brings its holder in the tag, so the child views are found only when a
		// row is first inflated.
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
		// All three texts are set on every bind, so a recycled row never shows the previous item's
		// values.
		vh.title.setText(resultBean.getTitle());
		vh.zhuban.setText(context.getString(R.string.jouranl_author)+"："+resultBean.getAuthor());
		vh.zhouqi.setText(context.getString(R.string.cycle)+"："+resultBean.getCyc());
		
		String url;
		
		// The address is built even when the image will not be loaded.
		url = "http://epub.library.example/fengmian/CJFD/big/"+resultBean.getId()+".jpg";
		// When canDownloadImage returns false, the image view is cleared, so a recycled row does
		// not keep the picture of the item it showed before.
		if(UserData.canDownloadImage()){
			ImageLoad.newInstance(context).displayImage(url, vh.iv);
		}else{
			vh.iv.setImageDrawable(null);
		}
		
		return convertView;
	}

	class ViewHolder{
		TextView title;
		TextView zhuban;
		TextView zhouqi;
		ImageView iv;
	}
}
