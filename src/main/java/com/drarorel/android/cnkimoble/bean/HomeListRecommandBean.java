package com.drarorel.android.cnkimoble.bean;

/**
 * Home recommendation groups.
 */
public class HomeListRecommandBean {

    /** Title of a home recommendation group. */
    public static class HomeRecommandTitleBean {
    }
}
