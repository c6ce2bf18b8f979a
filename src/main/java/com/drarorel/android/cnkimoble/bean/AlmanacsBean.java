package com.drarorel.android.cnkimoble.bean;

/**
 * Yearbook (almanac) record. Row of a data query reply (Rows/Cells), filled cell by cell by PublicationParseUtil; Type and Id come from the row.
 */
public class AlmanacsBean {
    public String Type;
    public String Id;
    public String NameCN;
    public String NameEN;
    public String KeyWords;
    public String EditorCompany;
    public String Publisher;
    public String PublishingTime;
    public String JournalName;
    public String Year;
    public String DomesticPrice;
    public String AlbumCode;
    public String ISBN;
    public String ChiefEditor;
    public String PageCountAll;
    public String WordCount;
    public String SubjectWord;
    public String ClassCode;
    public String EditDescription;
}
