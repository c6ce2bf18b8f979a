/*
 * Groups the string fields of one fast-news record with a list of PagerDirector_lBean entries, all
 * public and set directly.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.List;

public class HomeFastNewsBean {

    public String code;
    public String count;
    public String id;
    public String name;
    public String pathname;
    public String sortcode;
    public String time;
    public List<PagerDirector_lBean> pagerDirectorLBeanList;
}
