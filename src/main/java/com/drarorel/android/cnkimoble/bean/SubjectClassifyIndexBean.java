package com.drarorel.android.cnkimoble.bean;

/**
 * Subject classification index of a reference book: level-1 entry with its level-2 and level-3 entries.
 */
public class SubjectClassifyIndexBean {
    public SubjectBean class1;
    public java.util.ArrayList<SubjectBean> class2;
    public java.util.ArrayList<java.util.ArrayList<SubjectBean>> class3;
}
