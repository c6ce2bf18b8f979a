package com.drarorel.android.cnkimoble.bean;

/**
 * Thesis of a degree-granting unit. Row of a data query reply (Rows/Cells), filled cell by cell by PublicationParseUtil; Type and Id come from the row.
 */
public class BoShuoListBean {
    public String Type;
    public String Id;
    public String Title;
    public String Creator;
    public String Date;
    public String FileName;
}
