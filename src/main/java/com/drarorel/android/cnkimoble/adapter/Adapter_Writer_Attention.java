/*
 * Binds WriterBean authors into rows showing the name, contributor, invest text and a line of
 * publish, reference and download totals, plus two optional icons. A delete icon appears only on
 * the row whose position equals mIndexDel. While check mode is on, a check icon appears on every
 * row, ticked when its position is in the caller's selectedIndex list. The setters only store
 * state, and rows change the next time getView runs for them.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.WriterBean;

import java.util.ArrayList;

/**
 * 作者适配器
 */
public class Adapter_Writer_Attention extends BaseAdapter {
    private ArrayList<WriterBean> list;
    private Context context;
    /**
     * A caller-owned list of selected row positions; contains is checked with each position boxed
     * as an Integer.
     */
    private ArrayList<Integer> selectedIndex;
    /**
     * -1 matches no position, so no delete icon shows until setDeleteIndex picks a row.
     */
    private int mIndexDel = -1;
    public boolean check_isShow = false;

    public Adapter_Writer_Attention(Context context, ArrayList<WriterBean> list, ArrayList<Integer> selectedIndex) {
        this.context = context;
        this.list = list;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WriterBean writerBean = list.get(position);
        // No holder is kept, so all six views are looked up again on every bind, whether the row
        // is new or recycled.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_writer_attention, null);
        }
        ImageView ivDel = (ImageView) convertView.findViewById(R.id.iv_delete_item_writer);
        ImageView select = (ImageView) convertView.findViewById(R.id.select);
        TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
        TextView content_tv = (TextView) convertView.findViewById(R.id.content_tv);
        TextView contri = (TextView) convertView.findViewById(R.id.contri);
        TextView invest = (TextView) convertView.findViewById(R.id.invest);
        name_tv.setText(writerBean.getName());
        contri.setText(writerBean.getContributor());
        invest.setText(writerBean.getInvest());
        String str_content = context.getString(R.string.total_dispatch) + writerBean.getPublish()+" ,  " + context.getString(R.string.total_citation) + writerBean.getReference()+" ,  " + context.getString(R.string.total_downloads) + writerBean.getDownload();
        content_tv.setText(str_content);
        if (position == mIndexDel){
            ivDel.setVisibility(View.VISIBLE);
        }else{
            ivDel.setVisibility(View.GONE);
        }
        if (check_isShow){
            select.setVisibility(View.VISIBLE);
        }else{
            select.setVisibility(View.GONE);
        }
        // The icon is chosen even while hidden, so turning check mode on shows each row's
        // selection state on the next redraw.
        if (selectedIndex.contains(position)){
            select.setImageResource(R.mipmap.library_checked);
        }else {
            select.setImageResource(R.mipmap.library_unchecked);
        }
        return convertView;
    }

    public void setCheckState(boolean isCheckState){
        this.check_isShow = isCheckState;
    }
    public boolean isCheckState(){
        return check_isShow;
    }
    public void setDeleteIndex(int position){
        mIndexDel = position;
    }
    public int getDeleteIndex(){
        return mIndexDel;
    }
}
