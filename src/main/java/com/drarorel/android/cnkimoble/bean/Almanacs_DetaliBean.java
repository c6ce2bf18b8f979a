/*
 * Holds one flat record of a yearbook article. Every field is a public String, including counts
 * such as DownloadedTimes and CitedTimes and the FileSize, so callers must parse any numbers
 * themselves.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * Yearbook article detail, filled from a detail reply by JsonParseUtil.
 */
public class Almanacs_DetaliBean {
    public String Type;
    public String Id;
    public String Date;
    public String Title;
    public String Subject;
    public String Creator;
    public String Contributor;
    public String TableName;
    public String FileName;
    public String FileSize;
    public String Summary;
    public String DownloadedTimes;
    public String CitedTimes;
    public String KeyWords;
    public String SourceCode;
    public String Source;
}
