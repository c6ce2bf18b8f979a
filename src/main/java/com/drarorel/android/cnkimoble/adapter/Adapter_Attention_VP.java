/*
 * Feeds a fragment ViewPager from a fixed list: the page at each position is the fragment at the
 * same index, and the page count is the list's size.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class Adapter_Attention_VP extends FragmentPagerAdapter{
	private ArrayList<Fragment> list;
	private Context context;
	private ArrayList<String> tabTexts;

	public Adapter_Attention_VP(Context context, ArrayList<Fragment> list,
			FragmentManager fm,ArrayList<String> tabTexts) {
		super(fm);
		this.context = context;
		this.list = list;
		this.tabTexts=tabTexts;
	}
	
	@Override
	public Fragment getItem(int position) {
		// Returns the stored fragment instance itself rather than building a new one.
		return list.get(position);
	}
	@Override
	public int getCount() {
		return list.size();
	}
}
