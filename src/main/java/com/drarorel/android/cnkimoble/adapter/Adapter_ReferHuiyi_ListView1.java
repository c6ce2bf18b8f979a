/*
 * Displays conference-paper detail beans (HuiYi_DetailBean) in a ListView, with one row for each
 * bean in the given list. A row shows title, creator, source and date. On a first call getView
 * inflates adapter_huiyi_similar and tags it with a ViewHolder of its four TextViews. When the
 * ListView hands back a recycled row, getView takes the holder from the tag and rebinds the texts.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.HuiYi_DetailBean;

import java.util.ArrayList;

public class Adapter_ReferHuiyi_ListView1 extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, so the caller and the adapter share the same list. Its size drives
     * getCount.
     */
    ArrayList<HuiYi_DetailBean> listBean2;

    public Adapter_ReferHuiyi_ListView1(Context context,
            ArrayList<HuiYi_DetailBean> listBean2) {
        this.listBean2 = listBean2;
        this.context = context;
    }

    /**
     * 获取列表数量
     */
    @Override
    public int getCount() {
        return listBean2.size();
    }

    /**
     * 获取指定索引列表项所对应的对象
     */
    @Override
    public HuiYi_DetailBean getItem(int position) {
        return listBean2.get(position);
    }

    /**
     * 获取指定索引列表项所对应对象的ID
     */
    @Override
    public long getItemId(int arg0) {
        // Every position reports id 0.
        return 0;
    }

    /**
     * 用来装载ListView中的每个列表项
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        View view;
        HuiYi_DetailBean resultBean = getItem(position);
        if (convertView != null) {
            view = convertView;
            // The tag was set when this row was first inflated below, so no layout lookup is
            // needed.
            vh = (ViewHolder) view.getTag();
        } else {
            vh = new ViewHolder();
            view = View.inflate(context, R.layout.adapter_huiyi_similar, null);

            vh.title = (TextView) view
                    .findViewById(com.huawei.pushtest.R.id.title);
            vh.creator = (TextView) view.findViewById(R.id.creator);
            vh.source = (TextView) view.findViewById(R.id.source);
            vh.issue = (TextView) view.findViewById(R.id.issue);
            view.setTag(vh);
        }
        // All four fields are written on each call so that a recycled row shows only the current
        // bean. The issue view receives the bean's date.
        vh.title.setText(resultBean.getTitle());
        vh.creator.setText(resultBean.getCreator());
        vh.source.setText(resultBean.getSource());
        vh.issue.setText(resultBean.getDate());
        return view;
    }

    /**
     * Caches the row's text views to avoid repeated findViewById calls.
     */
    class ViewHolder {
        TextView title;
        TextView creator;
        TextView source;
        TextView issue;
    }

}
