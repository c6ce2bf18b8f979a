/*
 * Shows the results of an advanced literature search and lets the user page through them, switch
 * between a Chinese and an English database, reorder them, and narrow them with filters in a side
 * drawer. The search settings come from the launching Intent's extras. Each request goes through
 * SeniorSearchData with one of three Handlers, and the matching parse method turns the JSON reply
 * into beans for the list, the author chips or the filter drawer. The filter condition sent with
 * each search joins two parmMap entries: key "1" holds the date, source and fund clause, and key
 * "2" holds one facet clause chosen in the drawer. Rows and author chips are kept per database in
 * temp lists, so switching back to a database already loaded replays those lists without a new
 * request. onCreate must run initView and initRightView before initData, because initData reads
 * the views and the parmMap that those methods create.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.SeniorSearchData;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.activity.CrectorActivity;
import com.drarorel.android.cnkimoble.activity.ReferenceBook_DetailActivity;
import com.drarorel.android.cnkimoble.activity.SearchResultParentActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_PW_Search;
import com.drarorel.android.cnkimoble.adapter.Adapter_Right_Layout;
import com.drarorel.android.cnkimoble.adapter.Adapter_Search_FlowLayout;
import com.drarorel.android.cnkimoble.adapter.Adapter_SeniorSearch;
import com.drarorel.android.cnkimoble.bean.CreatorBean;
import com.drarorel.android.cnkimoble.bean.FilterBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PostUtils;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView_Creator;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.ScrollTab;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.drarorel.android.customview.FlowLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 高级检索结果界面
 */
public class SeniorSearchResultActivity extends SearchResultParentActivity implements
        ListView_FooterView_Creator.OnCreatorFooterLoadingListener, View.OnClickListener {
    /**
     * Code of the English database. getData, parseSearchData and onFooterLoading compare
     * currentDataBase with it to choose the English cache, the English page counter and the
     * EN_classify extra.
     */
    private static final String EN_DATABASE = "XSKB_WWWX";
    /**
     * Static and assigned in initData from the first type that SearchParmJsonUtils returns, so it
     * stays null until the first instance of this screen has run initData.
     */
    private static String CN_DATABASE;
    /**
     * STAR_FONT and END_FONT replace the ### and $$$ markers in Title and Creator values, turning
     * each marked span into red HTML font text for the adapter.
     */
    private static final String STAR_FONT = "<font color=\"#FF0000\">";
    private static final String END_FONT = "</font>";
    private ListView listview;
    private Adapter_SeniorSearch adapter;
    /**
     * Rows shown by the result adapter. parseSearchData and getData fill it, and the item click
     * handler indexes into it by list position.
     */
    private ArrayList<SearchResultBean> dataBean;
    /**
     * Scratch buffer for one parsed page of results. parseSearchData copies it into dataBean and
     * into the per-database cache, then clears it.
     */
    private ArrayList<SearchResultBean> listBean;
    private ArrayList<Integer> list;
    private Context context;
    private ScrollTab scrolltab;
    /**
     * Tab titles. dataArray holds the database type for the same index, so position n in the tab
     * bar maps to dataArray.get(n).
     */
    private ArrayList<String> itemText;
    private ArrayList<String> dataArray;
    private LoadDataProgress progress;
    private ListView_FooterView_Creator view_footer;
    private ImageView arrow_down;
    private RelativeLayout head;
    private RelativeLayout classify_rl;
    private ImageView back;
    private TextView tittle;
    private Bundle bundle;
    private PopupWindow pw;
    private LinearLayout classify;
    private PopupWindow pw_classify;
    private DrawerLayout drawerlayout;
    private RelativeLayout right_menu;
    private TextView search;
    private TextView cancle;
    private TextView sure;
    private TextView other_year, five_year, total;
    private TextView subject_tv, research_tv, writer_tv, institution_tv, founds_tv;
    private RelativeLayout right_layout;
    private DrawerLayout right_drawerlayout;
    private TextView title;
    private ImageView arrow_back_left;
    private RelativeLayout subject_rl, research_rl, writer_rl, institution_rl, founds_rl;
    private ListView right_list;
    private ArrayList<String> list_right;
    private Adapter_Right_Layout adapter_right;
    /**
     * filterData backs the second drawer's list. filterListBean is a scratch buffer for one parsed
     * page of facet values, cleared after it is appended.
     */
    private ArrayList<FilterBean> filterData;
    private ArrayList<FilterBean> filterListBean;
    private EditText edit_search;
    private TextView text_search_type;
    /**
     * count is the total hit count from the last search response and drives footer paging and the
     * search log. rightcount is the total for the facet list currently shown in the second drawer.
     */
    private int count, rightcount;
    private ListView_FooterView right_footer;
    /**
     * isLoadMore marks a footer page request, so the parsed page is appended instead of replacing
     * the list. isSure is true only during the getData call made by the confirm button, which
     * forces a network request past the cache.
     */
    private boolean isLoadMore, isSure;
    private LoadDataProgress right_progress;
    /**
     * Two-part filter condition. Key "1" holds the date range, plus source and fund clauses when
     * the extras give them. Key "2" holds one facet clause. getData and addSearchLog join them in
     * that order.
     */
    private HashMap<String, String> parmMap;
    /**
     * Pages are 1-based. The search list is paged 15 rows at a time (see onFooterLoading).
     */
    private int currentPage = 1; // 当前页
    /**
     * Current page of the facet list in the second drawer. Facet pages hold 30 entries (see
     * rightDataFootLoad).
     */
    private int currentRightPage = 1;
    private String currentSearchParm = "", currentClassify = "";
    private String currentFilterCondition = "";
    private Adapter_Search_FlowLayout grid_adapter;
    private ArrayList<CreatorBean> str_list;
    /**
     * Author chips cached per database, so a replay from cache can restore the chip grid without a
     * new author request.
     */
    private ArrayList<CreatorBean> en_list = new ArrayList<CreatorBean>();
    private ArrayList<CreatorBean> cn_list = new ArrayList<CreatorBean>();
    private ArrayList<FilterBean> tempFilterBeanList = new ArrayList<FilterBean>();
    /**
     * Start year used when the timeFrom extra is present but empty.
     */
    private final String TIME_FROM = "2002";
    /**
     * Set when a search response put rows in the list. onScroll only restores progress state 2
     * near the top when this is true.
     */
    private boolean mHasResults = false;
    /**
     * All rows loaded so far for each database, across pages. getData replays them when the user
     * returns to that database, and they are cleared when isReOrder asks for a new order.
     */
    private ArrayList<SearchResultBean> journalEnListTemp = new ArrayList<SearchResultBean>();
    private ArrayList<SearchResultBean> journalCnListTemp = new ArrayList<SearchResultBean>();

    /**
     * Delivers facet-list responses to parseFilterData. The reply text is read from the "result"
     * key of the message data.
     */
    private Handler handler_Filter = new Handler() {

        @Override
        public void handleMessage(Message message) {
            String result = message.getData().getString("result");
            parseFilterData(result);
        }
    };

    /**
     * Delivers the author-group response that fills the footer's chip grid.
     */
    private Handler handler_Creator = new Handler() {

        @Override
        public void handleMessage(Message message) {
            String result = message.getData().getString("result");
            System.out.println(result);
            parseCreatorrData(result);
        }

    };

    /**
     * Delivers search result pages to parseSearchData.
     */
    private Handler handler_Search = new Handler() {

        @Override
        public void handleMessage(Message message) {
            String result = message.getData().getString("result");
            LogSuperUtil.i("hot_topic", "result=" + result);
            parseSearchData(result);
        }

    };

    /**
     * Last page reached in each database. The CN/EN switch restores currentPage from these, so
     * footer paging continues after the rows already cached.
     */
    private int enPage = 1, cnPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seniorsearchresult);

        context = this;
        // Order matters: initData calls scrolltab, tittle and parmMap from initView, and its later
        // calls reach views that initRightView binds.
        initView();
        initRightView();
        initData();

    }

    /**
     * 初始化高级检索结果列表
     */
    private void initView() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        progress = new LoadDataProgress(context);
        // The progress overlay's "back to top" callback scrolls the result list to its first row.
        progress.setAddToUpClickListener(new LoadDataProgress.AddToUpClickListener() {

            @Override
            public void addToUpClick() {
                listview.smoothScrollToPosition(0);
            }
        });
        frameLayout.addView(progress);
        initSubBar();
        classify_rl = (RelativeLayout) findViewById(R.id.classify_rl);
        classify = (LinearLayout) findViewById(R.id.classify);
        text_search_type = (TextView) findViewById(R.id.text_search_type);
        pw = new PopupWindow(context);
        pw_classify = new PopupWindow(context);

        arrow_down = (ImageView) findViewById(R.id.arrow_down);
        head = (RelativeLayout) findViewById(R.id.head);
        back = (ImageView) findViewById(R.id.back);
        drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        right_menu = (RelativeLayout) findViewById(R.id.right_menu);
        search = (TextView) findViewById(R.id.search);
        edit_search = (EditText) findViewById(R.id.edit_search);
        parmMap = new HashMap<String, String>();
        // Key "2" starts as a single space, so it is present before any facet is chosen and
        // getData can join it with key "1".
        parmMap.put("2", " ");

        arrow_down.setOnClickListener(this);
        search.setOnClickListener(this);
        back.setOnClickListener(this);
        classify.setOnClickListener(this);

        scrolltab = (ScrollTab) findViewById(R.id.scrolltab);
        scrolltab.setTabBackgroundResource(R.drawable.tabitem_bg);
        itemText = SearchParmJsonUtils.getInstance().getAllTitles();
        dataArray = SearchParmJsonUtils.getInstance().getAllTypes();
        scrolltab.addItemViews(itemText);
        // A tab click picks a database and reruns page 1 with that tab's first order. If the
        // database or the query text changed, the drawer labels are reset and the filter goes back
        // to the last five years with no facet. With an empty query only a toast is shown, but
        // currentDataBase is still updated.
        scrolltab.setOnTabItemClickListener(new ScrollTab.OnTabItemClickListener() {

            @Override
            public void tabItemOnclick(int position) {
                String string = dataArray.get(position);
                // orderDescArray is indexed by the tab position, the same as dataArray.
                currentOrder = orderDescArray.get(position);
                currentPage = 1;
                String search_string = edit_search.getText().toString().trim();
                if (!search_string.isEmpty()) {
                    if (!string.equals(currentDataBase) || !search_string.equals(currentSearchParm)) {
                        setFilter();
                        parmMap.put("1", " and Date Ge '" + CommonUtils.getDateFiveYearsAgo() + "'");
                        parmMap.put("2", " ");
                    }
                    currentDataBase = string;
                    getData();
                } else {
                    CommonUtils.showToast(SeniorSearchResultActivity.this,
                            getResources().getString(R.string.please_input_search_condition));
                }
                currentDataBase = string;
            }
        });

        // This local list shadows the itemText field. The tab titles used by showPW and
        // addSearchLog come from the field.
        ArrayList<String> itemText = new ArrayList<String>();
        itemText.add(getResources().getString(R.string.topics_sorting));
        itemText.add(getResources().getString(R.string.fabiao_time_));
        itemText.add(getResources().getString(R.string.citation));
        itemText.add(getResources().getString(R.string.download));

        // mSearchCount comes from the parent class. parseSearchData writes the formatted hit count
        // into it whenever it is not null.
        mSearchCount = (TextView) getViewbyId(R.id.search_literature_count);

        listBean = new ArrayList<SearchResultBean>();
        filterListBean = new ArrayList<FilterBean>();
        filterData = new ArrayList<FilterBean>();
        dataBean = new ArrayList<SearchResultBean>();
        listview = (ListView) findViewById(R.id.listview);
        list = new ArrayList<Integer>();
        adapter = new Adapter_SeniorSearch(context, dataBean);

        // The list footer combines the load-more control with a flow grid of author chips. Its
        // loading callback is onFooterLoading in this class.
        view_footer = new ListView_FooterView_Creator(context);

        view_footer.setTag("footer");
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnCreatorFooterLoadingListener(this);

        str_list = new ArrayList<CreatorBean>();
        FlowLayout gridview = (FlowLayout) view_footer.getFootView().findViewById(R.id.gridview);
        grid_adapter = new Adapter_Search_FlowLayout(gridview, str_list, this);
        // Tapping an author chip opens CrectorActivity with that author's code and name from the
        // parsed author data.
        grid_adapter.setOnItemClickListener(new Adapter_Search_FlowLayout.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {

                CreatorBean creatorBean = str_list.get(position);
                Intent intent = new Intent(context, CrectorActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("namecode", creatorBean.getCode());
                mBundle.putString("name", creatorBean.getName());
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });

        // The footer starts in state 3, the same state this class sets whenever a search yields no
        // rows.
        view_footer.setState(3);

        listview.addFooterView(view_footer);
        listview.setAdapter(adapter);
        // A result tap opens the record. CRFD rows go to the reference-book detail screen. Every
        // other type first records a footprint entry and then lets CheckLiteratureType choose the
        // screen from the id and type.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at position dataBean.size(), so this bound check also keeps
                // footer taps from being read as a result.
                if (position < 0 || position >= dataBean.size()) {
                    return;
                }

                if (dataBean == null || dataBean.size() == 0) {
                    return;
                }
                
                SearchResultBean searchResultBean = dataBean.get(position);
                
                if (searchResultBean.getType().equals("CRFD")) {
                	Intent intent = new Intent(context, ReferenceBook_DetailActivity.class);
					intent.putExtra("id", searchResultBean.getId());  //Id
					intent.putExtra("type", searchResultBean.getType());
					startActivity(intent);
				} else {
					PagerDirector_lBean changeBean = CommonUtils.changeBean(searchResultBean);

                    // The footprint entry is built from the PagerDirector_lBean converted form of
                    // the row, with flag "0". It is initialised with the map and then sent through
                    // PersonNetImp.add.
                    PersonNetData pd = (ScanrecordNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("fileid", changeBean.getFileName());
                    map.put("odatatype", changeBean.getType());
                    map.put("title", changeBean.getTitle());
                    map.put("flag", ((Integer) 0).toString());
                    map.put("scholar", changeBean.getCreator());
                    pd.init(map);
                    PersonNetImp.getInstance().add();

                    String type = searchResultBean.getType();
                    String id_l = searchResultBean.getId();
                    CheckLiteratureType.checkType(context, id_l, type);
				}
            }
        });

        // Scrolled past the fifth row, the progress overlay switches to state 4. Back near the top
        // it returns to state 2, the state used after a successful load, but only if results
        // exist.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > 5) {
                    progress.setState(4);
                } else if (mHasResults) {
                    System.out.println("LOAD_SECCESS onScroll");
                    progress.setState(2);
                }
            }
        });

        // In this screen the database tabs, the field selector and the dropdown arrow are hidden.
        // A fixed title taken from the extras is shown instead.
        scrolltab.setVisibility(View.INVISIBLE);
        classify_rl.setVisibility(View.GONE);
        arrow_down.setVisibility(View.INVISIBLE);
        tittle = (TextView) findViewById(R.id.tittle);
        tittle.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the CN/EN switch, order and filter views declared in the parent class and routes their
     * clicks to onClick. The Chinese side starts selected.
     */
    private void initSubBar() {
        mLayoutLiterature = (LinearLayout) findViewById(R.id.search_literature_cn_en);
        mLayoutOrder = (RelativeLayout) findViewById(R.id.search_order);
        mTextViewOrderName = (TextView) findViewById(R.id.search_order_name);
        mLayoutFilter = (RelativeLayout) findViewById(R.id.layout_search_filter);
        filterLiterature = (TextView) findViewById(R.id.search_filter);
        cnSearch = (TextView) findViewById(R.id.search_cn_search);
        enSearch = (TextView) findViewById(R.id.search_en_search);
        selectCn();

        cnSearch.setOnClickListener(this);
        enSearch.setOnClickListener(this);
        mLayoutOrder.setOnClickListener(this);
        mLayoutFilter.setOnClickListener(this);

        setTextViewDrawables(mTextViewOrderName);
        setTextViewDrawables(filterLiterature, 16, 16);

    }

    /**
     * Builds the two filter drawers. The first holds the year buttons and the facet rows. The
     * second lists values for one facet, loaded 30 at a time through its footer, and a tap on a
     * value writes it into parmMap.
     */
    public void initRightView() {
        FrameLayout right_frameLayout = (FrameLayout) findViewById(R.id.right_frameLayout);
        right_progress = new LoadDataProgress(context);
        right_frameLayout.addView(right_progress);
        right_layout = (RelativeLayout) findViewById(R.id.right_layout);
        right_drawerlayout = (DrawerLayout) findViewById(R.id.right_drawerlayout);
        cancle = (TextView) findViewById(R.id.cancle);
        sure = (TextView) findViewById(R.id.sure);
        other_year = (TextView) findViewById(R.id.other_year);
        five_year = (TextView) findViewById(R.id.five_year);
        total = (TextView) findViewById(R.id.total);
        arrow_back_left = (ImageView) findViewById(R.id.arrow_back_left);
        subject_rl = (RelativeLayout) findViewById(R.id.subject_rl);
        research_rl = (RelativeLayout) findViewById(R.id.research_rl);
        writer_rl = (RelativeLayout) findViewById(R.id.writer_rl);
        institution_rl = (RelativeLayout) findViewById(R.id.institution_rl);
        founds_rl = (RelativeLayout) findViewById(R.id.founds_rl);
        subject_tv = (TextView) findViewById(R.id.subject_tv);
        research_tv = (TextView) findViewById(R.id.research_tv);
        writer_tv = (TextView) findViewById(R.id.writer_tv);
        institution_tv = (TextView) findViewById(R.id.institution_tv);
        founds_tv = (TextView) findViewById(R.id.founds_tv);

        five_year.setOnClickListener(this);
        total.setOnClickListener(this);
        cancle.setOnClickListener(this);
        sure.setOnClickListener(this);
        other_year.setOnClickListener(this);
        subject_rl.setOnClickListener(this);
        research_rl.setOnClickListener(this);
        writer_rl.setOnClickListener(this);
        institution_rl.setOnClickListener(this);
        founds_rl.setOnClickListener(this);
        arrow_back_left.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);
        right_list = (ListView) findViewById(R.id.right_list);
        list_right = new ArrayList<String>();
        adapter_right = new Adapter_Right_Layout(context, filterData);
        right_footer = new ListView_FooterView(context);
        right_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        right_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

            @Override
            public void onFooterLoading() {
                rightDataFootLoad();
            }
        });
        right_list.addFooterView(right_footer);
        right_list.setAdapter(adapter_right);
        // Row 0 of every facet list except years is the synthetic "all" entry added by
        // parseFilterData, so it passes its bare name, which changeTextByTitle matches against
        // text_all. Other rows are encoded as name(num)code: name "Math", num "12" and code "A002"
        // give "Math(12)A002", which changeTextByTitle splits at the first ")".
        right_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                FilterBean filterBean = filterData.get(position);
                String string = "";
                if (position == 0
                        && !getResources().getString(R.string.years).equals(title.getText().toString())) {
                    string = filterBean.getName();
                } else {
                    string = filterBean.getName() + "(" + filterBean.getNum() + ")" + filterBean.getCode();
                }
                SeniorSearchResultActivity.this.changeTextByTitle(string);
                closeRightMenu(right_drawerlayout);
            }
        });
    }

    /**
     * Reads the search settings from the extras, builds the key "1" date/source/fund clause, sets
     * the field label and order defaults, and then starts the first search.
     */
    private void initData() {
        // CN_DATABASE is fixed here before any getData call compares against it.
        CN_DATABASE = SearchParmJsonUtils.getInstance().getAllTypes().get(0);
        bundle = getIntent().getExtras();
        int index = bundle.getInt("index");
        mCurrentIndex = index;
        try {
            // If any of these extras is missing, toString on null throws, and the catch block
            // falls back to a clause that starts from the current year.
            String timeFrom = bundle.get("timeFrom").toString();
            if (timeFrom == null || timeFrom.equals("")) {
                timeFrom = TIME_FROM;
            }

            String timeTo = bundle.get("timeTo").toString();
            if (timeTo == null || timeTo.equals("")) {
                Calendar calendar = Calendar.getInstance();
                timeTo = String.format("%d", calendar.get(Calendar.YEAR));
            }

            String source = bundle.get("source").toString();
            String sourceString = " and Source like '" + source + "'";
            if (source == null || source.equals("")) {
                sourceString = "";
            }

            String fund = bundle.get("fund").toString();
            String fundString = " and Fund like '" + fund + "'";
            if (fund == null || fund.equals("")) {
                fundString = "";
            }
            // For example, an empty timeFrom, an empty timeTo, a source of "X" and an empty fund
            // give " and Date Ge '2002' and Date Le '<current year>' and Source like 'X'".
            parmMap.put("1", " and Date Ge '" + timeFrom + "' and Date Le '" + timeTo + "'" + sourceString
                    + fundString);
        } catch (Exception e) {
            e.printStackTrace();
            parmMap.put("1", " and Date Ge '" + Calendar.getInstance().get(Calendar.YEAR) + "'");
        }
        scrolltab.setCurrentItem(index);
        currentClassify = bundle.getString("classify");
        currentSearchParm = bundle.getString("search");
        currentPage = 1;
        tittle.setText(bundle.getString("tittle"));
        // The field label follows the classify extra. Any other value leaves the label as laid
        // out.
        if ("Title".equals(currentClassify)) {
            text_search_type.setText(getResources().getString(R.string.tittle));
        } else if ("KeyWords".equals(currentClassify)) {
            text_search_type.setText(getResources().getString(R.string.keyword_));
        } else if ("Creator".equals(currentClassify)) {
            text_search_type.setText(getResources().getString(R.string.author));
        }
        // preSearch, initSubtitleEnCn and initSubTopBarData come from the parent class. They
        // prepare the database, the CN/EN subtitle and the order list that the next lines read.
        preSearch(index);
        initSubtitleEnCn(currentSearchParm);
        initSubTopBarData();
        // The order selector is shown only when the parent produced at least one order, and the
        // first description becomes the default.
        if (order.size() < 1) {
            showOrderLayout(false);
        } else {
            showOrderLayout(true);
        }

        initOrderData(order);
        if (orderDescArray != null && orderDescArray.size() > 0) {
            currentOrder = orderDescArray.get(0);
        }
        getData();
    }

    /**
     * Either replays cached rows or sends a search request. When isReOrder is set, the current
     * database's cache is dropped first. A plain revisit (no load-more, reorder or confirm) with
     * cached rows restores them along with the author chips and returns without a request. Every
     * other case sends page currentPage with the joined filter and logs the search.
     */
    @Override
    public void getData() {
        boolean flag = false;
        ArrayList<SearchResultBean> journalList = new ArrayList<SearchResultBean>();
        ArrayList<CreatorBean> grid_list = new ArrayList<CreatorBean>();

        if (isReOrder) {
            if (currentDataBase.equals(EN_DATABASE)) {
                journalEnListTemp.clear();
            } else if (currentDataBase.equals(CN_DATABASE)) {
                journalCnListTemp.clear();
            }
        }

        // Only a cached English or Chinese database can be replayed. Other database types always
        // go to the network.
        if (!isLoadMore && !isReOrder && !isSure) {
            if (currentDataBase.equals(EN_DATABASE)) {
                if (journalEnListTemp != null && journalEnListTemp.size() > 0) {
                    flag = true;
                    journalList = journalEnListTemp;
                    grid_list = en_list;
                }
            } else if (currentDataBase.equals(CN_DATABASE)) {
                if (journalCnListTemp != null && journalCnListTemp.size() > 0) {
                    flag = true;
                    journalList = journalCnListTemp;
                    grid_list = cn_list;
                }
            }

            if (flag) {
                dataBean.clear();
                dataBean.addAll(journalList);
                adapter.notifyDataSetChanged();
                // After a cache replay on a later page the footer's spinner is stopped. On page 1
                // the list jumps back to the top.
                if (currentPage > 1) {
                    view_footer.onLoadingFinished();
                } else {
                    listview.setSelection(0);
                }
                view_footer.setState(1);
                progress.setState(2);
                view_footer.setVisibility(View.VISIBLE);
                str_list.clear();
                str_list.addAll(grid_list);
                grid_adapter.notifyDataSetChanged();
                return;
            }
        }
        progress.setState(0);

        // For example, key "1" = " and Date Ge '2002' and Date Le '<year>'" and key "2" = " " give
        // that clause followed by a single space.
        currentFilterCondition = parmMap.get("1") + parmMap.get("2");
        try {

            String classify = bundle.getString("classify");
            String EN_classify = bundle.getString("EN_classify");

            // If the last four characters of EN_classify contain "and" or "or", those four
            // characters are dropped. For instance, a value ending in " and" loses that trailing
            // connector.
            if (!TextUtils.isEmpty(EN_classify)) {
                int index = EN_classify.length();

                String temp = EN_classify.substring(index - 4, index);
                if (temp.contains("and") || temp.contains("or")) {
                    EN_classify = EN_classify.substring(0, index - 4);
                }
            }

            // The search field expression is read from the extras on every request: EN_classify
            // for the English database, classify for all others.
            if (currentDataBase.equals(EN_DATABASE)) {
                currentClassify = EN_classify;
            } else {
                currentClassify = classify;
            }

            // The reply arrives later on handler_Search, so count is still the previous response's
            // total when addSearchLog runs next.
            SeniorSearchData.getSeniorLiteratureData(handler_Search, currentDataBase, currentClassify, currentPage,
                    currentFilterCondition, currentOrder);
            addSearchLog();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one search-log record unless mCurrentIndex is -1. The query is built as classify like
     * 'text' plus the joined filter. The user name is empty when nobody is logged in, and the sign
     * is "1" for a load-more page and "0" otherwise.
     */
    private void addSearchLog() {

        if (mCurrentIndex != -1) {

            // Maps the tab title at mCurrentIndex back to its position in the full title list, and
            // uses that position to get the database type.
            int id = SearchParmJsonUtils.getInstance().getAllTitles().indexOf(itemText.get(mCurrentIndex));
            String odatatype = SearchParmJsonUtils.getInstance().getAllTypes().get(id);
            String filter = parmMap.get("1") + parmMap.get("2");

            String query = currentClassify + " like " + "'" + currentSearchParm + "'" + filter;

            String username = "";

            if (MyCnkiAccount.getInstance().isLogin()) {
                username = MyCnkiAccount.getInstance().getUserName();
            }

            String sign;

            if (isLoadMore) {
                sign = "1";
            } else {
                sign = "0";
            }

            PostUtils.sendSearchLog(odatatype, query, currentOrder, count, username, sign);
        }
    }

    /**
     * Loads the next 30 facet values for whichever facet the second drawer's title names. For
     * example, with currentRightPage 2 and rightcount 55, 60 >= 55, so a "no data" toast is shown
     * and the page stays at 2.
     */
    private void rightDataFootLoad() {
        if ((currentRightPage * 30) >= rightcount) {
            CommonUtils.showToast(this, getResources().getString(R.string.nodata));
            right_footer.onLoadingFinished();
        } else {
            currentRightPage++;
            String tit = title.getText().toString();
            right_progress.setState(0);
            // Pages after the first go through the request methods that also take
            // currentSearchParm, while onClick loads page 1 through the Senior variants.
            if (getResources().getString(R.string.subject).equals(tit)) {
                // 获取学科筛选数据
                try {
                    SeniorSearchData.getSubjectFilterData(handler_Filter, currentDataBase, currentClassify,
                            currentRightPage, currentSearchParm, "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (getResources().getString(R.string.research_level).equals(tit)) {
                // 获取研究层次筛选数据
                try {
                    SeniorSearchData.getSearchFilterData(handler_Filter, currentDataBase, currentClassify,
                            currentRightPage, currentSearchParm, "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (getResources().getString(R.string.author).equals(tit)) {
                // 获取作者筛选数据
                try {
                    SeniorSearchData.getCreatorFilterData(handler_Filter, currentDataBase, currentClassify,
                            currentRightPage, currentSearchParm, "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (getResources().getString(R.string.current_organ).equals(tit)) {
                // 获取本机构筛选数据
                try {
                    SeniorSearchData.getInstitutionFilterData(handler_Filter, currentDataBase, currentClassify,
                            currentRightPage, currentSearchParm, "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else if (getResources().getString(R.string.fund).equals(tit)) {
                // 获取基金筛选数据
                try {
                    SeniorSearchData.getFoundsFilterData(handler_Filter, currentDataBase, currentClassify,
                            currentRightPage, currentSearchParm, "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else if (getResources().getString(R.string.years).equals(tit)) {
                // 获取年份的数据
                try {
                    SeniorSearchData.getSeniorYearFilterData(handler_Filter, currentDataBase, currentClassify,
                            currentRightPage, "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Turns a facet response into FilterBean rows for the second drawer. Each row's cells fill in
     * a name (with # and $ removed), a count from count(*), and a code from whichever code column
     * is present. The total from Count becomes rightcount for paging.
     */
    private void parseFilterData(String result) {
        try {
            JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
            if (journalListBean != null) {
                rightcount = journalListBean.Count;
                ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
                if (journalBean != null) {
                    // Sums the counts of this page's rows, for the "all" entry below.
                    int count = 0;
                    for (JournalListBean.JournalBean i : journalBean) {
                        ArrayList<JournalListBean.JournalInfo> journalInfo = i.Cells;
                        FilterBean bean = new FilterBean();
                        for (JournalListBean.JournalInfo b : journalInfo) {
                            if ("Year".equals(b.Name)) {
                                bean.setName(b.Value.replace("#", "").replace("$", ""));
                            } else if ("CODENAME(__GROUPNAME#SYS_CODENAME#0#1)".equals(b.Name)) {
                                bean.setName(b.Value.replace("#", "").replace("$", ""));
                            } else if ("CODENAME(__GROUPNAME#SYS_DOCCODENAME#0#1)".equals(b.Name)) {
                                bean.setName(b.Value.replace("#", "").replace("$", ""));
                            } else if ("CODENAME(__GROUPNAME#SYS_AUTHORCODENAME#0#1)".equals(b.Name)) {
                                bean.setName(b.Value.replace("#", "").replace("$", ""));
                            } else if ("CODENAME(__GROUPNAME#SYS_INSTCODENAME#0#1)".equals(b.Name)) {
                                bean.setName(b.Value.replace("#", "").replace("$", ""));
                            } else if ("CODENAME(__GROUPNAME#SYS_FUNDCODENAME#0#1)".equals(b.Name)) {
                                bean.setName(b.Value.replace("#", "").replace("$", ""));
                            } else if ("count(*)".equals(b.Name)) {
                                bean.setNum(b.Value);
                            } else if ("CreatorCode".equals(b.Name)) {
                                bean.setCode(b.Value);
                            } else if ("SubjectSubColumnCode".equals(b.Name)) {
                                bean.setCode(b.Value);
                            } else if ("ContributorCode".equals(b.Name)) {
                                bean.setCode(b.Value);
                            } else if ("FundCode".equals(b.Name)) {
                                bean.setCode(b.Value);
                            } else if ("DocumentId".equals(b.Name)) {
                                bean.setCode(b.Value);
                            }
                        }
                        filterListBean.add(bean);
                        count += Integer.valueOf(bean.getNum());
                    }
                    // On page 1 of any facet except years, an "all" entry with an empty code goes
                    // first, showing the summed count of that page. For example, rows with counts
                    // 12 and 8 give an "all" of 20.
                    if (currentRightPage == 1
                            && !(getResources().getString(R.string.years).equals(title.getText()
                                    .toString()))) {
                        FilterBean bean = new FilterBean();
                        bean.setName(getResources().getString(R.string.text_all));
                        bean.setCode("");
                        bean.setNum(count + "");
                        filterData.add(bean);
                    }
                    // Appends so later pages extend the list. The scratch list is cleared for the
                    // next page.
                    filterData.addAll(filterListBean);
                    adapter_right.notifyDataSetChanged();
                    filterListBean.clear();
                    if (currentRightPage > 1) {
                        right_footer.onLoadingFinished();
                    } else {
                        right_list.setSelection(0);
                    }
                    // A zero total puts the drawer's overlay in state 1 and the footer in state 3.
                    // Otherwise the footer goes to state 1 and the overlay to state 2.
                    if (rightcount == 0) {
                        right_progress.setState(1);
                        right_footer.setState(3);
                    } else {
                        right_footer.setState(1);
                        right_progress.setState(2);
                    }
                } else {
                    // A reply without rows, or one that parses to null, only switches the drawer's
                    // overlay to state 1.
                    right_progress.setState(1);
                }
            } else {
                right_progress.setState(1);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the footer's author chips from the author-group reply. Each name is cut at its
     * first comma, so "A,B" becomes "A", and the code comes from CreatorCode. The chips are
     * appended to the current database's chip cache. Any exception is swallowed and leaves the
     * chips as they are at that point.
     */
    private void parseCreatorrData(String result) {
        try {
            JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
            if (journalListBean != null) {
                // The chip list is cleared before rows are checked, so a reply without rows leaves
                // it empty.
                str_list.clear();
                ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
                if (journalBean != null && journalBean.size() > 0) {
                    for (JournalListBean.JournalBean i : journalBean) {
                        ArrayList<JournalListBean.JournalInfo> journalInfo = i.Cells;
                        CreatorBean bean = new CreatorBean();
                        for (JournalListBean.JournalInfo b : journalInfo) {
                            if ("CODENAME(__GROUPNAME#SYS_AUTHORCODENAME#0#1)".equals(b.Name)) {
                                String replace = b.Value;
                                if (replace.contains(",")) {
                                    bean.setName(replace.substring(0, replace.indexOf(",")));
                                } else {
                                    bean.setName(replace);
                                }
                            } else if ("CreatorCode".equals(b.Name)) {
                                bean.setCode(b.Value);
                            }
                        }
                        str_list.add(bean);
                    }
                    if (currentDataBase.equals(EN_DATABASE)) {
                        en_list.addAll(str_list);
                    } else if (currentDataBase.equals(CN_DATABASE)) {
                        cn_list.addAll(str_list);
                    }
                    grid_adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows a message through CommonUtils.show, which parseSearchData uses for the hit-count text.
     */
    private void showToast(String txt) {
        CommonUtils.show(context, txt);

    }

    /**
     * Applies one search result page. An empty reply on a fresh search shows zero hits, clears the
     * list and removes the footer. Otherwise the total is shown. A zero total clears the list, and
     * a nonzero total maps each row's cells onto a SearchResultBean, then appends the page or
     * replaces the list, extends the database cache and, on fresh searches, requests the author
     * chips.
     */
    private void parseSearchData(String result) {
        if (result.isEmpty() && !isLoadMore) {
            if(null != mSearchCount){
            	mSearchCount.setText(String.format(getResources().getString(R.string.result_count), 0));
            }
            showToast(String.format(getResources().getString(R.string.result_count), 0));
            progress.setState(1);
            dataBean.clear();
            adapter.notifyDataSetChanged();
            listview.removeFooterView(view_footer);
            view_footer.setState(3);
        } else {
            try {
                Gson gson = new Gson();
                JournalListBean journalListBean = gson.fromJson(result, JournalListBean.class);
                if (journalListBean != null) {
                    // The hit count and its toast are refreshed for every response, including
                    // load-more pages.
                    count = journalListBean.Count;
                    if(null != mSearchCount){
                    	mSearchCount.setText(String.format(getResources().getString(R.string.result_count),
                    			count));
                    }
                    showToast(String.format(getResources().getString(R.string.result_count), count));
                    if (count == 0) {
                        view_footer.setState(3);
                        mHasResults = false;
                        dataBean.clear();
                        adapter.notifyDataSetChanged();
                        progress.setState(1);
                    } else {
                        // The row's Type and Id are set first. A cell named Id later overwrites
                        // the id with # and $ removed.
                        ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
                        if (journalBean != null) {
                            for (JournalListBean.JournalBean i : journalBean) {
                                ArrayList<JournalListBean.JournalInfo> journalInfo = i.Cells;
                                String type = i.Type;
                                SearchResultBean bean = new SearchResultBean();
                                bean.setType(type);
                                bean.setId(i.Id);
                                for (JournalListBean.JournalInfo b : journalInfo) {
                                    if ("Title".equals(b.Name)) {
                                        // Title and Creator keep their highlight markers as red
                                        // font tags. KeyWords has the markers removed.
                                        bean.setTitle(b.Value.replace("###", STAR_FONT).replace("$$$", END_FONT));
                                    } else if ("CitedTimes".equals(b.Name)) {
                                        bean.setCitedTimes(b.Value);
                                    } else if ("DownloadedTimes".equals(b.Name)) {
                                        bean.setDownloadedTimes(b.Value);
                                    } else if ("Creator".equals(b.Name)) {
                                        bean.setCreator(b.Value.replace("###", STAR_FONT).replace("$$$", END_FONT));
                                    } else if ("Source".equals(b.Name)) {
                                        bean.setSource(b.Value);
                                    } else if ("UpdateDate".equals(b.Name)) {
                                        bean.setUpdateDate(b.Value);
                                    } else if ("Summary".equals(b.Name)) {
                                        bean.setSummary(b.Value);
                                    } else if ("Year".equals(b.Name)) {
                                        bean.setYear(b.Value);
                                    } else if ("FileName".equals(b.Name)) {
                                        bean.setFileName(b.Value);
                                    } else if ("PublishDate".equals(b.Name)) {
                                        bean.setPublishDate(b.Value);
                                    } else if ("SourceCode".equals(b.Name)) {
                                        bean.setSourceCode(b.Value);
                                    } else if ("PageRange".equals(b.Name)) {
                                        bean.setPageRange(b.Value);
                                    } else if ("Date".equals(b.Name)) {
                                        bean.setDate(b.Value);
                                    } else if ("ISSN".equals(b.Name)) {
                                        bean.setISSN(b.Value);
                                    } else if ("KeyWords".equals(b.Name)) {
                                        bean.setKeyWords(b.Value.replace("###", "").replace("$$$", ""));
                                    } else if ("PageCount".equals(b.Name)) {
                                        bean.setPageCount(b.Value);
                                    } else if ("FileSize".equals(b.Name)) {
                                        bean.setFileSize(b.Value);
                                    } else if ("Contributor".equals(b.Name)) {
                                        bean.setContributor(b.Value);
                                    }else if ("YearIssue".equals(b.Name)) {
                                        bean.setYearIssue(b.Value);
                                    }else if ("CreatorCode".equals(b.Name)) {
                                        bean.setCreatorCode(b.Value);
                                    }else if ("Subject".equals(b.Name)) {
                                        bean.setSubject(b.Value);
                                    }else if ("Tutor".equals(b.Name)) {
                                        bean.setTutor(b.Value);
                                    }else if ("Id".equals(b.Name)) {
                                        bean.setId(b.Value.replace("#", "").replace("$", ""));
                                    }else if ("ConferenceName".equals(b.Name)) {
                                        bean.setConferenceName(b.Value);
                                    }else if ("Sponsor".equals(b.Name)) {
                                        bean.setSponsor(b.Value);
                                    }  else if ("PhysicalTableName".equals(b.Name)) {
                                        bean.setPhysicalTableName(b.Value);
                                    }  else if ("TableName".equals(b.Name)) {
                                        bean.setTableName(b.Value.replace("#", "").replace("$", ""));
                                    }  else if ("CoreJournal".equals(b.Name)) {
                                        bean.setCoreJournal(b.Value);
                                    }  else if ("IsPublishAhead".equals(b.Name)) {
                                        bean.setIsPublishAhead(b.Value);
                                    }  else if ("JournalDbCodes".equals(b.Name)) {
                                        bean.setJournalDbCodes(b.Value);
                                    } else if ("Tutor".equals(b.Name)) {
                                        bean.setTutor(b.Value);
                                    }else if ("Id".equals(b.Name)) {
                                        bean.setId(b.Value);
                                    }else if ("ConferenceName".equals(b.Name)) {
                                        bean.setConferenceName(b.Value);
                                    }else if ("Sponsor".equals(b.Name)) {
                                        bean.setSponsor(b.Value);
                                    }else if ("ABS_LINK".equals(b.Name)) {
                                        bean.setABS_LINK(b.Value);
                                    } else if ("PhysicalTableName".equals(b.Name)) {
                                        bean.setPhysicalTableName(b.Value);
                                    } else if ("TableName".equals(b.Name)) {
                                        bean.setTableName(b.Value.replace("#", "").replace("$", ""));
                                    } else if ("ItemTitle".equals(b.Name)) {
                                        bean.setItemTitle(b.Value);
                                    } else if ("Annotations".equals(b.Name)) {
                                        bean.setAnnotations(b.Value);
                                    } else if ("ItemWordNumber".equals(b.Name)) {
                                        bean.setItemWordNumber(b.Value);
                                    } else if ("BookTitle".equals(b.Name)) {
                                        bean.setBookTitle(b.Value);
                                    }
                                }
                                listBean.add(bean);
                            }
                            // A load-more page is appended after the rows already shown. A fresh
                            // search replaces them and scrolls back to the top.
                            if (!isLoadMore) {
                                dataBean.clear();
                            }
                            mHasResults = true;
                            dataBean.addAll(listBean);
                            adapter.notifyDataSetChanged();

                            if (!isLoadMore) {
                                listview.smoothScrollToPosition(0);
                            }
                            // The page is also appended to the current database's cache, so a
                            // later replay shows every page loaded so far.
                            if (currentDataBase.equals(EN_DATABASE)) {
                                journalEnListTemp.addAll(listBean);
                            } else if (currentDataBase.equals(CN_DATABASE)) {
                                journalCnListTemp.addAll(listBean);
                            }
                            listBean.clear();
                            // A later page stops the footer spinner. Page 1 jumps the list to its
                            // first row.
                            if (currentPage > 1) {
                                view_footer.onLoadingFinished();
                            } else {
                                listview.setSelection(0);
                            }
                            if (count == 0) {
                                progress.setState(1);
                                view_footer.setState(3);
                            } else {
                                view_footer.setState(1);
                                progress.setState(2);
                            }
                        } else {
                            mHasResults = false;
                            progress.setState(1);
                            dataBean.clear();
                            adapter.notifyDataSetChanged();
                            view_footer.setState(3);
                        }
                        view_footer.setVisibility(View.VISIBLE);
                        // 调用加载作者的数据请求
                        if (!isLoadMore) {
                            try {
                                SeniorSearchData.getSeniorCreatorFilterData(handler_Creator, currentDataBase,
                                        currentClassify, 1, "");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        // isLoadMore is cleared here, after a response with a nonzero total has
                        // been applied.
                        isLoadMore = false;

                    }
                } else {
                    mHasResults = false;
                    progress.setState(1);
                    dataBean.clear();
                    adapter.notifyDataSetChanged();
                    view_footer.setState(3);
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the next page of 15 while pages loaded so far cover fewer rows than count. For
     * example, currentPage 2 and count 31 give 30 < 31, so page 3 is fetched. The English or
     * Chinese page counter moves along with currentPage.
     */
    @Override
    public void onFooterLoading() {
        if ((currentPage * 15) < count) { // 15为一页的数据的最大值
            isLoadMore = true;
            if (currentDataBase.equals(EN_DATABASE)) {
                enPage = currentPage + 1;
                currentPage = enPage;
            } else if (currentDataBase.equals(CN_DATABASE)) {
                cnPage = currentPage + 1;
                currentPage = cnPage;
            }

            getData();
        } else {
            // When every row is loaded, a toast is shown and the footer spinner is stopped without
            // a request.
            CommonUtils.showToast(this, getResources().getString(R.string.nodata));
            view_footer.onLoadingFinished();
        }
    }

    /**
     * Drops down a menu of three search fields (title, keyword, author) under the given view. Its
     * clicks come back to onClick.
     */
    private void showClassifyPW(View v) {
        pw_classify.getContentView();
        View view = View.inflate(context, R.layout.search_pw, null);
        TextView title_cy = (TextView) view.findViewById(R.id.title_cy);
        TextView keyword_cy = (TextView) view.findViewById(R.id.keyword_cy);
        TextView creator_cy = (TextView) view.findViewById(R.id.creator_cy);

        title_cy.setOnClickListener(this);
        keyword_cy.setOnClickListener(this);
        creator_cy.setOnClickListener(this);

        pw_classify.setContentView(view);
        pw_classify.setWidth(ViewUtils.scale(context, 180));
        pw_classify.setHeight(LayoutParams.WRAP_CONTENT);
        pw_classify.setFocusable(true);
        pw_classify.setBackgroundDrawable(new BitmapDrawable());
        // getHeight returns the WRAP_CONTENT value just set, not a measured size, and that value
        // is used as the vertical offset.
        int height = pw_classify.getHeight();
        pw_classify.update();
        pw_classify.showAsDropDown(v, 0, height);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.search:
                // A new query resets the drawer labels and the filter to the last five years with
                // no facet, and saves the text in the search history. It then searches page 1 of
                // the current tab's database with the first order.
                String search_str = edit_search.getText().toString().trim();
                if (search_str.isEmpty()) {
                    CommonUtils.showToast(this, getResources().getString(R.string.please_input_search_condition));
                } else {
                    currentSearchParm = search_str;
                    currentPage = 1;
                    setFilter();
                    parmMap.put("1", " and Date Ge '" + CommonUtils.getDateFiveYearsAgo() + "'");
                    parmMap.put("2", " ");
                    SearchRecordUtil.putRecord(context, search_str);
                    int index = scrolltab.getCurrentItem();
                    currentDataBase = dataArray.get(index);
                    currentOrder = orderDescArray.get(0);
                    getData();
                }
                break;
            case R.id.arrow_down:
                // The arrow flips up while the tab grid is open, and showPW's dismiss listener
                // flips it back.
                arrow_down.setBackgroundResource(R.drawable.arrow_up);
                int item = scrolltab.getCurrentItem();
                showPW(head, arrow_down, itemText, item);
                break;

            case R.id.classify:
                showClassifyPW(classify_rl);
                break;
            case R.id.arrow_back_left:
                closeRightMenu(right_drawerlayout);
                break;
            case R.id.cancle:
                // Cancel only closes the drawer. Year choices already written into parmMap stay,
                // and they apply to the next search.
                closeRightMenu(drawerlayout);
                break;
            case R.id.sure:
                closeRightMenu(drawerlayout);
                currentOrder = orderDescArray.get(0);
                currentPage = 1;
                // isSure makes getData skip the cache. It can be reset straight after the call
                // because getData reads it only before sending the request.
                isSure = true;
                getData();
                isSure = false;
                break;
            case R.id.five_year:
                // Key "1" is reset to the last five years. Any facet in key "2" is kept.
                parmMap.put("1", " and Date Ge '" + CommonUtils.getDateFiveYearsAgo() + "'");
                five_year.setBackgroundResource(R.drawable.filter_tv_blue);
                total.setBackgroundResource(R.drawable.filter_tv_grey);
                other_year.setText(getResources().getString(R.string.other_year));
                other_year.setTextColor(Color.rgb(153, 153, 153));
                break;
            case R.id.total:
                // A single space in key "1" means no date clause.
                parmMap.put("1", " ");
                total.setBackgroundResource(R.drawable.filter_tv_blue);
                five_year.setBackgroundResource(R.drawable.filter_tv_grey);
                other_year.setText(getResources().getString(R.string.other_year));
                other_year.setTextColor(Color.rgb(153, 153, 153));
                break;
            case R.id.other_year:
                // Each facet row opens the second drawer, sets its title, clears the old values
                // and loads page 1. changeTextByTitle and rightDataFootLoad later use that title
                // to tell which facet is shown.
                OpenAnotherRightMenu();
                title.setText(getResources().getString(R.string.years));
                filterData.clear();
                adapter_right.notifyDataSetChanged();
                currentRightPage = 1;
                right_progress.setState(0);
                try {
                    SeniorSearchData.getSeniorYearFilterData(handler_Filter, currentDataBase, currentClassify,
                            currentRightPage, "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.subject_rl:
                OpenAnotherRightMenu();
                title.setText("学科");
                filterData.clear();
                adapter_right.notifyDataSetChanged();
                currentRightPage = 1;
                right_progress.setState(0);
                try {
                    SeniorSearchData.getSeniorSubjectFilterData(handler_Filter, currentDataBase, currentClassify,
                            currentRightPage, "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.research_rl:
                OpenAnotherRightMenu();
                title.setText(getResources().getString(R.string.research_level));
                filterData.clear();
                adapter_right.notifyDataSetChanged();
                currentRightPage = 1;
                right_progress.setState(0);
                try {
                    SeniorSearchData.getSeniorSearchFilterData(handler_Filter, currentDataBase, currentClassify,
                            currentRightPage, "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.writer_rl:
                OpenAnotherRightMenu();
                title.setText(getResources().getString(R.string.author));
                filterData.clear();
                adapter_right.notifyDataSetChanged();
                currentRightPage = 1;
                right_progress.setState(0);
                try {
                    SeniorSearchData.getSeniorCreatorFilterData(handler_Filter, currentDataBase, currentClassify,
                            currentRightPage, "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.institution_rl:
                OpenAnotherRightMenu();
                title.setText(getResources().getString(R.string.current_organ));
                filterData.clear();
                adapter_right.notifyDataSetChanged();
                currentRightPage = 1;
                right_progress.setState(0);
                try {
                    SeniorSearchData.getSeniorInstitutionFilterData(handler_Filter, currentDataBase, currentClassify,
                            currentRightPage, "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.founds_rl:
                OpenAnotherRightMenu();
                title.setText(getResources().getString(R.string.fund));
                filterData.clear();
                adapter_right.notifyDataSetChanged();
                currentRightPage = 1;
                right_progress.setState(0);
                try {
                    SeniorSearchData.getSeniorFoundsFilterData(handler_Filter, currentDataBase, currentClassify,
                            currentRightPage, "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.filter:
            case R.id.layout_search_filter: {
                // The filter drawer checks the query from the extras, not the edit box. If that
                // query differs from currentSearchParm, the filter and the drawer labels are reset
                // first.
                String search_st = bundle.getString("search").trim();
                if (search_st.isEmpty()) {
                    CommonUtils.showToast(this, getResources().getString(R.string.please_input_search_condition));
                } else {
                    if (!search_st.equals(currentSearchParm)) {
                        parmMap.put("1", " and Date Ge '" + CommonUtils.getDateFiveYearsAgo() + "'");
                        parmMap.put("2", " ");
                        setFilter();
                    }
                    currentSearchParm = search_st;
                    OpenRightMenu();
                }
                break;
            }
            // order筛选
            case R.id.search_order:
                showOrderWindow(v);
                break;
            // Switching databases happens only when the other side is not already active.
            // currentPage is restored from that database's page counter, and getData replays its
            // cache when there is one. The filter button is shown for Chinese and hidden for
            // English.
            case R.id.search_cn_search:
                String database = CN_DATABASE;
                if (!currentDataBase.equals(database)) {
                    currentPage = cnPage;
                    view_footer.setState(3);
                    selectCn();
                    currentDataBase = database;
                    initSubTopBarData();
                    currentOrder = orderDescArray.get(0);
                    showFilter(true);
                    getData();
                }
                break;
            case R.id.search_en_search:
                if (!currentDataBase.equals(EN_DATABASE)) {
                    currentPage = enPage;
                    view_footer.setState(3);
                    selectEn();
                    currentDataBase = EN_DATABASE;
                    initSubTopBarData();
                    currentOrder = orderDescArray.get(0);
                    showFilter(false);
                    getData();
                }
                break;
            // Choosing a search field updates the label and classify and resets the filter, but
            // sends no request.
            case R.id.title_cy:
                text_search_type.setText(getResources().getString(R.string.tittle));
                currentClassify = "Title";
                pw_classify.dismiss();
                setFilter();
                parmMap.put("1", " and Date Ge '" + CommonUtils.getDateFiveYearsAgo() + "'");
                parmMap.put("2", " ");
                break;
            case R.id.keyword_cy:
                text_search_type.setText(getResources().getString(R.string.keyword));
                currentClassify = "KeyWords";
                pw_classify.dismiss();
                setFilter();
                parmMap.put("1", " and Date Ge '" + CommonUtils.getDateFiveYearsAgo() + "'");
                parmMap.put("2", " ");
                break;
            case R.id.creator_cy:
                text_search_type.setText(getResources().getString(R.string.author));
                currentClassify = "Creator";
                pw_classify.dismiss();
                setFilter();
                parmMap.put("1", " and Date Ge '" + CommonUtils.getDateFiveYearsAgo() + "'");
                parmMap.put("2", " ");
                break;

        }

    }

    /**
     * Applies a value picked in the second drawer to the facet named by its title. The text is
     * split at the first ")": "Math(12)A002" gives the label "Math(12)" and key "2" " and
     * SubjectSubColumnCode eq 'A002' ". Only one facet clause is held at a time, because each
     * branch overwrites key "2".
     */
    public void changeTextByTitle(String text) {
        String tit = title.getText().toString();
        if (getResources().getString(R.string.subject).equals(tit)) {
            String substring = text.substring(0, text.indexOf(")") + 1);
            String substring2 = text.substring(text.indexOf(")") + 1);
            System.out.println(text + "-----" + substring2);
            parmMap.put("2", " and SubjectSubColumnCode eq " + "'" + substring2 + "' ");
            subject_tv.setText(substring);
            // The bare "all" text has no ")", so indexOf gives -1, the label part comes out empty
            // and the code part is the whole text. This branch then shows the text and clears key
            // "2".
            if (getResources().getString(R.string.text_all).equals(text)) {
                subject_tv.setText(text);
                parmMap.put("2", "");
                subject_tv.setTextColor(Color.rgb(153, 153, 153));
            } else {
                subject_tv.setTextColor(Color.rgb(42, 131, 211));
            }
        } else if (getResources().getString(R.string.research_level).equals(tit)) {
            String substring = text.substring(0, text.indexOf(")") + 1);
            String substring2 = text.substring(text.indexOf(")") + 1);
            System.out.println(text + "-----" + substring2);
            parmMap.put("2", " and DocumentId eq " + "'" + substring2 + "' ");
            research_tv.setText(substring);
            if (getResources().getString(R.string.text_all).equals(text)) {
                research_tv.setText(text);
                parmMap.put("2", "");
                research_tv.setTextColor(Color.rgb(153, 153, 153));
            } else {
                research_tv.setTextColor(Color.rgb(42, 131, 211));
            }
        } else if (getResources().getString(R.string.author).equals(tit)) {
            String substring = text.substring(0, text.indexOf(")") + 1);
            String substring2 = text.substring(text.indexOf(")") + 1);
            System.out.println(text + "-----" + substring2);
            parmMap.put("2", " and CreatorCode eq " + "'" + substring2 + "' ");
            writer_tv.setText(substring);
            if (getResources().getString(R.string.text_all).equals(text)) {
                writer_tv.setText(text);
                parmMap.put("2", "");
                writer_tv.setTextColor(Color.rgb(153, 153, 153));
            } else {
                writer_tv.setTextColor(Color.rgb(42, 131, 211));
            }
        } else if (getResources().getString(R.string.current_organ).equals(tit)) {
            String substring = text.substring(0, text.indexOf(")") + 1);
            String substring2 = text.substring(text.indexOf(")") + 1);
            System.out.println(text + "-----" + substring2);
            parmMap.put("2", " and ContributorCode eq " + "'" + substring2 + "' ");
            institution_tv.setText(substring);
            if (getResources().getString(R.string.text_all).equals(text)) {
                institution_tv.setText(text);
                parmMap.put("2", "");
                institution_tv.setTextColor(Color.rgb(153, 153, 153));
            } else {
                institution_tv.setTextColor(Color.rgb(42, 131, 211));
            }
        } else if (getResources().getString(R.string.fund).equals(tit)) {
            String substring = text.substring(0, text.indexOf(")") + 1);
            String substring2 = text.substring(text.indexOf(")") + 1);
            System.out.println(text + "-----" + substring2);
            parmMap.put("2", " and FundCode eq " + "'" + substring2 + "' ");
            founds_tv.setText(substring);
            if (getResources().getString(R.string.text_all).equals(text)) {
                founds_tv.setText(text);
                parmMap.put("2", "");
                founds_tv.setTextColor(Color.rgb(153, 153, 153));
            } else {
                founds_tv.setTextColor(Color.rgb(42, 131, 211));
            }
        } else if (getResources().getString(R.string.years).equals(tit)) {
            // A year value such as "YYYY(40)" is cut before "(", and key "1" becomes a range
            // starting and ending on that year. The five-year and total buttons both turn grey.
            String substring = text.substring(0, text.indexOf("("));
            parmMap.put("1", " and Date Ge '" + substring + "' and Date Le '" + substring + "'");
            other_year.setText(text);
            other_year.setTextColor(Color.rgb(42, 131, 211));
            five_year.setBackgroundResource(R.drawable.filter_tv_grey);
            total.setBackgroundResource(R.drawable.filter_tv_grey);
        }

    }

    /**
     * Shows a full-screen grid of the given titles with the selected index marked. Picking one
     * moves the tab bar to it, and tapping the bottom area or dismissing closes the popup and
     * restores the arrow icon.
     */
    private void showPW(View v, final ImageView iv, ArrayList<String> list, int selectedIndex) {
        View view = View.inflate(context, R.layout.pw_search, null);
        GridView gridView = (GridView) view.findViewById(R.id.pw_gridview);
        Adapter_PW_Search adapter = new Adapter_PW_Search(context, list, selectedIndex);
        gridView.setAdapter(adapter);
        LinearLayout bottom = (LinearLayout) view.findViewById(R.id.bottom);
        bottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                scrolltab.setCurrentItem(position);
                pw.dismiss();
            }
        });
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                iv.setBackgroundResource(R.drawable.arrow_down);

            }
        });
        pw.setContentView(view);
        pw.setWidth(LayoutParams.MATCH_PARENT);
        pw.setHeight(LayoutParams.MATCH_PARENT);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int height = pw.getHeight();
        pw.update();
        pw.showAsDropDown(v, 0, height);
    }

    /**
     * Opens the first filter drawer and unlocks it so it can also be swiped.
     */
    public void OpenRightMenu() {
        drawerlayout.openDrawer(Gravity.RIGHT);
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }

    public void OpenAnotherRightMenu() {
        right_drawerlayout.openDrawer(Gravity.RIGHT);
        right_drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }

    /**
     * Locking a drawer in LOCK_MODE_LOCKED_CLOSED closes it and stops it from being swiped open
     * again until it is unlocked.
     */
    public void closeRightMenu(DrawerLayout drawerLayout) {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost open drawer. With only the first drawer open it closes that
        // one, and with both open it closes the second. In every other case the screen finishes as
        // usual.
        boolean drawer_activated = drawerlayout.isDrawerOpen(right_menu);
        boolean drawer_right = right_drawerlayout.isDrawerOpen(right_layout);
        if (drawer_activated && !drawer_right) {
            closeRightMenu(drawerlayout);
        } else if (drawer_activated && drawer_right) {
            closeRightMenu(right_drawerlayout);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * 默认条件
     */
    private void setFilter() {
        // Resets only the drawer's labels and colours: five years highlighted, the year choice
        // cleared, and every facet shown as "all". Callers set parmMap themselves.
        five_year.setBackgroundResource(R.drawable.filter_tv_blue);
        total.setBackgroundResource(R.drawable.filter_tv_grey);
        other_year.setText(getResources().getString(R.string.other_year));
        other_year.setTextColor(Color.rgb(153, 153, 153));
        founds_tv.setText(getResources().getString(R.string.text_all));
        subject_tv.setText(getResources().getString(R.string.text_all));
        research_tv.setText(getResources().getString(R.string.text_all));
        writer_tv.setText(getResources().getString(R.string.text_all));
        institution_tv.setText(getResources().getString(R.string.text_all));
        founds_tv.setTextColor(Color.rgb(153, 153, 153));
        subject_tv.setTextColor(Color.rgb(153, 153, 153));
        research_tv.setTextColor(Color.rgb(153, 153, 153));
        writer_tv.setTextColor(Color.rgb(153, 153, 153));
        institution_tv.setTextColor(Color.rgb(153, 153, 153));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending replies are dropped so no parse method runs on this screen's views after it is
        // destroyed.
        handler_Creator.removeCallbacksAndMessages(null);
        handler_Filter.removeCallbacksAndMessages(null);
        handler_Search.removeCallbacksAndMessages(null);
    }
}
