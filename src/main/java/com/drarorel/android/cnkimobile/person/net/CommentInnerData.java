/*
 * Plain holder for one comment: server id, document type and id, title, content, score, time,
 * table name, and start and length paging values. Setters and getters do no checks, so unset
 * strings stay null and unset ints stay 0.
 */
package com.drarorel.android.cnkimobile.person.net;

/**
 * <p>说明：评论模块。封装单条评论信息的类</p>
 *
 */
public class CommentInnerData {

	private int id ;
	private int start;
	private int length;
	/** 文件类型id*/
	private String typeid;
	/**文件id*/
	private String fileid;
	/**标题*/
	private String title;
	/**内容*/
	private String content;
	/**得分*/
	private String score ;
	/**时间*/
	private String time;
	
	/**
	 * Filled from the server reply by CommentNetImp. It is paired with the id when a list of
	 * comments is deleted.
	 */
	private String tablename;
	
	public void setTypeid(String typeid){
		this.typeid = typeid;
	}
	public void setFileid(String fileid){
		this.fileid = fileid;
	}
	public void setTitle(String title){
		this.title = title;
	}
	public void setScore(String score){
		this.score = score;
	}
	public void setCotent(String cotent){
		this.content = cotent;
	}
	public void setId(int id){
		this.id = id;
	}
	public void setTime(String time){
		this.time = time;
	} 
	public void setTableName(String tablename){
		this.tablename = tablename;
	}
	public void setStart(int start){
		this.start = start;
	}
	public void setLenght(int length){
		this.length = length;
	}
	public String getTypeid(){
		return typeid;
	}
	public String getFileid(){
		return fileid;
	}
	public String getTitle(){
		return title;
	}
	public String getCotent(){
		return content;
	}
	public String getScore(){
		return score;
	}
	public int getId(){
		return id; 
	}
	public String getTime(){
		return time;
	}
	public String getTableName(){
		return tablename;
	}
	public int getStart(){
		return start;
	}
	public int getLength(){
		return length;
	}

}
