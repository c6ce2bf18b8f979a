package com.drarorel.android.cnkimoble.bean;

/**
 * Conference (proceedings) record. Row of a data query reply (Rows/Cells), filled cell by cell by PublicationParseUtil; Type and Id come from the row.
 */
public class ConferenceBean {
    public String Type;
    public String Id;
    public String ConferenceName;
    public String ConferenceDate;
    public String ConferenceVenue;
    public String SocietyName;
    public String PublishDate;
    public String DocCount;
    public String DownloadedTimes;
    public String ArticlesCode;
    public String ConferenceSeriesCode;
}
