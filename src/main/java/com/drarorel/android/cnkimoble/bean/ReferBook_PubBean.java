package com.drarorel.android.cnkimoble.bean;

import java.util.ArrayList;

/**
 * A letter group of reference-book entries (title) with its rows; isSelect tells whether the group is open.
 */
public class ReferBook_PubBean {
    public String title;
    public ArrayList<String> rows;
    public boolean isSelect;
}
