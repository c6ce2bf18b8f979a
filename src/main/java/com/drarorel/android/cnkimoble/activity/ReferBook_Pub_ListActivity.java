/*
 * Lists a reference book's entries under one index entry, fetched 15 at a time. getData picks the
 * request from the TAG extra: pinyin sends the filter text, while stroke and subject send
 * catalogCode. The handler passes each answer to parseResult, which appends the rows to list and
 * refreshes the adapter. The footer asks for the next page while page × length is below
 * totalCount, which comes from the first item's count. Tapping a row opens that entry's detail
 * screen.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimoble.adapter.Adapter_ReferBook_Pub_List;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ReferBook_Pub_ListActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tittle;
	
	private ListView listView;
	private ArrayList<ReferBook_Pub_DetailBean> list;
	private Adapter_ReferBook_Pub_List adapter;
	
	private ListView_FooterView view_footer;
	
	private LoadDataProgress progress;
	
	/**
	 * One-based page number; length is the page size, and both are sent with every request.
	 */
	private int page = 1;
	private int length = 15;
	
	/**
	 * Total number of matches, taken from the first item's count; 0 until the first response.
	 */
	private int totalCount;
	
	private String id;
	private String type;
	private String itemColumnCode;
	private String itemColumn;
	private String catalogCode;
	private String filter;
	/**
	 * Name of the index fragment that opened this screen; getData compares it against three names.
	 */
	private String TAG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_referbook_pub_list);
		initView();
		initData();
	}

	private void initView() {
		
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadDataProgress(mContext);
		progress.setAddToUpClickListener(new LoadDataProgress.AddToUpClickListener() {
			@Override
			public void addToUpClick() {
				// The progress view's add-to-up callback scrolls back to the first row.
				listView.setSelection(0);
			}
		});
		frameLayout.addView(progress);
		progress.setState(0);
		
		ImageView back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		
		tittle = (TextView) findViewById(R.id.tv_tittle);
		
		listView = (ListView) findViewById(R.id.listview);
		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
				R.drawable.progress_circular));
		view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
			@Override
			public void onFooterLoading() {
				// Example: with totalCount 40, pages 1 and 2 load more because 15 and 30 are below
				// 40. On page 3, 45 is not below 40, so the no-more toast shows and the footer
				// goes to state 3.
				if (page * length < totalCount) {
					page++;
					getData();
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.nomore_data, Toast.LENGTH_SHORT).show();
					view_footer.setState(3);
				}
			}
		});
		listView.addFooterView(view_footer);
		list = new ArrayList<ReferBook_Pub_DetailBean>();
		adapter = new Adapter_ReferBook_Pub_List(mContext, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long rowId) {
				// The footer is the row at position list.size(), so this check keeps footer taps
				// from indexing past the list.
				if (position < list.size()) {
					Intent intent = new Intent(mContext, ReferenceBook_DetailActivity.class);
					intent.putExtra("id", list.get(position).itemCode);
					intent.putExtra("type", type);
					startActivity(intent);
				}
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView absListView, int index, int visibleItemCount,
					int totalItemCount) {
				// Once the first visible row is past index 5, the progress view switches to state
				// 4; otherwise it returns to 2.
				if (index > 5) {
					progress.setState(4);
				} else {
					progress.setState(2);
				}
			}
		});
	}
	
	private void initData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		type = intent.getStringExtra("type");
		itemColumnCode = intent.getStringExtra("itemColumnCode");
		itemColumn = intent.getStringExtra("itemColumn");
		catalogCode = intent.getStringExtra("catalogCode");
		TAG = intent.getStringExtra("TAG");
		filter = intent.getStringExtra("filter");
		
		// The filter text also serves as the screen title.
		tittle.setText(filter);
		
		getData();
	}
	
	private void getData() {
		// Any TAG other than these three names sends no request, so parseResult is never called.
		if(TAG.equals("PinYinIndexFragment1")){//拼音
			try {
				LiteratureDetailData.getReferBookPinYinList(handler, id, type, filter, page, length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else if(TAG.equals("StrokeIndexFragment")){//笔画
			try {
				LiteratureDetailData.getReferBookStrokeList(handler, id, type, catalogCode, page, length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else if(TAG.equals("SubjectClassifyIndexFragment")){//分类
			try {
				LiteratureDetailData.getReferBookSubjectList(handler, id, type, catalogCode, page, length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message result) {
			super.handleMessage(result);
			String resultStr = result.getData().getString("result");
			parseResult(resultStr);
		}
	};

	/**
	 * Each answer is appended, so list holds every page loaded so far. A null parse sets progress
	 * to 1 only when nothing has loaded yet, so earlier pages stay on screen. The footer gets
	 * state 1 when rows are present and state 3 otherwise.
	 */
	private void parseResult(String result) {
		JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
		if (bean != null) {
			list.addAll(PublicationParseUtil.parseReferBookPubInfo(bean));
			if (list.size() > 0) {
				// totalCount is read again from the first item after every page.
				totalCount = list.get(0).count;
				adapter.notifyDataSetChanged();
				progress.setState(2);
				view_footer.setState(1);
			} else {
				progress.setState(1);
				view_footer.setState(3);
			}
		} else {
			if (list.isEmpty()) {
				progress.setState(1);
			}
			view_footer.setState(3);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

}
