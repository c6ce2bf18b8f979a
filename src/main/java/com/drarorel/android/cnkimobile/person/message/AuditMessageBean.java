/*
 * Holds an audit reply: a result flag plus one entry per organization, which MessageModel turns
 * into passed or not-passed messages.
 */
package com.drarorel.android.cnkimobile.person.message;

import java.util.List;

public class AuditMessageBean {
    public boolean result;
    public List<AuditOrgInfo> data;

    public static class AuditOrgInfo {
        public String status; //审核状态
        public String orgname; //申请公司名称
        public String unitname;
        public String time; //审核时间
    }
}
