/*
 * Binds hot topics from a UserHot holder into recycled list rows, each with a title, a path, an
 * optional check icon and an optional delete icon. Edit mode decides whether the check icons are
 * shown, while each topic's own selected flag picks the checked or unchecked image. A single
 * delete index chooses the one row, if any, whose delete icon is visible.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.HotTopic;
import com.drarorel.android.cnkimoble.bean.UserHot;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

public class HotTopicAdapter extends BaseAdapter {
    private Context mContext;
    private UserHot mUserHot;
    private boolean mEdit = false;
    /**
     * A value of -1 matches no position, so no row shows its delete icon until setDeleteIndex
     * picks one.
     */
    private int mDeleteIndex = -1;

    public HotTopicAdapter(Context context, UserHot userHot) {
        super();
        mContext = context;
        mUserHot = userHot;
    }

    public void setEdit(boolean edit) {
        mEdit = edit;
    }

    public boolean getEdit() {
        return mEdit;
    }

    @Override
    public int getCount() {
        // A missing holder or a missing data list both count as zero rows, so the list stays empty
        // instead of failing.
        return mUserHot == null || mUserHot.data == null ? 0 : mUserHot.data.size();
    }

    @Override
    public Object getItem(int i) {
        return mUserHot == null || mUserHot.data == null ? null : mUserHot.data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // This call reads the data without a null check; it runs only for positions below
        // getCount, which is zero when data is absent.
        final HotTopic hotTopic = mUserHot.data.get(i);
        LogSuperUtil.i("hot_topic", "hotTopic=" + hotTopic);
        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_hottopic_listview_cell, viewGroup, false);
            holder = new Holder();
            holder.imageView = (ImageView) view.findViewById(R.id.hotfragment_check);
            holder.title = (TextView) view.findViewById(R.id.hotfragment_name);
            holder.path = (TextView) view.findViewById(R.id.hotfragment_path);
            holder.ivDel = (ImageView) view.findViewById(R.id.iv_delete_item_hotspot);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Every field is set on each bind, so a recycled row never keeps the text, visibility or
        // image of its previous topic.
        holder.title.setText(hotTopic.title);
        holder.path.setText(hotTopic.path);

        holder.imageView.setVisibility(mEdit ? View.VISIBLE : View.GONE);
        // Selection state is stored on the HotTopic itself, so it stays with the item as rows are
        // recycled.
        holder.imageView.setImageDrawable(hotTopic.selected ?
                mContext.getResources().getDrawable(R.mipmap.library_checked) :
                mContext.getResources().getDrawable(R.mipmap.library_unchecked));

        if (i == mDeleteIndex) {
            holder.ivDel.setVisibility(View.VISIBLE);
        } else {
            holder.ivDel.setVisibility(View.GONE);
        }

        return view;
    }

    public void setDeleteIndex(int deleteIndex) {
        this.mDeleteIndex = deleteIndex;
    }

    static class Holder {
        ImageView imageView;
        TextView title;
        TextView path;
        ImageView ivDel;
    }
}
