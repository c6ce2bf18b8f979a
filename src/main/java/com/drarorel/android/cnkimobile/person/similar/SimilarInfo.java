/*
 * Mutable holder with six string fields, each read and written only through its own getter and
 * setter. Nothing is validated, copied or defaulted, so a field read before it is set returns
 * null, and the object can be filled in any order.
 */
package com.drarorel.android.cnkimobile.person.similar;

/**
 * One similar record in a similar-records list: what the row shows and what opens its detail.
 */
public class SimilarInfo {
	private String title;
	private String author;
	private String source;
	private String date;
	private String type;
	private String id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
