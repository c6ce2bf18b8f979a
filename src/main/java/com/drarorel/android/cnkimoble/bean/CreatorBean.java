package com.drarorel.android.cnkimoble.bean;

/**
 * A creator (author) filter chip of a search result: name and code.
 */
public class CreatorBean {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
