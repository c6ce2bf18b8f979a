package com.drarorel.android.cnkimoble.bean;

import java.util.List;

/**
 * A followed meeting class on the home page (name, sortcode) with the meetings found for it and their marquee titles.
 */
public class HomeMeetingBean {
    public String name;
    public String sortcode;
    public List<MeetBean> meetBeenlist;
    public List<String> meetTitleList;
}
