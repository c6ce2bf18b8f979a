/*
 * Shows the meetings the user follows as a row of tabs, one tab per followed meeting, above a
 * paged list of records for the selected meeting. The followed list comes from one of three
 * places, chosen by account state: when logged in it is read from the JSON cache and then
 * requested from the server, when offline it is read from the cache only, and when logged out it
 * is read from the local attention records. Tab names and meeting codes are kept in parallel
 * lists, so tab index i always maps to code i. The code of the current tab is held in a shared
 * field that drives the row request, the cache key and the update-count request. Sticky EventBus
 * registration makes follow and login events reload everything, and onDestroy removes the
 * registration.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.data.MyLibraryODataUtil;
import com.drarorel.android.cnkimobile.data.SearchData;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.event.MeetAttentionEvent;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.MeetAttentionActivity;
import com.drarorel.android.cnkimoble.activity.MeetingActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_Meet_Attention;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.MeetBean;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseMyLibraryUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.RedPointScrollTab;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议关注
 */
public class MeetAttentionFragment extends BaseFragment implements ListView_FooterView.OnFooterLoadingListener,
        View.OnClickListener {
    private Context context;
    private View view;
    /**
     * Meeting codes, kept in the same order as the tab names, so a tab index looks up its code
     * here.
     */
    private List<String> mAttentionCodeList;

    private ListView_FooterView footerView;//加载更多
    private ListView mListView;//会议列表控件
    private LinearLayout header_ll;
    private View listview_header;

    /**
     * Staging buffer for one response: it is filled while parsing, copied into mDataList, then
     * cleared.
     */
    private ArrayList<MeetBean> mTempDataList;
    private ArrayList<MeetBean> mDataList;//会议列表数据源
    private Adapter_Meet_Attention mAdapter;//会议列表适配器
    private TextView total_num;
    private TextView update_num;
    private RelativeLayout mRlScrollTab;//上部标签容器
    private RedPointScrollTab mScrollTab;//上部标签
    public LoadDataProgress mProgress;//加载进度条

    /**
     * One-based page of the current tab. Tab clicks reset it to 1, and onFooterLoading assumes 15
     * rows per page.
     */
    private int currentPage = 1;
    /**
     * True for a tab's first page and false after a footer load. It gates the update-count request
     * in parseTabItemData, and a tab click sets it back to true.
     */
    private boolean isfirst = true;
    private int currentIndex = 0;
    /**
     * Total row count from the last parsed response, compared with currentPage * 15 to decide
     * whether another page exists.
     */
    private int count;

    /**
     * Code of the most recently selected tab, written by both loadTabItemCacheData and
     * getTabItemData. Response handlers compare against it to drop replies for a tab that is no
     * longer selected.
     */
    private String code;
    private int mIntNum = 0;
    /**
     * mAttentionList holds the names committed to the tab bar and is used for bounds checks, while
     * mTempAttentionList below is the buffer that parsing fills first.
     */
    private ArrayList<String> mAttentionList;//我的关注数据源
    private ArrayList<String> mTempAttentionList;//我的关注数据源

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The sticky registration still delivers events posted before this fragment existed to the
        // onEventMainThread handlers.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        view = View.inflate(context, R.layout.fragment_meet_attention, null);
        // Marks the view as usable, so getServerData may run once the fragment is also visible.
        mIsUIValid = true;
        return view;
    }

    @Override
    public void initView() {
        mRlScrollTab = (RelativeLayout) view.findViewById(R.id.rl_scroll_tab_meet_attention);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
        mProgress = new LoadDataProgress(context);
        // The progress view's add action opens the screen for choosing meetings to follow.
        mProgress.setAddClickListener(new LoadDataProgress.AddClickListener() {
            @Override
            public void addClick() {
                Intent intent = new Intent(context, MeetAttentionActivity.class);
                startActivity(intent);
            }
        });
        frameLayout.addView(mProgress);
        mScrollTab = (RedPointScrollTab) view.findViewById(R.id.redpointscrolltab);
        ImageView ivMore = (ImageView) view.findViewById(R.id.iv_more_meet_attention);
        listview_header = View.inflate(context, R.layout.listview_header_normal, null);
        header_ll = (LinearLayout) listview_header.findViewById(R.id.header_ll);
        update_num = (TextView) listview_header.findViewById(R.id.update_num);
        total_num = (TextView) listview_header.findViewById(R.id.total_num);
        ivMore.setOnClickListener(this);
        //列表初始化
        header_ll.setVisibility(View.GONE);
        mScrollTab.setTabBackgroundResource(R.drawable.selector_scrolltab);
        mListView = (ListView) view.findViewById(R.id.listview_meet_attention);
        mListView.setVisibility(View.INVISIBLE);
        footerView = new ListView_FooterView(context);
        footerView.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        // The footer starts in state 3, the same state used whenever there are no rows.
        footerView.setState(3);
        footerView.setOnFooterLoadingListener(this);
        mListView.addFooterView(footerView);
        // The footer is added before the header, and the header takes adapter position 0, so every
        // row position is shifted by one.
        mListView.addHeaderView(listview_header);
    }

    @Override
    public void initData() {
        initListener();
        mAttentionList = new ArrayList<>();
        mTempAttentionList = new ArrayList<>();
        mAttentionCodeList = new ArrayList<>();
        mDataList = new ArrayList<>();
        mTempDataList = new ArrayList<>();
        // The adapter wraps mDataList itself, so changing that list and then calling
        // notifyDataSetChanged refreshes the rows.
        mAdapter = new Adapter_Meet_Attention(context, mDataList);
        mListView.setAdapter(mAdapter);
        // Does nothing unless the fragment is visible with a valid view; setUserVisibleHint calls
        // it again later.
        getServerData();
    }

    private void initListener() {
        mScrollTab.setOnTabItemClickListener(new RedPointScrollTab.OnTabItemClickListener() {
            @Override
            public void tabItemOnclick(int tabItemSelectedIndex) {
                // Switching tabs resets paging, clears the rows, shows the new tab's cached rows
                // right away, and then requests fresh ones.
                isfirst = true;
                currentIndex = tabItemSelectedIndex;
                currentPage = 1;
                resetListViewData();
                loadTabItemCacheData(tabItemSelectedIndex);
                getTabItemData(tabItemSelectedIndex);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {//跳过listview的head占的item
                    return;
                }
                // Skips the footer. With 3 rows the header is at 0, the rows are at 1 to 3 and the
                // footer is at 4, and since 4 is greater than 3 the click is ignored.
                if (position > mDataList.size()) {
                    return;
                }
                MeetBean meetBean = mDataList.get(position - 1);
                Intent intent = new Intent(context, MeetingActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("meet", meetBean);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
    }

    private void parseUpdateCount(String json) {
        String updateCount = JsonParseMyLibraryUtil.parseUpdateCount(json);
        String template;
        // The parser returns "-1" to signal failure, which shows the failure text; any other value
        // is formatted into the count template.
        if ("-1".equals(updateCount)) {
            template = getResources().getString(R.string.today_update_count_fail);
        } else {
            template = getResources().getString(R.string.today_update_count);
            template = String.format(template, updateCount);
        }
        update_num.setText(template);
    }

    private boolean mIsUIValid = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is cleared when the fragment goes from visible to hidden. createView sets it
        // again, and so does being shown again while the view still exists.
        if (isUserVisible() && !isVisibleToUser) {
            mIsUIValid = false;
        } else if (isVisibleToUser && getView() != null) {
            mIsUIValid = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // This runs on every visibility change, but the guard in getServerData makes it a no-op
        // while the fragment is hidden.
        getServerData();
    }

    private void getServerData() {
        // Both the visibility and the view flag must hold, so no views are touched before they are
        // inflated or while the fragment is hidden.
        if (!(isUserVisible() && mIsUIValid)) {
            return;
        }
        if (MainActivity.getMyCnkiAccount().isLogin()) {
            // The cache is parsed first with isCache true, so tabs and cached rows appear without
            // any tab request. The server reply then saves the cache and parses with isCache
            // false, which requests tab 0's rows.
            loadAttentionListCacheData();
            MyLibraryAttentionRequestUtil.listMeetAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {
                @Override
                public void onSucc(String jsonData) {
                    LogSuperUtil.i("meet_attention", "response=" + jsonData);
                    MyLibraryCacheDataManager.saveMeetData2Cache(mActivity, jsonData);
                    parseAttentionedListData(jsonData, false);
                }

                @Override
                public void onFail(String msgRemind) {
                    // The same error state is used for a failed parse and an empty result.
                    mProgress.setState(1);
                }
            });
        } else if (MainActivity.getMyCnkiAccount().isOutLine()) {
            // Offline, only the cached list is parsed, and because it is parsed as cache no tab
            // data is requested.
            loadAttentionListCacheData();
        } else {//未登陆，访问数据库
            // The names and the codes are both derived from the same "meet_code" record list in
            // the same order, so their indices line up.
            mTempAttentionList.clear();
            //数据库查询的name为默认的会议名称
            mTempAttentionList.addAll(getCacheAttentionList());
            mAttentionCodeList.clear();
            List<String> attentionMeetCodeList = SearchRecordUtil.getAttentionList(context, "meet_code");
            mAttentionCodeList.addAll(attentionMeetCodeList);
            // Passing false makes initTabItemData request tab 0 from the network.
            initTabItemData(false);
        }
    }

    /**
     * Maps each stored code to its display name through AttentionDBUtils. A name equal to the
     * social_society string is replaced by social_society1, and the order of the codes is
     * preserved.
     */
    private List<String> getCacheAttentionList() {
        List<String> meetCodeList = SearchRecordUtil.getAttentionList(context, "meet_code");
        List<String> cacheAttentionList = new ArrayList<>();
        for (int i = 0; i < meetCodeList.size(); i++) {
            String name = AttentionDBUtils.getNameByCode(mActivity, meetCodeList.get(i));
            if (getString(R.string.social_society).equals(name)) {
                name = getResources().getString(R.string.social_society1);
            }
            cacheAttentionList.add(name);
        }
        return cacheAttentionList;
    }

    private void loadAttentionListCacheData() {
        String attentionListCacheData = MyLibraryCacheDataManager.getMeetCacheData(mActivity);
        parseAttentionedListData(attentionListCacheData, true);
    }

    /**
     * 解析已关注的会议
     *
     * @param jsonData json数据
     * @param isCache  是否为缓存过来的数据
     */
    private void parseAttentionedListData(String jsonData, boolean isCache) {
        try {
            // Each element must be an object with a "sortcode" field. A missing field or a
            // malformed array jumps to the catch, leaving the lists holding only the entries read
            // before the failure.
            JSONArray meetAttentionedJsonArray = new JSONArray(jsonData);
            mTempAttentionList.clear();
            // Both lists are cleared and then appended in the same loop, which keeps names and
            // codes aligned by index.
            mAttentionCodeList.clear();
            for (int i = 0; i < meetAttentionedJsonArray.length(); i++) {
                JSONObject meetJsonObject = (JSONObject) meetAttentionedJsonArray.get(i);
                String meetCodeStr = meetJsonObject.getString("sortcode");
                mAttentionCodeList.add(meetCodeStr);
                String uiName = AttentionDBUtils.getNameByCode(mActivity, meetCodeStr);
                mTempAttentionList.add(uiName);
            }
            mIntNum = mTempAttentionList.size();
            initTabItemData(isCache);
        } catch (JSONException e) {
            mProgress.setState(1);
        }
    }

    /**
     * 初始化标签
     *
     * @param isCache 是否为读本地缓存的接口
     */
    private void initTabItemData(boolean isCache) {
        // An empty follow list clears the rows and hides the list, the header and the tab bar.
        if (mTempAttentionList.size() == 0) {
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            mListView.setVisibility(View.INVISIBLE);
            header_ll.setVisibility(View.GONE);
            footerView.setState(3);
            mProgress.setState(3);
            mRlScrollTab.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mRlScrollTab.setVisibility(View.VISIBLE);
            // The tab bar is rebuilt from scratch with tab 0 selected. The committed names are
            // copied only here, so getTabItemData's bounds check passes only after this step.
            mScrollTab.removeAllItemViews();
            mScrollTab.addItemViews(mTempAttentionList);
            mScrollTab.setCurrentItem(0);
            mAttentionList.clear();
            mAttentionList.addAll(mTempAttentionList);
            loadTabItemCacheData(0);
            if (!isCache) {
                getTabItemData(0);
            }
        }
    }

    /**
     * 重置listview数据源
     */
    private void resetListViewData() {
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 解析标签的数据
     */
    private void parseTabItemData(String json) {
        //转换bean
        JournalListBean journalListBean = GsonUtils.fromJson(json, JournalListBean.class);
        if (journalListBean != null) {
            //计数
            count = journalListBean.Count;
            String result = String.format(this.getString(R.string.result_count), count);
            total_num.setText(result);

            ArrayList<JournalListBean.JournalBean> journalBeanList = journalListBean.Rows;
            if (journalBeanList != null) {
                //解析bean集合
                for (JournalListBean.JournalBean journalBean : journalBeanList) {
                    ArrayList<JournalListBean.JournalInfo> journalInfoList = journalBean.Cells;
                    // Each row's list of cells is converted into one MeetBean.
                    MeetBean meetBean = GsonUtils.parse2Class(journalInfoList, MeetBean.class);
                    mTempDataList.add(meetBean);
                }

                //刷新数据
                if (currentPage == 1) {
                    mDataList.clear();
                }
                mDataList.addAll(mTempDataList);
                mAdapter.notifyDataSetChanged();
                mTempDataList.clear();

                //滚动到指定位置
                if (currentPage > 1) {
                    footerView.onLoadingFinished();
                } else {
                    mListView.setSelection(0);
                }

                // A count of 0 hides the list even when Rows is present.
                if (count == 0) {
                    //数据为零
                    mListView.setVisibility(View.INVISIBLE);
                    header_ll.setVisibility(View.GONE);
                    footerView.setState(3);
                    mProgress.setState(1);
                } else {
                    //显示数据
                    mListView.setVisibility(View.VISIBLE);
                    header_ll.setVisibility(View.VISIBLE);
                    footerView.setState(1);
                    mProgress.setState(2);
                }
            } else {
                mListView.setVisibility(View.INVISIBLE);
                header_ll.setVisibility(View.GONE);
                mProgress.setState(1);
                if (currentPage > 1) {
                    footerView.onLoadingFinished();
                }
            }
        } else {
            mListView.setVisibility(View.INVISIBLE);
            header_ll.setVisibility(View.GONE);
            mProgress.setState(1);
            if (currentPage > 1) {
                footerView.onLoadingFinished();
            }
        }

        if (isfirst) {
            try {
                LogSuperUtil.i("meet_attention", "code=" + code);
                // The update count is requested only for a first-page parse of a known code, and
                // its reply goes to handler_update.
                if (code != null)
                    SearchData.getUpdateAttentionData(handler_update, code, 1);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取子项的数据
     *
     * @param tabItemIndex 子项的索引
     */
    private void getTabItemData(int tabItemIndex) {
        if (!CommonUtils.isNetworkConnected(mActivity)) {
            CommonUtils.showNoNetwork(mActivity);
            // A failed footer load takes back the page increment made by onFooterLoading, so a
            // page-2 attempt returns currentPage to 1 and the retry asks for page 2 again.
            if (currentPage > 1) {
                currentPage--;
                footerView.onLoadingFinished();
            }
            return;
        }
        // An index past the committed names does nothing, for example before initTabItemData has
        // filled them.
        if (tabItemIndex >= mAttentionList.size()) {
            return;
        }
        //加载进度条
        if (currentPage == 1) {
            mProgress.setState(0);
        }
        //获取当前标签的代码
        code = mAttentionCodeList.get(tabItemIndex);
        String name = mAttentionList.get(tabItemIndex);
        LogSuperUtil.i("meet_attention", "code=" + code);
        try {
            // Captures the code at request time. If the user moves from tab A to tab B before A's
            // reply arrives, code is already B's and the reply is dropped.
            final String requestCode = code;
            MyLibraryODataUtil.getMeetDataByCode(new Handler() {
                public void handleMessage(Message msg) {
                    if (requestCode.equals(code)) {
                        mHandlerTabItem.handleMessage(msg);
                    }
                }
            }, code, currentPage, 0, "");
        } catch (UnsupportedEncodingException e) {
            mProgress.setState(1);
            CommonUtils.show(mActivity, e.getMessage());
        }
    }

    /**
     * 根据选中的子项读取本地缓存
     *
     * @param tabItemIndex 子项索引
     */
    private void loadTabItemCacheData(int tabItemIndex) {
        //索引有效时读取缓存
        if (tabItemIndex <= mAttentionCodeList.size() - 1) {
            String cacheJsonData;
            code = mAttentionCodeList.get(tabItemIndex);
            cacheJsonData = MyLibraryCacheDataManager.getMeetItemCacheData(mActivity, code);
            parseTabItemData(cacheJsonData);
        }
    }

    /**
     * 子项请求数据的handler
     */
    private Handler mHandlerTabItem = new Handler() {
        // Reached only through the wrapper in getTabItemData, so code still equals the requested
        // code. The reply is cached under that code before it is parsed.
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            MyLibraryCacheDataManager.saveMeetItemData2Cache(mActivity, code, result);
            parseTabItemData(result);
        }
    };

    /**
     * 上拉监听
     */
    @Override
    public void onFooterLoading() {
        // Footer pages do not re-request the update count; a tab click turns isfirst back on.
        isfirst = false;
        int cur = currentPage * 15;
        // With 15 rows per page, currentPage 2 and count 40 give 30 < 40, so page 3 is loaded.
        // With count 30 the check fails and the no-data toast is shown.
        if (cur < count) {
            currentPage++;
            getTabItemData(currentIndex);
        } else {
            CommonUtils.showToast(getActivity(), getString(R.string.nodata));
            footerView.onLoadingFinished();
        }
    }

    private Handler handler_update = new Handler() {
        // Writes the parsed update count into the list header.
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            parseUpdateCount(result);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more_meet_attention:
                // The screen for choosing meetings to follow opens only while the network is
                // connected.
                if (CommonUtils.isNetworkConnected(mActivity)) {
                    Intent intent = new Intent(context, MeetAttentionActivity.class);
                    startActivity(intent);
                } else {
                    CommonUtils.showNoNetwork(mActivity);
                }
                break;
        }
    }

    /**
     * A change to the followed meetings rebuilds the tabs from the current source.
     */
    public void onEventMainThread(MeetAttentionEvent meetAttentionEvent) {
        getServerData();
    }

    /**
     * A login change reloads through whichever account path now applies.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        getServerData();
    }

    @Override
    public void onDestroy() {
        // Unregisters the EventBus subscription made in onCreate, guarded by isRegistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
