/*
 * Shows newspaper articles. Each row displays a NewsPaperListBean's Title, Creator and UpdateDate
 * fields, read directly, and recycled rows are reused through a ViewHolder stored as the row's
 * tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.NewsPaperListBean;

import java.util.ArrayList;

public class Adapter_NewsPaper_Content_ListView extends BaseAdapter {
    /**
     * The caller's list, held by reference. It must be non-null, because getCount and getItem read
     * it directly.
     */
    ArrayList<NewsPaperListBean> listBean2;
    private Context context;

    public Adapter_NewsPaper_Content_ListView(Context context, ArrayList<NewsPaperListBean> listBean2) {
        this.listBean2 = listBean2;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listBean2.size();
    }

    @Override
    public NewsPaperListBean getItem(int position) {
        return listBean2.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids do not distinguish rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsPaperListBean resultBean=getItem(position);
        View view;
        ViewHolder vh=null;
        // A recycled row brings its ViewHolder in its tag. Inflation and findViewById run only for
        // a new row.
        if ( convertView != null ) {
            view=convertView;
            vh= (ViewHolder) view.getTag();
        }else{
            vh=new ViewHolder();
            view=View.inflate(context, R.layout.adapter_newspaper_listview, null);
            vh.title= (TextView) view.findViewById(R.id.title);
            vh.creator= (TextView) view.findViewById(R.id.creator);
            vh.source= (TextView) view.findViewById(R.id.source);
            vh.issue= (TextView) view.findViewById(R.id.issue);
            view.setTag(vh);
        }
        vh.title.setText(resultBean.Title);
        vh.creator.setText(resultBean.Creator);
        // The source field shows the update date. The issue field is looked up but never written,
        // so it keeps the layout's text or the previous use's text.
        vh.source.setText(resultBean.UpdateDate);
        return view;
    }
    class ViewHolder{
        TextView title,creator,source,issue;
    }
}
