package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * Project row; GsonUtils.parse2Class sets each field from the cell of the same name. Passed on in an Intent.
 */
public class ProjectAttentionBean implements Serializable {
    public String Title;
    public String Nature;
    public String Status;
    public String Contributor;
    public String EndDate;
    public String Date;
    public String Link;
    public String LinkName;
    public String SubjectName;
    public String Level;
    public String Organizer;
    public String Creator;
    public String CreateYear;
    public String TotalAmount;
    public String FundAchievements;
}
