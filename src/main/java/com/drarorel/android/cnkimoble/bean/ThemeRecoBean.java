/*
 * Holds a response with a result string, an int count and a list of ThemeDetailBean entries whose
 * fields, image ids included, are all plain strings.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.ArrayList;

public class ThemeRecoBean {

	public String result;
	public int count;


	public class ThemeDetailBean{
		public String title;

		public String keyword;

		public String summary;

		public String type;

		public String linktype;

		public String istop;

		public String simageid;

		public String bimageid;
	}
	public ArrayList<ThemeDetailBean> data;

}
