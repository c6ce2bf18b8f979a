/*
 * Holds a flat record of a foreign journal's base info. Every field is a public String, including
 * impactFactor, startYear and the index fields sci, scopus, ssci and ahci. The names use lowercase
 * camel case, unlike the capitalized names of the other record beans.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * Foreign journal base info, filled from a data query reply by JsonParseUtil.
 */
public class JournalForeignBean {
    public String type;
    public String id;
    public String title;
    public String contentType;
    public String countryDistrict;
    public String description;
    public String editor;
    public String frequency;
    public String ftLanguage;
    public String imgUrl;
    public String impactFactor;
    public String issn;
    public String journalUrl;
    public String neworold;
    public String publisher;
    public String publishingArea;
    public String sci;
    public String scopus;
    public String ssci;
    public String ahci;
    public String startYear;
    public String status;
    public String submitAddress;
}
