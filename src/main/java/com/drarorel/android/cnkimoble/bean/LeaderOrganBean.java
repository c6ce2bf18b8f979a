package com.drarorel.android.cnkimoble.bean;

/**
 * An organization that has a leader index page.
 */
public class LeaderOrganBean {
}
