/*
 * Shows the meetings the user follows. Each row displays a MeetBean's name, HTML-rendered
 * introduction and sponsor units. getView picks the Chinese name or falls back to the English one,
 * and it reformats the sponsor string through formatSponsorUnit. Recycled rows are reused through
 * a ViewHolder stored as the row's tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.MeetBean;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;

public class Adapter_Meet_Attention extends BaseAdapter {
    private Context context;
    private ArrayList<MeetBean> list;
    
    public Adapter_Meet_Attention(Context context, ArrayList<MeetBean> list){
    	 this.context = context;
    	 this.list=list;
    }
    
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {		
		// Always returns null, so callers cannot get a MeetBean back through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MeetBean meetBean= list.get(position);
		View view;		
        ViewHolder vh;
        // A recycled row holds its ViewHolder in its tag, so inflation and the view lookups happen
        // only for a new row.
        if (convertView != null) {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        } else {            
            view = View.inflate(context, R.layout.adapter_meet_attention, null);
            vh=new ViewHolder();
            vh.tvConferenceName= (TextView) view.findViewById(R.id.tv_conference_name_item_meet);
            vh.tvIntroduce= (TextView) view.findViewById(R.id.tv_introduce_item_meet);
            vh.tvSponsorUnit= (TextView) view.findViewById(R.id.tv_sponsor_unit_item_meet);
            view.setTag(vh);
        }
        vh.tvConferenceName.setText(getValidConferenceName(meetBean));
        // The raw introduction is set first. If Html.fromHtml throws, this plain text stays in
        // place and the failure is logged with the row position.
        vh.tvIntroduce.setText(meetBean.INTRODUCE);
        try {
            vh.tvIntroduce.setText(Html.fromHtml(meetBean.INTRODUCE));
        } catch ( Exception e ) {
            LogSuperUtil.i("html_from", "pos=" + position + "\n,introduce=" + meetBean.INTRODUCE);
        }
        // SPONSORUNIT must be non-null, because formatSponsorUnit calls indexOf on it.
        vh.tvSponsorUnit.setText(formatSponsorUnit(meetBean.SPONSORUNIT));
        return view;
	}
	
	private String getValidConferenceName(MeetBean meetBean){
		String name  = meetBean.CONFERENCENAME;
		// Falls back to the English name when the Chinese name is null or empty. That English name
		// may also be null.
		if (TextUtils.isEmpty(name)) {
			name=meetBean.CONFERENCEENGLISHNAME;
		}
		
		return name;
	}
	
	// 去掉第一个"|"及其前面的编号，其余的"|"替换为逗号
	private String formatSponsorUnit(String sponsorUnit){
		// Example: "12|A|B" gives index 2, then "A|B", then "A,B". When there is no "|", indexOf
		// returns -1, substring(0) returns the whole string, and the text comes back unchanged.
		int index = sponsorUnit.indexOf("|");

		return sponsorUnit.substring(index+1).replaceAll("\\|", ",");
	}
	
	
	
	class ViewHolder{
        TextView tvConferenceName,tvIntroduce,tvSponsorUnit;
    }

}
