/*
 * Builds the rows of the personal info list from a list of name/content cells, choosing one of
 * three layouts by row position. Row 0 shows the name beside a portrait chosen from login state
 * and a saved head image. Rows 1, 3, 4, 5, 7 and 8 show read-only text. Every other row gets an
 * edit box whose changes are written straight back into the shared cell list. Shown text is
 * trimmed and, when its weighted width from judgeLength passes 20, cut short and ended with "...".
 */
package com.drarorel.android.cnkimobile.person.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;

import java.io.File;
import java.util.List;

/**
 * 信息设置的信息列表适配器
 */
public class PersonInfoAdapter extends  BaseAdapter{
    /** 布局填充器 */
    private LayoutInflater mInflater;
    /** 上下文引用*/
    private Context mContext;
    /** 信息列表*/
    private List<ListViewCell1> mData;



    /**
     * Keeps the caller's list itself, so edits made through the rows reach the caller, and the
     * caller's own changes show on the next redraw.
     */
    public PersonInfoAdapter(Context context, List<ListViewCell1> data ){
        mContext=context;
        mData=data;
        mInflater = LayoutInflater.from(mContext);

    }



    @Override
    public int getCount() {
        return mData!=null?mData.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mData!=null?mData.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    /**
     * Each call inflates a fresh view and never reuses convertView, so every row gets the layout
     * that matches its position. The data list must hold an entry at every position asked for.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(position==0){
            convertView = mInflater.inflate(R.layout.person_info_listview_cell, parent, false);
            TextView tView=((TextView) convertView.findViewById(R.id.person_info_item));
            tView.setText((mData.get(position)).mName);

            ImageView headImage=(ImageView)convertView.findViewById(R.id.person_info_portrait);

            // A logged-in user sees head.jpg from the account's user folder when that file exists,
            // else the logged-in default image; a logged-out user sees the plain default portrait.
            if (MainActivity.getMyCnkiAccount().isLogin()){
                File f=new File(MainActivity.getMyCnkiAccount().getUserDir(),"head.jpg");
                if (f.exists()){
                    headImage.setImageDrawable(Drawable.createFromPath(f.getAbsolutePath()));
                }
                else{
                    headImage.setImageResource(R.mipmap.person_portrait_loggedin);

                }
            }else{
                headImage.setImageResource(R.mipmap.person_portrait);
            }


        }
        else if(position==1||position==3||position==4||position==5||position==7||position==8) {
            convertView = mInflater.inflate(R.layout.person_info_text, parent, false);
            TextView tView=((TextView) convertView.findViewById(R.id.person_security_text1));
            TextView data=((TextView) convertView.findViewById(R.id.person_security_version));
            tView.setText((mData.get(position)).mName);
            String content=(mData.get(position)).mContent;
            // Content may be null; judgeLength then returns 0, no shortening happens and null is
            // set as the text.
            if(content!=null){
                content=content.trim();
            }
            int len=judgeLength(content);
            // The cut keeps about 20 weight units. For example, 15 Chinese characters weigh 30, an
            // average of 2 per character, so the first 20/2 = 10 characters are kept and "..." is
            // added.
            if(len>20){
                content=content.substring(0, (int) (20D/(1D*len/content.length())))+"...";
            }
            data.setText(content);
        }
        else{
            convertView = mInflater.inflate(R.layout.person_security_listview_cell3, parent, false);
            ViewHolder viewHolder=new ViewHolder();
            viewHolder.item =(TextView)convertView.findViewById(R.id.person_security_text1);
            viewHolder.content=(EditText)convertView.findViewById(R.id.person_security_version);
            // Edit boxes start non-focusable, so by default the row is shown but cannot be typed
            // into; the position checks below open some rows for input.
            viewHolder.content.setFocusable(false);


            viewHolder.item.setText((mData.get(position)).mName);
            String content=(mData.get(position)).mContent;
            if(content!=null){
                content=content.trim();
            }
            int len=judgeLength(content);
            if(len>20){
                content=content.substring(0, (int) (20D/(1D*len/content.length())))+"...";
            }
            viewHolder.content.setText(content);
            // Each edit is written back into mData at this row's position, so the list always
            // holds what the user typed. It is added after the shown (trimmed, shortened) text is
            // set, so showing the row leaves the stored value as it is.
            viewHolder.content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    (mData.get(position)).mContent=s.toString();

                }
            });

            if(2==position||3==position||4==position||5==position||7==position) {
                viewHolder.item.setTextColor(CnkiApplication.getInstance().getResources().getColor(R.color.common_blue));
            }

            // These positions become focusable in touch mode, so a tap places the cursor and
            // allows typing.
            if(position==2||position==3||position==6) {
                viewHolder.content.setFocusable(true);
                viewHolder.content.setFocusableInTouchMode(true);
            }
            if(position==4||position==5||position==7||position==8)
                viewHolder.content.setHint("");

        }
        return convertView;
    }

    private class ViewHolder {
        public TextView item;
        public TextView content;
        public ImageView portrait;
    }

    /**
     * Returns a display weight rather than a character count. ASCII letters and digits count 1;
     * every other character, such as spaces, punctuation or Chinese, counts 2; null or empty gives
     * 0. For example, "ab中" weighs 1 + 1 + 2 = 4.
     */
    private int judgeLength(String s){
        int len=0;
        if(s==null||s.equals("")){
            return 0;
        }
        for (int i = 0; i < s.length(); i++) {
            char temp = s.charAt(i);
            if ((('a'<=temp)&&('z'>=temp))||(temp>='A'&&temp<='Z')||(temp>='0'&&temp<='9')){
                len++;
            }
            else {
                len += 2;// 非字母数字字符计数加2
            }
        }
        return len;
    }

}
