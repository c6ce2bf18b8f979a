/*
 * Builds data-query requests for meeting and project records in the personal library. Every query
 * first calls initCommonMap, which replaces the static mParamMap with fresh client fields and a
 * timestamp. It then computes the paging start from the inherited length and builds a filter with
 * single quotes escaped. Some methods assemble the URL and signature themselves; others hand the
 * parts to the inherited commonHandle or commonHandle2. When signing here, the signature uses the
 * same timestamp stored in mParamMap, and the signed map and URL go to DataQueryWebApi.addQuery
 * with the handler, what and backString.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.server.ServerAddr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的文库的odata业务逻辑类
 */
public class MyLibraryODataUtil extends SearchData {

    /**
     * Shared by every query in this class. It holds the client parameters plus the "sign" entry
     * when a query signs here, and each initCommonMap call replaces it with a new map.
     */
    private static Map<String, String> mParamMap = null;

    /**
     * Resets the map and stamps it with the offset-adjusted time in seconds. It must run before a
     * signature string is built, so the timestamp read back from the map is the one sent.
     */
    private static void initCommonMap() {
        long time = getCurrentTimeMills();
        String sTimeStamp = String.valueOf(time);
        mParamMap = new HashMap<String, String>();
        mParamMap.put("ip", "127.0.0.1");
        mParamMap.put("app_id", "YOUR_APP_ID");
        mParamMap.put("did", "{123456}");
        mParamMap.put("mobile", "");
        mParamMap.put("location", "0,0");
        mParamMap.put("timestamp", sTimeStamp);
    }

    // 获取系统当前时间戳（秒）
    public static long getCurrentTimeMills() {
        // Returns whole seconds despite the name. The getDiffLong offset is added to the wall
        // clock in milliseconds before dividing; for example, 12,345 ms plus an offset of 655
        // gives 13,000 ms, which becomes 13.
        return (System.currentTimeMillis() + CnkiApplication.getInstance().getDiffLong()) / 1000;
    }

    private static String quoteLiteralValue(String value) {
        // Doubles each single quote so the value stays inside a quoted filter literal, e.g. a'b
        // becomes a''b; null comes back as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 按类别获取会议数据，每页15条
     */
    public static void getMeetData(Handler handler, String parm, int page, int what, String backString)
            throws UnsupportedEncodingException {

        initCommonMap();
        // Pages start at 1, so page 3 gives start = 2 * length, the offset of that page's first
        // row.
        int start = (page - 1) * length;
        String classCode = "CLASS  like '" + quoteLiteralValue(parm) + "'";
        String order = "REGISTERDATETIME desc";

        // The query is URL-encoded here, while the signature string below uses it raw. Both
        // strings list the same fields, query and order, so they must be changed together.
        String requestUrl = ServerAddr.ROOT_URL + "MMEETING?"
                + "fields=CLASS,CLASS1,CLASS2,CODE2,CONFERENCEENGLISHNAME,CONFERENCENAME,INTRODUCE,NO,SPONSORUNIT"
                + "&query=" + URLEncoder.encode(classCode, "utf-8") + "&group=" + "&order=" + order + "&start="
                + String.valueOf(start) + "&length=" + String.valueOf(length);
        String signParm = "timestamp=" + mParamMap.get("timestamp") + "&appid=YOUR_APP_ID&appkey="
                + "YOUR_APP_KEY&ip=127.0.0.1&location=0,0&mobile=&did={123456}&op=data_gets&type=MMEETING"
                + "&fields=CLASS,CLASS1,CLASS2,CODE2,CONFERENCEENGLISHNAME,CONFERENCENAME,INTRODUCE,NO,SPONSORUNIT"
                + "&query=" + classCode + "&group=&" + "order=" + order;
        // The SHA1 result of the signature string is lowercased and stored as "sign" in the shared
        // map sent with the request.
        String sign = GeneralUtil.SHA1(signParm).toLowerCase();
        mParamMap.put("sign", sign);
        DataQueryWebApi.addQuery(requestUrl, handler, what, mParamMap, backString, 0, "");
    }

    /**
     * 按代码获取会议数据
     */
    public static void getMeetDataByCode(Handler handler, String code, int page, int what, String backString)
            throws UnsupportedEncodingException {

        initCommonMap();
        int start = (page - 1) * length;
        // Filters on CODE2 instead of CLASS and passes the parts to the inherited commonHandle,
        // which receives neither what nor backString.
        String classCode = "CODE2  = '" + quoteLiteralValue(code) + "?'";
        String order = "REGISTERDATETIME desc";
        String fields = "REGISTERDATETIME,CLASS,CLASS1,CLASS2,CODE2,CONFERENCEENGLISHNAME,CONFERENCENAME,INTRODUCE,NO,"
                + "SPONSORUNIT,CONTENTARRANGE,BEGINDATE,ENDDATE,COUNTRY,PROVINCE,CITY,"
                + "LINKMAN,TELEPHONE,MOBILETELEPHONE,ADDRESS,POSTALCODE,FAX,EMAIL,OTHERMODE";
        commonHandle("MMEETING", fields, classCode, "", order, start, length, handler);

    }

    /**
     * 项目数据
     */
    public static void getProjectData(Handler handler, String parm, int page, int what, String backString)
            throws UnsupportedEncodingException {

        initCommonMap();
        int start = (page - 1) * length;
        // Uses the same paging and class filter as getMeetData but queries MPROJECTS, with an
        // empty order in both the URL and the signature string.
        String classCode = "CLASS  like '" + quoteLiteralValue(parm) + "'";

        String requestUrl = ServerAddr.ROOT_URL
                + "MPROJECTS?"
                + "fields=CLASS,Title,Nature,Status,Contributor,EndDate,Date,Link,LinkName,SubjectName"
                + "&query=" + URLEncoder.encode(classCode, "utf-8") + "&group=" + "&order=" + ""
                + "&start=" + String.valueOf(start) + "&length=" + String.valueOf(length);
        String signParm = "timestamp=" + mParamMap.get("timestamp") + "&appid=YOUR_APP_ID&appkey="
                + "YOUR_APP_KEY&ip=127.0.0.1&location=0,0&mobile=&did={123456}&op=data_gets&type=MPROJECTS"
                + "&fields=CLASS,Title,Nature,Status,Contributor,EndDate,Date,Link,LinkName,SubjectName"
                + "&query=" + classCode + "&group=&" + "order=" + "";
        String sign = GeneralUtil.SHA1(signParm).toLowerCase();
        mParamMap.put("sign", sign);
        DataQueryWebApi.addQuery(requestUrl, handler, what, mParamMap, backString, 0, "");
    }

    /**
     * 项目关注测试接口
     */
    public static void getProjectDataTest(Handler handler, String code, String declaration, String fields,
                                          int page, int what, String backString) throws UnsupportedEncodingException {

        initCommonMap();
        int start = (page - 1) * length;
        String type = "Project";
        String status = "";
        String order = "EndDate desc";
        // declaration picks the status set and the sort. "1" gives one status sorted by Date, and
        // "0" gives two comma-separated statuses sorted by CreateYear. Any other value leaves
        // status empty and keeps the EndDate sort.
        if ("1".equals(declaration)) {
            status = "申报中";
            order = "Date desc";
        } else if ("0".equals(declaration)) {
            status = "在研中,已结题";
            order = "CreateYear desc";
        }

        String statusStr = "";
        // split returns at least one element, so an empty status yields one clause, Status = ''.
        // For statuses a and b the loop builds " Status = 'a' or  Status = 'b'", and the next step
        // wraps that in parentheses.
        String[] statusArrs = status.split(",");
        if (statusArrs != null) {
            for (int i = 0; i < statusArrs.length; i++) {
                if (i < statusArrs.length - 1) {
                    statusStr = statusStr + " Status = '" + statusArrs[i] + "' or ";
                } else {
                    statusStr = statusStr + " Status = '" + statusArrs[i] + "'";
                }
            }
        }
        statusStr = " ( " + statusStr + " ) ";


        // The status group is ANDed after the subject-code match. Only code is escaped, because
        // the status values come from the fixed literals above.
        String classCode = "SubjectCode like '" + quoteLiteralValue(code) + "' and " + statusStr;
        LogSuperUtil.i("project_attention", "query=" + classCode);
        // The query, what and backString go to the inherited commonHandle2; no signature is
        // computed in this method.
        commonHandle2(type, fields, classCode, "", order, start, length, handler, what, backString, 0, "");
    }
}
