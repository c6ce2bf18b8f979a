/*
 * Pairs a book item map with the flag mSyn; both are public and set in the constructor.
 */
package com.drarorel.android.cnkimobile.library.oper.reader;

import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

public class SynchronizeBookItem
{
	public CnkiTreeMap<String, Object> item;
	public boolean mSyn; 
	public SynchronizeBookItem(CnkiTreeMap<String, Object> i, boolean syn)
	{
		item = i;
		mSyn = syn; 
	}
}
