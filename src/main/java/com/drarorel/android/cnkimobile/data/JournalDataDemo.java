package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.util.Log;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.server.ServerAddr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The newspaper record of a newspaper article's source, as a signed data query like JournalData.
 */
public class JournalDataDemo {
	public static final String mAppId = "YOUR_APP_ID";
	public static final String mAppKey = "YOUR_APP_KEY";
	public static final String IP = "127.0.0.1";
	public static final String did = "{123456}";
	public static final String mobile = "";
	public static final String location = "0,0";
	private static final int length = 9;

	/** The newspaper whose code is sourceCode (page of 9, page from 1). */
	public static void getJournalInfoData34(Handler handler, int page, String sourceCode)
			throws UnsupportedEncodingException {
		Map<String, String> dataSet = new HashMap<String, String>();
		dataSet.put("ip", IP);
		dataSet.put("app_id", mAppId);
		dataSet.put("did", did);
		dataSet.put("mobile", mobile);
		dataSet.put("location", location);
		dataSet.put("timestamp", String.valueOf(JournalData.getCurrentTimeMills()));
		String type = "CCNDBASEINFO";
		String fields = "Id,Title,NewspaperName@CN,NewspaperTitle@PY,HostUnit,CompetentUnit,PublicationPlace,Period,"
				+ "CN,Province,DocCount,DownloadedTimes,CitedTimes";
		String query = "Id eq '" + sourceCode + "'";
		int start = (page - 1) * length;
		String url = ServerAddr.ROOT_URL + type + "?fields=" + URLEncoder.encode(fields, "utf-8") + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group=&order=&start=" + start + "&length=" + length;
		String sign = "timestamp=" + dataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
				+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
				+ "&op=data_gets&type=" + type + "&fields=" + fields + "&query=" + query + "&group=&order=";
		dataSet.put("sign", GeneralUtil.SHA1(sign).toLowerCase());
		Log.v("getdata", "url = " + url);
		DataQueryWebApi.addQuery(url, handler, 0, dataSet);
	}
}
