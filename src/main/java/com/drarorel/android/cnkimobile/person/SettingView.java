/*
 * Shows one of three person pages in the R.id.person_setting container: the main settings, the
 * version page and the language page. initFragment adds all three to the container, hidden, in one
 * transaction. switchView hides every page, shows the chosen one and records it in mCurrentView.
 * onBackPressed uses that value to return to the settings page before passing a back press on.
 */
package com.drarorel.android.cnkimobile.person;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.fragment.PersonLaguageSetting;
import com.drarorel.android.cnkimobile.person.fragment.PersonSettingFragment;
import com.drarorel.android.cnkimobile.person.fragment.PersonVersionFragment;
import com.drarorel.android.cnkimobile.person.fragment.PersonViewFragment;
import com.drarorel.android.cnkimoble.activity.BaseActivity;

public class SettingView extends PersonViewFragment {
	/**
	 * These are the page codes that switchView accepts and stores in mCurrentView.
	 */
	public static final int SETTING = 0;
	public static final int ABOUT = 1;
	public static final int LAGUAGE = 2;
	private PersonSettingFragment mPersonSettingFragment;
	private PersonLaguageSetting mPersonLaguageSetting;
	private PersonVersionFragment mPersonVersionFragment;
	public SettingView(BaseActivity activity,View rootView) {
		super(activity,rootView);
	}
	@Override
	public void init(){
		super.init();
		switchView(SETTING);
	}
	
	@Override
	protected void initFragment(){
		super.initFragment();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		// Each fragment is created and added only while it is still null, so running this again
		// adds no duplicates.
		if(mPersonSettingFragment==null){
			mPersonSettingFragment = new PersonSettingFragment();
			mPersonSettingFragment.init(this);
			ft.add(R.id.person_setting, mPersonSettingFragment);
			ft.hide(mPersonSettingFragment);
		}
		if(mPersonLaguageSetting==null){
			mPersonLaguageSetting = new PersonLaguageSetting();
			mPersonLaguageSetting.init(this);
			ft.add(R.id.person_setting, mPersonLaguageSetting);
			ft.hide(mPersonLaguageSetting);
		}
		if(mPersonVersionFragment==null){
			mPersonVersionFragment = new PersonVersionFragment();
			mPersonVersionFragment.init(this);
			ft.add(R.id.person_setting, mPersonVersionFragment);
			ft.hide(mPersonVersionFragment);
		}
		
		ft.commit();
	}
	@Override
	public void switchView(int fragment) {
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		// Hiding all pages first leaves at most one page visible after commit. A code other than
		// the three leaves every page hidden and mCurrentView unchanged.
		hideFragment(ft);
		switch(fragment){
		case SETTING:
			mCurrentView = SETTING;
			// Assumes initFragment has already created the fragments.
			ft.show(mPersonSettingFragment);
			break;
		case ABOUT:
			mCurrentView = ABOUT;
			ft.show(mPersonVersionFragment);
			break;
		case LAGUAGE:
			mCurrentView = LAGUAGE;
			ft.show(mPersonLaguageSetting);
			break;
		}
		ft.commit();
	}

	@Override
	protected void hideFragment(FragmentTransaction ft) {
		if(mPersonSettingFragment!=null)ft.hide(mPersonSettingFragment);
		if(mPersonLaguageSetting!=null)ft.hide(mPersonLaguageSetting);
		if(mPersonVersionFragment!=null)ft.hide(mPersonVersionFragment);
	}
	@Override
	public void onBackPressed(){
		// Back from the about or language page returns to the settings page; only a back press on
		// the settings page goes on to the parent.
		if(mCurrentView!=SETTING){
			switchView(SETTING);
		}else{
			super.onBackPressed();
		}
	}

}
