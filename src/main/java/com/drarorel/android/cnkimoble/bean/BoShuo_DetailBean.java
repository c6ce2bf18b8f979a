/*
 * Plain holder of nineteen public String fields for one thesis record, read and written directly.
 * It has no accessors, no parceling and no supertype besides Object.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * 博硕论文简介
 */
public class BoShuo_DetailBean {
    public String Summary;     // 摘要
    public String Tutor;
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
    public String UpdateDate;
    public String Subject;
    public String FileName;
    public String CitedTimes;
    public String DownloadedTimes;
    public String KeyWords;
    public String SourceCode;

}
