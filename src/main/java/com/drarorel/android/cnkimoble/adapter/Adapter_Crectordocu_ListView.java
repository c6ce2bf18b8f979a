/*
 * Shows at most four PagerDirector_lBean entries. Each row gives a title, the source text, a
 * download count and a cited count. The row views are cached in a ViewHolder stored as the row's
 * tag.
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

public class Adapter_Crectordocu_ListView extends BaseAdapter {

    ArrayList<PagerDirector_lBean> listBean2;
    private Context context;

    public Adapter_Crectordocu_ListView(Context context, ArrayList<PagerDirector_lBean> listBean2) {
        super();
        this.listBean2 = listBean2;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Caps the row count at four: a list of 10 gives 4 rows, a list of 2 gives 2, and an empty
        // list gives none.
        return listBean2.size() < 4 ? listBean2.size() : 4;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        PagerDirector_lBean resultBean = getItem(position);
        View view;
        if (convertView != null) {
            view = convertView;
            // A recycled row always carries a ViewHolder, because every freshly inflated row gets
            // its tag set in the else branch.
            vh = (ViewHolder) view.getTag();
        } else {
            vh = new ViewHolder();

            view = View.inflate(context, R.layout.adapter_creator_listview, null);
            vh.title = (TextView) view.findViewById(R.id.title);
            vh.creator = (TextView) view.findViewById(R.id.creator);
            vh.source = (TextView) view.findViewById(R.id.source);
            vh.issue = (TextView) view.findViewById(R.id.issue);
            view.setTag(vh);
        }
        vh.title.setText(resultBean.getTitle());
        vh.creator.setText(resultBean.getSource());
        vh.source.setText(context.getString(R.string.xiazai) + resultBean.getDownloadedTimes());
        // An empty cited-times string is shown as the beiyin label followed by "0" rather than as
        // the bare label.
        if (!resultBean.getCitedTimes().isEmpty()) {
            vh.issue.setText(context.getString(R.string.beiyin) + resultBean.getCitedTimes());
        } else {
            vh.issue.setText(context.getString(R.string.beiyin) + "0");
        }

        return view;

    }

    /**
     * Holds the four TextViews found once at inflate time, so rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        TextView title, creator, source, issue;
        public ViewHolder() {
            super();
        }
    }
}
