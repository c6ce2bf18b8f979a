/*
 * Shows a list of label/value pairs as single text rows in a popup list and forwards each row
 * click, with its position, parent and this adapter, to one listener. The list is kept by
 * reference, so changes made to it by the caller appear once the list view redraws.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

public class GeneralPopupWindowListAdapter extends BaseAdapter {
    public static interface OnItemClickListener {
        public void onItemClickListener(int position, View v, ViewGroup pGroup, GeneralPopupWindowListAdapter adapter);
    }

    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    List<Pair<String, Object>> bookclass;
    private int right_margin = 0;
    public boolean editing = false;
    public boolean text_editing = false;
    /**
     * endEdit puts this back to -1, together with clearing editing and text_editing.
     */
    public int in_edit_position = -1;

    public GeneralPopupWindowListAdapter(Context context,
            List<Pair<String, Object>> it) {
        mInflater = LayoutInflater.from(context);
        bookclass = it;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void endEdit() {
        in_edit_position = -1;
        editing = false;
        text_editing = false;
    }

    @Override
    public int getCount() {
        return bookclass.size();
    }

    @Override
    public String getItem(int position) {
        return bookclass.get(position).first;
    }

    @Override
    public long getItemId(int position) {
        // The pair's second value must be an Integer: any other type throws ClassCastException,
        // and null throws NullPointerException on unboxing.
        return (Integer) bookclass.get(position).second;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup pGroup) {
        TextView text;
        // A new row keeps its TextView as the tag, so a recycled row reuses it without looking it
        // up again.
        if (convertView == null) {
            convertView = mInflater
                    .inflate(R.layout.general_popup_window_row, null);
            text = (TextView) convertView
                    .findViewById(R.id.general_popup_window_row_content);
            convertView.setTag(text);
        } else {
            text = (TextView) convertView.getTag();
        }
        text.setText(bookclass.get(position).first);
        // The listener is replaced on every bind because recycled rows move to new positions, and
        // the captured position must be the one just bound.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(position, v, pGroup, GeneralPopupWindowListAdapter.this);
                }
            }
        });

        return convertView;
    }
}
