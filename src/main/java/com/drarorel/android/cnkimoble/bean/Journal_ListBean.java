package com.drarorel.android.cnkimoble.bean;

/**
 * Article of a journal issue. Row of a data query reply (Rows/Cells), filled cell by cell by PublicationParseUtil; Type and Id come from the row.
 */
public class Journal_ListBean {
    public String Type;
    public String Id;
    public String Title;
    public String FileName;
    public String Creator;
    public String Date;
    public String PageCount;
    public String PageRange;
    public String PrintPageNumber;
}
