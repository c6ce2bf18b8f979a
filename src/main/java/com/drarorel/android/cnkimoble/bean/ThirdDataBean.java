/*
 * Plain getter and setter holder for one subject row; each accessor touches only its own private
 * field, with no checks or defaults.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * A third-level subject with its total and updated record counts.
 */
public class ThirdDataBean {
    private String code;
    private String name;
    /**
     * Both counts are text, not numbers, so comparing or adding them needs parsing first.
     */
    private String allcount;
    private String updatecount;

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

    public String getAllcount() {
        return allcount;
    }

    public void setAllcount(String allcount) {
        this.allcount = allcount;
    }

    public String getUpdatecount() {
        return updatecount;
    }

    public void setUpdatecount(String updatecount) {
        this.updatecount = updatecount;
    }
}
