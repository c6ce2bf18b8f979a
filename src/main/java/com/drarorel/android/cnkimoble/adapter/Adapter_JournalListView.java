/*
 * Shows a journal browse list. Each row displays a Journal_ListBean's Title, Creator and
 * PrintPageNumber fields, read directly rather than through getters, and recycled rows are reused
 * through a ViewHolder stored as the row's tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.Journal_ListBean;

import java.util.ArrayList;

/**期刊浏览列表*/

public class Adapter_JournalListView extends BaseAdapter {
    /**
     * Holds the runtime simple class name, so a subclass would report its own name.
     */
    private String TAG=getClass().getSimpleName();
    /**
     * The caller's list, held by reference. It must be non-null, because getCount and getItem read
     * it directly.
     */
    ArrayList<Journal_ListBean> listBean2;
    private Context context;

    public Adapter_JournalListView(Context context, ArrayList<Journal_ListBean> listBean2) {
        this.listBean2 = listBean2;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listBean2.size();
    }

    @Override
    public Journal_ListBean getItem(int position) {
        return listBean2.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids do not distinguish rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Journal_ListBean resultBean=getItem(position);
        View view;
        ViewHolder vh=null;
        // A recycled row carries its ViewHolder as its tag. Inflation and the view lookups happen
        // only for a new row.
        if ( convertView != null ) {
            view=convertView;
            vh= (ViewHolder) view.getTag();
        }else{
            vh=new ViewHolder();
            view=View.inflate(context, R.layout.adapter_journallistview, null);
            vh.title= (TextView) view.findViewById(R.id.title);
            vh.creator= (TextView) view.findViewById(R.id.creator);
            vh.pager_count= (TextView) view.findViewById(R.id.pager_count);
            view.setTag(vh);
        }
        vh.title.setText(resultBean.Title);
        vh.creator.setText(resultBean.Creator);
        // The page number goes into pager_count. All three fields are rewritten on each call, so a
        // reused row shows only this item's text.
        vh.pager_count.setText(resultBean.PrintPageNumber);
        return view;

    }
    class ViewHolder{
        TextView title,creator,pager_count;
    }
}
