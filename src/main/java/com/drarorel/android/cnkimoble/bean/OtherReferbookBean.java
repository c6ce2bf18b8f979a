package com.drarorel.android.cnkimoble.bean;

/**
 * Entry of another reference book, filled from a data query reply by JsonParseUtil.
 */
public class OtherReferbookBean {
    public String Type;
    public String Id;
    public String FullTextSnapshot;
    public String ItemWordNumber;
    public String BookTitle;
    public String Lemma;
    public String BookId;
    public String PublishedYear;
    public String Publisher;
}
