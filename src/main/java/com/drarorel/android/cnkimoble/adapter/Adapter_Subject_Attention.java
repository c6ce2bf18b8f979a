/*
 * Binds SearchResultBean results into rows with a title, a shortened author list, source, summary,
 * download and citation counts, and update date. getView reuses rows through a ViewHolder tag and
 * sets every view's text and visibility on each bind, so nothing carries over from a recycled row.
 * The marked part of the title is coloured red, and the bottom strip is hidden for one result
 * type. A new-document icon appears only when the update date is the current day as given by
 * JournalData.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Adapter_Subject_Attention extends BaseAdapter {
    /**
     * Held by reference from the caller and must be non-null, since getCount calls size on it.
     */
    private ArrayList<SearchResultBean> list;
    private Context context;
    private String parm;
    public Adapter_Subject_Attention(Context context, ArrayList<SearchResultBean> list){
        this.context = context;
        this.list = list;
    }
    public void setParm(String parm){
        this.parm= parm;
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
        final SearchResultBean resultBean = list.get(position);
        ViewHolder vh = null;
        if (convertView!=null){
            vh = (ViewHolder) convertView.getTag();
        }else{
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_subject_attention, null);
            vh.title = (TextView) convertView.findViewById(R.id.title);
            vh.creator = (TextView) convertView.findViewById(R.id.creator);
            vh.source = (TextView) convertView.findViewById(R.id.source);
            vh.instruc = (TextView) convertView.findViewById(R.id.instruc);
            vh.download_tv = (TextView) convertView.findViewById(R.id.download_tv);
            vh.yin_tv = (TextView) convertView.findViewById(R.id.yin_tv);
            vh.date = (TextView) convertView.findViewById(R.id.date);
            vh.bottom = (RelativeLayout) convertView.findViewById(R.id.attention_search_result_bottom);
            vh.iv_newdoc = (ImageView)convertView.findViewById(R.id.iv_newdoc);
            convertView.setTag(vh);
        }
        String str = "";
        // getCreator must not be null. With ';' present only the first two names plus "..." are
        // kept, even when there are exactly two, so "A;B;C" and "A;B" both give "A;B...". A second
        // non-empty name must exist, or the string is shown as is.
        String creatorStr = resultBean.getCreator();
        if (creatorStr.contains(";")){
            String[] split = creatorStr.split(";");
            str = split.length > 1 ? split[0] + ";" + split[1]+"..." : creatorStr;
        }else{
            str = creatorStr;
        }
        // the highlighted part of the title is wrapped in ### ... $$$ markers
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(resultBean.getTitle());
        // The red span runs from the start of "###" up to, but not including, the first "$"
        // anywhere in the title, and it is applied to the builder before CommonUtils.removeMarkers
        // runs on it.
        int index = resultBean.getTitle().indexOf("###");
        int index1 = resultBean.getTitle().indexOf("$");
        if(index!=-1) {
            spannableStringBuilder.setSpan(colorSpan, index, index1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            CommonUtils.removeMarkers(spannableStringBuilder);
            vh.title.setText(spannableStringBuilder);
        }else {
            // Without "###" no colouring is done, and every '#' and '$' character is stripped from
            // the title.
            vh.title.setText(resultBean.getTitle().replace("#","").replace("$",""));
        }
        // getType must be non-null; only results of type XSKB_WWWX lose the bottom strip.
        if (resultBean.getType().equals("XSKB_WWWX")){
            vh.bottom.setVisibility(View.GONE);
        }else{
            vh.bottom.setVisibility(View.VISIBLE);
        }
        // The summary view is shown only for a non-empty summary, but its text is still set below,
        // so a null summary becomes the hidden text "        null".
        if (resultBean.getSummary()!=null && !resultBean.getSummary().isEmpty()){
            vh.instruc.setVisibility(View.VISIBLE);
        }else{
            vh.instruc.setVisibility(View.GONE);
        }
        vh.creator.setText(str);

        vh.source.setText(resultBean.getSource());
        vh.instruc.setText("        "+resultBean.getSummary());
        vh.download_tv.setText(context.getString(R.string.xiazai) + " " + resultBean.getDownloadedTimes());
        vh.yin_tv.setText(context.getString(R.string.beiyin) + " " + resultBean.getCitedTimes());
        vh.date.setText(resultBean.getUpdateDate());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date timedata;
        // Reset first, so a recycled row never keeps the previous item's icon when the date is
        // null or fails to parse.
        vh.iv_newdoc.setVisibility(View.INVISIBLE);
        try {
            if (resultBean.getUpdateDate() != null) {
                timedata = formatter.parse(resultBean.getUpdateDate());
                Date date = new Date();
                // The factor 1000 means the value from getCurrentTimeMills is read as seconds and
                // turned into the milliseconds that Date expects.
                date.setTime(JournalData.getCurrentTimeMills()*1000);
                // Both dates are formatted back to yyyy-MM-dd, so only the calendar day is
                // compared. Because parse reads from the start, a value with a time after the day
                // still matches.
                String bash_date = formatter.format(timedata);
                String cur_date = formatter.format(date);
                if (bash_date.equals(cur_date)) {
                    vh.iv_newdoc.setVisibility(View.VISIBLE);
                } else {
                    vh.iv_newdoc.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder{
        TextView title;
        TextView creator;
        TextView source;
        TextView instruc;
        TextView download_tv;
        TextView yin_tv,date;
        RelativeLayout bottom;
        ImageView iv_newdoc;
    }
}
