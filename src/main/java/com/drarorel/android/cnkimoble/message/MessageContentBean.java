package com.drarorel.android.cnkimoble.message;

import java.io.Serializable;

/**
 * @category 消息内容记录<br>
 */
public class MessageContentBean implements Serializable{

	public String msgId;
	public String senderId;	//消息发送者ID
	public String userName;	//用户名
	public String userId;	//用户ID
	public String sendType;	//消息标记类型：1 表示为其他用户发送，2 表示为自己发送
	public String msgType;	//消息类型
	public String content;	//消息内容
	/**
	 * Seconds, not milliseconds. The adapter's 5*60 gap assumes this unit.
	 */
	public long time;	//传过来为秒数
}
