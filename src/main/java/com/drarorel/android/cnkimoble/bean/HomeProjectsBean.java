package com.drarorel.android.cnkimoble.bean;

/**
 * A followed project subject on the home page (name, sortcode) with the projects found for it and their marquee titles.
 */
public class HomeProjectsBean {
    public String name;
    public String sortcode;
    public java.util.List<ProjectsBean> projectsBeenlist;
    public java.util.List<String> projectsTitleList;
}
