package com.drarorel.android.cnkimoble.bean;

import java.util.ArrayList;

/**
 * Subject classification index of a reference book: level-1 entry with its level-2 and level-3 entries.
 */
public class SubjectClassifyIndexBean {
    public SubjectBean class1;
    public ArrayList<SubjectBean> class2;
    public ArrayList<ArrayList<SubjectBean>> class3;
}
