/*
 * Lists conference series. Each row shows a Journal_MPFDBean's conference name and date, and
 * recycled rows are reused through a ViewHolder kept as the row's tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.Journal_MPFDBean;

import java.util.ArrayList;

/**会议

 */
public class Adapter_Huiyi_XiLie_ListView extends BaseAdapter {
    /**
     * The caller's list, held by reference. getCount and getItem read it directly, so it must be
     * non-null.
     */
    ArrayList<Journal_MPFDBean> listBean2;
    private Context context;

    public Adapter_Huiyi_XiLie_ListView(Context context, ArrayList<Journal_MPFDBean> listBean2) {
        this.listBean2 = listBean2;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listBean2.size();
    }

    @Override
    public Journal_MPFDBean getItem(int position) {
        return listBean2.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids do not distinguish rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Journal_MPFDBean resultBean=getItem(position);
        View view;
        ViewHolder vh=null;
        // A recycled row already holds its ViewHolder in its tag. The layout is inflated and
        // findViewById is called only when no row is handed back.
        if ( convertView != null ) {
            view=convertView;
            vh= (ViewHolder) view.getTag();
        }else{
            vh=new ViewHolder();
            view=View.inflate(context, R.layout.adapter_huiyi_xilie_listview, null);
            vh.title= (TextView) view.findViewById(R.id.title);
            vh.data= (TextView) view.findViewById(R.id.data);
            view.setTag(vh);
        }
        // Both fields are rewritten on every call, so no text from the row's previous position
        // remains.
        vh.title.setText(resultBean.getConferenceName());
        vh.data.setText(resultBean.getConferenceDate());
        return view;
    }
    class ViewHolder{
        TextView title,data;
    }
}
