/*
 * Sends an organisation verification answer through the sync layer and hands the reply to the
 * listener given to getData. The reply is an OrganVerifyBean received as an EventBus event. init
 * must run before any reply can arrive, and destroy must follow to unregister.
 */
package com.drarorel.android.cnkimobile.person;

import com.drarorel.android.cnkimobile.library.interfaces.IModel;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.server.OrganVerifyBean;
import com.drarorel.android.server.SyncUtility;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class Relevance_Verify_Model extends ModelEx {
	private JSONObject mJson;
	private IModel.OnCompleteListener mOnCompleteListener;
	@Override
	public void init() {
		EventBus.getDefault().register(this);
	}

	@Override
	public void destroy() {
		EventBus.getDefault().unregister(this);
	}
	//参数为json格式
	@Override
	public <T> void setData(T t) {
		if(t instanceof JSONObject){
			mJson = (JSONObject) t;
		}
	}

	@Override
	public void getData(IModel.OnCompleteListener lis) {
		SyncUtility sync = MainActivity.GetSyncUtility();
		// setData must have stored a JSONObject first; otherwise mJson is null and this throws
		// NullPointerException.
		sync.doCommitAnswer(mJson.toString());
		// The listener stays set, so every later reply event also reaches it.
		mOnCompleteListener = lis;
	}
	/**
	 * EventBus calls this on the main thread; the reply is passed on only once getData has set a listener.
	 */
	public void onEventMainThread(OrganVerifyBean rrb){
		if (mOnCompleteListener == null) {
			return;
		}
		mOnCompleteListener.onComplete(null, rrb);
	}
	
}
