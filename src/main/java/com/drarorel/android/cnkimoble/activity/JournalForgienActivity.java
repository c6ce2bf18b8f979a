/*
 * Shows one foreign journal: its cover, title, index badges and base info, its volume and issue
 * picker, and a paged list of its articles, plus subscribe and share actions. The data comes in a
 * chain of asynchronous requests, each answered on a Handler that starts the next. The id and type
 * extras fetch an identifier (weiyima), which fetches the journal detail, which fetches the volume
 * and issue pairs, which fetch the article list of the newest volume and issue. The identifier,
 * the volume and issue lists, the article list, the page counters and the footer view are fields
 * shared by these handlers, the footer listeners and the picker popup.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.data.SearchData;
import com.drarorel.android.cnkimobile.event.JournalSubscribeEvent;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.adapter.Adapter_JournalListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_Journal_Grid;
import com.drarorel.android.cnkimoble.bean.JournalForeignBean;
import com.drarorel.android.cnkimoble.bean.JournalForeignVolunIssueBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.Journal_ListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirectorBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.JsonParseSearchResult;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PostUtils;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.CustomListView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.cnkimoble.view.VerticalScrollTab;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Extends DetailParentActivity, from which it inherits mContext and an onClick that this class
 * calls before its own switch.
 */
public class JournalForgienActivity extends DetailParentActivity implements View.OnClickListener {

	private ImageView cover;
	private TextView tittle;
	private JournalForeignBean journalForeignBean;
	private LinearLayout openDetail, info_basic;
	private TextView publisherBase, publishCycle, issn, countryDistrit, ftLanguage, publicationTime, publishArea, docType, editor, discription
	, impactFactor, submitAddress;
	/**
	 * Title, publisher, frequency and journal id joined with "_._". It stays null until a detail
	 * response with a non-empty id arrives, and attention() splits it back into those four parts.
	 */
	private String mJournalLiteInfo;
	private FrameLayout frameLayout;
	private TextView volum, issue;
	private Adapter_JournalListView mAdapter;
	/**
	 * Server-side subscription id, filled from the result bundles of the attention handlers.
	 * cancel() can only ask the server to unsubscribe while it is non-empty.
	 */
	private String pager_id = "";
	private String mJournalId;
	private boolean mIsAttention;

	private LinearLayout ll_yearissue;
	/**
	 * Every volume/issue pair that passed the filter in mHandlerYearInfo, across all pages. The
	 * same pair can appear more than once.
	 */
	private ArrayList<JournalForeignVolunIssueBean> listBean;//List<Bean>
	/**
	 * Distinct volumes, sorted by bubbleSort so that index 0 holds the highest numeric volume.
	 */
	private ArrayList<String> Volume;
	/**
	 * Distinct issues of the volume being shown. It is rebuilt in place whenever a volume is
	 * chosen, and the picker's grid adapter reads it directly.
	 */
	private ArrayList<String> Issue;//List
	private ArrayList<String> YearIssue;//List<YEAR LIST>
	private ImageView arrow;
	/**
	 * Last article-list page requested. It is set back to 1 whenever a new issue is picked.
	 */
	private int currentPage = 1;
	private ArrayList<Journal_ListBean> listData = new ArrayList<>();
	/**
	 * Page counter for the volume/issue requests, compared against the reported count in blocks of
	 * 128.
	 */
	private int page = 1;
	/**
	 * Page number sent for the first article request of an issue. Nothing in this class changes it
	 * from 1.
	 */
	private int listPage = 1;
	public LoadProgress progress;
	/**
	 * A single popup instance that every call to showPW reuses, resetting its content view and
	 * listeners each time.
	 */
	private PopupWindow pw = new PopupWindow();

	/**
	 * Identifier taken from the first search result. Every later detail, volume and article
	 * request sends it.
	 */
	private String weiyima;
	private String type;

	/**
	 * Total article count from the latest list response. Both footer listeners compare it against
	 * currentPage * 9.
	 */
	private int mItemCount;
	private TextView publisher, attention, sci, scopus, ssci, ahci;

	private ListView_FooterView view_footer;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData uses progress, listview and the
		// other views that initView looks up.
		setContentView(R.layout.activity_forgien_journal);

		initView();
		initData();
	}

	private void initView() {
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		// The load indicator sits in the frame layout and starts in state 0 before any request is
		// made.
		progress = new LoadProgress(JournalForgienActivity.this);
		frameLayout.addView(progress);
		progress.setState(0);

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(JournalForgienActivity.this);
		ImageView share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(JournalForgienActivity.this);
		RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
		rl_popout.setOnClickListener(JournalForgienActivity.this);

		ll_yearissue = (LinearLayout) findViewById(R.id.ll_yearissue);
		ll_yearissue.setOnClickListener(JournalForgienActivity.this);
		arrow = (ImageView) findViewById(R.id.iv_arrow_date_journal);
		volum = (TextView) findViewById(R.id.tv_vol);
		issue = (TextView) findViewById(R.id.tv_issue);
		attention = (TextView) findViewById(R.id.tv_attention_journal);
		attention.setOnClickListener(this);

		cover = (ImageView) findViewById(R.id.image);
		tittle = (TextView) findViewById(R.id.tv_name_journal);
		publisher = (TextView) findViewById(R.id.tv_journalPublisher);

		sci = (TextView) findViewById(R.id.sci);
		scopus = (TextView) findViewById(R.id.scopus);
		ssci = (TextView) findViewById(R.id.ssci);
		ahci = (TextView) findViewById(R.id.ahci);

		openDetail = (LinearLayout) findViewById(R.id.ll_switch_detail);
		openDetail.setOnClickListener(this);
		info_basic = (LinearLayout) findViewById(R.id.info_basic);
		LinearLayout closeDetail = (LinearLayout) findViewById(R.id.ll_close_detail);
		closeDetail.setOnClickListener(this);

		publisherBase = (TextView) findViewById(R.id.tv_publisher);
		publishCycle = (TextView) findViewById(R.id.tv_publish_cycle);
		issn = (TextView) findViewById(R.id.tv_issn);
		countryDistrit = (TextView) findViewById(R.id.tv_hostPlace);
		ftLanguage = (TextView) findViewById(R.id.tv_textLanguage);
		publicationTime = (TextView) findViewById(R.id.tv_publicatonTime);
		publishArea = (TextView) findViewById(R.id.tv_publishField);
		docType = (TextView) findViewById(R.id.tv_documentType);
		editor = (TextView) findViewById(R.id.tv_edit);
		discription = (TextView) findViewById(R.id.tv_explain);
		impactFactor = (TextView) findViewById(R.id.tv_sci);
		submitAddress = (TextView) findViewById(R.id.tv_submit_address);

		// The list view is looked up as a CustomListView but only used through the ListView API.
		listview = (CustomListView) findViewById(R.id.listview3);
	}

	private void initData() {
		listBean = new ArrayList<JournalForeignVolunIssueBean>();
		Volume = new ArrayList<String>();
		Issue = new ArrayList<String>();
		YearIssue = new ArrayList<String>();

		// Both the id and type extras are needed. If either is missing, no request is made and the
		// progress view is set to state 1.
		mJournalId = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		LogSuperUtil.i("journal_subscribe", "mJournalId=" + mJournalId);
		if (!TextUtils.isEmpty(mJournalId) && !TextUtils.isEmpty(type)){
			try {
				// Starts the request chain. The reply arrives on handler.
				SearchData.getWiYiMa(handler, type, mJournalId);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else{
			progress.setState(1);
		}

		// Later code adds to or clears listData and then calls notifyDataSetChanged on this
		// adapter.
		mAdapter = new Adapter_JournalListView(getApplicationContext(), listData);

		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
			@Override
			public void onFooterLoading() {
				// Each page is treated as 9 items. For example, with currentPage 2 and 20 items,
				// 18 < 20, so page 3 is requested; with 27 items, 18 < 27 also holds, but once
				// currentPage is 3, 27 < 27 fails and no-data is shown.
				if ((currentPage * 9 < mItemCount) ) {
					currentPage++;
					try {
						// This first footer always reloads the first entries of Volume and Issue,
						// the initial selection. Picking an issue in showPW replaces this footer
						// with one bound to that choice.
						LiteratureDetailData.getJournalForeignListData(handler_list, weiyima, Volume.get(0), Issue.get(0), type,
								currentPage);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					CommonUtils.show(mContext, R.string.nodata);
					view_footer.setState(3);
				}
			}
		});

		// The footer starts in state 3. handler_list switches it to state 1 once some articles are
		// counted.
		view_footer.setState(3);

		// The footer is added before setAdapter, and the footer's row then sits just after the
		// last article row.
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The footer row's position equals listData.size(), so this check keeps footer
				// clicks from indexing past the list.
				if (position < listData.size()) {
					Journal_ListBean mBean = listData.get(position);
					Intent intent = new Intent(mContext,ForeignDetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("id", mBean.Id);
					mBundle.putString("type", mBean.Type);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}

		});// open the selected article's detail page
	}

	//期刊详情
	private Handler handler = new Handler() {
		// Handles the search response. Only the first parsed result's identifier is used, and if
		// there are no rows, nothing further happens and the progress view keeps its state.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");

			JournalListBean journalBean = GsonUtils.fromJson(result, JournalListBean.class);
			if (journalBean != null) {
				ArrayList<JournalListBean.JournalBean> journalBeanList = journalBean.Rows;
				if (journalBeanList != null) {
					ArrayList<SearchResultBean> list = JsonParseSearchResult.parse2SearchResultList(journalBeanList);
					if (list != null && list.size() > 0) {
						weiyima = list.get(0).getWeiYiMa();
						try {
							// The detail reply goes to mHandlerJournalDetail, which continues the
							// chain.
							LiteratureDetailData.getJournalForeignData(mHandlerJournalDetail, weiyima, "SSJDBASEINFO");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}

			}
		};
	};

	private Handler handler_list = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Handles each article-list page, for the first load, footer loads and issue changes
			// alike.
			String result = msg.getData().getString("result");
			LogSuperUtil.i("Tag", "期刊列表"+result);
			Gson gson = new Gson();
			JournalListBean journalList = null;
			try {
				// A malformed response stops here with progress state 2, leaving the list and the
				// footer as they were.
				journalList = gson.fromJson(result, JournalListBean.class);
			}
			catch (JsonSyntaxException e){
				e.printStackTrace();
				progress.setState(2);
				return;
			}
			if(journalList != null){
				// Results are appended rather than replaced, so footer pages add up. An issue
				// change clears listData before its first request.
				mItemCount = journalList.Count;
				ArrayList<Journal_ListBean> childList = PublicationParseUtil.parseJournalForeign_List(journalList);
				listData.addAll(childList);
				mAdapter.notifyDataSetChanged();
				progress.setState(2);
				// A count of 0 keeps the footer in state 3 and shows no-data. Any positive count,
				// 9 or below or above it, sets the footer to state 1.
				if(mItemCount == 0){
					progress.setState(2);
					view_footer.setState(3);
					CommonUtils.show(mContext, R.string.nodata);
				}else if(mItemCount <= 9 && mItemCount > 0){
					view_footer.setState(1);
					progress.setState(2);
				}else {
					view_footer.setState(1);
					progress.setState(2);
				}
			}else{
				// A null result shows progress state 1 only if no articles were loaded yet, so a
				// failed later page keeps the rows already shown.
				if(listData.isEmpty())
					progress.setState(1);
				else
					progress.setState(2);
				view_footer.setState(3);
				CommonUtils.show(mContext, R.string.nodata);
			}
		};
	};

	/**
	 * Left empty, so calls to this method do nothing here.
	 */
	protected void setFavoriteEnable(boolean isEnable) {

	}

	/**
	 * Left empty as well.
	 */
	protected void setReadEnable(boolean isEnable) {
	}

	private Handler mHandlerJournalDetail = new Handler() {
		// Passes the detail response to parseJournalDetail.
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			parseJournalDetail(result);
		}
	};

	private void parseJournalDetail(String result) {
		LogSuperUtil.i("journal_subscribe", getString(R.string.journal) + "：" + result);
		journalForeignBean = JsonParseUtil.parserJournalForeignBean(result);
		// An empty id leads to the else branch at the end, which sets progress state 1 and
		// requests no volumes.
		String journalId = journalForeignBean.id;
		LogSuperUtil.i("journal_subscribe", "journalId=" + journalId);
		if (!TextUtils.isEmpty(journalId)) {
			// 标题_._出版商_._周期_._ID, as SourceJournalDetailActivity keys a subscription
			mJournalLiteInfo = journalForeignBean.title + "_._" + journalForeignBean.publisher + "_._"
					+ journalForeignBean.frequency + "_._" + journalId;

			// 期刊封面
			if (!TextUtils.isEmpty(journalForeignBean.imgUrl)) {
				String imag_url = ServerAddr.URL_COVER + journalForeignBean.imgUrl;
				// The cover is only loaded when UserData allows image downloads. Otherwise the
				// layout's default image stays.
				if (UserData.canDownloadImage())
					ImageLoad.newInstance(mContext).displayImage(imag_url, cover);
			}
			// 期刊标题
			if (!TextUtils.isEmpty(journalForeignBean.title))
				tittle.setText(journalForeignBean.title);

			// 加上出版社一起显示
			if (!TextUtils.isEmpty(journalForeignBean.publisher))
				publisher.setText(getString(R.string.publisher_) + journalForeignBean.publisher);
			else
				publisher.setVisibility(View.GONE);

			// 是否SCI收录
			if (!TextUtils.isEmpty(journalForeignBean.sci) && "Y".equals(journalForeignBean.sci)) {
				// Each index badge appears only for the exact value "Y". Null, empty or any other
				// value hides it, so the four checks below work the same way.
				sci.setVisibility(View.VISIBLE);
			} else
				sci.setVisibility(View.GONE);
			// 是否Scopus
			if (!TextUtils.isEmpty(journalForeignBean.scopus) && "Y".equals(journalForeignBean.scopus)) {
				scopus.setVisibility(View.VISIBLE);
			} else
				scopus.setVisibility(View.GONE);
			// 是否SSCI收录
			if (!TextUtils.isEmpty(journalForeignBean.ssci) && "Y".equals(journalForeignBean.ssci)) {
				ssci.setVisibility(View.VISIBLE);
			} else
				ssci.setVisibility(View.GONE);
			// 是否AHCI收录
			if (!TextUtils.isEmpty(journalForeignBean.ahci) && "Y".equals(journalForeignBean.ahci)) {
				ahci.setVisibility(View.VISIBLE);
			} else
				ahci.setVisibility(View.GONE);
			//基本信息部分
			// 出版商
			if (!TextUtils.isEmpty(journalForeignBean.publisher)) {
				// Each base-info field is set only when non-empty. Otherwise the layout's default
				// text stays in place.
				publisherBase.setText(journalForeignBean.publisher);
			}

			// 出版周期
			if (!TextUtils.isEmpty(journalForeignBean.frequency)) {
				publishCycle.setText(journalForeignBean.frequency);
			}

			// ISSN
			if (!TextUtils.isEmpty(journalForeignBean.issn)) {
				issn.setText(journalForeignBean.issn);
			}

			// 国家/地区
			if (!TextUtils.isEmpty(journalForeignBean.countryDistrict)) {
				countryDistrit.setText(journalForeignBean.countryDistrict);
			}

			// 原刊语言
			if (!TextUtils.isEmpty(journalForeignBean.ftLanguage)) {
				ftLanguage.setText(journalForeignBean.ftLanguage);
			}

			// 创刊时间
			if (!TextUtils.isEmpty(journalForeignBean.startYear)) {
				publicationTime.setText(journalForeignBean.startYear);
			}

			// 出版领域
			if (!TextUtils.isEmpty(journalForeignBean.publishingArea)) {
				publishArea.setText(journalForeignBean.publishingArea);
			}

			// 收录类型
			if (!TextUtils.isEmpty(journalForeignBean.contentType)) {
				docType.setText(journalForeignBean.contentType);
			}

			// 编委
			if (!TextUtils.isEmpty(journalForeignBean.editor)) {
				editor.setText(journalForeignBean.editor);
			}
			// 期刊简介
			if (!TextUtils.isEmpty(journalForeignBean.description)) {
				discription.setText(journalForeignBean.description);
			}
			// 影响因子
			if (!TextUtils.isEmpty(journalForeignBean.impactFactor)) {
				impactFactor.setText(journalForeignBean.impactFactor);
			}
			// 投稿地址
			if (!TextUtils.isEmpty(journalForeignBean.submitAddress)) {
				// The submission address is rendered as HTML, so its markup shows as formatted
				// text.
				submitAddress.setText(Html.fromHtml(journalForeignBean.submitAddress));
			}

			try {
				// Requests the volume/issue pairs starting at page 0. Replies go to
				// mHandlerYearInfo, which asks for more pages itself.
				LiteratureDetailData.getJournalForeignVolAndIssue(mHandlerYearInfo, weiyima, "WEIYIYVS", 0, Integer.MAX_VALUE);
			} catch (UnsupportedEncodingException e) {
				LogSuperUtil.i("journal_subscribe", "e=" + e);
			}
		} else {
			progress.setState(1);
		}

	}


	private PagerDirectorBean bean;
	private ArrayList<JournalListBean.JournalBean> journalBean;
	ArrayList<JournalListBean.JournalInfo> journalInfo;

	private Handler mHandlerYearInfo = new Handler() {
		public void handleMessage(Message msg) {
			// Builds listBean and Volume over one or more pages, then picks the newest volume and
			// issue and loads its articles.
			String result = msg.getData().getString("result");
			int count = 0 ;
			Gson gson = new Gson();

			JournalListBean list = null;
			try{
				// A parse failure leaves list null and falls into the else branch, which sets
				// progress state 2 and footer state 3.
				list = gson.fromJson(result, JournalListBean.class);
			}
			catch(JsonSyntaxException e){
				e.printStackTrace();
			}
			if(list != null){
				journalBean = list.Rows;
				count = list.Count;
				// A count of 0 ends loading at progress state 2. The rows are still scanned in
				// case some were returned.
				if(count == 0){
					progress.setState(2);
				}
				if(journalBean != null){
					for (JournalListBean.JournalBean obj : journalBean) {
						journalInfo = obj.Cells;

						JournalForeignVolunIssueBean voliss = new JournalForeignVolunIssueBean();
						// Each row is a set of named cells, and only the cells named VOLUME and
						// ISSUE are read. A later cell of the same name overwrites an earlier one.
						for(JournalListBean.JournalInfo info : journalInfo){
							if("VOLUME".equals(info.Name)){
								voliss.volume = info.Value;
							}else if("ISSUE".equals(info.Name)){
								voliss.issue = info.Value;
							}
						}
						// Pairs missing either value, or holding the literal text "null", are
						// dropped. Volume gets a volume only the first time it is seen.
						if (!TextUtils.isEmpty(voliss.volume) && !"null".equals(voliss.volume) && !TextUtils.isEmpty(voliss.issue) && !"null".equals(voliss.issue)){
							listBean.add(voliss);
							if (!Volume.contains(voliss.volume))
								Volume.add(voliss.volume);
						}
					}

					// For example, with a count of 300, the first reply gives 128 < 300, so page 2
					// is asked for. The next gives 256 < 300, so page 3 is asked for. The third
					// gives 384, and the loop finishes.
					int end = page * 128;
					if (end < count){
						page++;
						try {
							LiteratureDetailData.getJournalForeignVolAndIssue(mHandlerYearInfo, weiyima, "WEIYIYVS", page, Integer.MAX_VALUE);
						} catch (UnsupportedEncodingException e) {
							LogSuperUtil.i("journal_subscribe", "e=" + e);
						}
						//上面添加到volume时就包含了去重
					} else {
						// If no valid pair was found, the chain stops here and no article list is
						// requested.
						if(listBean.size() != 0){
							try{
								// After the descending sort, Volume.get(0) is the highest numeric
								// volume, so the newest volume is shown first.
								bubbleSort(Volume);
								Issue.clear();

								// Collects the distinct issues of that volume. The size check and
								// the contains check together just prevent duplicates.
								for(JournalForeignVolunIssueBean bean : listBean){
									if(Volume.get(0).equals(bean.volume)){
										if(Issue.size() == 0)
											Issue.add(bean.issue);
										else{
											if(!Issue.contains(bean.issue))
												Issue.add(bean.issue);
										}
									}
								}

								// Descending again, so the highest issue of the newest volume is
								// the default selection shown in the two labels.
								bubbleSort(Issue);
								String vol = Volume.get(0);
								String iss = Issue.get(0);
								volum.setText(vol);
								issue.setText(iss);

								LiteratureDetailData.getJournalForeignListData(handler_list, weiyima, vol, iss, type, listPage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

						}
					}
				}

			}else{
				if(listBean.isEmpty())
					progress.setState(2);
				else
					progress.setState(2);
				view_footer.setState(3);
			}

		};
	};

	/**
	 * Shows either the expanded base-info block or its opener, never both.
	 */
	private void showDetail(boolean show) {
		if (show) {
			info_basic.setVisibility(View.VISIBLE);
			openDetail.setVisibility(View.GONE);
		} else {
			info_basic.setVisibility(View.GONE);
			openDetail.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The parent's onClick runs first for every click, then this switch handles this screen's
		// own views.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.share:
				// Sharing needs the same two extras that started the loading chain.
				if (TextUtils.isEmpty(mJournalId) || TextUtils.isEmpty(type)){
					CommonUtils.showToast(this, getResources().getString(R.string.weit));
				} else {
					showShare();
				}
				break;
			case R.id.rl_popout:
				showDetailJumpPopWindow(v);
				break;
			case R.id.ll_yearissue:
				// Opens the picker over the current volumes. Its dismiss listener turns the arrow
				// back down.
				showPW(ll_yearissue, issue, arrow, Volume);
				arrow.setBackgroundResource(R.mipmap.blue_up_n);
				break;
			case R.id.tv_attention_journal:
				// mIsAttention is kept in step by refreshAttentionView, so this click toggles the
				// subscription.
				if (mIsAttention){
					cancel();
				} else {
					attention();
				}
				break;
			case R.id.ll_switch_detail:
				showDetail(true);
				break;
			case R.id.ll_close_detail:
				showDetail(false);
				break;
		}
	}

	private void cancel() {
		// When not logged in, the subscription is removed locally under the "pager" key, using
		// mJournalLiteInfo as the stored value.
		if (MainActivity.getMyCnkiAccount().isNoLogin()) {
			SearchRecordUtil.deleteAttention(mContext, "pager", mJournalLiteInfo);
			refreshAttentionView(false);
			triggerAttentionEvent();
		} else {
			// When logged in, a server call needs pager_id. The button is disabled until the call
			// answers, so taps cannot overlap.
			if(!pager_id.isEmpty()){
				attention.setClickable(false);
				MyLibraryAttentionRequestUtil.canclePagerAttentioned(pager_id, new MyLibraryAttentionRequestUtil.XCommonCallback() {
					@Override
					public void onSucc(String response) {
						attention.setClickable(true);
						refreshAttentionView(false);
						CommonUtils.show(mContext, getResources().getString(R.string.cancle_failure_s));
						triggerAttentionEvent();
					}
					@Override
					public void onFail(String msg) {
						attention.setClickable(true);
						CommonUtils.show(mContext, getResources().getString(R.string.cancle_failure));
					}
				});
			}else {
				CommonUtils.show(mContext, getResources().getString(R.string.cancle_failure));
			}
		}
	}

	private void attention() {
		// When not logged in, the subscription is stored locally and the view updates at once.
		// mJournalLiteInfo may still be null at that point.
		if(MainActivity.getMyCnkiAccount().isNoLogin()){
			refreshAttentionView(true);
			SearchRecordUtil.putAttention(mContext, "pager", mJournalLiteInfo);
			triggerAttentionEvent();
		} else {
			if (mJournalLiteInfo == null) {
				CommonUtils.showToast(this, getResources().getString(R.string.weit));
				return;
			}
			// The regex splits the stored info back into title, publisher, frequency and id, so
			// split[3] is the journal id.
			String[] split = mJournalLiteInfo.split("_\\._");
			attention.setClickable(false);
			PostUtils.addPagerAttentioned(mHandlerAttention, split[3], split[0], split[1], split[2], 0);
		}
	}

	private void triggerAttentionEvent() {
		// A sticky post lets subscribers that register later still get the latest subscription
		// change.
		EventBus.getDefault().postSticky(new JournalSubscribeEvent());
	}

	private void refreshAttentionView(boolean isAttention) {
		// Keeps mIsAttention and the button text in step, and onClick relies on that to choose
		// between cancel and attention.
		mIsAttention = isAttention;
		if (isAttention) {
			attention.setText(getResources().getString(R.string.no_order));
		} else {
			attention.setText(getResources().getString(R.string.order));
		}
	}

	private Handler mHandlerIsAttention = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Takes the subscription state and id from the message bundle. The stored id is what
			// cancel() later sends.
			boolean isAttention = msg.getData().getBoolean("result");
			pager_id = msg.getData().getString("id");
			refreshAttentionView(isAttention);
		}
	};

	private Handler mHandlerAttention = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Reply to addPagerAttentioned. The button is re-enabled whether or not the call
			// succeeded.
			Boolean isAttentionSuccess = msg.getData().getBoolean("result");
			pager_id = msg.getData().getString("id");
			attention.setClickable(true);
			if (isAttentionSuccess) {
				refreshAttentionView(true);
				CommonUtils.show(mContext, getResources().getString(R.string.order_success));
				triggerAttentionEvent();
			} else {
				CommonUtils.show(mContext, getResources().getString(R.string.order_failure));
			}
		};
	};

	private ShareWindow menuWindow;

	/**
	 * Opens a bottom share sheet. Each platform button shares the journal title and the fixed
	 * link.
	 */
	private void showShare() {
		ShareTool sTool = new ShareTool(mContext);
		menuWindow = new ShareWindow(getApplicationContext(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://m.share.example/mobile/";
				// The share sheet can open before the detail has arrived, and without a title it
				// only shows a toast and closes.
				if (journalForeignBean == null) {
					CommonUtils.showToast(JournalForgienActivity.this, getResources().getString(R.string.weit));
					menuWindow.dismiss();
					return;
				}
				String title = journalForeignBean.title;
				String text = "";
				switch (v.getId()) {
					case R.id.wechat_share:
						Platform platform_wx = ShareSDK.getPlatform(Wechat.NAME);
						sTool.share(platform_wx, title, url, text, null);
						menuWindow.dismiss();
						break;
					case R.id.wechatfriend_share:
						Platform platform_wxf = ShareSDK.getPlatform(WechatMoments.NAME);
						sTool.share(platform_wxf, title, url, text, null);
						menuWindow.dismiss();
						break;
					case R.id.qq_share:
						Platform platform_qq = ShareSDK.getPlatform(QQ.NAME);
						// Only the QQ and QZone shares attach an image, built from the journal id.
						// The WeChat shares pass null.
						String iamgeUrl_qq = ServerAddr.IMAGE_URL_JOURNAL + mJournalId + ".jpg";
						sTool.share(platform_qq, title, url, text, iamgeUrl_qq);
						menuWindow.dismiss();
						break;
					case R.id.qq_zone_share:
						Platform platform_qzone = ShareSDK.getPlatform(QZone.NAME);
						String iamgeUrl_qzone = ServerAddr.IMAGE_URL_JOURNAL + mJournalId + ".jpg";
						LogSuperUtil.i("journal_subscribe", "imageUrl=" + iamgeUrl_qzone);
						sTool.share(platform_qzone, title, url, text, iamgeUrl_qzone);
						menuWindow.dismiss();
						break;
					case R.id.cancel_share_buttom:
						menuWindow.dismiss();
						break;
				}
			}
		});
		menuWindow.showAtLocation((View) this.findViewById(R.id.share), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
	}

	private void showPW(LinearLayout ll, final TextView tv, final ImageView iv, final ArrayList<String> Volume) {
		// Builds the volume/issue picker. Volumes are tabs, and the issues of the selected volume
		// fill the grid.
		View view = View.inflate(mContext, R.layout.pw_journal, null);
		final GridView gridView = (GridView) view.findViewById(R.id.pw_gridview);

		// The grid adapter reads the shared Issue list, so tab clicks refill that list and notify
		// the adapter instead of building a new one.
		final Adapter_Journal_Grid adapter = new Adapter_Journal_Grid(mContext, Issue);
		gridView.setAdapter(adapter);

		VerticalScrollTab verticalScrollTab = (VerticalScrollTab) view.findViewById(R.id.verticalScrollTab);
		verticalScrollTab.setTabBackgroundResource(R.drawable.selector_journal);
		verticalScrollTab.setTabTextColor(Color.rgb(102, 102, 102));
		verticalScrollTab.setTabTextSize(28);
		verticalScrollTab.setTabSelectColor(Color.rgb(42, 131, 211));
		verticalScrollTab.addItemViews(Volume);

		String vol = volum.getText().toString();//绑定选中的值
		// The labels' current text selects the tab and grid cell. indexOf returns -1 when a text
		// is not in the list.
		int pos = Volume.indexOf(vol);// 得到指定value的位置
		verticalScrollTab.setCurrentItem(pos);

		final String iss = issue.getText().toString();
		int issue_pos = Issue.indexOf(iss);
		adapter.setSelection(issue_pos);
		adapter.notifyDataSetChanged();

		verticalScrollTab.setOnTabItemClickListener(new VerticalScrollTab.OnTabItemClickListener() {
			@Override
			public void tabItemOnclick(int itemIndex) {
				// Choosing a volume rebuilds Issue from listBean with duplicates removed, sorts it
				// in descending order and selects its first cell. The labels stay unchanged until
				// an issue is tapped.
				Issue.clear();
				String vol = Volume.get(itemIndex);
				for (JournalForeignVolunIssueBean bean : listBean) {
					if (vol.equals(bean.volume)) {
						if (Issue.size() == 0)
							Issue.add(bean.issue);
						else {
							if (!Issue.contains(bean.issue))
								Issue.add(bean.issue);
						}
					}
				}

				bubbleSort(Issue);
				adapter.setSelection(0);
				adapter.notifyDataSetChanged();
			}
		});


		LinearLayout bottom = (LinearLayout) view.findViewById(R.id.bottom);
		bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});

		// Dismissing the popup, by the bottom bar or after a pick, restores the down arrow and
		// clears the labels' compound drawables.
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Drawable drawable = getResources().getDrawable(R.mipmap.blue_down_n);
				iv.setBackground(drawable);

				volum.setCompoundDrawables(null, null, null, null);
				issue.setCompoundDrawables(null, null, null, null);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("ResourceAsColor")
			@SuppressWarnings("deprecation")
			public void onItemClick(AdapterView<?> arg0, View view, int index, long id) {
				// The issue label is updated at once. The volume label is set from the selected
				// tab only after the reload is started.
				String iss = Issue.get(index);
				issue.setText(iss);
				adapter.notifyDataSetChanged();

				if (iss.length() > 0) {
					final String vol = verticalScrollTab.getCurrentItemText();
					try {
						// Switching issues clears the loaded articles, resets currentPage and
						// swaps in a new footer whose listener captures this volume and issue, so
						// later pages match the choice.
						listData.clear();
						currentPage = 1;
						listview.removeFooterView(view_footer);
						view_footer = new ListView_FooterView(getApplicationContext());
						view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
						view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
							@Override
							public void onFooterLoading() {
								if (currentPage * 9 < mItemCount) {
									currentPage++;
									try {
										LiteratureDetailData.getJournalForeignListData(handler_list, weiyima, vol, iss, type,
												currentPage);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								} else {
									CommonUtils.show(mContext, R.string.nodata);
									view_footer.setState(3);
								}
							}
						});

						view_footer.setState(3);
						listview.addFooterView(view_footer);
						// Loads page listPage of the newly chosen issue into the emptied list
						// through handler_list.
						LiteratureDetailData.getJournalForeignListData(handler_list, weiyima, vol, iss, type, listPage);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				volum.setText(verticalScrollTab.getCurrentItemText());
				pw.dismiss();
			}
		});

		pw.setContentView(view);
		pw.setWidth(LayoutParams.MATCH_PARENT);
		pw.setHeight(LayoutParams.MATCH_PARENT);
		pw.setFocusable(true);
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// getHeight returns the MATCH_PARENT constant just set, not a measured height, and that
		// constant becomes the y offset below the anchor.
		int height = pw.getHeight();
		pw.update();
		pw.showAsDropDown(ll, 0, height);
	}

	/**
	 * 冒泡排序
	 */
	private void bubbleSort(ArrayList<String> list){
		// Sorts in place in descending numeric order. For example, ["3","10","7"]: the first pass
		// swaps 3 with 10 and then 3 with 7, giving ["10","7","3"], and the second pass leaves it
		// unchanged.
		for(int i = 0; i < list.size() - 1; i++){
			for(int j = 0; j < list.size() - 1 - i; j++){
				String value1 = list.get(j);
				String value2 = list.get(j + 1);
				try{
					// A pair with a value that is not an integer is left in place, and the sort
					// carries on with the next pair.
					if(Integer.parseInt(value1) < Integer.parseInt(value2)){
						list.set(j, value2);
						list.set(j + 1, value1);
					}
				}
				catch(NumberFormatException e){
					e.printStackTrace();
				}
			}
		}
	}

}
