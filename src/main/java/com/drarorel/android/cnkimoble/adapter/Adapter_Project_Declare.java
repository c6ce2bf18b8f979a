/*
 * Binds ProjectBean items to rows of R.layout.adapter_project_declare, reusing recycled rows
 * through a ViewHolder held in the view tag. The title line is built like the approval list's:
 * title, two spaces, then the CommonUtils.parseLevel result in parentheses inside a #bb0000 font
 * tag. The source line prefixes the nature with the R.string.source text. Contributor, date and
 * end date are copied unchanged.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ProjectBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Project_Declare extends BaseAdapter {
	private Context context;
	private List<ProjectBean> list;

	/**
	 * The caller's list reference is kept as is, so later changes to it show up once the list
	 * widget calls getView again.
	 */
	public Adapter_Project_Declare(Context context, ArrayList<ProjectBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProjectBean bean = list.get(position);
		View view;
		ViewHolder holder;

		if (convertView == null) {
			view = View.inflate(context, R.layout.adapter_project_declare, null);
			holder = new ViewHolder();
			holder.tittle = (TextView) view.findViewById(R.id.tittle);
			holder.source = (TextView) view.findViewById(R.id.source);
			holder.publish_unit = (TextView) view.findViewById(R.id.tv_publish_unit);
			
			holder.publish_date = (TextView) view.findViewById(R.id.tv_publish_date);
			holder.end_time = (TextView) view.findViewById(R.id.tv_end_date);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		if (bean != null) {
			// E.g. level text "L" yields " (L)" wrapped in the font tag, placed two spaces after
			// the title.
			String level = "<font color=\"#bb0000\">"
					+ " ("
					+ CommonUtils.parseLevel(context, bean
							.getLevel()) + ")"
					+ "</font>";
			holder.tittle.setText(Html.fromHtml(bean.getTitle() + "  " + level));
			// context.getText returns a CharSequence; concatenating it with the nature turns it
			// into a plain String, so any styling in the resource is lost.
			holder.source.setText(context.getText(R.string.source) + bean.getNature());
			holder.publish_unit.setText(bean.getContributor());
			holder.publish_date.setText(bean.getDate());
			holder.end_time.setText(bean.getEndDate());
		}
		return view;
	}

	class ViewHolder {
		public TextView tittle, source, publish_unit,
				publish_date, end_time;
	}
}
