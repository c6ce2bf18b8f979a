package com.drarorel.android.cnkimobile.data;

import android.os.Handler;

import java.io.UnsupportedEncodingException;

/**
 * The newspaper record of a newspaper article's source, as a signed data query like JournalData.
 */
public class JournalDataDemo {
	private static final int length = 9;

	/** The newspaper whose code is sourceCode (page of 9, page from 1). */
	public static void getJournalInfoData34(Handler handler, int page, String sourceCode)
			throws UnsupportedEncodingException {
		String fields = "Id,Title,NewspaperName@CN,NewspaperTitle@PY,HostUnit,CompetentUnit,PublicationPlace,Period,"
				+ "CN,Province,DocCount,DownloadedTimes,CitedTimes";
		JournalData.query(handler, 0, "CCNDBASEINFO", fields, "Id eq '" + sourceCode + "'", "", "",
				(page - 1) * length, length, null);
	}
}
