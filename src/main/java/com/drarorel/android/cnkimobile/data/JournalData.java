/*
 * Builds query strings for the literature data service and hands them, signed, to
 * DataQueryWebApi.addQuery together with the Handler and message code that should receive the
 * reply. Most public methods funnel into query, either directly or through pageQuery (1-based page
 * to row offset) and byName (one row by FileName). The similar-record methods go through similar
 * instead, which uses a second root address, a different signed text and its own header map. query
 * keeps its identity and timestamp values in the static mDataSet, which putMapData replaces on
 * every call before the signature is computed. Values compared with eq have their single quotes
 * doubled first.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.server.ServerAddr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Static helpers that build signed data queries (journals, issues, theses, newspapers, yearbooks,
 * scholars, similar records, records by file name) and queue them through DataQueryWebApi, like
 * SearchData and LiteratureDetailData. The reply text arrives at the Handler under "result".
 */
public class JournalData {
	public static final String TAG = "JournalData";
	/**
	 * These identity values are sent in mDataSet and are also part of the text that query signs,
	 * so changing one here changes both at once; similar signs only the app id and key and leaves
	 * ip, location, mobile and did empty.
	 */
	public static final String mAppId = "YOUR_APP_ID";
	public static final String mAppKey = "YOUR_APP_KEY";
	public static final String IP = "127.0.0.1";
	public static final String did = "{123456}";
	public static final String mobile = "";
	public static final String location = "0,0";
	/** Default page size of the list screens. */
	public static final int length = 9;
	/** Page size of the short lists on the detail screens. */
	public static final int length_detail = 4;
	/**
	 * Multi-table type used when a caller gives no database, as in getLiteratureData3, and always
	 * used by the scholar literature query.
	 */
	private static final String LITERATURE = "Literature{CJFD,CDFD,CMFD,CPFD,CCND}";
	/**
	 * Field list shared by most literature queries; some callers append one more field, such as
	 * ",Tutor" for theses or ",ConferenceName" for proceedings.
	 */
	private static final String LITERATURE_FIELDS = "Title,CitedTimes,PhysicalTableName,DownloadedTimes,Creator,Source,"
			+ "UpdateDate,Summary,Year,TableName,FileName,Issue,SourceCode,Date,FileSize,Id,ISSN,JournalId,KeyWords,"
			+ "PageCount,PageRange,Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode,IsPublishAhead,"
			+ "CoreJournal,JournalDbCodes";
	private static final String SIMILAR_FIELDS = "Id,Type,Date,Title,Creator,Contributor,Source,TableName,FileName,Summary,YearIssue,"
			+ "CitedTimes,DownloadedTimes,KeyWords,FileSize,PageCount,SourceCode,Tutor,ConferenceName,Sponsor,Subject,"
			+ "UpdateDate,PublishDate,PageRange,ISSN,CreatorCode,IsPublishAhead,CoreJournal,JournalDbCodes";
	private static final String SCHOLAR_FIELDS = "Name,Code,Contributor,Investigation,InvestigationDirection,"
			+ "CitedTimes,DownloadedTimes,LiteratureNumber,Id";
	private static final String JOURNAL_FIELDS = "Id,Title,Title@EN,Title@PY,Author,Type,ISSN,CN,Province,LanguageCode,"
			+ "Language,MailCode,CreateDate,Album,CitedTimes,DocCount,DownloadedTimes,Address,PageNo,Period,"
			+ "IsPublishAhead,CoreJournal,JournalDbCodes,CompositeImpactfactor,Impactfactor,DomesticIncluded,"
			+ "HonorName,PeriodicalName,Size";
	private static final String CONFERENCE_FIELDS = "Id,ConferenceName,ConferenceDate,ConferenceVenue,SocietyName,"
			+ "PublishDate,DocCount,ArticlesCode,ConferenceSeriesCode,Source@CN,Sponsor";

	/**
	 * Static, and replaced by putMapData at the start of each query call, so the map handed to
	 * addQuery is the one built for that request, holding its own timestamp and sign.
	 */
	private static Map<String, String> mDataSet;

	/**
	 * Signs and queues one data query. start is the row offset; the signed text uses the raw query.
	 * The other data classes of this package queue theirs through it too (backString null: none).
	 */
	static void query(Handler handler, int what, String type, String fields, String query,
			String group, String order, int start, int len, String backString)
			throws UnsupportedEncodingException {
		// Must come first: sign1 below reads the timestamp from the map this call builds, and the
		// sign is then added to that same map, so timestamp and sign belong together.
		putMapData();
		// type, fields and query are URL-encoded as UTF-8, which is where the
		// UnsupportedEncodingException comes from, while group, order, start and length are
		// appended as they are.
		String url = ServerAddr.ROOT_URL + URLEncoder.encode(type, "utf-8") + "?fields="
				+ URLEncoder.encode(fields, "utf-8") + "&query=" + URLEncoder.encode(query, "utf-8")
				+ "&group=" + group + "&order=" + order + "&start=" + String.valueOf(start)
				+ "&length=" + String.valueOf(len);
		// The signed text takes the raw, unencoded values in this fixed order, beginning the
		// operation part with op=data_gets; changing the order, the encoding or any value here
		// changes the sign.
		String sign1 = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey="
				+ mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
				+ "&op=data_gets&type=" + type + "&fields=" + fields + "&query=" + query + "&group="
				+ group + "&order=" + order;
		// SHA-1 of the text, lowercased; it goes into the map so it travels with the values it was
		// computed from.
		String sign = GeneralUtil.SHA1(sign1).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		DataQueryWebApi.addQuery(url, handler, what, mDataSet, backString, 0, "");
	}

	private static void pageQuery(Handler handler, String type, String fields, String query,
			String order, int page, int len) throws UnsupportedEncodingException {
		// page counts from 1: page 3 with len 9 gives start 18 and page 1 gives 0; message code 0
		// and an empty group are always used here.
		query(handler, 0, type, fields, query, "", order, (page - 1) * len, len, "");
	}

	/**
	 * Similar records of one record: ROOT_URL1 + "similar/" + type + "/" + Id, signed like
	 * LiteratureDetailData.getLiteratureSimilar.
	 */
	private static void similar(Handler handler, String Id, int page, String type, int len,
			int what, String backString) throws UnsupportedEncodingException {
		// A zero or negative page size falls back to the default of 9 rows.
		if (len <= 0) {
			len = length;
		}
		// Page 1 gives offset 0 and page 2 with len 4 gives 4; a page of 0 or less would give a
		// negative offset, which is clamped to 0.
		int start = (page - 1) * len;
		if (start < 0) {
			start = 0;
		}
		// One seconds timestamp serves both the signed text and the timestamp header, so the two
		// agree.
		String tm = String.valueOf(getCurrentTimeMills());
		// Signed text for op=similar: type and Id are included, while ip, location, mobile, did
		// and db are left empty here, unlike the text built in query.
		String txt = "timestamp=" + tm + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip="
				+ "&location=&mobile=" + "&did=&op=similar&type=" + type + "&id=" + Id + "&db=";
		String sign = GeneralUtil.SHA1(txt).toLowerCase();
		// Target is ROOT_URL1 plus similar/type/Id, with SIMILAR_FIELDS and the page window as
		// parameters; nothing in it is URL-encoded.
		String url = ServerAddr.ROOT_URL1 + "similar/" + type + "/" + Id + "?fields=" + SIMILAR_FIELDS
				+ "&db=&start=" + String.valueOf(start) + "&length=" + String.valueOf(len);
		// TreeMap keeps the header keys in sorted order; only app_id, timestamp and sign are sent,
		// not the full mDataSet.
		Map<String, String> mapHeader = new TreeMap<String, String>();
		mapHeader.put("app_id", mAppId);
		mapHeader.put("timestamp", tm);
		mapHeader.put("sign", sign);
		DataQueryWebApi.addQuery(url, handler, what, mapHeader, backString, null);
	}

	/**
	 * Quotes the value after doubling its single quotes: field Name with O'Neil gives Name eq
	 * 'O''Neil', and a null value gives an empty quoted value.
	 */
	private static String eq(String field, String value) {
		return field + " eq '" + (value == null ? "" : value.replace("'", "''")) + "'";
	}

	// ------------------------------------------------------------------ journals and issues

	/** Articles of one journal issue (SourceCode and YearIssue), 9 a page. */
	public static void getPagerDetailData1(Handler handler, String id, String yearIssue, int page)
			throws UnsupportedEncodingException {
		// Both conditions must hold; rows come in page order (PageRange ascending), 9 per page.
		pageQuery(handler, "CJFD", LITERATURE_FIELDS,
				eq("SourceCode", id) + " and " + eq("YearIssue", yearIssue), "PageRange asc", page, length);
	}

	/** The years and issues of one journal, newest first. */
	public static void getJournalYearInfor(Handler handler, String id, int num)
			throws UnsupportedEncodingException {
		// Takes num rows from offset 0 in a single request, newest YearIssue first.
		query(handler, 0, "JournalYearInfo", "Id,Issue,Title,Year,YearId,YearIssue", eq("Id", id), "",
				"YearIssue desc", 0, num, "");
	}

	/** The journal an article was published in, by the journal name. */
	public static void getJournalInfor(Handler handler, String source) throws UnsupportedEncodingException {
		query(handler, 0, "JournalInfo", JOURNAL_FIELDS, eq("Title", source), "", "", 0, length, "");
	}

	/** The journals of one subject, ordered by the given influence field. */
	public static void getJournalInforByCode(Handler handler, String code, int what, String order)
			throws UnsupportedEncodingException {
		// An empty order sends no ordering; CitedTimes, for example, becomes CitedTimes desc.
		String orderBy = TextUtils.isEmpty(order) ? "" : order + " desc";
		// code is inserted as given, without the quote doubling of eq, and followed by ? inside
		// the quotes; a length of Integer.MAX_VALUE asks for every matching row in one reply.
		query(handler, what, "JournalInfo", JOURNAL_FIELDS, "SubjectCode = '" + code + "?'", "",
				orderBy, 0, Integer.MAX_VALUE, "");
	}

	/** Records similar to a journal article, 9 a page. */
	public static void getJournalInfoData1(Handler handler, String id, int page) throws UnsupportedEncodingException {
		// Similar records of a journal article use a page size of 9 rather than the 4 of
		// getSimilar_CJFD, with message code 0 and no back string.
		similar(handler, id, page, "CJFD", length, 0, null);
	}

	/** Conferences of the same series. */
	public static void getJournalInfoData01(Handler handler, String seriesCode)
			throws UnsupportedEncodingException {
		query(handler, 0, "MPFD_JI", CONFERENCE_FIELDS, eq("ConferenceSeriesCode", seriesCode), "",
				"ConferenceDate desc", 0, Integer.MAX_VALUE, "");
	}

	/** Doctoral theses of one degree-granting institution, 9 a page. */
	public static void getJournalInfoData21(Handler handler, String dm, int page)
			throws UnsupportedEncodingException {
		// Theses lists add the Tutor field and put the newest first; getJournalInfoData22 differs
		// only in using the CMFD table.
		pageQuery(handler, "CDFD", LITERATURE_FIELDS + ",Tutor", eq("SourceCode", dm), "Date desc", page, length);
	}

	/** Master's theses of one degree-granting institution, 9 a page. */
	public static void getJournalInfoData22(Handler handler, String dm, int page)
			throws UnsupportedEncodingException {
		pageQuery(handler, "CMFD", LITERATURE_FIELDS + ",Tutor", eq("SourceCode", dm), "Date desc", page, length);
	}

	/** Papers of one conference proceedings, 9 a page. */
	public static void getJournalInfoData23(Handler handler, String articlesCode, int page)
			throws UnsupportedEncodingException {
		pageQuery(handler, "CPFD", LITERATURE_FIELDS + ",ConferenceName", eq("SourceCode", articlesCode),
				"Date desc", page, length);
	}

	/** Articles of one newspaper, 9 a page. */
	public static void getJournalInfoData36(Handler handler, String newspaperTitle, int page)
			throws UnsupportedEncodingException {
		pageQuery(handler, "CCND", LITERATURE_FIELDS, eq("SourceCode", newspaperTitle), "Date desc", page, length);
	}

	/** Entries of one yearbook, 9 a page. */
	public static void getJournalInfoData5(Handler handler, String nameCN, int page)
			throws UnsupportedEncodingException {
		pageQuery(handler, "CYFD", LITERATURE_FIELDS, eq("Source", nameCN), "Date desc", page, length);
	}

	/** A theme's literature list: records whose field type (default Theme, the topic search) contains keyword. */
	public static void getLiteratureData3(Handler handler, String database, int page, String keyword,
			String type) throws UnsupportedEncodingException {
		// An empty type searches the Theme field and an empty database searches the multi-table
		// LITERATURE; keyword has its quotes doubled and is matched with like, with no wildcards
		// added here.
		String field = TextUtils.isEmpty(type) ? "Theme" : type;
		if (TextUtils.isEmpty(database)) {
			database = LITERATURE;
		}
		pageQuery(handler, database, LITERATURE_FIELDS,
				field + " like '" + (keyword == null ? "" : keyword.replace("'", "''")) + "'", "Date desc",
				page, length);
	}

	// ------------------------------------------------------------------ similar records

	public static void getCCNDDetail(Handler handler, String id, int page) throws UnsupportedEncodingException {
		// Newspaper similar records use the short detail page size of 4.
		similar(handler, id, page, "CCND", length_detail, 0, null);
	}

	/**
	 * Yearbook similar records use the table CYFD and the full page size of 9.
	 */
	public static void getCYND(Handler handler, String id, int page) throws UnsupportedEncodingException {
		similar(handler, id, page, "CYFD", length, 0, null);
	}

	public static void getSimilar_CJFD(Handler handler, String id, int page) throws UnsupportedEncodingException {
		similar(handler, id, page, "CJFD", length_detail, 0, null);
	}

	public static void getSimilar_CDFD(Handler handler, String id, int page) throws UnsupportedEncodingException {
		similar(handler, id, page, "CDFD", length_detail, 0, null);
	}

	public static void getSimilar_CMFD(Handler handler, String id, int page) throws UnsupportedEncodingException {
		similar(handler, id, page, "CMFD", length_detail, 0, null);
	}

	public static void getSimilar_CPFD(Handler handler, String id, int page) throws UnsupportedEncodingException {
		similar(handler, id, page, "CPFD", length_detail, 0, null);
	}

	public static void getSimilar(Handler handler, String id, int page, String type)
			throws UnsupportedEncodingException {
		similar(handler, id, page, type, length_detail, 0, null);
	}

	/**
	 * Full form: len 0 or less falls back to 9 inside similar, and what and backString are passed
	 * on to addQuery unchanged.
	 */
	public static void getSimilar(Handler handler, String id, int page, String type, int len, int what,
			String backString) throws UnsupportedEncodingException {
		similar(handler, id, page, type, len, what, backString);
	}

	/** Standards similar to a standard. */
	public static void getSCSD(Handler handler, String id, int page) throws UnsupportedEncodingException {
		similar(handler, id, page, "SCSD", length_detail, 0, null);
	}

	public static void getSCSD(Handler handler, String id, int page, int len, int what, String backString)
			throws UnsupportedEncodingException {
		similar(handler, id, page, "SCSD", len, what, backString);
	}

	// ------------------------------------------------------------------ scholars

	/** One scholar by code. */
	public static void getCreatorDetail(Handler handler, String code, int what)
			throws UnsupportedEncodingException {
		// One scholar looked up by exact code, delivered under message code what.
		query(handler, what, "Scholar", SCHOLAR_FIELDS, eq("Code", code), "", "", 0, length, "");
	}

	/** A scholar's literature, by author code. */
	public static void getCrectorData(Handler handler, int page, String code)
			throws UnsupportedEncodingException {
		// code is inserted as given into a like test; results are ordered by citations, 9 a page.
		pageQuery(handler, LITERATURE, LITERATURE_FIELDS, "CreatorCode like '" + code + "'",
				"CitedTimes desc", page, length);
	}

	/** Scholars of the same name, 10 a page. */
	public static void getSameCreatorDetail(Handler handler, String name, int page)
			throws UnsupportedEncodingException {
		// Ten a page, so page 2 asks for rows 10 to 19; an empty order leaves the ordering to the
		// server.
		pageQuery(handler, "Scholar", SCHOLAR_FIELDS, eq("Name", name), "", page, 10);
	}

	/** Scholars whose name contains the typed text, 10 a page. */
	public static void getSameCreatorDetail_Change(Handler handler, String name, int page)
			throws UnsupportedEncodingException {
		// Unlike getSameCreatorDetail, this matches with like and orders by citations.
		pageQuery(handler, "Scholar", SCHOLAR_FIELDS,
				"Name like '" + (name == null ? "" : name.replace("'", "''")) + "'", "CitedTimes desc", page, 10);
	}

	/** Scholars of one subject, to be followed, 10 a page. */
	public static void getAddDataCreator(Handler handler, String code, int page)
			throws UnsupportedEncodingException {
		// Uses the same ? suffix after the code as getJournalInforByCode.
		pageQuery(handler, "Scholar", SCHOLAR_FIELDS, "SubjectCode = '" + code + "?'", "CitedTimes desc",
				page, 10);
	}

	// ------------------------------------------------------------------ achievements

	/** Other achievements of the same people, 4 a page. */
	public static void getManOtherAchievement(Handler handler, List<String> creatorList, String type,
			int page) throws UnsupportedEncodingException {
		// Joins one equality test per non-empty creator with or: A, an empty entry and " B " give
		// Creator eq 'A' or Creator eq 'B'; with no usable creator the query stays empty.
		StringBuilder query = new StringBuilder();
		for (String creator : creatorList) {
			if (TextUtils.isEmpty(creator)) {
				continue;
			}
			if (query.length() > 0) {
				query.append(" or ");
			}
			// Names are trimmed before quoting, so surrounding spaces never reach the query.
			query.append(eq("Creator", creator.trim()));
		}
		pageQuery(handler, type, LITERATURE_FIELDS, query.toString(), "Date desc", page, length_detail);
	}

	/** Other achievements of the same unit, 4 a page. */
	public static void getUnitOtherAchievement(Handler handler, String contributor, String type, int page)
			throws UnsupportedEncodingException {
		pageQuery(handler, type, LITERATURE_FIELDS, eq("Contributor", contributor), "Date desc", page,
				length_detail);
	}

	// ------------------------------------------------------------------ records by file name

	private static void byName(Handler handler, String type, String fileName, int what)
			throws UnsupportedEncodingException {
		// Asks for a single row (length 1) whose FileName equals fileName; the table-specific
		// methods below differ only in type.
		query(handler, what, type, LITERATURE_FIELDS, eq("FileName", fileName), "", "", 0, 1, "");
	}

	public static void getPagerDetailDataByName(Handler handler, String fileName, int what)
			throws UnsupportedEncodingException {
		byName(handler, "CJFD", fileName, what);
	}

	public static void getDoctorDetailByName(Handler handler, String fileName, int what)
			throws UnsupportedEncodingException {
		byName(handler, "CDFD", fileName, what);
	}

	public static void getMaterDetailByName(Handler handler, String fileName, int what)
			throws UnsupportedEncodingException {
		byName(handler, "CMFD", fileName, what);
	}

	public static void getPaperDetailByName(Handler handler, String fileName, int what)
			throws UnsupportedEncodingException {
		byName(handler, "CCND", fileName, what);
	}

	public static void getConferenceDetailByName(Handler handler, String fileName, int what)
			throws UnsupportedEncodingException {
		byName(handler, "CPFD", fileName, what);
	}

	public static void getAlmanacDetailByName(Handler handler, String fileName, int what)
			throws UnsupportedEncodingException {
		byName(handler, "CYFD", fileName, what);
	}

	public static void getOtherDetailByName(Handler handler, String type, String fileName, int what)
			throws UnsupportedEncodingException {
		byName(handler, type, fileName, what);
	}

	// ------------------------------------------------------------------ signing

	private static void putMapData() throws UnsupportedEncodingException {
		// A fresh map on each call, so no sign from an earlier request remains in it.
		mDataSet = new HashMap<String, String>();
		mDataSet.put("ip", IP);
		mDataSet.put("app_id", mAppId);
		mDataSet.put("did", did);
		mDataSet.put("mobile", mobile);
		mDataSet.put("location", location);
		// The timestamp is read once here, and query reuses it from the map for the signed text.
		mDataSet.put("timestamp", String.valueOf(getCurrentTimeMills()));
	}

	/**
	 * 获取当前时间（秒），已按服务器时间差校正
	 */
	public static long getCurrentTimeMills() {
		// Adds the application's stored time difference in milliseconds, then divides by 1000 to
		// get whole seconds: 5,500 ms with a difference of 1,000 gives 6.
		return (System.currentTimeMillis() + CnkiApplication.getInstance().getDiffLong()) / 1000;
	}
}
