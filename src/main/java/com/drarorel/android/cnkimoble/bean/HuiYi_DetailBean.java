/*
 * Holds seventeen string fields of one detail record behind plain getters and setters, and
 * implements Parcelable so instances can be passed between Android components. writeToParcel
 * writes every field in a fixed sequence. CREATOR.createFromParcel reads the fields back in that
 * same sequence into a fresh instance, so the two lists form one contract. Adding, removing or
 * reordering a field in only one of them shifts every later value into the wrong field. getNO
 * fulfils ParentBean by returning the Id value.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HuiYi_DetailBean extends ParentBean implements Parcelable
{

	/**
	 * The fields are package-private, which lets the nested CREATOR assign them directly. Counts
	 * such as CitedTimes and DownloadedTimes are held as String, so no numeric check or parsing
	 * happens in this class.
	 */
	String Summary;		//摘要
	String Id;			//Id
	String Title;			//标题
	String Date;			//时间
	String Creator;			//创建者
	String Subject;			//主题
	String Contributor;		//作者
	String CitedTimes;		//引用次数
	String DownloadedTimes;	//下载次数
	String FileName;		//文件名
	String TableName;		//表名
	String KeyWords;		//关键字
	String Source;			//来源
	String ConferenceName;	//会议名
	String Sponsor;			//赞助商
	String Type;			//类型
	String PhysicalTableName;
	
	
	public String getType() 
	{
		return Type;
	}
	public void setType(String type) 
	{
		Type = type;
	}
	public String getSponsor() 
	{
		return Sponsor;
	}
	public void setSponsor(String sponsor) 
	{
		Sponsor = sponsor;
	}
	public String getConferenceName() 
	{
		return ConferenceName;
	}
	public void setConferenceName(String conferenceName)
	{
		ConferenceName = conferenceName;
	}
	public String getCreator() 
	{
		return Creator;
	}
	public void setCreator(String creator) 
	{
		Creator = creator;
	}
	public String getSummary() 
	{
		return Summary;
	}
	public void setSummary(String summary) 
	{
		Summary = summary;
	}
	public String getId() 
	{
		return Id;
	}
	public void setId(String id) 
	{
		Id = id;
	}
	public String getTitle() 
	{
		return Title;
	}
	public void setTitle(String title) 
	{
		Title = title;
	}
	public String getDate() 
	{
		return Date;
	}
	public void setDate(String date) 
	{
		Date = date;
	}
	public String getSubject()
	{
		return Subject;
	}
	public void setSubject(String subject)
	{
		Subject = subject;
	}
	public String getContributor() 
	{
		return Contributor;
	}
	public void setContributor(String contributor)
	{
		Contributor = contributor;
	}
	public String getCitedTimes() 
	{
		return CitedTimes;
	}
	public void setCitedTimes(String citedTimes) 
	{
		CitedTimes = citedTimes;
	}
	public String getDownloadedTimes() 
	{
		return DownloadedTimes;
	}
	public void setDownloadedTimes(String downloadedTimes)
	{
		DownloadedTimes = downloadedTimes;
	}
	public String getFileName() 
	{
		return FileName;
	}
	public void setFileName(String fileName) 
	{
		FileName = fileName;
	}
	public String getTableName()
	{
		return TableName;
	}
	public void setTableName(String tableName) 
	{
		TableName = tableName;
	}
	public String getKeyWords() 
	{
		return KeyWords;
	}
	public void setKeyWords(String keyWords)
	{
		KeyWords = keyWords;
	}
	public String getSource() 
	{
		return Source;
	}
	public void setSource(String source)
	{
		Source = source;
	}
	public String getPhysicalTableName() 
	{
		return PhysicalTableName;
	}
	public void setPhysicalTableName(String physicalTableName) 
	{
		PhysicalTableName = physicalTableName;
	}
	
	
	/**
	 * Returns 0 because every field is a plain string and none is a file descriptor.
	 */
	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	/**
	 * Writes one string per field and ignores flags. Parcel.writeString accepts null, so an unset
	 * field is written as null and read back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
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
		dest.writeString(ConferenceName);
		dest.writeString(Sponsor);
		dest.writeString(Type);
		dest.writeString(PhysicalTableName);
	}
	/**
	 * Android looks up this public static CREATOR by name to rebuild instances. Its reads are
	 * positional and must mirror writeToParcel: for example, the 14th read lands in ConferenceName
	 * because ConferenceName is the 14th write.
	 */
	public static final Parcelable.Creator<HuiYi_DetailBean> CREATOR = new Creator<HuiYi_DetailBean>() 
	{
		@Override
		public HuiYi_DetailBean createFromParcel(Parcel source) 
		{
			HuiYi_DetailBean mBook = new HuiYi_DetailBean();
			mBook.Summary = source.readString();
			mBook.Id = source.readString();
			mBook.Title = source.readString();
			mBook.Date = source.readString();
			mBook.Creator = source.readString();
			mBook.Subject = source.readString();
			mBook.Contributor = source.readString();
			mBook.CitedTimes = source.readString();
			mBook.DownloadedTimes = source.readString();
			mBook.FileName = source.readString();
			mBook.TableName = source.readString();
			mBook.KeyWords = source.readString();
			mBook.Source = source.readString();
			mBook.ConferenceName = source.readString();
			mBook.Sponsor = source.readString();
			mBook.Type = source.readString();
			mBook.PhysicalTableName = source.readString();
			return mBook;
		}
		// Lets Parcel allocate a typed array of the requested size, with every element null.
		@Override
		public HuiYi_DetailBean[] newArray(int size) 
		{
			return new HuiYi_DetailBean[size];
		}
	};
	/**
	 * Returns the same value as getId, so the ParentBean number and Id are one value, and calling
	 * setId changes both.
	 */
	@Override
	public String getNO() 
	{
		return getId();
	}
}
