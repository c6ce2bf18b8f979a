package com.drarorel.android.cnkimoble.bean;

/**
 * Reference book (CRFD) entry or book base info. Row of a data query reply (Rows/Cells), filled cell by cell by PublicationParseUtil; Type and Id come from the row. count is the reply's total Count.
 */
public class ReferBook_Pub_DetailBean {
    public String Type;
    public String Id;
    public int count;
    public String coverPhoto;
    public String title;
    public String mainResponsibility;
    public String publisher;
    public String publishDate;
    public String responsibilityWay;
    public String publicationPlace;
    public String ISBN;
    public String pageNo;
    public String wordCount;
    public String size;
    public String price;
    public String language;
    public String introduction;
    public String annotations;
    public String itemCode;
    public String itemWordNumber;
    public String itemColumn;
    public String firstStroke;
    public String firstLetter;
    public String itemColumnCode;
    public String catalogCode;
    public String itemTitle;
}
