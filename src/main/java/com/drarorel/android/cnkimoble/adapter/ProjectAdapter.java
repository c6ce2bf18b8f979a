/*
 * Shows research project entries with a title, source, contributing unit, start date and end date.
 * The title is followed by a level label in red, chosen from string resources by level code in
 * getTitleDesc. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionBean;

import java.util.List;

public class ProjectAdapter extends CommonBaseAdapter<ProjectAttentionBean> {


    public ProjectAdapter(Context context, List<ProjectAttentionBean> dataList) {
        super(context, dataList);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        ProjectAttentionBean bean = mDataList.get(position);
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_listview_fragment_project_attention, null);
            vh.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title_item_project);
            vh.mTvSource = (TextView) convertView.findViewById(R.id.tv_source_item_project);
            vh.mContributor = (TextView) convertView.findViewById(R.id.tv_contributor_item_project);
            vh.mBeginTime = (TextView) convertView.findViewById(R.id.tv_begin_time_item_project);
            vh.mEndTime = (TextView) convertView.findViewById(R.id.tv_end_time_item_project);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Title and level are both passed through ignoreEmpty before the level switch and the span
        // range use them.
        vh.mTvTitle.setText(getTitleDesc(ignoreEmpty(bean.Title), ignoreEmpty(bean.Level)));
        // The source and start-date labels get a space added before the value, while the unit and
        // end-date labels do not.
        vh.mTvSource.setText(mContext.getString(R.string.source) + " " + ignoreEmpty(bean.Nature));
        vh.mContributor.setText(mContext.getString(R.string.commitment_unit) + ignoreEmpty(bean.Contributor));
        vh.mBeginTime.setText(mContext.getString(R.string.publish_date_) + " " + ignoreEmpty(bean.Date));
        vh.mEndTime.setText(mContext.getString(R.string.end_date)+ignoreEmpty(bean.EndDate));

        return convertView;
    }

    /**
     * 处理 后台返回“ （1 ）” 等数字代号 ， 理论上应该在App 端 维护这些代号及其代表含义
     *
     * @param level level
     * @return title and desc
     */
    private SpannableStringBuilder getTitleDesc(String str, String level) {
        String s;
        switch (level) {
            case "1":
                s = "(" + mContext.getResources().getString(R.string.national_level) + ")";
                break;
            case "2":
                s = "(" + mContext.getResources().getString(R.string.ministerial_level) + ")";
                break;
            case "3":
                s = "(" + mContext.getResources().getString(R.string.non_research_project) + ")";
                break;
            case "4":
                s = "(" + mContext.getResources().getString(R.string.temporary_project) + ")";
                break;
            case "5":
                s = "(" + mContext.getResources().getString(R.string.province_level) + ")";
                break;
            case "6":
                s = "(" + mContext.getResources().getString(R.string.university_enterprise) + ")";
                break;
            case "7":
                s = "(" + mContext.getResources().getString(R.string.international_project) + ")";
                break;
            default:
                s = "(" + level + ")";
                break;
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str + " " + s);
        // The span starts at the end of the title, so only the appended level text is red;
        // EXCLUSIVE_EXCLUSIVE keeps it from spreading to text inserted at either edge.
        stringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_red)),
                str.length(), (str + " " + s).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    private class ViewHolder {
        public TextView mTvTitle;
        public TextView mTvSource;
        public TextView mContributor;
        public TextView mBeginTime;
        public TextView mEndTime;
    }
}
