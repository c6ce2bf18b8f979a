/*
 * Plain holder of eighteen public String fields for one conference-paper record, set and read
 * directly. It has no accessors, no parceling and no supertype besides Object.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * 会议论文简介
 */
public class Conference_DetailBean {
    public String UpdateDate;
    public String Summary;
    public String FileSize;
    public String Contributor;
    public String Source;
    public String TableName;
    public String Date;
    public String Id;
    public String Title;
    public String Creator;
    public String PageCount;
    public String Type;
    public String Subject;
    public String FileName;
    public String CitedTimes;
    public String DownloadedTimes;
    public String KeyWords;
    public String SourceCode;
}
