/*
 * Drives the library's left drawer. It finds the drawer, its header views, the shortcut rows and
 * the class list in the given root view, and routes their clicks. Scan, favorite and download
 * clicks are forwarded to the LeftMenu set through setLeftMenu, and then the drawer closes; the
 * title and back views only close it. open and close act on the drawer child with id menu and do
 * nothing when the drawer is already in the wanted state.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.interfaces.LeftMenu;

public class LeftMenuImp<T extends BaseAdapter> implements LeftMenu, View.OnClickListener {
	
	private DrawerLayout mSlidMenu;
	private TextView mTitle;
	private ImageView mBack;
	private RelativeLayout mScan;
	private RelativeLayout mDownload;
	private RelativeLayout mFavorite;
	private ListView mListView;
	private LeftMenu mleftMenu;
	private Context mContext;
	private View mRootView;
	private View mLeftView;
	private T mAdapter;
	public LeftMenuImp(Context context,View view)
	{
		mContext = context;
		mRootView = view;
		init();
	}
	private void init()
	{
		// The root may itself be the DrawerLayout or contain one with id library_sidebar. All
		// other views are looked up from the root, so they must be inside it, or findViewById
		// returns null and the setOnClickListener calls below throw.
		if (mRootView instanceof DrawerLayout) {
			mSlidMenu = (DrawerLayout)mRootView;
		} else {
			mSlidMenu = (DrawerLayout)mRootView.findViewById(R.id.library_sidebar);
		} 
		
		mTitle  = (TextView)mRootView.findViewById(R.id.library_sidebar_all_classify);
		mBack = (ImageView)mRootView.findViewById(R.id.library_sidebar_back);
		mScan = (RelativeLayout)mRootView.findViewById(R.id.library_sidebar_scan_doc);
        mDownload = (RelativeLayout)mRootView.findViewById(R.id.library_sidebar_localdownload);
        mFavorite = (RelativeLayout)mRootView.findViewById(R.id.library_sidebar_myfavorite);
		mListView = (ListView)mRootView.findViewById(R.id.libray_all_class_listview);
		mTitle.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mScan.setOnClickListener(this);
        mFavorite.setOnClickListener(this);
        mDownload.setOnClickListener(this);
		// mLeftView is the child that open and close pass to isDrawerOpen and openDrawer.
		mLeftView = mRootView.findViewById(R.id.menu);
		// mAdapter is not assigned at this point, so the list has no adapter until setAdapter
		// supplies one.
		mListView.setAdapter(mAdapter);
	}
	/**
	 * The adapter goes straight to the list and is not stored in mAdapter.
	 */
	public void setAdapter(T adapter) {
		mListView.setAdapter(adapter);
	}
	@Override
	public void setLeftMenu(LeftMenu leftMenu) {
		mleftMenu = leftMenu;
	}
	@Override
	public void open() {
		try{
			if(!mSlidMenu.isDrawerOpen(mLeftView))
				mSlidMenu.openDrawer(mLeftView);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	@Override 
	public void close() {
		try{
			if(mSlidMenu != null)
			{
				if(mSlidMenu.isDrawerOpen(mLeftView))
				{
					// Closes whichever drawer sits at the left edge, which has to be mLeftView for
					// this to undo open.
					mSlidMenu.closeDrawer(Gravity.LEFT);
				}
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	@Override
	public void topTitleClick() {
		close();
	}
	@Override
	public void editClassifyClick() {
		
	}
	@Override
	public void onLeftMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	@Override
	public void refreshLeftContent() {
		
	}
	@Override
	public void scan() {
		// The delegate runs before the drawer closes; if it throws, close is skipped and the
		// exception is only printed.
		try{
			if(null != mleftMenu)
			{
				mleftMenu.scan();
			}
			close();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	@Override
	public void favorite() {
		try{
			if(null != mleftMenu)
			{
				mleftMenu.favorite();
			}
			close();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	@Override
	public void download() {
		try{
			if(null != mleftMenu)
			{
				mleftMenu.download();
			}
			close();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the five views registered in init reach this method; the title and back views share
		// one case.
		switch (v.getId())
		{
				case R.id.library_sidebar_scan_doc:
					scan();
					break;
				case R.id.library_sidebar_myfavorite:
					favorite();
					break;
				case R.id.library_sidebar_localdownload:
					download();
					break;
				case R.id.library_sidebar_all_classify:
				case R.id.library_sidebar_back:
					topTitleClick();
					break;
		}
	}
}
