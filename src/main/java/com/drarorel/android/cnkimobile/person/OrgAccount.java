package com.drarorel.android.cnkimobile.person;

/**
 * One organisation account of the user: display title, account name and password, the text of
 * its binding state, whether it is selected for relating, and whether it may be tested now.
 */
public class OrgAccount {
	private String mTitle;
	private String mName;
	private String mPassword;
	private String mAccociateState = "";
	private boolean mSelected = false;
	private boolean mCanTest = true;

	public OrgAccount(String title, String name, String password) {
		mTitle = title;
		mName = name;
		mPassword = password;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public String getAccociateState() {
		return mAccociateState;
	}

	public void setAccociateState(String state) {
		mAccociateState = state;
	}

	public boolean getSeleted() {
		return mSelected;
	}

	public void setSeletced(boolean selected) {
		mSelected = selected;
	}

	public void setCanTest(boolean canTest) {
		mCanTest = canTest;
	}
}
