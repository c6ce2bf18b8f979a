package com.drarorel.android.cnkimoble.bean;

/**
 * Conference found by the publication search. Row of a data query reply (Rows/Cells), filled cell by cell by PublicationParseUtil; Type and Id come from the row.
 */
public class ConferenceSearchBean {
    public String Type;
    public String Id;
    public String Name;
    public String ConferenceName;
    public String ConferenceDate;
    public String Sponsor;
    public String ArticlesCode;
}
