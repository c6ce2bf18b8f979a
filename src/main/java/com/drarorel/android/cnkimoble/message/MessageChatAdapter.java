/*
 * Turns each MessageContentBean into a chat row, using the other-party layout when sendType is "1"
 * and the user's own layout otherwise. A new row view is inflated on every call. A time header is
 * shown on the first row, or when a message is more than five minutes after the one above it.
 */
package com.drarorel.android.cnkimoble.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.customview.RoundImageView;

import java.util.List;

/**
 * @category 消息适配器<br>
 */
public class MessageChatAdapter extends CommonBaseAdapter<MessageContentBean>{

	public MessageChatAdapter(Context context, List dataList) {
		super(context, dataList);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		MessageContentBean messageContentBean=mDataList.get(position);
		String sendType=messageContentBean.sendType;
		
		// A null or unknown sendType fails the equals check, so it renders as the user's own
		// message.
		return "1".equals(sendType)?renderOtherView(position,convertView,parent):renderMineView(position,convertView,parent);
	}
	
	/**
	 * @category 渲染对方的消息界面<br>
	 */
	private View renderOtherView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(mContext, R.layout.item_listview_message_chat_other, null);
		
		MessageContentBean messageContentBean=mDataList.get(position);
		TextView tvTime=(TextView) view.findViewById(R.id.tv_time_item_message_chat_other);
		RoundImageView ivAvatar=(RoundImageView) view.findViewById(R.id.iv_avatar_item_message_chat_other);
		TextView tvContent=(TextView) view.findViewById(R.id.tv_content_item_message_chat_other);
		//仅判断是否显示时间标题
		if(position>0) {
			long lastTime=mDataList.get(position-1).time;
			if(messageContentBean.time-lastTime>5*60) {	//超过5分钟
				tvTime.setVisibility(View.VISIBLE);
				String strTime=DateUtil.getThreeDayFormatFromSecond(messageContentBean.time,2);
				tvTime.setText(strTime);
			}else {
				tvTime.setVisibility(View.GONE);
			}
		}else {
			// The first row has nothing to compare with, so its time is always shown.
			tvTime.setVisibility(View.VISIBLE);
			String strTime=DateUtil.getThreeDayFormatFromSecond(messageContentBean.time,2);
			tvTime.setText(strTime);
		}
		
		tvContent.setText(ignoreEmpty(messageContentBean.content));
		
		return view;
	}
	
	private View renderMineView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(mContext, R.layout.item_listview_message_chat_mine, null);
		MessageContentBean messageContentBean=mDataList.get(position);
		TextView tvTime=(TextView) view.findViewById(R.id.tv_time_item_message_chat_mine);
		RoundImageView ivAvatar=(RoundImageView) view.findViewById(R.id.iv_avatar_item_message_chat_mine);
		TextView tvContent=(TextView) view.findViewById(R.id.tv_content_item_message_chat_mine);
		//仅判断是否显示时间标题
		if(position>0) {
			long lastTime=mDataList.get(position-1).time;
			if(messageContentBean.time-lastTime>5*60) {
				tvTime.setVisibility(View.VISIBLE);
				String strTime=DateUtil.getThreeDayFormatFromSecond(messageContentBean.time,2);
				tvTime.setText(strTime);
			}else {
				tvTime.setVisibility(View.GONE);
			}
		}else {
			tvTime.setVisibility(View.VISIBLE);
			String strTime=DateUtil.getThreeDayFormatFromSecond(messageContentBean.time,2);
			tvTime.setText(strTime);
		}
		
		tvContent.setText(ignoreEmpty(messageContentBean.content));
		
		return view;
	}

}
