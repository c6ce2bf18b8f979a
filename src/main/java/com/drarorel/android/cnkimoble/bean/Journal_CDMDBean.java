/*
 * Holds eleven string fields of one record with getters and setters, and implements Parcelable.
 * writeToParcel emits the fields in declaration order, from CitedTimes to Type, and
 * CREATOR.createFromParcel reads them back in that same order. DM is stored as plain text with no
 * checks, even though its comment marks it as a code used for lookup.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 特色期刊
 *
 */
public class Journal_CDMDBean implements Parcelable
{
	private String CitedTimes;//被引
	/**
	 * Held as a String like the other counts, so callers must parse it before doing any
	 * arithmetic.
	 */
	private String DocCount;
    private String DownloadedTimes;//下载
    private String NAME;//名称
    private String PROVINCE;//所属
    private String Website;//网站
    private String LOGO;//LOGO
    private String StatisticalRange;//统计范围
    private String DM;//代码，检索用
    private String Id;//id
    private String Type;//资源类型
    
    
	public String getDM() 
	{
		return DM;
	}
	public void setDM(String dM)
	{
		DM = dM;
	}
	public String getCitedTimes() 
	{
		return CitedTimes;
	}
	public void setCitedTimes(String citedTimes)
	{
		CitedTimes = citedTimes;
	}
	public String getDocCount()
	{
		return DocCount;
	}
	public void setDocCount(String docCount) 
	{
		DocCount = docCount;
	}
	public String getDownloadedTimes() 
	{
		return DownloadedTimes;
	}
	public void setDownloadedTimes(String downloadedTimes) 
	{
		DownloadedTimes = downloadedTimes;
	}
	public String getNAME() 
	{
		return NAME;
	}
	public void setNAME(String nAME)
	{
		NAME = nAME;
	}
	public String getPROVINCE()
	{
		return PROVINCE;
	}
	public void setPROVINCE(String pROVINCE)
	{
		PROVINCE = pROVINCE;
	}
	public String getWebsite() 
	{
		return Website;
	}
	public void setWebsite(String website)
	{
		Website = website;
	}
	public String getLOGO()
	{
		return LOGO;
	}
	public void setLOGO(String lOGO)
	{
		LOGO = lOGO;
	}
	public String getStatisticalRange() 
	{
		return StatisticalRange;
	}
	public void setStatisticalRange(String statisticalRange) 
	{
		StatisticalRange = statisticalRange;
	}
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
	
	
	/**
	 * Returns 0 because the contents are strings, with no file descriptors.
	 */
	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	
	/**
	 * This order is the parcel layout: createFromParcel must read CitedTimes first and Type last.
	 * flags is unused.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(CitedTimes);
		dest.writeString(DocCount);
		dest.writeString(DownloadedTimes);
		dest.writeString(NAME);
		dest.writeString(PROVINCE);
		dest.writeString(Website);
		dest.writeString(LOGO);
		dest.writeString(StatisticalRange);
		dest.writeString(DM);
		dest.writeString(Id);
		dest.writeString(Type);
	}
	/**
	 * Rebuilds a copy by reading positionally. For example, the 9th string read goes to DM because
	 * DM is the 9th written.
	 */
	public static final Parcelable.Creator<Journal_CDMDBean> CREATOR = new Creator<Journal_CDMDBean>() 
	{
		@Override
		public Journal_CDMDBean createFromParcel(Parcel source) 
		{
			Journal_CDMDBean mJournal = new Journal_CDMDBean();
			mJournal.CitedTimes = source.readString();
			mJournal.DocCount = source.readString();
			mJournal.DownloadedTimes = source.readString();
			mJournal.NAME = source.readString();
			mJournal.PROVINCE = source.readString();
			mJournal.Website = source.readString();
			mJournal.LOGO = source.readString();
			mJournal.StatisticalRange = source.readString();
			mJournal.DM = source.readString();
			mJournal.Id = source.readString();
			mJournal.Type = source.readString();
			return mJournal;
		}
		// Lets Parcel allocate a typed array of the given size.
		@Override
		public Journal_CDMDBean[] newArray(int size) 
		{
			return new Journal_CDMDBean[size];
		}
	};
    

}
