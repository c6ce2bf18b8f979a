package com.drarorel.android.cnkimoble.bean;

/**
 * Doctoral/master degree-granting unit. Filled from a data query reply by JsonParseUtil.
 */
public class BoShuoBean {
    public String Type;
    public String Id;
    public String NAME;
    public String CY_NAME;
    public String PROVINCE;
    public String Website;
    public String DocCount;
    public String CitedTimes;
    public String DownloadedTimes;
    public String NAME_CODE;
    public String StatisticalRange;
    public String LOGO;
    public String DM;
}
