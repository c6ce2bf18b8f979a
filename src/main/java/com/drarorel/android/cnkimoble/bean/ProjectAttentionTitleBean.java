package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * Serializable, so instances can be stored whole in a Bundle or Intent extra.
 */
public class ProjectAttentionTitleBean implements  Serializable {
	//SORTCODE 标题类型编码 
//	NAME   标题名称
//	ID 编号。
	public String sortcode;
	
	public String name;
	
	public String id;
	
	public String time;
}
