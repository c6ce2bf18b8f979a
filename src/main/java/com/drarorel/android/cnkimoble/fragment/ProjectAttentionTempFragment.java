/*
 * Shows the projects the user follows as a row of tabs and, for the selected tab, a paged list of
 * project records in one of two modes picked by a two-button switch. getServerData rebuilds the
 * tab titles from a network request when logged in, from cached JSON when offline, or from a local
 * database table otherwise; fillDataTab then selects the declaring mode and the first tab.
 * onScrollTabItem shows that tab's cached rows before requesting page one, and responses come back
 * through mTabItemDataHandler into parseTabItemData, which caches page one, fills the shared
 * mDataList and sets the footer so scrolling requests later pages through loadMoreItem. A
 * drop-down popup lists the same titles and lets the user remove one, after which getServerData
 * runs again; visibility changes and EventBus login or project events also trigger it.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Intent;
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
import com.drarorel.android.cnkimobile.data.MyLibraryODataUtil;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.event.ProjectAttentionEvent;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.ProjectAttentionTempActivity;
import com.drarorel.android.cnkimoble.activity.ProjectDetailActivity;
import com.drarorel.android.cnkimoble.adapter.ProjectAdapter;
import com.drarorel.android.cnkimoble.adapter.ProjectCreatedAdapter;
import com.drarorel.android.cnkimoble.base.CommonBaseFragment;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ODataFieldBean;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionBean;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionTitleBean;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseMyLibraryUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.NetUtil;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.FrameLayout_TV;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.RedPointScrollTab;
import com.drarorel.android.cnkimoble.view.ScrollFlowLayout;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 项目关注
 */
public class ProjectAttentionTempFragment extends CommonBaseFragment implements View.OnClickListener {

    /**
     * The two list modes; each value is also appended as text to the per-tab cache key, so a tab's
     * declaring rows (key part "11") and created rows ("12") are cached separately.
     */
    private static final int STATE_DECLARING = 11;
    private static final int STATE_CREATED = 12;
    //切换界面
    private TextView mTvLeft;
    private TextView mTvRight;

    //用于加载状态信息
    private LoadDataProgress mProgress;
    //Tab切换View
    private RedPointScrollTab mScrollTab;
    //关注Tab
    private RelativeLayout mRlScrollTab;
    /**
     * Holds the two mode buttons; kept hidden until fillDataTab finds at least one followed
     * project.
     */
    private LinearLayout mLinSwitch;

    private ImageView mIvArrow;
    private ListView mLv;
    private ProjectAdapter mAdapter;
    private ProjectCreatedAdapter mCreatedAdapter;
    /**
     * One list instance backs both mAdapter and mCreatedAdapter, so it is only cleared and
     * refilled, never replaced; notifyDataChanged picks which adapter shows it.
     */
    private List<ProjectAttentionBean> mDataList;
    private ListView_FooterView mFooterView;

    //popupwindow是否显示标识
    private boolean mIsPpwShow = false;
    //popupwindow是否可编辑标识
    private boolean mIsPpwEditable = false;
    //流式布局
    private ScrollFlowLayout mScrollFlowLayout;

    private PopupWindow mPopupWindow;
    private RelativeLayout.LayoutParams mLayoutParams;

    /**
     * Tab titles in display order; a tab's index in mScrollTab equals its index here, which
     * onScrollTabItem, parseTabItemData, the popup and the delete logic all rely on.
     */
    private List<ProjectAttentionTitleBean> mAttentionTitleList;
    //当前申报状态
    private int mState = STATE_DECLARING;

    private int mPageCount = 15;
    /**
     * 1-based page of the current tab; reset to 1 on each tab or mode load with a network and
     * raised by the footer listener before loadMoreItem. Page 1 also decides whether
     * parseTabItemData caches and clears, and whether notifyDataChanged re-attaches the adapter.
     */
    private int mPageNumber = 1;
    private boolean mIsItemCacheLoading = false;

    //UI是否可见
    private boolean mIsUIValid = false;

    /**
     * Request results arrive under the bundle key "result" and are parsed on the looper of the
     * thread that constructed the fragment, whatever thread sends the message.
     */
    private Handler mTabItemDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            parseTabItemData(result);
        }
    };

    /**
     * Total row count the server reports for the current tab and mode; compared with mDataList's
     * size to decide whether the footer offers more rows.
     */
    private int mTotalCount = 0;
    private List<ODataFieldBean> mFieldBeanList;

    /**
     * Sticky registration also delivers the most recent sticky ProjectAttentionEvent or LoginEvent
     * posted before this fragment existed; onDestroy undoes the registration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册事件
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Marks the UI valid so getServerData may run once the fragment is visible; inflating with a
     * null parent leaves attaching the view to the caller.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mIsUIValid = true;
        return inflater.inflate(R.layout.fragment_project_attention_temp, null);
    }

    /**
     * Finds the views and adds two helper views in code: a LoadDataProgress over the frame layout
     * whose add action opens ProjectAttentionTempActivity, and a list footer starting in state 3,
     * the same state parseTabItemData sets when no more rows remain.
     */
    @Override
    public void initView() {
        mScrollTab = (RedPointScrollTab) mContentView.findViewById(R.id.scroll_tab_project_attention_temp);
        mScrollTab.setTabBackgroundResource(R.drawable.selector_scrolltab);
        mIvArrow = (ImageView) mContentView.findViewById(R.id.iv_arrow_down_project_attention_temp);

        mLv = (ListView) mContentView.findViewById(R.id.listview_project_attention_temp);

        //初始化切换Btn
        mTvLeft = (TextView) mContentView.findViewById(R.id.attention_ch_search);
        mTvLeft.setText(getString(R.string.declaring));

        mTvRight = (TextView) mContentView.findViewById(R.id.attention_en_search);
        mTvRight.setText(getString(R.string.created));

        mLinSwitch=(LinearLayout) mContentView.findViewById(R.id.search_literature_cn_en);
        mLinSwitch.setVisibility(View.GONE);

        //项目关注搜索条件
        mRlScrollTab = (RelativeLayout) mContentView.findViewById(R.id.rl_scroll_tab_project_attention_temp);

        FrameLayout frameLayout = (FrameLayout) mContentView.findViewById(R.id.frameLayout_project_attention_temp);
        mProgress = new LoadDataProgress(mActivity);
        mProgress.setState(0);

        mProgress.setAddClickListener(new LoadDataProgress.AddClickListener() {
            @Override
            public void addClick() {
                Intent intent = new Intent(mActivity, ProjectAttentionTempActivity.class);
                startActivity(intent);
            }
        });

        frameLayout.addView(mProgress);

        mFooterView = new ListView_FooterView(mActivity);
        mFooterView.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mFooterView.setState(3);
        mLv.addFooterView(mFooterView);
    }

    /**
     * Creates the lists and both adapters around the same mDataList; only the declaring adapter is
     * attached here, and notifyDataChanged swaps adapters on page-one loads. mLayoutParams is
     * shared by every chip later added to the popup's flow layout.
     */
    @Override
    public void initData() {
        mAttentionTitleList = new ArrayList<>();
        mDataList = new ArrayList<ProjectAttentionBean>();
        //绑定ListView
        mAdapter = new ProjectAdapter(mActivity, mDataList);
        mLv.setAdapter(mAdapter);

        //ppw流式布局中条目的布局参数
        mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = ViewUtils.scale(mActivity, 15);
        mLayoutParams.rightMargin = ViewUtils.scale(mActivity, 10);
        mLayoutParams.topMargin = ViewUtils.scale(mActivity, 10);
        mLayoutParams.bottomMargin = ViewUtils.scale(mActivity, 10);

        mCreatedAdapter = new ProjectCreatedAdapter(mActivity, mDataList);

    }

    /**
     * Wires tab clicks to onScrollTabItem, the arrow and both mode buttons to onClick, footer
     * loading to paging, and row clicks to the detail screen.
     */
    @Override
    public void initListener() {
        mScrollTab.setOnTabItemClickListener(new RedPointScrollTab.OnTabItemClickListener() {
            @Override
            public void tabItemOnclick(int index) {
                onScrollTabItem(index);
            }
        });
        //我关注的项目列表弹窗
        mIvArrow.setOnClickListener(this);

        //切换btn
        mTvLeft.setOnClickListener(this);
        mTvRight.setOnClickListener(this);

        mFooterView.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {

                // The page is raised before the request so loadMoreItem asks for the next one;
                // after page 1 the next request is page 2, and parseTabItemData then appends
                // instead of clearing because the page is no longer 1.
                mPageNumber++;
                loadMoreItem();
            }
        });

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The footer sits at the position just past the last row, so positions at or
                // beyond mDataList's size are ignored. The bean travels as an Intent extra, so
                // ProjectAttentionBean must be Serializable or Parcelable.
                if (position < mDataList.size()) {
                    ProjectAttentionBean bean = mDataList.get(position);
                    Intent intent = new Intent(mActivity, ProjectDetailActivity.class);
                    intent.putExtra("project_detail_bean", bean);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // The flag is cleared on a visible-to-hidden change. createView sets it again, as does
        // showing the fragment while its view is still in place.
        if (isUserVisible() && !isVisibleToUser) {
            mIsUIValid = false;
        } else if (isVisibleToUser && getView() != null) {
            mIsUIValid = true;
        }

        super.setUserVisibleHint(isVisibleToUser);
        // getServerData is called on every hint change, including hiding, but does no work unless
        // the fragment is visible and mIsUIValid is set.
        getServerData();
    }

    //请求服务端数据
    @Override
    public void getServerData() {

        // Each path clears the old titles, reverses the new list so the last parsed entry becomes
        // the first tab, and ends in fillDataTab, which selects tab 0 in declaring mode.
        if (isUserVisible() && mIsUIValid) {
            mAttentionTitleList.clear();
            mScrollTab.removeAllItemViews();

            //默认切换为待申报状态
            mState = STATE_DECLARING;

            // The logged-in branch is asynchronous: the tab row stays empty until onSucc, and on
            // failure it stays cleared while the error is only logged.
            if (MainActivity.getMyCnkiAccount().isLogin()) {
                MyLibraryAttentionRequestUtil.listProjectAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {
                    @Override
                    public void onSucc(String response) {
                        LogSuperUtil.i("project_attention", "response=" + response);

                        //保存缓存数据
                        MyLibraryCacheDataManager.saveProjectTitle2Cache(mActivity, response);

                        // Cleared again because another getServerData call may have filled the
                        // list between this request and its response; without it the titles would
                        // be duplicated.
                        mAttentionTitleList.clear();
                        mScrollTab.removeAllItemViews();
                        //加载ScrollTab条目数据
                        mAttentionTitleList.addAll(JsonParseMyLibraryUtil.parse2ProjectTitleBean(mActivity, response));

                        //反转
                        Collections.reverse(mAttentionTitleList);

                        mScrollTab.addItemViews(getTitleList(mAttentionTitleList));

                        fillDataTab();

                    }

                    @Override
                    public void onFail(String msg) {
                        LogSuperUtil.i("project_attention", "msg=" + msg);
                    }
                });
            } else if (MainActivity.getMyCnkiAccount().isOutLine()) {
                //离线
                String jsonData = MyLibraryCacheDataManager.getProjectTitleCacheData(mActivity);
                // The cached JSON is the response last saved by the logged-in branch, so offline
                // tabs show the list from the last successful fetch.
                mAttentionTitleList.addAll(JsonParseMyLibraryUtil.parse2ProjectTitleBean(mActivity, jsonData));
                //反转
                Collections.reverse(mAttentionTitleList);

                mScrollTab.addItemViews(getTitleList(mAttentionTitleList));

                fillDataTab();

            } else {
                //查询本地数据库中未登录时的表中所有条目
                List<String> sortcodeList = SearchRecordUtil.getAttentionList(mActivity, "project_new");

                //条目
                for (int i = 0; i < sortcodeList.size(); i++) {
                    // Each locally stored sort code becomes a title whose name is looked up from
                    // that code; these beans get no id, which is why deletion in this account
                    // state matches by sort code.
                    ProjectAttentionTitleBean titleBean = new ProjectAttentionTitleBean();

                    titleBean.sortcode = sortcodeList.get(i);
                    titleBean.name = AttentionDBUtils.getProjectNameByCode(mActivity, sortcodeList.get(i));

                    mAttentionTitleList.add(titleBean);
                }

                Collections.reverse(mAttentionTitleList);

                mScrollTab.addItemViews(getTitleList(mAttentionTitleList));

                fillDataTab();

            }
        }
    }

    /**
     * With no titles, hides the tabs, mode switch and list and puts the progress view, which
     * carries the add listener from initView, in state 3; otherwise shows them and loads the first
     * tab in declaring mode.
     */
    private void fillDataTab() {
        if (mAttentionTitleList.size() == 0) {
            mRlScrollTab.setVisibility(View.GONE);
            mLinSwitch.setVisibility(View.GONE);
            mLv.setVisibility(View.GONE);
            //点击事件 增加关注
            refreshProgress(3);
        } else {
            mRlScrollTab.setVisibility(View.VISIBLE);
            mLinSwitch.setVisibility(View.VISIBLE);
            mLv.setVisibility(View.VISIBLE);
            initSwitch();
        }
    }

    /**
     * Same button styling as switch2Left, but it loads tab 0 instead of the current tab because
     * the tab row was just rebuilt; mState was already set to declaring in getServerData.
     */
    private void initSwitch() {
        mLinSwitch.setVisibility(View.VISIBLE);
        mLinSwitch.setSelected(false);
        mTvRight.setSelected(false);
        mTvRight.setTextColor(getResources().getColorStateList(com.drarorel.android.cajreader.R.color.text_normal));

        mTvLeft.setSelected(true);
        mTvLeft.setTextColor(Color.WHITE);

        //加载条目数据
        onScrollTabItem(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_arrow_down_project_attention_temp:
                // The popup is blocked while offline and a prompt is shown instead.
                if (MainActivity.getMyCnkiAccount().isOutLine()) {
                    CommonUtils.show(mActivity, R.string.outline_please_login);
                } else {
                    switchPpw();
                }
                break;

            case R.id.attention_ch_search:

                switch2Left();

                break;

            case R.id.attention_en_search:

                switch2Right();

                break;

        }
    }

    //切换到左侧视图显示
    private void switch2Left() {
        // Selection state drives the switch backgrounds: the left text turns white and the right
        // goes back to the normal color list, then the same tab reloads in declaring mode.
        mLinSwitch.setSelected(false);
        mTvRight.setSelected(false);
        mTvRight.setTextColor(getResources().getColorStateList(com.drarorel.android.cajreader.R.color.text_normal));

        mTvLeft.setSelected(true);
        mTvLeft.setTextColor(Color.WHITE);

        //重新加载数据
        mState = STATE_DECLARING;
        int index = mScrollTab.getCurrentItem();
        onScrollTabItem(index);
    }

    //切换到右侧视图显示
    private void switch2Right() {
        // Mirror of switch2Left: the container and right button are selected, then the current tab
        // reloads in created mode, which selects the other status, field list and adapter.
        mLinSwitch.setSelected(true);
        mTvRight.setSelected(true);
        mTvRight.setTextColor(Color.WHITE);

        mTvLeft.setSelected(false);
        mTvLeft.setTextColor(getResources().getColorStateList(com.drarorel.android.cajreader.R.color.text_normal));

        //重新加载数据
        mState = STATE_CREATED;
        int index = mScrollTab.getCurrentItem();
        onScrollTabItem(index);
    }

    private void onScrollTabItem(int index) {
        // Clearing with the preload flag shows progress state 0; the tab's cached rows for this
        // mode are then shown, and only with a network is paging reset and page 1 requested.
        // Without a network the cached rows stay and nothing is requested.
        mDataList.clear();
        notifyDataChanged(true);

        //先取条目缓存数据
        loadTabItemCache(index);

        if (!NetUtil.hasNetWork(mActivity)) {
            CommonUtils.showNoNetwork(mActivity);
        } else {

            //反馈Tab条目切换
            mPageNumber = 1;
            mFooterView.setState(3);
            refreshProgress(0);

            // Keeps the tab row in step when this is called from fillDataTab or the mode switch
            // rather than a tab click.
            mScrollTab.setCurrentItem(index);
            //根据不同的sortcode请求条目数据

            String code = mAttentionTitleList.get(index).sortcode;

            // Status "1" is sent for declaring and "0" for created, each with a field list
            // matching its adapter; this switch is repeated in loadMoreItem and both copies must
            // change together.
            String status = null;
            String fieldStr = "";
            switch (mState) {
                case STATE_DECLARING:
                    status = "1";
                    fieldStr = "AchievementIds,AlbumCode,BelongIds,Belongs,Contributor,Date,CreateTime,EndDate,Features,FinishTime,Id,IndustryCode,Status,SubjectCode,SubjectName,Link,LinkName,Nature,NatureDescription,Organizer,ResourceType,Summary,Title,UpdateDate,Level";
                    break;
                case STATE_CREATED:
                    status = "0";
                    fieldStr = "AchievementIds,FundAchievements,BelongIds,Belongs,Contributor,Date,CreateTime,EndDate,Features,FundDescription,Id,IndustryCode,Status,SubjectCode,SubjectName,CreateYear,Nature,Link,LinkName,NatureDescription,Organizer,TotalAmount,TotalAmount1,Summary,Title,UpdateDate,Level,Creator";
                    break;
            }

            // The request reports back through mTabItemDataHandler; an exception here is only
            // logged, so the progress view stays in state 0.
            try {
                //获取数据
                MyLibraryODataUtil.getProjectDataTest(mTabItemDataHandler, code, status, fieldStr, mPageNumber, 11, "");
            } catch (Exception e) {
                LogSuperUtil.i("project_attention", "e=" + e);
            }
        }

    }

    //加载条目缓存数据
    private void loadTabItemCache(int index) {
        // Reads the JSON saved by parseTabItemData under this tab's sort code and the current
        // mode, e.g. the code with "12" in created mode, and appends each row's Cells as a
        // ProjectAttentionBean. A null parse result or null Rows adds nothing, so
        // notifyDataChanged(false) then shows state 1.
        String code = mAttentionTitleList.get(index).sortcode;
        String itemCacheData = MyLibraryCacheDataManager.getProjectTabItemCacheData(mActivity, code, mState + "");
        //解析缓存数据
        JournalListBean journalListBean = GsonUtils.fromJson(itemCacheData, JournalListBean.class);
        if (journalListBean != null) {

            ArrayList<JournalListBean.JournalBean> journalBeanList = journalListBean.Rows;
            if (journalBeanList != null) {

                for (JournalListBean.JournalBean journalBean : journalBeanList) {

                    ProjectAttentionBean bean = GsonUtils.parse2Class(journalBean.Cells, ProjectAttentionBean.class);
                    mDataList.add(bean);
                }
            }
        }

       // 刷新ListView
        notifyDataChanged(false);

    }

    private void loadMoreItem() {
        // Requests mPageNumber, already raised by the footer listener, for the selected tab;
        // footer state 2 marks loading until parseTabItemData sets 1 or 3. Unlike onScrollTabItem,
        // no network check is made here.
        mFooterView.setState(2);
        //当前Tab条目
        int index = mScrollTab.getCurrentItem();
        //根据不同的sortcode请求条目数据
        String code = mAttentionTitleList.get(index).sortcode;
        String status = null;
        String fieldStr = "";
        switch (mState) {
            case STATE_DECLARING:
                status = "1";
                fieldStr = "AchievementIds,AlbumCode,BelongIds,Belongs,Contributor,Date,CreateTime,EndDate,Features,FinishTime,Id,IndustryCode,Status,SubjectCode,SubjectName,Link,LinkName,Nature,NatureDescription,Organizer,ResourceType,Summary,Title,UpdateDate,Level";
                break;
            case STATE_CREATED:
                status = "0";
                fieldStr = "AchievementIds,FundAchievements,BelongIds,Belongs,Contributor,Date,CreateTime,EndDate,Features,FundDescription,Id,IndustryCode,Status,SubjectCode,SubjectName,CreateYear,Nature,Link,LinkName,NatureDescription,Organizer,TotalAmount,TotalAmount1,Summary,Title,UpdateDate,Level,Creator";
                break;
        }
        try {
            //获取数据
            MyLibraryODataUtil.getProjectDataTest(mTabItemDataHandler, code, status, fieldStr, mPageNumber, 11, "");
        } catch (Exception e) {
            LogSuperUtil.i("project_attention", "e=" + e);
        }
    }

    private void parseTabItemData(String jsonData) {
        // Ignored when there are no titles, e.g. a response arriving after the tab row was
        // cleared. Page 1 saves the raw JSON as this tab and mode's cache and clears the list,
        // replacing the cached rows loadTabItemCache showed; later pages append.
        if (mAttentionTitleList.size() != 0) {

            //首页数据要缓存
            if (mPageNumber == 1) {
                String code = mAttentionTitleList.get(mScrollTab.getCurrentItem()).sortcode;
                MyLibraryCacheDataManager.saveProjectTabItemData2Cache(mActivity, code, mState + "", jsonData);
                mDataList.clear();
            }

            //使用谷歌GSON解析总条目数据
            JournalListBean journalListBean = GsonUtils.fromJson(jsonData, JournalListBean.class);

            if (journalListBean != null) {
                // Count is the total for the whole query, not this page: with Count 30 and 11 rows
                // held the footer goes to state 1 so scrolling loads page 2, and once 30 rows are
                // held it goes to state 3.
                mTotalCount = journalListBean.Count;
                ArrayList<JournalListBean.JournalBean> journalBeanList = journalListBean.Rows;

                if (journalBeanList != null) {
                    for (JournalListBean.JournalBean journalBean : journalBeanList) {

                        ProjectAttentionBean bean = GsonUtils.parse2Class(journalBean.Cells, ProjectAttentionBean.class);
                        mDataList.add(bean);
                    }
                }
            }

            if (mDataList.size() < mTotalCount) {
                mFooterView.setState(1);
            } else {
                mFooterView.setState(3);
            }

            //刷新ListView

            notifyDataChanged(false);
        }
    }

    /**
     * Index in mAttentionTitleList of the title being deleted while logged in; kept in a field
     * because the removal happens later in the request callback.
     */
    private int mOperOption = -1;

    /**
     * Toggles the title popup. The window and its listeners are built only on first show; every
     * show resets edit mode, rebuilds the chips from mAttentionTitleList with the current tab
     * highlighted, and anchors the window below the tab row.
     */
    private void switchPpw() {
        if (mIsPpwShow) {
            mIsPpwShow = false;
            mIvArrow.setImageResource(R.mipmap.arrow_down_grey);
            mPopupWindow.dismiss();
        } else {
            mIsPpwShow = true;
            mIvArrow.setImageResource(R.mipmap.arrow_up_grey);
            if (mPopupWindow == null) {
                mPopupWindow = new PopupWindow(mActivity);
                View contentView = View.inflate(mActivity, R.layout.ppw_project_attention, null);

                mScrollFlowLayout = (ScrollFlowLayout) contentView.findViewById(R.id.scroll_flowlayout_attention_pww_project);

                mPopupWindow.setContentView(contentView);
                mPopupWindow.setWindowLayoutMode(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // A background drawable together with focusable lets PopupWindow close on outside
                // touches and the back key on older platform versions.
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

                mPopupWindow.setFocusable(true);

                // 配置布局事件
                final TextView tvEdit = (TextView) contentView.findViewById(R.id.tv_edit_ppw_project);
                tvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Edit mode shows each chip's delete control and drops the highlight;
                        // leaving it restores the highlight on the chip whose index matches the
                        // current tab.
                        mIsPpwEditable = !mIsPpwEditable;
                        String edit = mIsPpwEditable ? getString(R.string.finish) : getString(R.string.edit);
                        tvEdit.setText(edit);

                        for (int i = 0; i < mScrollFlowLayout.getChildCount(); i++) {
                            FrameLayout_TV frameLayout_tv = (FrameLayout_TV) mScrollFlowLayout.getChildAt(i);
                            frameLayout_tv.getTitle().setSelected(!mIsPpwEditable && i == mScrollTab.getCurrentItem());
                            frameLayout_tv.setDeleteVisible(mIsPpwEditable);
                        }
                    }
                });

                //添加项目
                RelativeLayout rlAddMore = (RelativeLayout) contentView.findViewById(R.id.rl_add_more_ppw_project);
                rlAddMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, ProjectAttentionTempActivity.class);
                        startActivity(intent);

                        mPopupWindow.dismiss();
                    }
                });

                //帮助
                RelativeLayout rlHelp = (RelativeLayout) contentView.findViewById(R.id.rl_help_ppw_project_attention);
                rlHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPopupWindow.dismiss();

                    }
                });

                // Runs on every dismissal, including outside touches and the add and help rows, so
                // the flag, arrow and edit label return to their closed state; mIsPpwEditable is
                // reset only on the next show.
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mIsPpwShow = false;

                        mIvArrow.setImageResource(R.mipmap.arrow_down_grey);
                        tvEdit.setText(R.string.edit);
                    }
                });
            }

            //初始化编辑策略
            mIsPpwEditable = false;
            //添加内容
            int currIndex = mScrollTab.getCurrentItem();
            mScrollFlowLayout.removeAllViews();
            for (int i = 0; i < mAttentionTitleList.size(); i++) {

                addAttentionText(mAttentionTitleList.get(i).name, i == currIndex);
            }

            //显示ppw
            mPopupWindow.showAsDropDown(mScrollTab);

        }
    }

    /**
     * Adds one chip to the popup's flow layout. Its delete action finds the title by name, so with
     * duplicate names the first match wins; the account state picks the path: local table when not
     * logged in, nothing when offline, a remote cancel by id when logged in.
     */
    private void addAttentionText(final String text, boolean isFocused) {

        final FrameLayout_TV frameLayout_tv = new FrameLayout_TV(mActivity);

        frameLayout_tv.initTitle(text, false);
        frameLayout_tv.getTitle().setSelected(isFocused);
        frameLayout_tv.setDeleteClickListener(new FrameLayout_TV.DeleteClickListener() {
            @Override
            public void deleteClick() {
                //未登录删除逻辑
                if (MainActivity.getMyCnkiAccount().isNoLogin()) {
                    String id = "";
                    for (int i = 0; i < mAttentionTitleList.size(); i++) {
                        ProjectAttentionTitleBean titleBean = mAttentionTitleList.get(i);
                        String name = titleBean.name;
                        if (text.equals(name)) {
                            id = titleBean.sortcode;
                            break;
                        }
                    }

                    // On success the chip is removed by hand because the open popup is not
                    // rebuilt, while getServerData re-reads the local table to rebuild the tabs.
                    boolean isSucc = SearchRecordUtil.deleteAttention(mActivity, "project_new", id);

                    if (isSucc) {
                        mScrollFlowLayout.removeView(frameLayout_tv);

                        CommonUtils.show(mActivity, R.string.cancle_failure_s);

                        //更新状态
                        getServerData();
                    } else {
                        CommonUtils.show(mActivity, R.string.cancle_failure_l);
                    }
                } else if (MainActivity.getMyCnkiAccount().isOutLine()) {
                    //离线
                } else {
                    //已登录逻辑
                    String id = "";
                    for (int i = 0; i < mAttentionTitleList.size(); i++) {
                        ProjectAttentionTitleBean titleBean = mAttentionTitleList.get(i);
                        String name = titleBean.name;
                        if (frameLayout_tv.getTitle().getText().toString().equals(name)) {
                            // Logged-in titles are cancelled by their id, not their sort code, and
                            // the matched index is saved for the callback.
                            id = titleBean.id;
                            mOperOption = i;
                            break;
                        }
                    }

                    // An empty id, when no title matched or the bean had none, skips the request
                    // and shows the failure message.
                    if (!TextUtils.isEmpty(id)) {
                        MyLibraryAttentionRequestUtil.cancleProjectAttentioned(id, new MyLibraryAttentionRequestUtil.XCommonCallback() {
                            @Override
                            public void onSucc(String response) {

                                String result = JsonUtil.getFieldValue(response, "result");

                                // Only a result field of exactly "true" counts as success; the
                                // local title and chip are removed, then getServerData fetches the
                                // server's list again.
                                if ("true".equals(result)) {
                                    mScrollFlowLayout.removeView(frameLayout_tv);

                                    mAttentionTitleList.remove(mOperOption);

                                    //更新状态
                                    getServerData();

                                    CommonUtils.show(mActivity, R.string.cancle_failure_s);

                                } else {
                                    CommonUtils.show(mActivity, R.string.cancle_failure_l);
                                }

                            }

                            @Override
                            public void onFail(String msg) {
                                LogSuperUtil.i("project_attention", "msg=" + msg);

                                CommonUtils.show(mActivity, R.string.cancle_failure_l);

                            }
                        });
                    } else {
                        CommonUtils.show(mActivity, R.string.cancle_failure_l);
                    }
                }
            }
        });

        mScrollFlowLayout.addView(frameLayout_tv, mLayoutParams);
    }

    /**
     * @param isLoadingData true 表示刷新前预加载  false 不是预加载
     */
    private void notifyDataChanged(boolean isLoadingData) {
        //无数据时显示加载页面
        if (mDataList.size() == 0) {
            // An empty list shows state 0 while a load is pending and state 1 once a load finished
            // empty; any rows show state 2.
            if (isLoadingData) {
                refreshProgress(0);
            } else {
                refreshProgress(1);
            }
        } else {
            refreshProgress(2);
        }

        // On page 1 the adapter for the current mode is set again, which also swaps adapters after
        // a mode change; later pages only notify the attached adapter so the list keeps its scroll
        // position.
        if (mPageNumber == 1) {
            if (mState == STATE_DECLARING) {
                mLv.setAdapter(mAdapter);
            } else if (mState == STATE_CREATED) {
                mLv.setAdapter(mCreatedAdapter);
            }
        } else {
            if (mState == STATE_DECLARING) {
                mAdapter.notifyDataSetChanged();
            } else if (mState == STATE_CREATED) {
                mCreatedAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Maps titles to their names in the same order, so tab indices stay aligned with
     * mAttentionTitleList.
     */
    private List<String> getTitleList(List<ProjectAttentionTitleBean> charTitleBeanList) {
        List<String> titleList = new ArrayList<>();
        for (int i = 0; i < charTitleBeanList.size(); i++) {
            titleList.add(charTitleBeanList.get(i).name);
        }

        return titleList;
    }

    private void refreshProgress(int state) {
        mProgress.setState(state);
    }

    /**
     * Delivered on the main thread by EventBus's method-name convention; both event types rebuild
     * the tabs, still only when the fragment is visible with a valid UI.
     */
    public void onEventMainThread(ProjectAttentionEvent event) {

        getServerData();
    }

    public void onEventMainThread(LoginEvent event) {

        getServerData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //取消事件
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
