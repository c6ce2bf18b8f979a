/*
 * Lists journal articles, showing the title, the creator and the print page number of each one.
 * The item list and context come from CommonBaseAdapter, and each row is built from a recycled
 * view when one is available.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.Journal_ListBean;

import java.util.List;

public class JournalListAdapter extends CommonBaseAdapter<Journal_ListBean> {

    public JournalListAdapter(Context context, List<Journal_ListBean> listBean) {
        super(context, listBean);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        Journal_ListBean resultBean = mDataList.get(position);
        ViewHolder vh;
        View view;
        // A recycled row already carries its ViewHolder as its tag, so the three lookups are done
        // only once for each inflated row.
        if (convertView != null) {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        } else {
            vh = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_listview_journal_list, null);
            vh.title = (TextView) view.findViewById(R.id.tv_title_item_journal_list);
            vh.creator = (TextView) view.findViewById(R.id.tv_author_item_journal_list);
            vh.pager_count = (TextView) view.findViewById(R.id.tv_pager_count_item_journal_list);
            view.setTag(vh);
        }

        // All three fields are overwritten on every bind, so recycled rows show only the current
        // article.
        vh.title.setText(resultBean.Title);
        vh.creator.setText(resultBean.Creator);
        vh.pager_count.setText(resultBean.PrintPageNumber);
        return view;
    }

    class ViewHolder {
        TextView title;
        TextView creator;
        TextView pager_count;
    }
}
