/*
 * Shows a three-column browser for subscribing to journals. First- and second-level subject
 * categories are read from the local zjcls_level2 table, and the third column lists the journals
 * fetched for the selected second-level code, sorted by one of three influence keys chosen from a
 * drop-down. Journal requests reply through MyHandler, which parses the JSON into mData, the list
 * shared with ThirdAdapter. It then checks each journal's subscription state, per journal on the
 * server when logged in or against the locally stored list otherwise. Tapping a journal either
 * opens its detail page or toggles its subscription, and each change is announced with a sticky
 * JournalSubscribeEvent.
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
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.event.JournalSubscribeEvent;
import com.drarorel.android.cnkimoble.adapter.OptionAdapter;
import com.drarorel.android.cnkimoble.adapter.ThirdAdapter;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.JsonParseJournalSubscribeUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PostUtils;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 期刊订阅
 */
public class JournalAttentionActivity extends SubscribeParentActivity {

    /**
     * Handles replies to the journal, subscription-check and subscribe requests on the main
     * thread; it is created in onCreate before the first getData call passes it along.
     */
    private MyHandler mHandler;
    /**
     * Message codes carried in msg.what: GETJOURNAL brings the journal list JSON, REFRESH only
     * redraws the third column, ISSUBSCRIBE brings one journal's subscription state and SUBSCRIBE
     * the reply to an add-subscription request.
     */
    public static final int GETJOURNAL = 0;
    public static final int REFRESH = 1;
    public static final int ISSUBSCRIBE = 2;
    public static final int SUBSCRIBE = 3;
    /**
     * Journal last tapped in the third column; SUBSCRIBE replies update this bean, so they apply
     * to whichever journal was tapped most recently when the reply is handled.
     */
    private JournalDetailBean mCurrentJournalDetailBean;
    /**
     * Backing list for the third column; the same instance is passed to mThirdAdapter.setData, so
     * clearing or filling it changes what the adapter shows once notified. Null until the first
     * list is parsed.
     */
    private ArrayList<JournalDetailBean> mData;
    private OptionAdapter mOptionAdapter;
    private TextView mCateGory;
    /**
     * Non-null only while the influence drop-down is showing; its dismiss listener resets it to
     * null, and showOption uses that as its toggle state.
     */
    private PopupWindow mPopupWindow;
    /**
     * Index into mInfluence of the selected sort option; 0 selects the overall influence key at
     * start.
     */
    private int mOptionIndex = 0;
    /**
     * Pairs of display label and server sort key; the label goes on mCateGory and the key is sent
     * with each journal request.
     */
    private ArrayList<Pair<String, String>> mInfluence;
    private ArrayList<DataBean> mFirstSubject;
    private ArrayList<DataBean> mSecondSubject;
    private ThirdAdapter mThirdAdapter;
    private JournalClickListener mJournalClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first because mIvSearch and mSecondeData, used below, come from the
        // parent; mSecondeData must hold at least one entry by then, since its first code drives
        // the initial request.
        super.onCreate(savedInstanceState);
        mIvSearch.setVisibility(View.VISIBLE);
        mCateGory = (TextView) findViewById(R.id.subcribe_option);
        mCateGory.setOnClickListener(this);
        Drawable drawable = getResources().getDrawable(
                R.mipmap.collapse);
        // The collapse arrow is sized 8dp by 23dp; setCompoundDrawables draws nothing unless the
        // drawable's bounds are set first.
        drawable.setBounds(0, 0, ViewUtils.dip2px(this, 8),
                ViewUtils.dip2px(this, 23));
        mCateGory.setCompoundDrawables(null, null, drawable, null);
        mCateGory.setCompoundDrawablePadding(ViewUtils.dip2px(this, 10));
        mHandler = new MyHandler();
        mInfluence = new ArrayList<Pair<String, String>>();
        mInfluence.add(new Pair<String, String>(
                getResources().getString(R.string.whole_influence), "OverallCI"));
        mInfluence.add(new Pair<String, String>(
                getResources().getString(R.string.International_influence),
                "ForeignCI"));
        mInfluence.add(new Pair<String, String>(
                getResources().getString(R.string.internel_influence),
                "DomesticCI"));
        mCateGory.setText(mInfluence.get(mOptionIndex).first);
        getData(mSecondeData.get(0).first.getCode());
        // The spinner stays until a reply hides it: an empty result, an empty or failed parse, or
        // the subscription check.
        showProgress(true);

    }

    /**
     * 设置标题
     */
    @Override
    protected void setTitle(String title) {
        // The passed title is ignored; the screen always shows the subscribe-journal string.
        super.setTitle(getResources().getString(R.string.subscribe_journal));
    }

    @Override
    protected void initThirdSubject(RecyclerView view) {
        super.initThirdSubject(view);
        // 初始化第三列的数据
        mJournalClickListener = new JournalClickListener();
        mThirdAdapter = new ThirdAdapter(JournalAttentionActivity.this,
                mJournalClickListener);
        view.setAdapter(mThirdAdapter);
        Drawable divder = new ColorDrawable(getResources().getColor(
                R.color.common_line1));
        view.addItemDecoration(new ThirdAdapter.ThirdDivider(
                JournalAttentionActivity.this, divder));
        // Leaves 64dp of empty space above the first journal row.
        view.setPadding(0, ViewUtils.dip2px(this, 64), 0, 0);
    }

    /**
     * 初始化第一个RecyclerView的数据
     */
    @Override
    protected void initFirstData(List<Pair<DataBean, Boolean>> datas) {
        // Grade "1" rows from zjcls_level2 form the first column; when the lookup returns null,
        // the parent's datas are left as they are and no click listener is set.
        mFirstSubject = AttentionDBUtils.getDataByGrade(
                JournalAttentionActivity.this, "zjcls_level2", "1");// 从数据库中拿到第一个等级的数据
        if (mFirstSubject != null) {// 数据库有数据
            datas.clear();
            for (int i = 0; i < mFirstSubject.size(); i++) {
                // Only the first entry starts selected, matching initSecondData, which loads the
                // second level for mFirstSubject.get(0).
                if (i == 0) {
                    datas.add(new Pair<DataBean, Boolean>(mFirstSubject.get(i),
                            true));
                } else {
                    datas.add(new Pair<DataBean, Boolean>(mFirstSubject.get(i),
                            false));
                }

            }
            setFirstOnItemClickListener(new OnFisrtItemClickListener());
        }
    }

    /**
     * 初始化第二个RecyclerView中的数据
     */
    @Override
    protected void initSecondData(List<Pair<DataBean, Boolean>> datas) {

        // Relies on initFirstData having filled mFirstSubject; with no first-level rows, the
        // second column keeps what the parent put there and gets no click listener.
        if (mFirstSubject != null && mFirstSubject.size() >= 1) {// 初始化datas
            String code = mFirstSubject.get(0).getCode();

            /**
             * 初始化第二个标题中的数据
             */
            resetSecondSubject(code);
            setSecondOnItemClickListener(new OnSecondItemClickListener());

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.subscribe_search:// 跳转到搜索界面
                Intent intent = new Intent(JournalAttentionActivity.this,
                        Publication_Activity.class);
                // REORDER_TO_FRONT brings an existing Publication_Activity forward instead of
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.subcribe_option:

                showOption();

                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    private void showOption() {
        // A second tap on the option label closes the open popup; dismissal nulls mPopupWindow
        // through the listener set below, so the next tap builds a new one.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            return;
        } else {

            // The popup is 130dp wide and as tall as its rows.
            mPopupWindow = new PopupWindow(ViewUtils.dip2px(this, 130), AbsListView.LayoutParams.WRAP_CONTENT);
            ListView listView = new ListView(JournalAttentionActivity.this);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.common_line1)));
            listView.setDividerHeight(ViewUtils.dip2px(this, 1));
            listView.setBackground(getResources().getDrawable(R.color.common_line1));
            // The list background and the dividers share common_line1, and the 1dp padding on the
            // left, right and bottom lets that colour show as a border around the options.
            listView.setPadding(ViewUtils.dip2px(this, 1), 0, ViewUtils.dip2px(JournalAttentionActivity.this, 1), ViewUtils.dip2px(JournalAttentionActivity.this, 1));
            // The adapter gets mOptionIndex so it can mark the current option.
            mOptionAdapter = new OptionAdapter(JournalAttentionActivity.this,// 创建适配器
                    mInfluence, mOptionIndex);
            listView.setOnItemClickListener(new OptionItemClickListener());
            listView.setClickable(true);
            listView.setAdapter(mOptionAdapter);
            mPopupWindow.setContentView(listView);
            // 设置好参数之后再show
            mPopupWindow.setOutsideTouchable(true);
            // Focusable plus outside-touchable lets a tap outside the popup or the back key close
            // it.
            mPopupWindow.setFocusable(true);
            // A background drawable is set so that touches outside can dismiss the popup on older
            // platform versions.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.showAsDropDown(findViewById(R.id.subcribe_option_layout));
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopupWindow = null;
                }
            });
        }
    }

    /**
     * 根据第一级的选中的分类 去数据库中查询对应的第二级的信息
     */
    private void resetSecondSubject(String code) {// 从数据库中拿到code=XXX的数据
        // Loads the second-level rows whose parent is code; a null result means the table holds
        // nothing yet, and the second column is then left unchanged.
        mSecondSubject = AttentionDBUtils.getSecondByCode(
                JournalAttentionActivity.this, "zjcls_level2", code);

        if (mSecondSubject != null) {
            mSecondeData.clear();// 数据库已经有数据了
            for (int i = 0; i < mSecondSubject.size(); i++) {
                // As in the first column, the first entry starts selected, and callers fetch
                // journals for index 0 right after this.
                if (i == 0) {
                    mSecondeData
                            .add(new Pair<DataBean, Boolean>(mSecondSubject
                                    .get(i), true));
                } else {
                    mSecondeData
                            .add(new Pair<DataBean, Boolean>(mSecondSubject
                                    .get(i), false));
                }
            }
            if (mSecondAdapter != null) {
                mSecondAdapter.notifyDataSetChanged();
            }
            // Scrolls back to the top so the newly selected first entry is visible.
            mSecondSubjectView.scrollToPosition(0);
        } else {// 数据库中还没有数据,不能执行任何操作。等
        }
    }

    /**
     * 根据code去刷新期刊列表
     */
    private void getData(String code) {
        try {
            // The reply arrives later as a GETJOURNAL message on mHandler; the sort key comes from
            // the current mOptionIndex, so changing the option and then calling this re-sorts the
            // list.
            JournalData.getJournalInforByCode(mHandler, code, GETJOURNAL,
                    mInfluence.get(mOptionIndex).second);
        } catch (Exception e) {
            // Exceptions while starting the request are printed and logged, not rethrown.
            e.printStackTrace();
            LogSuperUtil.i("journal_subscribe", "e=" + e);
        }
    }

    private class OptionItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The popup is dismissed and also nulled here, so showOption builds a fresh popup next
            // time without waiting on the dismiss listener.
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
            mOptionIndex = position;
            mCateGory.setText(mInfluence.get(position).first);
            // Refetches the second-level category currently selected in the parent
            // (mSecondGradeId) with the new sort key; choosing position 2, for example, sends
            // DomesticCI for the same code.
            getData(mSecondeData.get(mSecondGradeId).first.getCode());

        }
    }

    private class OnSecondItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClickListener(List<Pair<DataBean, Boolean>> datas,
                                        int pos) {
            // A negative position is ignored.
            if (pos >= 0) {
                getData(mSecondeData.get(pos).first.getCode());
                // Clearing the shared list and redrawing at once removes the previous category's
                // journals while the new request runs; mData is null before the first list
                // arrives, so this step is skipped then.
                if (mData != null) {
                    mData.clear();
                    mThirdAdapter.setData(mData);
                    mHandler.sendEmptyMessage(REFRESH);
                }
                showProgress(true);
            }
        }

    }

    private class OnFisrtItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClickListener(List<Pair<DataBean, Boolean>> datas,
                                        int pos) {

            if (pos >= 0) {
                // Rebuilds the second column for the tapped first-level code, then fetches
                // journals for its first entry, which resetSecondSubject marks selected; if the
                // lookup returned null, index 0 still refers to the previous second-level list.
                resetSecondSubject(datas.get(pos).first.getCode());

                getData(mSecondeData.get(0).first.getCode());
                if (mData != null) {
                    mData.clear();
                    mThirdAdapter.setData(mData);
                    mHandler.sendEmptyMessage(REFRESH);
                }
                showProgress(true);
            }

        }

    }

    /**
     * 获取子线程中的消息
     */
    private class MyHandler extends Handler {

        public MyHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETJOURNAL:
                    // The request puts its payload under "result"; null or empty means no
                    // journals, so only the spinner is hidden.
                    final String result = msg.getData().getString("result");
                    LogSuperUtil.i("journal_subscribe", "result = " + result);
                    if (result == null || result.isEmpty()) {
                        showProgress(false);
                    } else {
                        // Parsing is posted to run in a later pass of this handler's queue rather
                        // than inside handleMessage.
                        post(new Runnable() {

                            @Override
                            public void run() {
                                parserData(result);
                            }

                        });
                    }
                    break;
                case REFRESH:
                    mThirdAdapter.notifyDataSetChanged();
                    break;
                case ISSUBSCRIBE:
                    // Each check reply carries the existence flag, the subscription record id and
                    // the journal id, under "result", "id" and "code".
                    boolean isExist = msg.getData().getBoolean("result");
                    String subscribeId = msg.getData().getString("id");
                    String id = msg.getData().getString("code");
                    onCheckSubscribe(isExist, subscribeId, id);
                    break;
                case SUBSCRIBE:
                    // The reply is applied to the bean, the rows are redrawn, and a sticky event
                    // tells other screens that subscriptions changed.
                    parserSubscribe(msg);
                    mThirdAdapter.notifyDataSetChanged();
                    triggerSubscribeEvent(new JournalSubscribeEvent());
                    break;
            }
        }

        private void parserSubscribe(Message msg) {
            // On failure the bean is left as it was; on success "id" becomes the subscription id
            // that a later cancel needs.
            Boolean result = msg.getData().getBoolean("result");
            String pager_id = msg.getData().getString("id");
            if (result) {
                mCurrentJournalDetailBean.mSelected = true;
                mCurrentJournalDetailBean.mSubscribeId = pager_id;
            }
        }
    }

    /**
     * 查看登录用户是否订阅期刊
     */
    private void checkSubscribe() {

        // Logged in: one check request per journal, each answered by an ISSUBSCRIBE message that
        // calls onCheckSubscribe, which also hides the spinner.
        if (MainActivity.getMyCnkiAccount().isLogin()) {
            try {
                for (JournalDetailBean jdb : mData) {
                    MyLibraryAttentionRequestUtil.isPagerAttentioned2(mHandler,
                            jdb.getId(), ISSUBSCRIBE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            showProgress(false);
            // Not logged in: subscriptions are the locally stored "pager" records.
            // putAttention2List is given title, author, type and id in that order, and the last
            // parsed field is read back as the journal id; each journal with that id is marked
            // selected.
            List<String> journalBeanList =
                    SearchRecordUtil.getAttentionList(mContext, "pager");
            for (int i = 0; i < journalBeanList.size(); i++) {
                LogSuperUtil.i("journal_subscribe", "=" + journalBeanList.get(i));
                String[] array = SearchRecordUtil.parse2Array(journalBeanList.get(i));
                String id = array[array.length - 1];
                for (JournalDetailBean jdb : mData) {
                    if (id.equals(jdb.getId())) {
                        jdb.mSelected = true;
                    }
                }

            }
            mThirdAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 查看是否关注了期刊
     */
    private void onCheckSubscribe(boolean isExist, String subscribeId, String id) {
        // Any check reply hides the spinner, so with ten journals the first of the ten replies
        // does it.
        showProgress(false);
        if (mData != null) {
            for (JournalDetailBean jdb : mData) {
                // Only journals whose id equals the replied id change; on a match with isExist the
                // subscription id is stored and the loop stops, otherwise every match is marked
                // unselected.
                if (!id.equals(jdb.getId())) {
                    continue;
                }
                if (isExist) {
                    jdb.mSelected = true;
                    jdb.mSubscribeId = subscribeId;
                    break;
                } else {
                    jdb.mSelected = false;

                }
            }
            mThirdAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 解析json数据
     */
    private void parserData(String result) {
        try {
            Gson gson = new Gson();
            // The list is created once and then reused, keeping the instance shared with
            // mThirdAdapter.
            if (mData == null) {
                mData = new ArrayList<JournalDetailBean>();
            }
            mData.clear();
            // If Gson throws or returns null, or Rows is null, the spinner is hidden and the third
            // column is not redrawn.
            JournalListBean jls = gson.fromJson(result, JournalListBean.class);
            if (jls != null) {
                ArrayList<JournalListBean.JournalBean> journalBeans = jls.Rows;
                if (journalBeans != null) {
                    ArrayList<JournalDetailBean> tempDataList = JsonParseJournalSubscribeUtil
                            .parse2JournalDetailBeanList(jls);

                    mData.addAll(tempDataList);
                    mThirdAdapter.setData(mData);
                    // REFRESH is queued before the runnable below, so the new journals are drawn
                    // before their subscription states are checked.
                    mHandler.sendEmptyMessage(REFRESH);
                    // An empty list ends loading here, since no check replies would come to hide
                    // the spinner.
                    if (mData.size() < 1) {
                        showProgress(false);
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                checkSubscribe();
                            }
                        });
                    }
                } else {
                    showProgress(false);
                }

            } else {
                showProgress(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            showProgress(false);
        }
    }

    /**
     * 选择关注或者取消关注期刊，粘性事件
     */
    private class JournalClickListener implements ThirdAdapter.OnJournalClickListener {

        @Override
        public void onJournalClickListener(boolean whole, int pos) {
            // pos indexes mData, the same list the adapter shows, so the tapped row and the bean
            // match.
            mCurrentJournalDetailBean = mData.get(pos);
            // A whole-row tap opens the journal's detail page with type "JournalInfo"; other taps
            // toggle the subscription.
            if (whole) {
                String _id = mCurrentJournalDetailBean.getId();
                String type = "JournalInfo";// 跳转到期刊详情
                Intent intent = new Intent(mContext,
                        SourceJournalDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id", _id);
                mBundle.putString("type", type);
                intent.putExtras(mBundle);
                startActivity(intent);
            } else {
                // Without login the subscription is only saved to the local "pager" list and the
                // bean is marked selected at once; no server call is made.
                if (MainActivity.getMyCnkiAccount().isNoLogin()) {
                    //没有登录时添加关注
                    String title = mCurrentJournalDetailBean.getTitle();
                    String author = mCurrentJournalDetailBean.getAuthor();
                    String type = mCurrentJournalDetailBean.getType();
                    String id = mCurrentJournalDetailBean.getId();
                    SearchRecordUtil.putAttention2List(mContext, "pager",
                            title, author, type, id);
                    mCurrentJournalDetailBean.mSelected = true;
                    notifyDataChanged();
                    triggerSubscribeEvent(new JournalSubscribeEvent());
                } else {
                    if (mCurrentJournalDetailBean.mSelected) {
                        // Cancelling sends the mSubscribeId stored by a check or subscribe reply;
                        // on success the bean is cleared and the event posted, and on failure
                        // nothing changes.
                        MyLibraryAttentionRequestUtil.canclePagerAttentioned(mCurrentJournalDetailBean.mSubscribeId, new MyLibraryAttentionRequestUtil.XCommonCallback() {
                            @Override
                            public void onSucc(String response) {
                                mCurrentJournalDetailBean.mSelected = false;
                                mCurrentJournalDetailBean.mSubscribeId = "";
                                mThirdAdapter.notifyDataSetChanged();
                                triggerSubscribeEvent(new JournalSubscribeEvent());
                            }

                            @Override
                            public void onFail(String msg) {

                            }
                        });
                    } else {
                        // The add request replies asynchronously as a SUBSCRIBE message, which
                        // parserSubscribe applies to mCurrentJournalDetailBean.
                        PostUtils.addPagerAttentioned(mHandler,
                                mCurrentJournalDetailBean.getId(), mCurrentJournalDetailBean.getTitle(), mCurrentJournalDetailBean.getAuthor(), mCurrentJournalDetailBean.getType(), SUBSCRIBE);
                    }
                }

            }
        }

    }

    private void triggerSubscribeEvent(JournalSubscribeEvent journalSubscribeEvent) {
        // Sticky posting keeps the latest event, so subscribers that register later still receive
        // it.
        EventBus.getDefault().postSticky(journalSubscribeEvent);
    }

    /**
     * 刷新期刊列表
     */
    private void notifyDataChanged() {
        // Same redraw as the REFRESH message, but done immediately instead of through the handler
        // queue.
        mThirdAdapter.notifyDataSetChanged();
    }
}
