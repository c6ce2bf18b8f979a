package com.drarorel.android.cnkimoble.bean;

/**
 * Degree-granting unit found by the publication search. Row of a data query reply (Rows/Cells), filled cell by cell by PublicationParseUtil; Type and Id come from the row.
 */
public class BoShuoSearchBean {
    public String Type;
    public String Id;
    public String NAME;
    public String PROVINCE;
    public String LOGO;
}
