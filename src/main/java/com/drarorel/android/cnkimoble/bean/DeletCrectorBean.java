package com.drarorel.android.cnkimoble.bean;

/**
 * Body of the cancel-scholar request (Gson: usertoken, code as a comma-separated list).
 */
public class DeletCrectorBean {
    private String usertoken;
    private String code;

    public String getUsertoken() {
        return usertoken;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
