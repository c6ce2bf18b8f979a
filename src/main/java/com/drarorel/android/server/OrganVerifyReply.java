package com.drarorel.android.server;

/**
 * Reply to the org verification query (SyncUtility.doGetVerifyReply), posted on EventBus.
 */
public class OrganVerifyReply {
	public boolean result;
	public String status;
	public String message;
}
