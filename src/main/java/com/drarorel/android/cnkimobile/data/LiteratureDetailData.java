/*
 * Builds signed query requests for a remote literature data service and hands each one to
 * DataQueryWebApi.addQuery, which reports back through the caller's Handler. Most methods follow
 * one path: putMapData makes a fresh header map holding a corrected timestamp, the method builds a
 * URL from ServerAddr.ROOT_URL plus a table type, a field list, a URL-encoded query and paging
 * values, then SHA-1 hashes a parallel plain-text string of the same parameters and stores the
 * lowercase digest in the map as "sign". The similar and reference requests instead target
 * ServerAddr.ROOT_URL1 and send their own TreeMap of app_id, timestamp and sign. Shared state
 * lives in static fields: mDataSet is replaced on every call and start is overwritten by each
 * paged method before it is read.
 */
package com.drarorel.android.cnkimobile.data;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.server.ServerAddr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds only static request builders, so callers never need an instance; every request method
 * returns void, and results arrive solely through the Handler and message code passed on to
 * addQuery.
 */
public class LiteratureDetailData {
    /**
     * Default row count of 9: it replaces a zero or negative len or num, is the length of the
     * single-record detail queries, and is the fixed page size of getBoShuoList and
     * getJournalForeignListData, while getJournalList uses it only to compute start.
     */
    private static final int length = 9;
    private String mSearchContent;
    /**
     * Sent as the app_id header in both kinds of request map and written as appid into every
     * signed text, so the header value and the hashed value always agree.
     */
    public static final String mAppId = "YOUR_APP_ID";
    /**
     * Appears only inside the signed text and never in a header map or URL, so it reaches the
     * server solely through the sign digest.
     */
    public static final String mAppKey = "YOUR_APP_KEY";
    /**
     * did, mobile, IP and location go into the header map in putMapData and, with these same
     * values, into the signed text of every data_gets request; the similar and refer requests sign
     * these four as empty values instead.
     */
    public static final String did = "{123456}";
    public static final String mobile = "";
    public static final String IP = "127.0.0.1";
    public static final String location = "0,0";
    String url = null;
    /**
     * Paging offset shared by all paged methods; each one writes it from (page - 1) times the page
     * size just before building its URL, so no value is carried from one call to the next.
     */
    private static int start = 0;
    public static Handler mHandler = null;
    /**
     * Header map of the current data_gets request; putMapData replaces it with a new HashMap, and
     * the calling method adds "sign" to it before passing it to addQuery.
     */
    private static Map<String, String> mDataSet;
    /**
     * Read once when the class is first loaded, so MainActivity.getInstance() must already return
     * a live activity at that moment; getBoShuoList uses it to read the text_doctor string.
     */
    static Resources resources = MainActivity.getInstance().getResources();

    public enum DATABASE {
        EN, CN
    }

    /**
     * 获取外文的详细信息
     *
     * @param handler 处理的Handler
     * @param parm    传递的参数
     * @param type    查询数据库的类别
     * @param msg     消息代号
     * @throws UnsupportedEncodingException
     */
    public static void getForeignData(Handler handler, String parm,
                                      String type, int msg)
            throws UnsupportedEncodingException {
        // Must come first: it creates the map whose timestamp is read into the signed text below
        // and into which the sign is stored; without it, the first call ever would hit a null map
        // and later calls would sign a stale timestamp.
        putMapData();
        String fields = "Id,FILENAME,FILESIZE,Title,Summary,Creator,SourceCode,Date,ISSN,KEYWORD,Source,Contributor," +
                "UPDATE_DATE,ABS_LINK,DOI,PhysicalTableName,TableName,HIGHTLIGHT,ABSTRACT,KEYWORD_EN,KEYWORD_MACHINE," +
                "KEYWORD_ORI,KEYWORD_ZH,DOWN_LINK,AUTHOR,VOLUME,V_SOURCE,YEAR,PUB_DATE,AUTHOR_EMAIL_ORI,DOC_TYPE,Language" +
                ",JOURNAL,ISSUE,PAGES";
        // The URL receives the URL-encoded form of this query while the signed text receives the
        // raw form, so both must be built from this one string for the digest to match.
        String query = "Id  eq '" + parm + "'";
        // start 0 and a length of Integer.MAX_VALUE request every matching row in one response
        // instead of a page; the paging values are not part of the signed text.
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields
                + "&query=" + URLEncoder.encode(query, "utf-8")
                + "&group=&order=&start=" + String.valueOf(0) + "&length="
                + String.valueOf(Integer.MAX_VALUE);
        // The digest depends on this exact order of pairs and on raw, unencoded fields and query;
        // any parameter added to or changed in the URL has to be mirrored here, and the timestamp
        // is read back from mDataSet so it equals the header value.
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets&type=" + type + "&fields=" + fields + "&query=" + query + "&group=&order=";
        // Lowercasing the result of GeneralUtil.SHA1 keeps the sign in one case whatever letter
        // case that helper returns.
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        // Stored in the same map as the timestamp, so the header map carries both the signed
        // timestamp and its digest.
        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        // msg is passed through as the message code, letting the caller tell this response apart
        // from others arriving on the same Handler.
        DataQueryWebApi.addQuery(url, handler, msg, mDataSet);
    }

    /**
     * 获取外文期刊的详细信息
     *
     * @param handle 处理的handler
     * @param parm   传递的参数
     * @param type   查询数据库的类别
     * @param msg    消息代号
     * @throws UnsupportedEncodingException
     */
    public static void getForeignJournalData(Handler handle, String parm,
                                             String type, int msg)
            throws UnsupportedEncodingException {
        // Same signed data_gets flow as getForeignData, but the lookup key is JWEIYIMA rather than
        // Id.
        putMapData();
        String fields = "JWEIYIMA,JTITLE,TITLEABBR,TITLEHISTORY,IMG_URL,STARTYEAR,VOLSQTY,ISSSPERVOL";
        String query = "JWEIYIMA eq '" + parm + "'";
        // Overwrites the type argument before it is used, so the caller's value never reaches the
        // URL or the signed text; both always name the SSJDBASEINFO table.
        type = "SSJDBASEINFO";
        // As in getForeignData, start 0 and length Integer.MAX_VALUE return every row matching the
        // key in one response.
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields
                + "&query=" + URLEncoder.encode(query, "utf-8")
                + "&group=&order=&start=" + String.valueOf(0) + "&length="
                + String.valueOf(Integer.MAX_VALUE);
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets&type=" + type + "&fields=" + fields + "&query=" + query + "&group=&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();
        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handle, msg, mDataSet);
    }

    /**
     * 获取外文相似文献详细信息
     *
     * @param handler    处理的handler
     * @param Id         传递的参数
     * @param page       页数
     * @param len        长度
     * @param what       消息代号
     * @param backString 回传字符串
     * @throws UnsupportedEncodingException
     */
    public static void getSimilar_ForeignDetail(Handler handler, String Id,
                                                int page, int len, int what, String backString)
            throws UnsupportedEncodingException {
        // This call still rebuilds mDataSet, but this request sends its own mapHeader below, so
        // the rebuilt map goes unused here.
        putMapData();
        // A zero or negative len falls back to 9, and start becomes (page - 1) times the page
        // size. Example: page 2 with len 0 gives len 9 and start 9; page 3 with len 4 gives start
        // 8; page 0 would give a negative start.
        if (len <= 0) {
            len = length;
            start = (page - 1) * length;
        } else {
            start = (page - 1) * len;
        }
        String type = "XSKB_WWWX";
        String fields = "Creator,Title,Source,TableName,FileName,Year,Issue,SourceCode,CitedTimes,Date,DownloadedTimes," +
                "FileSize,Id,ISSN,JournalId,KeyWords,PageCount,Source,Summary,Subject,Publisher,Contributor,YearIssue," +
                "SourceId,CreatorCode,IsPublishAhead,CoreJournal,JournalDbCodes";
        // A separate timestamp read is taken here because mDataSet is not sent; this one value
        // goes both into the signed text and into the timestamp header, so they match.
        String tm = String.valueOf(getCurrentTimeMills());
        // The signed text for similar requests leaves ip, location, mobile, did and db empty and
        // signs op=similar with the id; fields, start and length are not signed, so paging alters
        // the URL but not the digest.
        String txt = "timestamp=" + tm + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + "&location=&mobile="
                + "&did=&op=similar&type=" + type + "&id=" + Id + "&db=";
        String sign = GeneralUtil.SHA1(txt).toLowerCase();
        String pathPrefix = "similar/";
        // The table type and the Id are path segments appended as given, with no URL encoding, so
        // an Id containing a slash or space changes the path.
        String url = ServerAddr.ROOT_URL1 + pathPrefix + type + "/" + Id;
        // A TreeMap keeps the three headers sorted by key, giving addQuery a fixed order to
        // iterate over.
        Map<String, String> mapHeader = new TreeMap<String, String>();
        url = url + "?" + "fields=" + fields + "&" + "db=&" + "start="
                + String.valueOf(start) + "&" + "length="
                + String.valueOf(len);
        mapHeader.put("app_id", mAppId);
        mapHeader.put("timestamp", tm);
        mapHeader.put("sign", sign);
        // The six-argument addQuery also forwards backString, which the caller gets back with the
        // response, and a null final argument.
        DataQueryWebApi.addQuery(url, handler, what, mapHeader, backString,
                null);
    }

    /**
     * 获取相似文献信息
     *
     * @param handler 处理的Handler
     * @param Id      传递参数
     * @param page    页数
     * @throws UnsupportedEncodingException
     */
    @SuppressLint("DefaultLocale")
    public static void getSimilar_ForeignDetail(Handler handler, String Id,
                                                int page)
            throws UnsupportedEncodingException {
        // Fixed page of 4 rows, message code 0 and no backString; page 1 asks for rows from 0 and
        // page 2 from 4.
        getSimilar_ForeignDetail(handler, Id, page, 4, 0, null);
    }

    /**
     * 获取引用文献详细信息
     *
     * @param handler    处理的Handler
     * @param Id         传递参数
     * @param type       数据库类别
     * @param page       页数
     * @param len        长度
     * @param what       消息代号
     * @param backString 回传字符串
     * @throws UnsupportedEncodingException
     */
    public static void getSimilar_ForeignDetail(Handler handler, String Id,
                                                String type, int page, int len, int what,
                                                String backString)
            throws UnsupportedEncodingException {
        // As in the similar request above, mDataSet is rebuilt but not sent; this call is signed
        // and sent through its own TreeMap.
        putMapData();
        // Same paging rule as the similar request: a zero or negative len becomes 9 and start is
        // (page - 1) times the page size, so page 2 with len 4 starts at row 4.
        if (len <= 0) {
            len = length;
            start = (page - 1) * length;
        } else {
            start = (page - 1) * len;
        }
        // Overwrites the type argument with "refer", so the caller's table type never reaches the
        // URL or the signed text.
        type = "refer";
        String tm = String.valueOf(getCurrentTimeMills());
        // The signed text keeps op=similar even though the URL path below is relation/, and it
        // carries type=refer and the id.
        String txt = "timestamp=" + tm + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + "&location=&mobile="
                + "&did=&op=similar&type=" + type + "&id=" + Id + "&db=";
        String sign = GeneralUtil.SHA1(txt).toLowerCase();
        String pathPrefix = "relation/";
        // Path shape is ROOT_URL1, then relation/, then the Id, then /refer; no field list is
        // sent, unlike the similar request.
        String url = ServerAddr.ROOT_URL1 + pathPrefix + Id + "/" + type;
        Map<String, String> mapHeader = new TreeMap<String, String>();
        // The query string begins with "?&", so the first parameter the server sees is empty
        // before start and length.
        url += "?&" + "start=" + String.valueOf(start) + "&" + "length=" + String.valueOf(len);
        mapHeader.put("app_id", mAppId);
        mapHeader.put("timestamp", tm);
        mapHeader.put("sign", sign);
        DataQueryWebApi.addQuery(url, handler, what, mapHeader, backString, null);
    }

    /**
     * 获取引用文献信息
     *
     * @param handler 处理的Handler
     * @param Id      传递参数
     * @param type    数据库类别
     * @param page    页数
     * @throws UnsupportedEncodingException
     */
    @SuppressLint("DefaultLocale")
    public static void getSimilar_ForeignDetail(Handler handler, String Id, String type, int page)
            throws UnsupportedEncodingException {
        // Defaults to 4 rows per page, message code 0 and no backString; the type passed here is
        // overwritten with "refer" inside the longer overload.
        getSimilar_ForeignDetail(handler, Id, type, page, 4, 0, null);
    }

    /**
     * 获取年鉴的详细信息
     *
     * @param handler 处理的Handler
     * @param parm    传递的参数
     * @param type    查询数据库的类别
     * @throws UnsupportedEncodingException
     */
    public static void getAlmanacsDetailData(Handler handler, String parm,
                                             String type) throws UnsupportedEncodingException {
        // Single-record detail fetch: start is fixed at 0, length is the default 9, and the
        // response always arrives with message code 0, so the Handler cannot tell it from other
        // code-0 requests.
        putMapData();
        // The query reads "Id  eq 'value'" with two spaces; parm is placed between the quotes
        // verbatim and is encoded only in the URL copy.
        String query = "Id " + " eq " + "'" + parm + "'";
        String fields = "Id,Type,Date,Title,Subject,Creator,Contributor,Source,TableName,FileName,FileSize," +
                "Summary,DownloadedTimes,CitedTimes,KeyWords,SourceCode";
        // Unlike getForeignData, the length here is the default 9, not Integer.MAX_VALUE.
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + "&start=" + String.valueOf(0) + "&length="
                + String.valueOf(length);
        // Same field order as every data_gets signature; the query and fields enter unencoded, so
        // they must match the strings used to build the URL.
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields
                + "&query=" + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 获取专利的详细信息
     *
     * @param handler 处理的Handler
     * @param id      传递的参数
     * @param type    查询数据库的类别
     * @throws UnsupportedEncodingException
     */
    public static void getPatentDetailData(Handler handler, String id,
                                           String type) throws UnsupportedEncodingException {
        // Patent record lookup by Id with start 0 and length 9; the fields requested include
        // applicant, publication dates and contributor code, and message code 0 is used.
        putMapData();
        // The id is placed between single quotes exactly as given; it is URL-encoded only in the
        // URL copy, never in the signed copy.
        String query = "Id " + " eq " + "'" + id + "'";
        String fields = "Id,Type,Date,Title,ApplicationDate,PublicationDate,CitedTimes,DownloadedTimes,PageCount," +
                "Applicant,Summary,Source,FirstAuthor,Creator,Contributor,ContributorCode,FileName";
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + "&start=" + String.valueOf(0) + "&length="
                + String.valueOf(length);
        // Built with the same pair order as the other data_gets signatures; any extra URL
        // parameter would need a matching pair here.
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 获取专利发明人相关信息
     *
     * @param handler     处理的Handler
     * @param creatorList 参数列表
     * @param type        查询数据库的类别
     * @param page        页数
     * @throws UnsupportedEncodingException
     */
    public static void getInventorOtherPatent(Handler handler, List<String> creatorList,
                                              String type, int page) throws UnsupportedEncodingException {
        // Delegates with a page size of 4, so page 3 asks for rows starting at 8.
        getInventorOtherPatent(handler, creatorList, type, page, 4);
    }

    /**
     * 获取专利发明人相关信息
     *
     * @param handler     处理的Handler
     * @param creatorList 参数列表
     * @param type        查询数据库的类别
     * @param page        页数
     * @param len         长度
     * @throws UnsupportedEncodingException
     */
    public static void getInventorOtherPatent(Handler handler, List<String> creatorList,
                                              String type, int page, int len) throws UnsupportedEncodingException {
        // Rebuilds mDataSet first so the timestamp signed below is current and the sign lands in a
        // fresh map.
        putMapData();
        // A zero or negative len falls back to 9; start is then (page - 1) times len, so page 2
        // with len 9 starts at row 9.
        if (len <= 0) {
            len = length;
        }
        start = (page - 1) * len;
        String query = "";
        // creatorList must not be null, because size() is read before any check; an empty list
        // leaves query as an empty string, sent empty in both the URL and the signed text.
        int size = creatorList.size();
        if (creatorList != null && size > 0) {
            // Joins every name with " or ", and the last one skips the separator. Example: ["A",
            // "B"] yields "Creator  eq 'A' or Creator  eq 'B'", while a single name yields just
            // "Creator  eq 'A'".
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    query += "Creator " + " eq " + "'" + creatorList.get(i)
                            + "'";
                    continue;
                }
                query += "Creator " + " eq " + "'" + creatorList.get(i)
                        + "' or ";
            }
        }
        // The field list names Creator twice; it is sent and signed exactly as written, so the URL
        // and signature stay consistent.
        String fields = "Id,Creator,PageCount,UpdateDate,Date,Title,Subject,Creator,Contributor,Source,SourceCode,YearIssue," +
                "Summary,DownloadedTimes,CitedTimes,KeyWords,ISSN,CreatorCode,IsPublishAhead,CoreJournal,JournalDbCodes," +
                "PhysicalTableName";
        // Here start and length come from the arguments, so this request returns one page rather
        // than a single record.
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + "&start=" + String.valueOf(start) + "&length="
                + String.valueOf(len);
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 获取专利机构相关信息
     *
     * @param handler     处理的Handler
     * @param contributor 参数
     * @param type        查询数据库的类别
     * @param page        页数
     * @throws UnsupportedEncodingException
     */
    public static void getOrgOtherPatent(Handler handler, String contributor,
                                         String type, int page) throws UnsupportedEncodingException {
        // Delegates with a page size of 4; the message code is always 0.
        getOrgOtherPatent(handler, contributor, type, page, 4);
    }

    /**
     * 获取专利机构相关信息
     *
     * @param handler     处理的Handler
     * @param contributor 参数
     * @param type        查询数据库的类别
     * @param page        页数
     * @param len         长度
     * @throws UnsupportedEncodingException
     */
    public static void getOrgOtherPatent(Handler handler, String contributor,
                                         String type, int page, int len) throws UnsupportedEncodingException {
        // Fresh headers and timestamp for this request, then the same paging rule as the inventor
        // lookup: a len of 0 or less becomes 9.
        putMapData();
        if (len <= 0) {
            len = length;
        }
        // Example: page 1 gives start 0; page 4 with len 4 gives start 12.
        start = (page - 1) * len;
        // Matches records whose ContributorCode or Contributor equals the argument, so either a
        // code or a name finds the same organization.
        String query = "ContributorCode" + " eq " + "'" + contributor
                + "'" + " or Contributor" + " eq " + "'" + contributor
                + "'";
        String fields = "Id,Creator,PageCount,UpdateDate,Date,Title,Subject,Creator,Contributor,Source,SourceCode,YearIssue," +
                "Summary,DownloadedTimes,CitedTimes,KeyWords,ISSN,CreatorCode,IsPublishAhead,CoreJournal,JournalDbCodes," +
                "PhysicalTableName";
        // The or-query is URL-encoded in the URL only; the signed copy below keeps spaces and
        // quotes raw.
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + "&start=" + String.valueOf(start) + "&length="
                + String.valueOf(len);
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 获取相似文献内容
     *
     * @param handler 处理的Handler
     * @param Id      传递的参数
     * @param page    页数
     * @param type    数据库类别
     * @throws UnsupportedEncodingException
     */
    @SuppressLint("DefaultLocale")
    public static void getLiteratureSimilar(Handler handler, String Id,
                                            int page, String type) throws UnsupportedEncodingException {
        // Delegates with 4 rows per page, message code 0 and no backString.
        getLiteratureSimilar(handler, Id, page, type, 4, 0, null);
    }

    /**
     * 获取相似文献内容
     *
     * @param handler    处理的Handler
     * @param Id         传递的参数
     * @param page       页数
     * @param type       数据库类别
     * @param len        长度
     * @param what       消息代号
     * @param backString 回传字符串
     * @throws UnsupportedEncodingException
     */
    public static void getLiteratureSimilar(Handler handler, String Id,
                                            int page, String type, int len, int what, String backString)
            throws UnsupportedEncodingException {
        // Unlike getSimilar_ForeignDetail, the table type comes from the caller; mDataSet is
        // rebuilt but this request is sent with its own TreeMap.
        putMapData();
        // A len of 0 or less becomes 9; start is (page - 1) times len, so page 2 with len 4 gives
        // start 4.
        if (len <= 0) {
            len = length;
        }
        start = (page - 1) * len;
        String fields = "Id,Type,Date,Title,Creator,Contributor,Source,TableName,FileName,Summary";
        // One timestamp value is shared by the signed text and the timestamp header so the server
        // sees the same value in both.
        String tm = String.valueOf(getCurrentTimeMills());
        // Same signed shape as the other similar requests: empty ip, location, mobile, did and db;
        // fields and paging are left out of the signed text.
        String txt = "timestamp=" + tm + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + "&location=&mobile="
                + "&did=&op=similar&type=" + type + "&id=" + Id + "&db=";
        String sign = GeneralUtil.SHA1(txt).toLowerCase();
        String pathPrefix = "similar/";
        // Type and Id are appended as raw path segments of ROOT_URL1 under similar/.
        String url = ServerAddr.ROOT_URL1 + pathPrefix + type + "/" + Id;
        // Sorted header map of app_id, sign and timestamp, built fresh for each call.
        Map<String, String> mapHeader = new TreeMap<>();
        url = url + "?" + "fields=" + fields + "&" + "db=&" + "start="
                + String.valueOf(start) + "&" + "length="
                + String.valueOf(len);
        mapHeader.put("app_id", mAppId);
        mapHeader.put("timestamp", tm);
        mapHeader.put("sign", sign);
        // backString is handed to addQuery together with the message code what.
        DataQueryWebApi.addQuery(url, handler, what, mapHeader, backString,
                null);
    }

    /**
     * 会议数据库数据
     *
     * @param handler 处理的Handler
     * @param parm    参数
     * @param type    数据库类别
     * @throws UnsupportedEncodingException
     */
    public static void getConferenceDetailData(Handler handler, String parm,
                                               String type) throws UnsupportedEncodingException {
        // Conference record lookup by Id: start 0, length 9, message code 0, with fields for file
        // size, page count, keywords and citation counts.
        putMapData();
        String query = "Id " + " eq " + "'" + parm + "'";
        String fields = "Id,FileName,FileSize,PageCount,UpdateDate,Date,Title,Subject,Creator,Contributor," +
                "Source,SourceCode,TableName,Summary,DownloadedTimes,CitedTimes,KeyWords";
        // The query is encoded only in the URL; the field list is sent raw, commas included.
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + "&start=" + String.valueOf(0) + "&length="
                + String.valueOf(length);
        // Pairs in the fixed order shared by all data_gets signatures, with empty group and order
        // values.
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 报纸数据库
     *
     * @param handler 处理的Handler
     * @param parm    传递的参数
     * @param type    数据库类别
     * @throws UnsupportedEncodingException
     */
    public static void getNewsPaperDetailData(Handler handler, String parm,
                                              String type) throws UnsupportedEncodingException {
        // Newspaper record lookup by Id; the field list matches the conference lookup and the
        // request flow is identical.
        putMapData();
        String query = "Id " + " eq " + "'" + parm + "'";
        String fields = "Id,FileName,FileSize,PageCount,UpdateDate,Date,Title,Subject,Creator,Contributor,Source,SourceCode,TableName,Summary,DownloadedTimes,CitedTimes,KeyWords";
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + "&start=" + String.valueOf(0) + "&length="
                + String.valueOf(length);
        // The signed text uses the raw query, so "Id  eq 'value'" with its quotes and two spaces
        // is hashed as is.
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 获取博硕的详细信息
     *
     * @param handler 处理的Handler
     * @param parm    传递的参数
     * @param type    数据库类别
     * @throws UnsupportedEncodingException
     */
    public static void getBoShuoDetailData(Handler handler, String parm,
                                           String type) throws UnsupportedEncodingException {
        // Thesis record lookup by Id; the field list adds Tutor to the conference set.
        putMapData();
        String query = "Id " + " eq " + "'" + parm + "'";
        String fields = "Id,FileName,FileSize,PageCount,UpdateDate,Date,Title,Subject,Creator,Contributor,Source," +
                "SourceCode,TableName,Summary,DownloadedTimes,CitedTimes,KeyWords,Tutor";
        // start 0 and length 9 return at most nine matching rows.
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + "&start=" + String.valueOf(0) + "&length="
                + String.valueOf(length);
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 博硕搜索详细信息
     *
     * @param handler 处理的Handler
     * @param parm    传递的参数
     * @param type    处理的数据库类别
     * @throws UnsupportedEncodingException
     */
    public static void getBoShuoData(Handler handler, String parm, String type)
            throws UnsupportedEncodingException {
        // Looks up an institution by NAME_CODE instead of Id and asks for its name, province,
        // website, counts and logo fields.
        putMapData();
        // parm must be the code value; it is placed between quotes exactly as given.
        String query = "NAME_CODE " + " eq " + "'" + parm + "'";
        String fields = "DM,NAME,CY_NAME,PROVINCE,Website,DocCount,CitedTimes,DownloadedTimes,NAME_CODE," +
                "StatisticalRange,LOGO";
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + "&start=" + String.valueOf(0) + "&length="
                + String.valueOf(length);
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 博硕结果列表
     *
     * @param handler           处理的Handler
     * @param Id                传递的参数
     * @param mStatisticalRange 统计范围，博士查询CDFD，否则查询CMFD
     * @param page              页数
     * @throws UnsupportedEncodingException
     */
    public static void getBoShuoList(Handler handler, String Id, String mStatisticalRange, int page)
            throws UnsupportedEncodingException {
        // The page size is fixed at 9 here, with no len argument; start is (page - 1) times 9, so
        // page 3 starts at 18.
        putMapData();
        start = (page - 1) * length;
        String query = "SourceCode" + " eq " + "'" + Id + "'";
        String order = "Date desc";
        String type;
        // mStatisticalRange must not be null; when it equals the text_doctor string the CDFD table
        // is queried, and any other value, including an empty one, selects CMFD.
        if (mStatisticalRange.equals(resources.getString(R.string.text_doctor))) {
            type = "CDFD";
        } else {
            type = "CMFD";
        }
        // Only title, creator, date, file name and Id are requested.
        String fields = "Title,Creator,Date,FileName,Id";
        // Unlike most methods, fields is URL-encoded here, so its commas travel as %2C; the order
        // "Date desc" is appended without encoding.
        String url = ServerAddr.ROOT_URL + type + "?fields="
                + URLEncoder.encode(fields, "utf-8") + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + order + "&start=" + String.valueOf(start)
                + "&length=" + String.valueOf(length);
        // The signed text carries the raw fields and the order value, so it matches the URL only
        // after the server decodes it.
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets"
                + "&type=" + type + "&fields=" + fields + "&query=" + query
                + "&group=" + "&order=" + order;
        String signature = GeneralUtil.SHA1(sign).toLowerCase();
        mDataSet.put("sign", signature);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 期刊详细信息
     *
     * @param handler 处理的Handler
     * @param parm    传递的参数
     * @param type    数据库类别
     * @throws UnsupportedEncodingException
     */
    public static void getJournalData(Handler handler, String parm, String type) throws UnsupportedEncodingException {
        // Journal record lookup by Id with fields covering titles, ISSN, impact factors and
        // database flags, start 0, length 9 and message code 0.
        putMapData();
        String query = "Id " + " eq " + "'" + parm + "'";
        String fields = "Title,Title@EN,Author,Type,ISSN,CN,Province,LanguageCode,Language,MailCode,CreateDate,Album,"
                + "CitedTimes,DocCount,DownloadedTimes,Address,IsPublishAhead,CoreJournal,JournalDbCodes,"
                + "CompositeImpactfactor,Impactfactor,DomesticIncluded,HonorName,PeriodicalName,Size";
        // The field list, including the entry with an @ sign, is appended raw; only the query is
        // encoded.
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + "&start=" + String.valueOf(0) + "&length="
                + String.valueOf(length);
        // The signed copy keeps fields and query unencoded, in the same order as every other
        // data_gets signature.
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 外文期刊搜索
     *
     * @param handler 处理的Handler
     * @param parm    传递的参数
     * @param type    数据库类别
     * @throws UnsupportedEncodingException
     */
    public static void getJournalForeignData(Handler handler, String parm,
                                             String type) throws UnsupportedEncodingException {
        // Journal lookup keyed on JWEIYIMA with fields such as publisher, frequency and index
        // flags.
        putMapData();
        String query = "JWEIYIMA" + " eq " + "'" + parm + "'";
        String fields = "CONTENTTYPE,COUNTRYDISTRICT,DESCRIPTION,EDITORS,FREQUENCY,FTLANGUAGE,IMG_URL,IMPACTFACTOR,ISSN,"
                + "JOURNALURL,JTITLE,JWEIYIMA,NEWOROLD,PUBLISHER,PUBLISHINGAREA,SCI,SCOPUS,SSCI,AHCI,STARTYEAR,STATUS,"
                + "SUBMITADDRESS";
        // start 0 and length 9 bound the result to at most nine rows.
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + "&start=" + String.valueOf(0) + "&length="
                + String.valueOf(length);
        // Same signature shape as the other data_gets requests, with empty group and order.
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 处理外文期刊数据
     *
     * @param handler 处理的Handler
     * @param parm    传递的参数
     * @param volume  期刊分卷
     * @param issue   期
     * @param type    查询数据库的类别
     * @param page    页数
     * @throws UnsupportedEncodingException
     */
    public static void getJournalForeignListData(Handler handler, String parm, String volume, String issue,
                                                 String type, int page) throws UnsupportedEncodingException {
        // Paged article list for one volume and issue of a journal; the page size is fixed at 9,
        // so page 2 starts at row 9.
        putMapData();
        start = (page - 1) * length;
        // All three conditions are joined with " and ", so only rows matching key, volume and
        // issue come back; a null volume or issue is written as the text null.
        String query = "JWEIYIMA " + " eq " + "'" + parm + "' and "
                + "VOLUME" + " eq " + "'" + volume + "' and "
                + "ISSUE" + " eq " + "'" + issue + "'";
        String fields = "Id,Title,AUTHOR,JOURNAL,VOLUME,Year,ISSUE,PAGES";
        // The three-part query is encoded for the URL but signed raw below.
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + "&start=" + String.valueOf(start) + "&length="
                + String.valueOf(length);
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 处理期刊数据
     *
     * @param handler 处理的Handler
     * @param parm    传递的参数
     * @param type    查询数据库的类别
     * @throws UnsupportedEncodingException
     */
    public static void getJournalDetailData(Handler handler, String parm,
                                            String type) throws UnsupportedEncodingException {
        // Journal article record lookup by Id, requesting citation, download and core-journal
        // fields with start 0 and length 9.
        putMapData();
        String query = "Id " + " eq " + "'" + parm + "'";
        String fields = "Id,FileName,FileSize,PageCount,UpdateDate,Date,Title,Subject,Creator,Contributor,Source," +
                "SourceCode,YearIssue,Summary,DownloadedTimes,CitedTimes,KeyWords,ISSN,CreatorCode,IsPublishAhead,"
                + "CoreJournal,JournalDbCodes,PhysicalTableName";
        // Only the query is encoded; the field list is appended as written.
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + "&start=" + String.valueOf(0) + "&length="
                + String.valueOf(length);
        // Same ordered pairs as every data_gets signature, so the digest covers this field list
        // exactly as sent.
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 处理期刊数据
     *
     * @param handler 处理的Handler
     * @param parm    传递的参数
     * @param type    查询数据库的类别
     * @throws UnsupportedEncodingException
     */
    public static void getJournalhead(Handler handler, String parm,
                                      String type) throws UnsupportedEncodingException {
        // Lightweight lookup by Id that asks only for IsPublishAhead, CoreJournal and
        // JournalDbCodes, with start 0 and length 9.
        putMapData();
        String query = "Id " + " eq " + "'" + parm + "'";
        String fields = "Id,IsPublishAhead,CoreJournal,JournalDbCodes";
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + "&start=" + String.valueOf(0) + "&length="
                + String.valueOf(length);
        // The signature covers the four-field list exactly as written in the URL.
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 期刊详细信息
     *
     * @param handler 处理的Handler
     * @param Id      传递的参数
     * @param Issue   期刊分卷
     * @param page    页数
     * @throws UnsupportedEncodingException
     */
    public static void getJournalList(Handler handler, String Id,
                                      String Issue, int page) throws UnsupportedEncodingException {
        // Passes an empty year, which sends the request down the YearIssue branch of the longer
        // overload.
        getJournalList(handler, Id, Issue, "", page);
    }

    /**
     * 期刊详细信息
     *
     * @param handler    处理的Handler
     * @param Id         传递的参数
     * @param Issue      期刊分卷
     * @param Year       年份
     * @param page       页数
     * @throws UnsupportedEncodingException
     */
    public static void getJournalList(Handler handler, String Id, String Issue,
                                      String Year, int page)
            throws UnsupportedEncodingException {
        // Rebuilds mDataSet before the query is built so the later timestamp read and sign write
        // hit this call's map.
        putMapData();
        String query;
        // A non-empty Year matches SourceCode, Issue and Year separately; an empty or null Year
        // matches SourceCode and YearIssue. Example: Id "J1", Issue "05", no Year gives
        // "SourceCode eq 'J1'and YearIssue eq '05'", with no space before "and".
        if (!TextUtils.isEmpty(Year)) {
            query = "SourceCode" + " eq " + "'" + Id + "'" + "and Issue"
                    + " eq " + "'" + Issue + "'" + "and Year" + " eq " + "'"
                    + Year + "'";
        } else {
            query = "SourceCode" + " eq " + "'" + Id + "'" + "and YearIssue"
                    + " eq " + "'" + Issue + "'";
        }
        // start still steps by 9 per page while the length sent below is Integer.MAX_VALUE, so
        // page 2 skips 9 rows and then asks for all the rest.
        start = (page - 1) * length;
        // Rows are ordered by printed page number; the order text is appended to the URL without
        // encoding and signed raw.
        String order = "PrintPageNumber asc";
        String type = "CJFD";
        String fields = "Title,Creator,Date,FileName,Id,PageCount,PageRange,Issue,YearIssue,PrintPageNumber";
        String fieldsEncode;
        // fields is URL-encoded for the URL, as in getBoShuoList, while the raw string goes into
        // the signature.
        fieldsEncode = URLEncoder.encode(fields, "utf-8");
        String url = ServerAddr.ROOT_URL + type + "?fields="
                + fieldsEncode + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + order + "&start=" + String.valueOf(start)
                + "&length=" + String.valueOf(Integer.MAX_VALUE);
        // Prints the complete request URL to standard output.
        System.out.println(url);
        // Includes the order value in the signed text; the field list and query stay raw.
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile
                + "&did=" + did + "&op=data_gets" + "&type=" + type
                + "&fields=" + fields + "&query=" + query + "&group="
                + "&order=" + order;
        String signature = GeneralUtil.SHA1(sign).toLowerCase();
        mDataSet.put("sign", signature);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * Issue list of one journal: strt and num are used directly as start and length, and the
     * static start is left untouched.
     */
    public static void getJournalYearInfor(Handler handler, String year, String str, int strt, int num)
            throws UnsupportedEncodingException {
        putMapData();
        String query;
        // An empty or null year matches only the Id; otherwise rows must match both Id and Year,
        // with no space before "and".
        if (TextUtils.isEmpty(year)) {
            query = "Id" + " eq " + "'" + str + "'";
        } else {
            query = "Id" + " eq " + "'" + str + "'" + "and Year" + " eq " + "'" + year + "'";
        }
        // Newest issues first; the order value is appended unencoded to the URL and signed raw.
        String order = "YearIssue desc";
        String type = "JournalYearInfo";
        String fields = "Id,Issue,Title,Year,YearId,YearIssue";
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields
                + "&query=" + URLEncoder.encode(query, "utf-8")
                + "&group=&order=" + order + "&start=" + String.valueOf(strt)
                + "&length=" + String.valueOf(num);

        // Signs the same order value that the URL carries, keeping the two in step.
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=" + order;
        String signature = GeneralUtil.SHA1(sign).toLowerCase();
        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * Passes an empty year so every year of the journal is matched.
     */
    public static void getJournalYearInfor(Handler handler, String str, int strt, int num)
            throws UnsupportedEncodingException {
        getJournalYearInfor(handler, "", str, strt, num);
    }

    /**
     * Lists volume and issue pairs for a journal keyed on JWEIYIMA.
     */
    public static void getJournalForeignVolAndIssue(Handler handler, String str,
                                                    String type, int page, int num)
            throws UnsupportedEncodingException {
        putMapData();
        // A num of 0 or less becomes 9; start is (page - 1) times num, so page 3 with num 10
        // starts at row 20.
        if (num <= 0) {
            num = length;
        }
        start = (page - 1) * num;
        String query = "JWEIYIMA" + " eq " + "'" + str + "'";
        // An empty order gives "&order=" in both the URL and the signed text.
        String order = "";
        String fields = "JWEIYIMA,ISSUE,VOLUME";
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields
                + "&query=" + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + order + "&start=" + String.valueOf(start)
                + "&length=" + String.valueOf(num);

        // Signed with the same empty order the URL carries, keeping the two in step.
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile
                + "&did=" + did + "&op=data_gets" + "&type=" + type
                + "&fields=" + fields + "&query=" + query + "&group="
                + "&order=" + order;
        String signature = GeneralUtil.SHA1(sign).toLowerCase();
        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 处理工具书数据
     *
     * @param handler 处理的Handler
     * @param parm    传递的参数
     * @param type    查询数据库的类别
     * @throws UnsupportedEncodingException
     */
    public static void getReferBookDetailData(Handler handler, String parm,
                                              String type) throws UnsupportedEncodingException {
        // Reference-book entry lookup keyed on ItemCode, with start 0 and length 9.
        putMapData();
        String query = "ItemCode " + " eq " + "'" + parm + "'";
        String fields = "ApplicableName,Annotations,BookId,BookTitle,CopyrightDate,FullText,FullTextSnapshot,Id,"
                + "ItemColumnName,ItemCopyright,ItemLevel,ItemTitle,ItemComments,ItemWordNumber,Lemma,PublicationPlace,"
                + "PublishedYear,Publisher";
        // Only the query is encoded; the long field list is appended as written.
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + "&start=" + String.valueOf(0) + "&length="
                + String.valueOf(length);
        // Same ordered pairs as the other data_gets signatures.
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 处理工具书数据
     *
     * @param handler 处理的Handler
     * @param parm    传递的参数
     * @param type    查询数据库的类别
     * @param page    页数
     * @throws UnsupportedEncodingException
     */

    public static void getOtherReferBookDetailData(Handler handler, String parm, String type, int page)
            throws UnsupportedEncodingException {
        // Reorders the arguments for the longer overload, placing page before type, and fixes 4
        // rows per page, message code 0 and no backString.
        getOtherReferBookDetailData(handler, parm, page, type, 4, 0, null);
    }

    /**
     * 处理工具书数据
     *
     * @param handler    处理的Handler
     * @param param      传递的参数
     * @param page       页数
     * @param type       查询数据库的类别
     * @param len        长度
     * @param what       消息代号
     * @param backString 回传字符串
     * @throws UnsupportedEncodingException
     */
    public static void getOtherReferBookDetailData(Handler handler, String param, int page, String type, int len,
                                                   int what, String backString)
            throws UnsupportedEncodingException {
        // Rebuilds mDataSet; unlike the similar requests, this one sends mDataSet itself together
        // with what and backString.
        putMapData();
        // A len of 0 or less becomes 9, and start is (page - 1) times len, so page 2 with len 4
        // starts at 4.
        if (len <= 0) {
            len = length;
        }
        start = (page - 1) * len;
        // A like match on Lemma using param exactly as given; no wildcard characters are added
        // here.
        String query = "Lemma " + " like " + "'" + param + "'";
        String fields = "ApplicableName,Annotations,BookId,BookTitle,CopyrightDate,FullText,FullTextSnapshot,"
                + "Id,ItemColumnName,ItemCopyright,ItemLevel,ItemTitle,ItemComments,ItemWordNumber,Lemma,"
                + "PublicationPlace,PublishedYear,Publisher";
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields
                + "&query=" + URLEncoder.encode(query, "utf-8")
                + "&group=&order=" + "&start=" + String.valueOf(start)
                + "&length=" + String.valueOf(len);
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields
                + "&query=" + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        // The six-argument addQuery receives the header map mDataSet rather than a TreeMap, plus
        // the caller's what and backString.
        DataQueryWebApi.addQuery(url, handler, what, mDataSet, backString, null);
    }

    /**
     * 处理工具书数据
     *
     * @param handler 处理的Handler
     * @param parm    传递的参数
     * @param type    查询数据库的类别
     * @throws UnsupportedEncodingException
     */
    public static void getReferBookInfo1(Handler handler, String parm,
                                         String type) throws UnsupportedEncodingException {
        // Book-level lookup restricted to ItemColumn '1'; the URL carries no start or length
        // parameters at all.
        putMapData();
        String query = "BookId " + " eq " + "'" + parm + "' and ItemColumn eq '1'";
        String fields = "CoverPhoto,BookTitle,ItemTitle,ItemColumn,IsItem";
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=";
        // The signed text never includes paging in any data_gets request, so leaving start and
        // length out of the URL keeps the signature valid.
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 处理工具书数据
     *
     * @param handler 处理的Handler
     * @param parm    传递的参数
     * @param type    查询数据库的类别
     * @throws UnsupportedEncodingException
     */
    public static void getReferBookInfo(Handler handler, String parm,
                                        String type) throws UnsupportedEncodingException {
        // Book details by BookId with publisher, ISBN, page and price fields; as in
        // getReferBookInfo1, no start or length is sent.
        putMapData();
        String query = "BookId " + " eq " + "'" + parm + "'";
        String fields = "CoverPhoto,BookTitle,ItemTitle,MainResponsibility,Publisher,PublishDate,ResponsibilityWay,"
                + "PublicationPlace,ISBN,PageNo,WordCount,Size,Price,Language,Introduction";
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=";
        // The signed text still ends with empty group and order pairs, matching the URL.
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 处理工具书数据
     *
     * @param handler 处理的Handler
     * @param parm    传递的参数
     * @param type    查询数据库的类别
     * @param page    页数
     * @param len     长度
     * @throws UnsupportedEncodingException
     */
    public static void getReferBookPinYin(Handler handler, String parm,
                                          String type, int page, int len) throws UnsupportedEncodingException {
        // Paged list of a book's entries where IsItem is 'N'; a len of 0 or less becomes 9.
        putMapData();
        if (len <= 0) {
            len = length;
        }
        // Example: page 2 with len 20 gives start 20.
        start = (page - 1) * len;
        String query = "BookId " + " eq " + "'" + parm + "' and IsItem eq 'N'";
        String fields = "ItemCode,BookId,ItemTitle";
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + "&start=" + String.valueOf(start) + "&length="
                + String.valueOf(len);
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 处理工具书数据
     *
     * @param handler 处理的Handler
     * @param parm    传递的参数
     * @param type    查询数据库的类别
     * @param page    页数
     * @param len     长度
     * @throws UnsupportedEncodingException
     */
    public static void getReferBookPinYin1(Handler handler, String parm,
                                           String type, int page, int len) throws UnsupportedEncodingException {
        // Paged list of a book's entries in ItemColumn '1', including first letter, first stroke
        // and IsItem.
        putMapData();
        if (len <= 0) {
            len = length;
        }
        // A len of 0 or less becomes 9, so page 1 always starts at row 0.
        start = (page - 1) * len;
        String query = "BookId " + " eq " + "'" + parm + "' and ItemColumn eq '1'";
        String fields = "ItemCode,BookId,ItemTitle,FirstLetter,FirstStroke,IsItem";
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + "&start=" + String.valueOf(start) + "&length="
                + String.valueOf(len);
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 处理工具书数据
     *
     * @param handler 处理的Handler
     * @param parm    传递的参数
     * @param type    查询数据库的类别
     * @param page    页数
     * @param len     长度
     * @throws UnsupportedEncodingException
     */
    public static void getReferBookStroke(Handler handler, String parm,
                                          String type, int page, int len) throws UnsupportedEncodingException {
        // Combines both filters, IsItem 'N' and ItemColumn '1', and adds the column and catalog
        // codes to the fields.
        putMapData();
        if (len <= 0) {
            len = length;
        }
        // start is (page - 1) times len; page 3 with len 9 starts at 18.
        start = (page - 1) * len;
        String query = "BookId " + " eq " + "'" + parm + "' and IsItem eq 'N' and ItemColumn eq '1'";
        String fields = "ItemCode,BookId,ItemTitle,FirstLetter,FirstStroke,IsItem,ItemColumnCode,CatalogCode";
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + "&start=" + String.valueOf(start) + "&length="
                + String.valueOf(len);
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 处理工具书数据
     *
     * @param handler 处理的Handler
     * @param parm    传递的参数
     * @param type    查询数据库的类别
     * @param page    页数
     * @param len     长度
     * @throws UnsupportedEncodingException
     */
    public static void getReferBookPYAndStroke(Handler handler, String parm,
                                               String type, int page, int len) throws UnsupportedEncodingException {
        // Fetches only FirstLetter and FirstStroke for every entry of the book.
        putMapData();
        if (len <= 0) {
            len = length;
        }
        // Same paging rule as the other reference-book lists.
        start = (page - 1) * len;
        String query = "BookId " + " eq " + "'" + parm + "'";
        String fields = "FirstLetter,FirstStroke";
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields + "&query="
                + URLEncoder.encode(query, "utf-8") + "&group="
                + "&order=" + "&start=" + String.valueOf(start) + "&length="
                + String.valueOf(len);
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 处理工具书数据
     *
     * @param handler 处理的Handler
     * @param param   传递的参数
     * @param type    查询数据库的类别
     * @param page    页数
     * @param len     长度
     * @throws UnsupportedEncodingException
     */
    public static void getReferBookSubject(Handler handler, String param,
                                           String type, int page, int len) throws UnsupportedEncodingException {
        // Paged list of a book's entries with IsItem 'N', including column and catalog codes.
        putMapData();
        if (len <= 0) {
            len = length;
        }
        // start is (page - 1) times len; a len of 0 or less first becomes 9.
        start = (page - 1) * len;
        String query = "BookId " + " eq " + "'" + param + "' and IsItem eq 'N'";
        String fields = "ItemCode,BookId,ItemTitle,FirstLetter,FirstStroke,IsItem,ItemColumn,ItemColumnCode,CatalogCode";
        // Query encoded for the URL; fields and paging appended raw.
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields
                + "&query=" + URLEncoder.encode(query, "utf-8")
                + "&group=&order=" + "&start=" + String.valueOf(start)
                + "&length=" + String.valueOf(len);
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 处理工具书数据
     *
     * @param handler 处理的Handler
     * @param parm    传递的参数
     * @param type    查询数据库的类别
     * @param filter  首字母
     * @param page    页数
     * @param len     长度
     * @throws UnsupportedEncodingException
     */
    public static void getReferBookPinYinList(Handler handler, String parm,
                                              String type, String filter, int page, int len)
            throws UnsupportedEncodingException {
        // Entries of a book whose FirstLetter equals filter, paged by len, which defaults to 9.
        putMapData();
        if (len <= 0) {
            len = length;
        }
        start = (page - 1) * len;
        // filter is placed between quotes as given; an empty filter matches FirstLetter against an
        // empty string.
        String query = "BookId " + " eq " + "'" + parm + "' and FirstLetter eq '"
                + filter + "'";
        String fields = "ItemCode,BookId,ItemTitle,IsItem,ItemComments,Annotations,Description,EntryName,Supplemented";
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields
                + "&query=" + URLEncoder.encode(query, "utf-8")
                + "&group=&order=" + "&start=" + String.valueOf(start)
                + "&length=" + String.valueOf(len);
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 处理工具书数据
     *
     * @param handler        处理的Handler
     * @param parm           传递的参数
     * @param type           查询数据库的类别
     * @param itemColumnCode 目录代码
     * @param page           页数
     * @param len            长度
     * @throws UnsupportedEncodingException
     */
    public static void getReferBookStrokeList(Handler handler, String parm,
                                              String type, String itemColumnCode, int page, int len)
            throws UnsupportedEncodingException {
        // Entries with IsItem 'Y' in one catalog code, paged by len, which defaults to 9.
        putMapData();
        if (len <= 0) {
            len = length;
        }
        start = (page - 1) * len;
        // A question mark is written after the code inside the quotes, so code "A01" becomes
        // catalogCode eq 'A01?'; the same text is signed below.
        String query = "BookId " + " eq " + "'" + parm + "' and IsItem eq 'Y' and catalogCode eq "
                + "'" + itemColumnCode + "?'";
        String fields = "ItemCode,BookId,ItemTitle,IsItem,Annotations,FirstStroke";
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields
                + "&query=" + URLEncoder.encode(query, "utf-8")
                + "&group=&order=" + "&start=" + String.valueOf(start)
                + "&length=" + String.valueOf(len);
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 处理工具书数据
     *
     * @param handler     处理的Handler
     * @param bookId      传递的参数
     * @param type        查询数据库的类别
     * @param catalogCode 目录代码
     * @param page        页数
     * @param len         长度
     * @throws UnsupportedEncodingException
     */
    public static void getReferBookSubjectList(Handler handler, String bookId,
                                               String type, String catalogCode, int page, int len)
            throws UnsupportedEncodingException {
        // Same query shape as getReferBookStrokeList, keyed on bookId and catalogCode, with the
        // same question mark after the code.
        putMapData();
        if (len <= 0) {
            len = length;
        }
        // start is (page - 1) times len; page 1 gives 0.
        start = (page - 1) * len;
        String query = "BookId " + " eq " + "'" + bookId + "' and IsItem eq 'Y' and catalogCode eq "
                + "'" + catalogCode + "?'";
        String fields = "ItemCode,BookId,ItemTitle,IsItem,Annotations,FirstStroke";
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields
                + "&query=" + URLEncoder.encode(query, "utf-8")
                + "&group=&order=" + "&start=" + String.valueOf(start)
                + "&length=" + String.valueOf(len);
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * 处理工具书数据
     *
     * @param handler 处理的Handler
     * @param id      传递的参数
     * @param type    查询数据库的类别
     * @param filter  条目标题
     * @param page    页数
     * @param len     长度
     * @throws UnsupportedEncodingException
     */
    public static void getReferBookSearchInsideBookList(Handler handler, String id, String type, String filter,
                                                        int page, int len)
            throws UnsupportedEncodingException {
        // Entries of one book whose ItemTitle matches filter with like; the book title and word
        // count are returned as well.
        putMapData();
        if (len <= 0) {
            len = length;
        }
        // A len of 0 or less becomes 9 before start is computed.
        start = (page - 1) * len;
        String query = "BookId " + " eq " + "'" + id + "' and ItemTitle like "
                + "'" + filter + "'";
        String fields = "ItemCode,BookId,ItemTitle,IsItem,Annotations,ItemWordNumber,BookTitle";
        String url = ServerAddr.ROOT_URL + type + "?fields=" + fields
                + "&query=" + URLEncoder.encode(query, "utf-8")
                + "&group=&order=" + "&start=" + String.valueOf(start)
                + "&length=" + String.valueOf(len);
        String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
                + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
                + "&op=data_gets" + "&type=" + type + "&fields=" + fields + "&query="
                + query + "&group=" + "&order=";
        String signature = GeneralUtil.SHA1(sign).toLowerCase();

        mDataSet.put("sign", signature);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + signature);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * Replaces mDataSet with a new map of the fixed ip, app_id, did, mobile and location values
     * plus the current corrected timestamp; callers then add "sign". Because a new map is
     * assigned, a map already given to addQuery is never changed by later calls from this class.
     */
    private static void putMapData() {
        // Seconds from getCurrentTimeMills, corrected by the stored server offset, so the value
        // signed and sent is one whole-second count.
        long time = getCurrentTimeMills();
        Log.v("getdata", "time = " + time);
        String sTimeStamp = String.valueOf(time);

        // A fresh HashMap on each call keeps the sign of one request out of the next.
        mDataSet = new HashMap<>();
        mDataSet.put("ip", IP);
        mDataSet.put("app_id", mAppId);
        mDataSet.put("did", did);
        mDataSet.put("mobile", mobile);
        mDataSet.put("location", location);
        mDataSet.put("timestamp", sTimeStamp);
    }

    /**
     * 获取当前时间（秒），已按服务器时间差校正
     *
     * @return 时间
     */
    public static long getCurrentTimeMills() {
        // The offset is added in milliseconds before integer division, which truncates. Example:
        // 10,500 ms plus an offset of 1,700 gives 12,200, which becomes 12 seconds.
        return (System.currentTimeMillis() + CnkiApplication.getInstance().getDiffLong()) / 1000;
    }
}
