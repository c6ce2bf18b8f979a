package com.drarorel.android.cnkimoble.bean;

/**
 * One volume/issue of a foreign journal.
 */
public class JournalForeignVolunIssueBean {
    public String volume;
    public String issue;
}
