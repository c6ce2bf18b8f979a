/*
 * Lists the articles of a journal. Each row shows a PagerDirector_lBean's title, creator and page
 * range, and recycled rows are reused through a ViewHolder kept as the row's tag.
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
 * 期刊文章列表
 */

public class Adapter_Journal_ListView extends BaseAdapter {
    /**
     * The caller's list, held by reference. getCount and getItem use it directly, so it must be
     * non-null.
     */
    ArrayList<PagerDirector_lBean> listBean2;
    private Context context;

    public Adapter_Journal_ListView(Context context, ArrayList<PagerDirector_lBean> listBean2) {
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
        // Every position reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PagerDirector_lBean resultBean=getItem(position);
        View view;
        ViewHolder vh=null;
        // A recycled row already carries its ViewHolder as its tag. Only a new row is inflated and
        // has its views looked up.
        if ( convertView != null ) {
            view=convertView;
            vh= (ViewHolder) view.getTag();
        }else{
            vh=new ViewHolder();
            view=View.inflate(context, R.layout.adapter_journal_listview, null);
            vh.title= (TextView) view.findViewById(R.id.title);
            vh.creator= (TextView) view.findViewById(R.id.creator);
            vh.pager_count= (TextView) view.findViewById(R.id.pager_count);
            view.setTag(vh);
        }
        vh.title.setText(resultBean.getTitle());
        vh.creator.setText(resultBean.getCreator());
        // The page range fills pager_count. All three fields are set on every call, so a reused
        // row shows only this article's data.
        vh.pager_count.setText(resultBean.getPageRange());
        return view;

    }
    class ViewHolder{
        TextView title,creator,pager_count;
    }
}
