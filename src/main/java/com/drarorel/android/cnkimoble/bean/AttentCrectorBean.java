/*
 * Plain holder for the five fields of the add-scholar request body, each a String with a getter
 * and a setter. Gson names the JSON keys after these private fields, so renaming a field changes
 * the request.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * Body of the add-scholar request (Gson: usertoken, code, name, contributor, investigation).
 */
public class AttentCrectorBean {
    /**
     * Each field stays null until it is set, and by default Gson leaves null fields out of the
     * JSON it writes.
     */
    private String usertoken;
    private String code;
    private String name;
    private String contributor;
    private String investigation;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContributor() {
        return contributor;
    }

    public void setContributor(String contributor) {
        this.contributor = contributor;
    }

    public String getInvestigation() {
        return investigation;
    }

    public void setInvestigation(String investigation) {
        this.investigation = investigation;
    }
}
