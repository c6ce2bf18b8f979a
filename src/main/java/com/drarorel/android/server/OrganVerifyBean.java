package com.drarorel.android.server;

/**
 * Reply to an org binding answer (SyncUtility.doCommitAnswer), posted on EventBus.
 */
public class OrganVerifyBean {
	public boolean result;
	public boolean binded;
	public String message;
	public String errorcode;
}
