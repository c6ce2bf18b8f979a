/*
 * Shows the logged-in user's messages grouped under time headers, with pull-to-refresh and
 * swipe-to-delete. It binds PreService to reach the shared MessageModel. Work asked for before the
 * binding completes is queued in mMission and run in onServiceConnected. Each render goes through
 * onEventMainThread(MessageBean), which picks the user's cell, groups and flags the messages and
 * hands a flat list to MessageAdapter. Refresh and delete both re-render from the model's cached
 * bean rather than sending requests.
 */
package com.drarorel.android.cnkimobile.person.message;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class MyMessageActivity extends BaseActivity implements BaseHeaderView.OnRefreshListener,
        BaseFooterView.OnLoadListener, View.OnClickListener , OnDeleteMessageListener{

    private ImageView mBack;
    private MyConn mConn;
    private PreService mService;
    private RecyclerView mListView;
    private MessageAdapter mAdapter;
    private BaseHeaderView mHeaderView;
    private BaseFooterView mFooterView;
    private ImageView mNoData;

    /**
     * Deferred tasks, MESSAGE or GETDATA, to run once the service connects; because this is a set,
     * a task queued twice runs once.
     */
    private Set<Integer> mMission = new HashSet<>();
    public static final int MESSAGE = 1;
    public static final int GETDATA = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage);
        mBack = (ImageView) getViewbyId(R.id.message_back);
        mListView = (RecyclerView) getViewbyId(R.id.message_list);
        mHeaderView = (BaseHeaderView) getViewbyId(R.id.message_header);
        mFooterView = (BaseFooterView) getViewbyId(R.id.message_footer);
        mFooterView.setOnLoadListener(this);
        mHeaderView.setOnRefreshListener(this);
        mNoData = (ImageView) getViewbyId(R.id.message_nodata_img);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(linearLayoutManager);
        mListView.setAdapter(mAdapter = new MessageAdapter(this));
        mAdapter.setOnDeleteMessageListener(this);
        mListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mListView.setItemAnimator(new DefaultItemAnimator());


        SimpleTouchHelperCallback callback = new SimpleTouchHelperCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mListView);

        mBack.setOnClickListener(this);
        mConn = new MyConn();
        // Binding completes later on the main thread, so mService is normally still null here and
        // GETDATA is queued for onServiceConnected.
        bindService(new Intent(this, PreService.class), mConn, BIND_AUTO_CREATE);
        if(null == mService) {
            mMission.add(GETDATA);
        } else {
            MessageBean messageBean = mService.getMessageModel().getMessageBean();
            // The cached bean is rendered only once the model reports GOTTEN; until then the list
            // stays as it is.
            if(mService.getMessageModel().mState == MessageModel.GOTTEN) {
                onEventMainThread(messageBean);
            }
        }

    }

    public Service getService(){
        return this.mService;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate, using the same connection object.
        unbindService(mConn);
    }

    public void onEventMainThread(MessageBean messageBean) {

        // Every early exit still stops the header, so a pull-to-refresh does not stay spinning
        // when there is nothing to show.
        if(null == messageBean){
            mHeaderView.stopRefresh();
            return;
        }
        if(null == messageBean.messages) {
            mHeaderView.stopRefresh();
            return;
        }
        if(!MyCnkiAccount.getInstance().isLogin()) {
            mHeaderView.stopRefresh();
            return;
        }
        String userName = MyCnkiAccount.getInstance().getUserName();

        if(TextUtils.isEmpty(userName)) {
            mHeaderView.stopRefresh();
            return;
        }

        ArrayList<MessageBean.MessageInfo> list = null;
        // Takes the first cell whose user name equals the logged-in user's; messages stored under
        // other user names are not shown.
        for (int i = 0; i < messageBean.messages.size(); i++) {
            MessageBean.MessageBeanCell cell = messageBean.messages.get(i);
            if (userName.equals(cell.username)) {
                list = cell.list;
                break;
            }
        }
        if(null == list) {
            mHeaderView.stopRefresh();
            return;
        }
        // Keys are the formatted time strings sorted in reverse string order, so groups appear
        // from the greatest string down; with keys "B" and "A", the "B" group is listed first.
        TreeMap<String, ArrayList<MessageBean.MessageInfo>> maps =
                new TreeMap<>(new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        return rhs.compareTo(lhs);
                    }
                });
        // The first message seen for a time shows the header, and later ones with the same time
        // hide it. These flags are written on the model's own objects, so they are persisted with
        // the next save.
        for (MessageBean.MessageInfo info : list) {
            if (maps.containsKey(info.time)) {
                ArrayList<MessageBean.MessageInfo> infoList = maps.get(info.time);
                info.showtime = false;
                info.showdivider = true;
                infoList.add(info);
            } else {
                info.showtime = true;
                info.showdivider = true;
                ArrayList<MessageBean.MessageInfo> infoList = new ArrayList<>();
                infoList.add(info);
                maps.put(info.time, infoList);
            }
        }
        ArrayList<MessageBean.MessageInfo> data = new ArrayList<>();
        Iterator<String> iter = maps.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            data.addAll(maps.get(key));
            // After a group is copied, its last message loses the divider; e.g. a group of three
            // keeps dividers after the first two only.
            if (null != maps.get(key) && maps.get(key).size() > 0)
                maps.get(key).get(maps.get(key).size() - 1).showdivider = false;
        }
        // An empty result shows the no-data image instead of an empty list.
        if (data.size() > 0)
            mNoData.setVisibility(View.GONE);
        else {
            mNoData.setVisibility(View.VISIBLE);
            mHeaderView.stopRefresh();
        }
        // The adapter gets a new list on each render, plus the user name it passes back on delete.
        mAdapter.setData(data);
        mAdapter.setUserName(userName);
        mAdapter.notifyDataSetChanged();
        mHeaderView.stopRefresh();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_back:
                if(null != mService){
                    // Leaving saves the whole store first, including the flag changes made while
                    // rendering.
                    mService.getMessageModel().saveMessageToLocal();
                }
                finish();
                break;
        }
    }

    @Override
    public void onLoad(BaseFooterView view) {
        // No paging: a load from the footer is stopped at once.
        view.stopLoad();
    }

    @Override
    public void onRefresh(BaseHeaderView view) {
        // Refresh re-renders the model's cached bean and sends no request; before the service
        // connects it only queues GETDATA.
        if(null == mService) {
            mMission.add(GETDATA);
        } else {
            MessageBean messageBean = mService.getMessageModel().getMessageBean();
            if(mService.getMessageModel().mState == MessageModel.GOTTEN) {
                onEventMainThread(messageBean);
            } else {
                // Without GOTTEN there is nothing to show yet, so the spinner is stopped.
                view.stopRefresh();
            }
        }
    }

    @Override
    public void onDeleteMessageListener(MessageBean.MessageInfo messageInfo, String userName) {
        // The model removes the flagged item and saves, and then the list is rebuilt from the
        // updated bean; without a service the model is left unchanged.
        if(null != mService) {
            mService.getMessageModel().refreshMessage(messageInfo, userName);
            MessageBean messageBean = mService.getMessageModel().getMessageBean();
            onEventMainThread(messageBean);
        }
    }

    private class MyConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Queued missions run once the model is reachable: MESSAGE asks the server for the
            // organization reply, and GETDATA renders the cached bean if the model reports GOTTEN.
            mService = ((PreService.PreServiceBind) service).getService();
            Iterator<Integer> iter = mMission.iterator();
            while (iter.hasNext()) {
                int i = iter.next();
                switch (i) {
                    case MESSAGE:
                        mService.getMessageModel().getOrgReply();
                        break;
                    case GETDATA:
                        MessageBean messageBean = mService.getMessageModel().getMessageBean();
                        if(mService.getMessageModel().mState == MessageModel.GOTTEN) {
                            onEventMainThread(messageBean);
                        }
                        break;
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A lost connection sets mService to null, so later refreshes queue GETDATA again
            // until the service reconnects.
            mService = null;
        }

    }
}
