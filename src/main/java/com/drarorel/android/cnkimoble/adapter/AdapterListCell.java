/*
 * Pairs a HomeTitleBean3 header with a list of PagerDirector_lBean items for one row, set and read
 * back through plain setters and getters.
 */
package com.drarorel.android.cnkimoble.adapter;

import com.drarorel.android.cnkimoble.bean.HomeListBean3.HomeTitleBean3;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;

import java.util.ArrayList;
import java.util.List;

public class AdapterListCell {
	HomeTitleBean3 mTitleBean3;
	List<PagerDirector_lBean> mPagerDirectorlist = new ArrayList<PagerDirector_lBean>();

	public void setTitleBean3 (HomeTitleBean3 homebean)
	{
		mTitleBean3 = homebean;
	}
	public void setPagerDirectorlist (List<PagerDirector_lBean> plist)
	{
		// Copies plist's items into the cell's own list, so later changes to plist don't show
		// here.
		mPagerDirectorlist.clear();
		mPagerDirectorlist.addAll(plist);
	}
	public HomeTitleBean3 getTitleBean3 ()
	{
		return mTitleBean3;
	}
	public List<PagerDirector_lBean> getPagerDirectorlist ()
	{
		return mPagerDirectorlist;
	}
}
