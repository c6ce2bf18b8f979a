package com.drarorel.android.server;

/**
 * Reply to SyncUtility.dogetOrgInfo: data holds the stored org info text, posted on EventBus.
 */
public class GetOrgInfoBean {
	public boolean result;
	public String data;
}
