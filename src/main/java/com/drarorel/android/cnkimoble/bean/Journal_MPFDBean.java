/*
 * Represents one record with eleven private String fields behind getters and setters, and lets
 * Android pass it between components by flattening it into a Parcel. writeToParcel writes the
 * fields in a fixed order, and the CREATOR's createFromParcel reads them back in that same order
 * into a fresh instance, so both lists must be edited together. getCreator only returns the shared
 * CREATOR.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Journal_MPFDBean implements Parcelable{
	
	private String CitedTimes;
	private String ArticlesCode;
	private String DownloadedTimes;
	private String Album;
	private String ConferenceDate;
	private String ConferenceName;
	private String Sponsor;
	private String Name;
	private String ConferenceSeriesCode;
	private String Id;
	private String Type;
	
	
	public String getCitedTimes() {
		return CitedTimes;
	}
	public void setCitedTimes(String citedTimes) {
		CitedTimes = citedTimes;
	}
	public String getArticlesCode() {
		return ArticlesCode;
	}
	public void setArticlesCode(String articlesCode) {
		ArticlesCode = articlesCode;
	}
	public String getDownloadedTimes() {
		return DownloadedTimes;
	}
	public void setDownloadedTimes(String downloadedTimes) {
		DownloadedTimes = downloadedTimes;
	}
	public String getAlbum() {
		return Album;
	}
	public void setAlbum(String album) {
		Album = album;
	}
	public String getConferenceDate() {
		return ConferenceDate;
	}
	public void setConferenceDate(String conferenceDate) {
		ConferenceDate = conferenceDate;
	}
	public String getConferenceName() {
		return ConferenceName;
	}
	public void setConferenceName(String conferenceName) {
		ConferenceName = conferenceName;
	}
	public String getSponsor() {
		return Sponsor;
	}
	public void setSponsor(String sponsor) {
		Sponsor = sponsor;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getConferenceSeriesCode() {
		return ConferenceSeriesCode;
	}
	public void setConferenceSeriesCode(String conferenceSeriesCode) {
		ConferenceSeriesCode = conferenceSeriesCode;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}

	/**
	 * Returns the same static CREATOR; Android's Parcelable machinery looks up the public CREATOR
	 * field itself, not this method.
	 */
	public static Creator<Journal_MPFDBean> getCreator() {
		return CREATOR;
	}

	/**
	 * Factory that rebuilds instances from a Parcel; newArray only allocates an array of the
	 * requested size, every slot null.
	 */
	public static final Creator<Journal_MPFDBean> CREATOR = new Creator<Journal_MPFDBean>() {
		@Override
		public Journal_MPFDBean[] newArray(int pSize) {
			return new Journal_MPFDBean[pSize];
		}

		@Override
		public Journal_MPFDBean createFromParcel(Parcel pSource) {
			// The nested class may assign the private fields directly; each readString consumes
			// the next string writeToParcel wrote, so read order must mirror write order.
			Journal_MPFDBean mJournal = new Journal_MPFDBean();

			mJournal.CitedTimes = pSource.readString();
			mJournal.ArticlesCode = pSource.readString();
			mJournal.DownloadedTimes = pSource.readString();
			mJournal.Album = pSource.readString();
			mJournal.ConferenceDate = pSource.readString();
			mJournal.ConferenceName = pSource.readString();
			mJournal.Sponsor = pSource.readString();
			mJournal.Name = pSource.readString();
			mJournal.ConferenceSeriesCode = pSource.readString();
			mJournal.Id = pSource.readString();
			mJournal.Type = pSource.readString();
			return mJournal;
		}
	};

	@Override
	public int describeContents() {
		// Zero means the flattened form holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel pDest, int pFlags) {
		// This order is the parcel layout, CitedTimes first and Type last. If a string were added
		// after ArticlesCode here but not read, DownloadedTimes would get it and Album the old
		// DownloadedTimes.
		pDest.writeString(this.CitedTimes);
		pDest.writeString(this.ArticlesCode);
		pDest.writeString(this.DownloadedTimes);
		pDest.writeString(this.Album);
		pDest.writeString(this.ConferenceDate);
		pDest.writeString(this.ConferenceName);
		pDest.writeString(this.Sponsor);
		pDest.writeString(this.Name);
		pDest.writeString(this.ConferenceSeriesCode);
		pDest.writeString(this.Id);
		pDest.writeString(this.Type);
	}
}
