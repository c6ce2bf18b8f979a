/*
 * Binds ProjectBean items to rows of R.layout.adapter_project_approval holding eight TextViews,
 * reusing recycled rows through a ViewHolder in the view tag. The title line is HTML: the bean
 * title, two spaces, then the CommonUtils.parseLevel result in parentheses inside a #bb0000 font
 * tag. The status has ### and $$$ removed, funds get the R.string.wan suffix, and the remaining
 * fields are copied as they are.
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

import java.util.List;

public class Adapter_Project_Approval extends BaseAdapter {
	private Context context;
	private List<ProjectBean> list;

	public Adapter_Project_Approval(Context context, List<ProjectBean> list) {
		this.context = context;
		this.list = list;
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
		ProjectBean bean = list.get(position);
		View view;
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; a recycled row's cached
		// holder avoids looking up all eight views again.
		if (convertView == null) {
			view = View.inflate(context, R.layout.adapter_project_approval,
					null);
			holder = new ViewHolder();
			holder.tittle = (TextView) view.findViewById(R.id.tittle);
			holder.research_status = (TextView) view
					.findViewById(R.id.research_status);
			
			holder.source = (TextView) view.findViewById(R.id.tv_source);
			holder.commitment_unit = (TextView) view
					.findViewById(R.id.tv_commitment_unit);
			holder.commitment_person = (TextView) view
					.findViewById(R.id.tv_commitment_person);
			holder.project_year = (TextView) view
					.findViewById(R.id.tv_project_year);
			holder.funds = (TextView) view.findViewById(R.id.tv_funds);
			holder.achieve_count = (TextView) view
					.findViewById(R.id.tv_achieve_count);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		if (bean != null) {
			// E.g. title "T" and parsed level "L" give "T  <font color="#bb0000"> (L)</font>", so
			// only the level part is coloured.
			String level = "<font color=\"#bb0000\">" + " ("
					+ CommonUtils.parseLevel(context, bean.getLevel()) + ")"
					+ "</font>";
			holder.tittle.setText(Html.fromHtml(bean.getTitle() + "  " + level));
			// getStatus() must not return null here, since replace is called on it directly.
			holder.research_status.setText(bean.getStatus().replace("###", "")
					.replace("$$$", ""));
			holder.source.setText(bean.getNature());
			holder.commitment_unit.setText(bean.getOrganizer());
			holder.commitment_person.setText(bean.getCreator());
			holder.project_year.setText(bean.getCreateYear());
			// Amount and unit are joined with no separator, e.g. "12" directly followed by the wan
			// string.
			holder.funds.setText(bean.getTotalAmount1()
					+ context.getString(R.string.wan));
			holder.achieve_count.setText(bean.getReleAchievements());
		}
		return view;
	}

	class ViewHolder {
		public TextView tittle, research_status, source, commitment_unit,
				commitment_person, project_year, funds, achieve_count;
	}

}
