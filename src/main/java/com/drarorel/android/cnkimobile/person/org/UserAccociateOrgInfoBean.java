/*
 * Holds, in public fields, a user's linked organization details and a result flag; toString prints
 * all five fields.
 */
package com.drarorel.android.cnkimobile.person.org;

/**
 * 用户关联机构信息Bean
 */

public class UserAccociateOrgInfoBean {

    public boolean result;
    public String unitname;
    public String orgname;
    public String time;
    public int days;

    @Override
    public String toString() {
        return "UserAccociateOrgInfoBean{" +
                "result=" + result +
                ", unitname='" + unitname + '\'' +
                ", orgname='" + orgname + '\'' +
                ", time='" + time + '\'' +
                ", days=" + days +
                '}';
    }
}
