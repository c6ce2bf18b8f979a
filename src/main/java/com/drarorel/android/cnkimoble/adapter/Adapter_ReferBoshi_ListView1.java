/*
 * Displays doctoral-thesis detail beans (BoShi_DetailBean) in a ListView, with one row for each
 * bean showing title, creator, source and date. getView inflates the adapter_boshi_similar layout
 * only when the ListView offers no recycled view. It caches the row's four TextViews in a
 * ViewHolder stored as the view tag. On later calls it reads them back from the tag instead of
 * searching the layout again.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.BoShi_DetailBean;

import java.util.ArrayList;

/**
 * 文献详情Adapter
 */
public class Adapter_ReferBoshi_ListView1 extends BaseAdapter {

    private Context context;
    /**
     * Stores the caller's list reference as given, so the adapter and the caller share one list,
     * and its size is the row count.
     */
    ArrayList<BoShi_DetailBean> listBean2;

    public Adapter_ReferBoshi_ListView1(Context context,
            ArrayList<BoShi_DetailBean> listBean2) {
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
    public BoShi_DetailBean getItem(int position) {
        return listBean2.get(position);
    }

    /**
     * 获取指定索引列表项所对应对象的ID
     */
    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so the id does not tell rows apart.
        return 0;
    }

    /**
     * 用来装载ListView中的每个列表项
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        View view;
        BoShi_DetailBean resultBean = getItem(position);
        if (convertView != null) {
            view = convertView;
            // A recycled view comes from an earlier call of this method, which set the holder as
            // its tag.
            vh = (ViewHolder) view.getTag();
        } else {
            vh = new ViewHolder();
            view = View.inflate(context, R.layout.adapter_boshi_similar, null);

            vh.title = (TextView) view
                    .findViewById(com.huawei.pushtest.R.id.title);
            vh.creator = (TextView) view.findViewById(R.id.creator);
            vh.source = (TextView) view.findViewById(R.id.source);
            vh.issue = (TextView) view.findViewById(R.id.issue);
            view.setTag(vh);
        }
        // The texts are set on every call, whether the view is new or recycled, so a reused row
        // does not keep the previous bean's values. The issue field shows the bean's date.
        vh.title.setText(resultBean.getTitle());
        vh.creator.setText(resultBean.getCreator());
        vh.source.setText(resultBean.getSource());
        vh.issue.setText(resultBean.getDate());
        return view;
    }

    /**
     * Holds the row's text views so that findViewById runs only once, when the row is inflated.
     */
    class ViewHolder {
        TextView title;
        TextView creator;
        TextView source;
        TextView issue;
    }

}
