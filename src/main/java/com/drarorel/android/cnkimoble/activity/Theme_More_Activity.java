/*
 * Shows a list of theme entries fetched over HTTP, falling back to the last cached response when
 * the request fails, and opens a different screen for each entry depending on its linktype.
 * initView rebuilds the loading overlay, gives listBean a new empty list, starts the fetch and
 * attaches the adapter and click listener; parseData later appends the parsed entries to that
 * shared listBean and sets the overlay state. A bound ReceiveMsgService reports connectivity, and
 * handler reacts with a toast, rerunning initView on reconnect. parsejournal turns a journal-list
 * JSON string into beans and opens the detail screen for the first one.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.adapter.Adapter_Theme_More;
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ThemeRecoBean;
import com.drarorel.android.cnkimoble.util.CacheUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.server.ReceiveMsgService;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

public class Theme_More_Activity extends BaseActivity {

	private ImageView back;
	private TextView title;
	private ArrayList<ThemeRecoBean.ThemeDetailBean> listBean;
	private ArrayList<ThemeRecoBean.ThemeDetailBean> themeDetailBean;
	private Adapter_Theme_More mAdapter;
	private ListView listview ;
	private TextView count1;
	public LoadDataProgress progress;
	private FrameLayout frameLayout;
	  
	/**
	 * Starts true, so an initial "connected" report from the service is ignored and only real
	 * changes post a message.
	 */
	private boolean conncetState = true;
	private ReceiveMsgService receiveMsgService ;
	/**
	 * Holds the return value of bindService; unbind checks it so unbindService is called at most
	 * once.
	 */
	private boolean bound;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Relies on the binder being ReceiveMsgService.MyBinder; any other binder type would
			// throw ClassCastException here.
			receiveMsgService = ((ReceiveMsgService.MyBinder) service).getService();
			receiveMsgService.setOnGetConnectState(new ReceiveMsgService.GetConnectState() {

				@Override
				public void GetState(boolean isConnected) {
					// Only transitions post a message: reports of connected, connected,
					// disconnected produce a single message 2.
					if (conncetState != isConnected) {
						conncetState = isConnected;
						if (conncetState) {
							// The messages go through handler, which was created with no looper
							// argument on the main thread, so the toast and view work run in
							// handleMessage on that thread.
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				}
			});
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// On reconnect the whole screen is rebuilt: a new overlay, an empty list and a fresh
			// request.
			case 1:
				// 弹出Toast
				Toast.makeText(Theme_More_Activity.this, R.string.wifi_connect, Toast.LENGTH_LONG).show();

				// 初始化界面
				initView();
				break;

			case 2:

				// 弹出Toast
				Toast.makeText(Theme_More_Activity.this, R.string.wifi_unconnect, Toast.LENGTH_LONG).show();
				// On disconnect the overlay shows state 2 if entries are already listed, otherwise
				// state 1.
				if (!listBean.isEmpty()) {
					progress.setState(2);
					break;
				}
				progress.setState(1);
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_more);
		initView();

		bind();
	}

	private void bind() {
		Intent intent = new Intent(this, ReceiveMsgService.class);
		bound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	private void unbind() {
		// Unbinds whenever bindService succeeded, even if the service has not connected yet.
		if (bound) {
			bound = false;
			unbindService(serviceConnection);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbind();
	}

	private void initView() {
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout_thememore);
		
		// When initView runs again, the old overlay is removed first, so the frame holds only one
		// progress view.
		if (progress != null) {
			frameLayout.removeView(progress);
		}
		progress = new LoadDataProgress(this);
		frameLayout.addView(progress);
		// State 0 is shown until parseData or the disconnect branch sets 1 or 2.
		progress.setState(0);
		
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(com.huawei.pushtest.R.id.title);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
					Theme_More_Activity.this.finish();
			}
			
		});
		
		journalbean = new ArrayList<JournalDetailBean>();

		// A new list is created on every initView, and the adapter built below is bound to it, so
		// a rerun starts from an empty list.
		listBean = new ArrayList<>();
		
		getDataFromNet();
		
		listview= (ListView) findViewById(R.id.listview);
		mAdapter = new Adapter_Theme_More(mContext, listBean);
		listview.setAdapter(mAdapter);
		  
		  listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past the end of listBean are ignored.
				if ( position < listBean.size() ){
				String keywords = listBean.get(position).keyword.toString();
				String tit1 = listBean.get(position).title.toString();
				String url = listBean.get(position).bimageid.toString();
				String linktype = listBean.get(position).linktype.toString();
				String summary = listBean.get(position).summary.toString();
				String type = listBean.get(position).type.toString();
				// linktype picks the target: "0" opens ThemeList_Activity with the keyword, title,
				// bimageid (passed as url) and type; "1" opens a web view at summary; "2" shows
				// summary as text; "3" opens journal detail using type as the id; any other value
				// does nothing.
				if(linktype.equals("0")){
					Intent intent = new Intent(mContext, ThemeList_Activity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("keywords", keywords);
					mBundle.putString("title",tit1);
					mBundle.putString("url",url);
					mBundle.putString("type",type);
					intent.putExtras(mBundle);
					startActivity(intent);
				}else if (linktype.equals("1")){
					Intent it = new Intent(mContext, HomeWebViewActivity.class);
					it.putExtra("url", summary);
					startActivity(it);
				} else if (linktype.equals("2")){
					Intent intent = new Intent(mContext, Theme_TextActivity.class);
					intent.putExtra("summary", summary);
					startActivity(intent);
				} else if (linktype.equals("3")){
					Intent intent = new Intent(Theme_More_Activity.this, SourceJournalDetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("id", type);
					mBundle.putString("type", "JournalInfo");
					intent.putExtras(mBundle);
					startActivity(intent);
				}
				
				}
			}
		  });

	}
	/**
	 * Filled by parsejournal and emptied only when initView creates a new list.
	 */
	private ArrayList<JournalDetailBean> journalbean;

	/**
	 * Takes the "result" string from the message's data bundle and passes it to parsejournal.
	 */
	private Handler themeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String result = data.getString("result");
			parsejournal(result);
		}
	};
	/**
	 * Gson parses the whole response into JournalListBean; a syntax error sets the overlay to
	 * state 2 and stops, while a null parse result returns without touching the overlay.
	 */
	private void parsejournal(String result) {
		Gson gson = new Gson();

		JournalListBean journalListBean = null;
		
		try{
			journalListBean = gson.fromJson(result, JournalListBean.class);
			if (null == journalListBean){
				return ;
			}
		}catch (JsonSyntaxException e) {
			e.printStackTrace();
			progress.setState(2);
			return;
		}
		
		// Each row's Cells are name/value pairs copied onto one JournalDetailBean; names not
		// matched below are skipped, and a row with no cells still adds an empty bean.
		ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
		if (journalBean != null){
			for(JournalListBean.JournalBean i :journalBean){
				ArrayList<JournalListBean.JournalInfo> journalInfo = i.Cells;
				String s = i.Type;
				JournalDetailBean bean = new JournalDetailBean();
				for (JournalListBean.JournalInfo b : journalInfo){
					if ("Address".equals(b.Name)){
						bean.setAddress(b.Value);
					}else if ("Author".equals(b.Name)){
						bean.setAuthor(b.Value);
					}else if ("CitedTimes".equals(b.Name)){
						bean.setCitedTimes(b.Value);
					}else if ("CreateDate".equals(b.Name)){
						bean.setCreateDate(b.Value);
					}else if ("DownloadedTimes".equals(b.Name)){
						bean.setDownloadedTimes(b.Value);
					}else if ("Id".equals(b.Name)){
						// '#' and '$' are stripped from Id and Title, e.g. "#ab$c" becomes "abc".
						bean.setId(b.Value.replace("#", "").replace("$", ""));
					}else if ("ISSN".equals(b.Name)){
						bean.setISSN(b.Value);
					}else if ("PageNo".equals(b.Name)){
						bean.setPageNo(b.Value);
					}else if ("Period".equals(b.Name)){
						bean.setPeriod(b.Value);
					}else if ("Title".equals(b.Name)){
						bean.setTitle(b.Value.replace("#", "").replace("$", ""));
					}else if ("Type".equals(b.Name)){
						bean.setType(b.Value);
					}else if ("LanguageCode".equals(b.Name)){
						bean.setLanguageCode(b.Value);
					}else if ("CN".equals(b.Name)){
						bean.setCN(b.Value);
					}else if ("IsPublishAhead".equals(b.Name)){
						bean.setIsPublishAhead(b.Value);
					}else if ("JournalDbCodes".equals(b.Name)){
						bean.setJournalDbCodes(b.Value);
					}
				}
				journalbean.add(bean);
			}
			// The bean passed on is element 0, the first one added since initView last reset the
			// list, not necessarily one from this response.
			if (journalbean.isEmpty()){
				Toast.makeText(Theme_More_Activity.this, R.string.no_souce_found, Toast.LENGTH_SHORT).show();
			}else{
				JournalDetailBean bean = journalbean.get(0);
				Intent intent = new Intent(Theme_More_Activity.this, SourceJournalDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("id", bean.getId());
				mBundle.putString("type", "JournalInfo");
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		}
		
	}
	
	private void getDataFromNet() {
		HttpUtils http = new HttpUtils();
		// The single-argument URLEncoder.encode uses the platform default charset, turning "time
		// desc" into "time+desc".
		String url = ServerAddr.HOME_URL1 +"?&order=" + URLEncoder.encode("time desc");
		RequestParams params = new RequestParams();
		http.send(HttpRequest.HttpMethod.GET, url,params,new RequestCallBack<String>() {


			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;	
				LogSuperUtil.i("result", getString(R.string.recommend_list)+result);
				// Every successful body is stored under "Home_List", which is the record onFailure
				// reads back.
				CacheUtil.putRecord(Theme_More_Activity.this, "Home_List",result);
				parseData(result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure, the last cached body is parsed instead, so an earlier successful
				// load can still fill the list offline.
				String cache = CacheUtil.getRecord(Theme_More_Activity.this, "Home_List");
				parseData(cache);
			}

		});
		
	}
	
	/**
	 * Entries are appended to listBean, never replacing existing ones, so two parses without an
	 * initView in between would list the entries twice.
	 */
	private void parseData(String result) {
		GsonUtils.fromJson(result,ThemeRecoBean.class,new GsonUtils.CallBack<ThemeRecoBean>(){

			@Override
			public void callBack(ThemeRecoBean themeRecoBean) {
				if (themeRecoBean != null) {
					themeDetailBean = themeRecoBean.data;
					if (themeDetailBean != null) {
						for (ThemeRecoBean.ThemeDetailBean i: themeDetailBean) {
							listBean.add(i);
						}
						for (int j=0;j<listBean.size();j++){
						}
						// The adapter holds the same listBean instance, so notifying it is enough
						// to show the new rows.
						mAdapter.notifyDataSetChanged();
						progress.setState(2);
					} else {
						// With no data array, the overlay follows the same rule as the failure
						// paths: state 1 if the list is empty, otherwise 2.
						progress.setState(listBean.isEmpty() ? 1 : 2);
					}
				}else{
					
					if (listBean.isEmpty()){
						progress.setState(1);
					}else{
						progress.setState(2);
					}
				}
			}

			@Override
			public void exception(Exception e) {
				// A parse exception leaves the list unchanged and only sets the overlay according
				// to whether anything is already listed.
				if(listBean.isEmpty()){
					progress.setState(1);
				}else{
					progress.setState(2);
				}
			}
		});
	}
}
