/*
 * Builds the signed queries of the advanced search: one page of results, plus grouped counts by
 * year, subject, document source, author, institution and fund that serve as filters. Every
 * request passes through the private query, which supplies a default multi-table database and
 * hands the work to JournalData.query with message code 0, so all replies reach the Handler with
 * that same code. The search text sent is classify with the filter or date text appended directly,
 * with no joining word added here.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;


import java.io.UnsupportedEncodingException;

/**
 * Advanced (field-by-field) search: the result list and its grouped filters, as signed data
 * queries queued through DataQueryWebApi like SearchData. classify is the whole search expression
 * built by the advanced search screen (e.g. "Title like XLS('a') and KeyWords eq XLS('b')"); the
 * filter text (date range, source, fund, chosen facets) is appended to it.
 */
public class SeniorSearchData {
	public static final String TAG = "SeniorSearchData";
	/**
	 * Result lists take 15 rows per page; the facet lists take 30.
	 */
	public static final int length = 15;
	public static final int length_filter = 30;
	private static final String FIELDS = "Title,CitedTimes,DownloadedTimes,Creator,Source,UpdateDate,Summary,Year,"
			+ "TableName,FileName,Issue,SourceCode,Date,PhysicalTableName,FileSize,Id,ISSN,JournalId,KeyWords,"
			+ "PageCount,Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode,IsPublishAhead,CoreJournal,"
			+ "JournalDbCodes,ConferenceName,Sponsor,Tutor,FILETYPE";
	/** What the reference-book (CRFD) rows of Adapter_SeniorSearch show. */
	private static final String CRFD_FIELDS = "Id,ItemTitle,Annotations,ItemWordNumber,BookTitle";

	private static void query(Handler handler, String database, String fields, String query, String group,
			String order, int start, int len) throws UnsupportedEncodingException {
		// A null or empty database searches the five literature tables together.
		if (database == null || database.isEmpty()) {
			database = "Literature{CJFD,CDFD,CMFD,CCND,CPFD}";
		}
		JournalData.query(handler, 0, database, fields, query, group, order, start, len, null);
	}

	/** One page (15) of results, in the given order. */
	public static void getSeniorLiteratureData(Handler handler, String database, String classify, int page,
			String filter, String order) throws UnsupportedEncodingException {
		String fields = FIELDS;
		// XSKB_WWWX is queried in the SSJDNEW table with the extra ABS_LINK field, CRFD uses its
		// own short field list, and any other database keeps FIELDS.
		if ("XSKB_WWWX".equals(database)) {
			database = "SSJDNEW";
			fields = FIELDS + ",ABS_LINK";
		} else if ("CRFD".equals(database)) {
			fields = CRFD_FIELDS;
		}
		// classify and filter are joined as they are, so filter must carry its own leading
		// connector; a null order is sent as empty, and page 2 gives start 15.
		query(handler, database, fields, classify + filter, "", order == null ? "" : order,
				(page - 1) * length, length);
	}

	private static void group(Handler handler, String database, String classify, int page, String dateParm,
			String dict, String field) throws UnsupportedEncodingException {
		// Groups the matches by field, returning the group's code name through the given
		// dictionary and a count per group, largest count first; page 2 gives start 30.
		query(handler, database, "CODENAME(__GROUPNAME#" + dict + "#0#1)," + field + ",count(*)",
				classify + dateParm, field, "count(*) desc", (page - 1) * length_filter, length_filter);
	}

	public static void getSeniorYearFilterData(Handler handler, String database, String classify, int page,
			String dateParm) throws UnsupportedEncodingException {
		// Year counts are grouped like the other facets but ordered by year, newest first, not by
		// count.
		query(handler, database, "Year,count(*)", classify + dateParm, "Year", "Year desc",
				(page - 1) * length_filter, length_filter);
	}

	public static void getSeniorSubjectFilterData(Handler handler, String database, String classify, int page,
			String dateParm) throws UnsupportedEncodingException {
		group(handler, database, classify, page, dateParm, "SYS_CODENAME", "SubjectSubColumnCode");
	}

	public static void getSeniorSearchFilterData(Handler handler, String database, String classify, int page,
			String dateParm) throws UnsupportedEncodingException {
		group(handler, database, classify, page, dateParm, "SYS_DOCCODENAME", "DocumentId");
	}

	public static void getSeniorCreatorFilterData(Handler handler, String database, String classify, int page,
			String dateParm) throws UnsupportedEncodingException {
		group(handler, database, classify, page, dateParm, "SYS_AUTHORCODENAME", "CreatorCode");
	}

	public static void getSeniorInstitutionFilterData(Handler handler, String database, String classify,
			int page, String dateParm) throws UnsupportedEncodingException {
		group(handler, database, classify, page, dateParm, "SYS_INSTCODENAME", "ContributorCode");
	}

	public static void getSeniorFoundsFilterData(Handler handler, String database, String classify, int page,
			String dateParm) throws UnsupportedEncodingException {
		group(handler, database, classify, page, dateParm, "SYS_FUNDCODENAME", "FundCode");
	}

	/*
	 * The next pages of the facet lists; parm (the typed text) is already part of classify.
	 */
	public static void getSubjectFilterData(Handler handler, String database, String classify, int page,
			String parm, String dateParm) throws UnsupportedEncodingException {
		// parm is not used: the request is the same as the first-page method, only with a later
		// page number.
		getSeniorSubjectFilterData(handler, database, classify, page, dateParm);
	}

	public static void getSearchFilterData(Handler handler, String database, String classify, int page,
			String parm, String dateParm) throws UnsupportedEncodingException {
		getSeniorSearchFilterData(handler, database, classify, page, dateParm);
	}

	public static void getCreatorFilterData(Handler handler, String database, String classify, int page,
			String parm, String dateParm) throws UnsupportedEncodingException {
		getSeniorCreatorFilterData(handler, database, classify, page, dateParm);
	}

	public static void getInstitutionFilterData(Handler handler, String database, String classify, int page,
			String parm, String dateParm) throws UnsupportedEncodingException {
		getSeniorInstitutionFilterData(handler, database, classify, page, dateParm);
	}

	public static void getFoundsFilterData(Handler handler, String database, String classify, int page,
			String parm, String dateParm) throws UnsupportedEncodingException {
		getSeniorFoundsFilterData(handler, database, classify, page, dateParm);
	}
}
