package com.drarorel.android.cnkimoble.bean;

/**
 * A journal issue: id, title, year, issue and year-issue. The fields carry the cell names of the
 * JournalYearInfo rows, as GsonUtils.parse2Class sets them by name.
 */
public class PagerDirectorBean {
    private String Id;
    private String Title;
    private String Year;
    private String Issue;
    private String YearIssue;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        this.Year = year;
    }

    public String getIssue() {
        return Issue;
    }

    public void setIssue(String issue) {
        this.Issue = issue;
    }

    public String getYearIssue() {
        return YearIssue;
    }

    public void setYearIssue(String yearIssue) {
        this.YearIssue = yearIssue;
    }
}
