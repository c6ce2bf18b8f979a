/*
 * Holds one patent record in public String fields with no logic, so dates, counts and page values
 * stay text exactly as they were set.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * Patent record (SCPD), filled from a data query reply by JsonParseUtil.
 */
public class PatentBean {
    public String type;
    public String id;
    public String tittle;
    public String applyDate;
    public String openDate;
    public String cited;
    public String download;
    public String page;
    public String summary;
    public String applyPerson;
    public String source;
    public String inventor;
    public String sourceCode;
    public String creator;
    public String contributor;
    public String contributorCode;
    public String fileName;
}
