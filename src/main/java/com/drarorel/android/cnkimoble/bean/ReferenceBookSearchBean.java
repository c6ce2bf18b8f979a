package com.drarorel.android.cnkimoble.bean;

/**
 * Reference book found by the publication search. Row of a data query reply (Rows/Cells), filled cell by cell by PublicationParseUtil; Type and Id come from the row.
 */
public class ReferenceBookSearchBean {
    public String Type;
    public String Id;
    public String BookTitle;
    public String PublishDate;
    public String Publisher;
    public String PublicationPlace;
    public String indexType;
}
