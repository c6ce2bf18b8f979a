package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;


import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that build signed data queries for the publication screens (publication search,
 * conferences, newspapers, yearbooks) and the home feed, and queue them through DataQueryWebApi
 * like SearchData. The reply text arrives at the Handler under "result".
 */
public class LiteratureData {
	public static final String TAG = "LiteratureData";
	/** Page size of the publication lists. */
	public static final int length = 9;
	private static final String LITERATURE = "Literature{CJFD,CDFD,CMFD,CCND,CPFD}";
	private static final String LITERATURE_FIELDS = "Title,CitedTimes,PhysicalTableName,DownloadedTimes,Creator,Source,"
			+ "UpdateDate,Summary,Year,TableName,FileName,Issue,SourceCode,Date,FileSize,Id,ISSN,JournalId,KeyWords,"
			+ "PageCount,Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode,IsPublishAhead,CoreJournal,"
			+ "JournalDbCodes";
	private static final String CONFERENCE_FIELDS = "Id,ConferenceName,ConferenceDate,ConferenceVenue,SocietyName,"
			+ "PublishDate,DocCount,DownloadedTimes,ArticlesCode,ConferenceSeriesCode,Source@CN,Sponsor";
	private static final String NEWSPAPER_FIELDS = "Id,HostUnit,CompetentUnit,PublicationPlace,Period,CN,Page,Address,"
			+ "Zipcode,Tel,Email,Website,DocCount,DownloadedTimes,CitedTimes,Type,NewspaperName@CN,NewspaperTitle@PY,"
			+ "Province";
	private static final String ALMANAC_FIELDS = "Id,Name@CN,Name@EN,KeyWords,EditorCompany,Publisher,PublishingTime,"
			+ "JournalName@PY,Year,DomesticPrice,AlbumCode,ISBN,ChiefEditor,PageCountAll,WordCount,SubjectWord,"
			+ "ClassCode,EditDescription";
	private static final String JOURNAL_FIELDS = "Id,Title,Title@EN,Title@PY,Author,Type,ISSN,CN,Province,LanguageCode,"
			+ "Language,MailCode,CreateDate,Album,CitedTimes,DocCount,DownloadedTimes,Address,IsPublishAhead,"
			+ "CoreJournal,JournalDbCodes,CompositeImpactfactor,Impactfactor,DomesticIncluded,HonorName,"
			+ "PeriodicalName,Size";
	/** Base tables of the publication kinds (search config "publication" types) and their fields. */
	private static final Map<String, String> PUBLICATION_FIELDS = new HashMap<String, String>();

	static {
		PUBLICATION_FIELDS.put("JournalInfo", "Id,Title,Author,Type");
		PUBLICATION_FIELDS.put("CDMDBASEINFO", "Id,DM,NAME,NAME_CODE,PROVINCE,LOGO");
		PUBLICATION_FIELDS.put("MPFD_JI", "Id,Source@CN,ConferenceName,Sponsor,ConferenceDate,ArticlesCode,"
				+ "ConferenceSeriesCode");
		PUBLICATION_FIELDS.put("CCNDBASEINFO", "Id,Province,NewspaperName@CN,NewspaperTitle@PY");
		PUBLICATION_FIELDS.put("NJZKJB", "Id,EditorCompany,PublishingTime,Name@CN,Year");
		PUBLICATION_FIELDS.put("CRFDBASEINFO", "Id,BookId,Publisher,PublishDate,PublicationPlace,BookTitle,IndexType");
	}

	private static void query(Handler handler, String type, String fields, String query, String order,
			int start, int len) throws UnsupportedEncodingException {
		JournalData.query(handler, 0, type, fields, query, "", order, start, len, null);
	}

	private static String eq(String field, String value) {
		return field + " eq '" + (value == null ? "" : value.replace("'", "''")) + "'";
	}

	// ------------------------------------------------------------------ publication search

	/**
	 * One page (9) of a publication kind: type is the base table, field its name field (unused
	 * when a search text is given), filter the field searched for content, word the first letter
	 * chosen ("all" or any text that is not one letter means no letter), title the kind's label.
	 */
	public static void getPublicationData(Handler handler, String type, String field, String filter,
			String content, String word, String title, int page) throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		if (!TextUtils.isEmpty(content)) {
			query.append(TextUtils.isEmpty(filter) ? field : filter).append(" like '")
					.append(content.replace("'", "''")).append("'");
		}
		if (word != null && word.length() == 1 && Character.isLetter(word.charAt(0))) {
			if (query.length() > 0) {
				query.append(" and ");
			}
			query.append(eq("FirstLetter", word.toUpperCase()));
		}
		String fields = PUBLICATION_FIELDS.get(type);
		if (fields == null) {
			fields = "Id," + field;
		}
		Log.v(TAG, "publication " + title + " " + query);
		query(handler, type, fields, query.toString(), "", (page - 1) * length, length);
	}

	// ------------------------------------------------------------------ conferences

	public static void getConferenceDetail(Handler handler, String id, String type)
			throws UnsupportedEncodingException {
		query(handler, TextUtils.isEmpty(type) ? "MPFD_JI" : type, CONFERENCE_FIELDS, eq("Id", id), "", 0, length);
	}

	/** Papers of one proceedings, 9 a page. */
	public static void getConferenceList(Handler handler, String articlesCode, int page)
			throws UnsupportedEncodingException {
		query(handler, "CPFD", LITERATURE_FIELDS + ",ConferenceName", eq("SourceCode", articlesCode),
				"Date desc", (page - 1) * length, length);
	}

	/** Conferences of the same series. */
	public static void getSeriesConference(Handler handler, String seriesCode)
			throws UnsupportedEncodingException {
		query(handler, "MPFD_JI", CONFERENCE_FIELDS, eq("ConferenceSeriesCode", seriesCode),
				"ConferenceDate desc", 0, Integer.MAX_VALUE);
	}

	// ------------------------------------------------------------------ newspapers

	public static void getNewsPaperInfoDetail(Handler handler, String id, String type)
			throws UnsupportedEncodingException {
		query(handler, TextUtils.isEmpty(type) ? "CCNDBASEINFO" : type, NEWSPAPER_FIELDS, eq("Id", id), "", 0, length);
	}

	/** Articles of one newspaper, 9 a page. */
	public static void getNewsPaperInfoList(Handler handler, String id, int page)
			throws UnsupportedEncodingException {
		query(handler, "CCND", LITERATURE_FIELDS + ",NewspaperTitle@PY", eq("SourceCode", id), "UpdateDate desc",
				(page - 1) * length, length);
	}

	// ------------------------------------------------------------------ yearbooks

	/** Every year of one yearbook, newest first. */
	public static void getAlmanacs(Handler handler, String nameCN) throws UnsupportedEncodingException {
		query(handler, "NJZKJB", ALMANAC_FIELDS, eq("Name@CN", nameCN), "Year desc", 0, Integer.MAX_VALUE);
	}

	/** One year of a yearbook. */
	public static void getAlmanacs_Year(Handler handler, String nameCN, String year, int page)
			throws UnsupportedEncodingException {
		query(handler, "NJZKJB", ALMANAC_FIELDS, eq("Name@CN", nameCN) + " and " + eq("Year", year), "",
				0, length);
	}

	/** Entries of one year of a yearbook, 9 a page. */
	public static void getAlmanacsInfoDetail(Handler handler, String nameCN, String year, int page)
			throws UnsupportedEncodingException {
		query(handler, "CYFD", LITERATURE_FIELDS, eq("Source", nameCN) + " and " + eq("Year", year), "",
				(page - 1) * length, length);
	}

	// ------------------------------------------------------------------ home feed

	/** Most downloaded literature, for the home page of a guest. */
	public static void getHomeNoLoginRecommend(Handler handler, String code) throws UnsupportedEncodingException {
		String query = TextUtils.isEmpty(code) ? "" : "IndustryCatagoryCode = '" + code + "?'";
		query(handler, LITERATURE, LITERATURE_FIELDS, query, "DownloadedTimes desc", 0, length);
	}

	/** The record counts of one subject class. */
	public static void getHomeFastNewsCount(Handler handler, String code) throws UnsupportedEncodingException {
		query(handler, "XKCLS", "ALLCOUNT,UPDATECOUNT,NAME,CODE", eq("CODE", code), "", 0, 1);
	}

	/** The newest num records of one subject class. */
	public static void getLiteratureData(Handler handler, String database, String code, int num)
			throws UnsupportedEncodingException {
		if (TextUtils.isEmpty(database)) {
			database = LITERATURE;
		}
		query(handler, database, LITERATURE_FIELDS, "IndustryCatagoryCode = '" + code + "?'", "updatedate desc",
				0, num);
	}

	/** The newest meetings of one followed class. */
	public static void getHome_MeetingData(Handler handler, String sortcode) throws UnsupportedEncodingException {
		query(handler, "MMEETING", "CLASS,CLASS1,CLASS2,CODE2,CONFERENCENAME,CONFERENCEENGLISHNAME,INTRODUCE,NO,"
				+ "SPONSORUNIT,REGISTERDATETIME,BEGINDATE,ENDDATE,CITY,ADDRESS",
				"CODE2 = '" + sortcode + "?'", "REGISTERDATETIME desc", 0, length);
	}

	/** The newest projects of one followed class. */
	public static void getHome_ProjectsData(Handler handler, String name) throws UnsupportedEncodingException {
		query(handler, "MPROJECTS", "CLASS,Title,Nature,Status,Contributor,EndDate,Date,Link,LinkName,SubjectName",
				"CLASS like '" + name + "'", "Date desc", 0, length);
	}

	/** One journal by id (a journal theme on the home page). */
	public static void getJournalFromId(Handler handler, String id) throws UnsupportedEncodingException {
		query(handler, "JournalInfo", JOURNAL_FIELDS, eq("Id", id), "", 0, 1);
	}
}
