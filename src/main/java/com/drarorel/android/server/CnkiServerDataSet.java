/*
 * Holds one paged result list: the loaded records, the total count reported by the server, the
 * current page and the query URL. add(key, value) records the total, add(record) appends rows, and
 * nextPage builds the next request URL from these while rows remain.
 */
package com.drarorel.android.server;

import com.drarorel.android.cnkimobile.library.oper.CnkiServerData;

import java.util.ArrayList;
import java.util.List;

public class CnkiServerDataSet {

	public static final String RECORDCOUNT = "recordCount";
	private long mRecordCount = -1;
	private int mTypeId = -1;
	private int mPage = 0;

	private String mUrl;

	public CnkiServerDataSet() {
	}

	public CnkiServerDataSet(String sUrl) {
		mUrl = sUrl;
	}

	public void addPage() {
		mPage++;
	}

	public void setPage(int page) {
		mPage = page;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	/**
	 * Asks for page mPage+1 only while fewer rows are loaded than the total. While the total is
	 * still -1 it returns null. For example, 20 of 55 rows loaded at page 1 gives url + "&page=2".
	 */
	public String nextPage() {
		if (mData.size() < mRecordCount) {
			return mUrl + "&page=" + (mPage + 1);
		} else {
			return null;
		}
	}

	public void setTypeId(int nTypeId) {
		this.mTypeId = nTypeId;
	}

	public int getTypeId() {
		return mTypeId;
	}

	private List<CnkiServerData> mData = new ArrayList<CnkiServerData>();

	public List<CnkiServerData> getData() {
		return mData;
	}

	public long getRecordCount() {
		return mRecordCount;
	}

	public void add(CnkiServerData d) {
		mData.add(d);
	}

	/**
	 * Only the recordCount key is used and other keys are ignored; parseInt throws on text that is
	 * not an integer.
	 */
	public void add(String key, String sValue) {
		if (key.equals(RECORDCOUNT)) {
			mRecordCount = Integer.parseInt(sValue);
		}
	}

	public int size() {
		mRecordCount = -1; // 同时把记录总数恢复为初值
		return mData.size();
	}

	/**
	 * Resets the page to 0 along with the rows so that a new query starts from the first page; the
	 * total is kept.
	 */
	public void clear() {
		// 清空的时候也应该把待搜索的页清空
		mPage = 0;
		mData.clear();
	}

	public String outputAllContent() {
		String sContent = RECORDCOUNT;
		sContent += ":" + mRecordCount;

		int n = mData.size();
		for (int i = 0; i < n; i++) {
			sContent += "\n\n" + (i + 1) + ":\n";
			sContent += mData.get(i).outputAllContent();
		}
		return sContent;
	}
}
