/*
 * Account security screen of the personal center, swapping three fragments in one container: the
 * security overview, password change and phone binding. initFragment adds each fragment hidden and
 * records it in mFragmentLst. switchView then hides every listed fragment and shows the one asked
 * for, and init runs these steps in that order and opens on the password page.
 */
package com.drarorel.android.cnkimobile.person;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.fragment.PersonAccountSecurityFragment;
import com.drarorel.android.cnkimobile.person.fragment.PersonBaseFragment;
import com.drarorel.android.cnkimobile.person.fragment.PersonPhoneBandFragment;
import com.drarorel.android.cnkimobile.person.fragment.PersonPwdModifyFragment;
import com.drarorel.android.cnkimobile.person.fragment.PersonViewFragment;
import com.drarorel.android.cnkimoble.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心-账号安全
 * 
 */
public class PersonAccountSecurity extends PersonViewFragment {

	/**
	 * 安全页面
	 */
	public static final int SECURITY = 0;
	/**
	 * 密码修改页面
	 */
	public static final int PWDMODIFY = 1;

	/**
	 * 绑定手机页面
	 */
	public static final int PHONE = 2;

	/**
	 * 安全页面
	 */
	private PersonAccountSecurityFragment mAccountSecurityFragment;
	/**
	 * 密码修改
	 */
	private PersonPwdModifyFragment mModifyFragment;

	/**
	 * 绑定手机页面
	 */
	private PersonPhoneBandFragment mBandFragment;

	/**
	 * Holds every fragment added by initFragment; hideFragment walks this list, so a fragment left
	 * out of it would stay visible after switching.
	 */
	private List<PersonBaseFragment> mFragmentLst = new ArrayList<>();

	public PersonAccountSecurity(BaseActivity ba,
			View rootView) {
		super(ba, rootView);
	}

	@Override
	public void init() {
		// initFragment must run before switchView, because switchView shows the fragment fields,
		// which stay null until they are created there.
		super.init();
		initFragment();
		switchView(PWDMODIFY);
	}

	public List<PersonBaseFragment> getFragmentLst() {
		return mFragmentLst;
	}

	@Override
	public void initFragment() {
		super.initFragment();
		FragmentTransaction ft = mFragmentManager.beginTransaction();

		// 安全
		if (null == mAccountSecurityFragment) {
			mAccountSecurityFragment = new PersonAccountSecurityFragment();
			mAccountSecurityFragment.init(this);
			ft.add(R.id.activity_person_account_root,
					mAccountSecurityFragment);
			// Hidden in the same transaction as the add, so it never appears before switchView
			// picks a page.
			ft.hide(mAccountSecurityFragment);
			mFragmentLst.add(mAccountSecurityFragment);
		}

		// 修改密码
		if (null == mModifyFragment) {
			mModifyFragment = new PersonPwdModifyFragment();
			// 设置父view,传递数据
			mModifyFragment.init(this);
			ft.add(R.id.activity_person_account_root, mModifyFragment);
			ft.hide(mModifyFragment);
			mFragmentLst.add(mModifyFragment);
		}

		// 绑定手机
		if (null == mBandFragment) {
			mBandFragment = new PersonPhoneBandFragment();
			mBandFragment.init(this);
			ft.add(R.id.activity_person_account_root, mBandFragment);
			ft.hide(mBandFragment);
			mFragmentLst.add(mBandFragment);

		}

		// One commit covers all three adds; commits are queued in order, so the transaction from
		// switchView runs after this one.
		ft.commit();
	}

	@Override
	public void switchView(int orgail) {

		FragmentTransaction ft = mFragmentManager.beginTransaction();
		hideFragment(ft);
		switch (orgail) {
		case SECURITY: // 安全
			mCurrentView = SECURITY;
			ft.show(mAccountSecurityFragment);
			break;
		case PWDMODIFY: // 密码修改
			mCurrentView = PWDMODIFY;
			ft.show(mModifyFragment);
			break;
		case PHONE: // 绑定手机
			mCurrentView = PHONE;
			ft.show(mBandFragment);
			break;
		// An unknown value leaves every fragment hidden and mCurrentView unchanged.
		default:
			break;
		}
		ft.commit();
	}

	@Override
	public void hideFragment(FragmentTransaction ft) {
		if (null != mFragmentLst && mFragmentLst.size() > 0) {
			for (PersonBaseFragment lst : mFragmentLst) {
				ft.hide(lst);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Marks the password fragment as finishing before the parent handles the back press.
		if (null != mModifyFragment) {
			mModifyFragment.setFinishing(true);
		}
		super.onBackPressed();
	}
}
