package com.drarorel.android.cnkimoble.bean;

/**
 * isSelect defaults to false, so new entries start unselected.
 */
public class PopWindowBean {
	//排序的文字名称
	public String text;
	
	//是否被选择 true 表示被选择
	public boolean isSelect;
}
