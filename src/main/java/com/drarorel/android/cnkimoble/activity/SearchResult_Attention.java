/*
 * Shows paged search results for one subject or news-flash category. The user can narrow them with
 * a keyword, sub-category tabs, a sort order and a two-level right-hand filter drawer, and can
 * follow or unfollow the category. onCreate resolves the category code, builds both drawers,
 * checks the follow state and loads page one; every result request goes through getData, and its
 * reply reaches handler_Search and then parseData. The filters are kept as two query clauses in
 * parmMap, date under key "1" and category under key "2", and getData joins them. The inner
 * drawer's title text decides which filter list is fetched, paged and applied, and the follow
 * button only reacts once refreshAttentionState has run.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.data.SearchData;
import com.drarorel.android.cnkimobile.event.FastNewsAttentionEvent;
import com.drarorel.android.cnkimobile.event.SubjectAttentionEvent;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.adapter.Adapter_Attention_Right;
import com.drarorel.android.cnkimoble.adapter.Adapter_Search_Relative;
import com.drarorel.android.cnkimoble.adapter.Adapter_Subject_Attention;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.bean.FilterBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.db.FastNewsDBDao;
import com.drarorel.android.cnkimoble.db.MeetDBDao;
import com.drarorel.android.cnkimoble.fragment.HomeFragment;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PostUtils;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.ScrollTab;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 搜索主要结果界面
 */
public class SearchResult_Attention extends SearchResultParentActivity implements ListView_FooterView.OnFooterLoadingListener,
        View.OnClickListener{
    /**
     * Intent extra key holding a category code; onCreate reads it only when none of the three name
     * lookups finds a code.
     */
    public static final String KEY_CODE = "key_code";
    /**
     * drawerlayout holds the outer filter menu (right_menu); right_drawerlayout holds the inner
     * list of filter values (right_layout), which is opened from a row of the outer menu.
     */
    private DrawerLayout drawerlayout,right_drawerlayout;
    private RelativeLayout right_menu,right_layout,founds_rl,subject_rl,research_rl,writer_rl,institution_rl;
    /**
     * listview shows the results; right_list shows the values of the filter chosen in the outer
     * drawer.
     */
    private ListView listview,right_list;
    /** 资源类型：分页专题类型 */
    private static final String RESOURCE_SUBJECT = "subject";
    /** 资源类型:快讯 */
    private static final String RESOURCE_FASTNEWS = "fastnews";
    /** 传递进来的资源类型 */
    private String resource;
    /**
     * Category name from the "title" extra; it is shown as the screen title and is the key for
     * every code lookup in onCreate.
     */
    private String mStrName;
    /**
     * progress covers the result list and right_progress covers the inner filter list; each is put
     * in state 0 before a request and moved on by the matching parse method.
     */
    private LoadDataProgress progress,right_progress;
    private TextView search,sure,cancle,mTvOtherYear,five_year,total,mTvTitleRightMenu,mTvTitle,
            founds_tv,subject_tv,research_tv,writer_tv,institution_tv;
    private ImageView back,arrow_back_left;
    /**
     * Joined date and category clause sent with the last result request; getData rebuilds it from
     * parmMap on every call.
     */
    private String currentFilterCondition="";
    private EditText edit_search;
    /**
     * Footer views that trigger paging: view_footer for results through onFooterLoading,
     * right_footer for filter values through rightDataFootLoad.
     */
    private ListView_FooterView view_footer,right_footer;
    private RelativeLayout rl_relative_view;
    private View relative_view;
    /**
     * dataBean backs the result adapter; listBean is a scratch list filled from one reply,
     * appended to dataBean and then cleared.
     */
    private ArrayList<SearchResultBean> dataBean,listBean;
    /**
     * filterData backs the inner filter adapter; filterListBean is the per-reply scratch list,
     * cleared after it is appended.
     */
    private ArrayList<FilterBean> filterData,filterListBean;
    /**
     * Suggestion words shown under the search box; each suggestion reply replaces the whole list.
     */
    private ArrayList<String> listData_relative;
    private Adapter_Subject_Attention adapter;
    private Adapter_Attention_Right adapter_right;
    private Adapter_Search_Relative adapter_Search_Relative;
    /**
     * Key "1" holds the date clause and key "2" the category clause. Each value starts with a
     * space and " and " so it can be appended to a query, and " " stands for no condition.
     */
    private HashMap<String,String> parmMap;
    /**
     * 1-based page numbers of the result list and of the inner filter list; each is set back to 1
     * whenever its list is loaded from scratch.
     */
    private int currentPage=1, currentRightPage=1;
    /**
     * Total row count from the last filter reply; rightDataFootLoad compares it with
     * currentRightPage*30.
     */
    private int rightcount;
    /** 当前检索词 */
    private String currentSearchParm="";
    /** 分类代码(分页专题code或者分页专题二级目录code或快讯code) */
    private String currentCode="";
    /**
     * Follow/unfollow button whose text follows isAttentioned.
     */
    private TextView mTvAddAttention;
    /** 定点检索分类代码 */
    private String mStrCode;
    /** 顶部标签对应的分类代码 */
    private ArrayList<String> codelist;
    /** 当前检索分类 主题、全文等 */
    public String currentClassify="Title";
    /**
     * The activity itself, kept so that anonymous callbacks can pass a Context.
     */
    private Context context;
    /**
     * Cleared just before a suggestion is written into the search box, so the TextWatcher does not
     * fetch suggestions for the chosen word; handler_Search sets it back to true.
     */
    private boolean isShouldLinkData=true;
    /**
     * Total result count of the last reply. It is -1 until the first reply arrives, and at that
     * value onFooterLoading loads no further page.
     */
    private int count=-1;
    /** 是否已关注 */
    private boolean isAttentioned = false;
    /**
     * Local storage key of this resource type's follow list, chosen in onCreate from resource.
     */
    private String mStrClassify;
    /**
     * False until refreshAttentionState first runs, and set false again while a signed-in follow
     * request is pending, so taps made in between only show a toast.
     */
    private boolean mIsAttentionEnable = false;
    /** 自定义的资源传递过来的position */
    private int mPos = -1;
    /**
     * True for news flashes and for a subject opened at position 0 of the user's list; such items
     * are followed and unfollowed through the news-flash calls.
     */
    private boolean mIsFromFastNews = false;

    /**
     * Order matters here. The code must be resolved before initView, whose tabs are loaded by it,
     * and the views must exist before isAttention, because its signed-out path updates the follow
     * button at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_attention);
        context=this;
        // The title extra both labels the screen and is the lookup key for the category code
        // below.
        mStrName = getIntent().getStringExtra("title");
        //资源类型
        resource = getIntent().getStringExtra("resource");
        // An unknown resource type still gets a storage key, so the local follow calls always
        // receive a non-null classify value; the log line marks that case.
        if(RESOURCE_SUBJECT.equals(resource)){
            mStrClassify = "subject_code";
        }else if(RESOURCE_FASTNEWS.equals(resource)){
            mStrClassify = "fastnews_code";
        }else {
            mStrClassify = "unknown_classify_code";
            LogSuperUtil.i("mycrash","这是什么操作？");
        }
        // Position of the item in the user's list, or -1 when the extra is missing; only position
        // 0 changes behaviour below.
        mPos = getIntent().getIntExtra("position_my_library",-1);

        // Lookup chain: attention table, then news-flash table, then meeting table, all by name,
        // and finally the intent's KEY_CODE; each later step runs only while the code is still
        // empty.
        mStrCode = AttentionDBUtils.getCodeByName(context,mStrName);
        if(TextUtils.isEmpty(mStrCode)){
            FastNewsDBDao dbDao = new FastNewsDBDao(mContext);
            mStrCode = dbDao.getCodeByName(mStrName);
        }
        if(TextUtils.isEmpty(mStrCode)){
            MeetDBDao meetDBDao = new MeetDBDao(mContext);
            mStrCode = meetDBDao.getCodeByName(mStrName);
        }
        if(TextUtils.isEmpty(mStrCode)){
            mStrCode = getIntent().getStringExtra(KEY_CODE);
        }
        LogSuperUtil.i("fastnews","resource="+resource+",code="+
                mStrCode+",mStrName="+mStrName);
        initView();
        initRightView();
        // Example: resource "subject" at position 0 gives true, "subject" at position 3 gives
        // false, and "fastnews" gives true at any position.
        if((mPos == 0 && RESOURCE_SUBJECT.equals(resource)) || RESOURCE_FASTNEWS.equals(resource)){
            mIsFromFastNews = true;
        }else{
            mIsFromFastNews = false;
        }
        // Runs after initView because both of its paths end in refreshAttentionState, which writes
        // to mTvAddAttention.
        isAttention(resource);
        // First result load, made after both drawers exist so the reply can update views in either
        // of them.
        initData();
    }


    /**
     * Signed out, the follow state is read synchronously from a local list and the button is
     * refreshed here. Signed in, a server check is posted and the matching handler refreshes the
     * button later. A subject at position 0 is checked against the news-flash list, like a news
     * flash; signed in with any other resource type, no check is sent and the button stays
     * disabled.
     */
    private void isAttention(String resource){
        if (MainActivity.getMyCnkiAccount().isNoLogin()){
            if(RESOURCE_SUBJECT.equals(resource)){
                if(mPos == 0){
                    ArrayList<String> datas = SearchRecordUtil.getAttentionList(context,
                            "fastnews_code");
                    // Followed means the code appears in the stored list; duplicates in the list
                    // make no difference to the result.
                    if(datas.contains(mStrCode)){
                        isAttentioned = true;
                    }else{
                        isAttentioned = false;
                    }
                }else{
                    ArrayList<String> datas = SearchRecordUtil.getAttentionList(context,
                            "subject_code");
                    if(datas.contains(mStrCode)){
                        isAttentioned = true;
                    }else{
                        isAttentioned = false;
                    }
                }
            }else if(RESOURCE_FASTNEWS.equals(resource)){
                ArrayList<String> datas = SearchRecordUtil.getAttentionList(context,
                        "fastnews_code");
                if(datas.contains(mStrCode)){
                    isAttentioned = true;
                }else{
                    isAttentioned = false;
                }
            }
            // Also enables the button, which until now ignored taps.
            refreshAttentionState();
        }else{
            if(RESOURCE_SUBJECT.equals(resource)){
                if(mPos == 0){
                    // Subject at position 0 is checked as a news flash, matching mIsFromFastNews.
                    PostUtils.isFastNewsAttentioned(handler_fastnews,mStrCode);
                }else{
                    PostUtils.isSubjectAttentioned(handler_subject,mStrCode);
                }
            }else if (RESOURCE_FASTNEWS.equals(resource)){
                PostUtils.isFastNewsAttentioned(handler_fastnews,mStrCode);
            }
        }
    }
    /**
     * Receives the server's subject-follow check. The reply is a JSON array whose first object
     * carries "val". "1" means followed and any other value means not followed; on a parse error
     * the earlier state is kept.
     */
    private Handler handler_subject=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle=msg.getData();
            String result=bundle.getString("result");
            LogSuperUtil.i("journal_subscribe","result="+result);
            if (!result.isEmpty()){
                try {
                    JSONArray array=new JSONArray(result);
                    JSONObject object= (JSONObject) array.get(0);
                    String val= (String) object.get("val");
                    if ("1".equals(val)){
                        isAttentioned = true;
                    }else {
                        isAttentioned = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs whether or not parsing succeeded, so the button is always enabled once a reply
            // arrives.
            refreshAttentionState();
        }
    };
    /**
     * Same parsing as handler_subject, applied to the news-flash follow check: only a "val" of "1"
     * counts as followed.
     */
    private Handler handler_fastnews =new Handler(){

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle=msg.getData();
            String result=bundle.getString("result");
            if (!result.isEmpty()){
                try {
                    JSONArray array=new JSONArray(result);
                    JSONObject object= (JSONObject) array.get(0);
                    String val= (String) object.get("val");
                    if ("1".equals(val)){
                        isAttentioned = true;
                    }else {
                        isAttentioned = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            refreshAttentionState();
        }
    };

    /**
     * Builds the title bar, the category tabs, the result list and the suggestion panel. codelist
     * keeps "All" at index 0 mapped to mStrCode, followed by one entry per sub-category from
     * AttentionDBUtils, so a tab position indexes codelist directly.
     */
    private void initView(){

        FrameLayout frameLayout= (FrameLayout) findViewById(R.id.frameLayout);
        progress =new LoadDataProgress(context);
        frameLayout.addView(progress);
        // The list area shows progress state 0 until the first reply arrives.
        progress.setState(0);
        rl_relative_view= (RelativeLayout) findViewById(R.id.rl_relative_view);
        //顶部加号
        mTvAddAttention = (TextView) findViewById(R.id.tv_add_attention_search_attention);
        back= (ImageView) findViewById(R.id.back);
        search= (TextView) findViewById(R.id.search);
        edit_search= (EditText) findViewById(R.id.edit_search);
        mTvTitle= (TextView) findViewById(R.id.title_tv);
        drawerlayout= (DrawerLayout) findViewById(R.id.drawerlayout);
        right_menu= (RelativeLayout) findViewById(R.id.right_menu);

        search.setOnClickListener(this);
        mTvAddAttention.setOnClickListener(this);
        mTvTitle.setText(mStrName);
        parmMap=new HashMap<String, String>();
        // This is the default date condition built from CommonUtils.getDateFiveYearsAgo().
        // The same pair is restored wherever filters reset.
        parmMap.put("1", " and Date Ge '"+ CommonUtils.getDateFiveYearsAgo() +"'");
        // Key "2" starts with no category condition.
        parmMap.put("2", " ");
        back.setOnClickListener(this);

        //TOPBAR
        ScrollTab scrollTab = (ScrollTab) findViewById(R.id.scrollTab);
        scrollTab.setTabBackgroundResource(R.drawable.tabitem_bg2);
        scrollTab.setTabTextSize(30);
        scrollTab.setTabTextColor(Color.rgb(102,102,102));
        scrollTab.setTabSelectColor(Color.rgb(42,131,211));
        ArrayList<String> itemText2=new ArrayList<String>();
        itemText2.add(getString(R.string.topics_sorting));
        itemText2.add(getString(R.string.fabiao_time_));
        itemText2.add(getString(R.string.citation));
        itemText2.add(getString(R.string.download));
        codelist = new ArrayList<>();
        ArrayList<String> itemText=new ArrayList<String>();
        // Sub-categories of this code; with none the tab row is hidden, and codelist stays empty
        // because no tab can be clicked.
        ArrayList<DataBean> dataList = AttentionDBUtils.getData(context,mStrCode);
        if(null==dataList||dataList.size()==0){//表示没有单位分类,隐藏
            scrollTab.setVisibility(View.GONE);
        }else {
            itemText.add(getString(R.string.text_all));
            codelist.add(mStrCode);
            for (int i=0;i<dataList.size();i++){
                itemText.add(dataList.get(i).getName());
                codelist.add(dataList.get(i).getCode());
            }
            scrollTab.addItemViews(itemText);
        }
        scrollTab.setOnTabItemClickListener(new ScrollTab.OnTabItemClickListener() {
            @Override
            public void tabItemOnclick(int position) {
                // A tab tap always reloads page 1 in the first order, using the keyword currently
                // in the box. The drawer filters reset only when the tab's code or the keyword
                // differs from the last search, so choosing the same tab again keeps them.
                currentPage=1;
                String string=codelist.get(position);
                String search_string=edit_search.getText().toString().trim();
                if (!string.equals(currentCode)||!search_string.equals(currentSearchParm)) {
                    setFilter();
                    parmMap.put("1", " and Date Ge '"+ CommonUtils.getDateFiveYearsAgo() +"'");
                    parmMap.put("2", " ");
                }
                currentSearchParm=search_string;
                currentCode=codelist.get(position);
                // The subtitle and sub-bar are rebuilt from the new keyword before the request is
                // sent.
                initSubtitleEnCn(currentSearchParm);
                initSubTopBarData();
                currentOrder=orderDescArray.get(0);
                getData();
            }
        });



        //底部列表
        listview= (ListView) findViewById(R.id.listview);
        dataBean=new ArrayList<SearchResultBean>();
        listBean=new ArrayList<SearchResultBean>();
        adapter=new Adapter_Subject_Attention(context,dataBean);
        // The adapter is given the search term so it can use it when drawing rows; every place
        // that changes the term passes it on again.
        adapter.setParm(currentSearchParm);
        view_footer=new ListView_FooterView(context);
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnFooterLoadingListener(this);
        // The footer is added before setAdapter, the order ListView required on older platform
        // versions.
        listview.addFooterView(view_footer);
        preSearch(0);
        initOrderData(order);
        initCnLiterature(listview);
        listview.setAdapter(adapter);
        //顶部相关联想View
        relative_view =View.inflate(context, R.layout.activity_search_relative_view,null);
        ListView relative_listview= (ListView) relative_view.findViewById(R.id.listview);
        listData_relative=new ArrayList<String>();
        adapter_Search_Relative=new Adapter_Search_Relative(context,listData_relative);
        relative_listview.setAdapter(adapter_Search_Relative);
        // 搜索栏输入监听
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change to non-empty text fetches suggestions for the whole text; clearing
                // the box hides the panel.
                if (isShouldLinkData) {//是否需要关联,标识符
                    if (s.length() > 0) {
                        if (rl_relative_view.getChildCount() == 0) {
                            rl_relative_view.addView(relative_view);
                        }
                        System.out.println("childcount ---" + rl_relative_view.getChildCount());
                        getParm(s.toString());
                    } else {
                        rl_relative_view.removeView(relative_view);
                    }
                }
            }
        });
        relative_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion makes it the search term, stores it in the search history,
                // resets every filter to the five-year default and reloads page 1 in the first
                // order.
                String string = listData_relative.get(position);
                currentSearchParm = string;
                currentPage = 1;
                adapter.setParm(currentSearchParm);
                // Must come before setText, because setText fires afterTextChanged synchronously.
                isShouldLinkData = false;
                edit_search.setText(string);
                rl_relative_view.removeView(relative_view);
                setFilter();
                parmMap.put("1", " and Date Ge '"+ CommonUtils.getDateFiveYearsAgo() +"'");
                parmMap.put("2", " ");
                SearchRecordUtil.putRecord(context, string);
                currentOrder = orderDescArray.get(0);
                getData();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and the data index is position - 1, so the list's first
                // row is not treated as a result; the upper bound keeps the footer row out.
                if(position!=0&&position<= dataBean.size()){
                    SearchResultBean searchResultBean=dataBean.get(position-1);
                    // Records the opened item in the FOOTPRINT record with flag "3", then opens it
                    // by its type and id.
                    PagerDirector_lBean bean= CommonUtils.changeBean(searchResultBean);
                    PersonNetData pd= (ScanrecordNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
                    Map<String,String> query=new HashMap<String, String>();
                    query.put("fileid",bean.getFileName());
                    query.put("odatatype",bean.getType());
                    query.put("title",bean.getTitle());
                    query.put("flag",Integer.valueOf(3).toString());
                    query.put("scholar",bean.getCreator());
                    pd.init(query);
                    PersonNetImp.getInstance().add();
                    String type=searchResultBean.getType();
                    String id_l=searchResultBean.getId();
                    LogSuperUtil.i("leadermanager","type="+type);
                    CheckLiteratureType.checkType(mContext,id_l,type);
                }

            }
        });
    }



    /** 获取相关联想词 */
    public void getParm(String str){
        HttpUtils httpUtils=new HttpUtils();
        String url=null;
        try {
            url="http://suggest.example/sug/su.ashx?action=getsmarttips&kw="+ URLEncoder.encode(str,"utf-8")+"&t=%E4%B8%BB%E9%A2%98&p=0.7365361422820046&td=1446002789203";
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    System.out.println(responseInfo.result);
                    if (responseInfo.result!=null){
                        try {
                            // Drops the first ten characters of the reply and parses the rest as a
                            // JSON object whose "sug" field holds the words.
                            JSONObject object=new JSONObject(responseInfo.result.substring(10));
                            String result= (String) object.get("sug");
                            // Example: "a;b;c" gives three entries, a single word without ";"
                            // gives one entry, and an empty value gives an empty list.
                            if (result.contains(";")){
                                String[] relative=result.split(";");
                                listData_relative.clear();
                                for (int i=0;i<relative.length;i++){
                                    listData_relative.add(relative[i]);
                                }
                                adapter_Search_Relative.notifyDataSetChanged();
                            }
                            else {
                                listData_relative.clear();
                                if(!result.isEmpty()){
                                    listData_relative.add(result);
                                }
                                adapter_Search_Relative.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds both drawers: the outer menu with its date buttons and category rows, and the inner
     * list of filter values with its own footer paging. Tapping a value hands "name(num)code" to
     * changeTextByTitle and closes only the inner drawer, so the outer menu stays open for more
     * choices.
     */
    private void initRightView(){
        FrameLayout right_frameLayout= (FrameLayout) findViewById(R.id.right_frameLayout);
        right_progress =new LoadDataProgress(context);
        right_frameLayout.addView(right_progress);
        right_layout= (RelativeLayout) findViewById(R.id.right_layout);
        right_drawerlayout= (DrawerLayout) findViewById(R.id.right_drawerlayout);
        cancle= (TextView) findViewById(R.id.cancle);
        sure= (TextView) findViewById(R.id.sure);
        mTvOtherYear = (TextView) findViewById(R.id.other_year);
        five_year= (TextView) findViewById(R.id.five_year);
        total= (TextView) findViewById(R.id.total);
        arrow_back_left= (ImageView) findViewById(R.id.arrow_back_left);
        subject_rl= (RelativeLayout) findViewById(R.id.subject_rl);
        research_rl= (RelativeLayout) findViewById(R.id.research_rl);
        writer_rl= (RelativeLayout) findViewById(R.id.writer_rl);
        institution_rl= (RelativeLayout) findViewById(R.id.institution_rl);
        founds_rl= (RelativeLayout) findViewById(R.id.founds_rl);
        subject_tv= (TextView) findViewById(R.id.subject_tv);
        research_tv= (TextView) findViewById(R.id.research_tv);
        writer_tv= (TextView) findViewById(R.id.writer_tv);
        institution_tv= (TextView) findViewById(R.id.institution_tv);
        founds_tv= (TextView) findViewById(R.id.founds_tv);
        five_year.setOnClickListener(this);
        total.setOnClickListener(this);
        cancle.setOnClickListener(this);
        sure.setOnClickListener(this);
        mTvOtherYear.setOnClickListener(this);
        subject_rl.setOnClickListener(this);
        research_rl.setOnClickListener(this);
        writer_rl.setOnClickListener(this);
        institution_rl.setOnClickListener(this);
        founds_rl.setOnClickListener(this);
        arrow_back_left.setOnClickListener(this);
        // Inner drawer title; its text is the key that rightDataFootLoad and changeTextByTitle
        // compare with string resources to know which filter is showing.
        mTvTitleRightMenu = (TextView) findViewById(com.huawei.pushtest.R.id.title);
        right_list=(ListView)findViewById(R.id.right_list);
        filterData=new ArrayList<FilterBean>();
        filterListBean =new ArrayList<FilterBean>();
        right_footer=new ListView_FooterView(context);
        right_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        right_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                rightDataFootLoad();
            }
        });
        // The inner footer starts in state 3 and moves to state 1 once a reply reports rows.
        right_footer.setState(3);
        adapter_right=new Adapter_Attention_Right(context,filterData);
        right_list.addFooterView(right_footer);
        right_list.setAdapter(adapter_right);
        right_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterBean bean= filterData.get(position);
                // Example: name "Physics", num "12" and code "A005" give "Physics(12)A005", which
                // changeTextByTitle splits at the first ")".
                String string=bean.getName()+"("+bean.getNum()+")"+bean.getCode();
                changeTextByTitle(string);
                closeRightMenu(right_drawerlayout);

            }
        });
    }

    /**
     * First load: first order, page 1 and the category's own code, which is also the "All" tab's
     * code.
     */
    private void initData() {

        currentOrder= orderDescArray.get(0);
        currentPage=1;
        currentCode=mStrCode;
        getData();
    }

    /**
     * Treats each inner page as 30 rows. With rightcount 70, page 2 loads page 3 because 60 < 70,
     * and page 3 stops because 90 >= 70. The next page is fetched for whichever filter the inner
     * title names; every type except years also passes the current date clause.
     */
    private void rightDataFootLoad(){
        if(currentRightPage*30>=rightcount){
            CommonUtils.showToast(this, getString(R.string.nodata));
            right_footer.onLoadingFinished();
        }else {
            currentRightPage++;
            String tit = mTvTitleRightMenu.getText().toString();
            right_progress.setState(0);
            if (getString(R.string.subject).equals(tit)){
                try {
                    SearchData.getSubjectFilterData(handler_Filter,currentDataBase,currentClassify,currentRightPage,currentSearchParm,currentCode,parmMap.get("1"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if(getString(R.string.research_level).equals(tit)){
                try {
                    SearchData.getSearchFilterData(handler_Filter,currentDataBase,currentClassify,currentRightPage,currentSearchParm,currentCode,parmMap.get("1"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            else if(getString(R.string.author).equals(tit)){
                try {
                    SearchData.getCreatorFilterData(handler_Filter,currentDataBase,currentClassify,currentRightPage,currentSearchParm,currentCode,parmMap.get("1"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            else if(getString(R.string.current_organ).equals(tit)){
                try {
                    SearchData.getInstitutionFilterData(handler_Filter,currentDataBase,currentClassify,currentRightPage,currentSearchParm,currentCode,parmMap.get("1"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            else if(getString(R.string.fund).equals(tit)){
                try {
                    SearchData.getFoundsFilterData(handler_Filter,currentDataBase,currentClassify,currentRightPage,currentSearchParm,currentCode,parmMap.get("1"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            else if(getString(R.string.years).equals(tit)){
                try {
                    SearchData.getYearFilterData(handler_Filter,currentDataBase,currentClassify,currentRightPage,currentSearchParm,currentCode);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Sends one result request for currentPage using the database, category code, keyword, joined
     * filters and order, and the reply arrives in handler_Search. Callers set currentPage and
     * currentOrder before calling.
     */
    @Override
    public void getData() {
        progress.setState(0);
        // Example: with defaults this is " and Date Ge '<five years ago>'" followed by " "; after
        // a fund is chosen the second part becomes " and FundCode eq '<code>' ".
        currentFilterCondition=parmMap.get("1")+parmMap.get("2");
        try {
            SearchData.getSubjectData(handler_Search, currentDataBase, currentPage, currentCode,currentSearchParm, currentFilterCondition, currentOrder);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    private void showToast(String txt) {
        CommonUtils.show(context,txt);
    }
    /**
     * Handles every result reply: it re-enables suggestions, logs the body in pieces and hands it
     * to parseData.
     */
    private Handler handler_Search=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            isShouldLinkData=true;
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            // 分段输出,避免日志被截断
            int l = 200;
            for (int i = 0; i < result.length(); i=i+l) {
                if (i+l>result.length()){
                    l=result.length()-i;
                }
                Log.v("attation", result.substring(i, i + l));
            }
            parseData(result);

        }
    };
    /**
     * Each row's cells become one SearchResultBean tagged with the row's Type. Page 1 replaces the
     * list and scrolls to the top, while later pages append and end the footer's loading. A reply
     * that does not parse or has no rows empties the list, because listBean is empty at that
     * point.
     */
    private void parseData(String result){
        LogSuperUtil.i("senior_search","result="+result);
        JournalListBean journalListBean=GsonUtils.fromJson(result, JournalListBean.class);
        if (journalListBean!=null){
            count=journalListBean.Count;
            // The total is shown as a toast on every page, not only on the first.
            showToast(String.format(getString(R.string.count_p), count));
            ArrayList<JournalListBean.JournalBean> journalBean=journalListBean.Rows;
            if(journalBean!=null){
                for(JournalListBean.JournalBean i:journalBean){
                    ArrayList<JournalListBean.JournalInfo> journalInfo=i.Cells;
                    String type=i.Type;
                    SearchResultBean b=GsonUtils.parse2Class(journalInfo, SearchResultBean.class);
                    b.setType(type);
                    LogSuperUtil.i("senior_search","bean="+b.toString());
                    listBean.add(b);
                }
                // Clearing is delayed until the new rows are parsed, so the old rows stay visible
                // while page 1 is loading.
                if (currentPage==1){
                    dataBean.clear();
                }
                dataBean.addAll(listBean);
                adapter.notifyDataSetChanged();
                listBean.clear();
                if(currentPage>1){
                    view_footer.onLoadingFinished();}
                else {
                    listview.setSelection(0);
                }
                // A count of 0 gives progress state 1 and footer state 3; any other count gives
                // footer state 1 and progress state 2.
                if (count==0){
                    progress.setState(1);
                    view_footer.setState(3);
                }else {
                    view_footer.setState(1);
                    progress.setState(2);
                }

            }else {
                progress.setState(1);
                dataBean.clear();
                dataBean.addAll(listBean);
                adapter.notifyDataSetChanged();
                view_footer.setState(3);
            }
        }else {
            progress.setState(1);
            dataBean.clear();
            dataBean.addAll(listBean);
            adapter.notifyDataSetChanged();
            view_footer.setState(3);
        }
    }
    /**
     * Assumes 15 rows per page. With count 40, page 2 asks for page 3 because 30 < 40, and page 3
     * shows the no-more-data toast because 45 >= 40.
     */
    @Override
    public void onFooterLoading() {
        if(currentPage*15<count){
            currentPage++;
            getData();
        }
        else {
            CommonUtils.showToast(this, getString(R.string.nodata));
            view_footer.onLoadingFinished();
        }


    }
    /**
     * Receives every inner filter reply, whatever filter type was requested.
     */
    private Handler handler_Filter=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle=msg.getData();
            String result=bundle.getString("result");
            parseFilterData(result);
        }
    };
    /**
     * Each row becomes a FilterBean. The cell carrying a display name (the year or one of the
     * grouped code names) sets the name with every '#' and '$' removed, "count(*)" sets the
     * number, and the code cells set the code. Rows are appended to filterData, which the tap
     * handlers clear before page 1, so later pages extend the list.
     */
    private void parseFilterData(String result){
        LogSuperUtil.i("senior_search","-------"+result);
        JournalListBean journalListBean=GsonUtils.fromJson(result, JournalListBean.class);
        if (journalListBean!=null){
            // Kept for rightDataFootLoad's paging check.
            rightcount=journalListBean.Count;
            ArrayList<JournalListBean.JournalBean> journalBean=journalListBean.Rows;
            if(journalBean!=null){
                for(JournalListBean.JournalBean i:journalBean){
                    ArrayList<JournalListBean.JournalInfo> journalInfo=i.Cells;
                    FilterBean b=new FilterBean();
                    for(JournalListBean.JournalInfo info:journalInfo){
                        if ("Year".equals(info.Name)){
                            b.setName(info.Value.replace("#","").replace("$",""));
                        }
                        else if ("CODENAME(__GROUPNAME#SYS_CODENAME#0#1)".equals(info.Name)){
                            b.setName(info.Value.replace("#","").replace("$",""));
                        }
                        else if ("CODENAME(__GROUPNAME#SYS_DOCCODENAME#0#1)".equals(info.Name)){
                            b.setName(info.Value.replace("#","").replace("$",""));
                        }
                        else if("CODENAME(__GROUPNAME#SYS_AUTHORCODENAME#0#1)".equals(info.Name)){
                            b.setName(info.Value.replace("#","").replace("$",""));
                        }
                        else if("CODENAME(__GROUPNAME#SYS_INSTCODENAME#0#1)".equals(info.Name)){
                            b.setName(info.Value.replace("#","").replace("$",""));
                        }
                        else if ("CODENAME(__GROUPNAME#SYS_FUNDCODENAME#0#1)".equals(info.Name)){
                            b.setName(info.Value.replace("#","").replace("$",""));
                        }
                        else if("count(*)".equals(info.Name)){
                            b.setNum(info.Value);
                        }
                        else if("CreatorCode".equals(info.Name)){
                            b.setCode(info.Value);
                        }else if("SubjectSubColumnCode".equals(info.Name)){
                            b.setCode(info.Value);
                        }else if("ContributorCode".equals(info.Name)){
                            b.setCode(info.Value);
                        }
                        else if("FundCode".equals(info.Name)){
                            b.setCode(info.Value);
                        }
                        else if("DocumentId".equals(info.Name)){
                            b.setCode(info.Value);
                        }
                    }
                    filterListBean.add(b);
                }
                filterData.addAll(filterListBean);
                adapter_right.notifyDataSetChanged();
                filterListBean.clear();
                // Page 1 scrolls the inner list to the top; later pages only end the footer's
                // loading.
                if(currentRightPage>1){
                    right_footer.onLoadingFinished();}
                else {
                    right_list.setSelection(0);
                }
                if (rightcount==0){
                    right_progress.setState(1);
                    right_footer.setState(3);
                }else {
                    right_footer.setState(1);
                    right_progress.setState(2);
                }

            }else {
                // Without rows only the progress state changes, and the list keeps what it had.
                right_progress.setState(1);
            }
        }else {
            right_progress.setState(1);
        }
    }

    /**
     * 分页专题关注状态改变,发送此事件
     */
    private void triggerSubjectEvent(SubjectAttentionEvent event){
        // Sticky post, so a subscriber that registers later still receives the latest event.
        EventBus.getDefault().postSticky(event);

    }

    /**
     * 快讯关注状态改变,发送此事件
     */
    private void triggerFastNewsEvent(FastNewsAttentionEvent event){
        EventBus.getDefault().postSticky(event);
    }

    /**
     * A single click handler covers the title bar, both drawers and the list header controls, with
     * the case chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.search:
                // Hides the suggestion panel if it is showing.
                if(rl_relative_view.getChildCount()==1){
                    rl_relative_view.removeView(relative_view);
                }
                String search_str=edit_search.getText().toString().trim();
                // A new keyword resets the filters here, and the lines below reset them again
                // unconditionally, so every search-button press runs with the five-year date
                // default and no category filter.
                if (!search_str.equals(currentSearchParm)){
                    parmMap.put("1", " and Date Ge '"+ CommonUtils.getDateFiveYearsAgo() +"'");
                    parmMap.put("2", " ");
                    setFilter();
                }
                currentSearchParm=search_str;
                adapter.setParm(currentSearchParm);
                currentPage=1;
                currentOrder= orderDescArray.get(0);
                setFilter();
                parmMap.put("1", " and Date Ge '"+ CommonUtils.getDateFiveYearsAgo() +"'");
                parmMap.put("2", " ");
                getData();
                break;
            case R.id.tv_add_attention_search_attention:
                // Taps made before the follow state is known, or while a follow request is
                // running, only show a toast.
                if (mIsAttentionEnable){
                    addAttention();
                }else{
                    showToast(getString(R.string.refreshing));
                }
                break;
            case R.id.arrow_back_left:
                // Closes the inner value list and returns to the outer menu.
                closeRightMenu(right_drawerlayout);
                break;
            case R.id.cancle:
                // Closing without applying; parmMap keeps whatever the date buttons or values
                // already set, and the next request will use it.
                closeRightMenu(drawerlayout);
                break;
            case R.id.sure:
                // Applies the drawer's filters. parmMap was already updated by the date buttons
                // and changeTextByTitle, so this only reloads page 1 in the first order.
                closeRightMenu(drawerlayout);
                currentOrder= orderDescArray.get(0);
                currentPage=1;
                getData();
                break;
            case R.id.five_year:
                // The date buttons only change parmMap and their own look; nothing is fetched
                // until the confirm button is pressed.
                parmMap.put("1", " and Date Ge '"+ CommonUtils.getDateFiveYearsAgo() +"'");
                five_year.setBackgroundResource(R.drawable.filter_tv_blue);
                total.setBackgroundResource(R.drawable.filter_tv_grey);
                mTvOtherYear.setText(getString(R.string.other_year));
                mTvOtherYear.setTextColor(Color.rgb(153,153,153));
                break;
            case R.id.total:
                // " " means no date limit.
                parmMap.put("1", " ");
                total.setBackgroundResource(R.drawable.filter_tv_blue);
                five_year.setBackgroundResource(R.drawable.filter_tv_grey);
                mTvOtherYear.setText(getString(R.string.other_year));
                mTvOtherYear.setTextColor(Color.rgb(153,153,153));
                break;
            case R.id.other_year:
                // Each filter row opens the inner drawer and sets its title, which later decides
                // how a tapped value is applied and how further pages load. It then clears the old
                // values and fetches page 1 of that filter for the keyword now in the box. The
                // year list is fetched without the date clause.
                OpenAnotherRightMenu();
                mTvTitleRightMenu.setText(getString(R.string.years));
                filterData.clear();
                adapter_right.notifyDataSetChanged();
                currentRightPage=1;
                currentSearchParm=edit_search.getText().toString().trim();
                right_progress.setState(0);
                try {
                    SearchData.getYearFilterData(handler_Filter,currentDataBase,currentClassify,currentRightPage,currentSearchParm,currentCode);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.subject_rl:
                OpenAnotherRightMenu();
                mTvTitleRightMenu.setText(getString(R.string.subject));
                filterData.clear();
                adapter_right.notifyDataSetChanged();
                currentRightPage=1;
                currentSearchParm=edit_search.getText().toString().trim();
                right_progress.setState(0);
                try {
                    SearchData.getSubjectFilterData(handler_Filter,currentDataBase,currentClassify,currentRightPage,currentSearchParm,currentCode, parmMap.get("1"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.research_rl:
                OpenAnotherRightMenu();
                mTvTitleRightMenu.setText(getString(R.string.research_level));
                filterData.clear();
                adapter_right.notifyDataSetChanged();
                currentRightPage=1;
                currentSearchParm=edit_search.getText().toString().trim();
                right_progress.setState(0);
                try {
                    SearchData.getSearchFilterData(handler_Filter,currentDataBase,currentClassify,currentRightPage,currentSearchParm,currentCode, parmMap.get("1"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.writer_rl:
                OpenAnotherRightMenu();
                mTvTitleRightMenu.setText(getString(R.string.author));
                filterData.clear();
                adapter_right.notifyDataSetChanged();
                currentRightPage=1;
                currentSearchParm=edit_search.getText().toString().trim();
                right_progress.setState(0);
                try {
                    SearchData.getCreatorFilterData(handler_Filter,currentDataBase,currentClassify,currentRightPage,currentSearchParm,currentCode, parmMap.get("1"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.institution_rl:
                OpenAnotherRightMenu();
                mTvTitleRightMenu.setText(getString(R.string.current_organ));
                filterData.clear();
                adapter_right.notifyDataSetChanged();
                currentRightPage=1;
                currentSearchParm=edit_search.getText().toString().trim();
                right_progress.setState(0);
                try {
                    SearchData.getInstitutionFilterData(handler_Filter,currentDataBase,currentClassify,currentRightPage,currentSearchParm,currentCode, parmMap.get("1"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.founds_rl:
                OpenAnotherRightMenu();
                mTvTitleRightMenu.setText(getString(R.string.fund));
                filterData.clear();
                adapter_right.notifyDataSetChanged();
                currentRightPage=1;
                currentSearchParm=edit_search.getText().toString().trim();
                right_progress.setState(0);
                try {
                    SearchData.getFoundsFilterData(handler_Filter,currentDataBase,currentClassify,currentRightPage,currentSearchParm,currentCode, parmMap.get("1"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_search_filter:
                // The filter entry resets filters only when the typed keyword changed, then opens
                // the outer drawer.
                String search_string=edit_search.getText().toString().trim();
                if (!search_string.equals(currentSearchParm)){
                    parmMap.put("1", " and Date Ge '"+ CommonUtils.getDateFiveYearsAgo() +"'");
                    parmMap.put("2", " ");
                    setFilter();
                }
                currentSearchParm=search_string;
                OpenRightMenu();
                break;
            case R.id.search_order:
                showOrderWindow(v);
                break;
            case R.id.search_cn_search:
                // Chinese literature picks the first database type and shows the filter, while
                // English switches to XSKB_WWWX and hides it. Both clear the list before reloading
                // so rows from the other database are not mixed in.
                selectCn();
                currentDataBase= SearchParmJsonUtils.getInstance().getAllTypes().get(0);
                initSubTopBarData();
                currentOrder=orderDescArray.get(0);
                showFilter(true);
                dataBean.clear();
                adapter.notifyDataSetChanged();
                getData();
                break;
            case R.id.search_en_search:
                selectEn();
                currentDataBase=XSKB_WWWX;
                initSubTopBarData();
                currentOrder=orderDescArray.get(0);
                showFilter(false);
                dataBean.clear();
                adapter.notifyDataSetChanged();
                getData();
                break;
        }
    }

    /**
     * Toggles following for this category. Offline accounts only get a toast. Signed in, the
     * request goes to the server and the button stays disabled until a callback refreshes it;
     * signed out, the local follow lists change at once. mIsFromFastNews picks the news-flash
     * calls over the subject calls.
     */
    private void addAttention() {
        if (MainActivity.getMyCnkiAccount().isOutLine()){
            CommonUtils.show(mContext,getResources().getString(R.string.outline_please_login));
        }else {

            // Disables the button; the server callbacks and the signed-out path enable it again
            // through refreshAttentionState.
            mIsAttentionEnable = false;
            if (MainActivity.getMyCnkiAccount().isLogin()){
                if(mIsFromFastNews){
                    if(isAttentioned){
                        MyLibraryAttentionRequestUtil.cancleFastNewsAttentioned(mStrCode,new MyLibraryAttentionRequestUtil.XCommonCallback(){
                            @Override
                            public void onSucc(String result) {
                                isAttentioned = false;
                                refreshAttentionState();
                                // Other screens listening for news-flash follow changes are told
                                // after the state is updated.
                                triggerFastNewsEvent(new FastNewsAttentionEvent());
                            }

                            @Override
                            public void onFail(String msg) {
                                CommonUtils.show(context,getString(R.string.cancle_failure));
                                refreshAttentionState();
                            }
                        });
                    }else{
                        // Following a news flash reuses addFastNewsAttention, whose callback sets
                        // the state.
                        addFastNewsAttention(mStrCode);
                    }
                }else if (RESOURCE_SUBJECT.equals(resource)){
                    if(isAttentioned){
                        MyLibraryAttentionRequestUtil.cancleSubjectAttentioned(mStrCode,new MyLibraryAttentionRequestUtil.XCommonCallback() {
                            @Override
                            public void onSucc(String result) {
                                isAttentioned = false;
                                refreshAttentionState();
                                triggerSubjectEvent(new SubjectAttentionEvent());
                            }

                            @Override
                            public void onFail(String msg) {
                                CommonUtils.show(context,getString(R.string.cancle_failure));
                                refreshAttentionState();
                            }
                        });
                    }else{
                        // A new subject follow also follows the matching news flash and posts
                        // subcribeRunnable, which follows related meetings and projects under the
                        // top-level code.
                        MyLibraryAttentionRequestUtil.addSubjectAttentioned(mStrCode,new MyLibraryAttentionRequestUtil.XCommonCallback() {
                            @Override
                            public void onSucc(String result) {
                                isAttentioned = true;
                                refreshAttentionState();
                                triggerSubjectEvent(new SubjectAttentionEvent());
                                addFastNewsAttention(mStrCode);
                                // Posted to a new Handler, so the follow requests run after this
                                // callback returns.
                                new Handler().post(subcribeRunnable);
                            }

                            @Override
                            public void onFail(String msg) {
                                CommonUtils.show(context,getString(R.string.order_failure));
                                refreshAttentionState();
                            }
                        });
                    }
                }
            }else {
                // Signed out, the item is removed from or added to this resource's list and to the
                // news-flash list. On removal the news-flash list is changed only when
                // mIsFromFastNews; on adding it is always written. Both events are posted in
                // either case.
                if (isAttentioned) {//已经关注的话，取消操作
                    //关注表删除
                    SearchRecordUtil.deleteAttention(context, mStrClassify, mStrCode);
                    if (mIsFromFastNews) {
                        SearchRecordUtil.deleteAttention(context, "fastnews_code", mStrCode);
                    }
                    isAttentioned = false;
                    refreshAttentionState();
                    showToast(R.string.cancle_failure_s);
                    triggerFastNewsEvent(new FastNewsAttentionEvent());
                }else{
                    SearchRecordUtil.putAttention(context, mStrClassify, mStrCode);
                    //快讯也关注
                    SearchRecordUtil.putAttention(context, "fastnews_code", mStrCode);
                    triggerFastNewsEvent(new FastNewsAttentionEvent());
                    isAttentioned = true;
                    refreshAttentionState();
                    showToast(R.string.order_success);
                }
                triggerSubjectEvent(new SubjectAttentionEvent());
            }
        }
    }

    /**
     * 关注对应的快讯
     * @param code
     */
    private void addFastNewsAttention(String code){
        // On success marks the item followed, refreshes the home page's news flashes and posts the
        // news-flash event; on failure shows a toast and re-enables the button.
        MyLibraryAttentionRequestUtil.addFastNewsAttentioned(code,new MyLibraryAttentionRequestUtil.XCommonCallback() {
            @Override
            public void onSucc(String result) {
                isAttentioned = true;
                refreshAttentionState();
                //关注成功,刷新首页快讯
                HomeFragment.Refresh();
                triggerFastNewsEvent(new FastNewsAttentionEvent());
            }

            @Override
            public void onFail(String msg) {
                CommonUtils.show(context,getString(R.string.order_failure));
                refreshAttentionState();
            }
        });
    }

    /**
     * Uses mStrCode directly when it is one of SubjectAddActivity.dataArray, otherwise its
     * first-grade code from AttentionDBUtils; an empty first-grade code stops here. Meeting and
     * project follows are then requested for that code, and their results are only logged or
     * ignored.
     */
    private Runnable subcribeRunnable = new Runnable() {
        @Override
        public void run() {
            ArrayList<String> datas = new ArrayList<>();
            Collections.addAll(datas,SubjectAddActivity.dataArray);

            String parentCode = mStrCode;
            if(-1==datas.indexOf(mStrCode)){
                parentCode = AttentionDBUtils.getFirstGradeCode(context,mStrCode);
                if(parentCode.isEmpty()) return;
            }
            //关注红点师
            MyLibraryAttentionRequestUtil.addMeetAttentioned(parentCode,new MyLibraryAttentionRequestUtil.XCommonCallback() {
                @Override
                public void onSucc(String result) {
                    LogSuperUtil.i("allattention","response="+result);
                }

                @Override
                public void onFail(String msg) {
                    LogSuperUtil.i("allattention","msg="+msg);
                }
            });

            //关注红项目
            MyLibraryAttentionRequestUtil.addProjectAttentioned(parentCode, new MyLibraryAttentionRequestUtil.XCommonCallback() {
                @Override
                public void onSucc(String result) {

                }

                @Override
                public void onFail(String msg) {

                }
            });
        }
    };

    /**
     * Sets the button text from isAttentioned, shows the button and enables taps; every change to
     * the follow state ends here.
     */
    private void refreshAttentionState(){
        if (isAttentioned) {//已经关注的话
            mTvAddAttention.setText( getString(R.string.no_order));
        }else{
            mTvAddAttention.setText( getString(R.string.order));
        }
        mTvAddAttention.setVisibility(View.VISIBLE);
        mIsAttentionEnable = true;
    }
    /**根据标题切换筛选值*/
    public void changeTextByTitle(String str){
        // The inner drawer's title chooses the filter. For category filters str is
        // "name(num)code": the part up to the first ")" is shown in that row and the rest becomes
        // the code in parmMap key "2", replacing any earlier category choice.
        String tit= mTvTitleRightMenu.getText().toString();
        if (getString(R.string.subject).equals(tit)){
            String string=str.substring(0,str.indexOf(")")+1);
            String string1=str.substring(str.indexOf(")")+1);
            System.out.println(str+"-----"+string1);
            // Example: "Physics(12)A005" shows "Physics(12)" and sets " and SubjectSubColumnCode
            // eq 'A005' ".
            parmMap.put("2", " and SubjectSubColumnCode eq '" + string1 + "' ");
            subject_tv.setText(string);
            if (getString(R.string.text_all).equals(str)){
                subject_tv.setTextColor(Color.rgb(153, 153, 153));
            }else {
                subject_tv.setTextColor(Color.rgb(42, 131, 211));
            }
        }
        else if (getString(R.string.research_level).equals(tit)){
            String string=str.substring(0,str.indexOf(")")+1);
            String string1=str.substring(str.indexOf(")")+1);
            System.out.println(str+"-----"+string1);
            parmMap.put("2", " and DocumentId eq '" + string1 + "' ");
            research_tv.setText(string);
            if (getString(R.string.text_all).equals(str)){
                research_tv.setTextColor(Color.rgb(153, 153, 153));
            }else {
                research_tv.setTextColor(Color.rgb(42, 131, 211));
            }
        }
        else if (getString(R.string.author).equals(tit)){
            String string=str.substring(0,str.indexOf(")")+1);
            String string1=str.substring(str.indexOf(")")+1);
            System.out.println(str+"-----"+string1);
            parmMap.put("2", " and CreatorCode eq '" + string1 + "' ");
            writer_tv.setText(string);
            if (getString(R.string.text_all).equals(str)){
                writer_tv.setTextColor(Color.rgb(153, 153, 153));
            }else {
                writer_tv.setTextColor(Color.rgb(42, 131, 211));
            }
        }
        else if (getString(R.string.current_organ).equals(tit)){
            String string=str.substring(0,str.indexOf(")")+1);
            String string1=str.substring(str.indexOf(")")+1);
            System.out.println(str+"-----"+string1);
            parmMap.put("2", " and ContributorCode eq '" + string1 + "' ");
            institution_tv.setText(string);
            if (getString(R.string.text_all).equals(str)){
                institution_tv.setTextColor(Color.rgb(153, 153, 153));
            }else {
                institution_tv.setTextColor(Color.rgb(42, 131, 211));
            }
        }
        else if (getString(R.string.fund).equals(tit)){
            String string=str.substring(0,str.indexOf(")")+1);
            String string1=str.substring(str.indexOf(")")+1);
            System.out.println(str+"-----"+string1);
            parmMap.put("2", " and FundCode eq '" + string1 + "' ");
            founds_tv.setText(string);
            if (getString(R.string.text_all).equals(str)){
                founds_tv.setTextColor(Color.rgb(153, 153, 153));
            }else {
                founds_tv.setTextColor(Color.rgb(42, 131, 211));
            }
        }
        else if (getString(R.string.years).equals(tit)){
            // Example: "2015(300)" followed by any code gives " and Date Ge '2015'" and greys both
            // preset date buttons.
            String sub=str.substring(0,str.indexOf("("));
            parmMap.put("1", " and Date Ge '"+ sub +"'");
            mTvOtherYear.setText(str);
            mTvOtherYear.setTextColor(Color.rgb(42, 131, 211));
            five_year.setBackgroundResource(R.drawable.filter_tv_grey);
            total.setBackgroundResource(R.drawable.filter_tv_grey);
        }
    }
    /**筛选重置*/
    private void setFilter(){
        // Only resets the look of the drawer rows; callers reset parmMap themselves.
        five_year.setBackgroundResource(R.drawable.filter_tv_blue);
        total.setBackgroundResource(R.drawable.filter_tv_grey);
        mTvOtherYear.setText(getString(R.string.other_year));
        mTvOtherYear.setTextColor(Color.rgb(153, 153, 153));
        founds_tv.setText(getString(R.string.text_all));
        subject_tv.setText(getString(R.string.text_all));
        research_tv.setText(getString(R.string.text_all));
        writer_tv.setText(getString(R.string.text_all));
        institution_tv.setText(getString(R.string.text_all));
        founds_tv.setTextColor(Color.rgb(153, 153, 153));
        subject_tv.setTextColor(Color.rgb(153, 153, 153));
        research_tv.setTextColor(Color.rgb(153, 153, 153));
        writer_tv.setTextColor(Color.rgb(153, 153, 153));
        institution_tv.setTextColor(Color.rgb(153, 153, 153));
    }
    /*打开右侧菜单*/
    public void OpenRightMenu() {
        // Opening also unlocks the drawer, which closeRightMenu leaves locked closed.
        drawerlayout.openDrawer(Gravity.RIGHT);
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }
    public void OpenAnotherRightMenu(){
        right_drawerlayout.openDrawer(Gravity.RIGHT);
        right_drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }
    /*关闭右侧菜单*/
    public void closeRightMenu(DrawerLayout layout) {
        // Locking closed also shuts the drawer if it is open, and keeps it shut until
        // OpenRightMenu or OpenAnotherRightMenu unlocks it.
        layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }
    @Override
    public void onBackPressed() {
        // With the outer drawer open, back closes the inner drawer if that is open and the outer
        // drawer otherwise; with the outer drawer closed, back leaves the screen.
        boolean drawer_activated = drawerlayout.isDrawerOpen(right_menu);
        boolean drawer_right = right_drawerlayout.isDrawerOpen(right_layout);
        if (drawer_activated&&!drawer_right){
            closeRightMenu(drawerlayout);
        }else if (drawer_activated&&drawer_right){
            closeRightMenu(right_drawerlayout);
        }
        else {
            super.onBackPressed();
        }

    }
}
