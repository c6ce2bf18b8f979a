/*
 * Shows a conference list in which each row displays a HuiYi_DetailBean's title, creator and date.
 * Rows come from the adapter_boshi_listview layout, and recycled rows are reused through a
 * ViewHolder stored as the row's tag.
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

/**会议列表*/

public class Adapter_HuiyiLiebiao_ListView extends BaseAdapter {
    /**
     * Held by reference; getCount and getItem read it directly, so it must be non-null.
     */
    ArrayList<HuiYi_DetailBean> listBean2;
    private Context context;

    public Adapter_HuiyiLiebiao_ListView(Context context, ArrayList<HuiYi_DetailBean> listBean2) {
        this.listBean2 = listBean2;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listBean2.size();
    }

    @Override
    public HuiYi_DetailBean getItem(int position) {
        return listBean2.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HuiYi_DetailBean resultBean=getItem(position);
        View view;
        ViewHolder vh=null;
        // A recycled row already carries its ViewHolder as its tag, so the lookups run only once
        // for each newly inflated row.
        if ( convertView != null ) {
            view=convertView;
            vh= (ViewHolder) view.getTag();
        }else{
            vh=new ViewHolder();
            view=View.inflate(context, R.layout.adapter_boshi_listview, null);
            vh.title= (TextView) view.findViewById(R.id.title);
            vh.creator= (TextView) view.findViewById(R.id.creator);
            vh.source= (TextView) view.findViewById(R.id.source);
            vh.issue= (TextView) view.findViewById(R.id.issue);
            view.setTag(vh);
        }
        vh.title.setText(resultBean.getTitle());
        vh.creator.setText(resultBean.getCreator());
        // The source field shows the date. The issue field is looked up but never written, so it
        // keeps whatever text the layout or the previous use of the row left in it.
        vh.source.setText(resultBean.getDate());
        return view;
    }
    class ViewHolder{
        TextView title,creator,source,issue;
    }
}
