package com.drarorel.android.cnkimoble.bean;

/**
 * Entry of a subject classification of a reference book.
 */
public class SubjectBean {
    public String id;
    public String type;
    public String itemTitle;
    public String itemColumnCode;
    public String catalogCode;
}
