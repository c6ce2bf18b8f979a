/*
 * Carries one search result record as mutable string fields plus a collected flag, filled through
 * setters and read through getters. It can travel between Android components as a Parcelable:
 * writeToParcel writes 24 of the string fields in a fixed sequence, and CREATOR reads them back in
 * that same sequence into a new instance. Fields outside that sequence, and the collected flag,
 * come back null or false after a round trip. toString prints most fields for logging, and getNO
 * returns null for this type.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索
 * 
 * 
 */
public class SearchResultBean extends ParentBean implements Parcelable {
	
	
	/**
	 * This field and the five after it (fileType, ItemTitle, Annotations, ItemWordNumber,
	 * BookTitle) are neither parcelled nor printed by toString, so after a parcel round trip they
	 * read back as null.
	 */
	private String weiYiMa;
	
	public String getWeiYiMa() {
		return weiYiMa;
	}
	public void setWeiYiMa(String weiYiMa) {
		this.weiYiMa = weiYiMa;
	}
	private String fileType;
	
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	private String ItemTitle;
	public String getItemTitle() {
		return ItemTitle;
	}
	public void setItemTitle(String itemTitle) {
		ItemTitle = itemTitle;
	}

	private String Annotations;

	public String getAnnotations() {
		return Annotations;
	}
	public void setAnnotations(String annotations) {
		Annotations = annotations;
	}

	private String ItemWordNumber;
	public String getItemWordNumber() {
		return ItemWordNumber;
	}
	public void setItemWordNumber(String itemWordNumber) {
		ItemWordNumber = itemWordNumber;
	}

	private String BookTitle;
	public String getBookTitle() {
		return BookTitle;
	}
	public void setBookTitle(String bookTitle) {
		BookTitle = bookTitle;
	}


	/**
	 * Kept only in memory: toString prints it, but writeToParcel skips it, so an unparcelled copy
	 * reports false until setCollected is called again.
	 */
	private boolean isCollected;

	public boolean getCollected() {
		return isCollected;
	}

	public void setCollected(boolean collected) {
		isCollected = collected;
	}

	/**
	 * PhysicalTableName is the last value in the parcel sequence, while TableName just below is
	 * not parcelled at all, so only the former survives a round trip.
	 */
	private String PhysicalTableName;

	public String getPhysicalTableName() {
		return PhysicalTableName;
	}

	public void setPhysicalTableName(String physicalTableName) {
		PhysicalTableName = physicalTableName;
	}

	private String TableName;

	public String getTableName() {
		return TableName;
	}

	public void setTableName(String tableName) {
		TableName = tableName;
	}

	/**
	 * ABS_LINK, like IsPublishAhead, CoreJournal, JournalDbCodes, Subject, Tutor and Id further
	 * down, is printed by toString but not parcelled, so it is null on the receiving side.
	 */
	private String ABS_LINK;

	public String getABS_LINK() {
		return ABS_LINK;
	}

	public void setABS_LINK(String ABS_LINK) {
		this.ABS_LINK = ABS_LINK;
	}

	private String ConferenceName;
	public String getConferenceName() {
		return ConferenceName;
	}
	public void setConferenceName(String conferenceName) {
		ConferenceName = conferenceName;
	}

	private String Sponsor;
	public String getSponsor() {
		return Sponsor;
	}
	public void setSponsor(String sponsor) {
		Sponsor = sponsor;
	}

	private String IsPublishAhead;
	public String getIsPublishAhead() {
		return IsPublishAhead;
	}
	public void setIsPublishAhead(String isPublishAhead) {
		IsPublishAhead = isPublishAhead;
	}

	private String CoreJournal;
	public String getCoreJournal() {
		return CoreJournal;
	}
	public void setCoreJournal(String coreJournal) {
		CoreJournal = coreJournal;
	}

	private String JournalDbCodes;
	public String getJournalDbCodes() {
		return JournalDbCodes;
	}
	public void setJournalDbCodes(String journalDbCodes) {
		JournalDbCodes = journalDbCodes;
	}

	private String Subject;
	public String getSubject() {
		return Subject;
	}
	public void setSubject(String subject) {
		Subject = subject;
	}
	private String Tutor;
	public String getTutor() {
		return Tutor;
	}
	public void setTutor(String tutor) {
		Tutor = tutor;
	}

	private String Id;
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	private String Type;
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	private String CreatorCode;
	public String getCreatorCode() {
		return CreatorCode;
	}
	public void setCreatorCode(String creatorCode) {
		CreatorCode = creatorCode;
	}
	private String FileName;
	public String getFileName() {
		return FileName;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	private String PublishDate;
	public String getPublishDate() {
		return PublishDate;
	}
	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}
	private String SourceCode;
	public String getSourceCode() {
		return SourceCode;
	}
	public void setSourceCode(String sourceCode) {
		SourceCode = sourceCode;
	}
	private String PageRange;
	public String getPageRange() {
		return PageRange;
	}
	public void setPageRange(String pageRange) {
		PageRange = pageRange;
	}
	private String Date;
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	private String ISSN;
	public String getISSN() {
		return ISSN;
	}
	public void setISSN(String ISSN) {
		this.ISSN = ISSN;
	}
	private String KeyWords;
	public String getKeyWords() {
		return KeyWords;
	}
	public void setKeyWords(String keyWords) {
		KeyWords = keyWords;
	}
	private String PageCount;
	public String getPageCount() {
		return PageCount;
	}
	public void setPageCount(String pageCount) {
		PageCount = pageCount;
	}
	private String FileSize;
	public String getFileSize() {
		return FileSize;
	}
	public void setFileSize(String fileSize) {
		FileSize = fileSize;
	}
	private String Contributor;
	public String getContributor() {
		return Contributor;
	}
	public void setContributor(String contributor) {
		Contributor = contributor;
	}
	private String YearIssue;
	public String getYearIssue() {
		return YearIssue;
	}
	public void setYearIssue(String yearIssue) {
		YearIssue = yearIssue;
	}
	private String Title;
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	/**
	 * Numeric-looking values such as this one, DownloadedTimes and PageCount are kept as strings,
	 * so callers must parse them and handle null or non-numeric text themselves.
	 */
	private String CitedTimes;
	public String getCitedTimes() {
		return CitedTimes;
	}
	public void setCitedTimes(String citedTimes) {
		CitedTimes = citedTimes;
	}
	private String DownloadedTimes;
	public String getDownloadedTimes() {
		return DownloadedTimes;
	}
	public void setDownloadedTimes(String downloadedTimes) {
		DownloadedTimes = downloadedTimes;
	}
	private String Creator;
	public String getCreator() {
		return Creator;
	}
	public void setCreator(String creator) {
		Creator = creator;
	}
	private String Source;
	public String getSource() {
		return Source;
	}
	public void setSource(String source) {
		Source = source;
	}
	private String UpdateDate;
	public String getUpdateDate() {
		return UpdateDate;
	}
	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}
	private String Summary;
	public String getSummary() {
		return Summary;
	}
	public void setSummary(String summary) {
		Summary = summary;
	}
	private String Year;
	public String getYear() {
		return Year;
	}
	public void setYear(String year) {
		Year = year;
	}
	/**
	 * Returns 0 because the parcel carries only strings and no file descriptors or other special
	 * objects.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes 24 strings in a fixed order that createFromParcel must read back exactly. A Parcel
	 * stores values by position, not by name, so adding, removing or reordering a line here
	 * without the same change below shifts every later value into the wrong field. writeString
	 * accepts null, so unset fields travel as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Title);
		dest.writeString(CitedTimes);
		dest.writeString(DownloadedTimes);
		dest.writeString(Creator);
		dest.writeString(Source);
		dest.writeString(UpdateDate);
		dest.writeString(Summary);
		dest.writeString(Year);
		dest.writeString(FileName);
		dest.writeString(PublishDate);
		dest.writeString(SourceCode);
		dest.writeString(PageRange);
		dest.writeString(Date);
		dest.writeString(ISSN);
		dest.writeString(KeyWords);
		dest.writeString(PageCount);
		dest.writeString(FileSize);
		dest.writeString(Contributor);
		dest.writeString(YearIssue);
		dest.writeString(CreatorCode);
		dest.writeString(Type);
		dest.writeString(ConferenceName);
		dest.writeString(Sponsor);
		dest.writeString(PhysicalTableName);
	}
	/**
	 * Parcelable requires this public static field named CREATOR; Android finds it by that exact
	 * name when rebuilding the object.
	 */
	public static final Parcelable.Creator<SearchResultBean> CREATOR = new Creator<SearchResultBean>() {
		// Allocates an array of the requested size for bulk unparcelling; its slots start out
		// null.
		@Override
		public SearchResultBean[] newArray(int size) {
			return new SearchResultBean[size];
		}

		//将Parcel对象反序列化为SearchResultBean
		@Override
		public SearchResultBean createFromParcel(Parcel source) {
			// Builds a new instance with the default constructor and assigns fields in exactly the
			// order writeToParcel wrote them: the first string read becomes Title and the 24th
			// becomes PhysicalTableName. Fields not in that sequence keep their defaults, which
			// are null for strings and false for isCollected.
			SearchResultBean mJournal = new SearchResultBean();
			mJournal.Title = source.readString();
			mJournal.CitedTimes = source.readString();
			mJournal.DownloadedTimes = source.readString();
			mJournal.Creator = source.readString();
			mJournal.Source = source.readString();
			mJournal.UpdateDate = source.readString();
			mJournal.Summary = source.readString();
			mJournal.Year = source.readString();
			mJournal.FileName = source.readString();
			mJournal.PublishDate = source.readString();
			mJournal.SourceCode = source.readString();
			mJournal.PageRange = source.readString();
			mJournal.Date = source.readString();
			mJournal.ISSN = source.readString();
			mJournal.KeyWords = source.readString();
			mJournal.PageCount = source.readString();
			mJournal.FileSize = source.readString();
			mJournal.Contributor = source.readString();
			mJournal.YearIssue = source.readString();
			mJournal.CreatorCode = source.readString();
			mJournal.Type = source.readString();
			mJournal.ConferenceName = source.readString();
			mJournal.Sponsor = source.readString();
			mJournal.PhysicalTableName = source.readString();
			return mJournal;
		}

	};
	/**
	 * Returns null here, whereas ZhuanLi_DetailBean returns its Id, so callers using getNO on a
	 * search result must cope with null.
	 */
	@Override
	public String getNO() {
		return null;
	}

	/**
	 * Prints most fields for debugging, including unparcelled ones such as Id, TableName,
	 * isCollected and Tutor, but leaves out weiYiMa, fileType, ItemTitle, Annotations,
	 * ItemWordNumber and BookTitle. A null field appears as the text null inside quotes, for
	 * example Title='null'.
	 */
	@Override
	public String toString() {
		return "SearchResultBean{" +
				"Title='" + Title + '\'' +
				", CitedTimes='" + CitedTimes + '\'' +
				", DownloadedTimes='" + DownloadedTimes + '\'' +
				", Creator='" + Creator + '\'' +
				", Source='" + Source + '\'' +
				", UpdateDate='" + UpdateDate + '\'' +
				", Summary='" + Summary + '\'' +
				", Year='" + Year + '\'' +
				", FileName='" + FileName + '\'' +
				", PublishDate='" + PublishDate + '\'' +
				", SourceCode='" + SourceCode + '\'' +
				", PageRange='" + PageRange + '\'' +
				", Date='" + Date + '\'' +
				", ISSN='" + ISSN + '\'' +
				", KeyWords='" + KeyWords + '\'' +
				", PageCount='" + PageCount + '\'' +
				", FileSize='" + FileSize + '\'' +
				", Contributor='" + Contributor + '\'' +
				", YearIssue='" + YearIssue + '\'' +
				", CreatorCode='" + CreatorCode + '\'' +
				", Type='" + Type + '\'' +
				", Id='" + Id + '\'' +
				", Subject='" + Subject + '\'' +
				", IsPublishAhead='" + IsPublishAhead + '\'' +
				", CoreJournal='" + CoreJournal + '\'' +
				", JournalDbCodes='" + JournalDbCodes + '\'' +
				", ConferenceName='" + ConferenceName + '\'' +
				", Sponsor='" + Sponsor + '\'' +
				", ABS_LINK='" + ABS_LINK + '\'' +
				", PhysicalTableName='" + PhysicalTableName + '\'' +
				", TableName='" + TableName + '\'' +
				", isCollected=" + isCollected +
				", Tutor='" + Tutor + '\'' +
				'}';
	}

}
