/*
 * Keeps the context and the list given at construction and answers the BaseAdapter calls from that
 * list: the count, the item, and the position used as the id. getView hands every row to the
 * subclass's getItemView. The list is held by reference, so changes made to it reach the adapter.
 */
package com.drarorel.android.cnkimoble.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over mDataList: subclasses build each row in getItemView. ignoreEmpty turns a
 * null or empty text into "" for a row's fields.
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDataList;

    public CommonBaseAdapter(Context context, List<T> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks getView and getItem for no
        // position.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    protected String ignoreEmpty(String param) {
        if (TextUtils.isEmpty(param))
            return "";
        else {
            return param;
        }
    }
}
