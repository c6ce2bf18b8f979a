package com.drarorel.android.cnkimobile.library.oper;

import com.drarorel.android.server.CnkiServerDataSearchConditionSet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One record of the RDF-style data API: its type id and its property values ("instance",
 * "dc:title", "dc:creator", ...) as read by JSONReader. The type names are ArticleHolder's.
 */
public class CnkiServerData {
	private int mTypeId = 0;
	private final Map<String, String> mValues = new LinkedHashMap<String, String>();

	public void setTypeId(int typeId) {
		mTypeId = typeId;
	}

	public int getTypeId() {
		return mTypeId;
	}

	/** A property given twice keeps both values, joined with ";". */
	public void add(String property, String value) {
		String old = mValues.get(property);
		mValues.put(property, old == null ? value : old + ";" + value);
	}

	public String get(String property) {
		return mValues.get(property);
	}

	public String getTitle() {
		return mValues.get("dc:title");
	}

	/** The first author only. */
	public String getCreatorToOne() {
		String creator = mValues.get("dc:creator");
		if (creator == null) {
			return null;
		}
		int pos = creator.indexOf(';');
		return pos < 0 ? creator : creator.substring(0, pos);
	}

	/** The address that answers this record's download URL. */
	public String getDownloadUrl() {
		String instance = mValues.get("instance");
		String type = search_ID2String(mTypeId);
		if (instance == null || type == null) {
			return null;
		}
		return CnkiServerDataSearchConditionSet.GetUrlRoot() + type + "/" + instance + "/download";
	}

	public String outputAllContent() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : mValues.entrySet()) {
			sb.append(e.getKey()).append(":").append(e.getValue()).append("\n");
		}
		return sb.toString();
	}

	public static String search_ID2String(int id) {
		return ArticleHolder.search_ID2String(id);
	}

	/** The address of one record, instance being "type/id". */
	public static String GetUrlByInstance(String instance) {
		return CnkiServerDataSearchConditionSet.GetUrlRoot() + instance
				+ CnkiServerDataSearchConditionSet.GetFields();
	}

	/** The id of a type name, or -1 for an unknown name. */
	public static int search_String2ID(String type) {
		for (int id = ArticleHolder.LITERATURES_ID; id <= ArticleHolder.REFERENCEBOOKS_ID; id++) {
			if (ArticleHolder.search_ID2String(id).equals(type)) {
				return id;
			}
		}
		return -1;
	}
}
