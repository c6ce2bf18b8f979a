/*
 * Plain data holder with only public String fields and no behaviour; every value, counts such as
 * DownloadedTimes and CitedTimes included, is kept as text, so readers must parse it themselves.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * Newspaper article detail, filled from a detail reply by JsonParseUtil.
 */
public class NewsPaper_DetailBean {
    public String Type;
    public String Id;
    public String FileName;
    public String FileSize;
    public String PageCount;
    public String UpdateDate;
    public String Date;
    public String Title;
    public String Subject;
    public String Creator;
    public String Contributor;
    public String Source;
    public String SourceCode;
    public String TableName;
    public String Summary;
    public String DownloadedTimes;
    public String CitedTimes;
    public String KeyWords;
}
