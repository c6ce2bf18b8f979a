/*
 * Shows a growing list of similar records for the id passed in the launching Intent. It requests
 * page 1 on creation and later pages when the list footer asks to load more. Each request goes
 * through JournalData.getSimilar_CPFD with handler1, which parses the JSON result with Gson, maps
 * each row's named cells onto a HuiYi_DetailBean, appends the beans to the adapter's list and sets
 * the footer state. currentPage and count are shared by the footer listener and the handler: each
 * response updates count, and the listener checks count against the pages already requested.
 * Tapping a row opens Huiyi_DetailActivity with that bean.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimoble.adapter.Adapter_ReferHuiyi_ListView1;
import com.drarorel.android.cnkimoble.bean.HuiYi_DetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Huiyi_Detail_MoreActivity extends BaseActivity implements
		View.OnClickListener {
	private HuiYi_DetailBean bean;
	private ArrayList<HuiYi_DetailBean> listBean2;
	/**
	 * dataBean2 backs the adapter and holds every row loaded so far; listBean2 only stages one
	 * response's rows and is cleared after they are appended.
	 */
	private ArrayList<HuiYi_DetailBean> dataBean2;

	private ListView listview;
	private ImageView back;
	private ScrollView scroll;
	private RelativeLayout topbar;
	private ListView_FooterView view_footer;
	private Adapter_ReferHuiyi_ListView1 mAdapter;
	/**
	 * 1-based number of the page last requested; count below is the total from the latest response
	 * and stays 0 until one is parsed.
	 */
	private int currentPage = 1;
	private int count;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huiyi_detail_more);
		initView();
	}

	private void initView() {
		id = getIntent().getStringExtra("id");
		
		listBean2 = new ArrayList<HuiYi_DetailBean>();
		dataBean2 = new ArrayList<HuiYi_DetailBean>();
		// The first page is requested only for a non-empty id, and the request is made before the
		// list, adapter and footer below are set up.
		if (!id.isEmpty())
			try {
				JournalData.getSimilar_CPFD(handler1, id, currentPage);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		listview = (ListView) findViewById(R.id.listview);
		mAdapter = new Adapter_ReferHuiyi_ListView1(getApplicationContext(),
				dataBean2);
		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
				R.drawable.progress_circular));
		view_footer
				.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

					@Override
					public void onFooterLoading() {
						// pages hold 10 results; load the next one while more remain
						if (currentPage * 10 < count) {
							// With count 25, the listener loads page 2 (10 < 25) and then page 3
							// (20 < 25), and after that shows the no-data toast (30 < 25 is
							// false).
							currentPage++;
							try {
								JournalData.getSimilar_CPFD(handler1, id,
										currentPage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									getString(R.string.nodata),
									Toast.LENGTH_SHORT).show();
							view_footer.setState(3);
						}
					}
				});
		// The footer starts in state 3, the same state used when nothing more can be loaded, until
		// a response with a non-zero count switches it to 1.
		view_footer.setState(3);
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer is an extra row after the data, so a tap on it gives position ==
				// dataBean2.size(), and this check skips it.
				if (position < dataBean2.size()) {
					HuiYi_DetailBean bean = dataBean2.get(position);
					Intent intent = new Intent(Huiyi_Detail_MoreActivity.this
							.getApplicationContext(), Huiyi_DetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putParcelable("pager2", bean);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
			
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Receives each page result as the "result" string in the message's Bundle.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			Gson gson = new Gson();
			JournalListBean journalListBean;
			try {
				journalListBean = gson.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// Malformed JSON ends handling without changing the list, count or footer.
				return;
			}

			if (journalListBean != null) {
				count = journalListBean.Count;
				ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
				if (journalBean != null) {
					for (JournalListBean.JournalBean row : journalBean) {
						ArrayList<JournalListBean.JournalInfo> journalInfo = row.Cells;
						String type = row.Type;

						HuiYi_DetailBean bean2 = new HuiYi_DetailBean();
						bean2.setType(type);
						// Cells are matched by exact, case-sensitive name; unknown names are
						// ignored, and a repeated name overwrites the earlier value.
						for (JournalListBean.JournalInfo info : journalInfo) {
							if ("Title".equals(info.Name)) {
								bean2.setTitle(info.Value);
							} else if ("Summary".equals(info.Name)) {
								bean2.setSummary(info.Value);
							} else if ("FileName".equals(info.Name)) {
								bean2.setFileName(info.Value);
							} else if ("Creator".equals(info.Name)) {
								bean2.setCreator(info.Value);
							} else if ("CitedTimes".equals(info.Name)) {
								bean2.setCitedTimes(info.Value);
							} else if ("Date".equals(info.Name)) {
								bean2.setDate(info.Value);
							} else if ("DownloadedTimes".equals(info.Name)) {
								bean2.setDownloadedTimes(info.Value);
							} else if ("KeyWords".equals(info.Name)) {
								bean2.setKeyWords(info.Value);
							} else if ("Source".equals(info.Name)) {
								bean2.setSource(info.Value);
							} else if ("TableName".equals(info.Name)) {
								bean2.setTableName(info.Value);
							} else if ("Id".equals(info.Name)) {
								bean2.setId(info.Value);
							} else if ("Subject".equals(info.Name)) {
								bean2.setSubject(info.Value);
							} else if ("ConferenceName".equals(info.Name)) {
								bean2.setConferenceName(info.Value);
							} else if ("Sponsor".equals(info.Name)) {
								bean2.setSponsor(info.Value);
							} else if ("Contributor".equals(info.Name)) {
								bean2.setContributor(info.Value);
							}
						}
						listBean2.add(bean2);
					}
					// Rows are appended rather than replacing the list, so the pages add up in the
					// order they arrive.
					dataBean2.addAll(listBean2);
					mAdapter.notifyDataSetChanged();
					listBean2.clear();
					if (count == 0) {
						view_footer.setState(3);
					} else {
						view_footer
								.setState(1);
					}
				}
			} else {
				// A null parse result, for example from a null result string, shows the no-data
				// toast and stops further loading.
				view_footer.setState(3);
				CommonUtils.showToast(Huiyi_Detail_MoreActivity.this,
						getString(R.string.nodata));
			}

		};
	};

}
