package com.drarorel.android.cnkimoble.bean;

/**
 * Body of the followed-scholars request (Gson: usertoken).
 */
public class UserBean {
    private String usertoken;

    public String getUsertoken() {
        return usertoken;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }
}
