package com.drarorel.android.cnkimoble.bean;

/**
 * Scholar detail, filled from a data query reply by JsonParseMyLibraryUtil.
 */
public class Creator_DetailBean {
    public String Type;
    public String Id;
    public String Name;
    public String Contributor;
    public String Investigation;
    public String InvestigationDirection;
    public String Code;
    public String CitedTimes;
    public String DownloadedTimes;
    public String LiteratureNumber;
}
