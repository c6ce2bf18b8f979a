/*
 * Shows one issue of a journal: a header with the journal's details and badges, a list of its
 * articles revealed a page at a time, a share window and a paid download of the full issue.
 * Loading is a chain of requests, each answered by a Handler: journal details, then the year/issue
 * directory, then the article list, then the ahead flags of its first article. The full list is
 * kept sorted in mAllDataList, and a footer listener copies the next slice of it into mDataList,
 * which backs the adapter. Downloads go through a bound GariService whose replies come back as
 * EventBus beans on the main thread. A download tapped before the service is bound is queued in
 * mMission and replayed on connect. Each reply is matched against the request key kept in mJson.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.journalinfo.JournalInfoAuthorityBean;
import com.drarorel.android.cnkimobile.journalinfo.JournalInfoFullPageExistBean;
import com.drarorel.android.cnkimobile.journalinfo.JournalInfoPayBean;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.JournalListAdapter;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.Journal_DetailBean;
import com.drarorel.android.cnkimoble.bean.Journal_ListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirectorBean;
import com.drarorel.android.cnkimoble.bean.PublicationJournalBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 刊物列表页
 */
public class JournalListActivity extends DetailParentActivity implements View.OnClickListener {

    private FrameLayout mFrameLayout;
    private ListView mLv;
    // 影藏详细信息展开
    private LinearLayout mLinSwitchDetail;
    // 影藏的文字和图标
    private TextView mTvSwitchDetail, mTvAuthor, mTvCore, mTvAhead, mTvDuJia;
    private ImageView mIvSwitchDetail, mIvPicture, mIvShare;
    private TextView mTvTitle, mTvDate, mTvName, mTvEnName, mTvBasicInfo, mDownload, mTvPublicationInfo;
    // 影藏的详细信息
    private LinearLayout mLinDivider, mLinBasicInfo;
    private ImageView mIvBack;
    // 默认不显示
    private boolean mIsDetailShow = false;
    private RelativeLayout mRlMenu;
    // 数据集合
    private List<Journal_ListBean> mDataList;
    /**
     * Full parsed and sorted article list of the issue. mDataList is always a prefix of it, grown
     * by PAGE_SIZE items per footer load.
     */
    private ArrayList<Journal_ListBean> mAllDataList = new ArrayList<>();
    /**
     * Total reported by the server's Count field. Paging and the footer state compare against it,
     * not against the size of mAllDataList.
     */
    private int mTotalCount;
    // 适配器
    private JournalListAdapter mAdapter;
    // 刊物id
    private String mJournalId;
    private String mYear;
    private String mIssue;
    /**
     * Set by parseDetailData and null until that reply arrives. The share window checks for null;
     * the download and pay paths read its Title, Author and Size.
     */
    private PublicationJournalBean mPublicationJournalBean;
    private LoadProgress mProgress;
    /**
     * Title, author, cycle and id joined with "_._". A null field appears as the text null.
     */
    private String mJournalLiteInfo;
    private String mStrType;
    private ShareWindow mShareWindow;
    /**
     * Rebuilt on every year-info reply. Only its first entry is used to request the article list.
     */
    private List<PagerDirectorBean> mPagerDirectorBeanList;
    private ListView_FooterView mFooterView;
    /**
     * One-based count of revealed pages. The number of visible rows is min(mCurrPage * PAGE_SIZE,
     * mAllDataList.size()), so with 20 articles pages 1, 2 and 3 show 9, 18 and 20 rows.
     */
    private int mCurrPage = 1;
    private static final int PAGE_SIZE = 9;

    // 等待服务绑定后执行的任务
    private final int DOWNLOAD = 1;
    /**
     * A set, so tapping download several times before binding still queues just one download.
     */
    private Set<Integer> mMission = new HashSet<>();
    private GariService mService;
    private MyConnection mConn;
    /**
     * Key (dbcode, year, issue, titlepy) of the last authority or full-page request. Every
     * EventBus handler compares a reply's journalInfo with it and ignores replies for other
     * requests.
     */
    private JSONObject mJson;
    private String mDbcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journal_list);
        // initView must run first: initData writes into mTvDate, mProgress and mLv, which are
        // looked up there. initListener attaches to views found in initView.
        initView();
        initData();
        initListener();

    }

    /**
     * Empty override: the base class's read toggle has no effect on this screen.
     */
    @Override
    protected void setReadEnable(boolean enable) {

    }

    /**
     * Empty override: the base class's favorite toggle has no effect on this screen.
     */
    @Override
    protected void setFavoriteEnable(boolean enable) {

    }

    /**
     * 初始化页面
     */
    private void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.frameLayout_journal_list);
        mLv = (ListView) findViewById(R.id.listview_journal_list);
        mIvPicture = (ImageView) findViewById(R.id.iv_picture_journal_list);
        mTvName = (TextView) findViewById(R.id.tv_name_journal_list);
        mTvEnName = (TextView) findViewById(R.id.tv_en_name_journal_list);
        mTvAuthor = (TextView) findViewById(R.id.tv_author_journal_list);
        mTvBasicInfo = (TextView) findViewById(R.id.tv_basic_info_journal_list);
        mTvPublicationInfo = (TextView) findViewById(R.id.tv_publication_info_journal_list);
        mLinSwitchDetail = (LinearLayout) findViewById(R.id.ll_switch_detail_journal_list);
        mLinDivider = (LinearLayout) findViewById(R.id.ll_divider_journal_list);
        mLinBasicInfo = (LinearLayout) findViewById(R.id.ll_info_basic_journal_list);
        // The basic-info block starts hidden, matching mIsDetailShow being false.
        mLinBasicInfo.setVisibility(View.GONE);
        mTvSwitchDetail = (TextView) findViewById(R.id.tv_switch_detail_journal_list);
        mIvSwitchDetail = (ImageView) findViewById(R.id.iv_switch_detail_journal_list);
        mDownload = (TextView) getViewbyId(R.id.tv_download_journal_list);
        // Clicks go to onClick, which starts the login, duplicate and authority checks for the
        // full-issue download.
        mDownload.setOnClickListener(this);
        //展示 loading() 动画
        mProgress = new LoadProgress(mContext);
        mFrameLayout.addView(mProgress);
        // State 0 is the loading animation. Later paths set 1 when loading fails and 2 once list
        // parsing finishes.
        mProgress.setState(0);
        mIvBack = (ImageView) findViewById(R.id.iv_back_journal_list);
        mTvTitle = (TextView) findViewById(R.id.tv_title_journal_list);
        mTvDate = (TextView) findViewById(R.id.tv_date_journal_list);

        mFooterView = new ListView_FooterView(mContext);
        // The footer starts in state 3, the state used when nothing more can be loaded, until
        // parseListData learns the total.
        mFooterView.setState(3);
        mFooterView.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mFooterView.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

            @Override
            public void onFooterLoading() {
                //  判断滚动的时候是CurrPage是否>总页数 如果大于提示没有更多
                if ((mCurrPage * PAGE_SIZE) < mTotalCount) {
                    mCurrPage++;
                    if (mAllDataList != null && mAllDataList.size() > 0) {
                        int end = Math.min(mCurrPage * PAGE_SIZE, mAllDataList.size());
                        // The slice starts at the current size of mDataList, so only rows not yet
                        // shown are appended and no row is duplicated.
                        mDataList.addAll(mAllDataList.subList(mDataList.size(), end));
                    }
                    mFooterView.setState(1);
                    mAdapter.notifyDataSetChanged();

                } else {
                    CommonUtils.show(JournalListActivity.this, R.string.nodata);
                    mFooterView.setState(3);
                }

            }
        });
        // The footer is added here, before initData sets the adapter, which older platform
        // versions require for addFooterView.
        mLv.addFooterView(mFooterView);

        mRlMenu = (RelativeLayout) findViewById(R.id.rl_menu_journal_list);
        mIvShare = (ImageView) findViewById(R.id.iv_share_journal_list);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Registration lets the onEventMainThread methods receive the service's result beans.
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        // 绑定服务
        mConn = new MyConnection();
        // Binding is asynchronous: mService stays null until MyConnection.onServiceConnected runs,
        // and download taps before that are queued.
        bindService(new Intent(this, GariService.class), mConn, BIND_AUTO_CREATE);
        // 设置初始时间
        mTvDate.setText("--");

        Intent intent = getIntent();
        mJournalId = intent.getStringExtra("id");
        mStrType = intent.getStringExtra("type");
        mYear = intent.getStringExtra("year");
        mDbcode = intent.getStringExtra("dbcode");
        mIssue = intent.getStringExtra("issue");
        StringBuilder sb = new StringBuilder();
        // The label is year, year suffix, issue and issue suffix. A missing year or issue extra is
        // appended as the text null.
        sb.append(mYear).append(getResources().getString(R.string.year)).append(mIssue).append(getResources().getString(R.string.qi));
        mTvDate.setText(sb.toString());
        LogSuperUtil.i("journal_subscribe", "mJournalId=" + mJournalId);
        // Both the id and the type are needed for the first request. Without them the progress
        // view shows failure and no later request in the chain is made.
        if (!TextUtils.isEmpty(mJournalId) && !TextUtils.isEmpty(mStrType)) {
            try {
                // The reply is delivered to mHandlerJournalDetail. Because the Handler posts
                // through the main looper, it cannot run before onCreate finishes, so mDataList
                // and mAdapter below exist by then.
                LiteratureDetailData.getJournalData(mHandlerJournalDetail, mJournalId, mStrType);
            } catch (UnsupportedEncodingException e) {
                //加载失败
                mProgress.setState(1);
            }
        } else {
            //加载失败
            mProgress.setState(1);
        }
        // This one list instance is handed to the adapter and is only ever appended to, so
        // notifyDataSetChanged is enough to show new rows.
        mDataList = new ArrayList<>();
        mAdapter = new JournalListAdapter(mContext, mDataList);
        mLv.setAdapter(mAdapter);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        mLinSwitchDetail.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);
        mRlMenu.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
    }

    // 获得刊物相关信息
    private Handler mHandlerJournalDetail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String jsonData = msg.getData().getString("result");
            LogSuperUtil.i("journal_subscribe", "jsonData=" + jsonData);
            parseDetailData(jsonData);

        }
    };


    /**
     * Called only from the full-page-exists event, and only with true.
     */
    private void enableDownloadBtn(boolean canDownload) {
        mDownload.setEnabled(canDownload);
    }

    /**
     * 解析刊物信息
     *
     * @param jsonData 服务器返回
     */
    private void parseDetailData(String jsonData) {

        mPublicationJournalBean = JsonParseUtil.parseJournalBean(jsonData);
        String journalId = mPublicationJournalBean.Id;
        // An empty Id from parsing counts as a failed load: the progress view shows failure and
        // the directory request is never made.
        if (!TextUtils.isEmpty(journalId)) {
            // 顶部的标题
            mTvTitle.setText("" + mPublicationJournalBean.Title);
            // The cover URL is the journal image base plus the id plus ".jpg". It is loaded only
            // when the user's setting allows images.
            String imag_url = ServerAddr.IMAGE_URL_JOURNAL + journalId + ".jpg";
            if (UserData.canDownloadImage()) {
                ImageLoad.newInstance(mContext).displayImage(imag_url, mIvPicture);
            }
            // 设置刊物信息
            if (!TextUtils.isEmpty(mPublicationJournalBean.Title)) {
                //刊物名称
                mTvName.setText(mPublicationJournalBean.Title);
            }

            if (!TextUtils.isEmpty(mPublicationJournalBean.Title_EN)) {
                mTvEnName.setText(mPublicationJournalBean.Title_EN);
            } else {
                // With no English title, the view is hidden rather than left empty.
                mTvEnName.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mPublicationJournalBean.Author)) {
                mTvAuthor.setText(getResources().getString(R.string.jouranl_author0) + ": " + mPublicationJournalBean.Author);
            }

            // Each non-empty field adds one "label: value" line ending in a newline, and empty
            // fields are skipped. With only ISSN and CN set, the text is "ISSN: x\nCN: y\n".
            String strBasicInfo = "";

            if (!TextUtils.isEmpty(mPublicationJournalBean.Author)) {
                strBasicInfo += getResources().getString(R.string.jouranl_author0) + ": " + mPublicationJournalBean.Author + "\n";
            }

            if (!TextUtils.isEmpty(mPublicationJournalBean.Cyc)) {
                strBasicInfo += getResources().getString(R.string.jouranl_type) + ": " + mPublicationJournalBean.Cyc + "\n";
            }

            if (!TextUtils.isEmpty(mPublicationJournalBean.ISSN)) {
                strBasicInfo += "ISSN: " + mPublicationJournalBean.ISSN + "\n";
            }

            if (!TextUtils.isEmpty(mPublicationJournalBean.CN)) {
                strBasicInfo += "CN: " + mPublicationJournalBean.CN + "\n";
            }

            if (!TextUtils.isEmpty(mPublicationJournalBean.Province)) {
                strBasicInfo += getResources().getString(R.string.jouranl_palce) + ": " + mPublicationJournalBean.Province + "\n";
            }

            if (!TextUtils.isEmpty(mPublicationJournalBean.Size)) {
                strBasicInfo += getResources().getString(R.string.size) + ": " + mPublicationJournalBean.Size + "\n";
            }

            if (!TextUtils.isEmpty(mPublicationJournalBean.MailCode)) {
                strBasicInfo += getResources().getString(R.string.daima) + ": " + mPublicationJournalBean.MailCode + "\n";
            }

            if (!TextUtils.isEmpty(mPublicationJournalBean.CreateDate)) {
                strBasicInfo += getResources().getString(R.string.credate) + ": " + mPublicationJournalBean.CreateDate + "\n";
            }

            mTvBasicInfo.setText(strBasicInfo);

            String publicationInfo = "";

            // Counts get a unit suffix from resources. As above, an empty field adds no line.
            if (!TextUtils.isEmpty(mPublicationJournalBean.DocCount)) {
                publicationInfo += getResources().getString(R.string.jouranl_liter) + ": " + mPublicationJournalBean.DocCount + getResources().getString(R.string.lipi) + " \n";
            }

            if (!TextUtils.isEmpty(mPublicationJournalBean.DownloadedTimes)) {
                publicationInfo += getResources().getString(R.string.jouranl_literdown) + ": " + mPublicationJournalBean.DownloadedTimes + getResources().getString(R.string.ci) + " \n";
            }

            if (!TextUtils.isEmpty(mPublicationJournalBean.CitedTimes)) {
                publicationInfo += getResources().getString(R.string.jouranl_litercity) + ": " + mPublicationJournalBean.CitedTimes + getResources().getString(R.string.ci) + " \n";
            }

            mTvPublicationInfo.setText(publicationInfo);
            // 标题_._作者_._周期_._ID
            mJournalLiteInfo = mPublicationJournalBean.Title + "_._"
                    + mPublicationJournalBean.Author
                    + "_._"
                    + mPublicationJournalBean.Cyc
                    + "_._"
                    + mPublicationJournalBean.Id;
            LogSuperUtil.i("journal_subscribe", "mJournalLiteInfo=" + mJournalLiteInfo);
            mTvAhead = (TextView) findViewById(R.id.tv_ahead_journal_list);
            mTvCore = (TextView) findViewById(R.id.tv_core_journal_list);
            mTvDuJia = (TextView) findViewById(R.id.tv_dujia_journal_list);

            // The test is contains, not equals, so any value holding Y or 1, such as "Y" or "10",
            // shows the badge.
            if (!TextUtils.isEmpty(mPublicationJournalBean.IsPublishAhead) &&
                    (mPublicationJournalBean.IsPublishAhead.contains("Y") || mPublicationJournalBean.IsPublishAhead.contains("1"))) {
                mTvAhead.setVisibility(View.VISIBLE);
            } else {
                mTvAhead.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mPublicationJournalBean.CoreJournal) &&
                    (mPublicationJournalBean.CoreJournal.contains("Y") || mPublicationJournalBean.CoreJournal.contains("1"))) {
                mTvCore.setVisibility(View.VISIBLE);
            } else {
                mTvCore.setVisibility(View.GONE);
            }

            // The exclusive badge tests JournalDbCodes for T or 1, unlike the other two badges,
            // which test for Y or 1.
            if (!TextUtils.isEmpty(mPublicationJournalBean.JournalDbCodes) &&
                    (mPublicationJournalBean.JournalDbCodes.contains("T") || mPublicationJournalBean.JournalDbCodes.contains("1"))) {
                mTvDuJia.setVisibility(View.VISIBLE);
            } else {
                mTvDuJia.setVisibility(View.GONE);
            }

            try {
                LogSuperUtil.i("journal_subscribe", "mJournalId=" + mJournalId);
                // Next link of the chain: the year/issue directory reply goes to mHandlerYearInfo.
                // The mYear and mJournalId from the launching intent are sent, not the parsed Id.
                LiteratureDetailData.getJournalYearInfor(mHandlerYearInfo, mYear, mJournalId, 0, Integer.MAX_VALUE);
            } catch (UnsupportedEncodingException e) {
                LogSuperUtil.i("journal_subscribe", "e=" + e);
            }
        } else {
            //加载失败
            mProgress.setState(1);
        }

    }


    /**
     * 获得年 期刊
     */
    private Handler mHandlerYearInfo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String responseData = data.getString("result");
            parseYearInfo(responseData);
        }
    };


    /**
     * 解析年  月份信息
     *
     * @param responseData
     */
    private void parseYearInfo(String responseData) {

        Gson gson = new Gson();
        JournalListBean journalListBean = null;

        try {
            // Malformed JSON is only logged. journalListBean then stays null, and that leads to
            // the no-data branch below.
            journalListBean = gson.fromJson(responseData, JournalListBean.class);
        } catch (JsonSyntaxException e) {
            LogSuperUtil.i("journal_subscribe", "e=" + e);
        }
        // A fresh list on each reply, so a repeated reply does not accumulate old entries.
        mPagerDirectorBeanList = new ArrayList<>();
        if (journalListBean != null) {
            ArrayList<JournalListBean.JournalBean> journalBeanArrayList = journalListBean.Rows;
            if (journalBeanArrayList != null) {
                PagerDirectorBean pagerDirectorBean = null;
                for (JournalListBean.JournalBean journalBean : journalBeanArrayList) {
                    // Each row's Cells payload is converted into one PagerDirectorBean, in server
                    // order.
                    pagerDirectorBean = GsonUtils.parse2Class(journalBean.Cells, PagerDirectorBean.class);
                    mPagerDirectorBeanList.add(pagerDirectorBean);

                }
                if (mPagerDirectorBeanList.size() > 0) {
                    // Only the first directory entry is used to fetch articles. The other entries
                    // are kept in the list.
                    pagerDirectorBean = mPagerDirectorBeanList.get(0);
                    getListData(pagerDirectorBean);
                } else {
                    LogSuperUtil.i("journal_subscribe", "responseData=" + responseData);
                    // All three empty outcomes (no entries, no Rows, unparsable JSON) end the same
                    // way: progress state 2 plus a no-data toast.
                    mProgress.setState(2);
                    CommonUtils.show(mContext, R.string.nodata);
                }



            } else {
                LogSuperUtil.i("journal_subscribe", "responseData=" + responseData);
                mProgress.setState(2);
                CommonUtils.show(mContext, R.string.nodata);
            }
        } else {
            LogSuperUtil.i("journal_subscribe", "responseData=" + responseData);
            mProgress.setState(2);
            CommonUtils.show(mContext, R.string.nodata);
        }


    }

    /**
     * 获取列表数据
     */

    private void getListData(PagerDirectorBean pagerDirectorBean) {
        String id = pagerDirectorBean.getId();
        // The # and $ markers are stripped before the id is sent. For example "#AB$C" becomes
        // "ABC".
        id = id.replace("#", "").replace("$", "");
        LogSuperUtil.i("journal_subscribe", "id=" + id);
        pagerDirectorBean.getYearIssue();
        try {
            LogSuperUtil.i("journal_subscribe", "id=" + id);
            // mCurrPage is still 1 at this point. Later pages are cut locally from mAllDataList
            // and not fetched. The reply goes to mHandlerList.
            LiteratureDetailData.getJournalList(mHandlerList, id, mIssue, mYear, mCurrPage);
        } catch (Exception e) {
            LogSuperUtil.i("journal_subscribe", "e=" + e);
        }

    }

    // 获取列表数据
    private Handler mHandlerList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String responseData = data.getString("result");
            LogSuperUtil.i("journal_subscribe", "responseData=" + responseData);
            parseListData(responseData);
        }
    };

    /**
     * 解析列表数据
     *
     * @param jsonData 列表数据
     */
    private void parseListData(String jsonData) {
        Gson gson = new Gson();
        JournalListBean journalListBean = null;
        try {
            journalListBean = gson.fromJson(jsonData, JournalListBean.class);
        } catch (JsonSyntaxException e) {
            LogSuperUtil.i("journal_subscribe", "e=" + e);
        }
        if (journalListBean != null) {
            mTotalCount = journalListBean.Count;
            // The parsed list replaces mAllDataList and is then sorted in place by starting page.
            mAllDataList = PublicationParseUtil.parseJournal_List(journalListBean);
            sort();
            if (mAllDataList != null && mAllDataList.size() > 0) {
                // First fill of the visible list: with 30 articles end is min(9, 30) = 9, and with
                // 5 articles all 5 are shown.
                int end = Math.min(mCurrPage * PAGE_SIZE, mAllDataList.size());
                mDataList.addAll(mAllDataList.subList(0, end));
            }
            //刊物定制第一页加载请求 ahead 标识
            if (mDataList.size() > 0) {
                try {
                    String id = mDataList.get(0).Id;
                    String type = mDataList.get(0).Type;
                    LiteratureDetailData.getJournalhead(mHandlerAhead, id, type);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs even when parsing failed, so the loading animation is always replaced and an empty
        // list raises the no-data toast.
        notifyDataChanged();

        // Example: Count 30 with 9 rows shown sets state 1, so scrolling can load more. The state
        // is 3 only when the shown count equals the server total exactly.
        if (mDataList.size() == mTotalCount) {
            mFooterView.setState(3);
        } else {
            mFooterView.setState(1);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first. The switch then handles only this screen's
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back_journal_list:
            case R.id.tv_title_journal_list:
                onBackPressed();
                break;
            case R.id.rl_menu_journal_list:
                showDetailJumpPopWindow(v);
                break;
            case R.id.iv_share_journal_list:
                // Sharing needs the same id and type as loading. Without them a wait message is
                // shown instead.
                if (!TextUtils.isEmpty(mJournalId) && !TextUtils.isEmpty(mStrType)) {
                    showShare();
                } else {
                    CommonUtils.show(mContext, getResources().getString(R.string.weit));
                }
                break;
            case R.id.tv_download_journal_list:
                MyCnkiAccount account = MainActivity.getMyCnkiAccount();
                // isLoginWithPrompt stops the flow when the user is not logged in.
                if (account.isLoginWithPrompt(this)) {
                    // A non-favorite library entry for this journal means it was already added for
                    // download, so a repeat prompt is shown and nothing is requested.
                    if (isExistDownload() != null) {
                        showPrompt(R.string.text_download_repeat);
                        return;
                    }

                    // Before the service is bound the tap is remembered and replayed by
                    // MyConnection. Nothing is shown to the user meanwhile.
                    if (mService == null) {
                        mMission.add(DOWNLOAD);
                        return;
                    }
                    // The request goes ahead when any one of the four values is non-empty.
                    // initJson records the key first, so the JournalInfoAuthorityBean reply will
                    // match mJson.
                    if (!TextUtils.isEmpty(mDbcode) || !TextUtils.isEmpty(mYear) || !TextUtils.isEmpty(mIssue) || !TextUtils.isEmpty(mJournalId)) {
                        initJson(mDbcode, mYear, mIssue, mJournalId);
                        mService.getJournalIfo().checkAuthority(mDbcode, mYear, mIssue, mJournalId, false);
                    }
                }
                break;
            case R.id.ll_switch_detail_journal_list:
                // Each tap flips the flag, then shows or hides the divider and basic info and
                // swaps the arrow icon and its label.
                mIsDetailShow = !mIsDetailShow;
                if (mIsDetailShow) {
                    mLinDivider.setVisibility(View.VISIBLE);
                    mLinBasicInfo.setVisibility(View.VISIBLE);
                    mIvSwitchDetail.setBackground(getResources().getDrawable(R.mipmap.top));
                    mTvSwitchDetail.setText(getResources().getString(R.string.close_data));
                } else {
                    mLinDivider.setVisibility(View.GONE);
                    mLinBasicInfo.setVisibility(View.GONE);
                    mIvSwitchDetail.setBackground(getResources().getDrawable(R.mipmap.down));
                    mTvSwitchDetail.setText(getResources().getString(R.string.open_data));
                }

                break;
        }
    }

    /**
     * Returns the library entry for mJournalId only when it exists and is not a favorite. A
     * favorite or absent entry gives null, which lets a download start.
     */
    private CnkiTreeMap<String, Object> isExistDownload() {
        CnkiTreeMap<String, Object> result = MyFavorites.GetBooksManager().lookupBookByInstance(mJournalId);
        if (result != null) {
            result = BooksManager.isFavorites(result) ? null : result;
        }
        return result;
    }

    /**
     * The share window's listener reads mPublicationJournalBean when a button is clicked, so a
     * share started before the details arrive only dismisses the window and shows a wait message.
     */
    private void showShare() {
        final ShareTool sTool = new ShareTool(mContext);
        mShareWindow = new ShareWindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://m.journals.example/mobile/";
                if (mPublicationJournalBean == null) {
                    mShareWindow.dismiss();
                    CommonUtils.show(mContext, getResources().getString(R.string.weit));
                    return;
                }
                // Title and author become the share title and text for every target. The two
                // image-capable targets also get the cover URL, and the others get null.
                String title = mPublicationJournalBean.Title;
                String text = mPublicationJournalBean.Author;
                switch (v.getId()) {
                    case R.id.wechat_share:
                        // 微信好友
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        sTool.share(wechat, title, url, text, null);
                        mShareWindow.dismiss();
                        break;
                    case R.id.wechatfriend_share:
                        // 朋友圈
                        Platform wechatmoments = ShareSDK.getPlatform(WechatMoments.NAME);
                        sTool.share(wechatmoments, title, url, text, null);
                        mShareWindow.dismiss();
                        break;
                    case R.id.qq_share:
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        String imageUrl = ServerAddr.IMAGE_URL_JOURNAL + mJournalId + ".jpg";
                        sTool.share(qq, title, url, text, imageUrl);
                        mShareWindow.dismiss();
                        // 腾讯
                        break;
                    case R.id.qq_zone_share:
                        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                        String imageUrlz = ServerAddr.IMAGE_URL_JOURNAL + mJournalId + ".jpg";
                        LogSuperUtil.i("journal_subscribe", "imageUrl=" + imageUrlz);
                        sTool.share(qzone, title, url, text, imageUrlz);
                        mShareWindow.dismiss();
                        // QQ 空间
                        break;
                    case R.id.cancel_share_buttom:
                        mShareWindow.dismiss();
                        // 取消按钮
                        break;
                }
            }
        });
        // 显示窗口
        mShareWindow.showAtLocation(mIvShare, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * 刷新数据
     */
    private void notifyDataChanged() {
        // Both branches set progress state 2. An empty list also shows the no-data toast.
        mAdapter.notifyDataSetChanged();
        if (mDataList.size() == 0) {
            //数据请求失败
            mProgress.setState(2);
            CommonUtils.show(mContext, R.string.nodata);
        } else {
            mProgress.setState(2);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Mirrors initData: the EventBus registration and the service binding made there are
        // released here.
        EventBus.getDefault().unregister(this);
        unbindService(mConn);
        super.onDestroy();
    }

    /**
     * 判断是否存在全文
     *
     * @param bean
     */
    public void onEventMainThread(JournalInfoFullPageExistBean bean) {
        // The download button is enabled only when the reply is for the current request key and
        // reports both a successful query and an existing full text.
        if (mJson != null && mJson.toString().equals(reinitJson(bean.journalInfo))
                && bean.result && bean.exists)
            enableDownloadBtn(true);
    }

    /**
     * 支付结果
     *
     * @param bean
     */
    public void onEventMainThread(JournalInfoPayBean bean) {
        // Pay replies for any other journal or issue key are ignored.
        if (mJson != null && mJson.toString().equals(reinitJson(bean.journalInfo))) {
            checkUserPayResult(bean);
        }
    }

    /**
     * 获取下载权限
     *
     * @param bean JournalInfoAuthorityBean
     */
    public void onEventMainThread(JournalInfoAuthorityBean bean) {
        // The key check keeps replies meant for another request from starting a download here.
        if (mJson != null && mJson.toString().equals(reinitJson(bean.journalInfo))) {
            if (!bean.result) {
                // The message and code are joined with a space, so message "x" with msgcode -2
                // gives "x -2". With no message, a generic failure resource is shown.
                String msg = TextUtils.isEmpty(bean.message) ? "" : bean.message + " " + bean.msgcode;
                if (TextUtils.isEmpty(msg)) {
                    showPrompt(R.string.failed_to_get_download_url);
                } else {
                    showPrompt(msg);
                }
            }
            MyLog.v(TAG, "downurl = " + bean.downurl);
            // ArticleHolder is given this activity before its showPrompt is used below.
            ArticleHolder.getInstance().setActivity(this);
            if (!TextUtils.isEmpty(bean.downurl)) {//具有下载地址 允许下载
                // A return of -1 from adding to the download list means failure. Any other value
                // is reported as added to the library.
                if (MyFavorites.GetCnkiArticlesDownloadManager().addJournalFulllPageToDownloadList(bean.downurl,
                        MainActivity.GetSyncUtility(),
                        mJournalId,
                        mPublicationJournalBean.Title,
                        mPublicationJournalBean.Author,
                        mPublicationJournalBean.Size,
                        MyFavorites.GetBooksManager(), mYear, mDbcode, mIssue) == -1) {
                    ArticleHolder.getInstance().showPrompt(R.string.failed_to_add_library);
                } else {
                    ArticleHolder.getInstance().showPrompt(R.string.add_to_library);
                }
            } else if (bean.passed) {
                if (!TextUtils.isEmpty(bean.feeuser) && bean.feeuser.equals("org")) {//判断是否属于机构
                    authorityOrg(bean);
                } else {
                    showPayDialog(bean, true);
                }
            } else {//权限验证未通过
                showErrorMsg(bean);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void showPayDialog(final JournalInfoAuthorityBean bean, boolean bChange) {
        View v1 = LayoutInflater.from(this).inflate(R.layout.charges_prompt, null);
        TextView title = (TextView) v1.findViewById(com.huawei.pushtest.R.id.title);
        title.setText(mPublicationJournalBean.Title.replace("$", "").replace("#", ""));
        TextView fee = (TextView) v1.findViewById(R.id.fee);
        TextView feemsg = (TextView) v1.findViewById(R.id.fee_msg);
        TextView feemsg1 = (TextView) v1.findViewById(R.id.fee_msg1);
        TextView feemsg2 = (TextView) v1.findViewById(R.id.fee_msg2);
        TextView organBalance = (TextView) v1.findViewById(R.id.current_organ);
        double price = bean.price;
        int pagecount = bean.pagecount;
        double userbalance = bean.userbalance;
        double userticket = bean.userticket;

        String org = null;
        try {
            organBalance.setVisibility(View.VISIBLE);
            org = bean.feeuser;
            // The label is the layout's template text followed by the fee user. When feeuser is
            // null the label is hidden and the dialog's first argument is false.
            organBalance.setText(organBalance.getText() + org);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // feemsg1 becomes HTML with a recharge link, made clickable by LinkMovementMethod.
        String sFeemsg1 = feemsg1.getText() + "<font color = \"#2a83d3\"><a href=\""
                + "http://wap.journals.example/touch/payment" + "\">"
                + getResources().getString(R.string.recharge_down) + "<font>";
        organBalance.setVisibility(org == null ? View.GONE : View.VISIBLE);
        feemsg1.setText(Html.fromHtml(sFeemsg1));
        feemsg1.setMovementMethod(LinkMovementMethod.getInstance());
        // The price is shown with two decimals, for example 3.5 becomes 3.50.
        fee.setText(String.format("%.2f", price));
        feemsg.setText(String.format(getResources().getString(R.string.text_fee_msg_format), pagecount));
        feemsg2.setText(String.format(getResources().getString(R.string.text_charges_format), userbalance, userticket));
        String tittle = mPublicationJournalBean.Title.replace("$", "").replace("#", "");
        String feeValue = String.format("%.2f", price);
        String feemsgValue = String.format(getResources().getString(R.string.text_fee_msg_format), pagecount);
        String feemsg1Value = sFeemsg1;
        String feemsg2Value = String.format(getResources().getString(R.string.text_charges_format), userbalance, userticket);
        if (bChange) {
            feemsg1.setVisibility(View.INVISIBLE);
            // Showing a dialog on a finishing or destroyed activity fails, so the dialog is
            // skipped then.
            if (!isFinishing() && !isDestroyed())
                CommonUtils.showChargeDialog(org != null, JournalListActivity.this,
                        tittle,
                        feeValue,
                        feemsgValue,
                        feemsg1Value,
                        feemsg2Value,
                        organBalance.getText().toString(),
                        getResources().getString(R.string.alert_dialog_cancel),
                        getResources().getString(R.string.text_pay),
                        new CommonUtils.DialogListener() {
                            @Override
                            public void leftClick(View view) {

                            }

                            @Override
                            public void rightClick(View view) {
                                // The flag passed to userPay is true exactly when the bean names
                                // no fee user.
                                userPay(TextUtils.isEmpty(bean.feeuser));
                            }
                        });
        } else {
            feemsg1.setVisibility(View.VISIBLE);
            if (!isFinishing() && !isDestroyed())
                CommonUtils.showChargeDialog(org != null, JournalListActivity.this,
                        tittle,
                        feeValue,
                        feemsgValue,
                        feemsg1Value,
                        feemsg2Value,
                        organBalance.getText().toString(),
                        getResources().getString(R.string.text_pay),
                        getResources().getString(R.string.text_bind_organ),
                        new CommonUtils.DialogListener() {
                            @Override
                            public void leftClick(View view) {
                                userPay(TextUtils.isEmpty(bean.feeuser));
                            }

                            @Override
                            public void rightClick(View view) {
                                // The right button opens Relevance_organ_activity.
                                // REORDER_TO_FRONT brings an existing instance forward instead of
                                // stacking a new one.
                                Intent it = new Intent(JournalListActivity.this,
                                        Relevance_organ_activity.class);
                                it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(it);
                            }
                        });
        }
    }

    /**
     * 用户支付接口
     *
     * @param org
     */
    private void userPay(boolean org) {
        // With no bound service the pay request is dropped silently. Otherwise the result arrives
        // as a JournalInfoPayBean event.
        if (mService != null) {
            mService.getJournalIfo().JournalInfoPay(mDbcode, mYear, mIssue, mJournalId, org);
        }
    }

    /**
     * 根据错误码 提示错误信息
     *
     * @param bean
     */
    private void showErrorMsg(final JournalInfoAuthorityBean bean) {
        try {
            // Codes -1 to -6 map to messages, except -5, which opens the pay dialog with the
            // bind-organization option. Other codes show nothing.
            switch (bean.msgcode) {
                case -6:
                    showPrompt(R.string.text_fetch_download_url_error6);
                    break;
                case -5:
                    showPayDialog(bean, false);
                    break;
                case -4:
                    showPrompt(R.string.text_fetch_download_url_error4);
                    break;
                case -3:
                    showPrompt(R.string.text_fetch_download_url_error3);
                    break;
                case -2:
                    showPrompt(R.string.text_fetch_download_url_error2);
                    break;
                case -1:
                    showPrompt(R.string.text_fetch_download_url_error1);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据资源id 提示对话框
     *
     * @param resId 资源id
     */
    private void showPrompt(int resId) {
        try {
            // Zero is passed for the title and left-button slots, so only the message and an OK
            // button are given.
            if (!isFinishing())
                CommonUtils.showAlterDialog(this, 0, resId, 0, R.string.text_ok, new CommonUtils.DialogListener() {
                    @Override
                    public void leftClick(View view) {

                    }

                    @Override
                    public void rightClick(View view) {

                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断机构是否支付能力 如果有允许下载反之提示无下载权限
     *
     * @param bean
     */
    private void authorityOrg(JournalInfoAuthorityBean bean) {
        // The pay dialog opens when the code is not -1, -3, -5 or -6, or when no fee user is
        // named, or when ticket, balance and page count are all non-zero. For example, code -3
        // with fee user org and ticket 0 shows the no-right dialog instead.
        if ((-1 != bean.msgcode
                && -3 != bean.msgcode
                && -5 != bean.msgcode
                && -6 != bean.msgcode)
                || TextUtils.isEmpty(bean.feeuser)
                || (bean.userticket != 0.0 && bean.userbalance != 0.0 && bean.pagecount != 0)) {
            showPayDialog(bean, true);
        } else {

            if (!isFinishing() && !isDestroyed()) {
                Resources res = CnkiApplication.getInstance().getResources();
                String title = res.getString(R.string.text_prompt);
                String content = res.getString(R.string.organ_no_right);
                String left = res.getString(R.string.text_ok);
                String right = res.getString(R.string.alert_dialog_cancel);
                CommonUtils.showAlterDialog(this, title, content, left, right, new CommonUtils.DialogListener() {
                    @Override
                    public void leftClick(View view) {
                        // Its OK button repeats the authority check, with the last argument true
                        // instead of false.
                        mService.getJournalIfo().checkAuthority(mDbcode, mYear, mIssue, mJournalId, true);
                    }

                    @Override
                    public void rightClick(View view) {

                    }
                });
            }
        }
    }

    /**
     * 用户充值后判断充值是否成功 成功则继续下载 反之提示充值失败
     *
     * @param bean
     */
    private void checkUserPayResult(JournalInfoPayBean bean) {
        // A failed result means pay failed. pay == 1 with a URL queues the download. pay == 1
        // without a URL, or any other pay value, shows the server message.
        if (bean.result) {
            try {
                if (1 == bean.pay) {
                    if (TextUtils.isEmpty(bean.downurl)) {
                        showPayMessage(bean.message);
                    } else {
                        String url = bean.downurl;
                        if (MyFavorites.GetCnkiArticlesDownloadManager().addJournalFulllPageToDownloadList(url,
                                MainActivity.GetSyncUtility(),
                                mJournalId,
                                mPublicationJournalBean.Title,
                                mPublicationJournalBean.Author,
                                mPublicationJournalBean.Size,
                                MyFavorites.GetBooksManager(), mYear, mDbcode, mIssue) == -1) {
                            ArticleHolder.getInstance().showPrompt(R.string.failed_to_add_library);
                        } else {
                            ArticleHolder.getInstance().showPrompt(R.string.add_to_library);
                        }
                    }
                } else {
                    showPayMessage(bean.message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ArticleHolder.getInstance().showPrompt(R.string.text_pay_failed);
        }
    }

    private void showPayMessage(String message) {
        // With no message, the generic pay-failed prompt is shown.
        if (TextUtils.isEmpty(message)) {
            ArticleHolder.getInstance().showPrompt(R.string.text_pay_failed);
        } else {
            showPrompt(message);
        }
    }

    /**
     * 提示对话框
     *
     * @param message 提示信息
     */
    private void showPrompt(String message) {
        try {
            // Title and left-button text are empty strings, so only the message and OK are passed.
            if (!isDestroyed() && !isFinishing())
                CommonUtils.showAlterDialog(this, "",
                        message, "", getResources().getString(R.string.text_ok), new CommonUtils.DialogListener() {
                            @Override
                            public void leftClick(View view) {

                            }

                            @Override
                            public void rightClick(View view) {

                            }
                        });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 代表是否存在全文
     */
    private void isExistFullPage(String type, String dbcode, String year, String issue, String titlepy) {
        // Runs when any field is non-empty. The key records titlepy, not type, and the reply
        // arrives as a JournalInfoFullPageExistBean.
        if (!TextUtils.isEmpty(type) || !TextUtils.isEmpty(dbcode) || !TextUtils.isEmpty(year) || !TextUtils.isEmpty(issue) || !TextUtils.isEmpty(titlepy)) {
            initJson(dbcode, year, issue, titlepy);
            mService.getJournalIfo().isExistFullPage(type, dbcode, year, issue, titlepy, false);
        }
    }

    private class MyConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to GariService.MyBinder to reach the service instance. This works
            // for an in-process service.
            mService = ((GariService.MyBinder) service).getService();
            Iterator<Integer> it = mMission.iterator();
            while (it.hasNext()) {
                // mMission holds only DOWNLOAD, so this runs the queued download once, with the
                // same key recording and authority check as a direct tap.
                int key = it.next();
                switch (key) {
                    case DOWNLOAD:
                        // 参数全为空时直接返回, 不清除任务
                        if (TextUtils.isEmpty(mDbcode) && TextUtils.isEmpty(mYear) && TextUtils.isEmpty(mIssue) && TextUtils.isEmpty(mJournalId)) {
                            return;
                        }
                        initJson(mDbcode, mYear, mIssue, mJournalId);
                        mService.getJournalIfo().checkAuthority(mDbcode, mYear, mIssue, mJournalId, false);
                        break;
                }
            }
            // Cleared only after the loop, so an early return above leaves the task queued.
            mMission.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After this, download taps are queued again until the next connect.
            mService = null;
        }
    }

    /**
     * One JSONObject is reused and its four keys are overwritten on each call, so it always holds
     * the most recent request key.
     */
    private void initJson(String dbcode, String year, String issue, String titlepy) {
        try {
            if (mJson == null) mJson = new JSONObject();
            mJson.put("dbcode", dbcode);
            mJson.put("year", year);
            mJson.put("issue", issue);
            mJson.put("titlepy", titlepy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the reply's journalInfo with the same four keys, added in the same order as
     * initJson, so the two toString texts can be compared. For example
     * {"year":"a","extra":1,"dbcode":"b"} becomes dbcode b, year a, issue "", titlepy "", and
     * extra is dropped.
     */
    private String reinitJson(String jsonString) {
        JSONTokener jsonTokener = new JSONTokener(jsonString);
        if (jsonTokener == null) return "";
        JSONObject rJson = new JSONObject();
        try {
            Object jsonObject = jsonTokener.nextValue();
            // Input that is not a JSON object gives "", which can never equal mJson's text, so
            // such replies are ignored.
            if (jsonObject == null || !(jsonObject instanceof JSONObject)) return "";
            JSONObject json = (JSONObject) jsonObject;
            rJson.put("dbcode", json.optString("dbcode"));
            rJson.put("year", json.optString("year"));
            rJson.put("issue", json.optString("issue"));
            rJson.put("titlepy", json.optString("titlepy"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rJson.toString();
    }

    private Handler mHandlerAhead = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String result = data.getString("result");
            LogSuperUtil.i("journal_subscribe", "result=" + result);
            Journal_DetailBean journal_DetailBean = JsonParseUtil.parseJournal_Detail(result);

            // Only a badge not already on screen is updated, so a badge shown from the journal
            // details is never hidden by this reply. The exclusive badge is not touched here.
            if (!mTvAhead.isShown()) {
                if (!TextUtils.isEmpty(journal_DetailBean.IsPublishAhead) &&
                        (journal_DetailBean.IsPublishAhead.contains("Y") || journal_DetailBean.IsPublishAhead.contains("1"))) {
                    mTvAhead.setVisibility(View.VISIBLE);
                } else {
                    mTvAhead.setVisibility(View.GONE);
                }
            }

            if (!mTvCore.isShown()) {
                if (!TextUtils.isEmpty(journal_DetailBean.CoreJournal) &&
                        (journal_DetailBean.CoreJournal.contains("Y") || journal_DetailBean.CoreJournal.contains("1"))) {
                    mTvCore.setVisibility(View.VISIBLE);
                } else {
                    mTvCore.setVisibility(View.GONE);
                }
            }
        }

    };

    /**
     * Sorts articles by the first number in their printed page field. Collections.sort is stable,
     * so articles with the same start page keep the server's order.
     */
    private void sort() {
        if (mAllDataList != null) {
            Collections.sort(mAllDataList, new Comparator<Journal_ListBean>() {
                @Override
                public int compare(Journal_ListBean o1, Journal_ListBean o2) {
                    return Integer.compare(getMinPage(o1.PrintPageNumber), getMinPage(o2.PrintPageNumber));
                }

                // 取页码中的第一个数字作为起始页
                private int getMinPage(String printPageNumber) {
                    // Defaults to 0, so entries without digits sort first. A null field (the
                    // matcher throws) or a number too large for int (parseInt throws) is caught
                    // and also gives 0.
                    int page = 0;
                    try {
                        Pattern p = Pattern.compile("[0-9]+");
                        Matcher m = p.matcher(printPageNumber);
                        // Only the first run of digits counts: "12-15" gives 12 and "S3" gives 3.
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
