/*
 * Holds a name and its count with plain getters and setters; the count is stored as a String, so
 * callers parse it themselves.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * A hot subject: name and count.
 */
public class SubjectHotBean {
    private String name;
    private String num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
