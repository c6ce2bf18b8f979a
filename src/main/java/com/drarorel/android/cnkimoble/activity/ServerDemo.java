/*
 * Test screen for sign requests and a subject list request. On creation it asks the sync utility
 * for a token and sends addSign with the user token, logging any success. A button sends getSign
 * and logs its reply. The handler turns a "result" string into a JournalListBean and saves the raw
 * text in the "agency" preferences. getDataFromNet builds a GET request for a short list of
 * subjects.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ThemeRecoBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncUtility;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ServerDemo extends com.drarorel.android.cajreader.BaseActivity {

	private Button but;
	private ArrayList<ThemeRecoBean.ThemeDetailBean> themeDetailBean;
	private JournalListBean journalListBean;
	private ArrayList<JournalListBean.JournalBean> journalBean;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Expects the message data Bundle to carry the response text under "result".
			String result = msg.getData().getString("result");
			System.out.println("ttttttttttt"+result);
			journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
			if (journalListBean.Count != 0) {
			}
		        // The raw string is stored under "result" in the private "agency" file whatever
		        // Count holds, replacing any earlier value.
		        SharedPreferences sp=getSharedPreferences("agency", MODE_PRIVATE);
	            SharedPreferences.Editor editer=sp.edit();
	            editer.putString("result", result);
	            // commit writes synchronously on the handler's thread.
	            editer.commit();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_demo);
		but = (Button) findViewById(R.id.but);
		SyncUtility sync = MainActivity.GetSyncUtility();
		sync.getToken();
		
		but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The sign query runs on each button tap with the current user token; failures are
				// ignored.
				PersonRequestUtil.getSign(UserInfoUtil.getUserToken(),new OkHttpUtil.MyOkHttpCallBack() {
					
					@Override
					public void onSucc(String result) {
						LogSuperUtil.i("Tag",getString(R.string.sign_info) + result);
						
					}
					
					@Override
					public void onFail(String msg) {
						
					}
				} );
				
			}
		});
		// Sent once per onCreate, independent of the button; only success is logged.
		PersonRequestUtil.addSign(UserInfoUtil.getUserToken(), "",new OkHttpUtil.MyOkHttpCallBack() {
			
			@Override
			public void onSucc(String result) {
					LogSuperUtil.i("Tag",getString(R.string.sign_in) + result);
				
			}
			
			@Override
			public void onFail(String msg) {
				
			}
		});
		}

	/**
	 * 从网络请求数据
	 */
	private void getDataFromNet() {
		HttpUtils http = new HttpUtils();
		// With the encoded order the URL ends in "/subject/gets?start=1&length=3&order=time+desc",
		// since URLEncoder turns the space into '+'.
		String url = ServerAddr.URL_USER_TOKEN_CLOUD +"/" +"subject" + "/" +"gets" + 
		"?" +"start=1"+"&"+"length=3"+ "&" + "order=" + URLEncoder.encode("time desc");
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				//网络请求失败
				System.out.println("error"+error+msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//网络请求成功
				String result = responseInfo.result;
				System.out.println("result" + result);
				
				
			}
		});
	}
}
