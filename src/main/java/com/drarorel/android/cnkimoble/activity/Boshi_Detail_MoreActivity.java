/*
 * Shows a paged list of documents similar to the one whose id arrives in the intent, filled by two
 * requests per page that both answer to handler1. handler1 parses each JSON reply into
 * BoShi_DetailBean rows, appends them to dataBean2, which the adapter reads, and records the
 * largest total Count seen. The footer view asks for the next page while currentPage*10 is below
 * that total. A tap on a row opens Boshi_DetailActivity with that row's bean.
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
import com.drarorel.android.cnkimoble.adapter.Adapter_ReferBoshi_ListView1;
import com.drarorel.android.cnkimoble.bean.BoShi_DetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Boshi_Detail_MoreActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private RelativeLayout topbar;
	private ScrollView scroll;
	private ListView listview;
	private ListView_FooterView view_footer;
	
	private BoShi_DetailBean bean;
	/**
	 * Staging list filled by one reply in handler1, copied into dataBean2 and then cleared so the
	 * next reply does not add the same rows again.
	 */
	private ArrayList<BoShi_DetailBean> listBean2;
	private ArrayList<BoShi_DetailBean> dataBean2; // 还没有去掉重复的博士
	/**
	 * The adapter is built on dataBean2 itself, so calling notifyDataSetChanged after addAll is
	 * what makes new rows appear.
	 */
	private Adapter_ReferBoshi_ListView1 mAdapter;
	
	private int currentPage = 1;
	/**
	 * Total row count reported by the server; it stays 0 until a reply arrives, so a footer load
	 * before then takes the no-data branch.
	 */
	private int count;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boshi_detail_more);
		initView();
	}
	private void initView() {
		// 博士详细页面传过来的id(该博士的相似文献)
		id = getIntent().getStringExtra("id");
		listBean2 = new ArrayList<BoShi_DetailBean>();
		dataBean2 = new ArrayList<BoShi_DetailBean>();// 存放listBean2里面的数据 (还未去重)
	
		// 联网
		if(!id.isEmpty()){
			try {
				// Both requests post to the same handler1. Each response appends its rows on its
				// own, and count ends up holding the largest Count received.
				JournalData.getSimilar_CDFD(handler1, id, currentPage);
				// 该博士的相似硕士
				JournalData.getSimilar_CMFD(handler1, id, currentPage);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		mAdapter = new Adapter_ReferBoshi_ListView1(getApplicationContext(), dataBean2);
		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
				R.drawable.progress_circular));
		view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

			@Override
			public void onFooterLoading() {
				// Pages are taken as 10 rows: with count 25, page 2 gives 20 < 25 and loads page
				// 3, while page 3 gives 30, so the footer stops.
				if(currentPage*10<count){
					currentPage = currentPage + 1;
					try {
						JournalData.getSimilar_CDFD(handler1, id, currentPage);
						JournalData.getSimilar_CMFD(handler1, id, currentPage);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(getApplicationContext(), getString(R.string.nodata), Toast.LENGTH_SHORT).show();
					view_footer.setState(3);
				}
			}
		});
		// Starts in state 3, the same state used when no more pages remain, until the first reply
		// with a nonzero count sets state 1.
		view_footer.setState(3);
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer is the row after the last bean, so its position equals
				// dataBean2.size() and is skipped here.
				if(position<dataBean2.size()){
					BoShi_DetailBean bean = dataBean2.get(position);
					Intent intent = new Intent(getApplicationContext(), Boshi_DetailActivity.class);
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
			this.finish();
			break;
		}

	}
	
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			JournalListBean journalListBean = null;
			// A malformed reply is dropped here without touching the list or the footer.
			try {
				journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				return;
			}
			if (journalListBean != null) {
				ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
				// Taking the maximum keeps the larger total when the two replies report different
				// Counts; for example, 12 and 40 give 40 in either order.
				count = Math.max(count, journalListBean.Count);
				if (journalBean != null) {
					for (JournalListBean.JournalBean journal : journalBean) {
						ArrayList<JournalListBean.JournalInfo> journalInfo = journal.Cells;
						String type = journal.Type;
						BoShi_DetailBean bean2 = new BoShi_DetailBean();
						bean2.setType(type);
						// Each cell is a Name/Value pair. Names not listed here are ignored, and a
						// bean field stays unset when its name is absent from the row.
						for (JournalListBean.JournalInfo info : journalInfo) {
							if ("Title".equals(info.Name)) {
								bean2.setTitle(info.Value);
							} else if ("Summary".equals(info.Name)) {
								bean2.setSummary(info.Value);
							} else if ("FileName".equals(info.Name)) {
								bean2.setFileName(info.Value);
							} else if ("Creator".equals(info.Name)) {// 博士名字
								bean2.setCreator(info.Value);
							}
							else if ("SourceCode".equals(info.Name)) {// 对应期刊号,收录情况
								// The characters '#' and '$' are stripped, so a value like "A#B$"
								// becomes "AB". Tutor is cleaned the same way.
								bean2.setSourceCode(info.Value.replace("#", "")
										.replace("$", ""));
							} else if ("CitedTimes".equals(info.Name)) {
								bean2.setCitedTimes(info.Value);
							} else if ("Date".equals(info.Name)) {
								bean2.setDate(info.Value);
							} else if ("DownloadedTimes".equals(info.Name)) {
								bean2.setDownloadedTimes(info.Value);
							} else if ("KeyWords".equals(info.Name)) {
								bean2.setKeyWords(info.Value);
							} else if ("PageCount".equals(info.Name)) {
								bean2.setPageCount(info.Value);
							}
							else if ("Source".equals(info.Name)) {// 学校
								bean2.setSource(info.Value);
							} else if ("FileSize".equals(info.Name)) {
								bean2.setFileSize(info.Value);
							} else if ("Id".equals(info.Name)) {
								bean2.setId(info.Value);
							} else if ("Tutor".equals(info.Name)) {// 导师
								bean2.setTutor(info.Value.replace("#", "")
										.replace("$", ""));
							}
						}
						listBean2.add(bean2);
					}
					dataBean2.addAll(listBean2);
					mAdapter.notifyDataSetChanged();
					listBean2.clear();
					// A count still at 0 after this reply keeps the footer in the stopped state
					// rather than the loadable one.
					if( count == 0){
						view_footer.setState(3);
					}else{
						view_footer.setState(1);
					}
				}
			} else {
				// Only a null parse result reaches this toast. A reply that parses but has null
				// Rows changes neither the list nor the footer.
				view_footer.setState(3);
				CommonUtils.showToast(Boshi_Detail_MoreActivity.this,
						getString(R.string.nodata));
			}
		}
	};
}
