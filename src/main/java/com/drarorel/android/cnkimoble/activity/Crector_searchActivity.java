/*
 * Searches authors by keyword, shows the paged hits in a list, and lets the user follow or
 * unfollow each author from its row. onCreate builds the views, and initData fetches the codes of
 * the authors the user already follows into codeList through handler0. initData also wires the
 * adapter's follow and unfollow callbacks to network requests. The search button and the list
 * footer request result pages that handler1 parses into dataBean. Follow and unfollow replies
 * reach handlerv through replyHandler, which updates the local attention record and the row button
 * and posts a sticky WriterAttentionEvent; this activity also receives that event and refetches
 * codeList.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.CrectorData;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.event.WriterAttentionEvent;
import com.drarorel.android.cnkimoble.adapter.Adapter_Crector_Search;
import com.drarorel.android.cnkimoble.bean.AttentCrectorBean;
import com.drarorel.android.cnkimoble.bean.DeletCrectorBean;
import com.drarorel.android.cnkimoble.bean.InterCrectorBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.UserBean;
import com.drarorel.android.cnkimoble.bean.WriterBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Crector_searchActivity extends BaseActivity implements View.OnClickListener {

	private Adapter_Crector_Search adapter;
	/**
	 * Rows shown by the adapter; pages are appended here, and a new search clears it.
	 */
	private ArrayList<WriterBean> dataBean;
	/**
	 * Scratch buffer for one parsed page; parseData1 appends it to dataBean and then empties it.
	 */
	private ArrayList<WriterBean> listBean;
	private ListView_FooterView view_footer1;
	private TextView dingzhi;
	/**
	 * Record of the last clicked author, its fields joined by "_._", used as the value stored or
	 * removed by SearchRecordUtil.
	 */
	private String str;
	/**
	 * One-based index of the last requested result page; reset to 1 by each new search.
	 */
	private int currentPage1;
	private String search_str;
	private RelativeLayout activity_libaray_search_topbar;
	/**
	 * Total hit count taken from the latest response's Count field; compared with pages of 9 rows
	 * to decide whether more pages exist.
	 */
	private int count1;
	private ListView listview;
	private InputMethodManager imm;
	/**
	 * Codes of the authors the user follows, shared with the adapter; it is filled only by
	 * handler0.
	 */
	private ArrayList<String> codeList;
	private EditText edit_search;
	private TextView text_search;
	private LinearLayout closekey;
	public LoadDataProgress progress;
	FrameLayout frameLayout;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crector_search);
		initView();
		initData();
		// Registering as sticky delivers the latest WriterAttentionEvent at once, if one was
		// posted, so onEventMainThread clears and refetches codeList right after start.
		EventBus.getDefault().registerSticky(this);
	}

	private UserBean usbean;
	private String usname;
	private String ustoken;

	private void initView() {
		frameLayout=(FrameLayout)findViewById(R.id.frameLayout);
		progress=new LoadDataProgress(getApplicationContext());
		frameLayout.addView(progress);
		frameLayout.setOnClickListener(this);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		activity_libaray_search_topbar = (RelativeLayout) findViewById(R.id.activity_libaray_search_topbar);
		activity_libaray_search_topbar.setOnClickListener(this);
		listBean = new ArrayList<WriterBean>();
		dataBean = new ArrayList<WriterBean>();
		codeList = new ArrayList<String>();
		currentPage1 = 1;
		listview = (ListView) findViewById(R.id.crector_listview);
		edit_search = (EditText) findViewById(R.id.activity_edit_search);
		text_search = (TextView) findViewById(R.id.text_search);
		closekey = (LinearLayout) findViewById(R.id.closekey);
		text_search.setOnClickListener(this);
		edit_search.setFocusable(true);
	}

	/**
	 * On every ACTION_DOWN, hides the keyboard when the touch lands outside the focused EditText;
	 * the event is still passed to super, so the touched view gets it.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares the touch with the EditText's box in window coordinates. Example: an EditText at
	 * (20,100) sized 300x50 spans x 20–320 and y 100–150, so a touch at (50,120) keeps the
	 * keyboard and (50,200) hides it. Edges are exclusive, so x=20 counts as outside.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		boolean hide = false;
		if ((v != null) && (v instanceof EditText)) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if ((event.getX() > left) && (event.getX() < right)
					&& (event.getY() > top) && (event.getY() < bottom)) {
				hide = false;
			} else {
				hide = true;
			}
		}
		return hide;
	}

	/**
	 * A null token means the view has no window, and the call is skipped.
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void initData() {
		// Reads the account name and token from MainActivity statics, which must already be set
		// before this activity opens.
		usname = MainActivity.getMyCnkiAccount().getUserName();
		ustoken = MainActivity.GetSyncUtility().getToken();
		attBean = new AttentCrectorBean();
		deletBean = new DeletCrectorBean();
		usbean = new UserBean();
		usbean.setUsertoken(ustoken);
		CrectorData.getListCrectorData(handler0, usbean, 0);
		adapter = new Adapter_Crector_Search(getApplicationContext(), dataBean,
				codeList, new AdapterCallBack() {

					public void unFocus(WriterBean bean, View v) {

						deletBean.setCode(bean.getCode());
						deletBean.setUsertoken(ustoken);
						// Example: name "Li", publish "12", reference "30", download "400", code
						// "C1", contributor "X", invest "Y" give
						// "Li_._12_._30_._400_._C1_._X_._Y". focus builds the same string, so
						// follow and unfollow address the same stored record.
						str = bean.getName() + "_._" + bean.getPublish()
								+ "_._" + bean.getReference() + "_._"
								+ bean.getDownload() + "_._" + bean.getCode()
								+ "_._" + bean.getContributor() + "_._"
								+ bean.getInvest();
						dingzhi = (Button) v.findViewById(R.id.dingzhi);
						// str and dingzhi are shared fields read by handlerv; each reply restores
						// the values of its own click before handlerv reads them.
						CrectorData.deletCrectorData(replyHandler(str, dingzhi), deletBean);
					}

					public void focus(WriterBean bean, View v) {

						// attBean is one shared object, overwritten on every follow click.
						attBean.setCode(bean.getCode());
						attBean.setContributor(bean.getContributor());
						attBean.setInvestigation(bean.getInvest());
						attBean.setName(bean.getName());
						attBean.setUsertoken(ustoken);
						str = bean.getName() + "_._" + bean.getPublish()
								+ "_._" + bean.getReference() + "_._"
								+ bean.getDownload() + "_._" + bean.getCode()
								+ "_._" + bean.getContributor() + "_._"
								+ bean.getInvest();
						dingzhi = (Button) v.findViewById(R.id.dingzhi);
						CrectorData.getCrectorData(replyHandler(str, dingzhi), attBean);
					}
				});
		view_footer1 = new ListView_FooterView(getApplicationContext());
		view_footer1.setFooterProgressBarDrawable(getResources().getDrawable(
				R.drawable.progress_circular));
		view_footer1
				.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
					public void onFooterLoading() {
						// Example: count1=20 gives page 2 with 18 < 20, so page 3 is requested; at
						// page 3, 27 >= 20, and the no-more toast is shown.
						if (currentPage1 * 9 >= count1) {
							Toast.makeText(getApplicationContext(),
									R.string.nomore_data, Toast.LENGTH_SHORT).show();
							view_footer1.setState(3);
						} else {
							// The page is advanced before the request and is not rolled back if
							// encoding fails.
							currentPage1++;
							try {
								JournalData.getSameCreatorDetail_Change(
										handler1, search_str, currentPage1);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
				});
		view_footer1.setState(3);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The footer row's position equals dataBean.size(), so this check keeps footer
				// clicks from opening an author.
				if(position<dataBean.size()){
					WriterBean bean=dataBean.get(position);
					Intent intent=new Intent(getApplicationContext(),CrectorActivity.class);
					Bundle mBundle=new Bundle();
					mBundle.putString("namecode",bean.getCode());
					mBundle.putString("name",bean.getName());
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Converts one page of cell rows into WriterBeans. Cells with names not matched below are
	 * ignored. A row with no matching cells still adds an empty bean.
	 */
	private void parseData1(String result) {
		System.out.println(result);
		JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
		if (journalListBean != null) {
			count1 = journalListBean.Count;
			ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
			if (journalBean != null) {
				for (JournalListBean.JournalBean i : journalBean) {
					ArrayList<JournalListBean.JournalInfo> journalInfo = i.Cells;
					WriterBean bean = new WriterBean();
					for (JournalListBean.JournalInfo b : journalInfo) {
						if ("Name".equals(b.Name)) {
							// Strips every '#' and '$' from the name, so "#Li$" becomes "Li".
							bean.setName(b.Value.replace("#", "").replace("$", ""));
						} else if ("Code".equals(b.Name)) {
							bean.setCode(b.Value);
						} else if ("Investigation".equals(b.Name)) {
							bean.setInvest(b.Value);
						} else if ("Contributor".equals(b.Name)) {
							bean.setContributor(b.Value);
						} else if ("CitedTimes".equals(b.Name)) {
							bean.setReference(b.Value);
						} else if ("DownloadedTimes".equals(b.Name)) {
							bean.setDownload(b.Value);
						} else if ("LiteratureNumber".equals(b.Name)) {
							bean.setPublish(b.Value);
						}
					}
					listBean.add(bean);
				}
				// Appends rather than replaces, which is what lets footer loads accumulate pages.
				dataBean.addAll(listBean);
				adapter.notifyDataSetChanged();
				progress.setState(2);
				listBean.clear();
				// A total of zero leaves the footer in its no-more state.
				if(count1==0){
					view_footer1.setState(3);
					progress.setState(1);
				}else{
					view_footer1.setState(1);
					progress.setState(2);
				}
			}else{
				//判断dataBean.size()是否为0
				if(dataBean.size()==0){
					progress.setState(1);
					view_footer1.setState(3);
				}else{
					progress.setState(2);
					view_footer1.setState(3);
				}
			}
		} else {
			// Unparseable responses end paging; the progress state depends only on whether earlier
			// pages are already on screen.
			if(dataBean.size()==0){
				progress.setState(1);
				view_footer1.setState(3);
			}else{
				progress.setState(2);
				view_footer1.setState(3);
			}
		}
	}

	/**
	 * Implemented in initData and handed to the adapter, which passes the clicked row's bean and
	 * view.
	 */
	public static abstract interface AdapterCallBack {
		public abstract void focus(WriterBean writerBean, View v);

		public abstract void unFocus(WriterBean writerBean, View v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_libaray_search_topbar:
			finish();
			break;
		case R.id.text_search:
			// Kept in search_str so later footer loads page through the same query.
			search_str = edit_search.getText().toString().trim();
			if(search_str.isEmpty()){
				CommonUtils.showToast(this,getString(R.string.please_input_search_condition));
				return;
			}
			try {
				progress.setState(0);
				dataBean.clear();
				adapter.notifyDataSetChanged();
				// The footer is removed before the reset and added back after the request, so the
				// list holds it once per search.
				listview.removeFooterView(view_footer1);
				currentPage1 = 1;
				JournalData.getSameCreatorDetail_Change(handler1, search_str, 1);
				view_footer1.setState(3);
				listview.addFooterView(view_footer1);
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
	}
	}

	/**
	 * Handles follow and unfollow replies: what 0 is treated as unfollow, 1 as follow and 3 as a
	 * failure. The body must be JSON with a "result" string; only "true" counts as success, and a
	 * reply without "result" changes nothing. It reads the shared fields str and dingzhi.
	 */
	private Handler handlerv = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("result")) {
						if (jsonObject.getString("result").equals("true")) {
							SearchRecordUtil.deleteAttention(getApplicationContext(), usname, str);
							dingzhi.setSelected(false);
							showToast(getString(R.string.cancle_failure_s));
							// This activity is itself subscribed, so the event also refreshes its
							// own codeList.
							triggerAttentionEvent(false);
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.cancle_failure_l), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("result")) {
						if (jsonObject.getString("result").equals("true")) {
							SearchRecordUtil.putAttention(getApplicationContext(), usname, str);
							SharedPreferences sp = getSharedPreferences("attention", MODE_PRIVATE);
							sp.getString(usname, "");
							dingzhi.setSelected(true);
							Toast.makeText(getApplicationContext(), getString(R.string.order_success), Toast.LENGTH_SHORT).show();
							triggerAttentionEvent(true);
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.order_failure), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				Toast.makeText(getApplicationContext(), getString(R.string.order_failure), Toast.LENGTH_SHORT).show();
				break;
			}
		};

	};
	private AttentCrectorBean attBean;
	private DeletCrectorBean deletBean;
	/**
	 * Parses the "data" array of followed authors and adds each code once, skipping codes already
	 * present. Only onEventMainThread clears the list.
	 */
	private Handler handler0 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = (String) msg.obj;
			Gson gson = new Gson();
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("data")) {
					JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
					for (int i = 0; i < jsonArray.length(); i++) {
						new WriterBean();
						JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
						interCrectorBean = new InterCrectorBean();
						interCrectorBean = gson.fromJson(jsonObject2.toString(), InterCrectorBean.class);
						Log.i("Tag", "code" + interCrectorBean.getCode());
						if (!codeList.contains(interCrectorBean.getCode())) {
							codeList.add(interCrectorBean.getCode());
							adapter.notifyDataSetChanged();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	private InterCrectorBean interCrectorBean;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			Log.i("Tag", "crectorSearch" + result);
		};
	};

	/**
	 * Unlike handlerv and handler0, this reads the reply from the message Bundle under "result"
	 * rather than from msg.obj.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			Log.i("Tag", "crectorSearch" + result);
			parseData1(result);
		}

	};
	
	/**
	 * 订阅事件
	 */
	public void onEventMainThread(WriterAttentionEvent obj) {
		codeList.clear();
		CrectorData.getListCrectorData(handler0, usbean, 0);
	}

	/**
	 * 触发事件
	 * 
	 * @param isAttention
	 *            作者是否关注
	 */
	private void triggerAttentionEvent(boolean isAttention) {
		// Posted as sticky so that subscribers registering later still receive the latest follow
		// state.
		EventBus.getDefault().postSticky(new WriterAttentionEvent(isAttention));
	}


	/**
	 * Each click gets its own handler holding that click's record and button.
	 * handlerv.handleMessage is called directly within this handler's callback rather than queued
	 * again.
	 */
	private Handler replyHandler(final String record, final TextView button) {
		return new Handler() {
			public void handleMessage(Message msg) {
				str = record;
				dingzhi = button;
				handlerv.handleMessage(msg);
			}
		};
	}

	private void showToast(String msg) {
		// mContext is taken from BaseActivity.
		CommonUtils.show(mContext, msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerSticky in onCreate, so a destroyed activity stops receiving attention
		// events.
		EventBus.getDefault().unregister(this);
	}
}
