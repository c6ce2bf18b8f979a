/*
 * Public String fields with no behaviour hold one reference-book entry together with data of the
 * book it belongs to; every value, the year and word number included, is stored as text and needs
 * parsing before use as a number.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * Reference book entry detail, filled from a data query reply by JsonParseUtil.
 */
public class ReferenceBook_DetailBean {
    public String Type;
    public String Id;
    public String ApplicableName;
    public String Annotations;
    public String BookId;
    public String BookTitle;
    public String CopyrightDate;
    public String FullText;
    public String FullTextSnapshot;
    public String ItemColumnName;
    public String ItemCopyright;
    public String ItemLevel;
    public String ItemTitle;
    public String ItemComments;
    public String ItemWordNumber;
    public String Lemma;
    public String PublicationPlace;
    public String PublishedYear;
    public String Publisher;
}
