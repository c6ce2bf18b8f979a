/*
 * Plain holder for search configuration: two lists of Data entries, each with a query field and
 * type strings plus lists of search and order properties that carry the same name, mapping and
 * filter strings.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.ArrayList;

public class SearchParmJsonBean {
	public ArrayList<Data> objects;
	public ArrayList<Data> publication;

	public class Data {
		public String queryfield;
		public String type;
		public String typech;
		public ArrayList<SearchData> searchproperty;
		public ArrayList<OrderData> orderproperty;
	}

	public class SearchData {
		public String name;
		public String mapping;
		public String filter;
	}

	public class OrderData {
		public String name;
		public String mapping;
		public String filter;
	}

}
