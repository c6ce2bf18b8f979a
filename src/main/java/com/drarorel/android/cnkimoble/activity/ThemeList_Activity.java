/*
 * Shows a list of literature records for the keyword and type passed in the launching Intent,
 * fetched page by page, with a header title and image taken from the same Intent. initView builds
 * the views and asks JournalData for the current page. The JSON reply arrives on handler1, which
 * appends the parsed records to listBean2, the list behind the adapter, and sets the progress and
 * footer states. Reaching the footer requests further pages while the total count allows it. A
 * bound ReceiveMsgService_List reports connectivity changes; on reconnection the screen is rebuilt
 * and reloaded from page 1. Tapping a row records a footprint entry and then opens the record.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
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
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.adapter.Adapter_Theme_ListView;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.server.ReceiveMsgService_List;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ThemeList_Activity extends BaseActivity {
	private ImageView back;
	private ListView listview;
	
	private TextView count1, title;
	/**
	 * Total number of matching records reported by the server in the latest reply; the footer
	 * compares it against currentPage to decide whether another page exists.
	 */
	private int count;
	private ImageView iv;
	private Adapter_Theme_ListView mAdapter;
	/**
	 * listBean2 accumulates every page received and is the list the adapter displays, so it must
	 * only be changed before a notifyDataSetChanged call.
	 */
	private ArrayList<PagerDirector_lBean> listBean2,dataBean2;
	private FrameLayout frameLayout;
	public LoadDataProgress progress;// 无数据的页面
	/**
	 * One-based page index sent with each request; it is raised only by the footer listener and
	 * reset to 1 on reconnection.
	 */
	private int currentPage = 1;
	private ListView_FooterView view_footer;
	String keyword;
	String type="";
	String database="Literature{CJFD,CDFD,CMFD,CPFD}";
	ArrayList<String> str=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_list);
		initView();
		bind();
	}

	ReceiveMsgService_List receiveMsgService;
	/**
	 * Starts as true, so a first report of "connected" produces no message; only a change of state
	 * reaches the handler.
	 */
	public boolean conncetState = true;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			receiveMsgService = ((ReceiveMsgService_List.MyBinder) service)
					.getService();
			receiveMsgService
					.setOnGetConnectState(new ReceiveMsgService_List.GetConnectState() {
						@Override
						public void GetState(boolean isconnect) {
							if (conncetState != isconnect) {
								conncetState = isconnect;
								if (conncetState) {
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(2);
								}
							}
						}
					});
		}
	};
	/**
	 * Runs on the main thread with the codes posted by the connectivity callback: 1 means
	 * connectivity returned, 2 means it was lost.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(ThemeList_Activity.this,R.string.wifi_connect,
						Toast.LENGTH_LONG).show();
				progress.setState(2);
				currentPage = 1;
				// The old footer is removed first because initView attaches a freshly created
				// footer, and otherwise both would stay on the list.
				listview.removeFooterView(view_footer);
				initView();
				break;
			case 2:
				Toast.makeText(ThemeList_Activity.this,R.string.wifi_unconnect,
						Toast.LENGTH_LONG).show();
				// Shows the empty state only when nothing was loaded before; records already on
				// screen stay visible while offline.
				if (listBean2.isEmpty()) {
					progress.setState(1);
				}
				break;

			default:
				break;
			}
		}

	};

	private boolean isBound;

	private void bind() {
		Intent intent = new Intent(this, ReceiveMsgService_List.class);
		isBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	private void unbind() {
		// isBound records whether bindService succeeded, so unbinding happens even before the
		// connection callback arrives.
		if (isBound) {
			unbindService(serviceConnection);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbind();
	}
	/**
	 * Holds only the most recently parsed page, not the whole list; handler1 checks its size when
	 * a reply cannot be parsed.
	 */
	List<PagerDirector_lBean> pagerDirector_lBeanList=new ArrayList<PagerDirector_lBean>();

	/**
	 * Also called again on reconnection, when it replaces both record lists and the adapter and
	 * fetches the current page, which the handler has just reset to 1.
	 */
	private void initView() {
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadDataProgress(this);
		progress.setState(0);
		frameLayout.addView(progress);
		listBean2 = new ArrayList<>();
		dataBean2 = new ArrayList<>();
		iv = (ImageView) findViewById(R.id.iv);
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 keyword=getIntent().getStringExtra("keywords");
	
		title.setText(getIntent().getStringExtra("title"));
		String url=getIntent().getStringExtra("url");
		type=getIntent().getStringExtra("type");
		ImageLoad.newInstance(getApplicationContext()).displayImage(url, iv);
		
		// The request is asynchronous; its result is delivered later to handler1, after the list
		// and adapter below have been set up.
		try {
			JournalData.getLiteratureData3(handler1, database, currentPage, keyword, type);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		listview = (ListView) findViewById(R.id.listview);
		mAdapter = new Adapter_Theme_ListView(getApplicationContext(),
				listBean2);
		// 添加脚布局
		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
				R.drawable.progress_circular));
		view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
			@Override
			public void onFooterLoading() {
				// Nine records are treated as one page. For example, with count 20: page 1 gives 9
				// < 20 and loads page 2, page 2 gives 18 < 20 and loads page 3, and page 3 gives
				// 27 >= 20, so "no more data" is shown.
				if (currentPage * 9 < count) {
					currentPage++;
					try {
						JournalData.getLiteratureData3(handler1, database, currentPage, keyword, type);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(),R.string.nomore_data,
							Toast.LENGTH_SHORT).show();
					view_footer.setState(3);
				}
			}
		});
		// The footer starts in state 3 and moves to state 1 only after a page has been added in
		// handler1.
		view_footer.setState(3);// 控制是否显示
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer is also a list row, at position listBean2.size(), so this check keeps
				// footer taps from indexing past the data.
				if(position<listBean2.size()){
				PagerDirector_lBean bean=listBean2.get(position);
				// The footprint record is filled in and submitted before the detail screen is
				// opened for the tapped record.
				PersonNetData perNetData =(ScanrecordNetImp) PersonNetImp
	                    .getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
		    	Map<String, String> data = new HashMap<String, String>();
				data.put("fileid", bean.getFileName());
				data.put("odatatype",bean.getType());
				data.put("title",bean.getTitle());
				data.put("flag",5+"");
				data.put("scholar",bean.getCreator());
		    	perNetData.init(data);
		    	PersonNetImp.getInstance().add();
				String type = bean.getType();
				String id_l = bean.getId();
				CheckLiteratureType.checkType(ThemeList_Activity.this, id_l, type);
				}
			}
		});

	}

	/**
	 * Receives each page request's JSON under the "result" key and turns it into rows, or into an
	 * empty or error state.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = msg.getData().getString("result");

			Gson g = new Gson();
			JournalListBean data = null;
			// On a syntax error data stays null, so after the toast the null branch below also
			// runs and picks the progress state.
			try {
				data = g.fromJson(json, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				// Json解析异常
				e.printStackTrace();
				progress.setState(2);
				view_footer.setState(3);
				Toast.makeText(ThemeList_Activity.this,getResources().getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
			}

			if (data != null) {
				count = data.Count;
				// A count of zero means the search matched nothing, so the empty state is shown
				// and paging stays off.
				if (count == 0) {
					view_footer.setState(3);
					progress.setState(1);
				} else {
					pagerDirector_lBeanList = JsonParseUtil
							.parsePagerDirector_List(data);
					// Pages are appended, not replaced, so scrolling builds one continuous list.
					listBean2.addAll(pagerDirector_lBeanList);
					mAdapter.notifyDataSetChanged();
					progress.setState(2);
					view_footer.setState(1);
				}
			} else {
				// An unreadable reply shows the empty state only if the last successfully parsed
				// page was empty; otherwise the existing rows stay visible.
				if (pagerDirector_lBeanList.size() == 0) {
					progress.setState(1);
				} else {
					progress.setState(2);
				}
				view_footer.setState(3);
			}

		}
	};

}
