package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * Meeting record (MMEETING), filled from a data query reply by JsonParseUtil; passed on in a Bundle.
 */
public class MeetBean implements Serializable {
    public String CLASS;
    public String CONFERENCENAME;
    public String CONFERENCEENGLISHNAME;
    public String INTRODUCE;
    public String NO;
    public String SPONSORUNIT;
    public String REGISTERDATETIME;
    public String CONTENTARRANGE;
    public String BEGINDATE;
    public String ENDDATE;
    public String COUNTRY;
    public String PROVINCE;
    public String CITY;
    public String LINKMAN;
    public String TELEPHONE;
    public String MOBILETELEPHONE;
    public String ADDRESS;
    public String POSTALCODE;
    public String FAX;
    public String EMAIL;
    public String OTHERMODE;
}
