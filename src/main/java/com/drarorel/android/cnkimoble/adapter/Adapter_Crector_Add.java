/*
 * Binds a list of WriterBean entries to rows. Each row shows a name, a contributor, an invest text
 * and a publish/download summary, plus a dingzhi button. The button is marked selected when the
 * writer's code is in codeList. A click on it is routed by that selected state to the focus or
 * unFocus callback, and it passes the bean and the row view. The public isShow flag decides
 * whether the add_iv icon is shown.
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
import com.drarorel.android.cnkimoble.activity.CrectorAddActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.WriterBean;

import java.util.ArrayList;

public class Adapter_Crector_Add extends BaseAdapter {
    private Context context;
    private ArrayList<WriterBean> list;
    /**
     * Codes of the selected writers. Each bind tests membership with contains, so a button's state
     * follows this list only when its row is bound again.
     */
    private ArrayList<String> codeList;
    /**
     * Read on every bind, so a change appears only on rows bound after it.
     */
    public boolean isShow = false;
    CrectorAddActivity.AdapterCallBack1 callBack;

    public Adapter_Crector_Add(Context context, ArrayList<WriterBean> list, ArrayList<String> codeList, CrectorAddActivity.AdapterCallBack1 callBack) {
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
            itemView = View.inflate(context, R.layout.adapter_crector_add, null);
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
        // Both branches set the state because a recycled convertView may still carry the previous
        // row's selection.
        if (codeList.contains(writerBean.getCode())) {
            dingzhi.setSelected(true);
        } else {
            dingzhi.setSelected(false);

        }
        // Captured in a final local so the anonymous listener can hand the row view to the
        // callback.
        final View finalItemView = itemView;
        dingzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not selected means the code was absent from codeList at bind time; this path
                // calls focus with no login check. The selected path shows the please_login toast
                // instead of calling unFocus while the MainActivity account is logged out.
                if (!v.isSelected()) {
                    callBack.focus(writerBean, finalItemView);
                } else {
                    if (!MainActivity.getMyCnkiAccount().isLogin()) {
                        Toast.makeText(context, context.getString(R.string.please_login), Toast.LENGTH_SHORT).show();
                    } else {
                        callBack.unFocus(writerBean, finalItemView);
                    }
                }
            }
        });
        if (isShow) {
            add_iv.setVisibility(View.VISIBLE);
        } else {
            add_iv.setVisibility(View.GONE);
        }
        return itemView;
    }
}
