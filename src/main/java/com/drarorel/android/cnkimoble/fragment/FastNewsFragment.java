/*
 * Shows article results for the user's followed subjects, one scroll tab per subject, with a
 * header switch between two literature bases and footer-driven paging. The subject list comes from
 * locally stored codes when logged out; when logged in, the cached list is shown first and then
 * replaced by the server list. Choosing a tab runs getDataByTabIndex, which shows the cached page
 * at once, then requests the page through mHandlerTabItem into parseTabItemData, which merges
 * rows, caches page 1 and may ask for an update count. A popup lists followed and hot subjects for
 * jumping to or unfollowing a subject. EventBus events and an ordered broadcast trigger reloads or
 * jump straight to one subject's tab.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.data.SearchData;
import com.drarorel.android.cnkimobile.event.FastNewsAttentionEvent;
import com.drarorel.android.cnkimobile.event.HomeTitleClickEvent;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.AddAttentionActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SearchResult_Attention;
import com.drarorel.android.cnkimoble.adapter.Adapter_Attention_Search;
import com.drarorel.android.cnkimoble.base.CommonBaseFragment;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.db.FastNewsDBDao;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseMyLibraryUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.NetUtil;
import com.drarorel.android.cnkimoble.util.PostUtils;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.FrameLayout_TV;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.RedPointScrollTab;
import com.drarorel.android.cnkimoble.view.ScrollFlowLayout;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastNewsFragment extends CommonBaseFragment implements
        ListView_FooterView.OnFooterLoadingListener, View.OnClickListener {
    /**
     * Wraps mDataList by reference; mDataList is only cleared and refilled, never reassigned, and
     * each change is followed by notifyDataSetChanged.
     */
    private Adapter_Attention_Search mAdapter;
    /**
     * State view placed in the frame layout; per the comments below, state 0 shows loading and
     * state 3 shows the empty-list prompt whose add click opens AddAttentionActivity.
     */
    public LoadDataProgress mPbLoadData;
    private RedPointScrollTab mPointScrollTab;
    private ImageView mIvArrowDown;
    private ListView mLv;

    private PopupWindow mPopupWindow;
    /**
     * Subject names currently shown as tabs; parseFastNewsAttentionList compares fresh names
     * against it to decide whether the tabs must be rebuilt.
     */
    private List<String> mTopList;
    private View mViewTop;
    /**
     * 1-based result page; reset to 1 by loadData, tab clicks, base switches and popup jumps. Page
     * 1 replaces the list and is the only page written to the cache.
     */
    private int currentPage = 1;
    private static final int WHAT_REFRESH = 0;
    private FastNewsDBDao mDbDao;
    /**
     * Registered on the application context, so it must be unregistered explicitly; initData and
     * onDestroy do that.
     */
    private HomeTitleClickReceiver mHtcr;
    /**
     * Update-count request runs only while true; a footer load clears it and a tab click sets it
     * again.
     */
    private boolean isfirst = true;
    /**
     * Backing rows for the list; list position p maps to index p - 1 because the language header
     * sits at position 0.
     */
    private ArrayList<SearchResultBean> mDataList;
    /**
     * Subject codes in tab order; getDataByTabIndex and addTop look up codes and tab indexes here,
     * parallel to mAttentionList.
     */
    private List<String> mAttentionCodeList;
    private List<String> mAttentionList;
    /**
     * Hot subject codes for the popup; fetched only while empty, then reused on later popup opens.
     */
    private List<String> mBottomCodeList;
    private TextView mChTxtView;
    private TextView mEnTxtView;
    private LinearLayout mSwitchLayout;
    private ListView_FooterView footerView;
    /**
     * Total result count reported by the server for the current tab and base; drives footer paging
     * and the empty check.
     */
    private int mCount;
    /**
     * Remembers added headers so initListHeaderView can remove them before adding a new one,
     * keeping a single header.
     */
    private List<View> mHeaderViewList = new ArrayList<>();
    private RelativeLayout mRlScrollTab;

    /**
     * Either this literal or "XSKB_WWWX", set by the header switch; it is sent with each request,
     * is part of the cache key and maps to update-count type 1 or 0.
     */
    private String mCurrentBase = "Literature{CJFD,CDFD,CMFD,CCND,CPFD}";

    /**
     * Code-to-name map from the last server subject list; also acts as the duplicate filter while
     * parsing and resolves pushed codes to tab indexes.
     */
    private Map<String, String> mSubTitleMap = new HashMap<>();
    // 标志fragment ui是否有效
    private boolean mIsUIValid = false;

    /**
     * The UI flag drops to false on a visible-to-hidden change. createView sets it again, and so
     * does becoming visible once more while the view still exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 由可见变为不可见时，ui标记为无效
        if (isUserVisible() && !isVisibleToUser) {
            mIsUIValid = false;
        } else if (isVisibleToUser && getView() != null) {
            mIsUIValid = true;
        }
        // loadData runs on every hint change, but its own guard means only a visible fragment with
        // a valid UI loads anything.
        super.setUserVisibleHint(isVisibleToUser);
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sticky registration delivers the latest sticky event of each handled type as soon as
        // this fragment registers; onDestroy undoes it.
        EventBus.getDefault().registerSticky(this);

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // Marks the UI usable as soon as the view exists, so the next visible hint can load.
        mIsUIValid = true;
        return inflater.inflate(R.layout.fragment_fastnews_attention, null);
    }

    @Override
    public void initView() {
        // 滚动条布局
        mRlScrollTab = (RelativeLayout) mContentView.findViewById(R.id
                .rl_scroll_tab_fastnews_attention);
        // 隐藏布局
        mViewTop = mContentView.findViewById(R.id.view_top);
        FrameLayout pbFrameLayout = (FrameLayout) mContentView.findViewById(R.id
                .frameLayout_fastnews);

        // The progress view is created in code and added to the frame rather than declared in the
        // layout.
        mPbLoadData = new LoadDataProgress(mActivity);
        pbFrameLayout.addView(mPbLoadData);

        mPointScrollTab = (RedPointScrollTab) mContentView
                .findViewById(R.id.scroll_tab_fastnews_attention);
        // 右上角箭头
        mIvArrowDown = (ImageView) mContentView
                .findViewById(R.id.iv_arrow_down_fastnews_attention);

        mPointScrollTab.setTabBackgroundResource(R.drawable.selector_scrolltab);

        // listview
        mLv = (ListView) mContentView.findViewById(R.id.listview_fastnews);

        // 中英文切换头部View
        initListHeaderView();

        // Stays hidden until a subject list or a result page makes it visible.
        mLv.setVisibility(View.INVISIBLE);
        // foot_view，上拉加载更多
        footerView = new ListView_FooterView(mActivity);
        footerView.setFooterProgressBarDrawable(getResources()
                .getDrawable(R.drawable.progress_circular));
        footerView.setOnFooterLoadingListener(this);
        // Starts the footer in state 3 ("no more content", per parseTabItemData's comment) until a
        // first non-empty page switches it to state 1.
        footerView.setState(3);
        mLv.addFooterView(footerView);

        // Shared margins for every chip added to the popup's flow layouts.
        lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ViewUtils.scale(mActivity, 15);
        lp.rightMargin = ViewUtils.scale(mActivity, 10);
        lp.topMargin = ViewUtils.scale(mActivity, 10);
        lp.bottomMargin = ViewUtils.scale(mActivity, 10);

        // A single popup instance is reused; showPW replaces its content on each open.
        mPopupWindow = new PopupWindow(mActivity);
    }

    /**
     * 中英文切换头部View
     */
    private void initListHeaderView() {
        // 移除所有头部View
        removeAllHeaderView();

        // The header takes list position 0, which is why item clicks are shifted by one.
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.ch_en_switch_header, null, true);

        mChTxtView = (TextView) headerView.findViewById(R.id.attention_ch_search);
        mEnTxtView = (TextView) headerView.findViewById(R.id.attention_en_search);
        mSwitchLayout = (LinearLayout) headerView.findViewById(R.id.search_literature_cn_en);

        mChTxtView.setOnClickListener(this);
        mEnTxtView.setOnClickListener(this);
        // Starts in the Chinese style to match the initial mCurrentBase.
        selectCh();
        mHeaderViewList.add(headerView);
        mLv.addHeaderView(headerView, null, true);
        mLv.setHeaderDividersEnabled(false);
    }

    @Override
    public void initData() {
        // 注册标题点击广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.drarorel.android.cnkimoble.fragment.title");
        // Priority 1 orders this receiver in an ordered broadcast, so its abortBroadcast can keep
        // lower-priority receivers from seeing a valid code.
        filter.setPriority(1);
        // Drops an earlier receiver so repeated initData calls leave only one registered.
        if (mHtcr != null) {
            CnkiApplication.getInstance().unregisterReceiver(mHtcr);
        }
        mHtcr = new HomeTitleClickReceiver();
        CnkiApplication.getInstance().registerReceiver(mHtcr, filter);

        mTopList = new ArrayList<>();
        mBottomCodeList = new ArrayList<>();
        mAttentionList = new ArrayList<>();
        mAttentionCodeList = new ArrayList<>();
        mDataList = new ArrayList<>();

        mAdapter = new Adapter_Attention_Search(mActivity, mDataList);
        mLv.setAdapter(mAdapter);

        mDbDao = new FastNewsDBDao(mActivity);


    }

    @Override
    public void initListener() {
        // 关注列表为空，去添加关注
        mPbLoadData.setAddClickListener(new LoadDataProgress.AddClickListener() {

            @Override
            public void addClick() {
                Intent intent = new Intent(mActivity, AddAttentionActivity.class);
                // Same extra as the popup's add-more button, so both entries open the add screen
                // the same way.
                intent.putExtra("position_my_library", 0);
                startActivity(intent);
            }
        });
        // 右上角箭头
        mIvArrowDown.setOnClickListener(this);
        // 滚动条点击事件
        mPointScrollTab.setOnTabItemClickListener(new RedPointScrollTab.OnTabItemClickListener() {
            @Override
            public void tabItemOnclick(int position) {

                resetListViewData();

                // Page reset to 1 and isfirst set to true so the new tab replaces the list and
                // asks for its update count again.
                currentTabIndex = position;
                currentPage = 1;
                isfirst = true;
                getDataByTabIndex(position);
            }
        });

        // listview的item的监听器
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the language-switch header.
                if (position == 0) {
                    return;
                }
                // Positions past the last row belong to the footer view.
                if (position > mDataList.size()) {
                    return;
                }
                clickItem(position);
            }
        });
    }

    @Override
    protected void getServerData() {
        // Goes through loadData, so the visibility and UI-valid guard also applies to server
        // loads.
        loadData();
    }


    private void resetListViewData() {
    }


    private int currentTabIndex = 0;
    private static final int WHAT_GOTOITEM = 1;
    private String mStrCode;
    private String mStrPushCode;
    private RelativeLayout.LayoutParams lp;

    /**
     * Logged-out users get subject codes from the local "fastnews_code" record and names from
     * AttentionDBUtils; logged-in users go through getFastNewsAttentionList for cache first, then
     * server.
     */
    private void loadData() {
        if (isUserVisible() && mIsUIValid) {
            currentPage = 1;//第一次或者切换base的时候需要重置为1
            LogSuperUtil.i("fastnews", getResources().getString(R.string.load_data));
            // 没有登录
            if (!MainActivity.getMyCnkiAccount().isLogin()) {
                LogSuperUtil.i("fastnews", getResources().getString(R.string.havenot_log_in));
                // 只加载本地缓存
                mAttentionCodeList.clear();
                mAttentionList.clear();
                mAttentionCodeList = SearchRecordUtil.getAttentionList(mActivity, "fastnews_code");
                for (int i = 0; i < mAttentionCodeList.size(); i++) {
                    String name = AttentionDBUtils.getNameByCode(mActivity, mAttentionCodeList.get(i));
                    mAttentionList.add(name);
                }
                LogSuperUtil.i("fastnews", "mAttentionList=" + mAttentionList.toString());

                // 没有登录时
                if (mAttentionList.size() == 0) {

                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    // 搜索数据没有，列表不可见
                    mLv.setVisibility(View.INVISIBLE);
                    // 关注列表为空，去添加关注
                    mPbLoadData.setState(3);
                    // 滚动条不可见
                    mRlScrollTab.setVisibility(View.GONE);

                } else {
                    mLv.setVisibility(View.VISIBLE);

                    mRlScrollTab.setVisibility(View.VISIBLE);

                    // Tabs are rebuilt from scratch so stale items do not remain after the stored
                    // list changes.
                    mPointScrollTab.removeAllItemViews();
                    // 添加滚动条
                    mPointScrollTab.addItemViews(mAttentionList);
                    // 设置当前的栏目位置
                    mPointScrollTab.setCurrentItem(0);
                    mTopList.clear();
                    mTopList.addAll(mAttentionList);
                    // 根据当前栏目的下标，加载该栏目下对应的数据列表
                    getDataByTabIndex(0);
                }

            } else {
                LogSuperUtil.i("fastnews", getResources().getString(R.string.text_login_success));
                // 登录了
                getFastNewsAttentionList();
            }
        }
    }

    /**
     * 加载关注列表的本地缓存
     */
    private void loadAttentionListCacheData() {
        // Same tab setup as the logged-out branch of loadData, but it only shows cached results
        // for the first tab; the server refresh follows in getFastNewsAttentionList.
        mAttentionCodeList.clear();
        mAttentionList.clear();
        mAttentionCodeList = SearchRecordUtil.getAttentionList(mActivity, "fastnews_code");
        for (int i = 0; i < mAttentionCodeList.size(); i++) {
            String name = AttentionDBUtils.getNameByCode(mActivity, mAttentionCodeList.get(i));
            mAttentionList.add(name);
        }
        LogSuperUtil.i("fastnews", "mAttentionList=" + mAttentionList);

        if (mAttentionList.size() == 0) {

            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            // 搜索数据没有，列表不可见
            mLv.setVisibility(View.INVISIBLE);
            // 关注列表为空，去添加关注
            mPbLoadData.setState(3);
            // 滚动条不可见
            mRlScrollTab.setVisibility(View.GONE);

        } else {
            mLv.setVisibility(View.VISIBLE);

            mRlScrollTab.setVisibility(View.VISIBLE);

            mPointScrollTab.removeAllItemViews();
            // 添加滚动条
            mPointScrollTab.addItemViews(mAttentionList);
            // 设置当前的栏目位置
            mPointScrollTab.setCurrentItem(0);
            mTopList.clear();
            mTopList.addAll(mAttentionList);

            // mStrCode must be set first because loadTabItemCacheData reads its cache key from it.
            mStrCode = getCodeByName(mTopList.get(0));
            // 加载第一个栏目的缓存数据
            loadTabItemCacheData();
        }
    }


    /**
     * 根据栏目名称得到栏目code
     *
     * @param name
     * @return
     */
    private String getCodeByName(String name) {
        // Name-to-code lookup; an empty result falls back to the local DAO.
        String code = AttentionDBUtils.getCodeByName(mActivity, name);
        if (TextUtils.isEmpty(code)) {
            // 以防万一
            code = mDbDao.getCodeByName(name);
        }
        return code;
    }

    /**
     * 加载对应栏目的结果数据缓存
     */
    private void loadTabItemCacheData() {
        // The cache is keyed by code and base, so the Chinese and English results for one subject
        // are stored apart.
        String jsonCache = MyLibraryCacheDataManager.getFastNewsCacheData(mActivity, mStrCode, mCurrentBase);
        parseCacheData(jsonCache);

    }

    /**
     * 根据栏目编号去服务器加载数据
     *
     * @param position
     */
    private void getDataByTabIndex(int position) {
        // Page 1 shows the loading state and the cached page before the request; later pages only
        // send the request, and the response comes back through mHandlerTabItem.
        LogSuperUtil.i("fastnews", "", 1);
        currentTabIndex = position;
        if (currentPage == 1) {
            // 显示加载数据的ui
            mPbLoadData.setState(0);
        }
        // 关注列表大小为0，去添加
        if (mTopList.size() == 0) {
            mPbLoadData.setState(3);
        } else {
            // The tab position indexes the code list; with codes [a, b, c], position 2 gives
            // mStrCode "c".
            mStrCode = mAttentionCodeList.get(position);
            LogSuperUtil.i("fastnews", "mStrCode=" + mStrCode);
            // 第一页则先加载缓存
            if (currentPage == 1) {
                // 数据加载，从缓存中加载
                loadTabItemCacheData();
            }

            // 网络异常
            if (!NetUtil.hasNetWork(mActivity)) {
                CommonUtils.showNoNetwork(mActivity);
                mPbLoadData.setState(2);
            } else {
                // 网络正常
                if (!TextUtils.isEmpty(mStrCode)) {
                    try {
                        // 通过handler发送数据请求
                        SearchData.getFastNewsData(mHandlerTabItem, mCurrentBase, mStrCode,
                                currentPage, 0, 0);
                    } catch (UnsupportedEncodingException e) {
                        LogSuperUtil.i("fastnews", "e=" + e);
                    }
                } else {
                    // code为空时，数据加载为空
                    mPbLoadData.setState(1);
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this fragment; the
     * response string is read from the "result" key of the message data.
     */
    private Handler mHandlerTabItem = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            LogSuperUtil.i("fastnews", "result=" + result);

            // 解析数据
            parseTabItemData(result);
        }
    };

    private Handler handler_update = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            LogSuperUtil.i("fastnews", "result=" + result);

            // The update-count response only produces a toast; the list is not touched.
            parseUpdateCount(result);
        }
    };

    /**
     * 解析更新数
     *
     * @param result
     */
    private void parseUpdateCount(String result) {
        String count = JsonParseMyLibraryUtil.parseUpdateCount(result);
        String tips;
        // The parser returns "-1" on failure, giving the failure text; otherwise, for example,
        // "12" is formatted into the today_update_count string.
        if ("-1".equals(count)) {
            tips = mActivity.getResources().getString(R.string.today_update_count_fail);
        } else {
            tips = mActivity.getResources().getString(R.string.today_update_count);
            tips = String.format(tips, count);
        }
        CommonUtils.show(mActivity, tips);
    }

    private void clickItem(int position) {
        // Minus one undoes the header offset: list position 1 is mDataList index 0.
        SearchResultBean searchResultBean = mDataList.get(position - 1);

        // 点击保存最近访问数据
        PagerDirector_lBean changeBean = CommonUtils.changeBean(searchResultBean);
        // Records a footprint entry from the converted bean before opening the item; the map is
        // handed to init and then add is called on the same singleton.
        PersonNetData pd = (ScanrecordNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
        Map<String, String> map = new HashMap<String, String>();
        map.put("fileid", changeBean.getFileName());
        map.put("odatatype", changeBean.getType());
        map.put("title", changeBean.getTitle());
        // Evaluates to the string "4".
        map.put("flag", Integer.valueOf(4)
                .toString());
        map.put("scholar", changeBean.getCreator());
        pd.init(map);
        PersonNetImp.getInstance().add();
        String type = searchResultBean.getType();
        String id_l = searchResultBean.getId();
        // CheckLiteratureType decides how to open the item from its id and type.
        CheckLiteratureType.checkType(mActivity, id_l, type);
    }

    /**
     * 切换英文样式
     */
    private void selectEn() {
        // Only one label is selected at a time; the container is selected only in the English
        // state.
        mSwitchLayout.setSelected(true);
        mEnTxtView.setSelected(true);
        mChTxtView.setSelected(false);
    }

    /**
     * 切换中文样式
     */
    private void selectCh() {
        mSwitchLayout.setSelected(false);
        mEnTxtView.setSelected(false);
        mChTxtView.setSelected(true);
    }

    /**
     * 移除所有头部View
     */
    private void removeAllHeaderView() {
        // 移除之前头部View
        if (mHeaderViewList.size() > 0) {
            // Removes every earlier header so re-initialising cannot stack several switch headers.
            for (int i = 0; i < mHeaderViewList.size(); i++) {
                mLv.removeHeaderView(mHeaderViewList.get(i));
            }
        }
        // 清空头部View集合
        mHeaderViewList.clear();
    }

    /**
     * 解析速览关注列表数据
     *
     * @param jsonData
     */
    private void parseFastNewsAttentionList(String jsonData) {
        // Expects a JSON array of objects with a "sortcode" field; repeats are skipped via
        // mSubTitleMap, so [A, B, A] gives codes [A, B].
        try {
            JSONArray ja = new JSONArray(jsonData);
            mAttentionCodeList.clear();
            mAttentionList.clear();
            mSubTitleMap.clear();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = (JSONObject) ja.get(i);
                String code = jo.getString("sortcode");
                if (!mSubTitleMap.containsKey(code)) {
                    mAttentionCodeList.add(code);
                    String name = AttentionDBUtils.getNameByCode(mActivity, code);
                    mAttentionList.add(name);
                    mSubTitleMap.put(code, name);
                }
            }
            // Tabs, the stored code list and the tab 0 load change only when the server names
            // differ from the shown tabs; an unchanged list leaves the current tab alone.
            if (!(CommonUtils.judgeEqual(mAttentionList, mTopList))) {
                // 添加滚动条item
                LogSuperUtil.i("fastnews", "会执行这里？");
                mPointScrollTab.removeAllItemViews();
                mPointScrollTab.addItemViews(mAttentionList);
                mPointScrollTab.setCurrentItem(0);
                mTopList.clear();
                mTopList.addAll(mAttentionList);
                // 删除原来的，插入新的
                SearchRecordUtil.deleteAttentionList(mActivity, "fastnews_code");
                SearchRecordUtil.putAttentionList(mActivity, "fastnews_code", mAttentionCodeList);
                getDataByTabIndex(0);
            }

            // A code saved by a HomeTitleClickEvent before the receiver ever ran wins over the
            // current mStrCode and is used once.
            if (mStrPushCode != null) {
                LogSuperUtil.i("fastnews", "手动改变code值");
                mStrCode = mStrPushCode;
                mStrPushCode = null;
            } else {
                LogSuperUtil.i("fastnews", "走默认的code值");
            }
            LogSuperUtil.i("fastnews", "mstrCode=" + mStrCode);

            // If mStrCode belongs to a listed subject, selects and loads that tab; this can follow
            // the tab 0 load above, so two requests may be sent.
            if (!TextUtils.isEmpty(mStrCode)) {
                int index = mAttentionList.indexOf(mSubTitleMap.get(mStrCode));
                if (-1 != index) {
                    getDataByTabIndex(index);
                    mPointScrollTab.setCurrentItem(index);
                }
            }
            // 关注列表大小为0的情况
            if (mAttentionList.size() == 0) {
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                // 搜索数据没有，列表不可见
                mLv.setVisibility(View.INVISIBLE);
                // 关注列表为空，去添加关注
                mPbLoadData.setState(3);
                // 滚动条不可见
                mRlScrollTab.setVisibility(View.GONE);
            } else {
                mLv.setVisibility(View.VISIBLE);
                mRlScrollTab.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            LogSuperUtil.i("fastnews", "e=" + e);
        }
    }


    /**
     * 加载缓存
     *
     * @param jsonCache
     */
    private void parseCacheData(String jsonCache) {

        // An empty or unparseable cache leaves journalListBean null, so the list ends up empty
        // instead of showing rows from another tab or base.
        Gson gson = new Gson();
        JournalListBean journalListBean = null;
        try {
            journalListBean = gson.fromJson(jsonCache, JournalListBean.class);
        } catch (Exception e) {
            LogSuperUtil.i("mycrash", "e=" + e);
        }
        //添加之前先清空
        mDataList.clear();
        if (journalListBean != null) {
            ArrayList<JournalListBean.JournalBean> journalBeanList = journalListBean.Rows;
            if (journalBeanList != null) {
                List<SearchResultBean> tempList = JsonParseMyLibraryUtil.parse2SearchResultList(journalBeanList);
                mDataList.addAll(tempList);
            }
        }
        // 刷新Adapter
        mAdapter.notifyDataSetChanged();
    }

    /**
     * An empty response sets state 2 with rows untouched. Otherwise page 1 caches the raw JSON and
     * replaces the rows, later pages append and close the footer, and mCount picks the footer and
     * state.
     */
    private void parseTabItemData(String result) {
        if (TextUtils.isEmpty(result)) {
            mPbLoadData.setState(2);

        } else {
            JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
            List<SearchResultBean> tempList = null;
            boolean isParse = false;
            if (journalListBean != null) {
                //首次加载时才保存
                if (currentPage == 1) {
                    // Only page 1 is cached, so the cache holds just the first page of each code
                    // and base.
                    MyLibraryCacheDataManager.saveFastNewsData2Cache(mActivity, mStrCode, mCurrentBase, result);
                }
                mCount = journalListBean.Count;

                // The total-count toast appears only while the fragment is visible, since the
                // response may arrive after the user has left.
                if (isUserVisible()) {
                    String scount = mActivity.getResources().getString(R.string.count);
                    CommonUtils.show(mActivity, String.format(scount, mCount));
                }

                ArrayList<JournalListBean.JournalBean> journalBeanList = journalListBean.Rows;
                if (journalBeanList != null) {
                    tempList = JsonParseMyLibraryUtil.parse2SearchResultList(journalBeanList);
                    isParse = true;
                    //如果新的请求页为第一页，则先清空之前数据
                    if (currentPage == 1) {
                        mDataList.clear();
                    }
                    mDataList.addAll(tempList);
                    // 刷新数据
                    mAdapter.notifyDataSetChanged();
                    // tempList is cleared only after addAll has copied its items into mDataList.
                    tempList.clear();
                    if (currentPage > 1) {
                        footerView.onLoadingFinished();
                    } else {
                        mLv.setSelection(0);
                    }
                    // A zero total means no results: the footer goes to "no more content" and the
                    // state view to empty data.
                    if (mCount == 0) {
                        // 已经无更多内容
                        footerView.setState(3);
                        mPbLoadData.setState(1);
                    } else {
                        mLv.setVisibility(View.VISIBLE);
                        // 正常状态
                        footerView.setState(1);
                        mPbLoadData.setState(2);
                    }

                } else {
                    // Rows missing: a later page just closes the footer, while page 1 clears old
                    // rows so results from an earlier tab or base are not left on screen.
                    if (currentPage > 1) {
                        footerView.onLoadingFinished();
                        mPbLoadData.setState(2);
                    } else {
                        //如果请求结果是第一页的时候，记得清空数据，防止加载出脏数据
                        mDataList.clear();
                        if (isParse) {
                            mDataList.addAll(tempList);
                        }
                        mAdapter.notifyDataSetChanged();
                        mPbLoadData.setState(1);
                    }
                }
            } else {
                // An unparseable body stops paging; on page 1 it also empties the list.
                footerView.setState(3);
                if (currentPage > 1) {
                    footerView.onLoadingFinished();
                    mPbLoadData.setState(2);
                } else {
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    mPbLoadData.setState(1);
                }
            }

        }
        // Update count is asked only while isfirst is set. The English base maps to type 0, the
        // Chinese literal to type 1, and any other base sends nothing.
        if (isfirst == true) {
            // 获取更新数
            try {
                int type = -1;
                if (mCurrentBase != null) {
                    if (mCurrentBase.equals("XSKB_WWWX")) {
                        type = 0;
                    } else if (mCurrentBase.equals("Literature{CJFD,CDFD,CMFD,CCND,CPFD}")) {
                        type = 1;
                    }
                    if (-1 != type) {

                        SearchData.getUpdateAttentionData(this.handler_update, mStrCode,
                                type);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects a JSON array of objects with a "code" field; the popup opens only after a successful
     * parse.
     */
    private Handler handler_hot = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            LogSuperUtil.i("fastnews", "hot result=" + result);
            try {
                JSONArray ja = new JSONArray(result);
                mBottomCodeList.clear();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = (JSONObject) ja.get(i);
                    String code = jo.getString("code");
                    mBottomCodeList.add(code);
                }
                showPW(mViewTop, mAttentionCodeList, mBottomCodeList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onFooterLoading() {
        isfirst = false;
        // Another page is requested only while loaded rows fall short of the total. With mCount
        // 40: page 2 gives 30 < 40, so page 3 is fetched; on page 3, 45 < 40 fails and a "no data"
        // toast shows.
        if (currentPage * 15 < mCount) {
            currentPage++;
            getDataByTabIndex(currentTabIndex);
        } else {
            CommonUtils.showToast(getActivity(), getString(R.string.nodata));
            footerView.onLoadingFinished();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attention_ch_search://切换中文搜索
                selectCh();
                // Switching base keeps the current tab and reloads its page 1 under the new base,
                // showing that base's cache first.
                mCurrentBase = "Literature{CJFD,CDFD,CMFD,CCND,CPFD}";
                currentPage = 1;
                resetListViewData();
                getDataByTabIndex(mPointScrollTab.getCurrentItem());
                break;
            case R.id.attention_en_search://切换英文搜索
                selectEn();
                mCurrentBase = "XSKB_WWWX";
                currentPage = 1;
                resetListViewData();
                getDataByTabIndex(mPointScrollTab.getCurrentItem());
                break;
            case R.id.iv_arrow_down_fastnews_attention:
                // userName is only logged.
                String userName = MainActivity.getMyCnkiAccount().getUserName();
                LogSuperUtil.i("fastnews", "userName=" + userName);
                if (!NetUtil.hasNetWork(mActivity)) {
                    CommonUtils.showNoNetwork(mActivity);
                    return;
                } else {
                    // Hot codes are fetched only when none are held; handler_hot then opens the
                    // popup, otherwise it opens straight away.
                    if (mBottomCodeList == null || mBottomCodeList.size() == 0) {
                        PostUtils.listHotSubjectAttentioned(handler_hot);
                    } else {
                        showPW(mViewTop, mAttentionCodeList, mBottomCodeList);
                    }
                }
                break;
            //PopupWindow相关的视图点击事件
            case R.id.iv_arrow_up_pw_fastnews:
                // Up arrow and add-more views live inside the popup and use this same click
                // handler.
                mPopupWindow.dismiss();
                break;
            case R.id.rl_add_more_pw_fastnews:
                Intent intent = new Intent(mActivity, AddAttentionActivity.class);
                intent.putExtra("position_my_library", 0);
                startActivity(intent);
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    private void showPW(View v, List<String> topCodeList,
                        List<String> bottomCodeList) {

        // New content is inflated on every open, so the chips match the current followed and hot
        // lists.
        View view = View.inflate(mActivity, R.layout.pw_fastnews, null);
        // 已关注
        ScrollFlowLayout flowlayoutTop = (ScrollFlowLayout) view.findViewById(R.id.sflowlayout_top_pw_fastnews);
        // 热门
        ScrollFlowLayout flowlayoutbottom = (ScrollFlowLayout) view.findViewById(R.id.sflowlayout_bottom_pw_fastnews);
        // 添加更多
        RelativeLayout rlAddMore = (RelativeLayout) view.findViewById(R.id.rl_add_more_pw_fastnews);
        // 向上箭头
        ImageView ivArrowUp = (ImageView) view.findViewById(R.id.iv_arrow_up_pw_fastnews);

        // 设置点击事件
        ivArrowUp.setOnClickListener(this);
        rlAddMore.setOnClickListener(this);

        for (int i = 0; i < topCodeList.size(); i++) {
            String code = topCodeList.get(i);
            addTop(code, flowlayoutTop);
        }
        for (int i = 0; i < bottomCodeList.size(); i++) {
            addBottomTextView(bottomCodeList.get(i), flowlayoutbottom);
        }
        // 将视图添加到popupWindow里
        mPopupWindow.setContentView(view);
        // Full-screen popup; focusable so it takes input while shown.
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // getHeight returns the MATCH_PARENT value set just above, which is -1, so showAsDropDown
        // gets a y offset of -1.
        int height = mPopupWindow.getHeight();
        mPopupWindow.update();
        // 显示popupWindow在指定的视图下面，xoff代表距离指定视图的偏移量x，yoff代表距离指定视图的偏移量y
        mPopupWindow.showAsDropDown(v, 0, height);
    }

    private void addBottomTextView(final String code, final ScrollFlowLayout sflowlayout) {
        // Hot chips show the name found in AttentionDBUtils and open SearchResult_Attention with
        // that code and name, marked with resource "fastnews".
        final String name = AttentionDBUtils.getNameByCode(mActivity, code);
        LogSuperUtil.i("fastnews", "bottom code=" + code + "," + "name=" + name);
        TextView view = new TextView(mActivity);
        view.setText(name);

        view.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        mActivity,
                        SearchResult_Attention.class);
                intent.putExtra("key_code", code);
                intent.putExtra("title", name);
                intent.putExtra("resource", "fastnews");
                intent.putExtra("position_my_library", 0);
                startActivity(intent);
                mPopupWindow.dismiss();
            }
        });
        view.setBackgroundResource(R.drawable.attention_textview_bg);
        sflowlayout.addView(view, lp);
    }

    private void addTop(final String code,
                        final ScrollFlowLayout sflowlayout) {
        final String name = AttentionDBUtils.getNameByCode(mActivity, code);
        // indexTemp is only logged; the click handlers look the index up again when they fire.
        final int indexTemp = mAttentionCodeList.indexOf(code);
        LogSuperUtil.i("fastnews", "top code=" + code + "," + "name=" + name
                + ",indexTemp=" + indexTemp);
        final FrameLayout_TV f = new FrameLayout_TV(mActivity);
        f.initTitle(name);
        f.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The index is looked up at click time because deletes may have shifted positions
                // since the chip was built.
                int index = mAttentionCodeList.indexOf(code);
                mPointScrollTab.setCurrentItem(index);
                currentPage = 1;
                getDataByTabIndex(index);
                mPopupWindow.dismiss();
            }
        });

        f.setDeleteClickListener(new FrameLayout_TV.DeleteClickListener() {

            @Override
            public void deleteClick() {
                // Logged-out users are unfollowed locally: the chip, tab name, code and stored
                // code are removed. Otherwise the server cancel runs first and the same UI steps
                // follow only on success.
                int index = mAttentionCodeList.indexOf(code);
                if (MainActivity.getMyCnkiAccount().isNoLogin()) {
                    sflowlayout.removeView(f);
                    mTopList.remove(index);
                    LogSuperUtil.i("fastnews", "top remove code=" + code + "," + "index=" + index);
                    mAttentionCodeList.remove(index);
                    // Tabs are rebuilt from mTopList and reset to tab 0, so the first remaining
                    // subject is loaded.
                    mPointScrollTab.removeAllItemViews();
                    mPointScrollTab.addItemViews(mTopList);
                    mPointScrollTab.setCurrentItem(0);
                    getDataByTabIndex(0);
                    refreshDataState();
                    // 删除缓存中的code
                    SearchRecordUtil.deleteAttention(mActivity, "fastnews_code", code);
                } else {
                    MyLibraryAttentionRequestUtil
                            .cancleFastNewsAttentioned(
                                    code,
                                    new MyLibraryAttentionRequestUtil.XCommonCallback() {

                                        @Override
                                        public void onSucc(String response) {
                                            sflowlayout.removeView(f);
                                            mTopList.remove(index);
                                            mAttentionCodeList.remove(index);
                                            mPointScrollTab
                                                    .removeAllItemViews();
                                            mPointScrollTab.addItemViews(mTopList);
                                            mPointScrollTab.setCurrentItem(0);
                                            getDataByTabIndex(0);
                                            refreshDataState();

                                            // 发送取消成功事件
                                            EventBus.getDefault().postSticky(new FastNewsAttentionEvent());

                                        }

                                        @Override
                                        public void onFail(String msg) {
                                            // On failure the chip and tabs stay as they were and
                                            // only a toast is shown.
                                            CommonUtils.show(mActivity, getString(R.string.cancle_failure));
                                        }
                                    });
                }
            }
        });

        sflowlayout.addView(f, lp);
    }

    /**
     * Visibility is decided from mTopList, the list that unfollow edits.
     */
    private void refreshDataState() {
        if (mTopList.size() == 0) {
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            // 搜索数据没有，列表不可见
            mLv.setVisibility(View.INVISIBLE);
            // 关注列表为空，去添加关注
            mPbLoadData.setState(3);
            // 滚动条不可见
            mRlScrollTab.setVisibility(View.GONE);
        } else {
            mLv.setVisibility(View.VISIBLE);
            mRlScrollTab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Until the receiver has handled a broadcast, the pushed code is stored in mStrPushCode for
     * the next parseFastNewsAttentionList to use; after that, the event is left to the receiver.
     */
    public void onEventMainThread(HomeTitleClickEvent homeTitleClickEvent) {
        if (!mIsReciverEnable) {
            LogSuperUtil.i("commonpush", "广播不可用，手动去处理");
            String code = homeTitleClickEvent.getCode();
            mStrPushCode = code;
        } else {
            LogSuperUtil.i("commonpush", "广播已可以用，让广播去处理");
        }
    }

    /**
     * Set on the first broadcast received and never cleared, so from then on HomeTitleClickEvent
     * codes are ignored.
     */
    private boolean mIsReciverEnable = false;
    private class HomeTitleClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action, with or without a code, enables the flag.
            mIsReciverEnable = true;
            LogSuperUtil.i("commonpush", "广播处理");
            String code = intent.getStringExtra("code");
            // 判定广播附带数据中code字段是否有效
            if (!TextUtils.isEmpty(code)) {
                LogSuperUtil.i("commonpush", "有效的code处理");
                // 终止广播,这样同样接收该广播的其他广播接收者就不会再接收了
                abortBroadcast();
                parseTitleCode(code);
            } else {
                // A broadcast without a code only has its targetId logged.
                int targetId = intent.getIntExtra("targetId", -1);
                LogSuperUtil.i("commonpush", "估计是targetId的广播，targetId=" + targetId);
            }
        }
    }

    /**
     * 解析标题
     *
     * @param code
     */
    private void parseTitleCode(String code) {
        // mStrCode is set before any branch, so either a tab jump or a list reload starts from
        // this code.
        mStrCode = code;
        // A code known from the last server list with a matching tab is opened directly; any other
        // case reloads the subject list.
        if (mSubTitleMap != null && mSubTitleMap.containsKey(code)) {
            String name = mSubTitleMap.get(code);
            if (mAttentionList != null) {
                int indexTemp = mAttentionList.indexOf(name);
                if (-1 != indexTemp) {
                    getDataByTabIndex(indexTemp);
                    mPointScrollTab.setCurrentItem(indexTemp);
                } else {
                    // code对应的name不存在关注列表
                    getFastNewsAttentionList();
                }
            } else {
                getFastNewsAttentionList();
            }
        } else {
            getFastNewsAttentionList();
        }

    }

    /**
     * 加载速览栏目列表
     */
    private void getFastNewsAttentionList() {
        // 获取本地关注列表缓存
        loadAttentionListCacheData();
        MyLibraryAttentionRequestUtil
                .listFastNewsAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {

                    @Override
                    public void onSucc(String response) {
                        LogSuperUtil.i("fastnews", "response=" + response);
                        parseFastNewsAttentionList(response);
                    }

                    @Override
                    public void onFail(String msg) {
                        // On a failed request, visibility follows the cached tab list that is
                        // already shown.
                        refreshDataState();
                    }
                });
    }

    public void onEventMainThread(FastNewsAttentionEvent fastNewsAttentionEvent) {
        // An attention change, including this fragment's own sticky post, reloads everything
        // through the visibility-guarded loadData.
        loadData();
    }

    public void onEventMainThread(LoginEvent loginEvent) {
        // After a login change, loadData picks the logged-in or logged-out path again.
        loadData();
    }

    @Override
    public void onDestroy() {
        // The receiver lives on the application context, so without these steps it and the
        // EventBus subscription would keep a reference to this fragment after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mHtcr != null) {
            CnkiApplication.getInstance().unregisterReceiver(mHtcr);
            mHtcr = null;
        }

        super.onDestroy();
    }
}
