/*
 * Binds each ProjectAttentionBean in the inherited mDataList to a list row showing a project's
 * title, status, source, undertaking unit, undertaking person, year, funding and achievement
 * count. getItemView reuses rows through a ViewHolder kept in the view's tag, then fills the
 * fields. Three helpers format the text: getTitleDesc appends a red level suffix to the title,
 * getStatusDesc strips marker characters, and getMultiDesc turns semicolon-separated names into
 * comma-separated text. Each field goes through the inherited ignoreEmpty first, and most labels
 * get a string-resource prefix.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionBean;

import java.util.List;

public class ProjectCreatedAdapter extends CommonBaseAdapter<ProjectAttentionBean> {
    public ProjectCreatedAdapter(Context context, List<ProjectAttentionBean> dataList) {
        super(context, dataList);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The bean is looked up before the view branch because both the new-view path and the
        // reuse path fill the same holder from it.
        ProjectAttentionBean bean = mDataList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the row's root layout params come from the list rather
            // than from the XML parent.
            convertView = View.inflate(mContext, R.layout.item_listview_fragment_project_created, null);
            //项目名称
            viewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title_item_project_created);
            //项目状态
            viewHolder.mTvState = (TextView) convertView.findViewById(R.id.tv_state_item_project_created);
            //项目来源
            viewHolder.mTvSource = (TextView) convertView.findViewById(R.id.tv_source_item_project_created);
            //承担单位
            viewHolder.mTvOrganizer = (TextView) convertView.findViewById(R.id.tv_organizer_item_project_created);
            //承担人
            viewHolder.mTvCreator = (TextView) convertView.findViewById(R.id.tv_creator_item_project_created);
            //立项年度
            viewHolder.mTvCreateYear = (TextView) convertView.findViewById(R.id.tv_create_year_item_project_created);
            //项目经费
            viewHolder.mTvMoney = (TextView) convertView.findViewById(R.id.tv_money_item_project_created);
            //主要成果
            viewHolder.mTvAchievements = (TextView) convertView.findViewById(R.id.tv_achievements_item_project_created);
            // Storing the holder as the tag lets a recycled convertView skip the eight
            // findViewById lookups on later calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //项目名称
        viewHolder.mTvTitle.setText(getTitleDesc(ignoreEmpty(bean.Title), ignoreEmpty(bean.Level)));
        //项目来源
        viewHolder.mTvSource.setText(mContext.getString(R.string.source) + ignoreEmpty(bean.Nature));
        //项目状态
        viewHolder.mTvState.setText(getStatusDesc(ignoreEmpty(bean.Status)));
        //承担单位
        viewHolder.mTvOrganizer.setText(mContext.getString(R.string.commitment_unit) + getMultiDesc(ignoreEmpty(bean.Organizer)));
        //承担人
        viewHolder.mTvCreator.setText(mContext.getString(R.string.commitment_person) + getMultiDesc(ignoreEmpty(bean.Creator)));
        //立项年度
        viewHolder.mTvCreateYear.setText(mContext.getString(R.string.project_year_) + ignoreEmpty(bean.CreateYear));
        //项目经费
        viewHolder.mTvMoney.setText(mContext.getString(R.string.funds) + ignoreEmpty(bean.TotalAmount));
        //主要成果
        viewHolder.mTvAchievements.setText(mContext.getString(R.string.achieve_count) + ignoreEmpty(bean.FundAchievements));
        return convertView;
    }

    /**
     * Builds the title plus a bracketed level label, and colours only that label red. Codes "1" to
     * "7" map to fixed level strings.
     */
    private SpannableStringBuilder getTitleDesc(String str, String level) {
        String levelDesc;
        switch (level) {
            case "1":
                levelDesc = "" + "(" + mContext.getString(R.string.national_level) + ")";
                break;
            case "2":
                levelDesc = "" + "(" + mContext.getString(R.string.ministerial_level) + ")";
                break;
            case "3":
                levelDesc = "" + "(" + mContext.getString(R.string.non_research_project) + ")";
                break;
            case "4":
                levelDesc = "" + "(" + mContext.getString(R.string.temporary_project) + ")";
                break;
            case "5":
                levelDesc = "" + "(" + mContext.getString(R.string.province_level) + ")";
                break;
            case "6":
                levelDesc = "" + "(" + mContext.getString(R.string.university_enterprise) + ")";
                break;
            case "7":
                levelDesc = "" + "(" + mContext.getString(R.string.international_project) + ")";
                break;
            // An unknown code is shown as it stands inside the brackets, so level "9" gives "(9)"
            // and an empty level gives "()".
            default:
                levelDesc = "" + "(" + level + ")";
                break;
        }
        // For title "ABC" and level "1" the text is "ABC" followed by the bracketed national-level
        // label.
        SpannableStringBuilder builder = new SpannableStringBuilder(str + levelDesc);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_red));
        // The span starts at str.length(), which is 3 in that example, so the title stays
        // uncoloured and only the bracketed suffix turns red.
        builder.setSpan(foregroundColorSpan, str.length(), (str + levelDesc).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }


    private String getStatusDesc(String status) {
        // replaceAll takes a regex, so '$' needs escaping on the next line, because a bare $ would
        // only match the end of the string. "#Active$" becomes "Active".
        status = status.replaceAll("#", "");
        status = status.replaceAll("\\$", "");
        return status;
    }

    private String getMultiDesc(String str) {
        // An empty string is returned unchanged, which also keeps substring from being called with
        // an end of -1.
        if (str.length() > 0) {
            str = str.replaceAll(";", ",");
            // The last character is always dropped, so the value is taken to end with a separator:
            // "A;B;" becomes "A,B," and then "A,B".
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Holds the eight text views of one inflated row so they are looked up once per view.
     */
    private class ViewHolder {
        public TextView mTvTitle;
        public TextView mTvState;
        public TextView mTvSource;
        public TextView mTvOrganizer;
        public TextView mTvCreator;
        public TextView mTvCreateYear;
        public TextView mTvMoney;
        public TextView mTvAchievements;

    }

}
