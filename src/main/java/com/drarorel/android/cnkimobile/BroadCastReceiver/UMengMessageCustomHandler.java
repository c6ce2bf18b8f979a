/*
 * Customizes how the Umeng push SDK presents incoming messages. A custom message is recorded
 * through UTrack and shown as a long toast from a Runnable posted to a Handler. A notification
 * message is rendered into a custom RemoteViews layout whose icons depend on builder_id.
 * getMessageInfo formats the message fields into one log line for both callbacks.
 */
package com.drarorel.android.cnkimobile.BroadCastReceiver;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class UMengMessageCustomHandler extends UmengMessageHandler {
	
	/**
     * 自定义消息的回调方法
     * */
	@Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {
		LogSuperUtil.i("commonpush", "msg="+getMessageInfo(msg));
        // The no-argument Handler binds to the Looper of the thread running this callback, and the
        // Runnable runs later on that same thread.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 对自定义消息的处理方式，点击或者忽略
                boolean isClickOrDismissed = true;
                if(isClickOrDismissed) {
                    //自定义消息的点击统计
                    UTrack.getInstance(context).trackMsgClick(msg);
                } else {
                    //自定义消息的忽略统计
                    UTrack.getInstance(context).trackMsgDismissed(msg);
                }
                // The toast text is the message's custom payload.
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }
        });
    }
	
	/**
     * 自定义通知栏样式的回调方法
     * */
	@Override
	public Notification getNotification(Context context, UMessage msg) {
		LogSuperUtil.i("commonpush", "msg="+getMessageInfo(msg));
		Bitmap largeIcon;
		int smallIcon;
		// Builder id 1 takes both icons from the message through the inherited helpers; any other
		// id, including 0, uses the gari mipmap for both icons.
		switch (msg.builder_id) {
		case 1:
			largeIcon = getLargeIcon(context, msg);
			smallIcon = getSmallIconId(context, msg);
			break;

		default:
			largeIcon = getLargeIcon(context, R.mipmap.gari);
			smallIcon = R.mipmap.gari;
			break;
		}

		// The same small icon is set both in the custom layout and on the builder. setAutoCancel
		// makes a tap dismiss the notification.
		Notification.Builder builder = new Notification.Builder(context);
		RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.layout_nofication_umeng);
		myNotificationView.setTextViewText(R.id.notification_title, msg.title);
		myNotificationView.setTextViewText(R.id.notification_text, msg.text);
		myNotificationView.setImageViewBitmap(R.id.notification_large_icon, largeIcon);
		myNotificationView.setImageViewResource(R.id.notification_small_icon, smallIcon);
		builder.setContent(myNotificationView)
		.setSmallIcon(smallIcon)
		.setTicker(msg.ticker)
		.setAutoCancel(true);

		return builder.getNotification();
	}
	
	/**
	 * 将资源文件转为Bitmap
	 */
	private Bitmap getLargeIcon(Context context, int resId) {
		// BitmapFactory.decodeResource returns null when the resource cannot be decoded, and that
		// null then goes to the large icon view.
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
    
	/**
	 * 获取消息的内容
	 *
	 * @param msg UMessage
	 */
	private String getMessageInfo(UMessage msg) {
		// Null fields are appended as the text "null", so the log line always contains all four
		// labels.
		String messageInfo = "";
		messageInfo += "text=" + msg.text;
		messageInfo += ",extra=" + msg.extra;
		messageInfo += ",title=" + msg.title;
		messageInfo += ",custom=" + msg.custom  ;
		return messageInfo;
	}
}
