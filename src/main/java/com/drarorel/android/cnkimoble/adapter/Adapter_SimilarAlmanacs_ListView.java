/*
 * Shows a list of LiteratureSimilarBean items as rows inflated from adapter_almanacs_similar, each
 * with title, creator, source and date text. A view is hidden whenever its field is empty, and the
 * ViewHolder kept as the row's tag saves repeated lookups when rows are recycled.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;

import java.util.ArrayList;

public class Adapter_SimilarAlmanacs_ListView extends BaseAdapter{

		/**
		 * Held by reference; getItem returns its element directly, so position must be in range.
		 */
		ArrayList<LiteratureSimilarBean> listBean;
	
		private Context context;	

		public Adapter_SimilarAlmanacs_ListView(Context context, ArrayList<LiteratureSimilarBean> listBean) {
			this.listBean = listBean;
			this.context = context;		
		}

		@Override
		public int getCount() {
			return listBean.size() ;
		}

		@Override
		public LiteratureSimilarBean getItem(int position) {
			return listBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The row is inflated without a parent view, and this annotation keeps lint from reporting
		 * that.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View contentView, ViewGroup viewGroup) {
			View view = null;
			ViewHolder viewHolder = null;
			final LiteratureSimilarBean resultBean=getItem(position);

			if (contentView != null) {
				view = contentView;
				viewHolder = (ViewHolder) view.getTag();
			} else {
				viewHolder = new ViewHolder();
				view = View
						.inflate(context, R.layout.adapter_almanacs_similar, null);
				viewHolder.title = (TextView) view.findViewById(R.id.title);
				viewHolder.creator = (TextView) view.findViewById(R.id.creator);
				viewHolder.source = (TextView) view.findViewById(R.id.source);
				viewHolder.issue = (TextView) view.findViewById(R.id.issue);
				view.setTag(viewHolder);
			}
			// Both branches set visibility, so a recycled row that hid a view for an earlier item
			// shows it again. TextUtils.isEmpty treats null and "" alike, so either one hides the
			// view.
			if (!TextUtils.isEmpty(resultBean.Title)) {
				viewHolder.title.setVisibility(View.VISIBLE);
				viewHolder.title.setText(resultBean.Title);
			}else{
				viewHolder.title.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(resultBean.Creator)) {
				viewHolder.creator.setVisibility(View.VISIBLE);
				viewHolder.creator.setText(resultBean.Creator);
			}else{
				viewHolder.creator.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(resultBean.Source)) {
				viewHolder.source.setVisibility(View.VISIBLE);
				viewHolder.source.setText(resultBean.Source);
			}else{
				viewHolder.source.setVisibility(View.GONE);
			}
			// The bean's Date field fills the view named issue.
			if (!TextUtils.isEmpty(resultBean.Date)) {
				viewHolder.issue.setVisibility(View.VISIBLE);
				viewHolder.issue.setText(resultBean.Date);
			}else{
				viewHolder.issue.setVisibility(View.GONE);
			}
			return view;
		}
		/**
		 * Child views that are looked up once for each inflated row.
		 */
		class ViewHolder{
		TextView title,creator,source,issue;
		}
}
