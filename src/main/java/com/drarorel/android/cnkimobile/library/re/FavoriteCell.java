package com.drarorel.android.cnkimobile.library.re;

/**
 * One favourite of the user's cloud list, as Favorite reads it from the server (id, odatatype,
 * fileid, title, author, source, time), and whether it is ticked in delete mode.
 */
public class FavoriteCell {
	public int id;
	public String odatatype;
	public String fileid;
	public String title;
	public String author;
	public String source;
	public String time;
	public boolean selected = false;
}
