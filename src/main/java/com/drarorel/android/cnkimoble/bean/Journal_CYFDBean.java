/*
 * Holds twelve string fields of one record with accessors and implements Parcelable, so it can be
 * passed between Android components. writeToParcel emits the fields from NameCN to Type in
 * declaration order. CREATOR.createFromParcel reads them back in that same order into a fresh
 * instance. Editing one sequence without the other shifts values into neighbouring fields.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 年鉴
 *
 */
public class Journal_CYFDBean implements Parcelable
{
	private String NameCN;  //名称cn
    private String NameEN;  //名称en
    private String KeyWords;//关键字
    private String EditorCompany;//编辑单位
    private String Publisher;//出版社
    private String PublishingTime;//出版物时间
    private String JournalName;//期刊/集刊名称
    private String Year;//出版年
    /**
     * The price is held as text, so no number or currency format is enforced here.
     */
    private String DomesticPrice;//国内价
    private String AlbumCode;//专辑代码
    private String Id;//id
    private String Type;//资源类型
    
	public String getType() 
	{
		return Type;
	}
	public void setType(String type)
	{
		Type = type;
	}
	public String getId() 
	{
		return Id;
	}
	public void setId(String id)
	{
		Id = id;
	}
	public String getNameCN()
	{
		return NameCN;
	}
	public void setNameCN(String nameCN)
	{
		NameCN = nameCN;
	}
	public String getNameEN() 
	{
		return NameEN;
	}
	public void setNameEN(String nameEN) 
	{
		NameEN = nameEN;
	}
	public String getKeyWords()
	{
		return KeyWords;
	}
	public void setKeyWords(String keyWords)
	{
		KeyWords = keyWords;
	}
	public String getEditorCompany() 
	{
		return EditorCompany;
	}
	public void setEditorCompany(String editorCompany)
	{
		EditorCompany = editorCompany;
	}
	public String getPublisher()
	{
		return Publisher;
	}
	public void setPublisher(String publisher) 
	{
		Publisher = publisher;
	}
	public String getPublishingTime()
	{
		return PublishingTime;
	}
	public void setPublishingTime(String publishingTime)
	{
		PublishingTime = publishingTime;
	}
	public String getJournalName() 
	{
		return JournalName;
	}
	public void setJournalName(String journalName) 
	{
		JournalName = journalName;
	}
	public String getYear() 
	{
		return Year;
	}
	public void setYear(String year) 
	{
		Year = year;
	}
	public String getDomesticPrice()
	{
		return DomesticPrice;
	}
	public void setDomesticPrice(String domesticPrice) 
	{
		DomesticPrice = domesticPrice;
	}
	public String getAlbumCode()
	{
		return AlbumCode;
	}
	public void setAlbumCode(String albumCode) 
	{
		AlbumCode = albumCode;
	}
    
	
	
	/**
	 * Returns 0 because the contents are strings only, with no file descriptors.
	 */
	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	
	/**
	 * Writes one string per field, with nulls allowed. flags is ignored, and this order is the
	 * layout that createFromParcel relies on.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(NameCN);
		dest.writeString(NameEN);
		dest.writeString(KeyWords);
		dest.writeString(EditorCompany);
		dest.writeString(Publisher);
		dest.writeString(PublishingTime);
		dest.writeString(JournalName);
		dest.writeString(Year);
		dest.writeString(DomesticPrice);
		dest.writeString(AlbumCode);
		dest.writeString(Id);
		dest.writeString(Type);
	}
	/**
	 * Reads the twelve strings back by position. For example, the 9th read goes to DomesticPrice
	 * because DomesticPrice is the 9th written.
	 */
	public static final Parcelable.Creator<Journal_CYFDBean> CREATOR = new Creator<Journal_CYFDBean>() 
	{
		@Override
		public Journal_CYFDBean createFromParcel(Parcel source)
		{
			Journal_CYFDBean mJournal = new Journal_CYFDBean();
			mJournal.NameCN = source.readString();
			mJournal.NameEN = source.readString();
			mJournal.KeyWords = source.readString();
			mJournal.EditorCompany = source.readString();
			mJournal.Publisher = source.readString();
			mJournal.PublishingTime = source.readString();
			mJournal.JournalName = source.readString();
			mJournal.Year = source.readString();
			mJournal.DomesticPrice = source.readString();
			mJournal.AlbumCode = source.readString();
			mJournal.Id = source.readString();
			mJournal.Type = source.readString();
			return mJournal;
		}
		// Lets Parcel allocate a typed array of the requested size.
		@Override
		public Journal_CYFDBean[] newArray(int size) 
		{
			return new Journal_CYFDBean[size];
		}
	}; 

}
