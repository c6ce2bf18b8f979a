/*
 * Holds one foreign-language literature record as public String fields that callers set and read
 * directly. Implementing Serializable lets instances go wherever Java serialization is accepted,
 * such as Intent extras and Bundles. Besides the common descriptive fields, it keeps link, DOI,
 * language and citation-style fields (journal, volume, issue, pages, year).
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * 外文文献 封装对象
 */

public class ForeignLiteratureBean implements Serializable {

    /**
     * 文献的检索类型
     * */
    public String Type;
    /**
     * 论文标识
     * */
    public String Id;
    public String FileName;
    public String Title;
    public String Summary;
    public String Creator;
    public String SourceCode;
    /**
     * 文献的时间
     * */
    public String Date;
    public String ISSN;
    public String KeyWords;
    public String Source;
    public String Contributor;
    /**
     * 更新时间
     * */
    public String UpdateDate;
    public String ABS_LINK;
    public String DOI;
    public String PhysicalTableName;
    public String TableName;
    public String DOC_TYPE;
    public String FileSize;
    public String DOWN_LINK;
    public String Language;
    public String email;

    public String journal;
    public String volum;
    public String issue;
    public String pages;
    public String year;

    public String Highlights;

    @Override
    public String toString() {
        // Only the sixteen fields from Type through PhysicalTableName appear in this text. Fields
        // declared after them, such as TableName, DOI-independent links like DOWN_LINK, and
        // Highlights, are left out.
        return "ForeignLiteratureBean{" +
                "Type='" + Type + '\'' +
                ", Id='" + Id + '\'' +
                ", FileName='" + FileName + '\'' +
                ", Title='" + Title + '\'' +
                ", Summary='" + Summary + '\'' +
                ", Creator='" + Creator + '\'' +
                ", SourceCode='" + SourceCode + '\'' +
                ", Date='" + Date + '\'' +
                ", ISSN='" + ISSN + '\'' +
                ", KeyWords='" + KeyWords + '\'' +
                ", Source='" + Source + '\'' +
                ", Contributor='" + Contributor + '\'' +
                ", UpdateDate='" + UpdateDate + '\'' +
                ", ABS_LINK='" + ABS_LINK + '\'' +
                ", DOI='" + DOI + '\'' +
                ", PhysicalTableName='" + PhysicalTableName + '\'' +
                '}';
    }
}
