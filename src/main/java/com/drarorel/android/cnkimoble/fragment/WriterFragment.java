/*
 * Shows the user's followed authors and lets the user open or unfollow them. getData runs only
 * while the page is visible and its view exists, and picks a source from the account state: logged
 * in shows the locally stored list and then reloads from the server, offline shows the stored list
 * only, and otherwise shows the local list. A server reload returns author codes; each code then
 * gets its own detail request, and the replies are merged into mDataList by code. Unfollowing is
 * done one row at a time after a long press, or for several rows through an edit mode switched by
 * RefreshDeleteStateEvent with index 5. The list, the selected positions and the edit flag are
 * shared by the click handlers, the reply handlers and the adapter.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.CrectorData;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.event.HideBottomDeleteMenuEvent;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.event.RefreshDeleteStateEvent;
import com.drarorel.android.cnkimobile.event.ResetDeleteStateEvent;
import com.drarorel.android.cnkimobile.event.WriterAttentionEvent;
import com.drarorel.android.cnkimoble.activity.CrectorActivity;
import com.drarorel.android.cnkimoble.activity.CrectorAddActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_Writer_Attention;
import com.drarorel.android.cnkimoble.bean.DeletCrectorBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.UserBean;
import com.drarorel.android.cnkimoble.bean.WriterBean;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseMyLibraryUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.util.VisitorUtil;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：作者关注
 */
public class WriterFragment extends BaseFragment {
    private ListView listview;
    private FrameLayout frameLayout;
    private View view;
    /**
     * Authors shown in the list. The same list object is handed to the adapter in initData, and
     * each change to it is followed by a notifyDataSetChanged call.
     */
    private ArrayList<WriterBean> mDataList;
    private MyHandler mHandler;
    private UserBean usbean;
    private View mItemView;
    /**
     * Positions checked in edit mode. It is static, recreated in initData and given to the
     * adapter. Item clicks and selectAll fill it, and onDelete reads it.
     */
    private static ArrayList<Integer> selectedIndex;
    /**
     * True while edit mode is on. Item clicks then toggle selection instead of opening the author,
     * and long presses do nothing.
     */
    private static boolean isCanEditor = false;
    private Adapter_Writer_Attention mAdapter;
    /**
     * Codes of the authors in the current multi-delete. They are kept until handler_cancle has the
     * reply, because the rows are only removed from the list then.
     */
    private static ArrayList<String> mWriterIdSelectedList;
    private Context context;
    /**
     * The fragment is held through a WeakReference, so a queued message does not keep it alive. A
     * RELOAD message is accepted, but no action is taken for it.
     */
    public class MyHandler extends android.os.Handler {
        public static final int RELOAD=3;
        private WeakReference<WriterFragment> fragmentRef;

        public MyHandler(WriterFragment fragment){
            this.fragmentRef=new WeakReference<WriterFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            WriterFragment writerFragment=fragmentRef.get();
            if(writerFragment!=null){
                switch (msg.what){
                    case RELOAD:
                        break;
                }
            }
        }
    }

    /**
     * Loading overlay placed in frameLayout. Each load sets it to 0 first, and notifyDataChanged
     * then sets 2 when there are rows or 3 when the list is empty.
     */
    private LoadDataProgress progress;
    /**
     * Token taken from the sync utility in refreshUserData and reused by both delete paths. It is
     * only assigned there, so it stays null until a server reload has run.
     */
    private static String ustoken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field for later use by the views, listeners and handlers.
        context=mActivity;
    }

    /**
     * Inflates the layout with no parent and marks the UI valid, which getData requires before it
     * loads anything.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        view = View.inflate(context, R.layout.fragment_writer_attention,null);
        mIsUIValid=true;
        return view;
    }

    @Override
    public void initView() {
        mWriterIdSelectedList = new ArrayList<>();
        mHandler=new MyHandler(this);
        frameLayout= (FrameLayout) view.findViewById(R.id.frameLayout);
        // The overlay's add button opens CrectorAddActivity, so an empty list can lead straight to
        // following an author.
        progress = new LoadDataProgress(context);
        frameLayout.addView(progress);
        progress.setState(0);
        progress.setAddClickListener(new LoadDataProgress.AddClickListener(){

            @Override
            public void addClick() {
                Intent intent=new Intent(context, CrectorAddActivity.class);
                startActivity(intent);
            }
        });
        listview= (ListView) view.findViewById(R.id.listview);
    }

    @Override
    public void initData() {
        // EventBus raises an error when the same subscriber is registered twice, so registration
        // is checked first. registerSticky also delivers the last sticky event of each subscribed
        // type right away.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        mDataList=new ArrayList<>();
        selectedIndex=new ArrayList<>();
        // The adapter must exist before initListener and getData run, because both use mAdapter.
        mAdapter=new Adapter_Writer_Attention(context,mDataList,selectedIndex);
        listview.setAdapter(mAdapter);
        initListener();
        getData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isUserVisible() is read before super updates it, so this catches the change from visible
        // to hidden. createView sets the flag again, and so does being shown again while the view
        // still exists.
        if (isUserVisible()&&!isVisibleToUser) {
            mIsUIValid = false;
        } else if (isVisibleToUser&&getView()!=null) {
            mIsUIValid = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // Runs after super, so getData sees the new visibility. A page that just became hidden
        // loads nothing.
        getData();
    }

    private boolean mIsUIValid=false;
    /**
     * Example: a logged-in user opening the page first sees the stored entries through
     * loadCacheData. refreshUserData then clears the list and refills it from the server replies.
     */
    private void getData(){
        if(isUserVisible()&&mIsUIValid){

            if (MainActivity.getMyCnkiAccount().isLogin()){
                loadCacheData();
                refreshUserData();
            } else {
                if (MainActivity.getMyCnkiAccount().isOutLine()) {
                    loadCacheData();
                } else {
                    refreshLocalData();
                }
            }

        }
    }

    /**
     * Replaces the list with the entries stored under "write". Each stored string is turned into a
     * WriterBean, and an empty store ends in state 3.
     */
    private void loadCacheData() {
        progress.setState(0);
        ArrayList<String> strList = SearchRecordUtil.getAttentionList(mActivity, "write");
        mDataList.clear();
        for (int i = 0; i < strList.size(); i++) {
            String str = strList.get(i);
            WriterBean bean = VisitorUtil.parse2WriterBean(str);
            mDataList.add(bean);
        }
        notifyDataChanged();
    }

    private int mRequestCount;
    //重新网络拉取数据
    private void refreshUserData() {
        // Fresh token and request bean for each reload. The reply goes to mHandlerAuthorList.
        usbean=new UserBean();
        ustoken= MainActivity.GetSyncUtility().getToken();
        usbean.setUsertoken(ustoken);
        progress.setState(0);
        CrectorData.getListCrectorData(mHandlerAuthorList,usbean,0);
    }

    /**
     * Fills the list from the local "write" entries in the same way as loadCacheData. getData uses
     * it when the account is neither logged in nor offline.
     */
    private void refreshLocalData() {
        progress.setState(0);
        ArrayList<String> strList = SearchRecordUtil.getAttentionList(mActivity, "write");
        mDataList.clear();
        for (int i = 0; i < strList.size(); i++) {
            String str = strList.get(i);
            WriterBean bean = VisitorUtil.parse2WriterBean(str);
            mDataList.add(bean);
        }
        notifyDataChanged();
    }

    /**
     * Android re-creates fragments through a public no-argument constructor.
     */
    public WriterFragment() {
    }

    private void initListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside edit mode, a click opens CrectorActivity with the author's code as
                // "namecode" and its name as "name".
                if (!isCanEditor){
                    WriterBean bean = mDataList.get(position);
                    Intent intent=new Intent(context, CrectorActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("namecode", bean.getCode());
                    mBundle.putString("name", bean.getName());
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
                else {
                    // In edit mode the check icon is swapped on the clicked row right away, so the
                    // list is not redrawn.
                    ImageView select= (ImageView) view.findViewById(R.id.select);
                    if (selectedIndex.contains(position)) {
                        select.setImageResource(R.mipmap.library_unchecked);
                        // The cast makes remove drop the value, not the index. Example: with [0,
                        // 3] selected, clicking row 3 must remove the value 3; remove(3) as an
                        // index would be out of range.
                        selectedIndex.remove((Integer) position);
                    } else {
                        select.setImageResource(R.mipmap.library_checked);
                        selectedIndex.add(position);
                    }
                }
            }
        });
        initLongItemClickListener();
    }

    private void initLongItemClickListener(){
        // Only outside edit mode does a long press show the row's delete icon and record the row
        // in the adapter as its delete index. Returning true consumes the long press, so no normal
        // click follows it.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                boolean isEat = false;
                if (!isCanEditor) {
                    ImageView iv = (ImageView) view.findViewById(R.id.iv_delete_item_writer);
                    iv.setVisibility(View.VISIBLE);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row view is kept so performDeleteItemAnimation can slide this
                            // row.
                            mItemView = view;
                            deleteItem(position);
                        }
                    });
                    mAdapter.setDeleteIndex(position);
                    notifyDataChanged();
                    isEat = true;
                }
                return isEat;
            }
        });
    }

    /**
     * Built in deleteItem and used again by mHandlerCancel, so the local entry is removed only
     * once the server has confirmed.
     */
    private String delestr ;
    /**
     * The seven fields joined by "_._" form the key passed to deleteAttention. Logged in, the
     * removal waits for the server reply in mHandlerCancel. Offline, only a no-network message is
     * shown and nothing is removed. Otherwise the local entry and the row are removed at once, and
     * edit mode is reset.
     */
    private void deleteItem(final int position){
        WriterBean writerBean = mDataList.get(position);
        DeletCrectorBean deleCreatorBean=new DeletCrectorBean();
        deleCreatorBean.setCode(writerBean.getCode());
        deleCreatorBean.setUsertoken(ustoken);
        delestr = writerBean.getName() + "_._" + writerBean.getPublish() + "_._" + writerBean.getReference() + "_._" + writerBean.getDownload()
                + "_._" + writerBean.getCode() + "_._" + writerBean.getContributor() + "_._" + writerBean.getInvest();
        if (MainActivity.getMyCnkiAccount().isLogin()){
            CrectorData.deletCrectorData( mHandlerCancel,deleCreatorBean);
        } else {
            if (MainActivity.getMyCnkiAccount().isOutLine()){
                CommonUtils.showNoNetwork(mActivity);
            }else {
               SearchRecordUtil.deleteAttention(context, "write", delestr);
                mAdapter.setDeleteIndex(-1);
                performDeleteItemAnimation(position);
                refreshView(false);
                triggerResetDelEvent(false);
            }
        }
    }

    /**
     * Slides the row left by its own width over 200 ms. The bean is taken out of mDataList only in
     * onAnimationEnd, so position must still point to the same row when the animation ends.
     */
    private void performDeleteItemAnimation(final int position){
        TranslateAnimation translateAnimation=new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-1,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0);
        translateAnimation.setDuration(200);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDataList.remove(position);
                notifyDataChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mItemView.startAnimation(translateAnimation);
    }
    private Adapter_Writer_Attention getAdapter(){
        return mAdapter;
    }
    /**
     * Reply to a single unfollow. On a "true" result, the row removed is the adapter's delete
     * index from the long press, not an index carried by the message. Any other result shows the
     * failure text and keeps the row.
     */
    private Handler mHandlerCancel=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String result= (String) msg.obj;
            switch (msg.what){
                case 0:
                    if("true".equals(JsonUtil.getFieldValue(result,"result"))){
                        CommonUtils.show(context, getResources().getString(R.string.cancle_success));
                        int position = getAdapter().getDeleteIndex();
                        SearchRecordUtil.deleteAttention(context, "write", delestr);
                        getAdapter().setDeleteIndex(-1);
                        performDeleteItemAnimation(position);
                        refreshView(false);
                        triggerResetDelEvent(false);
                    }else {
                        CommonUtils.show(context, getResources().getString(R.string.order_failure));
                    }
                    break;
            }
        }
    };

    /**
     * Reply to the followed-authors request, chosen by arg1. With 0, the result text is shown as
     * the message and the list is emptied. With 1, the payload is parsed.
     */
    private Handler mHandlerAuthorList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            switch (msg.arg1) {
                case 0:
                    CommonUtils.show(context, result);
                    //获取网络请求失败
                    mDataList.clear();
                    notifyDataChanged();
                    break;
                case 1:
                    handleAuthorListData(result);
                    break;
            }
        }
    };

    /**
     * Clears the list and sends one detail request per code in "data", passing the loop index
     * along. Because the rows only arrive later in mHandlerAuthorDetail, the notifyDataChanged at
     * the end usually shows state 3 first. A false "result" also gives state 3. A JSON error is
     * only printed, and the list stays cleared.
     */
    private void handleAuthorListData(String result) {
        Gson gson = new Gson();
        mDataList.clear();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            boolean flag = jsonObject.getBoolean("result");
            if (flag) {
                if (jsonObject.has("data")) {
                    // "data" is read as a string and then parsed into an array, which covers a
                    // list sent as text.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = (JSONObject) jsonArray.get(i);
                        String code = json.getString("code");
                        try {
                            JournalData.getCreatorDetail(mHandlerAuthorDetail,code,i);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else progress.setState(3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyDataChanged();
    }


    /**
     * Handles one author detail reply. Each row is turned into a WriterBean and merged by code:
     * example, with codes A and B listed, a row for B replaces index 1 and a row for C is
     * appended. The bean from the last row is then written to the local "write" store.
     */
    private Handler mHandlerAuthorDetail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //正确获取到数据
            String result = msg.getData().getString("result");
            LogSuperUtil.i("writer_attention", "result=" + result);
            JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);

            if (journalListBean != null){
                int i = journalListBean.Count;
                WriterBean wBean = new WriterBean();
                ArrayList<JournalListBean.JournalBean> journalBeanList = journalListBean.Rows;
                if (journalBeanList!=null&&journalBeanList.size()>0){
                    for (JournalListBean.JournalBean journalBean:journalBeanList) {
                        wBean = JsonParseMyLibraryUtil.parse2WriterBean(journalBean.Cells);
                        //先进行集合中元素个数的判断,如果集合中有元素再进行重复数据判断
                        if (mDataList.size()>0){
                            boolean isExist=false;
                            for (int j=0;j<mDataList.size();j++){
                                if (mDataList.get(j).getCode().equals(wBean.getCode())){
                                    mDataList.set(j,wBean);
                                    isExist=true;
                                    break;
                                }
                            }
                            if (!isExist){
                                mDataList.add(wBean);
                            }
                        }else {
                            mDataList.add(wBean);
                        }
                    }
                    // Set directly here; at least one row was merged above, so the list is
                    // not empty.
                    progress.setState(2);
                    mAdapter.notifyDataSetChanged();
                    // After the loop, wBean holds the bean of the last row, so that bean is the
                    // one stored.
                    String str= VisitorUtil.combineWriterBean(wBean);
                    SearchRecordUtil.putAttention(context,"write",str);
                }
            }
        }
    };


    /**
     * Toggle state of the "select all" button. The first press selects every row, and the next
     * press clears the selection.
     */
    private boolean isSelectAll = false;

    /**
     * Shows or hides the bottom menu, switches the adapter's checkboxes through check_isShow, and
     * sets isCanEditor. The adapter is redrawn in both cases, so checkboxes appear or disappear at
     * once.
     */
    private void refreshView(boolean isEditor) {
        showBottomMenu(isEditor);
        if (isEditor) {
            getAdapter().check_isShow = true;
            isCanEditor = true;
            getAdapter().notifyDataSetChanged();
        } else {
            getAdapter().check_isShow = false;
            getAdapter().notifyDataSetChanged();
            isCanEditor = false;
        }
    }

    /**
     * Gathers the codes of the checked rows. When logged out, each checked entry is removed from
     * the local store inside the loop, and the rows are then removed together. When logged in, the
     * codes are sent in one request, joined by CrectorData.combineStr, and nothing is removed
     * until handler_cancle receives the reply.
     */
    private void onDelete() {
        final List<WriterBean> temList = new ArrayList<WriterBean>();
        // Codes left by a delete whose reply never came or did not parse are not sent again.
        mWriterIdSelectedList.clear();
        if (selectedIndex.size() > 0) {
            for (int j = 0; j < selectedIndex.size(); j++) {
                int i = selectedIndex.get(j);
                WriterBean writerBean = mDataList.get(i);
                mWriterIdSelectedList.add(writerBean.getCode());
                if (!MainActivity.getMyCnkiAccount().isLogin()) {
                    String data = VisitorUtil.combineWriterBean(writerBean);
                    temList.add(writerBean);
                    SearchRecordUtil.deleteAttention(context, "write", data);
                }
            }
            // A non-empty selection always adds at least one code, so this holds whenever some row
            // was checked.
            if (mWriterIdSelectedList.size() > 0) {
                if (MainActivity.getMyCnkiAccount().isLogin()){
                    DeletCrectorBean deleBean=new DeletCrectorBean();
                    deleBean.setUsertoken(ustoken);
                    deleBean.setCode(CrectorData.combineStr(mWriterIdSelectedList));
                    CrectorData.deletCrectorData(handler_cancle,deleBean);
                }else {
                    mDataList.removeAll(temList);
                    mWriterIdSelectedList.clear();
                    selectedIndex.clear();
                    refreshView(false);
                    triggerResetDelEvent(false);
                    notifyDataChanged();
                }
            }
        }

    }

    /**
     * Reply to a multi-delete. On true, every row whose code was sent is removed from the list and
     * from the local store. The list of codes is cleared after any parsed reply, whether the
     * result was true or not. A parse error shows the failure text.
     */
    private Handler handler_cancle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Boolean res = (Boolean) jsonObject.get("result");
                        if (res) {
                            selectedIndex.clear();
                            for (String s : mWriterIdSelectedList) {
                                for (int i = 0; i < mDataList.size(); i++) {
                                    WriterBean writerBean = mDataList.get(i);
                                    if (s.equals(writerBean.getCode())) {
                                        SearchRecordUtil.deleteAttention(context, "write", VisitorUtil.combineWriterBean(writerBean));
                                        mDataList.remove(i);
                                    }
                                }
                            }
                            notifyDataChanged();
                        }
                        mWriterIdSelectedList.clear();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.show(context, getResources().getString(R.string.order_failure));
                    }
                    break;
            }
        }

    };
    private PopupWindow mBottomMenu;

    public void hideBottomMenu() {
        dimissBottomMenu();
    }

    /**
     * The popup is also set to null, so showBottomMenu always builds a fresh one.
     */
    private void dimissBottomMenu() {
        if (mBottomMenu != null) {
            if (mBottomMenu.isShowing()) {
                mBottomMenu.dismiss();
            }
            mBottomMenu = null;
        }
    }


    /**
     * Any previous popup is dismissed first, so calling this with false only hides the menu. The
     * new popup fills the width at the bottom and ignores touches outside it.
     */
    private void showBottomMenu(boolean isShow) {
        dimissBottomMenu();
        if (isShow) {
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
            mBottomMenu.showAtLocation(view, Gravity.BOTTOM, 0, 0);//显示在底部
            mBottomMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
    }

    /**
     * Example: with 4 rows, the first press sets the selection to [0, 1, 2, 3] and the second
     * press empties it. Positions come from the adapter's count.
     */
    private void selectAll() {
        if (!isSelectAll) {
            isSelectAll = true;
            selectedIndex.clear();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                selectedIndex.add(i);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            isSelectAll = false;
            selectedIndex.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The popup closes and the listener is told before the delete starts, so the host can leave
     * its delete state at the same time.
     */
    private void delete() {
        dimissBottomMenu();
        if (mOnBottomDismissListener != null) {
            mOnBottomDismissListener.onBottomDismiss();
        }
        onDelete();

    }

    public interface OnBottomDismissListener1 {
        void onBottomDismiss();
    }

    private OnBottomDismissListener1 mOnBottomDismissListener;

    public void setOnBottomDismissListener(OnBottomDismissListener1 listener) {
        mOnBottomDismissListener = listener;
    }

    /**
     * A change to the followed authors reloads through getData, so it only takes effect while the
     * page is visible and valid.
     */
    public void onEventMainThread(WriterAttentionEvent writerAttentionEvent) {
        getData();
    }

    /**
     * A login change reloads through getData, so the data source is chosen again for the new
     * account state.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        getData();
    }

    public void onEventMainThread(RefreshDeleteStateEvent refreshDeleteStateEvent) {
        // Index 5 marks this page. Events for other indices are ignored, and triggerResetDelEvent
        // sends the same index back.
        if (refreshDeleteStateEvent.getIndex() == 5) {
            boolean isDelState = refreshDeleteStateEvent.isDeleteState();
            refreshView(isDelState);
        }
    }

    public void onEventMainThread(HideBottomDeleteMenuEvent hideBottomDeleteMenuEvent) {
        hideBottomMenu();
    }

    /**
     * Every list change ends here, so the overlay state follows the row count: 3 when empty, 2
     * otherwise.
     */
    private void notifyDataChanged() {
        if(mDataList.size()==0)
            progress.setState(3);
        else progress.setState(2);
        mAdapter.notifyDataSetChanged();
    }

    private void triggerResetDelEvent(boolean isDelState) {
        // Posted sticky, so a subscriber that registers later still receives the latest delete
        // state.
        EventBus.getDefault().postSticky(new ResetDeleteStateEvent(5, isDelState));
    }

    @Override
    public void onDestroy() {
        // Unregisters only if registered, which matches the guarded registerSticky in initData.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
