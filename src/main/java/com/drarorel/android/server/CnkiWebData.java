/*
 * Holds a server value and a user token for online login; initial sets both together, and the
 * fixed serialVersionUID pins the serialized form.
 */
package com.drarorel.android.server;

import java.io.Serializable;

/**
 * @Description 用于存储用户在线登录相关数据
 */
public class CnkiWebData implements Serializable {
	private static final long serialVersionUID = 6018834649243528087L;

	public String mServer; // 服务器
	public String mUserToken;

	public void initial(String server, String usertoken) {
		mServer = server;
		mUserToken = usertoken;
	}
}
