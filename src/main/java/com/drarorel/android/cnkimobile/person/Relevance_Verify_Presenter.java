/*
 * Reads the organisation name, answer and password from the attached Relevance_Verify_Activity,
 * sends them through a Relevance_Verify_Model, and shows the reply on that activity. The model
 * registers for events as soon as the presenter is built, so clear must be called to unregister
 * it.
 */
package com.drarorel.android.cnkimobile.person;

import com.drarorel.android.cnkimobile.library.interfaces.IModel;
import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimobile.person.util.Relevance_Verify_Activity;
import com.drarorel.android.server.OrganVerifyBean;

import org.json.JSONObject;

public class Relevance_Verify_Presenter extends Presenter<Relevance_Verify_Activity>{
	private ModelEx mModel;
	public Relevance_Verify_Presenter(){
		mModel = new Relevance_Verify_Model();
		mModel.init();
	}
	@Override
	public void fetch() {
		JSONObject json = new JSONObject();
		try {
			json.put("orgname", get().getOrgName());
			json.put("answer", get().getAnswer());
			json.put("orgpwd", get().getPwd());
			mModel.setData(json);
			mModel.getData(new IModel.OnCompleteListener<Object, OrganVerifyBean>() {
				
				@Override
				public void onComplete(Object o, OrganVerifyBean relevance_reply_bean) {
					get().show(o,relevance_reply_bean);
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fetch(int id) {

	}

	@Override
	public void clear() {
		mModel.destroy();
	}

}
