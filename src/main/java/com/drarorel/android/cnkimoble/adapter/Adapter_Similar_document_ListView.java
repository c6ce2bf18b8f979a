/*
 * Feeds PagerDirector_lBean items into ListView rows inflated from adapter_journal_similar,
 * caching the four TextViews in a ViewHolder kept in each row's tag. Title, creator and source are
 * copied as returned; the issue view gets getYearIssue with a dash after its first four
 * characters, or is cleared when that value is empty.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;

import java.util.ArrayList;

/*
 * 类说明	高等学校科技文献  相似文献
 */

public class Adapter_Similar_document_ListView extends BaseAdapter {
	/**
	 * Held by reference, so later changes to the list appear once the adapter is notified.
	 */
	ArrayList<PagerDirector_lBean> listBean2;
	private Context context;

	public Adapter_Similar_document_ListView(Context context, ArrayList<PagerDirector_lBean> listBean2) {
		this.listBean2 = listBean2;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listBean2.size();
	}

	@Override
	public PagerDirector_lBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		PagerDirector_lBean resultBean = getItem(position);
		// A recycled row's tag holds the ViewHolder set when it was first inflated.
		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {

			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_journal_similar, null);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.creator = (TextView) convertView.findViewById(R.id.creator);
			vh.source = (TextView) convertView.findViewById(R.id.source);
			vh.issue = (TextView) convertView.findViewById(R.id.issue);
			convertView.setTag(vh);
		}
		// These three are overwritten for every item, so recycled rows keep nothing from the
		// earlier item; the bean must be non-null.
		vh.title.setText(resultBean.getTitle());
		vh.creator.setText(resultBean.getCreator());
		vh.source.setText(resultBean.getSource());
		// getYearIssue() must not be null and, when not empty, needs at least six characters:
		// characters 0-3 and 4-5 are joined by a dash, so "201803" becomes "2018-03". An empty
		// value clears the issue view.
		if (!resultBean.getYearIssue().isEmpty()) {
			vh.issue.setText(resultBean.getYearIssue().substring(0, 4) + "-"
					+ resultBean.getYearIssue().substring(4, 6));
		} else {
			// Clearing is needed because a recycled row may still show the previous item's issue.
			vh.issue.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;
	}

}
