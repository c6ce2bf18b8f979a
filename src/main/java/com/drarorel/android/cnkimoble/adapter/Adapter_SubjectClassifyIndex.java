/*
 * Turns each SubjectClassifyIndexBean into a three-level subject tree row. The row shows a
 * top-level title from class1, then each class2 label followed by rows of its matching class3
 * children, all built as views at bind time inside the row's ll_layout container. Any label, at
 * any level, opens ReferBook_Pub_ListActivity through the private startActivity helper, which
 * copies the clicked SubjectBean's fields into the Intent. The list is shared with the caller and
 * getCount reads its live size.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.ReferBook_Pub_ListActivity;
import com.drarorel.android.cnkimoble.bean.SubjectBean;
import com.drarorel.android.cnkimoble.bean.SubjectClassifyIndexBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.ArrayList;

/**
 * 主题分类的列表适配器
 */
public class Adapter_SubjectClassifyIndex extends BaseAdapter {
    /**
     * Held by reference from the caller and must be non-null, since getCount calls size on it;
     * individual items may be null.
     */
    private ArrayList<SubjectClassifyIndexBean> list;
    private Context context;
    private RelativeLayout.LayoutParams lp;
    public Adapter_SubjectClassifyIndex(Context context, ArrayList<SubjectClassifyIndexBean> list){
        this.context = context;
        this.list = list;
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ViewUtils.scale(context, 16);
        lp.rightMargin = ViewUtils.px2dip(context, 54);
        lp.bottomMargin = ViewUtils.px2dip(context, 34);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Lookups by position yield null and id 0, so a caller that needs a bean must read the
        // list it passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_subjectclassifyindex, null);
            holder.class1 = (TextView)convertView.findViewById(R.id.tv_class1);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still holds the child views built for its previous item; clearing
            // first stops them from piling up under the new item's labels.
            holder.layout.removeAllViews();
        }
        SubjectClassifyIndexBean bean = list.get(position);
        // A null item adds no children, so a recycled row keeps its previous title text and click
        // handler, over an emptied container.
        if (bean!=null){
            // class1 must be non-null for any non-null bean, since its title is read at once; the
            // listener captures cls so each row opens its own subject.
            final SubjectBean cls = bean.class1;
            holder.class1.setText(cls.itemTitle);
            holder.class1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(cls);
                }
            });
            ArrayList<SubjectBean> class2 = bean.class2;
            // class3 is matched to class2 by index: class3.get(i) holds the children of
            // class2.get(i). A shorter class3, or a null or empty entry, leaves those second-level
            // labels without children.
            ArrayList<ArrayList<SubjectBean>> class3 = bean.class3;
            if (class2 !=null && class2.size()>0){
                for (int i=0; i<class2.size(); i++){
                    final SubjectBean cls2 = class2.get(i);
                    final TextView tv = new TextView(context);
                    tv.setText(cls2.itemTitle);
                    tv.setTextColor(Color.parseColor("#2A83D3"));
                    tv.setTextSize(ViewUtils.px2dip(context, 36));
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only second-level clicks pass the label text to CommonUtils.show
                            // before the activity opens.
                            CommonUtils.show(context, tv.getText().toString());
                            startActivity(cls2);
                        }
                    });
                    // Each second-level label sits in its own RelativeLayout with scaled margins
                    // of 25 on the left, top and bottom. It is added to the container before its
                    // third-level rows, so the order is label, its child rows, then the next
                    // label.
                    RelativeLayout rl = new RelativeLayout(context);
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    rlp.leftMargin = ViewUtils.scale(context, 25);
                    rlp.topMargin = ViewUtils.scale(context, 25);
                    rlp.bottomMargin = ViewUtils.scale(context, 25);
                    rl.addView(tv, rlp);
                    holder.layout.addView(rl);
                    if (class3!=null && class3.size()>i){
                        ArrayList<SubjectBean> temp = class3.get(i);
                        if (temp!=null && temp.size()>0){
                            // third-level items are laid out two per row
                            LinearLayout ll = new LinearLayout(context);
                            for (int j=0; j<temp.size(); j++){
                                final SubjectBean cls3 = temp.get(j);
                                final TextView tv2 = new TextView(context);
                                tv2.setText(cls3.itemTitle);
                                tv2.setTextColor(Color.parseColor("#2A83D3"));
                                tv2.setTextSize(ViewUtils.px2dip(context, 36));
                                tv2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(cls3);
                                    }
                                });
                                // Weight 1 on every cell splits a two-cell row evenly, while a
                                // lone last cell fills its row.
                                LinearLayout.LayoutParams ll_param = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                                ll_param.gravity = Gravity.CENTER;
                                ll_param.leftMargin = ViewUtils.scale(context,70);
                                // Trace for five children: j=0 fills the first LinearLayout, j=1
                                // joins it, j=2 starts a new one, j=3 joins that, and j=4 starts a
                                // third, giving rows (0,1), (2,3), (4).
                                if (j%2==0 && j!=0) {
                                    ll = new LinearLayout(context);
                                }
                                ll.addView(tv2, ll_param);
                                // A row is attached to the container once, when its even-index
                                // first cell goes in; the odd-index cell lands in the row that is
                                // already attached.
                                if (j%2==0){
                                    holder.layout.addView(ll);
                                }
                            }
                        }
                    }
                }
            }
        }
        return convertView;
    }
    /**
     * Starts ReferBook_Pub_ListActivity from the constructor's context. It passes the clicked
     * subject's id, type, itemTitle as filter, itemColumnCode and catalogCode, plus a fixed TAG of
     * SubjectClassifyIndexFragment; the bean must be non-null.
     */
    private void startActivity(SubjectBean cls2){
        Intent intent = new Intent(context, ReferBook_Pub_ListActivity.class);
        intent.putExtra("id", cls2.id);
        intent.putExtra("type", cls2.type);
        intent.putExtra("filter", cls2.itemTitle);
        intent.putExtra("TAG", "SubjectClassifyIndexFragment");
        intent.putExtra("itemColumnCode", cls2.itemColumnCode);
        intent.putExtra("catalogCode", cls2.catalogCode);
        context.startActivity(intent);
    }
    /**
     * Caches the top-level title view and the container that getView empties and refills on each
     * bind.
     */
    class ViewHolder{
        TextView class1;
        LinearLayout layout;
    }
}
