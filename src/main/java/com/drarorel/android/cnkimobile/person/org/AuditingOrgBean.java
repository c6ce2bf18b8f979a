package com.drarorel.android.cnkimobile.person.org;

import java.util.List;

/**
 * Reply to SyncUtility.doGetAuditingOrg: the orgs whose binding is under audit.
 */
public class AuditingOrgBean {
	public boolean result;
	public List<AuditingOrg> data;

	public static class AuditingOrg {
		public String orgname;
	}
}
