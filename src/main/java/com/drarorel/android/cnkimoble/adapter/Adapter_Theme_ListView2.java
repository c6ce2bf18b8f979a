/*
 * Binds PagerDirector_lBean items into rows with a title, up to two authors, source, date,
 * citation and download counts, a summary and three flag labels, reusing rows through a ViewHolder
 * tag. Unlike the two bean-driven flags, the dujia label is driven by a separate string list
 * passed in and matched to the beans by position.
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
 * 首页下面的期刊列表
 */
public class Adapter_Theme_ListView2 extends BaseAdapter {
    /**
     * Parallel to listBean2: entry i decides the dujia label of row i. When non-null, it needs at
     * least as many entries as listBean2, each of them non-null.
     */
    ArrayList<String> str;

    private Context context;
    ArrayList<PagerDirector_lBean> listBean2;

    /**
     * Neither list is copied; both stay shared with the caller and must keep matching lengths if
     * either changes.
     */
    public Adapter_Theme_ListView2(Context context, ArrayList<PagerDirector_lBean> listBean2, ArrayList<String> dujiaList) {

        this.listBean2 = listBean2;
        this.context = context;
        this.str = dujiaList;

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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PagerDirector_lBean resultBean = getItem(position);
        ViewHolder vh = null;
        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_homefragment_listview, null);
            vh.title = (TextView) convertView.findViewById(R.id.title);
            vh.creator = (TextView) convertView.findViewById(R.id.creator);
            vh.source = (TextView) convertView.findViewById(R.id.source);
            vh.issue = (TextView) convertView.findViewById(R.id.issue);
            vh.down = (TextView) convertView.findViewById(R.id.down);
            vh.download = (TextView) convertView.findViewById(R.id.download);
            vh.summary = (TextView) convertView.findViewById(R.id.summary);
            vh.youxian = (TextView) convertView.findViewById(R.id.youxian);
            vh.hexin = (TextView) convertView.findViewById(R.id.hexin);
            vh.dujia = (TextView) convertView.findViewById(R.id.dujia);
            convertView.setTag(vh);
        }
        vh.title.setText(resultBean.getTitle());
        String creator = "";
        String creatorStr = resultBean.getCreator();
        // getCreator must not be null. With ';' only the first two names plus "..." are shown; with
        // no second name the string is shown as is.
        if (creatorStr.contains(";")) {
            String[] split = creatorStr.split(";");
            creator = split.length > 1 ? split[0] + ";" + split[1] + "..." : creatorStr;
        } else {
            creator = creatorStr;
        }
        vh.creator.setText(creator);
        vh.source.setText(resultBean.getSource());
        String year = resultBean.getDate();
        vh.issue.setText(year);
        // getCitedTimes must be non-null, and an empty value shows as 0; the download count is
        // appended as given.
        if (resultBean.getCitedTimes().equals("")) {
            vh.down.setText(context.getString(R.string.beiyin) + "0");
        } else {
            vh.down.setText(context.getString(R.string.beiyin) + resultBean.getCitedTimes());
        }
        vh.download.setText(context.getString(R.string.xiazai) + resultBean.getDownloadedTimes());
        // Eight leading spaces indent the first line of the summary; a null summary shows as
        // "null".
        vh.summary.setText("        " + resultBean.getSummary());
        // With a null list the dujia view's visibility is never touched, so a recycled row keeps
        // whatever state its previous item or the layout left.
        if (str != null) {
            if (!str.get(position).isEmpty()) {
                vh.dujia.setVisibility(View.VISIBLE);
            } else {
                vh.dujia.setVisibility(View.GONE);
            }
        }

        // youxian and hexin appear only for a non-empty field; null and empty both hide them.
        if (resultBean.getIsPublishAhead() != null && !resultBean.getIsPublishAhead().isEmpty()) {
            vh.youxian.setVisibility(View.VISIBLE);
        } else {
            vh.youxian.setVisibility(View.GONE);
        }
        if (resultBean.getCoreJournal() != null && !resultBean.getCoreJournal().isEmpty()) {
            vh.hexin.setVisibility(View.VISIBLE);
        } else {
            vh.hexin.setVisibility(View.GONE);
        }


        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView creator;
        TextView source;
        TextView issue;
        TextView down, download, summary;
        TextView youxian;
        TextView hexin;
        TextView dujia;
    }
}
