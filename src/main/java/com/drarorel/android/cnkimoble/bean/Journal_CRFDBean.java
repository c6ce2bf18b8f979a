/*
 * Holds ten string fields of one record with accessors and implements Parcelable. The fields are
 * written in declaration order, from BookTitle to Type, and CREATOR reads them back in that order.
 * The accessors are declared in a different order, which has no effect on the parcel layout.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 论文集
 *
 */
public class Journal_CRFDBean implements Parcelable
{
	private String BookTitle;   //标题
    private String Publisher;   //出版社
    private String MainResponsibility; //主要责任者
    private String PublishDate;		//出版时间
    private String SN;			//序号
    private String Size;		//尺寸
    private String BookId;		//bookID
    private String PublicationPlace;   //出版地
    private String Id;	//id
    private String Type;	//资源类型
    
    
	public String getPublicationPlace() 
	{
		return PublicationPlace;
	}
	public void setPublicationPlace(String publicationPlace)
	{
		PublicationPlace = publicationPlace;
	}
	public String getBookTitle() 
	{
		return BookTitle;
	}
	public void setBookTitle(String bookTitle)
	{
		BookTitle = bookTitle;
	}
	public String getPublisher() 
	{
		return Publisher;
	}
	public void setPublisher(String publisher) 
	{
		Publisher = publisher;
	}
	public String getMainResponsibility() 
	{
		return MainResponsibility;
	}
	public void setMainResponsibility(String mainResponsibility)
	{
		MainResponsibility = mainResponsibility;
	}
	public String getPublishDate() 
	{
		return PublishDate;
	}
	public void setPublishDate(String publishDate) 
	{
		PublishDate = publishDate;
	}
	public String getSN() 
	{
		return SN;
	}
	/**
	 * The parameter shares the field's name, so this. is needed; a bare SN = SN would assign the
	 * parameter to itself and leave the field unchanged.
	 */
	public void setSN(String SN)
	{
		this.SN = SN;
	}
	public String getSize() 
	{
		return Size;
	}
	public void setSize(String size) 
	{
		Size = size;
	}
	public String getBookId()
	{
		return BookId;
	}
	public void setBookId(String bookId) 
	{
		BookId = bookId;
	}
	/**
	 * Here too, this. separates the field from the same-named parameter; the same holds for
	 * setType.
	 */
	public void setId(String Id)
	{
		this.Id = Id;
	}
	public String getId()
	{
		return Id;
	}
	public void setType(String Type)
	{
		this.Type = Type;
	}
	public String getType()
	{
		return Type;
	}
	
	
	/**
	 * Returns 0 because no field is a file descriptor.
	 */
	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	
	/**
	 * Writes one string per field; null fields are written as null. flags is unused.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(BookTitle);
		dest.writeString(Publisher);
		dest.writeString(MainResponsibility);
		dest.writeString(PublishDate);
		dest.writeString(SN);
		dest.writeString(Size);
		dest.writeString(BookId);
		dest.writeString(PublicationPlace);
		dest.writeString(Id);
		dest.writeString(Type);
	}
	/**
	 * Reads must mirror writeToParcel exactly. For example, PublicationPlace is 8th in both, right
	 * after BookId.
	 */
	public static final Parcelable.Creator<Journal_CRFDBean> CREATOR = new Creator<Journal_CRFDBean>() 
	{
		@Override
		public Journal_CRFDBean createFromParcel(Parcel source) 
		{
			Journal_CRFDBean mJournal = new Journal_CRFDBean();
			mJournal.BookTitle = source.readString();
			mJournal.Publisher = source.readString();
			mJournal.MainResponsibility = source.readString();
			mJournal.PublishDate = source.readString();
			mJournal.SN = source.readString();
			mJournal.Size = source.readString();
			mJournal.BookId = source.readString();
			mJournal.PublicationPlace = source.readString();
			mJournal.Id = source.readString();
			mJournal.Type = source.readString();
			return mJournal;
		}
		// Lets Parcel build a typed array of nulls of the given size.
		@Override
		public Journal_CRFDBean[] newArray(int size) 
		{
			return new Journal_CRFDBean[size];
		}
	};
    
    
}
