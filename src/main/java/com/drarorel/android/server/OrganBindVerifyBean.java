/*
 * Public-field holder for an organization binding check: credentials, status, error code and
 * flags.
 */
package com.drarorel.android.server;

public class OrganBindVerifyBean {
	public String orgtitle;
	public String orgname;
	public String orgpwd;
	public String message;
	public String status;
	public boolean result;
	public String errorcode;
	public boolean binded;
}
