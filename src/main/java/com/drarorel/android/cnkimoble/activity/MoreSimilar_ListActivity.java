/*
 * Shows a paged list of documents similar to the one whose id arrives in the launching Intent.
 * Each page is requested through JournalData.getJournalInfoData1 with handler1 as the callback.
 * handler1 parses the JSON reply and turns each row's name/value cells into a PagerDirector_lBean.
 * It appends those beans to dataBean2, which backs the list adapter, and updates the progress and
 * footer states. Scrolling to the footer asks for the next page. Tapping a row records a footprint
 * entry and opens Journal_DetailActivity.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.adapter.Adapter_Similar_document_ListView;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * “更多相似文献”的界面
 */
public class MoreSimilar_ListActivity extends BaseActivity {

	private String type, id;
	// 返回图标
	private ImageView back;
	/**
	 * currentPage is the 1-based page last requested. count is the total row count reported by the
	 * most recent reply, and the footer uses it to decide whether another page exists.
	 */
	private int currentPage = 1, count;
	private ListView listview;
	private Adapter_Similar_document_ListView mAdapter;

	/**
	 * dataBean2 is the list the adapter displays and only grows. listBean2 is a scratch buffer
	 * that collects one reply's rows before they are appended.
	 */
	private ArrayList<PagerDirector_lBean> listBean2, dataBean2;
	private ListView_FooterView view_footer;
	public LoadProgress progress;
	private FrameLayout frameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_similar_docu);
		initView();

	}

	/**
	 * 控件实例化
	 */
	private void initView() {
		// 控件实例化
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadProgress(this);
		frameLayout.addView(progress);
		progress.setState(0);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreSimilar_ListActivity.this.finish();
			}
		});
		listBean2 = new ArrayList<>();
		dataBean2 = new ArrayList<>();


		// 拿到上一个界面传过来的参数
		id = getIntent().getStringExtra("id");
		LogSuperUtil.i("Tag", "相似文献");
		// With a missing or empty id no request is sent, so the progress view stays in state 0.
		if (!TextUtils.isEmpty(id)) {
			try {
				JournalData.getJournalInfoData1(handler1, id, currentPage);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		listview = (ListView) findViewById(R.id.listview);
		mAdapter = new Adapter_Similar_document_ListView(
				getApplicationContext(), dataBean2);

		// 设置 footerview
		view_footer = new ListView_FooterView(getApplicationContext());
		// 设置进度条的背景图片
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
				R.drawable.progress_circular));
		view_footer
				.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

					@Override
					public void onFooterLoading() {
						// Each page is treated as 9 rows. With count = 25: page 1 gives 9 < 25, so
						// page 2 is loaded; 18 < 25, so page 3 is loaded; then 27 < 25 fails, and
						// the toast shows with the footer set to state 3.
						if((currentPage * 9) < count){
							currentPage++;
							try {
								JournalData.getJournalInfoData1(handler1, id,
										currentPage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}else {
							Toast.makeText(getApplicationContext(), getString(R.string.nodata), Toast.LENGTH_SHORT).show();
							view_footer.setState(3);
						}

					}
				});
		// 设置初始状态
		view_footer.setState(3);
		// The footer is added before setAdapter, so it is the row at position dataBean2.size().
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This check skips taps on the footer row, whose position equals dataBean2.size().
				if (position < dataBean2.size()) {
					PagerDirector_lBean bean = dataBean2.get(position);
					// The footprint object is filled through init with the map below, then add()
					// on the shared PersonNetImp instance submits it. The flag value is always 10
					// here.
					PersonNetData pd = (ScanrecordNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
					Map<String,String> map = new HashMap<String, String>();
					map.put("fileid", bean.getFileName());
					map.put("odatatype", bean.getType());
					map.put("title", bean.getTitle());
					map.put("flag", Integer.valueOf(10).toString());
					map.put("scholar", bean.getCreator());
					pd.init(map);
					PersonNetImp.getInstance().add();
					Intent intent = new Intent(getApplicationContext(), Journal_DetailActivity.class);
					Bundle mBundle = new Bundle();
					// This id has had any "#" and "$" characters stripped in handler1.
					mBundle.putString("id", bean.getId()); // 主键
					mBundle.putString("type", bean.getType());
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});
	}

	private Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Gson returns null for a null result string, which leads to the null-bean branch at
			// the end.
			String result = msg.getData().getString("result");
			Gson gson = new Gson();
			JournalListBean journalListBean = null;
			try {
				journalListBean = gson.fromJson(result,
						JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// Bad JSON sets progress and footer as a response with no parsed bean does.
				progress.setState(dataBean2.isEmpty() ? 1 : 2);
				view_footer.setState(3);
				return;
			}
			if (null != journalListBean) {
				// 取得总条目数
				count = journalListBean.Count;
				// 取得多条文章数据
				ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
				if (null != journalBean) {// 判断文章是否有数据
					// Each row carries its document type plus a list of Name/Value cells. Cells
					// with unrecognised names are ignored, and fields whose names never appear
					// keep the bean's defaults.
					for (JournalListBean.JournalBean journal : journalBean) {
						// 单篇文章数据
						ArrayList<JournalListBean.JournalInfo> journalInfo = journal.Cells;
						// 文章类型
						String type = journal.Type;

						PagerDirector_lBean journal_ListBean = new PagerDirector_lBean();
						journal_ListBean.setType(type);
						for (JournalListBean.JournalInfo mJournaInfo : journalInfo) {
							if ("Title".equals(mJournaInfo.Name)) {
								journal_ListBean
										.setTitle(mJournaInfo.Value);
							} else if ("Summary".equals(mJournaInfo.Name)) {
								journal_ListBean
										.setSummary(mJournaInfo.Value);
							} else if ("FileName"
									.equals(mJournaInfo.Name)) {
								journal_ListBean
										.setFileName(mJournaInfo.Value);
							} else if ("Creator".equals(mJournaInfo.Name)) {
								journal_ListBean
										.setCreator(mJournaInfo.Value);
							} else if ("PublishDate"
									.equals(mJournaInfo.Name)) {
								journal_ListBean
										.setPublishDate(mJournaInfo.Value);
							} else if ("SourceCode"
									.equals(mJournaInfo.Name)) {
								// SourceCode, YearIssue and Id have every "#" and "$" removed. For
								// example, "#ABC$" becomes "ABC".
								journal_ListBean
										.setSourceCode(mJournaInfo
												.Value.replace(
														"#", "")
												.replace("$", ""));
							} else if ("PageRange"
									.equals(mJournaInfo.Name)) {
								journal_ListBean
										.setPageRange(mJournaInfo.Value);
							} else if ("CitedTimes"
									.equals(mJournaInfo.Name)) {
								journal_ListBean
										.setCitedTimes(mJournaInfo.Value);
							} else if ("Date".equals(mJournaInfo.Name)) {
								journal_ListBean.setDate(mJournaInfo.Value);
							} else if ("DownloadedTimes"
									.equals(mJournaInfo.Name)) {
								journal_ListBean
										.setDownloadedTimes(mJournaInfo
												.Value);
							} else if ("ISSN".equals(mJournaInfo.Name)) {
								journal_ListBean.setISSN(mJournaInfo.Value);
							} else if ("KeyWords"
									.equals(mJournaInfo.Name)) {
								journal_ListBean
										.setKeyWords(mJournaInfo.Value);
							} else if ("PageCount"
									.equals(mJournaInfo.Name)) {
								journal_ListBean
										.setPageCount(mJournaInfo.Value);
							} else if ("Source".equals(mJournaInfo.Name)) {
								journal_ListBean.setSource(mJournaInfo.Value);
							} else if ("FileSize"
									.equals(mJournaInfo.Name)) {
								journal_ListBean
										.setFileSize(mJournaInfo.Value);
							} else if ("Contributor"
									.equals(mJournaInfo.Name)) {
								journal_ListBean
										.setContributor(mJournaInfo
												.Value);
							} else if ("YearIssue"
									.equals(mJournaInfo.Name)) {
								journal_ListBean
										.setYearIssue(mJournaInfo
												.Value.replace("#",
														"")
												.replace("$", ""));
							} else if ("Id".equals(mJournaInfo.Name)) {
								journal_ListBean.setId(mJournaInfo.Value
										.replace("#", "").replace(
												"$", ""));
							} else if ("CreatorCode"
									.equals(mJournaInfo.Name)) {
								journal_ListBean
										.setCreatorCode(mJournaInfo
												.Value);
							}
						}
						// Rows are staged in listBean2 and added in a single addAll. No duplicate
						// check is made, so a repeated row appears twice.
						listBean2.add(journal_ListBean);

					}
					dataBean2.addAll(listBean2);
					// The adapter was built over dataBean2 itself, so notifying it after addAll is
					// enough to show the new rows.
					mAdapter.notifyDataSetChanged();
					progress.setState(2);
					// The state 2 set just above is replaced here. A total of zero gives progress
					// state 1 and footer state 3, and any other total gives progress state 2 and
					// footer state 1.
					if (count == 0) {
						progress.setState(1);
						view_footer.setState(3);
					} else {
						progress.setState(2);
						view_footer.setState(1);
					}

					// Clearing the buffer keeps the next page from re-adding this page's rows.
					listBean2.clear();
				} else {// 没有数据
					// A reply without Rows sets progress state 1 even if earlier pages are already
					// on screen.
					progress.setState(1);
					view_footer.setState(3);
				}
			} else {
				// When nothing could be parsed, progress state 1 is shown only if the list is
				// still empty. Otherwise state 2 keeps the rows already shown. The footer goes to
				// state 3 in both cases.
				if (dataBean2.isEmpty()) {
					progress.setState(1);
				} else {
					progress.setState(2);
				}
				view_footer.setState(3);
			}
		}

	};
}
