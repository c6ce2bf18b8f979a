/*
 * Carries the chat partner's name into MessageChatActivity as a serializable intent extra.
 */
package com.drarorel.android.cnkimoble.message;

import java.io.Serializable;

/**
 * @category 聊天消息用户的实体<br>
 */
public class MessageUserBean implements Serializable{
	public String userName;
}
