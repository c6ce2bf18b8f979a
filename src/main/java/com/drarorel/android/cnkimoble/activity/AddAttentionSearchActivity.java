/*
 * Lets the user search for subjects and newspapers to follow, starting from a query passed in the
 * launching intent's "search" extra. initData runs both halves of a search: subject matches come
 * at once from AttentionDBUtils, while newspaper matches arrive later through SearchData, then
 * handler and parseData. Each half keeps a full result list and a shown list capped at three
 * items, and its "load more" view is visible only when more than three exist. The pager_request
 * counter ties each newspaper reply to the latest search, so a reply from an older search never
 * mixes into newer results.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.SearchData;
import com.drarorel.android.cnkimoble.adapter.AddAttentionSearchPagerAdapter;
import com.drarorel.android.cnkimoble.adapter.AddAttentionSearchSubjectAdapter;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerAttentionBean;
import com.drarorel.android.cnkimoble.bean.SubjectDataBean;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class AddAttentionSearchActivity extends BaseActivity implements View.OnClickListener {
	private EditText edit_search;
	private ListView subject_listview;
	private TextView loadmore_subject, loadmore_pager;

	private Context context;
	/**
	 * subject_list and pager_list are the lists the two adapters draw from, so they are changed in
	 * place and followed by notifyDataSetChanged; each holds at most three entries copied from
	 * subject_all or pager_all.
	 */
	private ArrayList<SubjectDataBean> subject_list;
	private ArrayList<PagerAttentionBean> pager_list;
	private ArrayList<SubjectDataBean> subject_all;// 学科的所有搜索结果
	private ArrayList<PagerAttentionBean> pager_all;// 报纸所有的搜索结果
	private AddAttentionSearchSubjectAdapter subject_adapter;
	private AddAttentionSearchPagerAdapter pager_adapter;
	public LoadDataProgress progress;
	private String search_tv;// 从上个界面得到的搜索内容
	/**
	 * Changed only by a non-empty search, and passed to the all-newspapers screen, which receives
	 * the query rather than the loaded rows.
	 */
	private String current_search_tv;// 当前搜索的内容
	/**
	 * Incremented once per initData call; a reply is handled only if the number captured when its
	 * request was sent still equals this field.
	 */
	private int pager_request;// 最新一次报纸搜索的序号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_search);
		context = this;
		// getExtras() must not be null here: the launching intent has to carry extras, with the
		// query under "search".
		search_tv = getIntent().getExtras().getString("search");
		current_search_tv = search_tv;
		initView();
		initData(search_tv);
	}

	private void initView() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadDataProgress(context);
		frameLayout.addView(progress);
		ImageView back = (ImageView) findViewById(R.id.back);
		TextView search = (TextView) findViewById(R.id.search);
		edit_search = (EditText) findViewById(R.id.edit_search);
		subject_listview = (ListView) findViewById(R.id.subject_listview);
		ListView pager_listview = (ListView) findViewById(R.id.pager_listview);
		loadmore_subject = (TextView) findViewById(R.id.loadmore_subject);
		loadmore_pager = (TextView) findViewById(R.id.loadmore_pager);

		edit_search.setText(search_tv);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		loadmore_subject.setOnClickListener(this);
		loadmore_pager.setOnClickListener(this);

		subject_list = new ArrayList<SubjectDataBean>();
		pager_list = new ArrayList<PagerAttentionBean>();
		subject_all = new ArrayList<SubjectDataBean>();
		pager_all = new ArrayList<PagerAttentionBean>();

		subject_adapter = new AddAttentionSearchSubjectAdapter(context, subject_list);
		pager_adapter = new AddAttentionSearchPagerAdapter(context, pager_list);
		subject_listview.setAdapter(subject_adapter);
		pager_listview.setAdapter(pager_adapter);

		// 学科被点击
		subject_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SubjectDataBean bean = subject_list.get(position);
				String titlt = bean.getName();
				Intent intent = new Intent(context, SearchResult_Attention.class);
				intent.putExtra("title", titlt);
				intent.putExtra("resource", "subject");
				startActivity(intent);
			}
		});
		/**
		 * 报纸搜索结果
		 */
		pager_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PagerAttentionBean pagerAttentionBean = pager_list.get(position);
				Intent intent = new Intent(context, SourceJournalDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("id", pagerAttentionBean.getId());
				mBundle.putString("type", "JournalInfo");
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void initData(String parm) {
		// The result's size() is read directly, so the lookup is expected to return a list,
		// possibly empty.
		ArrayList<SubjectDataBean> searchData = AttentionDBUtils.getSearchData(context, parm);

		// All four lists are cleared before either half is refilled, because parseData appends to
		// pager_all and pager_list rather than replacing them.
		subject_list.clear();
		pager_list.clear();
		subject_all.clear();
		pager_all.clear();

		// 学科
		if (searchData.size() > 3) {
			subject_all.addAll(searchData);
			for (int i = 0; i < 3; i++) {
				subject_list.add(searchData.get(i));
			}
			loadmore_subject.setVisibility(View.VISIBLE);
		} else {
			subject_list.addAll(searchData);
			subject_all.addAll(searchData);
			loadmore_subject.setVisibility(View.GONE);
		}
		subject_adapter.notifyDataSetChanged();
		// State 0 is set before the newspaper request; parseData later sets 2 after a parsed
		// reply, or 1 when the reply or its Rows is missing.
		progress.setState(0);
		// 报纸
		try {
			// Example: search A takes request 1, then search B takes 2; if A's reply arrives after
			// B started, 1 != 2 and it is dropped, so A's newspapers never land in B's lists.
			final int request = ++pager_request;
			SearchData.getPagerSearchData(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (request == pager_request) {
						handler.handleMessage(msg);
					}
				}
			}, parm);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.search: // 点击搜索
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is toggled off before the query runs; an empty box only shows a prompt
			// and leaves the current results and current_search_tv as they are.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			String edit = edit_search.getText().toString();
			if (edit.isEmpty()) {
				Toast.makeText(context, getString(R.string.enter_key_word), Toast.LENGTH_SHORT).show();
				return;
			} else {
				current_search_tv = edit;
				initData(edit);
			}
			break;
		case R.id.loadmore_subject: // 查看全部学科
			Intent intent = new Intent(context, AddSearchAllSubjectActivity.class);
			// Passes every subject match, not just the three shown.
			intent.putExtra("data", subject_all);
			startActivity(intent);
			break;
		case R.id.loadmore_pager: // 查看全部报纸
			Intent intentp = new Intent(context, Activity_Pager_SearchAll.class);
			intentp.putExtra("data", current_search_tv);
			startActivity(intentp);
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			parseData(result);
		}
	};

	/**
	 * 解析报纸列表
	 */
	private void parseData(String result) {
		JournalListBean bean = null;
		try {
			// A malformed reply leaves bean null, which falls through to state 1.
			bean = GsonUtils.fromJson(result, JournalListBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

		if (bean != null) {
			ArrayList<JournalListBean.JournalBean> list = bean.Rows;
			if (list != null) {
				for (JournalListBean.JournalBean journalBean : list) {
					ArrayList<JournalListBean.JournalInfo> cells = journalBean.Cells;
					PagerAttentionBean b = new PagerAttentionBean();
					// Only Title, Author, Type and Id cells are kept, other cell names are
					// skipped, and the title loses every '#' and '$' character.
					for (JournalListBean.JournalInfo info : cells) {
						if ("Title".equals(info.Name)) {
							b.setTitle(info.Value.replace("#", "").replace("$", ""));
						} else if ("Author".equals(info.Name)) {
							b.setAuthor(info.Value);
						} else if ("Type".equals(info.Name)) {
							b.setType(info.Value);
						} else if ("Id".equals(info.Name)) {
							b.setId(info.Value);
						}
					}
					pager_all.add(b);
				}
				if (pager_all.size() > 3) {
					for (int i = 0; i < 3; i++) {
						pager_list.add(pager_all.get(i));
					}
					loadmore_pager.setVisibility(View.VISIBLE);
				} else {
					pager_list.addAll(pager_all);
					loadmore_pager.setVisibility(View.GONE);
				}
				// The no-data toast fires only when both halves came back empty; subject_all is
				// already filled at this point because initData fills it before sending the
				// request.
				if (pager_all.size() == 0 && subject_all.size() == 0) {
					Toast.makeText(context, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
				}
				pager_adapter.notifyDataSetChanged();
				progress.setState(2);
			} else {
				progress.setState(1);
			}
		} else {
			progress.setState(1);
		}
	}
}
