/*
 * Public fields with no behaviour, holding what a journal authority check returns: download URL,
 * page count, price, balances and message.
 */
package com.drarorel.android.cnkimobile.journalinfo;

/**
 *
 *权限获取返回值
 */
public class JournalInfoAuthorityBean {
	public boolean result;
	public String  downurl;
	public int    pagecount;
	public double  price;
	public boolean passed;
	public double  userbalance;
	public double  userticket;
	public String  feeuser;
	public int	   msgcode;
	public String journalInfo;
	public String message;
}
