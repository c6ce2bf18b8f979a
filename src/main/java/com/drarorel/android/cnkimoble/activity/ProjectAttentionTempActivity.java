/*
 * Shows a three-level project category browser: a horizontal tab of grade-1 categories from the
 * local attention database, a vertical tab of the selected category's grade-2 children, and a list
 * of grade-3 items with two counts each. Choosing a tab rebuilds the lower levels in
 * onFirstGradeItem and onSecondGradeItem. Then getItemData starts a chain of network requests, one
 * at a time, and mItemDataHandler fills the counts from their responses. mPosTag ties each
 * response to the selection that sent it, and the parity of mTotalRequestCount picks which of the
 * two counts the next request fetches. Separately, the list of followed items is loaded from the
 * server or from local storage, handed to the adapter, and reloaded whenever a
 * ProjectAttentionEvent arrives.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.data.MyLibraryODataUtil;
import com.drarorel.android.cnkimobile.event.ProjectAttentionEvent;
import com.drarorel.android.cnkimoble.adapter.ProjectAttentionAdapter;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionItemBean;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionTitleBean;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseMyLibraryUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.ScrollTab;
import com.drarorel.android.cnkimoble.view.VerticalScrollTab;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProjectAttentionTempActivity extends CommonBaseActivity {
    private ScrollTab mScrollTab;
    private VerticalScrollTab mVerticalScrollTab;
    private ArrayList<DataBean> mFirstGradeBeanList;
    private List<String> mFirstGradeNameList;
    private List<DataBean> mSecondGradeBeanList;
    private List<String> mSecondGradeNameList;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place, so the adapter shows
     * changes only after notifyDataChanged.
     */
    private List<ProjectAttentionItemBean> mDataList;
    private ListView mLv;
    /**
     * -1 matches no tab position, so the first onFirstGradeItem(0) call from initData is not
     * skipped by the same-index check.
     */
    private int mFirstGradeIndex = -1;
    /**
     * Reset to -1 whenever the grade-1 tab changes, so onSecondGradeItem(0) is not skipped even
     * when the previous grade-2 position was also 0.
     */
    private int mSecondGradeIndex = -1;
    private ProjectAttentionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_attention_temp);

        setDefaultInit();
        // getServerData calls mAdapter.setAttentionedList, and mAdapter is only assigned in
        // initData, so this must follow the setup that builds the adapter.
        getServerData();

        // Sticky registration also delivers at once the last ProjectAttentionEvent that
        // ProjectCustomDetailActivity posted, which runs onEventMainThread and loads the attention
        // list again.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void initView() {
        setCommonTitleLeft(R.string.project_attention);
        mScrollTab = (ScrollTab) findViewById(R.id.scrollTab_project_attention_temp);
        mScrollTab.setTabTextColor(Color.rgb(102, 102, 102));
        mScrollTab.setTabSelectColor(Color.rgb(42, 131, 211));
        mScrollTab.setTabTextSize(28);
        mScrollTab.setTabBackgroundResource(R.drawable.selector_attention_scrolltab);

        mVerticalScrollTab = (VerticalScrollTab) findViewById(R.id.verticalScrollTab_project_attention_temp);
        mVerticalScrollTab.setTabBackgroundResource(R.drawable.selector_left_blue);
        mVerticalScrollTab.setTabTextColor(Color.rgb(102, 102, 102));
        mVerticalScrollTab.setTabTextSize(28);
        mVerticalScrollTab.setTabSelectColor(Color.rgb(42, 131, 211));

        mLv = (ListView) findViewById(R.id.listview_project_attention_temp);
    }

    @Override
    protected void initData() {
        // Grade-1 beans and their names are kept in two parallel lists: the tab shows the names,
        // and a clicked position indexes back into mFirstGradeBeanList for its code.
        mFirstGradeBeanList = AttentionDBUtils.getProjectGrade1(this);
        mFirstGradeNameList = new ArrayList<>();
        for (int i = 0; i < mFirstGradeBeanList.size(); i++) {
            String name = mFirstGradeBeanList.get(i).getName();
            mFirstGradeNameList.add(name);
        }
        mScrollTab.addItemViews(mFirstGradeNameList);

        mSecondGradeBeanList = new ArrayList<>();
        mSecondGradeNameList = new ArrayList<>();

        mDataList = new ArrayList<>();
        mAdapter = new ProjectAttentionAdapter(mContext, mDataList);
        mLv.setAdapter(mAdapter);

        // Selects the first grade-1 tab, which cascades into the first grade-2 item and the count
        // requests; with an empty grade-1 list onFirstGradeItem returns early and nothing is
        // shown.
        onFirstGradeItem(0);
    }

    @Override
    protected void initListener() {
        setCommonTitleBackListener();

        mScrollTab.setOnTabItemClickListener(new ScrollTab.OnTabItemClickListener() {
            @Override
            public void tabItemOnclick(int position) {
                onFirstGradeItem(position);
            }
        });

        mVerticalScrollTab.setOnTabItemClickListener(new VerticalScrollTab.OnTabItemClickListener() {
            @Override
            public void tabItemOnclick(int position) {
                onSecondGradeItem(position);
            }
        });

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogSuperUtil.i("project_attention", getString(R.string.click_entry) + ",position=" + position);
                // A list position maps straight onto mDataList because the adapter is built over
                // that same list.
                ProjectAttentionItemBean itemBean = mDataList.get(position);
                Intent intent = new Intent(mContext, ProjectCustomDetailActivity.class);
                intent.putExtra("project_item_bean", itemBean);
                // The id comes from the followed list given to the adapter; when logged in,
                // ProjectCustomDetailActivity treats a null id as not followed.
                intent.putExtra("project_item_bean_id", mAdapter.getIdByCode(itemBean.code));
                startActivity(intent);
            }
        });
    }

    private void getServerData() {
        getAtttentionList();
    }

    private void getAtttentionList() {
        // Logged-in users get the followed list from the server. Other users, unless the account
        // reports offline, read the codes saved locally under "project_new", the same key
        // ProjectCustomDetailActivity writes. When offline, the adapter's list is left as it was.
        if (MainActivity.getMyCnkiAccount().isLogin()) {
            MyLibraryAttentionRequestUtil.listProjectAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {
                @Override
                public void onSucc(String response) {
                    LogSuperUtil.i("project_attention", "response=" + response);
                    List<ProjectAttentionTitleBean> beanList = JsonParseMyLibraryUtil.parse2ProjectTitleBean(mContext, response);
                    mAdapter.setAttentionedList(beanList);
                }

                @Override
                public void onFail(String msg) {
                    // A failed request only logs, so the previous followed list stays in the
                    // adapter.
                    LogSuperUtil.i("project_attention", "msg=" + msg);
                }
            });
        } else {
            if (!MainActivity.getMyCnkiAccount().isOutLine()) {
                List<String> codeList = SearchRecordUtil.getAttentionList(mContext, "project_new");
                List<ProjectAttentionTitleBean> beanList = new ArrayList<>();
                for (int i = 0; i < codeList.size(); i++) {
                    // Local storage holds only codes, so each bean gets just sortcode set.
                    ProjectAttentionTitleBean titleBean = new ProjectAttentionTitleBean();
                    titleBean.sortcode = codeList.get(i);
                    beanList.add(titleBean);
                }
                mAdapter.setAttentionedList(beanList);
            }
        }
    }

    /**
     * Identifies the current selection as the grade-1 index followed by the grade-2 index: "3"
     * after tab 3, then "3-5" after vertical item 5. Every request carries it, so responses for an
     * older selection are dropped.
     */
    private String mPosTag = "";

    private void onFirstGradeItem(int firstPosition) {
        // Choosing the tab that is already current does nothing, so a tab click never restarts
        // requests for the same selection.
        if (mFirstGradeIndex != firstPosition) {
            // The tag is cleared before the empty check, so even when the method returns early
            // every response still in flight stops matching.
            mPosTag = "";

            mSecondGradeIndex = -1;
            if (mFirstGradeBeanList.size() == 0) {
                return;
            }
            mFirstGradeIndex = firstPosition;
            mPosTag = mPosTag + "" + firstPosition;
            mScrollTab.setCurrentItem(firstPosition);
            String parentCode = mFirstGradeBeanList.get(firstPosition).getCode();
            // Grade-2 children are looked up by the grade-1 code and replace the previous list
            // object; the vertical tab is rebuilt from scratch so no old entries remain.
            mSecondGradeBeanList = AttentionDBUtils.getProjectGrade2(this, parentCode);
            mSecondGradeNameList.clear();
            for (int i = 0; i < mSecondGradeBeanList.size(); i++) {
                mSecondGradeNameList.add(mSecondGradeBeanList.get(i).getName());
            }
            mVerticalScrollTab.removeAllItemViews();
            mVerticalScrollTab.addItemViews(mSecondGradeNameList);
            mVerticalScrollTab.setCurrentItem(0);
            // mSecondGradeIndex was reset to -1 above, so this call always gets past its check and
            // loads grade-3 items.
            onSecondGradeItem(0);
        }
    }

    private void onSecondGradeItem(int secondPosition) {
        if (mSecondGradeIndex != secondPosition) {
            // The list is cleared, and on an empty grade-2 list still redrawn, so a grade-1
            // category without children shows an empty list rather than the previous items.
            mDataList.clear();
            if (mSecondGradeBeanList.size() == 0) {
                notifyDataChanged();
                return;
            }
            mSecondGradeIndex = secondPosition;
            // Rebuild from the grade-1 index and the new grade-2 index, so "3-5" followed
            // by item 2 gives "3-2".
            mPosTag = mFirstGradeIndex + "-" + secondPosition;
            String parentCode = mSecondGradeBeanList.get(secondPosition).getCode();
            List<DataBean> grade3DataList = AttentionDBUtils.getProjectGrade3(mContext, parentCode);
            for (int i = 0; i < grade3DataList.size(); i++) {
                ProjectAttentionItemBean bean = new ProjectAttentionItemBean();
                bean.code = grade3DataList.get(i).getCode();
                bean.name = grade3DataList.get(i).getName();
                // Counts start at 0 and show as 0 until the request chain fills them in; a failed
                // request leaves its 0 in place.
                bean.declaringCount = 0;
                bean.createdCount = 0;
                mDataList.add(bean);
            }
            // Names appear at once; the counts arrive later, one request at a time.
            notifyDataChanged();
            getItemData(mPosTag);
        }
    }

    private void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Handles one response per count request. msg.what is used as the item position, and the
     * "String" entry carries the tag and type that executeUnitRequest appended: for tag "3-5" it
     * reads "3-5,1" for declaring or "3-5,2" for created. Selection tags use '-' and never a
     * comma, so splitting on ',' yields exactly the tag and the type.
     */
    private Handler mItemDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String jsonData = msg.getData().getString("result");
            JournalListBean journalListBean = GsonUtils.fromJson(jsonData,
                    JournalListBean.class);
            if (journalListBean != null) {
                int index = msg.what;
                String posTag = msg.getData().getString("String");
                String[] backStrArray = posTag.split(",");
                posTag = backStrArray[0];
                String typeStr = backStrArray[1];
                // A response whose tag differs from the current mPosTag belongs to an earlier
                // selection. It is ignored and starts no further request, which ends the old chain
                // without touching the new mDataList.
                if (posTag.equals(mPosTag)) {
                    switch (typeStr) {
                        case TYPE_DECLARING:
                            mDataList.get(index).declaringCount = journalListBean.Count;
                            break;
                        case TYPE_CREATED:
                            mDataList.get(index).createdCount = journalListBean.Count;
                            // Only the created response moves to the next item, so each item gets
                            // its declaring request and then its created request. For two items: 0
                            // declaring, 0 created, 1 declaring, 1 created; then index 2 equals
                            // the size and the chain stops.
                            index++;
                            break;
                    }

                    notifyDataChanged();

                    // The type of the next request comes from the parity of mTotalRequestCount,
                    // not from typeStr; the two stay in step because each answered request starts
                    // exactly one more.
                    if (mTotalRequestCount != 0) {
                        if (index < mDataList.size()) {
                            executeUnitRequest(index, posTag);
                        }
                    }
                }
            } else {
                LogSuperUtil.i("project_attention",
                        getString(R.string.request_fail) + ",jsonData="
                                + jsonData);
                // A response that does not parse still advances the chain the same way, so one
                // failure leaves that count at 0 without stalling the rest.
                int index = msg.what;
                String posTag = msg.getData().getString("String");
                String[] backStrArray = posTag.split(",");
                posTag = backStrArray[0];
                String typeStr = backStrArray[1];
                if (posTag.equals(mPosTag)) {
                    switch (typeStr) {
                        case TYPE_DECLARING:
                            break;
                        case TYPE_CREATED:
                            index++;
                            break;
                    }

                    if (mTotalRequestCount != 0) {
                        if (index < mDataList.size()) {
                            executeUnitRequest(index, posTag);
                        }
                    }
                }
            }
        }
    };

    private static final String TYPE_DECLARING = "1";
    private static final String TYPE_CREATED = "2";
    /**
     * Number of requests sent for the current selection; getItemData resets it to 0, so the first
     * request for a new selection is always a declaring one.
     */
    private int mTotalRequestCount = 0;

    private void getItemData(String posTag) {
        mTotalRequestCount = 0;
        // With no grade-3 items there is nothing to request, and the count stays at 0.
        if (mDataList.size() == 0) {
            return;
        }
        executeUnitRequest(0, posTag);
    }

    private void executeUnitRequest(int position, String posTag) {
        ProjectAttentionItemBean itemBean = mDataList.get(position);
        try {
            // An even count sends the declaring request and an odd count the created request for
            // the same position. The handler decides when the position advances.
            if (mTotalRequestCount % 2 == 0) {
                mTotalRequestCount++;
                MyLibraryODataUtil.getProjectDataTest(mItemDataHandler,
                        itemBean.code, "1", "",
                        1, position,
                        posTag + "," + TYPE_DECLARING);
            } else {
                mTotalRequestCount++;
                MyLibraryODataUtil.getProjectDataTest(mItemDataHandler,
                        itemBean.code, "0", "", 1,
                        position, posTag + "," + TYPE_CREATED);
            }

        } catch (Exception e) {
            // An exception is only logged; no request was sent, so no response arrives to continue
            // the chain, and the remaining counts stay at 0.
            LogSuperUtil.i("project_attention", "e=" + e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the tag and dropping queued messages stops a late response from updating the
        // finished screen or starting another request, since every request tag is non-empty.
        mPosTag = "";
        mItemDataHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this on the main thread for each ProjectAttentionEvent, including a sticky
     * one present at registration; it reloads only the followed list, not the categories or the
     * counts.
     */
    public void onEventMainThread(ProjectAttentionEvent projectAttentionEvent) {
        getServerData();
    }
}
