/*
 * Holds one project record in fifteen private String fields with getters and setters, and
 * implements Parcelable so it can be handed between Android components. writeToParcel writes
 * fourteen of the strings in a fixed order from Title to CreateYear, and createFromParcel reads
 * the same fourteen back in that order into an object made by the public no-argument constructor.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProjectBean implements Parcelable{
	private String Title;
	private String Nature;
	private String Status;
	private String Contributor;
	private String EndDate;
	private String Date;
	private String Link;
	private String LinkName;
	private String SubjectName;
	private String Organizer;
	private String Creator;
	private String TotalAmount1;
	private String ReleAchievements;
	private String CreateYear;
	private String Level;

	
	/**
	 * Explicit no-argument constructor; createFromParcel uses it to create the empty instance it
	 * then fills field by field.
	 */
	public ProjectBean() {
	
	}

	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		Level = level;
	}

	public String getCreateYear() {
		return CreateYear;
	}

	public void setCreateYear(String createYear) {
		CreateYear = createYear;
	}

	public String getOrganizer() {
		return Organizer;
	}

	public void setOrganizer(String organizer) {
		Organizer = organizer;
	}

	public String getCreator() {
		return Creator;
	}

	public void setCreator(String creator) {
		Creator = creator;
	}

	public String getTotalAmount1() {
		return TotalAmount1;
	}

	/**
	 * The parameter shadows the field, so this. is required; without it the assignment would write
	 * the parameter to itself and leave the field unchanged.
	 */
	public void setTotalAmount1(String TotalAmount1) {
		this.TotalAmount1 = TotalAmount1;
	}

	public String getReleAchievements() {
		return ReleAchievements;
	}

	public void setReleAchievements(String releAchievements) {
		ReleAchievements = releAchievements;
	}

	public String getTitle() {
		return Title;
	}
	public String getLink() {
		return Link;
	}
	public void setLink(String link) {
		Link = link;
	}
	public String getLinkName() {
		return LinkName;
	}
	public void setLinkName(String linkName) {
		LinkName = linkName;
	}
	public String getSubjectName() {
		return SubjectName;
	}
	/**
	 * Same shadowing as setTotalAmount1: the parameter keeps the field's capitalised name, so the
	 * field is reached through this.
	 */
	public void setSubjectName(String SubjectName) {
		this.SubjectName = SubjectName;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getNature() {
		return Nature;
	}
	public void setNature(String nature) {
		Nature = nature;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getContributor() {
		return Contributor;
	}
	public void setContributor(String contributor) {
		Contributor = contributor;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	/**
	 * Zero, because the parcel holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is the parcel layout; each line pairs with the readString at the same
		// position in createFromParcel. Moving Organizer after Creator here alone would, for
		// example, put the creator text into Organizer on the receiving side.
		dest.writeString(Title);
		dest.writeString(Nature);
		dest.writeString(Status);
		dest.writeString(Contributor);
		dest.writeString(EndDate);
		dest.writeString(Date);
		dest.writeString(Link);
		dest.writeString(LinkName);
		dest.writeString(SubjectName);
		dest.writeString(Organizer);
		dest.writeString(Creator);
		dest.writeString(TotalAmount1);
		dest.writeString(ReleAchievements);
		dest.writeString(CreateYear);
	}

	public static final Creator<ProjectBean> CREATOR=new Creator<ProjectBean>() {

		@Override
		public ProjectBean[] newArray(int size) {
			return new ProjectBean[size];
		}

		@Override
		public ProjectBean createFromParcel(Parcel source) {
			// Reads back the fourteen written strings in the identical order; a field that was
			// null when written comes back null.
			ProjectBean mJournal=new ProjectBean();
			mJournal.Title=source.readString();
			mJournal.Nature=source.readString();
			mJournal.Status=source.readString();
			mJournal.Contributor=source.readString();
			mJournal.EndDate=source.readString();
			mJournal.Date=source.readString();
			mJournal.Link=source.readString();
			mJournal.LinkName=source.readString();
			mJournal.SubjectName=source.readString();
			mJournal.Organizer=source.readString();
			mJournal.Creator=source.readString();
			mJournal.TotalAmount1=source.readString();
			mJournal.ReleAchievements=source.readString();
			mJournal.CreateYear=source.readString();
			return mJournal;
		}
	};
	
	
	
	
}
