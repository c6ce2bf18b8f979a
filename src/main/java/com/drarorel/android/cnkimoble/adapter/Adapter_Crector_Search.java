/*
 * Binds WriterBean search results to rows showing a name, a contributor, an invest text and a
 * publish/download summary. Each row has a dingzhi button that is marked selected when the
 * writer's code is in codeList. A click calls focus or unFocus on the AdapterCallBack according to
 * that state, but only while the MainActivity account is logged in. The public isShow flag, read
 * on each bind, shows or hides the add_iv icon.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.Crector_searchActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.WriterBean;

import java.util.ArrayList;

public class Adapter_Crector_Search extends BaseAdapter {
    private Context context;
    private ArrayList<WriterBean> list;
    /**
     * Codes of the selected writers. Membership is checked with contains at bind time, so after
     * focus or unFocus a row's button changes only once that row is rebound.
     */
    private ArrayList<String> codeList;
    public boolean isShow = false;
    Crector_searchActivity.AdapterCallBack callBack;

    public Adapter_Crector_Search(Context context, ArrayList<WriterBean> list, ArrayList<String> codeList, Crector_searchActivity.AdapterCallBack callBack) {
        this.context = context;
        this.list = list;
        this.codeList = codeList;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WriterBean writerBean = list.get(position);
        View itemView;

        if (convertView != null) {
            itemView = convertView;
        } else {
            itemView = View.inflate(context, R.layout.adapter_crector_search, null);
        }
        ImageView add_iv = (ImageView) itemView.findViewById(R.id.add_iv);
        TextView name_tv = (TextView) itemView.findViewById(R.id.name_tv);
        TextView content_tv = (TextView) itemView.findViewById(R.id.content_tv);
        TextView contri = (TextView) itemView.findViewById(R.id.contri);
        TextView invest = (TextView) itemView.findViewById(R.id.invest);

        final Button dingzhi = (Button) itemView.findViewById(R.id.dingzhi);
        name_tv.setText(writerBean.getName());
        contri.setText(writerBean.getContributor());
        invest.setText(writerBean.getInvest());
        String str = context.getString(R.string.total_dispatch) + writerBean.getPublish() + " ,  " + context.getString(R.string.total_downloads) + writerBean.getDownload();
        content_tv.setText(str);
        // Set in both branches because a recycled convertView may keep the selected state of the
        // row it last showed.
        if (codeList.contains(writerBean.getCode())) {
            dingzhi.setSelected(true);
        } else {
            dingzhi.setSelected(false);

        }
        // A final copy of the row view, so the anonymous click listener can pass it to the
        // callback.
        final View finalItemView = itemView;
        dingzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches check the login state first. While logged out, a click only shows
                // the please_login toast and neither focus nor unFocus is called; e.g. a selected
                // button stays selected.
                if (!v.isSelected()) {
                    if (!MainActivity.getMyCnkiAccount().isLogin()) {
                        Toast.makeText(context, context.getString(R.string.please_login), Toast.LENGTH_SHORT).show();
                    } else {
                        callBack.focus(writerBean, finalItemView);
                    }
                } else {
                    if (!MainActivity.getMyCnkiAccount().isLogin()) {
                        Toast.makeText(context, context.getString(R.string.please_login), Toast.LENGTH_SHORT).show();
                    } else {
                        callBack.unFocus(writerBean, finalItemView);
                    }
                }
            }
        });
        // isShow is read on each bind, so a change reaches only rows bound after it.
        if (isShow) {
            add_iv.setVisibility(View.VISIBLE);
        } else {
            add_iv.setVisibility(View.GONE);
        }
        return itemView;
    }
}
