/*
 * Binds PagerAttentionBean items to rows of R.layout.adapter_pager_attention, with two pieces of
 * caller-set state that change how rows look. setEdit toggles an edit mode in which every row
 * shows a check image matching the bean's selected flag. setDeleteIndex picks the one position
 * whose delete icon is shown. Neither setter refreshes the list, so visible rows change only when
 * getView runs again, e.g. after notifyDataSetChanged. Each row also loads a cover image through
 * ImageLoad, built from the bean id.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.PagerAttentionBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;

import java.util.ArrayList;

public class Adapter_Pager_Attention extends BaseAdapter {
	private Context context;
	private ArrayList<PagerAttentionBean> list;
	/**
	 * Edit mode flag; false at start, so check images begin hidden.
	 */
	private Boolean mEdit = false;
	/**
	 * Position whose delete icon is visible; -1 matches no position, so no icon shows until
	 * setDeleteIndex is called.
	 */
	private int mIndexDel=-1;
	
	public Adapter_Pager_Attention( Context context,ArrayList<PagerAttentionBean> list) {
		this.context = context;
		this.list = list;
	}
	
	public void setEdit(boolean mEdit) {
		this.mEdit = mEdit;
	}

	public boolean getmEdit() {
		return mEdit;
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
		PagerAttentionBean bean = list.get(position);
		if (convertView != null) {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		} else {
			vh = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_pager_attention, null);
			
			vh.iv = (ImageView) view.findViewById(R.id.iv);
			vh.name = (TextView) view.findViewById(R.id.name);
			vh.host = (TextView) view.findViewById(R.id.host);
			vh.pager = (TextView) view.findViewById(R.id.pager);
			vh.ivDel = (ImageView) view.findViewById(R.id.iv_delete_item_pager_attention);
			vh.check = (ImageView) view.findViewById(R.id.journalfragment_check);
			view.setTag(vh);
		}
		vh.check.setVisibility(mEdit?View.VISIBLE:View.GONE);
		// The drawable is set on every bind, even while hidden, so a recycled row never keeps the
		// previous item's checked state.
		vh.check.setImageDrawable(bean.selected ? context.getResources().getDrawable(R.mipmap.library_checked) : context.getResources().getDrawable(R.mipmap.library_unchecked));
		vh.name.setText(bean.getTitle());
		vh.host.setText(context.getString(R.string.jouranl_author)+" :"+bean.getAuthor());
		vh.pager.setText(context.getString(R.string.journal_type)+" :"+bean.getType());
		// The image address is a fixed prefix plus the bean id and ".jpg"; ImageLoad then displays
		// it in this row's ImageView.
		String url = "http://covers.example/fengmian/CJFD/big/" + bean.getId()+".jpg";
		ImageLoad.newInstance(context).displayImage(url, vh.iv);
		// Only the row at mIndexDel shows the delete icon; every other row is forced to GONE so
		// recycled rows do not carry it over.
		if(position==mIndexDel){
			vh.ivDel.setVisibility(View.VISIBLE);
		}else  {
			vh.ivDel.setVisibility(View.GONE);
		}
		return view;
	}
	public void setDeleteIndex(int deleteIndex){
		this.mIndexDel=deleteIndex;
	}
	
	class ViewHolder {
		ImageView iv,check,ivDel;
		TextView name, host, pager;
	}
}
