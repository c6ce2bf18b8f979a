package com.drarorel.android.cnkimoble.bean;

/**
 * Newspaper base info. Row of a data query reply (Rows/Cells), filled cell by cell by PublicationParseUtil; Type and Id come from the row.
 */
public class NewsPaperBean {
    public String Type;
    public String Id;
    public String HostUnit;
    public String CompetentUnit;
    public String PublicationPlace;
    public String Period;
    public String CN;
    public String Page;
    public String Address;
    public String Zipcode;
    public String Tel;
    public String Email;
    public String Website;
    public String DocCount;
    public String DownloadedTimes;
    public String CitedTimes;
    public String NewspaperName;
    public String NewspaperTitle;
    public String Province;
}
