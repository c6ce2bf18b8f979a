/*
 * Binds PagerDirector_lBean items into rows with a title, up to two authors, source, date,
 * optional year-issue text, citation and download counts, a summary and three flag labels. getView
 * reuses rows through a ViewHolder tag and sets every field and visibility on each call, so
 * recycled rows show only the current item. The list comes from the caller and is read live by
 * getCount and getItem.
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

/**
 * 最新主题界面首页底下列表
 */
public class Adapter_Theme_ListView extends BaseAdapter {
    ArrayList<String> str = new ArrayList<>();
    private Context context;
    ArrayList<PagerDirector_lBean> listBean2;
    public Adapter_Theme_ListView(Context context, ArrayList<PagerDirector_lBean> listBean2){

        this.listBean2 = listBean2;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listBean2.size();
    }

    @Override
    public PagerDirector_lBean getItem(int position) {
        // Returns the bean itself, which getView reads through; a position past the end of the
        // list throws IndexOutOfBoundsException.
        return listBean2.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PagerDirector_lBean resultBean = getItem(position);
        ViewHolder vh = null;
        if (convertView!=null){
            vh = (ViewHolder) convertView.getTag();
        }else{
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_hometheme_listview, null);
            vh.title = (TextView) convertView.findViewById(R.id.title);
            vh.creator = (TextView) convertView.findViewById(R.id.creator);
            vh.source = (TextView) convertView.findViewById(R.id.source);
            vh.issue = (TextView)convertView.findViewById(R.id.issue);
            vh.down = (TextView)convertView.findViewById(R.id.down);
            vh.download = (TextView)convertView.findViewById(R.id.download);
            vh.summary = (TextView)convertView.findViewById(R.id.summary);
            vh.year_issure = (TextView)convertView.findViewById(R.id.year_issure);
            vh.youxian = (TextView)convertView.findViewById(R.id.youxian);
            vh.hexin = (TextView)convertView.findViewById(R.id.hexin);
            vh.dujia = (TextView)convertView.findViewById(R.id.dujia);
            convertView.setTag(vh);
        }
        vh.title.setText(resultBean.getTitle());
        String str = "";
        // getCreator must not be null. With ';' only the first two names plus "..." are shown; with
        // no second name the string is shown as is.
        String creatorStr = resultBean.getCreator();
        if (creatorStr.contains(";")){
            String[] split = creatorStr.split(";");
            str = split.length > 1 ? split[0] + ";" + split[1]+"..." : creatorStr;
        }else{
            str = creatorStr;
        }
        vh.creator.setText(str);
        vh.source.setText(resultBean.getSource());
        String year = resultBean.getDate();
        vh.issue.setText(year);
        // 年期显示，yearIssue 形如 yyyyNN
        if (resultBean.getYearIssue() != null && resultBean.getYearIssue().length() == 6) {
            String year0 = resultBean.getYearIssue().substring(0, 4);
            String issue0 = resultBean.getYearIssue().substring(4, 6);
            vh.year_issure.setText(year0 + context.getString(R.string.year) + issue0 + context.getString(R.string.qi) + "，");
            vh.year_issure.setVisibility(View.VISIBLE);
        } else {
            vh.year_issure.setVisibility(View.GONE);
        }
        // getCitedTimes must be non-null, and an empty count shows as 0 after the label. The
        // download count is appended as given, so an empty one leaves just the label.
        if (resultBean.getCitedTimes().equals("")){
            vh.down.setText(context.getString(R.string.beiyin) + "0");
        }else{
            vh.down.setText(context.getString(R.string.beiyin) + resultBean.getCitedTimes());
        }
        vh.download.setText(context.getString(R.string.xiazai)+resultBean.getDownloadedTimes());
        // Eight leading spaces indent the summary's first line; a null summary shows as "null".
        vh.summary.setText("        "+ resultBean.getSummary());
        // Each flag label is visible only when its bean field is a non-empty string; null and
        // empty both hide it.
        if (resultBean.getIsPublishAhead()!=null && !resultBean.getIsPublishAhead().isEmpty()){
            vh.youxian.setVisibility(View.VISIBLE);
        }else{
            vh.youxian.setVisibility(View.GONE);
        }
        if (resultBean.getCoreJournal()!=null && !resultBean.getCoreJournal().isEmpty()){
            vh.hexin.setVisibility(View.VISIBLE);
        }else{
            vh.hexin.setVisibility(View.GONE);
        }
        if (resultBean.getJournalDbCodes() != null && !resultBean.getJournalDbCodes().isEmpty()) {
            vh.dujia.setVisibility(View.VISIBLE);
        } else {
            vh.dujia.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder{
        TextView title;
        TextView creator;
        TextView source;
        TextView issue,year_issure;
        TextView down,download,summary;
        TextView youxian;
        TextView hexin;
        TextView dujia;
    }

}
