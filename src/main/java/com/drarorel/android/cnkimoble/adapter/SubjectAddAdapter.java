/*
 * Shows each ThirdDataBean in a list as a row with its name, total count and update count. A new
 * row is inflated on every getView call, and the update badge is hidden when the parsed count is
 * below 1.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ThirdDataBean;

import java.util.ArrayList;

public class SubjectAddAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<ThirdDataBean> list;

    public SubjectAddAdapter(Context context,ArrayList<ThirdDataBean> list){
        this.context=context;
        this.list=list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so each call inflates and looks up a fresh layout.
        View view = View.inflate(context, R.layout.adapter_attention_add,null);
        TextView name = (TextView)view.findViewById(R.id.name);
        TextView total_num = (TextView)view.findViewById(R.id.total_num);
        TextView update_num = (TextView)view.findViewById(R.id.update_num);
        // The total count string is set as it stands, with no parsing.
        total_num.setText(list.get(position).getAllcount());
        try{
            // A value that fails to parse, such as null or non-numeric text, is caught below, so
            // the badge keeps the visibility from the layout and gets no text. "0" hides it, and
            // "3" shows "3".
            Long long_num = Long.parseLong(list.get(position).getUpdatecount());
            if(long_num.longValue()<1){
                update_num.setVisibility(View.GONE);
            }else{
                update_num.setVisibility(View.VISIBLE);
                update_num.setText(list.get(position).getUpdatecount());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        name.setText(list.get(position).getName());
        return view;
    }
}
