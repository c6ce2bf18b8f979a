package com.drarorel.android.cnkimoble.bean;

/**
 * A followed scholar in the reply of the followed-scholars request (Gson: code).
 */
public class InterCrectorBean {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
