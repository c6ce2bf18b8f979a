/*
 * Keeps one shared record of the title, creator, source and id of a footprint cell.
 * obtainSomeDetailBean fills it and getInstance reads it back, and each call overwrites the fields
 * of the same object instead of making a new one.
 */
package com.drarorel.android.cnkimobile.person;

import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;

/**
 * 获取某一部分类型的详请数据
 * 
 */
public class ObtainSomeDetailBean {
	private String title, creator, source,id;
	/**
	 * Null until obtainSomeDetailBean first runs, so getInstance may return null.
	 */
	private static ObtainSomeDetailBean instance = null;
	public String getTitle() {
		return title;
	}

	public String getCreator() {
		return creator;
	}

	public String getSource() {
		return source;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
	
	public static ObtainSomeDetailBean getInstance(){
		return instance;
	}

	public static void obtainSomeDetailBean(PersonFootPrintView.MyMapCell cell) {
		if (instance == null) {
			instance = new ObtainSomeDetailBean();
		}
		// Only JOURNAL cells are copied; for any other type the previous values stay in place. The
		// id is taken from the bean's file name.
		switch (cell.second) {
		case JOURNAL:
			PagerDirector_lBean pb = (PagerDirector_lBean) cell.first;
			instance.setCreator(pb.getCreator());
			instance.setTitle(pb.getTitle());
			instance.setSource(pb.getSource());
			instance.setId(pb.getFileName());
			break;
		}
	}
}
