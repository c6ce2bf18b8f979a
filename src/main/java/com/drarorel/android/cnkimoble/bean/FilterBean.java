package com.drarorel.android.cnkimoble.bean;

/**
 * A filter group entry of a search result: name, code and record count.
 */
public class FilterBean {
    private String name;
    private String code;
    private String num;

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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
