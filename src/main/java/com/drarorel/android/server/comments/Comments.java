/*
 * Stores a list of comment records alongside a total count that is kept separately and need not
 * match the list. size is how many records are loaded, while getCount is whatever value was last
 * set.
 */
package com.drarorel.android.server.comments;

import com.drarorel.android.server.CnkiWebData;

import java.util.ArrayList;
import java.util.List;

public class Comments extends CnkiWebData {
	private static final long serialVersionUID = 5347447926823462436L;
	
	private List<Comment> mCommentsList;
	private int mCount;
	
	public Comments() {
		super();
		mCommentsList = new ArrayList<Comment>();
	}
	
	/**
	 * An inner, non-static class, so each Comment keeps a reference to its enclosing Comments. Its
	 * constructor is package-private, so only code in this package can create one.
	 */
	public class Comment {
		public String content;
		public String username;
		public String time;
		public int score;
		public String tablename;
		public String id;

		Comment(String Content, String UserName, String Time, String TableName, String ID, int Score) {
			this.content = Content;
			this.username = UserName;
			this.time = Time;
			this.score = Score;
			this.tablename = TableName;
			this.id = ID;
		}
	}
	
	/**
	 * add comments
	 */
	public void add(String content, String username, String time, String tablename, String id , int score) {
		Comment comment = new Comment(content, username, time, tablename, id, score);
		mCommentsList.add(comment);
	}
	/**
	 * add comments
	 */
	public void add(int i,String content, String username, String time,String tablename, String id,int score) {
		Comment comment = new Comment(content, username, time, tablename, id, score);
		mCommentsList.add(i, comment);
	}

	public void setCount(int count) {
		this.mCount = count;
	}
	
	public int getCount() {
		return this.mCount;
	}
	
	public int size() {
		return this.mCommentsList.size();
	}
	
	public Comment get(int index) {
		return this.mCommentsList.get(index);
	}

	/**
	 * Resets both the list and the count, so the next article starts with size 0 and count 0.
	 */
	public void clear() {
		mCommentsList.clear();
		mCount = 0;
	}
}
