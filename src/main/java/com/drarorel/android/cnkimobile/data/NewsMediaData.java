/*
 * Builds signed queries against the Project data type for one subject code, with two different
 * status filters. Each query rebuilds the shared static mParamMap with initCommonMap, computes the
 * paging start from the inherited length and escapes the subject code. It then forms both the
 * URL-encoded request URL and a raw signature string from the same timestamp, fields, query and
 * caller-chosen order. The lowercased SHA1 of that string is stored as "sign" in the map. The URL,
 * map, handler, what and backString then go to DataQueryWebApi.addQuery.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.server.ServerAddr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NewsMediaData extends SearchData {

    /**
     * Rebuilt on each query by initCommonMap and then given that query's "sign" entry, so its
     * timestamp and signature belong to the latest call.
     */
    private static Map<String, String> mParamMap = null;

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
        // Returns seconds, not milliseconds: the getDiffLong offset is added before dividing by
        // 1000.
        return (System.currentTimeMillis() + CnkiApplication.getInstance().getDiffLong()) / 1000;
    }

    private static String quoteLiteralValue(String value) {
        // Doubles single quotes so the subject code cannot close the quoted literal early, e.g.
        // a'b becomes a''b.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 项目数据（获取项目申报数据）
     */
    public static void getProjectDeclareData(Handler handler, String parm, int page, String order,
                                             int what, String backString) throws UnsupportedEncodingException {

        initCommonMap();
        // Pages start at 1, so page 1 gives start 0 and page 2 gives start = length.
        int start = (page - 1) * length;
        // Uses eq to match one subject code exactly, together with one fixed status literal.
        String classCode = "SubjectCode  eq '" + quoteLiteralValue(parm) + "' and Status eq '申报中'";

        String fields = "Title,Nature,Status,Contributor,EndDate,Date,Link,LinkName,SubjectName,"
                + "Level,Organizer,Auditor,Contacts,Creator,CreateYear,TotalAmount1,"
                + "ReleAchievements,FundAchievements,SubjectCode";
        // order goes unencoded into both the URL and the signature, so it is the same string in
        // both; only the query is encoded, and only in the URL.
        String requestUrl = ServerAddr.ROOT_URL
                + "Project?"
                + "fields=" + fields
                + "&query=" + URLEncoder.encode(classCode, "UTF-8")
                + "&group=&order=" + order + "&start=" + String.valueOf(start)
                + "&length=" + String.valueOf(length);
        String signParm = "timestamp=" + mParamMap.get("timestamp") + "&appid=YOUR_APP_ID&appkey="
                + "YOUR_APP_KEY&ip=127.0.0.1&location=0,0&mobile=&did={123456}&op=data_gets&type=Project"
                + "&fields=" + fields
                + "&query=" + classCode + "&group=&" + "order=" + order;
        String sign = GeneralUtil.SHA1(signParm).toLowerCase();
        mParamMap.put("sign", sign);
        DataQueryWebApi.addQuery(requestUrl, handler, what, mParamMap, backString, 0, "");
    }

    /**
     * 项目数据（获取项目批准数据）
     */
    public static void getProjectApprovalData(Handler handler, String parm, int page, String order, int what,
                                              String backString) throws UnsupportedEncodingException {

        initCommonMap();
        int start = (page - 1) * length;
        // Same as getProjectDeclareData except that either of two status literals is accepted.
        // They are grouped in parentheses so the or stays inside the subject-code match.
        String classCode = "SubjectCode  eq '" + quoteLiteralValue(parm) + "' and ( Status eq '在研中' or Status eq '已结题' )";

        String fields = "Title,Nature,Status,Contributor,EndDate,Date,Link,LinkName,SubjectName,"
                + "Level,Organizer,Auditor,Contacts,Creator,CreateYear,TotalAmount1,"
                + "ReleAchievements,FundAchievements,SubjectCode";
        String requestUrl = ServerAddr.ROOT_URL
                + "Project?"
                + "fields=" + fields
                + "&query=" + URLEncoder.encode(classCode, "UTF-8")
                + "&group=&order=" + order + "&start=" + String.valueOf(start)
                + "&length=" + String.valueOf(length);
        String signParm = "timestamp=" + mParamMap.get("timestamp") + "&appid=YOUR_APP_ID&appkey="
                + "YOUR_APP_KEY&ip=127.0.0.1&location=0,0&mobile=&did={123456}&op=data_gets&type=Project"
                + "&fields=" + fields
                + "&query=" + classCode
                + "&group=&" + "order=" + order;
        // The signature string lists timestamp, app fields, op, type, fields, query, group and
        // order in a fixed sequence, and reordering them changes the digest.
        String sign = GeneralUtil.SHA1(signParm).toLowerCase();
        mParamMap.put("sign", sign);
        DataQueryWebApi.addQuery(requestUrl, handler, what, mParamMap, backString, 0, "");
    }
}
