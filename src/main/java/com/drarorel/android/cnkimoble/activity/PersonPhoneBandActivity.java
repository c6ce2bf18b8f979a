/*
 * Hosts the phone-binding screen. onCreate sets the layout, takes the support fragment manager and
 * then calls initView. initView either reuses a fragment already in R.id.ll_parent or creates a
 * PersonPhoneBandFragment and attaches it through switchFragment. The static phone field is set
 * only through setPhone.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.fragment.PersonPhoneBandFragment;

/**
 * 用户绑定手机号
 *
 */
public class PersonPhoneBandActivity extends BaseActivity {
	private FragmentManager m_fragtManager;
	private FragmentTransaction m_transaction;
	/**
	 * The fragment now shown in ll_parent. switchFragment compares against it, so asking to show
	 * the same fragment again does nothing.
	 */
	Fragment m_currentFragt = null;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_personphoneband_view);
		m_fragtManager = this.getSupportFragmentManager();
		context = PersonPhoneBandActivity.this;
		initView();
	}

	private void initView() {
		m_transaction = m_fragtManager.beginTransaction();
		// After recreation the manager may already hold the fragment in ll_parent. Reusing it, and
		// handing it the new context, avoids stacking a second copy on top.
		Fragment restored = m_fragtManager.findFragmentById(R.id.ll_parent);
		if (restored instanceof PersonPhoneBandFragment) {
			((PersonPhoneBandFragment) restored).setContext(context);
			m_currentFragt = restored;
			return;
		}
		PersonPhoneBandFragment fragment = new PersonPhoneBandFragment();
		fragment.setContext(context);

		switchFragment(m_currentFragt, fragment);
	}

	public void switchFragment(Fragment from, Fragment to) {
		m_transaction = m_fragtManager.beginTransaction();
		if (m_currentFragt != to) {
			m_currentFragt = to;
			if (!to.isAdded()) { // 先判断是否被add过
				// On first display from is null, so there is nothing to hide and the fragment is
				// only added.
				if (from != null){
					m_transaction.hide(from).add(R.id.ll_parent, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
				}else {
					m_transaction.add(R.id.ll_parent, to).commit();
				}
			} else {
				m_transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}
	private static String phone;

	public static void setPhone(String phoneNumber) {
		phone = phoneNumber;
	}
}
