/*
 * ListView adapter that shows SimilarInfo entries as rows of title, author, source and date. It
 * keeps the list reference the caller passes to setData, and getData returns that same object, so
 * a caller can edit the list in place and then call notifyDataSetChanged. Rows are recycled
 * through a ViewHolder stored in each view's tag.
 */
package com.drarorel.android.cnkimobile.person.similar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

public class AdapterSimilar extends BaseAdapter {

    private List<SimilarInfo> mData;
    private Context mContext;

    public AdapterSimilar(Context ctx) {
        mContext = ctx;
    }

    /**
     * Stores the reference as given, so later changes to that list show up on the next
     * notifyDataSetChanged.
     */
    public void setData(List<SimilarInfo> data) {
        mData = data;
    }

    public List<SimilarInfo> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public SimilarInfo getItem(int position) {
        // Returns null while no list is set; a position outside the list throws from List.get.
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A new row view is inflated only when there is no recycled view; its four TextViews are
        // found once and cached in the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_boshi_similar, null);
            vh.title = (TextView) convertView.findViewById(R.id.title);
            vh.creator = (TextView) convertView.findViewById(R.id.creator);
            vh.source = (TextView) convertView.findViewById(R.id.source);
            vh.issue = (TextView) convertView.findViewById(R.id.issue);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        SimilarInfo si = mData.get(position);
        vh.title.setText(si.getTitle());
        vh.creator.setText(si.getAuthor());
        vh.source.setText(si.getSource());
        // The issue field shows the entry's date.
        vh.issue.setText(si.getDate());
        return convertView;
    }
    class ViewHolder {
        TextView title;
        TextView creator;
        TextView source;
        TextView issue;
    }
}
