/*
 * Builds signed data-query requests for a remote data service and queues each one through
 * DataQueryWebApi.addQuery. Every public method first calls putMapData, which replaces the shared
 * static map with the fixed device parameters and a fresh timestamp. The method then builds a
 * request URL from ServerAddr.ROOT_URL, a table name, a field list, a query, group, order, start
 * and length. It also builds a separate plain signing string from the timestamp, app id and key,
 * device values and the same table, fields, query, group and order. The SHA1 of that string,
 * lowercased, is stored as "sign" in the map that goes with the URL.
 */
package com.drarorel.android.cnkimobile.data;

import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.ServerAddr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so the request map and the paging offset are shared by every caller and
 * rebuilt or overwritten on each call.
 */
public class SearchData {
	/**
	 * Request parameters passed to addQuery with each URL. putMapData assigns a fresh HashMap, and
	 * each request method then adds its own "sign" entry.
	 */
	private static Map<String, String> mDataSet;
	public static Handler mHandler = null;
	/**
	 * The app id goes into both the map and the signing string. The app key appears only inside
	 * the signing string, so it reaches the request solely through the SHA1 digest.
	 */
	public static final String mAppId = "YOUR_APP_ID";
	public static final String mAppKey = "YOUR_APP_KEY";
	/**
	 * These device values are written into the map by putMapData and repeated in every signing
	 * string.
	 */
	public static final String IP = "127.0.0.1";
	public static final String did = "{123456}";
	public static final String mobile = "";
	public static final String location = "0,0";
	public static final String TAG = "SearchData";
	/**
	 * Shared row offset written by the paging methods as (page - 1) * pageSize. getWiYiMa resets
	 * it to 0, and testWW reads whatever value the previous call left.
	 */
	private static int start = 0;
	/**
	 * Page size for result lists: page 1 gives start 0, page 3 gives start 30.
	 */
	public static final int length = 15;
	/**
	 * Page size for the grouped filter queries: page 1 gives start 0, page 2 gives start 30.
	 */
	public static final int length_filter = 30;
	/**
	 * Resolved once, when the class is first initialised; getProjectData reads a string resource
	 * from it.
	 */
	static Resources resources = CnkiApplication.getInstance().getResources();
	String url = "";

	/**
	 * 填充数据
	 */
	private static void putMapData() {
		// The timestamp is stored once in the map, and the signing strings read it back with
		// mDataSet.get("timestamp"), so the map and the signature always carry the same value.
		long time = JournalData.getCurrentTimeMills();
		Log.v("getdata", "time = " + time);
		String sTimeStamp = String.valueOf(time);
		// A new map on each call means the map already handed to addQuery by an earlier request is
		// not changed later, and a previous "sign" entry never carries over.
		mDataSet = new HashMap<String, String>();
		// 公共请求参数
		mDataSet.put("ip", IP);
		mDataSet.put("app_id", mAppId);
		mDataSet.put("did", did);
		mDataSet.put("mobile", "");
		mDataSet.put("location", location);
		mDataSet.put("timestamp", sTimeStamp);
	}

	/**
	 * 文献搜索
	 * 
	 * @param handler
	 *            消息处理
	 * @param database
	 *            数据库
	 * @param currentClassify
	 *            搜索分类
	 * @param page
	 *            当前页数
	 * @param parm
	 *            搜索参数
	 * @param filter
	 *            筛选条件
	 * @param order
	 *            排序方式
	 * @throws UnsupportedEncodingException
	 */
	public static void getLiteratureData(Handler handler, String database,
			String currentClassify, int page, String parm, String filter,
			String order) throws UnsupportedEncodingException {
		// CRFD requests leave this method entirely; getCRFDData renames Date in the filter and
		// uses a plain like, without the XLS wrapper used below.
		if ("CRFD".equals(database)) {
			getCRFDData(handler, currentClassify, page, parm, filter, order);
		} else {
			putMapData();
			// Doubling single quotes keeps the search term inside the quoted literal, e.g. O'Neil
			// becomes O''Neil. A null parm is kept as is and appears as the text "null" once
			// concatenated into the query.
			if (parm != null) parm = parm.replace("'", "''");
			// page is 1-based: page 2 gives start 15, while page 0 would give -15.
			start = (page - 1) * length;
			// database must not be null. An empty name falls back to the combined Literature
			// source.
			if (database.isEmpty()) {
				database = "Literature{CJFD,CDFD,CMFD,CCND,CPFD}";
			}
			String ABS_LINK = "";
			// XSKB_WWWX is swapped for SSJDNEW before the URL and the signing string are built, so
			// both carry the new name, and ABS_LINK is appended to the field list.
			if (database.equals("XSKB_WWWX")) {
				database = "SSJDNEW";
				ABS_LINK = ",ABS_LINK";
			}
			MyLog.v(TAG, "database = " + database + " currentClassify = "
					+ currentClassify + " parm = " + parm);
			// filter is appended verbatim and must carry its own connector. For example,
			// currentClassify "Title", parm "java" and an empty filter give Title like
			// XLS('java').
			String query = currentClassify + " like XLS(" + "\'" + parm + "\'"
					+ ")" + filter;

			// Logs a readable, unencoded copy of the URL; the request itself uses the encoded URL
			// built next.
			MyLog.v(TAG, "url = "
					+ ServerAddr.ROOT_URL
					+ database
					+ "?fields="
					+ "Title,CitedTimes,DownloadedTimes,Creator,Source,UpdateDate,Summary,Year,TableName,FileName,Issue,SourceCode,Date,PhysicalTableName,FileSize,Id,ISSN,JournalId,KeyWords,PageCount,Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode,Subject,IsPublishAhead,CoreJournal,JournalDbCodes,ConferenceName,Sponsor,Tutor,FILETYPE"
					+ ABS_LINK
					+ "&query="
					+ query
					+ "&group="
					+ "&order="
					+ order
					+ "&start="
					+ String.valueOf(start)
					+ "&length="
					+ String.valueOf(length));
			// Only the database name and the query are URL-encoded. The field list, order and
			// numbers are inserted exactly as given.
			String url = ServerAddr.ROOT_URL
					+ URLEncoder.encode(database, "utf-8")
					+ "?fields="
					+ "Title,CitedTimes,DownloadedTimes,Creator,Source,UpdateDate,Summary,Year,TableName,FileName,Issue,SourceCode,Date,PhysicalTableName,FileSize,Id,ISSN,JournalId,KeyWords,PageCount,Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode,Subject,IsPublishAhead,CoreJournal,JournalDbCodes,ConferenceName,Sponsor,Tutor,FILETYPE"
					+ ABS_LINK
					+ "&query="
					+ URLEncoder.encode(query, "utf-8") + "&group="
					+ "&order=" + order + "&start=" + String.valueOf(start)
					+ "&length=" + String.valueOf(length);
			// The keys follow a fixed order: timestamp, appid, appkey, ip, location, mobile, did,
			// op, type, fields, query, group, order. The query is the raw, unencoded text, and
			// start and length are left out, so every page of the same search signs the same way
			// apart from the timestamp.
			String sign1 = "timestamp="
					+ mDataSet.get("timestamp")
					+ "&appid="
					+ mAppId
					+ "&appkey="
					+ mAppKey
					+ "&ip="
					+ IP
					+ "&location="
					+ location
					+ "&mobile="
					+ mobile
					+ "&did="
					+ did
					+ "&"
					+ "op="
					+ "data_gets"
					+ "&"
					+ "type="
					+ database
					+ "&"
					+ "fields="
					+ "Title,CitedTimes,DownloadedTimes,Creator,Source,UpdateDate,Summary,Year,TableName,FileName,Issue,SourceCode,Date,PhysicalTableName,FileSize,Id,ISSN,JournalId,KeyWords,PageCount,Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode,Subject,IsPublishAhead,CoreJournal,JournalDbCodes,ConferenceName,Sponsor,Tutor,FILETYPE"
					+ ABS_LINK + "&" + "query=" + query + "&group="
					+ "&order=" + order;// 签名原串
			// GeneralUtil.SHA1 produces the digest text, and lowercasing fixes its case before it
			// is stored.
			String sign = GeneralUtil.SHA1(sign1).toLowerCase();
			// The sign is added to the same map that addQuery receives together with the URL.
			mDataSet.put("sign", sign);
			Log.v("getdata", "url = " + url);
			Log.v("sign", "sign = " + sign);
			// Queued with message code 0; results go to the handler passed in.
			DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
		}

	}

	/**
	 * 外文数据搜索
	 * 
	 * @param handler
	 * @param database
	 * @param currentClassify
	 * @param page
	 * @param parm
	 * @param filter
	 * @param order
	 * @throws UnsupportedEncodingException
	 */
	public static void getForeignData(Handler handler, String database,
			String currentClassify, int page, String parm, String filter,
			String order) throws UnsupportedEncodingException {
		// Logs the requested sort order at error level before the request is built.
		Log.e("order = ", order);
		putMapData();
		if (parm != null) parm = parm.replace("'", "''");
		start = (page - 1) * length;
		if (database.isEmpty()) {
			database = "Literature{CJFD,CDFD,CMFD,CCND,CPFD}";
		}
		String ABS_LINK = "";
		// Unlike getLiteratureData, XSKB_WWWX is kept as the table name here; only ABS_LINK is
		// added to the fields.
		if (database.equals("XSKB_WWWX")) {
			ABS_LINK = ",ABS_LINK";
		}
		MyLog.v(TAG, "database = " + database + " currentClassify = "
				+ currentClassify + " parm = " + parm);
		String query = currentClassify + " like XLS(" + "\'" + parm + "\'"
				+ ")" + filter;

		// Uses a shorter foreign-record field list. The identical text must appear again in the
		// signing string below, or the two would describe different requests.
		String url = ServerAddr.ROOT_URL
				+ URLEncoder.encode(database, "utf-8")
				+ "?fields="
				+ "Title,Id,JWEIYIMA,AUTHOR,JOURNAL,PUB_DATE,DownloadedTimes,CitedTimes,FileName"
				+ ABS_LINK + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group=" + "&order="
				+ order + "&start=" + String.valueOf(start) + "&length="
				+ String.valueOf(length);
		MyLog.v(TAG, "url = " + url);

		String sign1 = "timestamp="
				+ mDataSet.get("timestamp")
				+ "&appid="
				+ mAppId
				+ "&appkey="
				+ mAppKey
				+ "&ip="
				+ IP
				+ "&location="
				+ location
				+ "&mobile="
				+ mobile
				+ "&did="
				+ did
				+ "&"
				+ "op="
				+ "data_gets"
				+ "&"
				+ "type="
				+ database
				+ "&"
				+ "fields="
				+ "Title,Id,JWEIYIMA,AUTHOR,JOURNAL,PUB_DATE,DownloadedTimes,CitedTimes,FileName"
				+ ABS_LINK + "&" + "query=" + query + "&group=" + "&order="
				+ order;// 签名原串
		String sign = GeneralUtil.SHA1(sign1).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);// 添加查询
	}

	/**
	 * Builds one SSJDBASEINFO request for the IMG_URL field, using whatever start value is
	 * currently shared, and passes a null handler to addQuery.
	 */
	public static void testWW() {
		String Fields = "fields=IMG_URL";
		// Any exception, including an encoding failure, is caught and printed, so the caller never
		// sees it.
		try {
			putMapData();
			String url = ServerAddr.ROOT_URL
					+ URLEncoder.encode("SSJDBASEINFO", "utf-8")
					+ "?" + Fields + "&query= JWEIYIMA = " + "&group=" + "&order=" + "&start="
					+ String.valueOf(start) + "&length="
					+ String.valueOf(length);
			MyLog.v(TAG, "url = " + url);
			// This signing string has an empty query segment, while the URL above carries the text
			// JWEIYIMA = as its query.
			String sign1 = "timestamp="
					+ mDataSet.get("timestamp")
					+ "&appid="
					+ mAppId
					+ "&appkey="
					+ mAppKey
					+ "&ip="
					+ IP
					+ "&location="
					+ location
					+ "&mobile="
					+ mobile
					+ "&did="
					+ did
					+ "&"
					+ "op="
					+ "data_gets"
					+ "&"
					+ "type="
					+ "SSJDBASEINFO"
					+ "&"
					+ Fields
					+ "&"
					+ "query=" + "&" + "group=" + "&order="
					;// 签名原串
			String sign = GeneralUtil.SHA1(sign1).toLowerCase();
			mDataSet.put("sign", sign);
			Log.v("getdata", "url = " + url);
			Log.v("sign", "sign = " + sign);
			DataQueryWebApi.addQuery(url, null, 0, mDataSet);// 添加查询
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取唯一码
	 * 
	 * @param handler
	 * @param database
	 * @param ID
	 * @throws UnsupportedEncodingException
	 */
	public static void getWiYiMa(Handler handler, String database, String ID)
			throws UnsupportedEncodingException {
		putMapData();
		// Resetting start makes the lookup read from the first row, and it leaves the shared
		// offset at 0 for later readers.
		start = 0;
		String ABS_LINK = "";
		if (database.equals("XSKB_WWWX")) {
			ABS_LINK = ",ABS_LINK";
		}
		// ID is inserted without doubling quotes, so it must not itself contain a single quote.
		String query = "Id eq '" + ID + "'";

		// Requests only the Id and JWEIYIMA fields, plus ABS_LINK when the table is XSKB_WWWX.
		String url = ServerAddr.ROOT_URL
				+ URLEncoder.encode(database, "utf-8") + "?fields=" + "Id,JWEIYIMA" + ABS_LINK
				+ "&query=" + URLEncoder.encode(query, "utf-8") + "&group="
				+ "&order=" + "&start=" + String.valueOf(start) + "&length="
				+ String.valueOf(length);
		MyLog.v(TAG, "url = " + url);
		// Mirrors the URL parts in the fixed signing order, using the unencoded query.
		String sign1 = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did + "&"
				+ "op=" + "data_gets" + "&" + "type="
				+ database + "&" + "fields=" + "Id,JWEIYIMA" + ABS_LINK  + "&query="
				+ query + "&group=" + "&order=" ;
		String sign = GeneralUtil.SHA1(sign1).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);// 添加查询
	}

	/**
	 * CRFD 数据库搜索
	 * 
	 * @param handler
	 * @param currentClassify
	 * @param page
	 * @param parm
	 * @param filter
	 * @param order
	 * @throws UnsupportedEncodingException
	 */
	public static void getCRFDData(Handler handler, String currentClassify,
			int page, String parm, String filter, String order)
			throws UnsupportedEncodingException {
		String database = "CRFD";
		putMapData();
		if (parm != null) parm = parm.replace("'", "''");
		start = (page - 1) * length;
		// Every occurrence of Date in the filter becomes PublishedYear, e.g. " and Date>'x'"
		// becomes " and PublishedYear>'x'". filter must not be null.
		String str = filter.replace("Date", "PublishedYear");
		MyLog.v(TAG, "database = " + database + " currentClassify = "
				+ currentClassify + " parm = " + parm);
		// Plain like with the escaped term and no XLS wrapper, e.g. Title like 'abc' followed by
		// the rewritten filter.
		String query = currentClassify + " like " + "\'" + parm + "\'" + str;

		// The long field list is split over several literals. The signing string below must join
		// to exactly the same text, and the order is sent empty in both places.
		String url = ServerAddr.ROOT_URL
				+ URLEncoder.encode(database, "utf-8")
				+ "?fields="
				+ "AddDescription,AddPicPath,AddPictures,AlbumBatchCode,AlbumCode,Allograft,Annotations,ApplicableCode,ApplicableName,Authoritative,"
						  + "Batch,BookId,BookTitle,CatalogCode,CharacterFont,ClassifyCode,ClcBatchCode,CopyrightDate,Copyrights,CreatorUnit,Description,"
						  +"DownloadedTimes,EntryCode,EntryName,FirstLetter,FirstStroke,FromDataBase,FullText,FullTextSnapshot,"
						  +"IsAnnotation,IsItem,IsMainEntry,IsZX,ItemCode,ItemColumn,ItemColumnCode,ItemColumnName,ItemComments,ItemCopyright,ItemCreator,ItemLevel,"
						  +"ItemPageNumber,ItemPY,ItemTitle,ItemTitle@EN,ItemWordNumber,Lemma,MediaType,NexColumn,NexColumnCode,NexColumnName,OnlineDate,PicNumber,PreColumn,PreColumnCode,PreColumnName,PrintPageNumber,"
						  + "PublicationPlace,PublishedYear,Publisher,Reference,ResponsibilityWay,Snapshot,"
						  + "SubColumnCode,SubjectBatchCode,SubjectCode,SubjectSubColumnCode,Supplemented,SynonymousItem,SYS_VSM,TypeCode,TypeName,ZXAlbumCode,ZXSubjectCode,ZXSubjectSubColumnCode"
				+ "&query=" 
				+ URLEncoder.encode(query, "utf-8")
				+ "&group="
				+ "&order="
				+ "&start="
				+ String.valueOf(start)
				+ "&length="
				+ String.valueOf(length);
		String sign1 = "timestamp="	+ mDataSet.get("timestamp")
				+ "&appid="	+ mAppId
				+ "&appkey="+ mAppKey 
				+ "&ip="	+IP
				+ "&location="		+ location 
				+ "&mobile="		+ mobile + "&did="+ did
				+ "&"		+ "op="+ "data_gets" 
				+ "&" + "type="	+ database 
				+ "&" + "fields="+"AddDescription,AddPicPath,AddPictures,AlbumBatchCode,AlbumCode,Allograft,Annotations,ApplicableCode,ApplicableName,Authoritative,"
				  + "Batch,BookId,BookTitle,CatalogCode,CharacterFont,ClassifyCode,ClcBatchCode,CopyrightDate,Copyrights,CreatorUnit,Description,"
				  +"DownloadedTimes,EntryCode,EntryName,FirstLetter,FirstStroke,FromDataBase,FullText,FullTextSnapshot,"
				  +"IsAnnotation,IsItem,IsMainEntry,IsZX,ItemCode,ItemColumn,ItemColumnCode,ItemColumnName,ItemComments,ItemCopyright,ItemCreator,ItemLevel,"
				  +"ItemPageNumber,ItemPY,ItemTitle,ItemTitle@EN,ItemWordNumber,Lemma,MediaType,NexColumn,NexColumnCode,NexColumnName,OnlineDate,PicNumber,PreColumn,PreColumnCode,PreColumnName,PrintPageNumber,"
				  + "PublicationPlace,PublishedYear,Publisher,Reference,ResponsibilityWay,Snapshot,"
				  + "SubColumnCode,SubjectBatchCode,SubjectCode,SubjectSubColumnCode,Supplemented,SynonymousItem,SYS_VSM,TypeCode,TypeName,ZXAlbumCode,ZXSubjectCode,ZXSubjectSubColumnCode"
				+ "&" + "query="+ query
				+ "&" + "group=" + "&" + "order="
				;// 签名原串
		String sign = GeneralUtil.SHA1(sign1).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);// 添加查询
	}

	/**
	 * 文献年份筛选
	 * 
	 * @param handler
	 * 
	 * @param database
	 *            数据库
	 * @param currentClassify
	 *            搜索分类
	 * @param page
	 *            当前页数
	 * @param parm
	 *            搜索参数
	 * @param code
	 *            分类号
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public static void getYearFilterData(Handler handler, String database,
			String currentClassify, int page, String parm, String code)
			throws UnsupportedEncodingException {
		putMapData();
		if (parm != null) parm = parm.replace("'", "''");
		// Filter pages use length_filter, so page 2 starts at row 30.
		start = (page - 1) * length_filter;

		String query;
		// parm and code must be non-null. With only code set, the query matches the category; with
		// only parm set, it matches the term. In every other case, including both empty, the query
		// joins both with and, e.g. IndustryCatagoryCode = '?' and Title like ''.
		if (parm.isEmpty() && !code.isEmpty()) {
			// A literal ? is appended after the code inside the quotes, e.g. code A01 becomes
			// IndustryCatagoryCode = 'A01?'.
			query = "IndustryCatagoryCode = " + "'" + code + "?" + "'";
		} else if (!parm.isEmpty() && code.isEmpty()) {
			query = currentClassify + " like " + "\'" + parm + "\'";
		} else {
			query = "IndustryCatagoryCode = " + "'" + code + "?" + "'" + " and "
					+ currentClassify + " like " + "\'" + parm + "\'";
		}

		// Groups rows by year and asks for year and count(*), sorted by year descending, giving
		// one count per year.
		String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8")
				+ "?fields=" + "year,count(*)" + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group=" + "year"
				+ "&order=" + "year desc" + "&start=" + String.valueOf(start)
				+ "&length=" + String.valueOf(length_filter);

		// The signing string repeats the group and order values unencoded, exactly as they appear
		// in the URL.
		String sign1 = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did + "&"
				+ "op=" + "data_gets" + "&" + "type=" + database + "&"
				+ "fields=" + "year,count(*)" + "&" + "query=" + query
				+ "&group=" + "year" + "&order=" + "year desc";
		String sign = GeneralUtil.SHA1(sign1).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);

		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	/**
	 * 作者筛选
	 * 
	 * @param handler
	 * @param database
	 * @param currentClassify
	 * @param page
	 * @param parm
	 * @param code
	 * @throws UnsupportedEncodingException
	 */
	public static void getCreatorFilterData(Handler handler, String database,
			String currentClassify, int page, String parm, String code,
			String dateParm) throws UnsupportedEncodingException {
		putMapData();
		if (parm != null) parm = parm.replace("'", "''");
		start = (page - 1) * length_filter;

		String query;
		// Same three-way choice as getYearFilterData: code only, term only, or both joined with
		// and.
		if (parm.isEmpty() && !code.isEmpty()) {
			query = "IndustryCatagoryCode = " + "'" + code + "?" + "'";
		} else if (!parm.isEmpty() && code.isEmpty()) {
			query = currentClassify + " like " + "\'" + parm + "\'";
		} else {
			query = "IndustryCatagoryCode = " + "'" + code + "?" + "'" + " and "
					+ currentClassify + " like " + "\'" + parm + "\'";
		}

		// dateParm is appended after the branch, so it applies to all three forms. It needs its
		// own leading connector, and a null value would add the text "null".
		query += dateParm;

		// The field expression is URL-encoded because it contains # and parentheses; an unencoded
		// # would start a URL fragment. The signing string uses the raw text instead.
		String url = ServerAddr.ROOT_URL
				+ URLEncoder.encode(database, "utf-8")
				+ "?fields="
				+ URLEncoder.encode(
						"CODENAME(__GROUPNAME#SYS_AUTHORCODENAME#0#1),CreatorCode,count(*)",
						"utf-8") + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group="
				+ "CreatorCode" + "&order=" + "count(*) desc" + "&start="
				+ String.valueOf(start) + "&length="
				+ String.valueOf(length_filter);

		// The raw field expression is assembled from pieces that must join to the same text that
		// was encoded above.
		String sign1 = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did + "&"
				+ "op=" + "data_gets" + "&" + "type=" + database + "&"
				+ "fields=" + "CODENAME(__GROUPNAME#SYS_AUTHORCODENAME#0#1),"
				+ "CreatorCode" + "," + "count(*)" + "&" + "query=" + query
				+ "&" + "group=" + "CreatorCode" + "&" + "order="
				+ "count(*) desc";

		String sign = GeneralUtil.SHA1(sign1).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);

		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	/**
	 * 学科分类
	 * 
	 * @param handler
	 * @param database
	 * @param currentClassify
	 * @param page
	 * @param parm
	 * @param code
	 * @throws UnsupportedEncodingException
	 */
	public static void getSubjectFilterData(Handler handler, String database,
			String currentClassify, int page, String parm, String code,
			String dateParm) throws UnsupportedEncodingException {
		putMapData();
		if (parm != null) parm = parm.replace("'", "''");
		start = (page - 1) * length_filter;

		String query;
		if (parm.isEmpty() && !code.isEmpty()) {
			query = "IndustryCatagoryCode = " + "'" + code + "?" + "'";
		} else if (!parm.isEmpty() && code.isEmpty()) {
			query = currentClassify + " like " + "\'" + parm + "\'";
		} else {
			query = "IndustryCatagoryCode = " + "'" + code + "?" + "'" + " and "
					+ currentClassify + " like " + "\'" + parm + "\'";
		}
		// Same date suffix rule as getCreatorFilterData.
		query += dateParm;
		// Groups by SubjectSubColumnCode with the SYS_CODENAME name expression, ordered by count
		// descending.
		String url = ServerAddr.ROOT_URL
				+ URLEncoder.encode(database, "utf-8")
				+ "?fields="
				+ URLEncoder.encode(
						"CODENAME(__GROUPNAME#SYS_CODENAME#0#1),SubjectSubColumnCode,count(*)",
						"utf-8") + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group="
				+ "SubjectSubColumnCode" + "&order=" + "count(*) desc"
				+ "&start=" + String.valueOf(start) + "&length="
				+ String.valueOf(length_filter);

		String sign1 = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did + "&"
				+ "op=" + "data_gets" + "&" + "type=" + database + "&"
				+ "fields=" + "CODENAME(__GROUPNAME#SYS_CODENAME#0#1),"
				+ "SubjectSubColumnCode" + "," + "count(*)" + "&" + "query="
				+ query + "&" + "group=" + "SubjectSubColumnCode" + "&"
				+ "order=" + "count(*) desc";

		String sign = GeneralUtil.SHA1(sign1).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);

		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	/**
	 * 机构
	 * 
	 * @param handler
	 * @param database
	 * @param currentClassify
	 * @param page
	 * @param parm
	 * @param code
	 * @throws UnsupportedEncodingException
	 */
	public static void getInstitutionFilterData(Handler handler,
			String database, String currentClassify, int page, String parm,
			String code, String dateParm) throws UnsupportedEncodingException {
		putMapData();
		if (parm != null) parm = parm.replace("'", "''");
		start = (page - 1) * length_filter;

		String query;
		if (parm.isEmpty() && !code.isEmpty()) {
			query = "IndustryCatagoryCode = " + "'" + code + "?" + "'";
		} else if (!parm.isEmpty() && code.isEmpty()) {
			query = currentClassify + " like " + "\'" + parm + "\'";
		} else {
			query = "IndustryCatagoryCode = " + "'" + code + "?" + "'" + " and "
					+ currentClassify + " like " + "\'" + parm + "\'";
		}
		// Same date suffix rule as getCreatorFilterData.
		query += dateParm;
		// Groups by ContributorCode with the SYS_INSTCODENAME name expression, ordered by count
		// descending.
		String url = ServerAddr.ROOT_URL
				+ URLEncoder.encode(database, "utf-8")
				+ "?fields="
				+ URLEncoder.encode(
						"CODENAME(__GROUPNAME#SYS_INSTCODENAME#0#1),ContributorCode,count(*)",
						"utf-8") + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group="
				+ "ContributorCode" + "&order=" + "count(*) desc" + "&start="
				+ String.valueOf(start) + "&length="
				+ String.valueOf(length_filter);

		String sign1 = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did + "&"
				+ "op=" + "data_gets" + "&" + "type=" + database + "&"
				+ "fields=" + "CODENAME(__GROUPNAME#SYS_INSTCODENAME#0#1),"
				+ "ContributorCode" + "," + "count(*)" + "&" + "query=" + query
				+ "&" + "group=" + "ContributorCode" + "&" + "order="
				+ "count(*) desc";

		String sign = GeneralUtil.SHA1(sign1).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);

		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	/**
	 * 基金资助筛选
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public static void getFoundsFilterData(Handler handler, String database,
			String currentClassify, int page, String parm, String code,
			String dateParm) throws UnsupportedEncodingException {
		putMapData();
		if (parm != null) parm = parm.replace("'", "''");
		start = (page - 1) * length_filter;

		String query;
		if (parm.isEmpty() && !code.isEmpty()) {
			query = "IndustryCatagoryCode = " + "'" + code + "?" + "'";
		} else if (!parm.isEmpty() && code.isEmpty()) {
			query = currentClassify + " like " + "\'" + parm + "\'";
		} else {
			query = "IndustryCatagoryCode = " + "'" + code + "?" + "'" + " and "
					+ currentClassify + " like " + "\'" + parm + "\'";
		}

		// Same date suffix rule as getCreatorFilterData.
		query += dateParm;
		// Groups by FundCode with the SYS_FUNDCODENAME name expression, ordered by count
		// descending.
		String url = ServerAddr.ROOT_URL
				+ URLEncoder.encode(database, "utf-8")
				+ "?fields="
				+ URLEncoder.encode(
						"CODENAME(__GROUPNAME#SYS_FUNDCODENAME#0#1),FundCode,count(*)",
						"utf-8") + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group=" + "FundCode"
				+ "&order=" + "count(*) desc" + "&start="
				+ String.valueOf(start) + "&length="
				+ String.valueOf(length_filter);

		String sign1 = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did + "&"
				+ "op=" + "data_gets" + "&" + "type=" + database + "&"
				+ "fields=" + "CODENAME(__GROUPNAME#SYS_FUNDCODENAME#0#1),"
				+ "FundCode" + "," + "count(*)" + "&" + "query=" + query + "&"
				+ "group=" + "FundCode" + "&" + "order=" + "count(*) desc";

		String sign = GeneralUtil.SHA1(sign1).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);

		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	/**
	 * 按 DocumentId 分组筛选
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public static void getSearchFilterData(Handler handler, String database,
			String currentClassify, int page, String parm, String code,
			String dateParm) throws UnsupportedEncodingException {
		putMapData();
		if (parm != null) parm = parm.replace("'", "''");
		start = (page - 1) * length_filter;

		String query;
		if (parm.isEmpty() && !code.isEmpty()) {
			query = "IndustryCatagoryCode = " + "'" + code + "?" + "'";
		} else if (!parm.isEmpty() && code.isEmpty()) {
			query = currentClassify + " like " + "\'" + parm + "\'";
		} else {
			query = "IndustryCatagoryCode = " + "'" + code + "?" + "'" + " and "
					+ currentClassify + " like " + "\'" + parm + "\'";
		}

		// Same date suffix rule as getCreatorFilterData.
		query += dateParm;
		// Groups by DocumentId with the SYS_DOCCODENAME name expression, ordered by count
		// descending.
		String url = ServerAddr.ROOT_URL
				+ URLEncoder.encode(database, "utf-8")
				+ "?fields="
				+ URLEncoder.encode(
						"CODENAME(__GROUPNAME#SYS_DOCCODENAME#0#1),DocumentId,count(*)",
						"utf-8") + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group="
				+ "DocumentId" + "&order=" + "count(*) desc" + "&start="
				+ String.valueOf(start) + "&length="
				+ String.valueOf(length_filter);

		String sign1 = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did + "&"
				+ "op=" + "data_gets" + "&" + "type=" + database + "&"
				+ "fields=" + "CODENAME(__GROUPNAME#SYS_DOCCODENAME#0#1),"
				+ "DocumentId" + "," + "count(*)" + "&" + "query=" + query
				+ "&" + "group=" + "DocumentId" + "&" + "order="
				+ "count(*) desc";

		String sign = GeneralUtil.SHA1(sign1).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);

		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	/**
	 * 获取关注某个分类的子分类
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public static void getAttentionData(Handler handler, String parm)
			throws UnsupportedEncodingException {
		putMapData();
		// parm is inserted without doubling quotes and should be a plain category code.
		String query = "PARENTCODE eq " + "'" + parm + "'";

		// Reads at most 150 child rows of XKCLS from offset 0; it neither reads nor changes the
		// shared start.
		String url = ServerAddr.ROOT_URL
				+ "XKCLS"
				+ "?fields="
				+ "ALLCOUNT,UPDATECOUNT,NAME,CODE" + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group=" + "" + "&order="
				+ "" + "&start=" + String.valueOf(0) + "&length="
				+ String.valueOf(150);

		String sign1 = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did + "&"
				+ "op=" + "data_gets" + "&" + "type=" + "XKCLS" + "&"
				+ "fields=ALLCOUNT,UPDATECOUNT,NAME,CODE" + "&" + "query="
				+ query + "&" + "group=" + "" + "&" + "order=" + "";

		String sign = GeneralUtil.SHA1(sign1).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);

		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	/**
	 * 获取更新的data
	 * 
	 * @param type
	 *            (0表示外刊，1表示中文)
	 * @throws UnsupportedEncodingException
	 */
	public static void getUpdateAttentionData(Handler handler, String parm,int type)
			throws UnsupportedEncodingException {
		// Delegates to getUpdateCount with message 0 and arg 0.
		getUpdateCount(handler, parm, 0, 0, type);
	}

	/**
	 * 获取更新计数
	 * 
	 * @param type
	 *            (0表示外刊，1表示中文)
	 * @throws UnsupportedEncodingException
	 */
	public static void getUpdateCount(Handler handler, String parm,
			int message, int arg, int type) throws UnsupportedEncodingException {
		putMapData();
		String query = "CODE eq '" + parm + "'";
		StringBuilder url = new StringBuilder();
		StringBuilder sign1 = new StringBuilder();
		// The common prefix of the signing string is built first; the switch below appends the
		// part that depends on type.
		sign1.append("timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did + "&"
				+ "op=" + "data_gets");
		url.append(ServerAddr.ROOT_URL + "XKCLS?fields=");

		// type 0 selects the FOREIGN count fields and type 1 the plain count fields. Any other
		// value returns without queuing a request, after the map has already been rebuilt.
		switch (type) {
		case 0:
			url.append("FOREIGNALLCOUNT,FOREIGNUPDATECOUNT,NAME&query=");
			sign1.append("&type=XKCLS&fields=FOREIGNALLCOUNT,FOREIGNUPDATECOUNT,NAME&query="
					+ query + "&group=&order=");
			break;
		case 1:
			url.append("ALLCOUNT,UPDATECOUNT,NAME&query=");
			sign1.append("&type=XKCLS&fields=ALLCOUNT,UPDATECOUNT,NAME&query="
					+ query + "&group=&order=");
			break;
		default:
			return;
		}
		// The encoded query is appended only after the switch, so the URL and the signing string
		// use the same field set.
		url.append(URLEncoder.encode(query, "utf-8")).append("&group=&order=")
				.append("&start=").append(String.valueOf(0))
				.append("&length=").append(String.valueOf(150));

		String sign = GeneralUtil.SHA1(sign1.toString()).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);

		// This overload forwards the caller's message code and arg to addQuery.
		DataQueryWebApi.addQuery(url.toString(), handler, message, arg, mDataSet);
	}

	/**
	 * 获取快讯列表数据
	 * 
	 * @param dataBase
	 * @param parm
	 *            主分类号
	 * @param page
	 * @param what
	 * @param arg1
	 * @throws UnsupportedEncodingException
	 */
	public static void getFastNewsData(Handler handler, String dataBase,
			String parm, int page, int what, int arg1)
			throws UnsupportedEncodingException {
		putMapData();
		// Unlike the search methods, a null dataBase is also replaced by the combined Literature
		// source.
		if (dataBase == null || dataBase.isEmpty()) {
			dataBase = "Literature{CJFD,CDFD,CMFD,CCND,CPFD}";
		}
		String ABS_LINK = "";
		if (dataBase.equals("XSKB_WWWX")) {
			ABS_LINK = ",ABS_LINK";
		}
		// Uses the 15-row page size, e.g. page 4 starts at row 45.
		start = (page - 1) * length;
		// parm is the category code and gets the literal ? suffix inside the quotes.
		String query = "IndustryCatagoryCode  = " + "'" + parm + "?" + "'";
		// The order is fixed to updatedate desc. The same text is repeated verbatim in the signing
		// string.
		String url = ServerAddr.ROOT_URL
				+ URLEncoder.encode(dataBase, "utf-8")
				+ "?fields=Title,CitedTimes,PhysicalTableName,DownloadedTimes,Creator,Source,UpdateDate,Summary,Year,TableName,"
				+ "FileName,Issue,SourceCode,Date,FileSize,Id,ISSN,JournalId,KeyWords,PageCount,"
				+ "Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode"
				+ ABS_LINK + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group="
				+ "&order=updatedate desc" + "&start=" + String.valueOf(start)
				+ "&length=" + String.valueOf(length);

		String sign1 = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did + "&"
				+ "op=" + "data_gets" + "&" + "type=" + dataBase + "&"
				+ "fields="
				+ "Title,CitedTimes,PhysicalTableName,DownloadedTimes,Creator,Source,UpdateDate,Summary,Year,TableName,FileName,"
				+ "Issue,SourceCode,Date,FileSize,Id,ISSN,JournalId,KeyWords,PageCount,"
				+ "Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode"
				+ ABS_LINK + "&" + "query=" + query + "&" + "group=" + "&"
				+ "order=" + "updatedate desc";

		String sign = GeneralUtil.SHA1(sign1).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);

		// The seven-argument overload forwards what and arg1. It passes parm in the position
		// commonHandle2 names backStr, with an empty postData.
		DataQueryWebApi.addQuery(url, handler, what, mDataSet, parm, arg1, "");
	}

	/**
	 * 学术会议
	 * 
	 * @param handler
	 * @param parm
	 * @param page
	 * @param what
	 * @param backString
	 * @throws UnsupportedEncodingException
	 */
	public static void getMeetData(Handler handler, String parm, int page,
			int what, String backString) throws UnsupportedEncodingException {
		putMapData();
		// The computed start is passed on explicitly; commonHandle2's own start parameter hides
		// the static field there.
		start = (page - 1) * length;
		String type = "MMEETING";
		String fields = "CLASS,CLASS1,CLASS2,CODE2,CONFERENCEENGLISHNAME,CONFERENCENAME,INTRODUCE,NO,SPONSORUNIT";
		// parm is inserted without doubling quotes.
		String query = "CLASS  like " + "\'" + parm + "\'";
		commonHandle2(type, fields, query, "", "", start, length, handler,
				what, backString, 0, "");
	}

	/**
	 * Generic builder for any table. Only the query is URL-encoded; type, fields, group and order
	 * go into the URL raw. The start and length parameters hide the static fields of the same
	 * names, so this method never changes the shared offset.
	 */
	public static void commonHandle2(String type, String fields, String query,
			String group, String order, int start, int length,
			Handler handler, int what, String backStr, int arg1, String postData)
			throws UnsupportedEncodingException {
		// Calling putMapData here replaces the map and timestamp that a caller such as getMeetData
		// has already built, so only this call's values are signed and sent.
		putMapData();

		String url = ServerAddr.ROOT_URL + type + "?fields=" + fields
				+ "&query=" + URLEncoder.encode(query, "utf-8") + "&group="
				+ group + "&order=" + order + "&start=" + String.valueOf(start)
				+ "&length=" + String.valueOf(length);
		String sign1 = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did + "&"
				+ "op=" + "data_gets" + "&" + "type=" + type + "&" + "fields="
				+ fields + "&" + "query=" + query + "&" + "group=" + group
				+ "&" + "order=" + order;

		String sign = GeneralUtil.SHA1(sign1).toLowerCase();

		mDataSet.put("sign", sign);

		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);

		// Passes what, backStr, arg1 and postData through unchanged.
		DataQueryWebApi.addQuery(url, handler, what, mDataSet, backStr, arg1,
				postData);
	}

	/**
	 * 获取期刊搜索数据
	 * 
	 * @param handler
	 * @param parm
	 *            输入框内容
	 * @throws UnsupportedEncodingException
	 */
	public static void getPagerSearchData(Handler handler, String parm)
			throws UnsupportedEncodingException {
		putMapData();
		if (parm != null) parm = parm.replace("'", "''");
		// The escaped input is matched against journal titles.
		String query = "Title  like " + "\'" + parm + "\'";

		// Fixed start 0 and length 4: only the first four matching journals are requested.
		String url = ServerAddr.ROOT_URL
				+ "JournalInfo"
				+ "?fields="
				+ "Title,Author,Type,Id" + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group=" + "" + "&order="
				+ "" + "&start=" + String.valueOf(0) + "&length="
				+ String.valueOf(4);

		String sign1 = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did + "&"
				+ "op=" + "data_gets" + "&" + "type=" + "JournalInfo" + "&"
				+ "fields=Title,Author,Type,Id" + "&" + "query=" + query + "&"
				+ "group=" + "" + "&" + "order=" + "";

		String sign = GeneralUtil.SHA1(sign1).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);

		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	public static void getAllPagerSearchData(Handler handler, String parm)
			throws UnsupportedEncodingException {
		putMapData();
		if (parm != null) parm = parm.replace("'", "''");
		String query = "Title  like " + "\'" + parm + "\'";
		String url = ServerAddr.ROOT_URL
				+ "JournalInfo"
				+ "?fields="
				+ "Title,Author,Type,Id" + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group=" + "" + "&order="
				+ "" + "&start=" + String.valueOf(0) + "&length="
				+ String.valueOf(Integer.MAX_VALUE);
		String sign1 = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did + "&"
				+ "op=" + "data_gets" + "&" + "type=" + "JournalInfo" + "&"
				+ "fields=Title,Author,Type,Id" + "&" + "query=" + query + "&"
				+ "group=" + "" + "&" + "order=" + "";
		String sign = GeneralUtil.SHA1(sign1).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);

		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	/**
	 * 学科分类
	 * 
	 * @param handler
	 * @param dataBase
	 * @param page
	 * @param code
	 * @param parm
	 * @param filter
	 * @param order
	 * @throws UnsupportedEncodingException
	 */
	public static void getSubjectData(Handler handler, String dataBase,
			int page, String code, String parm, String filter, String order)
			throws UnsupportedEncodingException {
		putMapData();
		if (parm != null) parm = parm.replace("'", "''");
		start = (page - 1) * length;
		String query;
		// parm and code must be non-null. An empty parm gives a category-only query, while any
		// other value adds a Subject like condition; filter is appended in both cases.
		if (parm.isEmpty()) {
			query = "IndustryCatagoryCode = " + "'" + code + "?" + "'" + filter;
		} else {
			query = "IndustryCatagoryCode = " + "'" + code + "?" + "'"
					+ " and Subject like " + "\'" + parm + "\'" + filter;
		}
		// ABS_LINK is always part of the field list here, whatever the table, and the same text is
		// repeated in the signing string.
		String url = ServerAddr.ROOT_URL
				+ URLEncoder.encode(dataBase, "utf-8")
				+ "?fields=Title,CitedTimes,PhysicalTableName,DownloadedTimes,Creator,Source,UpdateDate,Summary,Year,TableName,"
				+ "FileName,Issue,SourceCode,Date,FileSize,Id,ISSN,JournalId,KeyWords,PageCount,"
				+ "Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode,ABS_LINK&query="
				+ URLEncoder.encode(query, "utf-8") + "&group=" + "&order="
				+ order + "&start=" + String.valueOf(start) + "&length="
				+ String.valueOf(length);

		String sign1 = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did + "&"
				+ "op=" + "data_gets" + "&" + "type=" + dataBase + "&"
				+ "fields="
				+ "Title,CitedTimes,PhysicalTableName,DownloadedTimes,Creator,Source,UpdateDate,Summary,Year,TableName,FileName,"
				+ "Issue,SourceCode,Date,FileSize,Id,ISSN,JournalId,KeyWords,PageCount,"
				+ "Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode,ABS_LINK&"
				+ "query=" + query + "&" + "group=" + "&" + "order=" + order;

		String sign = GeneralUtil.SHA1(sign1).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);

		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	/**
	 * 获取同名学者的全部数据
	 * 
	 * @param handler
	 * @param name
	 * @throws UnsupportedEncodingException
	 */
	public static void getSameCreatorDetail(Handler handler, String name)
			throws UnsupportedEncodingException {
		putMapData();
		// name is inserted without doubling quotes.
		String query = "Name eq " + "'" + name + "'";
		String order = "";
		String fields = "Name,Code,Investigation,InvestigationDirection";
		// The field list is URL-encoded here because of its commas, while the signing string keeps
		// the raw text. Length Integer.MAX_VALUE asks for every scholar with this name.
		String url = ServerAddr.ROOT_URL
				+ "Scholar"
				+ "?fields="
				+ URLEncoder.encode(fields, "utf-8")
				+ "&query="
				+ URLEncoder.encode(query, "utf-8")
				+ "&group="
				+ ""
				+ "&order="
				+ order
				+ "&start="
				+ String.valueOf(0)
				+ "&length="
				+ String.valueOf(Integer.MAX_VALUE);
		String sign1 = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did + "&"
				+ "op=" + "data_gets" + "&" + "type=" + "Scholar" + "&"
				+ "fields=" + fields + "&" + "query=" + query + "&" + "group="
				+ "" + "&" + "order=" + order;
		String sign = GeneralUtil.SHA1(sign1).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	/**
	 * 获取相同作者的前三条
	 * 
	 * @param handler
	 * @param name
	 * @throws UnsupportedEncodingException
	 */
	public static void getThreeSameCreatorDetail(Handler handler, String name)
			throws UnsupportedEncodingException {
		putMapData();
		String query = "Name eq " + "'" + name + "'";
		String order = "";
		String fields = "Name,Code,Investigation,InvestigationDirection";
		// Same scholar lookup limited to start 0 and length 3, delegated to commonHandle, which
		// rebuilds the map again.
		commonHandle("Scholar", fields, query, "", order, 0, 3, handler);
	}

	/**
	 * Like commonHandle2, but it also URL-encodes the field list and always queues with message
	 * code 0. Its start and length parameters hide the static fields.
	 */
	public static void commonHandle(String type, String fields, String query,
			String group, String order, int start, int length, Handler handler)
			throws UnsupportedEncodingException {
		putMapData();
		// start and length are concatenated as ints directly, which gives the same text that
		// String.valueOf does in the other methods.
		String url = ServerAddr.ROOT_URL
				+ type
				+ "?fields="
				+ URLEncoder.encode(fields, "utf-8")
				+ "&query="
				+ URLEncoder.encode(query, "utf-8")
				+ "&group="
				+ group
				+ "&order="
				+ order
				+ "&start="
				+ start
				+ "&length="
				+ length;
		String sign1 = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did + "&"
				+ "op=" + "data_gets" + "&" + "type=" + type + "&" + "fields="
				+ fields + "&" + "query=" + query + "&" + "group=" + group
				+ "&" + "order=" + order;
		String sign = GeneralUtil.SHA1(sign1).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	/**
	 * 获取规划的数据
	 * 
	 * @param handler
	 * @param currentClassify
	 * @param page
	 * @param parm
	 * @param filter
	 * @param order
	 * @param what
	 * @throws UnsupportedEncodingException
	 */
	public static void getProjectData(Handler handler, String currentClassify,
			int page, String parm, String filter, String order, int what)
			throws UnsupportedEncodingException {
		putMapData();
		// Updates the shared offset even though the URL below uses its own query.
		start = (page - 1) * length;
		// The string resource is used as the title pattern in both the URL and the signature.
		String DB = resources.getString(R.string.plan);
		String database = "Project";
		MyLog.v(TAG, "database = " + database + " currentClassify = "
				+ currentClassify + " parm = " + parm);

		String str = currentClassify + " like '" + parm + "'" + filter;
		// The query sent is Title like '<resource text>', inserted without encoding and with a
		// space after query=. The signing string repeats that space, so the two must change
		// together.
		String url = ServerAddr.ROOT_URL
				+ URLEncoder.encode(database, "utf-8")
				+ "?fields="
				+ "CreateYear,Organizer,EndDate,Date,Contributor,"
				+ "Features,Nature,Level,ResourceType,ActualTitle,Category,"
				+ "Industry,AcquisitionMode,IndustryCode,SubjectCode,SubjectName,SYS_SubjectCode,"
				+ "Title,Status,Implementation"
				+ "&query= "
				+ "Title"
				+ " like "
				+ "'"
				+ DB
				+ "'"
				+ URLEncoder.encode("", "utf-8")
				+ "&group=" + "" + "&order=" + order + "&start="
				+ String.valueOf(start) + "&length=" + String.valueOf(length);

		String sign1 = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did + "&"
				+ "op=" + "data_gets" + "&" + "type=" + database + "&"
				+ "fields="
				+ "CreateYear,Organizer,EndDate,Date,Contributor,"
				+ "Features,Nature,Level,ResourceType,ActualTitle,Category,"
				+ "Industry,AcquisitionMode,IndustryCode,SubjectCode,SubjectName,SYS_SubjectCode,"
				+ "Title,Status,Implementation" + "&query= " + "Title"
				+ " like " + "'" + DB + "'" + "&" + "group=" + "" + "&"
				+ "order=" + order;

		String sign = GeneralUtil.SHA1(sign1).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		// Forwards the caller's message code what instead of 0.
		DataQueryWebApi.addQuery(url, handler, what, mDataSet);
	}

}
