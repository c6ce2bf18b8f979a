package com.drarorel.android.cnkimoble.bean;

/**
 * A subject of the local attention database: code, name and path name.
 */
public class SubjectDataBean {
    private String code;
    private String name;
    private String pathname;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPathname() {
        return pathname;
    }

    public void setPathname(String pathname) {
        this.pathname = pathname;
    }
}
