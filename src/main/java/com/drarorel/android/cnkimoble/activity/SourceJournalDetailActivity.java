/*
 * Shows one journal's cover and details, its year and issue directory, and the articles of a
 * chosen issue, along with follow, unfollow and share actions. Each server request returns to a
 * Handler, and each handler starts the next request: journal detail goes to mHandlerJournalDetail,
 * year rows go to mHandlerYearInfo (repeated with a growing offset), the issue article list goes
 * to handler_list, and the first article's head goes to handler_head. handler_list keeps the whole
 * parsed issue in allListData. The adapter-backed listData shows it nine items at a time, and
 * footer loads add further slices without a new request. Picking an issue in the popup clears
 * listData, rebuilds the footer and requests the list again.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import com.drarorel.android.cnkimobile.event.JournalSubscribeEvent;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.adapter.Adapter_JournalListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_Journal_Grid;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.Journal_DetailBean;
import com.drarorel.android.cnkimoble.bean.Journal_ListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirectorBean;
import com.drarorel.android.cnkimoble.bean.PublicationJournalBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LanguageUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.PostUtils;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.cnkimoble.view.VerticalScrollTab;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles clicks on its own views; onClick calls super first, so clicks not matched by its switch
 * still reach DetailParentActivity.
 */
@SuppressLint("NewApi")
public class SourceJournalDetailActivity extends DetailParentActivity
		implements View.OnClickListener {

	private RelativeLayout topbar;
	private ListView_FooterView view_footer;
	/**
	 * Count reported by the latest list response; footer loads compare currentPage * 9 against it
	 * to decide whether another slice exists.
	 */
	private int mItemCount;
	private Adapter_JournalListView mAdapter;
	private TextView mTvCore;
	private TextView mTvDuJia;
	private TextView mTvAhead;
	/**
	 * Assigned only in mHandlerJournalDetail and stays null until then; the share click checks
	 * this before opening the share window.
	 */
	private PublicationJournalBean mPublicationJournalBean;
	private TextView mTvAttention;
	/**
	 * Mirrors the text on mTvAttention and decides whether a click on it calls cancel() or
	 * attention().
	 */
	private boolean mIsAttention;
	private LinearLayout ll;
	private LinearLayout ll_horizontal;
	private LinearLayout ll_yearissue;
	private LinearLayout ll_basic;
	private LinearLayout mLLSwitchDetail;
	private TextView mTvName;
	private TextView zhuban;
	private TextView data;
	private TextView mTvEnName;
	private TextView mTvBasicInfo;
	private TextView mTvPublishInfo;
	private ImageView mIvSwitchDetail;
	/**
	 * Starts false, so the first ll_switch_detail click shows the detail panes.
	 */
	private boolean mIsDetailShow = false;
	private TextView mTvSwitchDetail;
	private ImageView image;
	/** 年期号 */
	private TextView mTvYearIssue;
	private ImageView mIvArrowDate;
	private Context context;
	private ImageView share;
	private ImageView back;
	private ShareWindow menuWindow; // 自定义弹出框实例
	private PopupWindow pw;
	/**
	 * Backing list handed to mAdapter in initData; it is only changed in place (addAll, clear) so
	 * the adapter keeps seeing the same list.
	 */
	private ArrayList<Journal_ListBean> listData = new ArrayList<>();
	/* 存放每次请求的新数据 */
	private ArrayList<Journal_ListBean> allListData;
	private String type;
	private FrameLayout frameLayout;
	public LoadProgress progress;
	/**
	 * Title, author, cycle and id joined with "_._", for example "T_._A_._C_._42"; used as the
	 * local follow-list key and split back in attention(), where index 3 is the id.
	 */
	private String mJournalLiteInfo;
	private ArrayList<JournalListBean.JournalBean> journalBean;
	ArrayList<JournalListBean.JournalInfo> journalInfo;
	ArrayList<JournalListBean.JournalInfo> journalInfo1;
	/**
	 * One PagerDirectorBean per year-issue row, accumulated across all paged year-info responses.
	 */
	private ArrayList<PagerDirectorBean> listBean;
	private PagerDirectorBean bean;
	/**
	 * Distinct years in arrival order; Year.get(0) gives the default year, and Issue is refilled
	 * with the issues of whichever year is current.
	 */
	private ArrayList<String> Year;
	private ArrayList<String> Issue;
	private ListView listview;
	/**
	 * Every YearIssue cell value in arrival order; only its first element is read.
	 */
	private ArrayList<String> YearIssue;
	/**
	 * Currently selected year and issue, set by refreshYearIssue; joined as year + issue they form
	 * the key for list requests.
	 */
	private String mStrYear;
	private String mStrIssue;
	private ArrayList<String> verticalTabList = new ArrayList<>();
	private String mJournalId;
	/**
	 * Number of year-info pages already requested; the next request starts at page * 127.
	 */
	int page = 1;
	/**
	 * How many nine-item slices of allListData are shown; reset to 1 when a new issue is picked.
	 */
	private int currentPage = 1;

	/**
	 * Receives the journal detail JSON under "result", fills the header and info panes, then
	 * starts the follow check and the year-info request.
	 */
	private Handler mHandlerJournalDetail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			LogSuperUtil.i("journal_subscribe", getString(R.string.journal) + "："
					+ result);
			// The lines below read fields straight from the returned bean, so the parser must
			// return a non-null object.
			mPublicationJournalBean = JsonParseUtil.parseJournalBean(result);
			
			// 期刊图片使用期刊的Id，不使用SourceId
			String journalId = mPublicationJournalBean.Id;
			String imag_url = ServerAddr.IMAGE_URL_JOURNAL + journalId + ".jpg";
			LogSuperUtil.i("journal_subscribe","journalId=" + journalId);
			// An empty journal Id is treated as a failed load: progress goes to state 1 and no
			// year-info request is made.
			if (!TextUtils.isEmpty(journalId)) {
				if (UserData.canDownloadImage()) {
					ImageLoad.newInstance(context).displayImage(imag_url, image);
				}
				if (!TextUtils.isEmpty(mPublicationJournalBean.Title)) {
					mTvName.setText(mPublicationJournalBean.Title);
				}
				if (!TextUtils.isEmpty(mPublicationJournalBean.Title_EN)) {
					mTvEnName.setText(mPublicationJournalBean.Title_EN);
				} else {
					// With no English title the row is hidden rather than left blank.
					mTvEnName.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(mPublicationJournalBean.Author)) {
					zhuban.setText(getResources().getString(R.string.jouranl_author0) + ": "
							+ mPublicationJournalBean.Author);
				}
				/******************* 基本信息 *******************/
				String basicInfo = "";
				if (!TextUtils.isEmpty(mPublicationJournalBean.Author)) {
					basicInfo += getResources().getString(R.string.jouranl_author0) + ": "
							+ mPublicationJournalBean.Author + "\n";
				}
				if (!TextUtils.isEmpty(mPublicationJournalBean.Cyc)) {
					basicInfo += getResources().getString(R.string.jouranl_type) + ": "
							+ mPublicationJournalBean.Cyc + "\n";
				}
				if (!TextUtils.isEmpty(mPublicationJournalBean.ISSN)) {
					basicInfo += "ISSN" + ": " + mPublicationJournalBean.ISSN
							+ "\n";
				}
				if (!TextUtils.isEmpty(mPublicationJournalBean.CN)) {
					basicInfo += "CN" + ": " + mPublicationJournalBean.CN
							+ "\n";
				}
				if (!TextUtils.isEmpty(mPublicationJournalBean.Province)) {
					basicInfo += getResources().getString(R.string.jouranl_palce) + ": "
							+ mPublicationJournalBean.Province + "\n";
				}
				if (!TextUtils.isEmpty(mPublicationJournalBean.Size)) {
					basicInfo += getResources().getString(R.string.size) + ": "
							+ mPublicationJournalBean.Size + "\n";
				}
				if (!TextUtils.isEmpty(mPublicationJournalBean.MailCode)) {
					basicInfo += getResources().getString(R.string.daima) + ": "
							+ mPublicationJournalBean.MailCode + "\n";
				}
				if (!TextUtils.isEmpty(mPublicationJournalBean.CreateDate)) {
					basicInfo += getResources().getString(R.string.credate) + ": "
							+ mPublicationJournalBean.CreateDate + "\n";
				}
				// Each line is added only for a non-empty field and ends in a newline, so gaps
				// leave no blank lines; only ISSN and CN set gives "ISSN: x\nCN: y\n".
				mTvBasicInfo.setText(basicInfo);
				
				/******************* 出版信息 *******************/
				String publishInfo = "";
				// Built the same way as basicInfo; count fields are followed by their unit
				// strings.
				if (!TextUtils.isEmpty(mPublicationJournalBean.DocCount)) {
					publishInfo += getResources().getString(R.string.jouranl_liter) + ": "
							+ mPublicationJournalBean.DocCount + getResources().getString(R.string.lipi)
							+ " \n";
				}
				if (!TextUtils
						.isEmpty(mPublicationJournalBean.DownloadedTimes)) {
					publishInfo += getResources().getString(R.string.jouranl_literdown) + ": "
							+ mPublicationJournalBean.DownloadedTimes
							+ getResources().getString(R.string.ci) + " \n";
				}
				if (!TextUtils.isEmpty(mPublicationJournalBean.CitedTimes)) {
					publishInfo += getResources().getString(R.string.jouranl_litercity) + ": "
							+ mPublicationJournalBean.CitedTimes
							+ getResources().getString(R.string.ci) + " \n";
				}
				mTvPublishInfo.setText(publishInfo);

				// String concatenation turns a null field into the text null, so the key always
				// has four parts for the split in attention().
				mJournalLiteInfo = mPublicationJournalBean.Title + "_._" + mPublicationJournalBean.Author +"_._"
				+ mPublicationJournalBean.Cyc+ "_._"  + mPublicationJournalBean.Id;
				LogSuperUtil.i("journal_subscribe","mJournalLiteInfo="+mJournalLiteInfo);
				
				// handler_head reads these three views later; its request is chained after the
				// year-info request made below, so they are assigned first.
				mTvAhead = (TextView) findViewById(R.id.youxian);
				mTvCore = (TextView) findViewById(R.id.hexin);
				mTvDuJia= (TextView) findViewById(R.id.dujia);
				// A flag counts as set when its text contains "Y" or "1" ("T" or "1" for
				// JournalDbCodes); empty or other values hide the badge.
				if(!TextUtils.isEmpty(mPublicationJournalBean.IsPublishAhead)&&
						(mPublicationJournalBean.IsPublishAhead.contains("Y")||mPublicationJournalBean.IsPublishAhead.contains("1"))){
					mTvAhead.setVisibility(View.VISIBLE);
				}else{
					mTvAhead.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(mPublicationJournalBean.CoreJournal)&&
						(mPublicationJournalBean.CoreJournal.contains("Y")||mPublicationJournalBean.CoreJournal.contains("1"))){
					mTvCore.setVisibility(View.VISIBLE);
				}else{
					mTvCore.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(mPublicationJournalBean.JournalDbCodes)&&
						(mPublicationJournalBean.JournalDbCodes.contains("T")||mPublicationJournalBean.JournalDbCodes.contains("1"))){
					mTvDuJia.setVisibility(View.VISIBLE);
				}else{
					mTvDuJia.setVisibility(View.GONE);
				}
				//判断是否已关注 	
				if (MainActivity.getMyCnkiAccount().isLogin()) {
					PostUtils.isPagerAttentioned(mHandlerIsAttention,
							mJournalId, 0);
				} else if (!MainActivity.getMyCnkiAccount().isOutLine()) {
					ArrayList<String> attentionList = SearchRecordUtil
							.getAttentionList(context, "pager");
					LogSuperUtil.i("journal_subscribe", "attentionList=" + attentionList);
					refreshAttentionView(attentionList.contains(mJournalLiteInfo));
				}
				
				try {		
					LogSuperUtil.i("journal_subscribe", "mJournalId="+mJournalId);
					// Asks for year rows starting at offset 0; mHandlerYearInfo asks for more
					// pages itself while rows remain.
					LiteratureDetailData.getJournalYearInfor(mHandlerYearInfo, mJournalId,0,
							Integer.MAX_VALUE);
				} catch (UnsupportedEncodingException e) {
					LogSuperUtil.i("journal_subscribe", "e="+e);
				}

			} else {
				progress.setState(1);
			}
		}
	};
	/**
	 * Receives the reply to addPagerAttentioned from attention(); it re-enables the button
	 * disabled there and stores the server id for a later cancel. On failure the follow state is
	 * left as it was.
	 */
	private Handler mHandlerAttention = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Boolean result = msg.getData().getBoolean("result");
			pager_id = msg.getData().getString("id");
			mTvAttention.setClickable(true);
			if (result) {
				refreshAttentionView(true);
				CommonUtils.show(context, getResources().getString(R.string.order_success));
				triggerAttentionEvent();
			} else {
				CommonUtils.show(context, getResources().getString(R.string.order_failure));
			}
		}
	};

	/**
	 * Parses one page of year rows into listBean, Year and YearIssue, sets the default year and
	 * issue, then either asks for the next page or requests the article list.
	 */
	private Handler mHandlerYearInfo = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			Gson gson = new Gson();
			JournalListBean journalListBean = null;
			try {
				journalListBean = gson
						.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// A parse error leaves journalListBean null and ends in the else branch below.
			if (journalListBean != null) {
				journalBean = journalListBean.Rows;
				// A count of zero only changes progress; the rows, if any, are still processed.
				int count = journalListBean.Count;
				if (count == 0)
					progress.setState(2);
				if (journalBean != null) {
					for (Iterator<JournalListBean.JournalBean> i = journalBean.iterator(); i.hasNext();) {
						JournalListBean.JournalBean row = i.next();
						// Each row is a list of name/value cells; cells with other names are
						// ignored.
						journalInfo = row.Cells;
						// A fresh bean per row; the field is reused only as a temporary holder.
						SourceJournalDetailActivity.this.bean = new PagerDirectorBean();
						for (Iterator<JournalListBean.JournalInfo> i2 = journalInfo.iterator(); i2
								.hasNext();) {
							JournalListBean.JournalInfo b = i2.next();
							if ("Year".equals(b.Name)) {
								bean.setYear(b.Value);
								if (!Year.contains(b.Value))
									Year.add(b.Value);
							} else if ("Issue".equals(b.Name)) {
								bean.setIssue(b.Value);
							} else if ("YearIssue".equals(b.Name)) {
								bean.setYearIssue(b.Value);
								YearIssue.add(b.Value);
							} else if ("Id".equals(b.Name)) {
								// Server ids carry '#' and '$' marks; "#ab$" becomes "ab".
								bean.setId(b.Value.replace("#", "").replace(
										"$", ""));
							}
						}
						SourceJournalDetailActivity.this.listBean.add(bean);
					}
					// Issue receives, in row order, the issue of every bean whose year equals the
					// first year seen.
					for (Iterator<PagerDirectorBean> i3 = listBean.iterator(); i3
							.hasNext();) {
						PagerDirectorBean p = i3.next();
						if (Year.get(0).equals(p.getYear())) {
							Issue.add(p.getIssue());
						}
					}
				
					if (YearIssue.size() != 0) {
						String y = YearIssue.get(0);
						// Only the first four characters are taken as the year, and only when the
						// value has at least six characters; the issue comes from Issue.get(0).
						if (y.length() >= 6) {
							String year = y.substring(0, 4);
							refreshYearIssue(year, Issue.get(0));
						}
					}
					// With count 300: page 1 gives start 127 < 300, so the next page is requested
					// from 127 and page becomes 2; then 254 < 300 requests again; then 381 ≥ 300
					// stops paging and loads the list.
					int start = page * 127;
					if (start < count) {
						page++;
						try {
							LiteratureDetailData.getJournalYearInfor(
									mHandlerYearInfo, mJournalId, start,
									Integer.MAX_VALUE);
						} catch (UnsupportedEncodingException e) {
							LogSuperUtil.i("journal_subscribe", "e="+e);
						}
					} else {
						// No rows at all means no article list is requested.
						if(listBean.size() == 0){
							return;
						}
						// Key built from the values set by refreshYearIssue; the list is requested
						// for the first bean's id and page currentPage.
						String firstYearIssue = mStrYear + mStrIssue;
						LogSuperUtil.i("journal_subscribe", "firstYearIssue="+firstYearIssue);
						try {
                            LiteratureDetailData.getJournalList(
									handler_list, listBean.get(0).getId(), firstYearIssue,
									currentPage);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

				}
			} else {
				if (listBean.isEmpty()) {
					progress.setState(2);
				} else {
					progress.setState(2);
				}
				view_footer.setState(3);
			}
		}
	};

	/**
	 * Receives one issue's article list, keeps it whole in allListData, shows the first slice and
	 * asks for the head of the first article.
	 */
	private Handler handler_list = new Handler(){
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			LogSuperUtil.i("TAG", "期刊列表" + result);
			Gson gson = new Gson();
			JournalListBean journalListBean;
			try {
				journalListBean = gson.fromJson(result,  JournalListBean.class);
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
				// Malformed JSON ends handling here, before allListData or listData change.
				progress.setState(2);
				return;
			}
			if (null != journalListBean) {
				// 根据列表数量展示相应界面元素
				mItemCount = journalListBean.Count;
				allListData = PublicationParseUtil.parseJournal_List(journalListBean);
				//页与页内列表排序 
				sort();
				if ((null != allListData) && allListData.size() > 0) {
					int len;
					// With 20 parsed items and currentPage 1, len is 9; with 5 items it is 5.
					len = Math.min(allListData.size(), currentPage * 9);
					listData.addAll(allListData.subList(0, len));
				} 
				mAdapter.notifyDataSetChanged();
				progress.setState(2);

				// A count of zero also shows the nodata message; any positive count leaves the
				// footer ready for more loads.
				if (0 == mItemCount) {
					progress.setState(2);
					view_footer.setState(3);
					CommonUtils.show(SourceJournalDetailActivity.this, R.string.nodata);
				} else if ((mItemCount <= 9) && (mItemCount > 0)) {
					view_footer.setState(1);
					progress.setState(2);
				} else {
					view_footer.setState(1);
					progress.setState(2);
				}
				// The first shown article's Id and Type fetch detail flags that handler_head uses
				// for the badges.
				if (listData.size() > 0) {
					try {
						LiteratureDetailData.getJournalhead(handler_head,
								listData.get(0).Id,
								listData.get(0).Type);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} else {
				if (!listData.isEmpty()) {
					progress.setState(2);
				} else {
					progress.setState(2);
				}
				view_footer.setState(3);
				CommonUtils.show(SourceJournalDetailActivity.this, R.string.nodata);
			}
		}
	};

	/**
	 * Sets the ahead and core badges from the first article's detail, but only for a badge not
	 * already shown, so a badge made visible from the journal flags is kept.
	 */
	private Handler handler_head = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			// The flags are read directly from the result, so the parser must return a non-null
			// bean.
			Journal_DetailBean bean = JsonParseUtil.parseJournal_Detail(result);
			LogSuperUtil.i("Tag", "youxian"+bean.IsPublishAhead);
			LogSuperUtil.i("Tag", "hexin"+bean.CoreJournal);
			if (!mTvAhead.isShown()) {
				if(!TextUtils.isEmpty(bean.IsPublishAhead)&&
						(bean.IsPublishAhead.contains("Y")||bean.IsPublishAhead.contains("1"))){
					mTvAhead.setVisibility(View.VISIBLE);
				}else{
					mTvAhead.setVisibility(View.GONE);
				}
			}
			if (!mTvCore.isShown()) {
				if(!TextUtils.isEmpty(bean.CoreJournal)&&
						(bean.CoreJournal.contains("Y")||bean.CoreJournal.contains("1"))){
					mTvCore.setVisibility(View.VISIBLE);
				}else{
					mTvCore.setVisibility(View.GONE);
				}
			}
		}
	};
	/**
	 * Server id of the follow record; empty until a server reply sets it, and cancel() needs it
	 * non-empty for logged-in users.
	 */
	private String pager_id = "";
	/**
	 * Receives the server's follow check and stores both the state and the follow record id.
	 */
	private Handler mHandlerIsAttention = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean result = msg.getData().getBoolean("result");
			pager_id = msg.getData().getString("id");
			refreshAttentionView(result);
		}
	};

	/**
	 * initView must run before initData, which uses progress, listview and the collections created
	 * there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_source_journal_detail);
		this.context = this;
		initView();
		initData();
	}

	/**
	 * Finds the views, wires click listeners, adds the loading overlay and creates the collections
	 * the handlers fill.
	 */
	private void initView() {
		mTvSwitchDetail = (TextView) findViewById(R.id.tv_switch_detail_journal);
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadProgress(this);
		frameLayout.addView(progress);
		progress.setState(0);
		share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(this);
		RelativeLayout rl_popout= (RelativeLayout) findViewById(R.id.rl_popout);
		rl_popout.setOnClickListener(this);
		mTvAttention = (TextView) findViewById(R.id.tv_attention_journal);
		mTvAttention.setOnClickListener(this);
		// These lists are created before any request is sent, because the handlers add to them
		// without null checks.
		journalInfo = new ArrayList<JournalListBean.JournalInfo>();
		journalInfo1 = new ArrayList<JournalListBean.JournalInfo>();
		listview = (ListView) findViewById(R.id.listview3);
		listBean = new ArrayList<>();
		Year = new ArrayList<>();
		Issue = new ArrayList<>();
		YearIssue = new ArrayList<>();
		ll = (LinearLayout) findViewById(R.id.ll);
		mTvName = (TextView) findViewById(R.id.tv_name_journal);
		zhuban = (TextView) findViewById(R.id.zhuban);
		data = (TextView) findViewById(R.id.data);
		mTvEnName = (TextView) findViewById(R.id.tv_en_name_journal);
		ll_horizontal = (LinearLayout) findViewById(R.id.ll_horizontal);
		ll_basic = (LinearLayout) findViewById(R.id.info_basic);
		mTvBasicInfo = (TextView) findViewById(R.id.tv_basic_info_journal);
		mTvPublishInfo = (TextView) findViewById(R.id.tv_publish_info_journal);
		mLLSwitchDetail = (LinearLayout) findViewById(R.id.ll_switch_detail);
		mLLSwitchDetail.setOnClickListener(this);
		mIvSwitchDetail = (ImageView) findViewById(R.id.iv_switch_detail_journal);
		image = (ImageView) findViewById(R.id.image);
		ll_yearissue = (LinearLayout) findViewById(R.id.ll_yearissue);
		ll_yearissue.setOnClickListener(this);
		mTvYearIssue = (TextView) findViewById(R.id.tv_year_issue_journal);
		mIvArrowDate = (ImageView) findViewById(R.id.iv_arrow_date_journal);
		// 头布局
		topbar = (RelativeLayout) findViewById(R.id.topbar);
		// Gives the top bar initial focus, so focus does not start on a view lower in the layout.
		topbar.setFocusable(true);
		topbar.setFocusableInTouchMode(true);
		topbar.requestFocus();
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		// One PopupWindow reused by every showPW call; its content view is replaced each time.
		pw = new PopupWindow(context);
	}

	private void initData() {
		// Both extras are required; without them progress shows state 1 and no request is sent,
		// but the list, adapter and footer are still set up.
		mJournalId = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		LogSuperUtil.i("journal_subscribe", "mJournalId="+mJournalId+",type="+type);
		if (TextUtils.isEmpty(mJournalId) || TextUtils.isEmpty(type)) {
			progress.setState(1);
		} else {
			try {
				LiteratureDetailData.getJournalData(mHandlerJournalDetail,
						mJournalId, type);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		mAdapter = new Adapter_JournalListView(getApplicationContext(),
				listData);
		// 列表底部视图
		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

			@Override
			public void onFooterLoading() {
				// With mItemCount 20 and 20 parsed items: the first load makes currentPage 2 and
				// adds items 9 to 17; the next makes it 3 and adds 18 and 19; the one after fails
				// 27 < 20 and shows nodata.
				if (currentPage * 9 < mItemCount) {
					currentPage++;
					try {
						if ((null != allListData) && allListData.size() > 0) {
							int end;
							end = Math.min(currentPage * 9, allListData.size());
							// The slice starts at listData.size(), so items already shown are
							// never added twice.
							listData.addAll(allListData.subList(listData.size(), end));
						}
						view_footer.setState(1);
						mAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					CommonUtils.show(context, R.string.nodata);
					view_footer.setState(3);
				}
			}
		});
		view_footer.setState(3);
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The footer row sits at position listData.size(), so this check skips it.
				if (position < listData.size()) {
					Journal_ListBean bean = listData.get(position);
					// Records a footprint entry for the article before opening
					// Journal_DetailActivity with its id and type.
					PersonNetData pd = (ScanrecordNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
					Map<String, String> map = new HashMap<>();
					map.put("fileid", bean.FileName);
					map.put("odatatype", "CJFD");
					map.put("title", bean.Title);
					map.put("flag", Integer.valueOf(0).toString());
					map.put("scholar", bean.Creator);
					pd.init(map);
					PersonNetImp.getInstance().add();
					Intent intent = new Intent(context,
                            Journal_DetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("id", bean.Id);
					mBundle.putString("type", bean.Type);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * True shows the no_order text (the label for unfollowing), false shows order; the flag is
	 * stored so onClick picks the right action.
	 */
	private void refreshAttentionView(boolean isAttention) {
		mIsAttention = isAttention;
		if (isAttention) {
			mTvAttention.setText(getResources().getString(R.string.no_order));
		} else {
			mTvAttention.setText(getResources().getString(R.string.order));
		}
	}

	/**
	 * Stores the selection and labels it; in a non-Chinese locale issue 03 of year Y reads "No.03,
	 * Y".
	 */
	private void refreshYearIssue(String year, String issue) {
		mStrYear = year;
		mStrIssue = issue;
		if (LanguageUtil.isChinese()) {
			mTvYearIssue.setText(year + getResources().getString(R.string.year) + issue
					+ getResources().getString(R.string.qi));
		}else{
			mTvYearIssue.setText("No." + issue + ", " + year);
		}
	}

	/**
	 * Routes clicks: back, share, detail jump popup, the year-issue picker, follow toggle and the
	 * detail pane toggle.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share: // 分享
			// Sharing needs the extras and the parsed journal, because the share window reads the
			// title and author from mPublicationJournalBean.
			if (TextUtils.isEmpty(mJournalId) || TextUtils.isEmpty(type) || mPublicationJournalBean == null) {
				CommonUtils.showToast(this, getResources().getString(R.string.weit));
			} else {
				showShare();
			}
			break;
		case R.id.rl_popout:
			showDetailJumpPopWindow(v);
			break;
		case R.id.ll_yearissue:
			// Refreshes the tab years and refills Issue with the issues of the current mStrYear
			// before opening the picker; the popup's dismiss listener turns the arrow back down.
			verticalTabList.clear();
			if (Year != null && !Year.isEmpty()) {
				verticalTabList.addAll(Year);
			}
			Issue.clear();
			String year = mStrYear;
			for (Iterator<PagerDirectorBean> i3 = listBean.iterator(); i3
					.hasNext();) {
				PagerDirectorBean p = i3.next();
				if (year != null && year.equals(p.getYear())) {
					Issue.add(p.getIssue());
				}
			}
			showPW(ll, mTvYearIssue, mIvArrowDate, verticalTabList, Issue);
			mIvArrowDate.setBackgroundResource(R.mipmap.black_arraw_up);
			break;
		case R.id.tv_attention_journal:
			if (mIsAttention) {
				cancel();
			} else {
				attention();
			}
			break;
		case R.id.ll_switch_detail:
			// Toggles both detail panes together and swaps the arrow icon and label to match.
			mIsDetailShow = !mIsDetailShow;
			if (mIsDetailShow) {
				ll_horizontal.setVisibility(View.VISIBLE);
				ll_basic.setVisibility(View.VISIBLE);
				mIvSwitchDetail.setBackground(getResources().getDrawable(
						R.mipmap.top));
				mTvSwitchDetail.setText(getResources()
						.getString(R.string.close_data));
			} else {
				ll_horizontal.setVisibility(View.GONE);
				ll_basic.setVisibility(View.GONE);
				mIvSwitchDetail.setBackground(getResources().getDrawable(
						R.mipmap.down));
				mTvSwitchDetail.setText(getResources().getString(R.string.open_data));
			}
			break;
		}
	}

	/**
	 * 取消关注
	 */
	private void cancel() {
		// Without login, the key is removed from the local list. With login, the stored pager_id
		// is needed, and the button stays disabled until the callback answers; on success the
		// cancle_failure_s text is shown.
		if (MainActivity.getMyCnkiAccount().isNoLogin()) {
			SearchRecordUtil.deleteAttention(context, "pager", mJournalLiteInfo);
			refreshAttentionView(false);
			triggerAttentionEvent();
		} else {
			if (!pager_id.isEmpty()) {
				mTvAttention.setClickable(false);
				MyLibraryAttentionRequestUtil.canclePagerAttentioned(pager_id,
						new MyLibraryAttentionRequestUtil.XCommonCallback() {
							@Override
							public void onSucc(String response) {
								mTvAttention.setClickable(true);
								refreshAttentionView(false);
								CommonUtils.show(context, getResources().getString(R.string.cancle_failure_s));
								triggerAttentionEvent();
							}

							@Override
							public void onFail(String msg) {
								mTvAttention.setClickable(true);
								CommonUtils.show(context, getResources().getString(R.string.cancle_failure));
							}
						});
			}else{
				CommonUtils.show(context,getResources().getString(R.string.cancle_failure));
			}
		}
	}

	/**
	 * 关注
	 */
	private void attention() {
		// Without login, the key goes into the local list. With login, the key is split back into
		// id, title, author and cycle for the server call, and the button stays disabled until
		// mHandlerAttention replies. If the detail has not loaded, nothing happens.
		if (MainActivity.getMyCnkiAccount().isNoLogin()) { // 未登陆用户存储在本地
			refreshAttentionView(true);
			SearchRecordUtil.putAttention(context, "pager", mJournalLiteInfo);
			triggerAttentionEvent();
		} else if (mJournalLiteInfo != null) {
			String[] split = mJournalLiteInfo.split("_\\._");
			mTvAttention.setClickable(false);
			PostUtils.addPagerAttentioned(mHandlerAttention, split[3],
					split[0],split[1],split[2], 0);
		}
	}
	/**
	 * 触发关注事件
	 */
	private void triggerAttentionEvent() {
		// A sticky post keeps the latest event, so subscribers registering later still receive it.
		EventBus.getDefault().postSticky(new JournalSubscribeEvent());
	}

	/**
	 * 分享
	 */
	private void showShare() {
		// Opens the share panel; every target gets the journal title and author, and the QQ and
		// QZone targets also get the cover URL built from mJournalId.
		final ShareTool sTool = new ShareTool(context);
		menuWindow = new ShareWindow(getApplicationContext(),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String url = "http://share.example/mobile/";
						String title = mPublicationJournalBean.Title;
						String text = mPublicationJournalBean.Author;
						switch (v.getId()) {
						case R.id.wechat_share:
							Platform wechat_friend = ShareSDK.getPlatform(Wechat.NAME);
							sTool.share(wechat_friend, title, url, text, null);
							menuWindow.dismiss();
							break;
						case R.id.wechatfriend_share:
							Platform wechat_moment = ShareSDK.getPlatform(WechatMoments.NAME);
							sTool.share(wechat_moment, title, url, text, null);
							menuWindow.dismiss();
							break;
						case R.id.qq_share:
							Platform qq = ShareSDK.getPlatform(QQ.NAME);
							String imageUrl = ServerAddr.IMAGE_URL_JOURNAL + mJournalId + ".jpg";
							sTool.share(qq, title, url, text, imageUrl);
							menuWindow.dismiss();
							break;
						case R.id.qq_zone_share:
							Platform qq_service = ShareSDK.getPlatform(QZone.NAME);
							String qq_zoneurl = ServerAddr.IMAGE_URL_JOURNAL + mJournalId + ".jpg";
							LogSuperUtil.i("journal_subscribe", "imageUrl="+qq_zoneurl);
							sTool.share(qq_service, title, url, text, qq_zoneurl);
							menuWindow.dismiss();
							break;
						case R.id.cancel_share_buttom:
							menuWindow.dismiss();
							break;

						default:
							break;
						}
					}
				});
		// Anchored to the share button's window and placed at the bottom centre.
		menuWindow.showAtLocation((View) this.findViewById(R.id.share),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * The grid adapter is bound to the Issue field itself, so refilling Issue in the tab listener
	 * changes the grid directly.
	 */
	private void showPW(LinearLayout ll, TextView tv,
			final ImageView iv,final ArrayList<String> Year, ArrayList<String> list) {
		pw.getContentView();
		View view = View.inflate(context, R.layout.pw_journal, null);
		GridView gridView = (GridView) view.findViewById(R.id.pw_gridview);
    	final Adapter_Journal_Grid adapter = new Adapter_Journal_Grid(context,Issue);
		gridView.setAdapter(adapter);
		final VerticalScrollTab verticalScrollTab = (VerticalScrollTab) view.findViewById(R.id.verticalScrollTab);
		verticalScrollTab.setTabBackgroundResource(R.drawable.selector_journal);
		verticalScrollTab.setTabTextColor(Color.rgb(102, 102, 102));
		verticalScrollTab.setTabTextSize(28);
		verticalScrollTab.setTabSelectColor(Color.rgb(42, 131, 211));
		verticalScrollTab.addItemViews(Year);
		String year = mStrYear;
		// Preselects the tab for mStrYear and the grid cell for mStrIssue; indexOf returns -1 when
		// the value is absent.
		int pos = Year.indexOf(year);
		verticalScrollTab.setCurrentItem(pos);
		String issue = mStrIssue;
		int issue_pos =Issue.indexOf(issue);
		adapter.setSelection(issue_pos);
		adapter.notifyDataSetChanged();
		verticalScrollTab.setOnTabItemClickListener(new VerticalScrollTab.OnTabItemClickListener() {
			@Override
			public void tabItemOnclick(int position) {
				// Picking a year refills Issue for that year and selects the first cell; mStrYear
				// changes only when a grid cell is then picked.
				Issue.clear();
				String year = Year.get(position);
				for (Iterator<PagerDirectorBean> i3 = listBean.iterator(); i3
						.hasNext();) {
					PagerDirectorBean p = i3.next();
					if (year.equals(p.getYear())) {
						Issue.add(p.getIssue());
					}
				}
				adapter.setSelection(0);
				adapter.notifyDataSetChanged();
			}

		});
		LinearLayout bottom = (LinearLayout) view.findViewById(R.id.bottom);
		bottom.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				pw.dismiss();
			}

		});
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				iv.setBackgroundResource(R.mipmap.black_arraw_down);
				mTvYearIssue.setCompoundDrawables(null, null, null, null);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SuppressLint("ResourceAsColor")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final String iss = Issue.get(position);
				mStrIssue = iss;
				refreshYearIssue(mStrYear, mStrIssue);
				adapter.notifyDataSetChanged();
				// Only an issue string of length two, such as "03", starts a reload; other values
				// just update the label and close the popup.
				if(iss.length()==2){
					// The year comes from the current tab, because tab clicks do not update
					// mStrYear.
					final String nian = verticalScrollTab.getCurrentItemText();
					try {
						listData.clear();
						currentPage = 1;
						// The old footer is removed and a fresh one added in state 3 for the new
						// issue's paging.
						listview.removeFooterView(view_footer);
						view_footer = new ListView_FooterView(getApplicationContext());
						view_footer.setFooterProgressBarDrawable(SourceJournalDetailActivity.this.getResources().getDrawable(R.drawable.progress_circular));
						view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

							@Override
							public void onFooterLoading() {
								// This listener uses the same bound as the one in initData.
								// With mItemCount 10 it loads a second page, since 9 is
								// below 10.
								if (currentPage * 9 < mItemCount) {
									currentPage++;
									try {
										if ((null != allListData) && allListData.size() > 0) {
											int end = Math.min(currentPage * 9, allListData.size());
											listData.addAll(allListData.subList(listData.size(), end));
										}
										
										view_footer.setState(1);
										mAdapter.notifyDataSetChanged();
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									CommonUtils.show(context, R.string.nodata);
									view_footer.setState(3);
								}
							}
						});
						view_footer.setState(3);
						listview.addFooterView(view_footer);
						// The reply goes to handler_list, which fills the listData cleared above
						// starting from page 1.
						LiteratureDetailData.getJournalList(
								handler_list, mJournalId, nian + iss, currentPage);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// Whatever was picked, the label is refreshed with the tab's year before the popup
				// closes.
				mStrYear = verticalScrollTab.getCurrentItemText();
				refreshYearIssue(mStrYear, mStrIssue);
				pw.dismiss();
			}
		});
		pw.setContentView(view);
		pw.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		pw.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		// Focusable with a background drawable, so taps outside the popup and the back key dismiss
		// it.
		pw.setFocusable(true);
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// getHeight returns the value set above, MATCH_PARENT (-1), which becomes the vertical
		// offset for showAsDropDown.
		int height = pw.getHeight();
		pw.update();
		pw.showAsDropDown(ll, 0, height);
	}

	/**
	 * Whatever animations the caller passes, the second call replaces them with activity_in and
	 * activity_out.
	 */
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
		super.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	/**
	 * Empty bodies: enabling or disabling read and favorite has no effect in this activity.
	 */
	@Override
	protected void setReadEnable(boolean enable) {
	}

	@Override
	protected void setFavoriteEnable(boolean enable) {
	}
	/**
	 * 页与页内排序
	 */
	private void sort() {
		if (allListData != null) {
			Collections.sort(allListData, new Comparator<Journal_ListBean>() {

				@Override
				public int compare(Journal_ListBean o1, Journal_ListBean o2) {
					return Integer.compare(getMinPage(o1.PrintPageNumber),
							getMinPage(o2.PrintPageNumber));
				}

				// "12-15" gives 12 and "A3" gives 3; no digits, a null value or a number too large
				// for int give 0, the latter two through the caught exception.
				private int getMinPage(String printPageNumber) {
					int page = 0;
					try {
						Pattern p = Pattern.compile("[0-9]+");
						Matcher m = p.matcher(printPageNumber);
						// 获取最小页码
						if (m.find()) {
							String digit = m.group();
							page = Integer.parseInt(digit);
						}
						MyLog.v(TAG, "printPageNumber = " + printPageNumber + " first page = " + page);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return page;
				}
			});
		}
	}
}
