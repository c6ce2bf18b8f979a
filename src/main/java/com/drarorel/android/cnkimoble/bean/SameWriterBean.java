/*
 * Plain getter and setter holder for one same-name scholar; each accessor reads or writes only its
 * own private field, with no checks, so null or empty values pass through unchanged.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * A scholar with the same name: name, code, institution and research direction.
 */
public class SameWriterBean {
    /**
     * All four fields stay null until their setters run, since nothing gives them a default.
     */
    private String name;
    private String code;
    private String investigation;
    private String investigationDirection;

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

    public String getInvestigation() {
        return investigation;
    }

    public void setInvestigation(String investigation) {
        this.investigation = investigation;
    }

    public String getInvestigationDirection() {
        return investigationDirection;
    }

    public void setInvestigationDirection(String investigationDirection) {
        this.investigationDirection = investigationDirection;
    }
}
