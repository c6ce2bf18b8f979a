/*
 * Holds the current organisation info and leader-index display state in a synchronized lazy
 * singleton, and mirrors display flags into SPUtil. setOrganInfo derives the in-memory show flag
 * from whether an index URL is present. For that reason, setOrganIndexUrl or setIsUrlSucc must run
 * before it for the flag to reflect the URL. The combined flag is then stored under one global key
 * that isLastIndexShow reads.
 */
package com.drarorel.android.cnkimoble.manager;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.person.org.UserAccociateOrgInfoBean;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.LeaderOrganBean;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class OrganInfoManager {
	private static final String URL_FAIL_DEFAULT = "fail_url";
	private UserAccociateOrgInfoBean mOrganInfoBean;

	private List<LeaderOrganBean> mLeaderOrganList = new ArrayList<LeaderOrganBean>();

	private static OrganInfoManager mInstance;
	private boolean mIsLeaderIndexShow;
	private String mOrganIndexUrl;
	private boolean mIsUrlSucc;

	public static synchronized OrganInfoManager getInstance() {
		if (mInstance == null) {
			mInstance = new OrganInfoManager();
		}
		return mInstance;
	}

	private OrganInfoManager() {

	}

	public void setOrganInfo(UserAccociateOrgInfoBean organInfoBean) {
		mOrganInfoBean = organInfoBean;
		mIsLeaderIndexShow = isLeaderOrgan();
		refreshLastIndexFlag();
	}

	public UserAccociateOrgInfoBean getOrganInfoBean() {
		return mOrganInfoBean;
	}

	/**
	 * True only when organisation info is set and the index URL is non-empty; after
	 * setIsUrlSucc(false) the URL is fail_url, which also counts as non-empty.
	 */
	public boolean isLeaderOrgan() {
		boolean isLeaderOrgan = false;
		if (mOrganInfoBean != null) {
			// 有数据，是否有栏目/属于领导机构
			if (!TextUtils.isEmpty(mOrganIndexUrl)) {
				isLeaderOrgan = true;
			} else {
				isLeaderOrgan = false;
			}
		}
		return isLeaderOrgan;

	}

	public void setLeaderIndexShow(boolean isLeaderIndexShow) {
		mIsLeaderIndexShow = isLeaderIndexShow;
		String keyIndexShow = getSPKey();
		// 保存
		SPUtil.getInstance().putBoolean(keyIndexShow, isLeaderIndexShow);
		refreshLastIndexFlag();
	}

	public boolean isLeaderIndexShow() {
		String keyIndexShow = getSPKey();
		// The stored per-user flag defaults to true, so a user who never toggled it sees the index
		// whenever the in-memory flag is true.
		boolean lastFlag = SPUtil.getInstance().getBoolean(keyIndexShow, true);
		return mIsLeaderIndexShow && lastFlag;
	}

	private String getSPKey() {
		String userName = MainActivity.getMyCnkiAccount().getUserName();
		String orgName = "";
		if (mOrganInfoBean != null) {
			orgName = mOrganInfoBean.orgname;
		}
		LogSuperUtil.i("leadermanager", "orgName=" + orgName);
		// There is no separator before the user name: org OrgA and user u1 give OrgA_index_showu1.
		// With no organisation info, the org part is empty.
		return orgName + "_index_show" + userName;
	}

	public void setOrganIndexUrl(String url) {
		mOrganIndexUrl = url;
	}

	public String getOrganIndexUrl() {
		return mOrganIndexUrl;
	}

	private void setLeaderOrganList(List<LeaderOrganBean> list) {
		mLeaderOrganList.clear();
		mLeaderOrganList.addAll(list);
	}

	// -----------------------------------------------
	private String getLastIndexShowKey() {
		return "last_index_show";
	}

	private void refreshLastIndexFlag() {
		// Stores the AND of the memory flag and the per-user stored flag under a key that ignores
		// both user and organisation.
		boolean lastIndexFlag = isLeaderIndexShow();
		// 保存
		SPUtil.getInstance().putBoolean(getLastIndexShowKey(), lastIndexFlag);
	}

	public boolean isLastIndexShow() {
		return SPUtil.getInstance().getBoolean(getLastIndexShowKey());
	}

	// ---------------------------------------------------------------------
	public void loginOut() {
		// Only the global flag and the URL are reset; organisation info and mIsLeaderIndexShow
		// keep their values until setOrganInfo runs again.
		SPUtil.getInstance().putBoolean(getLastIndexShowKey(), false);
		// 登出 数据清空
		mOrganIndexUrl = null;
	}

	public void setIsUrlSucc(boolean isSucc) {
		mIsUrlSucc = isSucc;
		if (!mIsUrlSucc) {
			mOrganIndexUrl = URL_FAIL_DEFAULT;
		}
	}

	public boolean isUrlSucc() {
		return mIsUrlSucc;
	}
}
