package com.drarorel.android.cnkimoble.bean;

/**
 * Journal found by the publication search. Row of a data query reply (Rows/Cells), filled cell by cell by PublicationParseUtil; Type and Id come from the row.
 */
public class JournalSearchBean {
    public String Type;
    public String Id;
    public String Title;
    public String Author;
    public String Cyc;
}
