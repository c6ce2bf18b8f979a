/*
 * Displays paper beans (PagerDirector_lBean) in a ListView, limited to the first four beans of the
 * given list. getView inflates adapter_journal_listview3 once per new row and stores a ViewHolder
 * of its TextViews as the tag. It then binds title, creator, source and a formatted year-issue
 * string on every call.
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

public class Adapter_Referdocument_ListView extends BaseAdapter{

    private Context context;
    /**
     * The caller's list, shared by reference. Only its first four entries are ever shown.
     */
    ArrayList<PagerDirector_lBean> listBean2;

    public Adapter_Referdocument_ListView(Context context,
            ArrayList<PagerDirector_lBean> listBean2) {
        this.listBean2 = listBean2;
        this.context = context;
    }

    /**
     * 获取列表数量
     */
    @Override
    public int getCount() {
        // Returns the smaller of the list size and four. For example, seven beans give 4 rows and
        // three beans give 3.
        return listBean2.size() < 4 ? listBean2.size() : 4;
    }

    /**
     * 获取指定索引列表项所对应的对象
     */
    @Override
    public PagerDirector_lBean getItem(int position) {
        return listBean2.get(position);
    }

    /**
     * 获取指定索引列表项所对应对象的ID
     */
    @Override
    public long getItemId(int arg0) {
        // Each row reports id 0.
        return 0;
    }

    /**
     * 用来装载ListView中的每个列表项
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        View view;
        PagerDirector_lBean resultBean = getItem(position);
        if (convertView != null) {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        } else {
            vh = new ViewHolder();
            view = View.inflate(context, R.layout.adapter_journal_listview3, null);

            vh.title = (TextView) view
                    .findViewById(com.huawei.pushtest.R.id.title);
            vh.creator = (TextView) view.findViewById(R.id.creator);
            vh.source = (TextView) view.findViewById(R.id.source);
            vh.issue = (TextView) view.findViewById(R.id.issue);
            view.setTag(vh);
        }
        vh.title.setText(resultBean.getTitle());
        vh.creator.setText(resultBean.getCreator());
        vh.source.setText(resultBean.getSource());
        // A non-empty year-issue value is split after its fourth character, so "202103" is shown
        // as "2021-03". getYearIssue must return a non-null value here, because isEmpty is called
        // on it directly.
        if(!resultBean.getYearIssue().isEmpty()){
        vh.issue.setText(resultBean.getYearIssue().substring(0, 4)+"-"+resultBean.getYearIssue().substring(4, 6));
        }else{
        // Clearing the text matters because a recycled row would otherwise keep the previous
        // bean's year-issue.
        vh.issue.setText("");
        }
        return view;
    }

    /**
     * Cached text views of one row.
     */
    class ViewHolder {
        TextView title;
        TextView creator;
        TextView source;
        TextView issue;
    }

}
