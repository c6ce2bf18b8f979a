/*
 * Shows the current user's messages in a RecyclerView and turns a swipe into a delete.
 * MyMessageActivity supplies the list, the user name and the delete listener. onBindViewHolder
 * colors the organization name inside each message. onItemDismiss flags the swiped item and hands
 * it to the listener, which lets MessageModel drop it and the activity rebuild the list.
 */
package com.drarorel.android.cnkimobile.person.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.ArrayList;

class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> implements OnDragAndSwipeListener {
    private String TAG = getClass().getSimpleName();

    private Context mContext;
    /**
     * Flat list, already grouped by MyMessageActivity; until setData is called it is null, and
     * getItemCount then reports zero rows.
     */
    private ArrayList<MessageBean.MessageInfo> mData;
    private OnDeleteMessageListener mMessageListener;
    private String mUserName;

    public MessageAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(ArrayList<MessageBean.MessageInfo> mData) {
        this.mData = mData;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public void setOnDeleteMessageListener(OnDeleteMessageListener listener){
        this.mMessageListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.message_listview_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MessageBean.MessageInfo messageInfo = mData.get(position);
        // The date header shows only on the first message of each time group, as flagged by
        // MyMessageActivity.
        holder.time.setVisibility(messageInfo.showtime ? View.VISIBLE : View.GONE);
        holder.title.setText(messageInfo.title);
        holder.title.getPaint().setFakeBoldText(true);
        holder.time.setText(messageInfo.time);
        // org is the same text MessageModel formats into message, so its position gives the range
        // to color; for org "ABC" found at 4, characters 4 to 7 (end exclusive) turn blue.
        int index = messageInfo.message.indexOf(messageInfo.org);
        MyLog.v(TAG, messageInfo.message.substring(index, messageInfo.org.length() + index));
        Spannable span = new SpannableString(messageInfo.message);
        span.setSpan(new ForegroundColorSpan(CnkiApplication.getInstance().getResources().getColor(R.color.common_blue)),
                index, messageInfo.org.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.content.setText(span);
        // The row view carries its divider flag as a tag; the flag is false for the last message
        // of each time group.
        holder.rootView.setTag(messageInfo.showdivider);
    }

    @Override
    public boolean onItemMove(int fromposition, int toposition) {
        // Returns false, so drag moves are refused and only swipes change the list.
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
        // The delete flag must be set before the listener runs, because
        // MessageModel.refreshMessage picks the item to remove by this flag; the listener has to
        // be set before any swipe.
        mData.get(position).delete = true;
        mMessageListener.onDeleteMessageListener(mData.get(position), mUserName);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView time;
        TextView title;
        TextView content;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            time = (TextView) itemView.findViewById(R.id.message_time);
            title = (TextView) itemView.findViewById(R.id.message_title);
            content = (TextView) itemView.findViewById(R.id.message_content);
        }
    }
}
