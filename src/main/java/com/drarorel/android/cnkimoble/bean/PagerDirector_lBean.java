/*
 * Holds a record of twenty-nine String fields plus a private int count, with getters and setters
 * for the strings, and implements Parcelable so the whole record, count included, can travel
 * between Android components. writeToParcel lays out the strings from Title to TableName and then
 * the int, and createFromParcel reads them back in exactly that order into a new instance. It
 * extends ParentBean and answers getNO with the Title rather than an id.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PagerDirector_lBean extends ParentBean implements Parcelable{
	String Title;
	String FileName;
	String Summary;
	String Creator;
	String PublishDate;
	String SourceCode;
	String PageRange;
	String CitedTimes;
	String Date;
	String DownloadedTimes;
	String ISSN;
	String KeyWords;
	String PageCount;
	String Source;
	String FileSize;
	String Contributor;
	String YearIssue;
	String Id;
	String Type;
	String CreatorCode;
	String IsPublishAhead;
	String CoreJournal;
	String JournalDbCodes;
	String UpdateDate;
	String Subject;
	String Tutor;
	String ABS_LINK;
	/**
	 * Private, unlike the package-private fields above; it is still parceled, as the twenty-eighth
	 * string.
	 */
	private String PhysicalTableName;
	
	public String getPhysicalTableName() {
		return PhysicalTableName;
	}
	public void setPhysicalTableName(String physicalTableName) {
		PhysicalTableName = physicalTableName;
	}
	public String getABS_LINK() {
		return ABS_LINK;
	}
	public void setABS_LINK(String aBS_LINK) {
		ABS_LINK = aBS_LINK;
	}
	public String getSubject() {
		return Subject;
	}
	public void setSubject(String subject) {
		Subject = subject;
	}
	public String getTutor() {
		return Tutor;
	}
	public void setTutor(String tutor) {
		Tutor = tutor;
	}
	public String getUpdateDate() {
		return UpdateDate;
	}
	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}
	public String getIsPublishAhead() {
		return IsPublishAhead;
	}
	public void setIsPublishAhead(String isPublishAhead) {
		IsPublishAhead = isPublishAhead;
	}
	public String getCoreJournal() {
		return CoreJournal;
	}
	public void setCoreJournal(String coreJournal) {
		CoreJournal = coreJournal;
	}
	public String getJournalDbCodes() {
		return JournalDbCodes;
	}
	public void setJournalDbCodes(String journalDbCodes) {
		JournalDbCodes = journalDbCodes;
	}
	public String getCreatorCode() {
		return CreatorCode;
	}
	public void setCreatorCode(String creatorCode) {
		CreatorCode = creatorCode;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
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
	public String getYearIssue() {
		return YearIssue;
	}
	public void setYearIssue(String yearIssue) {
		YearIssue = yearIssue;
	}
	public String getFileSize() {
		return FileSize;
	}
	public void setFileSize(String fileSize) {
		FileSize = fileSize;
	}
	public String getSourceCode() {
		return SourceCode;
	}
	public void setSourceCode(String sourceCode) {
		SourceCode = sourceCode;
	}
	public String getPageRange() {
		return PageRange;
	}
	public void setPageRange(String pageRange) {
		PageRange = pageRange;
	}
	public String getCitedTimes() {
		return CitedTimes;
	}
	public void setCitedTimes(String citedTimes) {
		CitedTimes = citedTimes;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getDownloadedTimes() {
		return DownloadedTimes;
	}
	public void setDownloadedTimes(String downloadedTimes) {
		DownloadedTimes = downloadedTimes;
	}
	public String getISSN() {
		return ISSN;
	}
	public void setISSN(String iSSN) {
		ISSN = iSSN;
	}
	public String getKeyWords() {
		return KeyWords;
	}
	public void setKeyWords(String keyWords) {
		KeyWords = keyWords;
	}
	public String getPageCount() {
		return PageCount;
	}
	public void setPageCount(String pageCount) {
		PageCount = pageCount;
	}
	public String getSource() {
		return Source;
	}
	public void setSource(String source) {
		Source = source;
	}
	public String getCreator() {
		return Creator;
	}
	public void setCreator(String creator) {
		Creator = creator;
	}
	public String getPublishDate() {
		return PublishDate;
	}
	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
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
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}

	/**
	 * Factory the Parcelable machinery uses to rebuild instances; newArray returns an array of
	 * nulls of the given length.
	 */
	public static final Creator<PagerDirector_lBean> CREATOR = new Creator<PagerDirector_lBean>() {
		@Override
		public PagerDirector_lBean[] newArray(int pSize) {
			return new PagerDirector_lBean[pSize];
		}

		@Override
		public PagerDirector_lBean createFromParcel(Parcel pSource) {
			// Reads twenty-nine strings and then one int, each at the same position writeToParcel
			// wrote it.
			PagerDirector_lBean mBook = new PagerDirector_lBean();
			mBook.Title = pSource.readString();
			mBook.FileName = pSource.readString();
			mBook.Summary = pSource.readString();
			mBook.Creator = pSource.readString();
			mBook.PublishDate = pSource.readString();
			mBook.SourceCode = pSource.readString();
			mBook.PageRange = pSource.readString();
			mBook.CitedTimes = pSource.readString();
			mBook.Date = pSource.readString();
			mBook.DownloadedTimes = pSource.readString();
			mBook.ISSN = pSource.readString();
			mBook.KeyWords = pSource.readString();
			mBook.PageCount = pSource.readString();
			mBook.Source = pSource.readString();
			mBook.FileSize = pSource.readString();
			mBook.Contributor = pSource.readString();
			mBook.YearIssue = pSource.readString();
			mBook.Id = pSource.readString();
			mBook.Type = pSource.readString();
			mBook.CreatorCode = pSource.readString();
			mBook.IsPublishAhead = pSource.readString();
			mBook.CoreJournal = pSource.readString();
			mBook.JournalDbCodes = pSource.readString();
			mBook.UpdateDate = pSource.readString();
			mBook.Subject = pSource.readString();
			mBook.Tutor = pSource.readString();
			mBook.ABS_LINK = pSource.readString();
			// PhysicalTableName and TableName are private, yet the nested CREATOR may assign them
			// directly because it sits inside this class.
			mBook.PhysicalTableName = pSource.readString();
			mBook.TableName = pSource.readString();
			// The int comes last, after every string; reading it at any earlier point would
			// misalign that value and every value read after it.
			mBook.count = pSource.readInt();
			return mBook;
		}
	};
	/**
	 * Zero: the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Declared after the CREATOR and other members, but source position has no effect on the
	 * layout; in the parcel it is the last string, just before count.
	 */
	private String TableName;
	public String getTableName() {
		return TableName;
	}
	public void setTableName(String tableName) {
		TableName = tableName;
	}

	@Override
	public void writeToParcel(Parcel pDest, int pFlags) {
		// The order from here down is the parcel layout, and createFromParcel must read the same
		// sequence. For instance, swapping Summary and Creator here alone would make a rebuilt
		// bean show the creator text as its summary and the summary text as its creator.
		pDest.writeString(this.Title);
		pDest.writeString(this.FileName);
		pDest.writeString(this.Summary);
		pDest.writeString(this.Creator);
		pDest.writeString(this.PublishDate);
		pDest.writeString(this.SourceCode);
		pDest.writeString(this.PageRange);
		pDest.writeString(this.CitedTimes);
		pDest.writeString(this.Date);
		pDest.writeString(this.DownloadedTimes);
		pDest.writeString(this.ISSN);
		pDest.writeString(this.KeyWords);
		pDest.writeString(this.PageCount);
		pDest.writeString(this.Source);
		pDest.writeString(this.FileSize);
		pDest.writeString(this.Contributor);
		pDest.writeString(this.YearIssue);
		pDest.writeString(this.Id);
		pDest.writeString(this.Type);
		pDest.writeString(this.CreatorCode);
		pDest.writeString(this.IsPublishAhead);
		pDest.writeString(this.CoreJournal);
		pDest.writeString(this.JournalDbCodes);
		pDest.writeString(this.UpdateDate);
		pDest.writeString(this.Subject);
		pDest.writeString(this.Tutor);
		pDest.writeString(this.ABS_LINK);
		pDest.writeString(this.PhysicalTableName);
		pDest.writeString(this.TableName);
		// count is the only non-string value and closes the layout; the flags argument is not
		// used.
		pDest.writeInt(count);
	}
	/**
	 * Has no getter or setter, and within the class only createFromParcel assigns it, so a bean
	 * built with new keeps 0 and writes 0 into the parcel.
	 */
	private int count;

	/**
	 * Returns Title, not Id as NianJian_DetailBean does; a bean with no Title set yields null.
	 */
	@Override
	public String getNO() {
		return Title;
	}
}
