package com.drarorel.android.cnkimoble.bean;

import java.util.List;

/**
 * A followed project subject on the home page (name, sortcode) with the projects found for it and their marquee titles.
 */
public class HomeProjectsBean {
    public String name;
    public String sortcode;
    public List<ProjectsBean> projectsBeenlist;
    public List<String> projectsTitleList;
}
