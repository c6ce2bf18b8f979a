package com.drarorel.android.cnkimoble.bean;

/**
 * Article of a newspaper. Row of a data query reply (Rows/Cells), filled cell by cell by PublicationParseUtil; Type and Id come from the row.
 */
public class NewsPaperListBean {
    public String Type;
    public String Id;
    public String Title;
    public String Creator;
    public String UpdateDate;
    public String NewsPaperTitle;
    public String FileName;
}
