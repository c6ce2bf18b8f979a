/*
 * Pairs a record bean with its document type; Scanrecord stores one per history entry.
 */
package com.drarorel.android.cnkimobile.person.scanrecord;

import com.drarorel.android.cnkimoble.bean.ParentBean;

/**
 * 记录单元：数据对象及其类型
 */
public class MapCell {
	public ParentBean first;
	public Scanrecord.TYPE second;
	public MapCell(ParentBean f,Scanrecord.TYPE s) {
		first = f;
		second = s;
	}
}
