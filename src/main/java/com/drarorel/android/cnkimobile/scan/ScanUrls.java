/*
 * Keeps ScanUrl entries in insertion order. getScanUrl returns null for an index outside 0 to size
 * minus 1 rather than throwing.
 */
package com.drarorel.android.cnkimobile.scan;

import java.util.ArrayList;

public class ScanUrls {
	private ArrayList<ScanUrl> mList   = new ArrayList<ScanUrl>();
	public int getSize()
	{
		return mList.size();
	}
	
	public ScanUrl getScanUrl(int i)
	{
		if(i<0||i>=mList.size())
			return null;
		return mList.get(i);
	}
	
	public void addScanUrl(ScanUrl s)
	{
		mList.add(s);
	}
	
	public void remove(ScanUrl s){
		try {
			mList.remove(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
