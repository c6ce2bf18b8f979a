/*
 * Adapts a list of BiaoZhun_DetailBean to rows inflated from the adapter_nianjian_similar layout,
 * writing each bean's title, creator, source and date into four TextViews. No view is hidden; each
 * one receives the bean's value as it is.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.BiaoZhun_DetailBean;

import java.util.ArrayList;

public class Adapter_SimilarBiaoZhun_ListView extends BaseAdapter{

		/**
		 * Held by reference, and getCount and getItem read it directly, so changes the caller
		 * makes appear once the list refreshes.
		 */
		ArrayList<BiaoZhun_DetailBean> listBean2;
	
		private Context context;	

		public Adapter_SimilarBiaoZhun_ListView(Context context, ArrayList<BiaoZhun_DetailBean> listBean2) {
			this.listBean2 = listBean2;
			this.context = context;		
		}

		@Override
		public int getCount() {
			return listBean2.size() ;
		}

		@Override
		public BiaoZhun_DetailBean getItem(int position) {
			return listBean2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View contentView, ViewGroup viewGroup) {
			View view = null;
			ViewHolder viewHolder = null;
			// getItem indexes the list, so position must be below getCount().
			final BiaoZhun_DetailBean resultBean=getItem(position);

			// Recycled rows keep their ViewHolder as the tag. New rows are inflated with no
			// parent, which the SuppressLint annotation covers.
			if (contentView != null) {
				view = contentView;
				viewHolder = (ViewHolder) view.getTag();
			} else {
				viewHolder = new ViewHolder();
				view = View
						.inflate(context, R.layout.adapter_nianjian_similar, null);
				viewHolder.title = (TextView) view.findViewById(R.id.title);
				viewHolder.creator = (TextView) view.findViewById(R.id.creator);
				viewHolder.source = (TextView) view.findViewById(R.id.source);
				viewHolder.issue = (TextView) view.findViewById(R.id.issue);
				view.setTag(viewHolder);
			}
			
				// All four texts are overwritten on every call, so a recycled row shows only the
				// current bean's values.
				viewHolder.title.setText(resultBean.getTitle());			
				viewHolder.creator.setText(resultBean.getCreator());			
				viewHolder.source.setText(resultBean.getSource());			
				// The date goes into the view named issue.
				viewHolder.issue.setText(resultBean.getDate());
			
			
			return view;
		}
		class ViewHolder{
		TextView title,creator,source,issue;
		}
}
