/*
 * Stores one detail record as fourteen package-private strings with getters and setters, and moves
 * it between Android components as a Parcelable. writeToParcel writes all fourteen fields in a
 * fixed order and CREATOR reads them back in that order, so every field survives a round trip.
 * getNO returns Id as the record number.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专利保存bean
 * 
 * 
 */
public class ZhuanLi_DetailBean extends ParentBean implements Parcelable {
	 /**
	  * These fields have no access modifier, so any class in this package can read and write them
	  * directly without going through the setters.
	  */
	 String Type;
	 String	Date	;
	 String	Title	;
	 String	Subject;
	 String Creator;
	 String	Id;
	 String	Contributor;
	 String Source;
	 String	TableName;
	 String	FileName;
	 String	Summary	;
	 String	DownloadedTimes;
	 String CitedTimes;
	 String	KeyWords	;
	 
	 
	 
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getSubject() {
		return Subject;
	}
	public void setSubject(String subject) {
		Subject = subject;
	}
	public String getCreator() {
		return Creator;
	}
	public void setCreator(String creator) {
		Creator = creator;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getContributor() {
		return Contributor;
	}
	public void setContributor(String contributor) {
		Contributor = contributor;
	}
	public String getSource() {
		return Source;
	}
	public void setSource(String source) {
		Source = source;
	}
	public String getTableName() {
		return TableName;
	}
	public void setTableName(String tableName) {
		TableName = tableName;
	}
	public String getFileName() {
		return FileName;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public String getSummary() {
		return Summary;
	}
	public void setSummary(String summary) {
		Summary = summary;
	}
	public String getDownloadedTimes() {
		return DownloadedTimes;
	}
	public void setDownloadedTimes(String downloadedTimes) {
		DownloadedTimes = downloadedTimes;
	}
	public String getCitedTimes() {
		return CitedTimes;
	}
	public void setCitedTimes(String citedTimes) {
		CitedTimes = citedTimes;
	}
	public String getKeyWords() {
		return KeyWords;
	}
	public void setKeyWords(String keyWords) {
		KeyWords = keyWords;
	}
	/********************Parcelable 实现**********************/
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
	/**
	 * This order is the parcel layout, with Summary first and Type last. createFromParcel reads by
	 * position, so any change here must be repeated there. If Id were dropped from this list
	 * alone, the title string would be read into Id and every later field would shift. Null fields
	 * are written as null and read back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Summary);
		dest.writeString(Id);
		dest.writeString(Title);
		dest.writeString(Date);
		dest.writeString(Creator);
		dest.writeString(Subject);
		dest.writeString(Contributor);
		dest.writeString(CitedTimes);
		dest.writeString(DownloadedTimes);
		dest.writeString(FileName);
		dest.writeString(TableName);
		dest.writeString(KeyWords);
		dest.writeString(Source);
		dest.writeString(Type);
	}
	
	/**
	 * Parcelable requires this public static field named CREATOR; Android finds it by that exact
	 * name.
	 */
	public static final Parcelable.Creator<ZhuanLi_DetailBean> CREATOR = new Creator<ZhuanLi_DetailBean>() {
		@Override
		public ZhuanLi_DetailBean[] newArray(int size) {
			return new ZhuanLi_DetailBean[size];
		}
		
		//将Parcel对象反序列化为ZhuanLi_DetailBean
		@Override
		public ZhuanLi_DetailBean createFromParcel(Parcel source) {
			// Rebuilds a new instance by reading the fourteen strings in the sequence
			// writeToParcel used, and assigns the fields directly rather than through the setters.
			ZhuanLi_DetailBean mBook = new ZhuanLi_DetailBean();
			mBook.Summary = source.readString();
			mBook.Id = source.readString();
			mBook.Title=source.readString();
			mBook.Date=source.readString();
			mBook.Creator=source.readString();
			mBook.Subject=source.readString();
			mBook.Contributor=source.readString();
			mBook.CitedTimes=source.readString();
			mBook.DownloadedTimes=source.readString();
			mBook.FileName=source.readString();
			mBook.TableName=source.readString();
			mBook.KeyWords=source.readString();
			mBook.Source=source.readString();
			mBook.Type=source.readString();
			return mBook;
		}
		
	};
	/**
	 * Overrides getNO by returning Id, so the result is null whenever Id was never set or
	 * parcelled in as null.
	 */
	@Override
	public String getNO() {
		
		return getId();
	}


}
