/*
 * Lets the user browse writers by category and follow or unfollow them. The horizontal tabs come
 * from the level "1" categories. Picking one rebuilds the vertical tabs from its subcategories.
 * Picking a subcategory resolves a code and loads writers ten rows per page into the list, with
 * more pages loaded from the footer. codeList holds the codes of writers already followed and is
 * shared with the adapter to mark rows. It is filled from the server when logged in and from the
 * local SearchRecordUtil store otherwise. Each follow change posts a sticky WriterAttentionEvent,
 * which this activity also receives and which makes it re-fetch its followed list.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.CrectorData;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.event.WriterAttentionEvent;
import com.drarorel.android.cnkimoble.adapter.Adapter_Crector_Add;
import com.drarorel.android.cnkimoble.bean.AttentCrectorBean;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.bean.DeletCrectorBean;
import com.drarorel.android.cnkimoble.bean.InterCrectorBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.UserBean;
import com.drarorel.android.cnkimoble.bean.WriterBean;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.util.VisitorUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.ScrollTab;
import com.drarorel.android.cnkimoble.view.VerticalScrollTab;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按分类浏览作者并添加关注
 */

public class CrectorAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity, used for views, the progress overlay, the adapter and intents.
     */
    private Context context;
    private ScrollTab scrollTab;
    private VerticalScrollTab verticalScrollTab;
    private ListView listview;
    private ArrayList<DataBean> firstData;
    private ArrayList<String> scrollTabList;
    private ArrayList<String> verticalTabList;
    private ArrayList<DataBean> secondData;
    private ArrayList<WriterBean> thirdData;
    private ArrayList<WriterBean> adapterList;
    private Adapter_Crector_Add adapter;
    private ListView_FooterView view_footer1;
    /**
     * One-based page number of the writer list last requested, reset to 1 whenever a new
     * subcategory is chosen.
     */
    private int currentPage1;
    /**
     * Total row count reported by the last parsed response; the footer compares it with
     * currentPage1 * 10 to decide whether another page exists.
     */
    private int count1;
    /**
     * Subcategory code resolved in getThirdData and reused by the footer so later pages come from
     * the same subcategory.
     */
    String ztdm_code;
    private ViewGroup.MarginLayoutParams lp;
    private ArrayList<String> flowlayoutList;
    public static final String[] dataArray = { "12801", "12804", "12805", "12806", "12807", "12802", "12803" };
    /**
     * Overlay whose state is set to 0 before a request, 1 when nothing is shown and 2 once rows
     * are shown.
     */
    public LoadDataProgress progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crector_add);
        context = this;

        // initView must run first, since updateData reads firstData and uses the adapter, tabs and
        // footer that initView creates.
        initView();
        initData();
        // Registered after the views exist because a sticky event already posted is delivered at
        // once, and its handler reaches codeList and the adapter.
        EventBus.getDefault().registerSticky(this);
    }

    private void initView() {
        // codeList and the two request beans must exist before the adapter is built and before
        // either branch below fills codeList.
        codeList = new ArrayList<>();
        attBean = new AttentCrectorBean();
        deletBean = new DeletCrectorBean();
        if (MainActivity.getMyCnkiAccount().isLogin())
            getMyAttentionData();
        else fillCodeList();

        FrameLayout frameLayout = findViewById(R.id.frameLayout);
        progress = new LoadDataProgress(context);
        frameLayout.addView(progress);

        ImageView back = findViewById(R.id.back);
        ImageView search = findViewById(R.id.search);

        scrollTab = findViewById(R.id.scrollTab);
        scrollTab.setTabTextColor(Color.rgb(102, 102, 102));
        scrollTab.setTabTextSize(28);
        scrollTab.setTabSelectColor(Color.rgb(42, 131, 211));
        verticalScrollTab = findViewById(R.id.verticalScrollTab);

        scrollTab.setTabBackgroundResource(R.drawable.selector_attention_scrolltab);
        verticalScrollTab.setTabBackgroundResource(R.drawable.selector_left_blue);

        verticalScrollTab.setTabTextColor(Color.rgb(102, 102, 102));
        verticalScrollTab.setTabTextSize(28);
        verticalScrollTab.setTabSelectColor(Color.rgb(42, 131, 211));

        listview = findViewById(R.id.listview);

        firstData = new ArrayList<DataBean>();
        secondData = new ArrayList<DataBean>();
        thirdData = new ArrayList<>();

        // Replaces the empty list made just above with the top-level categories, whose names
        // become the horizontal tabs.
        firstData = AttentionDBUtils.getData1(this, "1");

        verticalTabList = new ArrayList<String>();

        adapterList = new ArrayList<>();
        currentPage1 = 1;
        view_footer1 = new ListView_FooterView(getApplicationContext());
        view_footer1.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer1.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                // With 10 rows per page and count1 = 25: page 1 gives 10 < 25 so page 2 loads,
                // then 20 < 25 loads page 3, then 30 is not below 25, so the footer shows no more
                // data.
                if (currentPage1 * 10 < count1) {
                    currentPage1++;

                    try {
                        JournalData.getAddDataCreator(handler, ztdm_code, currentPage1);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else {
                    CommonUtils.show(mContext, R.string.nomore_data);
                    // State 3 is the footer's resting state whenever no further page can be
                    // requested; it is also set on creation and when a subcategory resets.
                    view_footer1.setState(3);
                }

            }
        });

        // The adapter gets the same codeList object that later code clears and refills in place,
        // then refreshes with notifyDataSetChanged, so rows show the current follow marks.
        adapter = new Adapter_Crector_Add(context, adapterList, codeList, new AdapterCallBack1() {
            @Override
            public void unFocus(WriterBean bean, View v) {
                // Visitor path: the follow record is removed from local storage and codeList is
                // rebuilt from it, with no server call.
                if (!MainActivity.getMyCnkiAccount().isLogin()) { //未登陆
                    String data = VisitorUtil.combineWriterBean(bean);
                    SearchRecordUtil.deleteAttention(mContext, "write", data);
                    refreshSelectState();
                    triggerEvent(false);
                    return;
                }
                // Logged-in path: the delete request carries the writer code and the token read by
                // getMyAttentionData.
                deletBean.setCode(bean.getCode());
                deletBean.setUsertoken(ustoken);
                // Seven fields joined with "_._"; handlerv stores or removes this exact string
                // under the user name, so follow and unfollow must build it the same way.
                str = bean.getName() + "_._" + bean.getPublish() + "_._" + bean.getReference() + "_._" + bean.getDownload() + "_._" + bean.getCode() + "_._" + bean.getContributor() + "_._"
                        + bean.getInvest();
                // The reply is handled by a handler that keeps this row's str and button, so
                // handlerv sees the row that sent the request.
                dingzhi = (Button) v.findViewById(R.id.dingzhi);
                CrectorData.deletCrectorData(rowHandler(str, dingzhi), deletBean);
            }

            @Override
            public void focus(WriterBean bean, View v) {
                // Follow mirrors unfollow: logged-in users send a request whose reply goes through
                // rowHandler, while visitors write locally and post the event straight away.
                if (MainActivity.getMyCnkiAccount().isLogin()) {
                    attBean.setCode(bean.getCode());
                    attBean.setContributor(bean.getContributor());
                    attBean.setInvestigation(bean.getInvest());
                    attBean.setName(bean.getName());
                    attBean.setUsertoken(ustoken);
                    str = bean.getName() + "_._" + bean.getPublish() + "_._" + bean.getReference() + "_._" + bean.getDownload() + "_._" + bean.getCode() + "_._" + bean.getContributor() + "_._"
                            + bean.getInvest();
                    dingzhi = (Button) v.findViewById(R.id.dingzhi);
                    CrectorData.getCrectorData(rowHandler(str, dingzhi), attBean);
                } else { //未登陆
                    String data = VisitorUtil.combineWriterBean(bean);
                    SearchRecordUtil.putAttention(mContext, "write", data);
                    refreshSelectState();
                    triggerEvent(true);
                }
            }
        });
        // No page has loaded yet, so the footer starts in its no-more state until parseData sets
        // it to 1.
        view_footer1.setState(3);
        listview.addFooterView(view_footer1);

        listview.setAdapter(adapter);
        listview.setFocusable(false);
        back.setOnClickListener(this);
        search.setOnClickListener(this);

        // Horizontal tab labels follow firstData's order, so a tab position indexes straight into
        // firstData in updateData.
        scrollTabList = new ArrayList<String>();
        for (int i = 0; i < firstData.size(); i++) {
            Log.i("Tag", "name" + firstData.get(i).getName());
            scrollTabList.add(firstData.get(i).getName());
        }
        scrollTab.addItemViews(scrollTabList);

        scrollTab.setOnTabItemClickListener(new ScrollTab.OnTabItemClickListener() {
            @Override
            public void tabItemOnclick(int position) {
                updateData(position);

            }
        });

        verticalScrollTab.setOnTabItemClickListener(new VerticalScrollTab.OnTabItemClickListener() {
            @Override
            public void tabItemOnclick(int position) {
                getThirdData(position);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer view is the row at position adapterList.size(), so this check keeps
                // footer taps from opening a writer.
                if (position < adapterList.size()) {
                    WriterBean bean = adapterList.get(position);
                    Intent intent = new Intent(context, CrectorActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("namecode", bean.getCode()); //作者代码
                    mBundle.putString("name", bean.getName()); //作者
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        // Opens on the first top-level category, so firstData needs at least one entry or get(0)
        // in updateData throws.
        updateData(0);
    }

    /**
     * Appends one page of writers to adapterList; callers that start a new subcategory clear the
     * list first. Each row's Cells are matched by Name, so a missing cell leaves that field unset,
     * and '#' and '$' are stripped from names. A count of zero, a null bean or null Rows all end
     * with an emptied list and progress state 1. Any exception, such as null Cells, is caught and
     * printed, and the list keeps its previous rows.
     */
    private void parseData(String result) {
        try {
            JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
            if (journalListBean != null) {
                count1 = journalListBean.Count;
                if (count1 == 0) {
                    adapterList.clear();
                    view_footer1.setState(3);
                    adapter.notifyDataSetChanged();
                    progress.setState(1);
                } else {
                    ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
                    if (journalBean != null) {
                        for (JournalListBean.JournalBean i : journalBean) {
                            ArrayList<JournalListBean.JournalInfo> journalInfo = i.Cells;
                            WriterBean bean = new WriterBean();
                            for (JournalListBean.JournalInfo b : journalInfo) {
                                if ("Name".equals(b.Name)) {
                                    bean.setName(b.Value.replace("#", "").replace("$", ""));
                                } else if ("Code".equals(b.Name)) {
                                    bean.setCode(b.Value);
                                } else if ("Investigation".equals(b.Name)) {
                                    bean.setInvest(b.Value);
                                } else if ("Contributor".equals(b.Name)) {
                                    bean.setContributor(b.Value);
                                } else if ("CitedTimes".equals(b.Name)) {
                                    bean.setReference(b.Value);
                                } else if ("DownloadedTimes".equals(b.Name)) {
                                    bean.setDownload(b.Value);
                                } else if ("LiteratureNumber".equals(b.Name)) {
                                    bean.setPublish(b.Value);
                                }
                            }
                            thirdData.add(bean);
                        }
                        // thirdData only stages one page; it is copied into adapterList and
                        // emptied so the next page does not add these rows again.
                        adapterList.addAll(thirdData);
                        thirdData.clear();
                        adapter.notifyDataSetChanged();
                        // State 1 lets the footer request the next page; its listener still checks
                        // count1 before loading.
                        view_footer1.setState(1);
                        progress.setState(2);
                    } else {
                        adapterList.clear();
                        adapter.notifyDataSetChanged();
                        progress.setState(1);
                    }
                }
            } else {
                adapterList.clear();
                adapter.notifyDataSetChanged();
                progress.setState(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the vertical tabs from the subcategories of the chosen top-level category, then
     * selects and loads the first one. For example, index 2 reads firstData.get(2).getCode() and
     * loads its subcategories.
     */
    private void updateData(int index) {
        secondData.clear();
        verticalTabList.clear();
        secondData.addAll(AttentionDBUtils.getData(context, firstData.get(index).getCode()));
        for (int i = 0; i < secondData.size(); i++) {
            verticalTabList.add(secondData.get(i).getName());
        }
        verticalScrollTab.removeAllItemViews();
        verticalScrollTab.addItemViews(verticalTabList);
        verticalScrollTab.setCurrentItem(0);
        getThirdData(0);
    }

    /**
     * Resets paging for a new subcategory: it clears both lists and the adapter, sets the page
     * back to 1, parks the footer, and requests page 1. The reply goes to handler and then to
     * parseData.
     */
    private void getThirdData(int index) {
        progress.setState(0);
        try {
            String s = secondData.get(index).getCode();
            ztdm_code = AttentionDBUtils.getCrectorCode(context, s);

            thirdData.clear();
            adapterList.clear();
            adapter.notifyDataSetChanged();
            currentPage1 = 1;
            view_footer1.setState(3);
            // The subcategory code is looked up locally before the request. An
            // UnsupportedEncodingException from the request is caught and printed, and the overlay
            // stays in its loading state.
            JournalData.getAddDataCreator(handler, ztdm_code, 1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives each writer page as a "result" string in the message bundle and passes it to
     * parseData on the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            parseData(result);
        }
    };

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            // If another activity is underneath, back just closes this one; otherwise MainActivity
            // is opened first so the user is not left outside the app.
            if (CommonUtils.isInStack(context))
                finish();
            else {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
            break;
        case R.id.search:
            Intent intent = new Intent(context, Crector_searchActivity.class);
            startActivity(intent);
            break;

        }
    }

    /**
     * Shared per-request state: str and dingzhi hold the current row's record string and button,
     * and ustoken and usname are filled by getMyAttentionData.
     */
    private String str;
    private Button dingzhi;
    private AttentCrectorBean attBean;
    private DeletCrectorBean deletBean;
    private String ustoken;
    private String usname;
    private UserBean usbean;
    private InterCrectorBean interCrectorBean;
    private ArrayList<String> codeList;

    //接收作者关注状态改变Event
    public void onEventMainThread(WriterAttentionEvent wae) {

        getMyAttentionData();

    }

    /**
     * Reads the account name and sync token, then asks for the followed-writer list; the reply
     * goes to handler0. The token read here is also what the follow and unfollow requests send.
     */
    private void getMyAttentionData() {
        LogSuperUtil.i("writer_attention", "获取我关注的作者", 1);
        usname = MainActivity.getMyCnkiAccount().getUserName();
        ustoken = MainActivity.GetSyncUtility().getToken();
        usbean = new UserBean();
        usbean.setUsertoken(ustoken);
        CrectorData.getListCrectorData(handler0, usbean, 0);
    }

    /**
     * Rebuilds codeList from the "data" array of the reply, adding each writer code only once, so
     * duplicates in the reply leave one entry. codeList is cleared only when "data" is present; a
     * malformed reply keeps the old codes after the JSONException is printed.
     */
    private Handler handler0 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String result = (String) msg.obj;
            LogSuperUtil.i("writer_attention", "result=" + result);
            Gson gson = new Gson();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("data")) {

                    codeList.clear();
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        WriterBean bean;
                        bean = new WriterBean();
                        JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                        interCrectorBean = new InterCrectorBean();
                        interCrectorBean = gson.fromJson(jsonObject2.toString(), InterCrectorBean.class);
                        Log.i("Tag", "code" + interCrectorBean.getCode());
                        if (!codeList.contains(interCrectorBean.getCode())) {
                            codeList.add(interCrectorBean.getCode());
                            adapter.notifyDataSetChanged();
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 未登录关注相关操作
     */
    private void refreshSelectState() {
        fillCodeList();
        notifyDataChanged();
    }

    /**
     * Each stored record string is parsed back into a WriterBean and only its code is kept. An
     * empty store leaves codeList empty.
     */
    private void fillCodeList() {
        codeList.clear();
        ArrayList<String> strList = SearchRecordUtil.getAttentionList(mContext, "write");
        for (int i = 0; i < strList.size(); i++) {
            codeList.add(VisitorUtil.parse2WriterBean(strList.get(i)).getCode());
        }
    }

    /**
     * Posted as sticky, so an activity that registers later still receives the latest follow
     * change.
     */
    private void triggerEvent(boolean state) {
        EventBus.getDefault().postSticky(new WriterAttentionEvent(state));
    }

    private void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Ties a request's reply to the row that sent it. On reply it writes that row's string and
     * button back into str and dingzhi before calling handlerv. A click on another row in the
     * meantime would have overwritten those fields.
     */
    private Handler rowHandler(final String rowStr, final Button rowButton) {
        return new Handler() {
            public void handleMessage(Message msg) {
                str = rowStr;
                dingzhi = rowButton;
                handlerv.handleMessage(msg);
            }
        };
    }

    /**
     * Handles server replies by msg.what. On 0 with result "true", the stored record is removed
     * and the button is deselected. On 1 with result "true", the record is stored and the button
     * is selected. Each success posts the follow event. A reply without a "result" key changes
     * nothing, and 3 only shows the order-failure message.
     */
    private Handler handlerv = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String result = (String) msg.obj;
            switch (msg.what) {
            case 0:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("result")) {
                        if (jsonObject.getString("result").equals("true")) {
                            SearchRecordUtil.deleteAttention(getApplicationContext(), usname, str);
                            dingzhi.setSelected(false);
                            CommonUtils.show(mContext, getString(R.string.cancle_failure_s));
                            triggerEvent(false);
                        } else {
                            CommonUtils.show(mContext, getString(R.string.cancle_failure_l));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("result")) {
                        if (jsonObject.getString("result").equals("true")) {
                            SearchRecordUtil.putAttention(getApplicationContext(), usname, str);
                            SharedPreferences sp = getSharedPreferences("attention", MODE_PRIVATE);
                            String users = sp.getString(usname, "");
                            dingzhi.setSelected(true);
                            CommonUtils.show(mContext, getString(R.string.order_success));
                            triggerEvent(true);
                        } else {
                            CommonUtils.show(mContext, getString(R.string.order_failure));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                CommonUtils.show(mContext, getString(R.string.order_failure));
                break;
            default:
                break;
            }
        };
    };

    /**
     * Implemented in initView and handed to the adapter. The adapter passes the tapped writer and
     * its row view, and the row's dingzhi button is found in that view.
     */
    public static interface AdapterCallBack1 {
        void unFocus(WriterBean bean, View v);

        void focus(WriterBean bean, View v);
    }
}
