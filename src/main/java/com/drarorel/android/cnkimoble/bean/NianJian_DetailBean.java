/*
 * Holds a detail record of fifteen package-private String fields with getters and setters, extends
 * ParentBean so getNO yields the record's Id, and implements Parcelable for passing between
 * Android components. writeToParcel and createFromParcel walk the fields in one shared order,
 * Summary through PhysicalTableName, so adding or moving a field means changing both at the same
 * position. Package-private fields can also be reached directly by other classes in this package.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NianJian_DetailBean extends ParentBean implements Parcelable {
	String Summary;
	String Id;
	String Title;
	String Date;
	String Creator;
	String Subject;
	String Contributor;
	String CitedTimes;
	String DownloadedTimes;
	String FileName;
	String TableName;
	String Type;
	
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}

	/**
	 * Declared after the first getters but still part of the parcel layout, written right after
	 * TableName.
	 */
	String KeyWords;
	String Source;
	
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
	
	/**
	 * Last string in the parcel layout, read after Type.
	 */
	String PhysicalTableName;
	public String getPhysicalTableName() {
		return PhysicalTableName;
	}
	public void setPhysicalTableName(String physicalTableName) {
		PhysicalTableName = physicalTableName;
	}


	/**
	 * Rebuilds an instance by reading the fifteen strings back into a newly created object.
	 */
	public static final Creator<NianJian_DetailBean> CREATOR = new Creator<NianJian_DetailBean>() {

		@Override
		public NianJian_DetailBean createFromParcel(Parcel pSource) {
			NianJian_DetailBean mBook = new NianJian_DetailBean();
			mBook.Summary = pSource.readString();
			mBook.Id = pSource.readString();
			mBook.Title = pSource.readString();
			mBook.Date = pSource.readString();
			mBook.Creator = pSource.readString();
			mBook.Subject = pSource.readString();
			mBook.Contributor = pSource.readString();
			mBook.CitedTimes = pSource.readString();
			mBook.DownloadedTimes = pSource.readString();
			mBook.FileName = pSource.readString();
			mBook.TableName = pSource.readString();
				// The read order here is KeyWords, Source, Type, unlike the field declarations
				// where Type comes before KeyWords; what matters is that it matches writeToParcel.
				mBook.KeyWords = pSource.readString();
				mBook.Source = pSource.readString();
				mBook.Type = pSource.readString();
			mBook.PhysicalTableName = pSource.readString();
			return mBook;
		}

		@Override
		public NianJian_DetailBean[] newArray(int pSize) {
			return new NianJian_DetailBean[pSize];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel pDest, int pFlags) {
		// Each writeString pairs with one readString at the same position in createFromParcel; a
		// null field travels and returns as null. The flags argument is not consulted.
		pDest.writeString(this.Summary);
		pDest.writeString(this.Id);
		pDest.writeString(this.Title);
		pDest.writeString(this.Date);
		pDest.writeString(this.Creator);
		pDest.writeString(this.Subject);
		pDest.writeString(this.Contributor);
		pDest.writeString(this.CitedTimes);
		pDest.writeString(this.DownloadedTimes);
		pDest.writeString(this.FileName);
		pDest.writeString(this.TableName);
			pDest.writeString(this.KeyWords);
			pDest.writeString(this.Source);
			pDest.writeString(this.Type);
		pDest.writeString(this.PhysicalTableName);
	}
	/**
	 * Answers ParentBean's getNO with the Id, so a bean whose Id was never set returns null.
	 */
	@Override
	public String getNO() {
		return getId();
	}

}
