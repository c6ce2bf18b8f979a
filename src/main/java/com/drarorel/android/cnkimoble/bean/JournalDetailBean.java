/*
 * Holds eighteen private string fields of one detail record, plus two public fields, mSelected and
 * mSubscribeId, and implements Parcelable. writeToParcel and CREATOR.createFromParcel walk the
 * same field sequence. That sequence differs from declaration order: IndustryCatagoryCode follows
 * JournalDbCodes, then come mSubscribeId and Cyc. Any change must be applied identically to both
 * methods. getNO, required by ParentBean, returns Id.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JournalDetailBean extends ParentBean implements Parcelable {

	private String Address;
	private String Author;
	private String CitedTimes;
	private String CreateDate;
	private String DownloadedTimes;
	private String Id;
	private String ISSN;
	private String PageNo;
	private String Period;
	private String Title;
	private String TitlePY;
	private String Type;
	private String IndustryCatagoryCode;	//行业分类代码
	private String Cyc;
	
	private String LanguageCode;
	private String CN;
	private String IsPublishAhead;
	private String JournalDbCodes;
	
	/**
	 * A public flag with no accessor. It is not written to the parcel, so a copy rebuilt by
	 * CREATOR always starts false whatever the sender's value was.
	 */
	public boolean mSelected = false;
	/**
	 * Null by default. Unlike mSelected it is parceled, and a null value comes back as null.
	 */
	public String mSubscribeId = null;
	
	
	public String getIsPublishAhead()
	{
		return IsPublishAhead;
	}
	public void setIsPublishAhead(String isPublishAhead)
	{
		IsPublishAhead = isPublishAhead;
	}
	public String getJournalDbCodes()
	{
		return JournalDbCodes;
	}
	public void setJournalDbCodes(String journalDbCodes)
	{
		JournalDbCodes = journalDbCodes;
	}
	public String getLanguageCode()
	{
		return LanguageCode;
	}
	public void setLanguageCode(String languageCode)
	{
		LanguageCode = languageCode;
	}
	public String getCN()
	{
		return CN;
	}
	public void setCN(String cN)
	{
		CN = cN;
	}
	public String getCreateDate()
	{
		return CreateDate;
	}
	public void setCreateDate(String createDate)
	{
		CreateDate = createDate;
	}

	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getAuthor() {
		return Author;
	}
	public void setAuthor(String author) {
		Author = author;
	}
	public String getCitedTimes() {
		return CitedTimes;
	}
	public void setCitedTimes(String citedTimes) {
		CitedTimes = citedTimes;
	}
	public String getDownloadedTimes() {
		return DownloadedTimes;
	}
	public void setDownloadedTimes(String downloadedTimes) {
		DownloadedTimes = downloadedTimes;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getISSN() {
		return ISSN;
	}
	public void setISSN(String iSSN) {
		ISSN = iSSN;
	}
	public String getPageNo() {
		return PageNo;
	}
	public void setPageNo(String pageNo) {
		PageNo = pageNo;
	}
	public String getPeriod() {
		return Period;
	}
	public void setPeriod(String period) {
		Period = period;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getTitlePY() {
		return TitlePY;
	}
	public void setTitlePY(String titlePY) {
		TitlePY = titlePY;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;	
	}
	public String getIndustryCatagoryCode() {
		return IndustryCatagoryCode;
	}
	public void setIndustryCatagoryCode(String industryCatagoryCode) {
		IndustryCatagoryCode = industryCatagoryCode;
	}
	
	public String getCyc() {
		return Cyc;
	}
	public void setCyc(String cyc) {
		Cyc = cyc;
	}
	/**
	 * Returns 0 because the contents are strings only, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes 19 strings: the 18 private fields plus mSubscribeId, in exactly the order
	 * createFromParcel reads them. flags is unused.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Address);
		dest.writeString(Author);
		dest.writeString(CitedTimes);
		dest.writeString(CreateDate);
		dest.writeString(DownloadedTimes);
		dest.writeString(Id);
		dest.writeString(ISSN);
		dest.writeString(PageNo);
		dest.writeString(Period);
		dest.writeString(Title);
		dest.writeString(TitlePY);
		dest.writeString(Type);
		dest.writeString(LanguageCode);
		dest.writeString(CN);
		dest.writeString(IsPublishAhead);
		dest.writeString(JournalDbCodes);
		dest.writeString(IndustryCatagoryCode);
		dest.writeString(mSubscribeId);
		dest.writeString(Cyc);
	}
	/**
	 * Reads the 19 strings back positionally. For example, the 18th read lands in mSubscribeId
	 * because mSubscribeId is the 18th write, and skipping a read here would leave Cyc with the
	 * wrong value.
	 */
	public static final Parcelable.Creator<JournalDetailBean> CREATOR = new Creator<JournalDetailBean>() 
	{
		@Override
		public JournalDetailBean createFromParcel(Parcel source) 
		{
			JournalDetailBean mJournal = new JournalDetailBean();
			mJournal.Address = source.readString();
			mJournal.Author = source.readString();
			mJournal.CitedTimes = source.readString();
			mJournal.CreateDate = source.readString();
			mJournal.DownloadedTimes = source.readString();
			mJournal.Id = source.readString();
			mJournal.ISSN = source.readString();
			mJournal.PageNo = source.readString();
			mJournal.Period = source.readString();
			mJournal.Title = source.readString();
			mJournal.TitlePY = source.readString();
			mJournal.Type = source.readString();
			mJournal.LanguageCode = source.readString();
			mJournal.CN = source.readString();
			mJournal.IsPublishAhead = source.readString();
			mJournal.JournalDbCodes = source.readString();
			mJournal.IndustryCatagoryCode = source.readString();
			mJournal.mSubscribeId = source.readString();
			mJournal.Cyc = source.readString();
			
			return mJournal;
		}
		// Lets Parcel build a typed array of nulls of the given size.
		@Override
		public JournalDetailBean[] newArray(int size) 
		{
			return new JournalDetailBean[size];
		}
	};
	/**
	 * Maps the ParentBean number onto Id, so it stays null until setId or unparceling supplies a
	 * value.
	 */
	@Override
	public String getNO() 
	{
		return getId();
	}
	
	
}
