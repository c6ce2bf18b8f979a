package com.drarorel.android.cnkimoble.bean;

/**
 * Yearbook found by the publication search. Row of a data query reply (Rows/Cells), filled cell by cell by PublicationParseUtil; Type and Id come from the row.
 */
public class AlmanacsSearchBean {
    public String Type;
    public String Id;
    public String NameCN;
    public String EditorCompany;
    public String PublishingTime;
}
