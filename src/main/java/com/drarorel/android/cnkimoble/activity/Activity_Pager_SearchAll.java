/*
 * Shows search results for the text passed in the "data" extra. onCreate builds the views, and
 * initData puts the progress view in its loading state and asks SearchData for results. The reply
 * reaches the handler as a "result" string. parseData turns that JSON into PagerAttentionBean
 * rows, appends them to pager_all (the same list the adapter reads), refreshes the list and
 * switches the progress state. Tapping a row opens SourceJournalDetailActivity with that row's Id.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.SearchData;
import com.drarorel.android.cnkimoble.adapter.Adapter_Pager_SearchAll;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerAttentionBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 文献关注全部搜索
 * 
 */
public class Activity_Pager_SearchAll extends BaseActivity implements
		View.OnClickListener {

	private ImageView back;
	private String search_tv;
	private ListView listview;
	private Adapter_Pager_SearchAll adapter;
	private ArrayList<PagerAttentionBean> pager_all;
	public LoadDataProgress progress;

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so parseData changes the list and adapter on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String result = bundle.getString("result");
			parseData(result);
		}
	};
	private Context context;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pager_searchall);
		// The text is passed to SearchData as given, including null if the starter left the extra
		// out.
		search_tv = getIntent().getStringExtra("data");
		context = this;
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadDataProgress(context);
		frameLayout.addView(progress);
		// The list is created before the adapter so that the adapter and parseData share one list
		// object; rows added later appear after notifyDataSetChanged.
		pager_all = new ArrayList<PagerAttentionBean>();
		back = (ImageView) findViewById(R.id.back);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new Adapter_Pager_SearchAll(context, pager_all);
		listview.setAdapter(adapter);
		back.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list has no header or footer, so the click position indexes pager_all
				// directly.
				PagerAttentionBean pagerAttentionBean = pager_all.get(position);
				Intent intent = new Intent(context,
						SourceJournalDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("id", pagerAttentionBean.getId());
				mBundle.putString("type", "JournalInfo");
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// State 0 is set before the request, and parseData later replaces it with 2 when rows were
		// read or 1 when the reply has no usable data.
		progress.setState(0);
		try {
			// If this throws, no request goes out and the progress view stays at state 0.
			SearchData.getAllPagerSearchData(handler, search_tv);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析数据
	 * 
	 * @param result
	 */
	private void parseData(String result) {
		System.out.println(result);
		JournalListBean journalListBean = GsonUtils.fromJson(result,
				JournalListBean.class);
		// A null bean, whatever the cause, falls through to state 1 below.
		if (journalListBean != null) {
			ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
			if (journalBean != null) {
				for (JournalListBean.JournalBean i : journalBean) {
					ArrayList<JournalListBean.JournalInfo> journalInfo = i.Cells;
					PagerAttentionBean bean = new PagerAttentionBean();
					// Cells are matched by Name, and other names are ignored; a missing cell
					// leaves that field unset. For example, a Title value "#Deep$ learning"
					// becomes "Deep learning", because replace removes every '#' and '$'.
					for (JournalListBean.JournalInfo b : journalInfo) {
						if ("Title".equals(b.Name)) {
							bean.setTitle(b.Value.replace("#", "").replace("$",
									""));
						} else if ("Author".equals(b.Name)) {
							bean.setAuthor(b.Value);

						} else if ("Type".equals(b.Name)) {
							bean.setType(b.Value);
						} else if ("Id".equals(b.Name)) {
							bean.setId(b.Value);
						}
					}
					// Rows are appended to earlier ones, so each reply adds to the list rather
					// than replacing it.
					pager_all.add(bean);
				}
				adapter.notifyDataSetChanged();
				// State 2 is set even when Rows is an empty array, so an empty result does not
				// reach state 1.
				progress.setState(2);
			} else {
				progress.setState(1);
			}
		} else {
			progress.setState(1);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

}
