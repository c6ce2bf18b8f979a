package com.drarorel.android.cnkimoble.bean;

/**
 * A followed subject node of the local attention database: code, name, parent code and path name.
 */
public class DataBean {
    private String code;
    private String name;
    private String parentcode;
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

    public String getParentcode() {
        return parentcode;
    }

    public void setParentcode(String parentcode) {
        this.parentcode = parentcode;
    }

    public String getPathname() {
        return pathname;
    }

    public void setPathname(String pathname) {
        this.pathname = pathname;
    }
}
