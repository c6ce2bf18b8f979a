/*
 * Shows the user's followed hot topics in a list, with a single-row delete on long press and a
 * multi-select delete mode driven by a bottom popup menu. getData picks one of three data sources
 * by account state. A logged-in user gets the cached JSON first and then a network reply that also
 * refreshes the cache, an offline account gets only the cache, and any other user gets records
 * stored on the device. Every source ends up in the shared mUserHot object whose list the adapter
 * shows, and redraws go through notifyDataChanged, often reached through MyHandler messages.
 * EventBus events switch edit mode from outside and a broadcast asks for a reload; both are
 * registered in initData and released in onDestroy.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.HideBottomDeleteMenuEvent;
import com.drarorel.android.cnkimobile.event.HotTopicAttentionEvent;
import com.drarorel.android.cnkimobile.event.RefreshDeleteStateEvent;
import com.drarorel.android.cnkimobile.event.ResetDeleteStateEvent;
import com.drarorel.android.cnkimobile.hot.HotTopicManager;
import com.drarorel.android.cnkimoble.activity.AddAttentionActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.adapter.HotTopicAdapter;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.bean.HotTopic;
import com.drarorel.android.cnkimoble.bean.UserHot;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的热点页面.
 */
public class HotSpotFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView mListView;

    /**
     * Created in initData without a Looper argument, so it runs on the looper of the thread that
     * calls initData; refreshView and delete check it for null before sending.
     */
    private MyHandler mHandler;
    private HotTopicAdapter mAdapter;
    /**
     * The single UserHot instance handed to the adapter in initData; loaders only replace its data
     * list, never the object itself. Several readers check data for null before using it.
     */
    private UserHot mUserHot;
    private View mRootView;
    /**
     * The bottom select-all/delete popup; it is non-null only while shown and is set back to null
     * whenever it is dismissed.
     */
    private PopupWindow mBottomMenu;
    /**
     * True only while the view exists and the page has not been hidden since; getData does nothing
     * while it is false.
     */
    private boolean mIsUIValid = false;
    private FrameLayout mFrameLayout;
    private LoadDataProgress mProgress;
    /**
     * Registered at most once per instance because initData checks it for null; onDestroy
     * unregisters and clears it.
     */
    private HotBroadCast mHotBroadCast;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // Marking the UI valid here lets the first getData call in initData go ahead if the page
        // is already visible.
        mRootView = inflater.inflate(R.layout.fragment_hot_spot, container, false /* attachToRoot */);
        mIsUIValid = true;
        return mRootView;
    }

    @Override
    public void initView() {
        mFrameLayout = (FrameLayout) mRootView.findViewById(R.id.fl_hot_spot);
        mProgress = new LoadDataProgress(mActivity);
        mFrameLayout.addView(mProgress);
        // The progress view is layered over the list inside the frame and starts in state 0, the
        // same state refreshProgressState uses for a count of -1.
        mProgress.setState(0);
        mProgress.setAddClickListener(new LoadDataProgress.AddClickListener() {
            @Override
            public void addClick() {
                Intent intent = new Intent(mActivity, AddAttentionActivity.class);
                startActivity(intent);
            }
        });
        mListView = (ListView) mRootView.findViewById(R.id.listview_hot_spot);
    }

    @Override
    public void initData() {
        mHandler = new MyHandler();
        // 注册广播接收
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action leads to a reload through MyHandler.GETDATA2.
        filter.addAction("com.drarorel.android.cnkimobile.hot.HotTopicManager.HOTTOPIC");
        if (mHotBroadCast == null) {
            mHotBroadCast = new HotBroadCast();
            getActivity().registerReceiver(mHotBroadCast, filter);
        }

        if(!EventBus.getDefault().isRegistered(this)){
            // Sticky registration delivers the last sticky event of each subscribed type right
            // away, so an edit-state event posted before this fragment registered still reaches
            // it.
            EventBus.getDefault().registerSticky(this);
        }

        // The adapter starts with an empty UserHot; later loads only swap its data list.
        mUserHot = new UserHot();
        mAdapter = new HotTopicAdapter(getActivity(), mUserHot);
        mListView.setAdapter(mAdapter);
        initListener();
        // First load attempt; it does nothing unless the page is visible and the UI is valid.
        getData();
    }

    private void initListener() {
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final boolean isEdit = mAdapter.getEdit();
                if (isEdit) {
                    // In edit mode the long press is left unconsumed, and row taps go through
                    // onItemClick's selection toggle.
                    return false;
                } else {
                    // Records this row as the delete index and redraws, then wires the row's
                    // delete icon to delete the row at this same position.
                    mAdapter.setDeleteIndex(position);
                    notifyDataChanged();
                    ImageView ivDel = (ImageView) view.findViewById(R.id.iv_delete_item_hotspot);
                    ivDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteItem(position);
                        }
                    });
                    return true;
                }
            }
        });
    }

    /**
     * Deletes one row according to account state. For a logged-in user the server is asked and the
     * row leaves the list only when parserDel sees a true result. An offline account only gets a
     * no-network message and nothing is removed. Any other user has the stored record and the row
     * removed at once.
     */
    private void deleteItem(int position) {
        if (MainActivity.getMyCnkiAccount().isLogin()) {
            final HotTopic hotTopicBean = mUserHot.data.get(position);
            HotTopicManager.getInstance().cancelHot(hotTopicBean.spotid, new HotTopicManager.HotSpotCallback() {
                @Override
                public void onSucc(String response, String code) {
                    LogSuperUtil.i("hot_topic", "response="+response+",code="+code);
                    // The delete index is cleared on any successful reply, even when the server
                    // result is false and the row stays.
                    mAdapter.setDeleteIndex(-1);
                    parserDel(response, code);
                }

                @Override
                public void onFail(String msg) {
                    CommonUtils.show(mActivity, R.string.cancle_failure);
                }
            });
        } else if (MainActivity.getMyCnkiAccount().isOutLine()) {
            CommonUtils.showNoNetwork(mActivity);
        } else {
            final HotTopic hotTopicBean = mUserHot.data.get(position);
            String spotid = hotTopicBean.spotid;
            String title = hotTopicBean.title;
            String expression = hotTopicBean.expression;
            String seaformal = hotTopicBean.seaformal;
            // getLocalData writes paths as two parts joined by "->". Dropping ">" and splitting on
            // "-" recovers them: for example "Math->Algebra" becomes "Math-Algebra" and then
            // ["Math", "Algebra"].
            String path = hotTopicBean.path == null ? "" : hotTopicBean.path.replace(">", "");

            // Rebuilds the record string from the same fields getLocalData reads back, six values
            // when a path exists and four otherwise.
            if (!TextUtils.isEmpty(path)) {
                String[] array = path.split("-");
                String data = SearchRecordUtil.combineData(spotid, title, expression, seaformal, array[0], array[1]);
                SearchRecordUtil.deleteAttention(mActivity, "hottopic", data);
            } else {
                String data = SearchRecordUtil.combineData(spotid, title, expression, seaformal);
                SearchRecordUtil.deleteAttention(mActivity, "hottopic", data);
            }
            // The local branch removes the row by position right away, with no server round trip.
            mAdapter.setDeleteIndex(-1);
            mUserHot.data.remove(position);
            notifyDataChanged();
        }
    }

    private class HotBroadCast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The reload is queued on the handler instead of being run inside onReceive.
            mHandler.sendEmptyMessage(MyHandler.GETDATA2);
        }
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Going from visible to hidden clears mIsUIValid. createView sets it back, and so does
        // being shown again while the view still exists.
        if (isUserVisible() && !isVisibleToUser) {
            mIsUIValid = false;
        } else if (isVisibleToUser && getView() != null) {
            mIsUIValid = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // getData runs on every visibility change but only loads when its own visibility and
        // validity checks pass, so hiding the page loads nothing.
        getData();
    }
    
    /**
     * 集中处理获取数据时机
     */
    private void getData() {
        if (isUserVisible() && mIsUIValid) {
            if (MainActivity.getMyCnkiAccount().isLogin()) {
                // The cache is parsed first so stored rows appear before the reply. A successful
                // reply then overwrites both the cache and the list, and failures are ignored,
                // leaving the cached rows.
                loadCacheData();
                try {
                    HotTopicManager.getInstance().getMyHotSpotData(new HotTopicManager.HotSpotCallback() {
                        @Override
                        public void onSucc(String response, String code) {
                            MyLibraryCacheDataManager.saveHotspotData2Cache(mActivity, response);
                            parserUserHot(response);
                        }

                        @Override
                        public void onFail(String msg) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (MainActivity.getMyCnkiAccount().isOutLine()) {
                loadCacheData();
            } else {
                getLocalData();
            }
        }
    }

    private void loadCacheData() {
        // An empty or missing cache string is skipped by parserUserHot, leaving the list as it
        // was.
        String cacheData = MyLibraryCacheDataManager.getHotspotCacheData(mActivity);
        parserUserHot(cacheData);
    }

    private void getLocalData() {
        UserHot userHot = new UserHot();
        List<HotTopic> hotTopicList = new ArrayList<>();
        // Each stored string yields at least four fields: spotid, title, expression and seaformal.
        // A six-field record also carries two path parts, rejoined with "->" so deleteItem and
        // DELETE can split them again.
        List<String> strList = SearchRecordUtil.getAttentionList(mActivity, "hottopic");
        for (int i = 0; i < strList.size(); i++) {
            String[] array = SearchRecordUtil.parse2Array(strList.get(i));
            HotTopic hotTopic = new HotTopic();
            hotTopic.spotid = array[0];
            hotTopic.title = array[1];
            hotTopic.expression = array[2];
            hotTopic.seaformal = array[3];
            if (array.length == 6) {
                hotTopic.path = array[4] + "->" + array[5];
            }
            hotTopicList.add(hotTopic);
        }
        // Reversed so the list shows the stored records from last to first.
        Collections.reverse(hotTopicList);
        userHot.data = hotTopicList;
        resetUserHotData(userHot);
        notifyDataChanged();
    }

    /**
     * Fills each topic's path from the sort-code lookup as name->pathname, then posts REFRESH.
     * That message carries no edit flag, and Bundle.getBoolean returns false for a missing key, so
     * each load also turns edit mode off and closes the bottom menu.
     */
    private void getPath() {
        if (mUserHot.data != null) {
            for (int i = 0; i < mUserHot.data.size(); i++) {
                HotTopic hotTopic = mUserHot.data.get(i);
                DataBean dataBean = AttentionDBUtils.getFilledPathBean(getContext(),
                      hotTopic.sortcode);
                hotTopic.path = dataBean.getName() + "->" + dataBean.getPathname();
            }
            mHandler.sendEmptyMessage(MyHandler.REFRESH);
        }
    }

    /**
     * Swaps only the list reference into the shared mUserHot; the passed UserHot object itself is
     * not kept.
     */
    private void resetUserHotData(UserHot userHot) {
        mUserHot.data = userHot.data;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap flips the row's selected flag, which selectAll and the DELETE handler
        // also use: tapping a selected row clears it and tapping again sets it. Outside edit mode
        // a tap starts a search with the topic's seaformal string.
        final boolean isEdit = mAdapter.getEdit();
        if (isEdit) {
            boolean selected = true;
            if (mUserHot.data != null) {
                selected = mUserHot.data.get(position).selected;
                mUserHot.data.get(position).selected = !selected;
                mAdapter.notifyDataSetChanged();
            }
        } else {
            String content = mUserHot.data.get(position).seaformal;
            HotTopicManager.getInstance().gotoSearch(content, getActivity(), position);
        }
    }

    /**
     * Message codes: REFRESH sets edit mode from the "edit" bundle flag and shows or hides the
     * bottom menu, GETDATA2 reloads, DELETE removes the selected rows, and REFRESHSELF only
     * redraws.
     */
    class MyHandler extends Handler {
        public static final int REFRESH = 1;
        public static final int DELETE = 3;
        public static final int REFRESHSELF = 4;
        public static final int GETDATA2 = 6;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    mAdapter.setEdit(msg.getData().getBoolean("edit"));
                    notifyDataChanged();
                    showBottomMenu(msg.getData().getBoolean("edit"));
                    break;
                case GETDATA2:
                        getData();
                    break;
                case DELETE:
                    // For a logged-in user, one cancelHot request goes out per selected topic, and
                    // each row leaves only when parserDel accepts its own reply. Every other
                    // account state deletes the stored records and rows at once and ends edit
                    // mode.
                    if (mUserHot.data != null) {
                        if (MainActivity.getMyCnkiAccount().isLogin()) {
                            for (final HotTopic hotTopic : mUserHot.data) {
                                if (hotTopic.selected) {
                                    HotTopicManager.getInstance().cancelHot(hotTopic.spotid, new HotTopicManager.HotSpotCallback() {
                                        @Override
                                        public void onSucc(String response, String code) {
                                            parserDel(response, code);
                                        }

                                        @Override
                                        public void onFail(String msg) {

                                        }
                                    });
                                }
                            }
                        } else {
                            // Selected topics are collected first and removed after the loop,
                            // because removing from a list while iterating it with for-each throws
                            // ConcurrentModificationException.
                            List<HotTopic> tempHotTopicList = new ArrayList<>();
                            for (HotTopic hotTopic : mUserHot.data) {
                                if (hotTopic.selected) {
                                    tempHotTopicList.add(hotTopic);
                                    String spotid = hotTopic.spotid;
                                    String title = hotTopic.title;
                                    String expression = hotTopic.expression;
                                    String seaformal = hotTopic.seaformal;
                                    String path = hotTopic.path == null ? "" : hotTopic.path.replace(">", "");

                                    if (!TextUtils.isEmpty(path)) {
                                        String[] array = path.split("-");
                                        String data = SearchRecordUtil.combineData(spotid, title, expression, seaformal, array[0], array[1]);
                                        SearchRecordUtil.deleteAttention(mActivity, "hottopic", data);
                                    } else {
                                        String data = SearchRecordUtil.combineData(spotid, title, expression, seaformal);
                                        SearchRecordUtil.deleteAttention(mActivity, "hottopic", data);
                                    }
                                }
                            }
                            mUserHot.data.removeAll(tempHotTopicList);
                            // Leaving edit mode here and posting the sticky reset event with index
                            // 7 tells ResetDeleteStateEvent subscribers to drop their delete state
                            // as well.
                            refreshView(false);
                            triggerResetDelStateEvent(false);
                        }
                    }
                    break;
                case REFRESHSELF:
                    notifyDataChanged();
                    break;
            }
        }
    }

    /**
     * Notified when the delete button closes the bottom menu, before the DELETE message is sent.
     */
    private ThemeFragment.OnBottomDismissListener
            mOnBottomDismissListener;

    public void setOnBottomDismissListener(ThemeFragment.OnBottomDismissListener l) {
        this.mOnBottomDismissListener = l;
    }

    /**
     * The edit state travels in the message bundle under "edit". The REFRESH case reads it back,
     * sets the adapter's edit mode from it, and shows the menu when it is true or removes it when
     * it is false.
     */
    private void refreshView(boolean isEdit) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.getData().putBoolean("edit", isEdit);
            msg.what = MyHandler.REFRESH;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Parses the cancel reply and, when its result field is true, removes the first row whose
     * spotid equals code and redraws. A reply that is not a JSON object, lacks result, or holds
     * false removes nothing; JSON errors are caught and printed.
     */
    private void parserDel(String response, String code) {
        JSONTokener json = new JSONTokener(response);
        try {
            Object obj = json.nextValue();
            if (null != obj && obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                if (jsonObject.getBoolean("result") && mUserHot.data != null) {
                    for (int i = 0; i < mUserHot.data.size(); i++) {
                        if (code.equals(mUserHot.data.get(i).spotid)) {
                            mUserHot.data.remove(i);
                            notifyDataChanged();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty input is skipped. A parsed UserHot has its list moved into mUserHot, and
     * getPath then fills in paths and triggers the redraw; parse errors are only logged.
     */
    private void parserUserHot(String result) {
        LogSuperUtil.i("hot_topic", "result="+result);
        if (result != null && !result.isEmpty()) {
            GsonUtils.fromJson(result, UserHot.class, new GsonUtils.CallBack<UserHot>() {
                @Override
                public void callBack(UserHot userHotEntity) {
                    if (null != userHotEntity) {
                        resetUserHotData(userHotEntity);
                        getPath();
                    }
                }

                @Override
                public void exception(Exception e) {
                    LogSuperUtil.i("hot_topic", "e="+e);
                }
            });
        }
    }

    /**
     * Public way to hide the menu; it is also reached through HideBottomDeleteMenuEvent.
     */
    public void hideBottomMenu() {
        dimissBottomMenu();
    }

    /**
     * Does nothing when no menu exists. Clearing the field means showBottomMenu always builds a
     * fresh popup.
     */
    private void dimissBottomMenu() {
        if (mBottomMenu != null) {
            if (mBottomMenu.isShowing())
                mBottomMenu.dismiss();
            mBottomMenu = null;
        }
    }

    /**
     * Any existing popup is closed first so that at most one is shown; with isEdit false this call
     * only closes it. The new popup fills the width at the bottom of the root view over a
     * transparent background.
     */
    private void showBottomMenu(boolean isEdit) {
        dimissBottomMenu();
        if (isEdit) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.ppw_edit_del, null, false);
            mBottomMenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            mBottomMenu.setBackgroundDrawable(dw);
            mBottomMenu.setOutsideTouchable(false);
            mBottomMenu.setAnimationStyle(R.style.AnimBottom);
            TextView tvSelectAll = (TextView) view.findViewById(R.id.tv_select_all_ppw_edit_del);
            tvSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAll();
                }
            });

            TextView tvDel = (TextView) view.findViewById(R.id.tv_del_ppw_edit_del);
            tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete();
                }
            });
            mBottomMenu.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
            mBottomMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
    }

    /**
     * Marks every row as selected without leaving edit mode, so the next DELETE removes all of
     * them.
     */
    private void selectAll() {
        if (mUserHot.data != null) {
            for (HotTopic hotTopic : mUserHot.data) {
                hotTopic.selected = true;
            }
            notifyDataChanged();
        }
    }

    /**
     * Closes the menu and notifies the listener before posting DELETE, so the deletion runs from
     * the handler queue after this click handler returns.
     */
    private void delete() {
        dimissBottomMenu();
        if (mOnBottomDismissListener != null) {
            mOnBottomDismissListener.onBottomDismiss();
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MyHandler.DELETE);
        }
    }

    /**
     * Device records are reloaded only for users who are not logged in; logged-in users ignore
     * this event.
     */
    public void onEventMainThread(HotTopicAttentionEvent hotTopicAttentionEvent) {
        if (!MainActivity.getMyCnkiAccount().isLogin()) {
            getLocalData();
        }
    }

    /**
     * Only events with index 7 apply to this page, which is the same index that
     * triggerResetDelStateEvent posts.
     */
    public void onEventMainThread(RefreshDeleteStateEvent refreshDeleteStateEvent) {
        if (refreshDeleteStateEvent.getIndex() == 7) {
            boolean isDelState = refreshDeleteStateEvent.isDeleteState();
            refreshView(isDelState);
        }
    }

    public void onEventMainThread(HideBottomDeleteMenuEvent hideBottomDeleteMenuEvent) {
        hideBottomMenu();
    }

    /**
     * Every redraw also updates the progress view from the adapter's row count.
     */
    private void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
        int count = mAdapter.getCount();
        refreshProgressState(count);
    }

    /**
     * Maps the count to a progress state: -1 gives 0, 0 gives 3, and any other count, such as 5,
     * gives 2.
     */
    private void refreshProgressState(int count) {
        if (count == -1) {
            mProgress.setState(0);
        } else if (count == 0) {
            mProgress.setState(3);
        } else {
            mProgress.setState(2);
        }
    }

    /**
     * Unregisters from EventBus and the activity's receivers; clearing mHotBroadCast lets a later
     * initData register it again.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mHotBroadCast != null) {
            getActivity().unregisterReceiver(mHotBroadCast);
            mHotBroadCast = null;
        }
        super.onDestroy();
    }

    /**
     * Posted as sticky, so the last such event stays stored and also reaches subscribers that
     * register later.
     */
    private void triggerResetDelStateEvent(boolean isDelState) {
        EventBus.getDefault().postSticky(new ResetDeleteStateEvent(7, isDelState));
    }
}
