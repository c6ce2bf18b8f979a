package com.drarorel.android.cnkimoble.bean;

/**
 * Paper of a conference. Row of a data query reply (Rows/Cells), filled cell by cell by PublicationParseUtil; Type and Id come from the row.
 */
public class ConferenceListBean {
    public String Type;
    public String Id;
    public String Title;
    public String FileName;
    public String Creator;
    public String Date;
    public String ConferenceName;
}
