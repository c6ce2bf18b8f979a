/*
 * Holds thirteen string fields of one record with getters and setters, and implements Parcelable
 * directly rather than extending ParentBean, so it has no getNO. writeToParcel writes the fields
 * in declaration order, from Id to Website. CREATOR.createFromParcel reads them back in that same
 * order into a new instance. The two sequences must stay identical, or values land in the wrong
 * fields.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Journal_CCNDBean implements Parcelable
{
	private String Id;    //id
    private String Type;  //资源类型
    private String Address;	//地址
    private String AreaCode;
    private String CN;
    private String HostUnit;//主办单位
    private String IndustryCode;
    private String NewspaperName;	//报纸名
    private String NewspaperTitle;  //报纸TITLE
    private String Period;		//时间元素
    private String Province;	//省份		
    private String UpdateDate;	//更新时间
    private String Website;
    
    
	public String getId() 
	{
		return Id;
	}
	public void setId(String id) 
	{
		Id = id;
	}
	public String getType() 
	{
		return Type;
	}
	public void setType(String type) 
	{
		Type = type;
	}
	public String getAddress() 
	{
		return Address;
	}
	public void setAddress(String address) 
	{
		Address = address;
	}
	public String getAreaCode() 
	{
		return AreaCode;
	}
	public void setAreaCode(String areaCode) 
	{
		AreaCode = areaCode;
	}
	public String getCN() 
	{
		return CN;
	}
	public void setCN(String cN) 
	{
		CN = cN;
	}
	public String getHostUnit() 
	{
		return HostUnit;
	}
	public void setHostUnit(String hostUnit) 
	{
		HostUnit = hostUnit;
	}
	public String getIndustryCode()
	{
		return IndustryCode;
	}
	public void setIndustryCode(String industryCode) 
	{
		IndustryCode = industryCode;
	}
	public String getNewspaperName()
	{
		return NewspaperName;
	}
	public void setNewspaperName(String newspaperName)
	{
		NewspaperName = newspaperName;
	}
	public String getNewspaperTitle() 
	{
		return NewspaperTitle;
	}
	public void setNewspaperTitle(String newspaperTitle) 
	{
		NewspaperTitle = newspaperTitle;
	}
	public String getPeriod() 
	{
		return Period;
	}
	public void setPeriod(String period)
	{
		Period = period;
	}
	public String getProvince() 
	{
		return Province;
	}
	public void setProvince(String province) 
	{
		Province = province;
	}
	public String getUpdateDate() 
	{
		return UpdateDate;
	}
	public void setUpdateDate(String updateDate)
	{
		UpdateDate = updateDate;
	}
	public String getWebsite()
	{
		return Website;
	}
	public void setWebsite(String website) 
	{
		Website = website;
	}
	
	
	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	
	/**
	 * Writes one string per field, including nulls, which Parcel stores and restores as null.
	 * flags is ignored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(Id);
		dest.writeString(Type);
		dest.writeString(Address);
		dest.writeString(AreaCode);
		dest.writeString(CN);
		dest.writeString(HostUnit);
		dest.writeString(IndustryCode);
		dest.writeString(NewspaperName);
		dest.writeString(NewspaperTitle);
		dest.writeString(Period);
		dest.writeString(Province);
		dest.writeString(UpdateDate);
		dest.writeString(Website);
	}
	
	
	/**
	 * The Parcelable mechanism requires this static CREATOR. Because it is nested in the class, it
	 * can assign the private fields directly. Reads are positional: for example, the 8th string
	 * becomes NewspaperName because NewspaperName is the 8th written.
	 */
	public static final Parcelable.Creator<Journal_CCNDBean> CREATOR = new Creator<Journal_CCNDBean>() 
	{
		@Override
		public Journal_CCNDBean createFromParcel(Parcel source) 
		{
			Journal_CCNDBean mJournal = new Journal_CCNDBean();
			mJournal.Id = source.readString();
			mJournal.Type = source.readString();
			mJournal.Address = source.readString();
			mJournal.AreaCode = source.readString();
			mJournal.CN = source.readString();
			mJournal.HostUnit = source.readString();
			mJournal.IndustryCode = source.readString();
			mJournal.NewspaperName = source.readString();
			mJournal.NewspaperTitle = source.readString();
			mJournal.Period = source.readString();
			mJournal.Province = source.readString();
			mJournal.UpdateDate = source.readString();
			mJournal.Website = source.readString();
			return mJournal;
		}
		// Gives Parcel a typed array of nulls of the requested size.
		@Override
		public Journal_CCNDBean[] newArray(int size) 
		{
			return new Journal_CCNDBean[size];
		}
	};
	
	
	
}
