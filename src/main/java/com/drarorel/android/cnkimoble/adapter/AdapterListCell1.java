/*
 * Pairs a HomeRecommandTitleBean header with a list of PagerDirector_lBean items for one row; it
 * has the same shape as AdapterListCell but holds the recommend title type.
 */
package com.drarorel.android.cnkimoble.adapter;

import com.drarorel.android.cnkimoble.bean.HomeListRecommandBean.HomeRecommandTitleBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;

import java.util.ArrayList;
import java.util.List;

public class AdapterListCell1 {
	HomeRecommandTitleBean mTitleBean2;
	List<PagerDirector_lBean> mPagerDirectorlist = new ArrayList<PagerDirector_lBean>();

	public void setTitleBean (HomeRecommandTitleBean homebean)
	{
		mTitleBean2 = homebean;
	}
	public void setPagerDirectorlist (List<PagerDirector_lBean> plist)
	{
		// Clearing before addAll makes repeated calls replace the items instead of appending; the
		// getter hands back this internal list itself.
		mPagerDirectorlist.clear();
		mPagerDirectorlist.addAll(plist);
	}
	public HomeRecommandTitleBean getTitleBean ()
	{
		return mTitleBean2;
	}
	public List<PagerDirector_lBean> getPagerDirectorlist ()
	{
		return mPagerDirectorlist;
	}
}
