/*
 * Drives the library screen's edit mode. Menu shows a BottomMenu on its first call and wires that
 * menu's buttons to onClick. The buttons either act on the MyFavorites singleton (select all,
 * delete) or open a horizontal strip of classes taken from the user's class tree. Picking a class
 * clicks the top edit button and then moves the selected files there, and the strip's add item
 * opens ClassifyActitity for a result. init must run before the strip is used, because it finds
 * the strip and classify views and registers this object as the strip's listener.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.fragment.LibraryFragment;
import com.drarorel.android.customview.HorizontalWaterFall;

import java.util.ArrayList;

public class TopEdit implements View.OnClickListener,HorizontalWaterFall.OnItemClickListener {
	private Context mContext;
	private View mRootView;
	private BottomMenu mMenu;
	private View mClassify;
	private HorizontalWaterFall mHorizontalWaterFall;
	private ArrayList<MyString> mData = new ArrayList<MyString>();
	private LibraryFragment mFragment;
	
	/**
	 * Set by the "second" button, and refreshPopupClassify opens the strip only while it is true.
	 */
	private boolean mBottomMenuShow = false;
	
	/**
	 * Request code used when starting the classify editor for a result.
	 */
	public static final int EDITCLASSIFY = 2;
	public static final int EDITFINISH = 3;
	
	public TopEdit() {
		
	}
	
	public TopEdit(Context context, View view) {
		mContext = context;
		mRootView = view;
	}
	
	public void setFragment(LibraryFragment frg){
		mFragment = frg;
	}
	
	/**
	 * The first call builds the menu with the buttons for the current view and relabels the top
	 * button to done. Later calls, while the menu is showing, only restore the edit label, clear
	 * the strip flag, hide the strip and tell the fragment. The menu is not dismissed and mMenu
	 * stays set, so a new menu is built only after DisMiss.
	 */
	public void Menu(LibraryFragment.SWITCHVIEW currntView) {
		if (mMenu == null) {
			mMenu = new BottomMenu(mContext,currntView);
			mMenu.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
			mMenu.setOutsideTouchable(true);
			// Left unfocusable so the list behind the menu keeps receiving input.
			mMenu.setFocusable(false);
			
			if (currntView == LibraryFragment.SWITCHVIEW.FAVORITE){
				mMenu.getContentView().findViewById(R.id.select_all).setOnClickListener(this);
				mMenu.getContentView().findViewById(R.id.delete).setOnClickListener(this);
			}else{
				mMenu.getContentView().findViewById(R.id.first).setOnClickListener(this);
				mMenu.getContentView().findViewById(R.id.second).setOnClickListener(this);
				mMenu.getContentView().findViewById(R.id.three).setOnClickListener(this);
			}
			
			((TextView) mRootView.findViewById(R.id.libray_topbar_edit))
			.setText(R.string.text_done);
		}else {
			if (mMenu.isShowing()) {
				((TextView) mRootView.findViewById(R.id.libray_topbar_edit))
				.setText(R.string.edit);
				setBottomBar(false);
				if (mClassify != null)
					mClassify.setVisibility(View.GONE);
				if (mFragment != null)
					mFragment.BottomMenuShow(false);
			}
		}

		 
	}
	
	/**
	 * Clearing mMenu lets the next Menu call build and show a fresh menu.
	 */
	public void DisMiss() {
		if (mMenu != null) {
			mMenu.dismiss();
			mMenu = null;
		}
		if(mClassify!=null){
			mClassify.setVisibility(View.GONE);
		}
	}
	
	public void init() {
		mHorizontalWaterFall = (HorizontalWaterFall) mRootView
				.findViewById(R.id.libray_popup_classify);
		mHorizontalWaterFall.setOnItemSelected(this);
		
		mClassify=(View)mRootView.findViewById(R.id.library_classify);
	}
	
	public void setBottomBar(boolean show){
		mBottomMenuShow = show;
	}
	
	public boolean getBottomBar(){
		return mBottomMenuShow;
	}
	

	@Override
	public void onClick(View v) {
		// Favorite and other views use different button ids, but select-all and delete lead to the
		// same actions in both.
		switch (v.getId()) {
		case R.id.first:
			selectedAll();
			break;
		case R.id.second: 
			setBottomBar(true);
			refreshPopupClassify();
			break;
		case R.id.three:
			deleteSelectedFile();
			break;
		case R.id.select_all:
			selectedAll();
			break;
		case R.id.delete:
			deleteSelectedFile();
			break;
		default:
			break;
		}
	}
	
	public void selectedAll(){
		MyFavorites.getInstance().selectedAll();
	}
	
	public void deleteSelectedFile(){
		MyFavorites.getInstance().deleteFileDialogShow();
	}
	
	public void refreshPopupClassify(){
		// Opens only after init has found the classify view and the "second" button has set the
		// flag. It then rebuilds the items, clears any selection and redraws the strip.
		if(mClassify!=null&&mBottomMenuShow==true){
			mClassify.setVisibility(View.VISIBLE);	
			 initDataList();
			 mHorizontalWaterFall.UnSelectedAll();
			 mHorizontalWaterFall.notifyDataChanged();
		}	
	}
	
	public void initDataList(){
		BookClassRoot mClassTree = UserData.getBookClassRoot();
		// Clearing first keeps repeated opens from adding the classes twice.
		mHorizontalWaterFall.clear();
		for(int i=0;i<mClassTree.size();i++){
			mHorizontalWaterFall.addData(mClassTree.get(i));
		}
	}
	
	@Override
	public void onSelected(Object obj) {
		 ((TextView) mRootView.findViewById(R.id.libray_topbar_edit)).performClick();
		 MyFavorites.getInstance().moveSelectedFileToClass((BookClassObject) obj);
	}

	@Override
	public void onAddSelected() {
		editClassify();
	}
	
	public void editClassify(){
		Intent intent = new Intent(mContext, ClassifyActitity.class);
		// Brings an already running classify editor to the front instead of starting another one.
		// mContext must be an Activity for the cast below.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		((Activity)mContext).startActivityForResult(intent, EDITCLASSIFY);
	}
}
