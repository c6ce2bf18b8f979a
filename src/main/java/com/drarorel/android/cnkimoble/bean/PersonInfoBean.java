/*
 * Public profile fields, all strings except boolean result and int count, with no methods.
 */
package com.drarorel.android.cnkimoble.bean;

public class PersonInfoBean {
	public boolean result;// 判断结果;
	
	public String name;

	public String unitname;

	public String major;

	public String sex;

	public String email;

	public String mobile;

	public String birthday;
	
	//个人信息目前的条数
	public int count;
}
