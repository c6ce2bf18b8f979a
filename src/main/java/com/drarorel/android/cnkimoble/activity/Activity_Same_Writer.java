/*
 * Lists scholars who share the name from the "name" extra, fetching further pages when the list
 * footer asks, with the paging check assuming ten rows per page. initView sends the first page
 * request and attaches a footer whose listener asks JournalData for the next page while
 * currentPage*10 is below count. Each reply reaches the handler, and parseData turns its JSON rows
 * into SameWriterBean items appended to databean, which backs the adapter. count and currentPage
 * are shared between the footer listener and parseData, so the total from the latest reply decides
 * whether another page is fetched. Tapping a scholar opens CrectorActivity with its code and name.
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
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimoble.adapter.Adapter_Same_Writer;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.SameWriterBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 同名学者
 * 
 */
public class Activity_Same_Writer extends BaseActivity implements View.OnClickListener {


	private ListView_FooterView view_footer;
	private Context context;
	private ArrayList<SameWriterBean> databean;
	private ArrayList<SameWriterBean> listbean;
	private Adapter_Same_Writer adapter;
	private String name;
	/**
	 * Total hits taken from the latest reply's Count; it stays 0 until the first reply arrives.
	 */
	private int count;
	/**
	 * Last page requested; it starts at 1 to match the request made in initView.
	 */
	private int currentPage = 1;
	public LoadDataProgress progress;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String result = bundle.getString("result");
			parseData(result);
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_same_writer);
		context = this;
		name = getIntent().getStringExtra("name");
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadDataProgress(context);
		progress.setState(0);
		frameLayout.addView(progress);
		ImageView back = (ImageView) findViewById(R.id.back);
		ListView listview = (ListView) findViewById(R.id.listview);
		databean = new ArrayList<SameWriterBean>();
		listbean = new ArrayList<SameWriterBean>();
		adapter = new Adapter_Same_Writer(context, databean);
		try {
			// A reply posted to the handler runs only after initView returns, so view_footer is
			// assigned by the time parseData uses it.
			JournalData.getSameCreatorDetail(handler, name, 1);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
				R.drawable.progress_circular));
		// 回调加载更多
		view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
			@Override
			public void onFooterLoading() {
				// Example with count 25: after page 1, 10 < 25 loads page 2; after page 2, 20 < 25
				// loads page 3; after page 3, 30 < 25 fails and the toast shows. With count 0, no
				// more pages load.
				if (currentPage * 10 < count) {
					currentPage++;
					try {
						JournalData.getSameCreatorDetail(handler, name,
								currentPage);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.nomore_data), Toast.LENGTH_SHORT)
							.show();
					view_footer.onLoadingFinished();
				}
			}
		});
		// The footer starts at state 3 and moves to 1 only when a page with results arrives;
		// parseData returns it to 3 when there are no results or the reply fails.
		view_footer.setState(3);
		listview.addFooterView(view_footer);
		listview.setAdapter(adapter);
		back.setOnClickListener(this);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The footer is itself a list row, and clicking it gives position databean.size();
				// this check skips it.
				if (position < databean.size()) {
					SameWriterBean bean = databean.get(position);
					Intent intent = new Intent(context,
							CrectorActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("namecode", bean.getCode());
					mBundle.putString("name", bean.getName());
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});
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
		if (journalListBean != null) {
			ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
			// Count is read from every parsed reply, before Rows is checked, so the paging limit
			// follows the latest total.
			count = journalListBean.Count;
			if (journalBean != null) {
				for (JournalListBean.JournalBean i : journalBean) {
					ArrayList<JournalListBean.JournalInfo> journalInfo = i.Cells;
					SameWriterBean bean = new SameWriterBean();
					for (JournalListBean.JournalInfo b : journalInfo) {
						if ("Name".equals(b.Name)) {
							bean.setName(b.Value.replace("#", "").replace("$",
									""));
						} else if ("Code".equals(b.Name)) {
							bean.setCode(b.Value);
						} else if ("Investigation".equals(b.Name)) {
							bean.setInvestigation(b.Value);
						} else if ("InvestigationDirection".equals(b.Name)) {
							bean.setInvestigationDirection(b.Value);
						}
					}
					// Rows are staged in listbean and appended in one addAll; clearing listbean
					// afterwards keeps the next page from re-adding them.
					listbean.add(bean);
				}
				databean.addAll(listbean);
				adapter.notifyDataSetChanged();
				progress.setState(2);
				listbean.clear();
				// A Count of 0 overrides the state 2 set just above with state 1, and footer state
				// 3 stops further loading.
				if (count == 0) {
					progress.setState(1);
					view_footer.setState(3);
				} else {
					view_footer.setState(1);
				}
			} else {
				// A later page that fails keeps the rows already shown and ends the footer's loading.
				progress.setState(databean.isEmpty() ? 1 : 2);
				view_footer.setState(3);
			}
		} else {
			// An unparseable reply is handled like missing Rows: rows already shown stay, and
			// state 1 appears only when nothing has loaded.
			progress.setState(databean.isEmpty() ? 1 : 2);
			view_footer.setState(3);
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
