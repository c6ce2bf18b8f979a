package com.drarorel.android.cnkimoble.bean;

/**
 * Newspaper found by the publication search. Row of a data query reply (Rows/Cells), filled cell by cell by PublicationParseUtil; Type and Id come from the row.
 */
public class NewspaperSearchBean {
    public String Type;
    public String Id;
    public String NewspaperName;
    public String NewspaperTitle;
    public String Province;
}
