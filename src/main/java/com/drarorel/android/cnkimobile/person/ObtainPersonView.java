/*
 * Builds the Person_View subclass that matches a Person_home_view.PERSONVIEW value, passing the
 * same activity and root view to each constructor.
 */
package com.drarorel.android.cnkimobile.person;

import android.view.View;

import com.drarorel.android.cnkimoble.activity.BaseActivity;

public class ObtainPersonView {

	/**
	 * 工厂函数，返回类型对应的view
	 * 
	 * @param orgail
	 * @return
	 */
	public static Person_View getPersonView(Person_home_view.PERSONVIEW orgail, BaseActivity ba,
			View rooView) {

		// Stays null for any enum value without a case, so callers get null rather than an
		// exception.
		Person_View pv = null;

		switch (orgail) {
		case SETTING:
			pv = new SettingView(ba, rooView);
			break;
		case PERSONINFO:
			pv = new PersonInfoView(ba, rooView);
			break;
		case SECURITYVIEW:
			pv = new PersonAccountSecurity(ba, rooView);
			break;
		case MYFOOTPRINT:
			pv = new PersonFootPrintViewNet(ba, rooView);
			break;
		case MYCOMMENT:
			pv = new PersonMyCommnetView(ba, rooView);
			break;
		case MYSUPPORT:
			pv = new PersonMyPraise(ba, rooView);
			break;
		}

		return pv;

	}
}
