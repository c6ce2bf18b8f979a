package com.drarorel.android.cnkimoble.bean;

/**
 * A followed meeting class on the home page (name, sortcode) with the meetings found for it and their marquee titles.
 */
public class HomeMeetingBean {
    public String name;
    public String sortcode;
    public java.util.List<MeetBean> meetBeenlist;
    public java.util.List<String> meetTitleList;
}
