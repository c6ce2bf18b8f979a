package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of the followed-items pages (fast news, meetings, projects). It works like
 * ScrollTab, and its OnTabItemClickListener is ScrollTab's.
 */
public class RedPointScrollTab extends ScrollTab {

	public RedPointScrollTab(Context context) {
		super(context);
	}

	public RedPointScrollTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
