package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.server.SyncUtility;

import org.json.JSONTokener;

/**
 * JSON posts to a full URL (the comment and praise services), the same request as
 * SyncUtility.httpPost1.
 */
public class Httputil {

	/** Returns a tokener over the reply text, or null when the request failed. */
	public static JSONTokener httpPost(String url, String json) {
		return SyncUtility.httpPost1(url, json);
	}
}
