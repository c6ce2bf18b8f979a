/*
 * Searches inside one reference book, identified by the "id" and "type" intent extras, and lists
 * the matches page by page. A search is submitted from the keyboard's search action or the search
 * button. Both paths store the query in the search record, reset to page 1 and call getData.
 * getData hands the request and the Handler to LiteratureDetailData. The Handler reads the
 * "result" string from the message and passes it to parseData. parseData either replaces the list
 * or appends to it, depending on isLoadmore. The footer requests the next page while page × length
 * is below totalCount. A popup picks the search property, and the ordering labels come from the
 * search configuration at the index of the reference-book title.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_PW_Search_Listview;
import com.drarorel.android.cnkimoble.adapter.Adapter_SearchInsideBook;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;
import com.drarorel.android.cnkimoble.fragment.SearchRecordFragment1;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.KeyBoardUtils;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SearchInsideBookActivity extends SearchResultParentActivity implements View.OnClickListener {

    /**
     * Set only when a search is submitted, not while typing, so later pages keep using the
     * submitted query even if the field is edited.
     */
    public String searchKey;

    /**
     * 在搜索栏下方的 标题
     */
    private RelativeLayout subtitle;

    private SearchParmJsonUtils instance;

    private Context context;
    private TextView tittle;

    private ArrayList<String> mSpinnerPropertyList;

    private ArrayList<String> mClassifyList;
    private PopupWindow pw_classify;
    private TextView mTvProperty;
    private RelativeLayout mRlSearchClassify;

    /**
     * Holds the SearchpropertyData entry at the same position as the label chosen from
     * mSpinnerPropertyList; both lists are indexed in parallel.
     */
    private String currentClassify = "";
    private ArrayList<String> SearchpropertyData;

    private TextView searchCount;

    private ListView_FooterView footerView;

    private TextView search;
    private ImageView search_iv;
    public EditText edit_search;
    private RelativeLayout search_order;
    private ListView listView;
    private TextView search_order_name;
    private ArrayList<ReferBook_Pub_DetailBean> list;
    private Adapter_SearchInsideBook adapter;
    private String type;
    private String id;
    private int mVisibleHeight = 0;
    public FragmentManager manager;
    private SearchRecordFragment1 recordFragment;
    private LoadProgress progress;
    /**
     * Pages are 1-based, with 15 rows requested per page.
     */
    private int page = 1;
    private int length = 15;
    /**
     * 是否是更多加载
     */
    private boolean isLoadmore = false;
    /**
     * Expects the response string under the key "result" and parses it on the thread that created
     * this Handler, so list and adapter updates run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String result = data.getString("result");
            parseData(result);
        }
    };
    /**
     * Updated only from a first-page response, so paging compares against the total reported when
     * the search started.
     */
    private int totalCount;
    /**
     * Position of the reference-book title in the configuration lists, or -1 if it is absent. It
     * selects property, type and order data and is passed to the advanced search screen.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchinsidebook);

        context = this;

        // initView must run first, because initData writes to tittle, listView and mTvProperty.
        initView();
        initData();

    }

    private void initView() {

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        progress = new LoadProgress(mContext);
        frameLayout.addView(progress);

        subtitle = (RelativeLayout) findViewById(R.id.subtitle);
        // Hidden until parseData receives at least one result row.
        subtitle.setVisibility(View.GONE);
        tittle = (TextView) findViewById(R.id.tv_tittle);

        // A single PopupWindow is created here and reused each time showClassifyPW opens it.
        pw_classify = new PopupWindow(context);

        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        mRlSearchClassify = (RelativeLayout) findViewById(R.id.rl_search_classify);
        RelativeLayout rl_classify = (RelativeLayout) findViewById(R.id.rl_classify);
        rl_classify.setOnClickListener(this);
        mTvProperty = (TextView) findViewById(R.id.text_search_type);
        edit_search = (EditText) findViewById(R.id.edit_search);
        //设置提示字样的字体大小
        String hint = getResources().getString(R.string.immediate_search);
        SpannableString ss = new SpannableString(hint);
        // 13 with dip=true sizes the hint in density-independent pixels. Because the span covers
        // only the hint text, typed text keeps the field's own size.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit_search.setHint(new SpannedString(ss));
        edit_search.setOnClickListener(this);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bool = false;
                // Only the search action is consumed (returns true); other editor actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    searchKey = edit_search.getText().toString();
                    if (searchKey.isEmpty()) {
                        Toast.makeText(context, getResources().getString(R.string.please_input_search_condition),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // hideFragment needs manager and recordFragment, which initData assigns
                        // only when the reference-book title was found in the configuration.
                        hideFragment();
                        SearchRecordUtil.putRecord(context, searchKey);
                        // 新的搜索从第一页开始
                        page = 1;
                        isLoadmore = false;
                        getData();
                    }
                    bool = true;
                }
                return bool;
            }
        });
        search = (TextView) findViewById(R.id.search);// 搜索按钮
        search_iv = (ImageView) findViewById(R.id.search_iv);// 搜索按钮

        search.setOnClickListener(this);
        search_iv.setOnClickListener(this);

        mLayoutLiterature = (LinearLayout) findViewById(R.id.search_literature_cn_en);
        mLayoutLiterature.setVisibility(View.GONE);
        mLayoutOrder = (RelativeLayout) findViewById(R.id.search_order);
        mLayoutOrder.setVisibility(View.GONE);
        mLayoutOrder.setOnClickListener(this);
        mTextViewOrderName = (TextView) findViewById(R.id.search_order_name);
        mLayoutFilter = (RelativeLayout) findViewById(R.id.layout_search_filter);


        // Whatever showFilter does is inherited from the parent activity.
        showFilter(false);
        mSearchCount = (TextView) findViewById(R.id.search_literature_count);// 搜索结果条数
        mSearchCount.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.listview);

        footerView = new ListView_FooterView(mContext);
        footerView
                .setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        listView.addFooterView(footerView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {

                // The footer view is the row right after the data rows: with 15 items the footer
                // sits at position 15. This check keeps taps on it from opening a detail screen.
                if (position < list.size()) {
                    Intent intent2 = new Intent(mContext, ReferenceBook_DetailActivity.class);
                    intent2.putExtra("id", list.get(position).itemCode);
                    intent2.putExtra("type", type);
                    startActivity(intent2);
                }

            }
        });
        // The footer starts in state 3, the same state used after an empty result or when no
        // further page exists.
        footerView.setState(3);
        footerView.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

            @Override
            public void onFooterLoading() {

                // Example: on page 2 with length 15, 30 rows are covered. With totalCount 40, 30 <
                // 40, so page 3 is requested. With totalCount 30, the "no more data" toast is
                // shown instead.
                if (page * length < totalCount) {
                    page++;
                    isLoadmore = true;
                    getData();
                } else {
                    Toast.makeText(mContext,R.string.nomore_data, Toast.LENGTH_SHORT).show();
                    footerView.setState(3);
                }
            }
        });

    }

    private void initData() {

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        id = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        tittle.setText(title);

        list = new ArrayList<>();
        adapter = new Adapter_SearchInsideBook(mContext, list);
        listView.setAdapter(adapter);

        String parm = getResources().getString(R.string.refer_book);

        instance = SearchParmJsonUtils.getInstance();
        ArrayList<String> allTitles = instance.getAllTitles();
        // If the title list is null or lacks the reference-book title, no property labels, order
        // data or record fragment are set up.
        if (allTitles != null) {
            index = allTitles.indexOf(parm);

            if (-1 != index) {
                SearchpropertyData = instance.getSearchpropertyNameByIndex(index);
                // The first property is the default, so the configuration entry at this index must
                // hold at least one property.
                currentClassify = SearchpropertyData.get(0);
                mSpinnerPropertyList = instance.getSearchPropertyListByIndex(index);
                if (mSpinnerPropertyList.size() > 0) {
                    mTvProperty.setText(mSpinnerPropertyList.get(0));
                }
                mClassifyList = instance.getAllTypes();
                // The type list is read with the same index as the title list, so the two lists
                // must be aligned.
                currentDataBase = mClassifyList.get(index);
                // Called only after instance and index are set, since initSubTopBarData reads
                // both.
                initSubTopBarData();


                manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager
                        .beginTransaction();
                recordFragment = new SearchRecordFragment1();
                // add places the record fragment over R.id.content. hideFragment later hides it
                // rather than removing it.
                transaction.add(R.id.content, recordFragment);
                transaction.commit();

            }
        }

    }

    public void hideFragment() {
        manager.beginTransaction().hide(recordFragment).commit();
    }

    @Override
    public void getData() {

        // A first-page search shows the full-screen progress and hides the result subtitle.
        // Loading more keeps the current list on screen and relies on the footer instead.
        if (!isLoadmore) {
            progress.setState(0);
            subtitle.setVisibility(View.GONE);
        }
        try {
            // The call returns before the response arrives; results come back through handler and
            // then parseData.
            LiteratureDetailData.getReferBookSearchInsideBookList(handler, id, type, searchKey, page, length);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }

    }

    private void parseData(String result) {

        JournalListBean listBean = GsonUtils.fromJson(result, JournalListBean.class);
        // A null bean is handled the same way as an empty result: error progress state and idle
        // footer.
        if (listBean != null && !listBean.equals("")) {
            // A first page records the total and replaces the list. A follow-up page clears the
            // flag and appends to the existing rows.
            if (!isLoadmore) {
                totalCount = listBean.Count;
                list.clear();
            } else {
                isLoadmore = false;
            }
            list.addAll(PublicationParseUtil.parseReferBookPubInfo(listBean));
            if (list.size() > 0) {
                // 在搜索栏下方显示结果条数
                subtitle.setVisibility(View.VISIBLE);
                // The displayed count comes from the first row's own count field, not from
                // totalCount.
                int count = list.get(0).count;
                mSearchCount.setText(String.format(getResources().getString(R.string.result_count), count));
                adapter.notifyDataSetChanged();
                progress.setState(2);
                footerView.setState(1);
            } else {
                // This also runs when a load-more page adds nothing to an empty list. The flag has
                // already been cleared, so the next footer request starts clean.
                progress.setState(1);
                footerView.setState(3);
            }
        } else {
            progress.setState(1);
            footerView.setState(3);
        }

    }

    // 立即搜索
    private void searchData() {

        searchKey = edit_search.getText().toString();

        //关闭输入法
        edit_search.setFocusable(false);
        edit_search.setFocusableInTouchMode(true);
        KeyBoardUtils.closeKeybord(edit_search, getApplicationContext());

        if (searchKey.isEmpty()) {
            Toast.makeText(context, getResources().getString(R.string.please_input_search_condition),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Same sequence as the keyboard search action: record the query, go back to page 1 and
            // send a fresh request. The record fragment is hidden by the caller beforehand.
            SearchRecordUtil.putRecord(context, searchKey);
            // 新的搜索从第一页开始
            page = 1;
            isLoadmore = false;
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.search:
                // The record fragment is hidden even when the field is empty and searchData only
                // shows the toast.
                hideFragment();
                searchData();
                break;

            case R.id.rl_classify:
                showClassifyPW(mSpinnerPropertyList, mRlSearchClassify);
                break;

            case R.id.search_iv:

                Intent intent1 = new Intent();
                // The configuration index goes to the advanced search screen as "item", so it
                // opens on the same category.
                intent1.putExtra("item", index);
                intent1.setClass(mContext, SeniorSearchActivity.class);
                startActivity(intent1);

                break;

            case R.id.search_order:

                showOrderWindow(v);
                break;

            default:
                break;
        }
    }

    @Override
    protected void initSubTopBarData() {

        if (-1 != index) {
            // Three fixed labels are paired by position with the configured order fields. Each
            // field gets " desc" appended, so a field "X" becomes "X desc". The first descending
            // order becomes currentOrder, or "" when the configuration has none.
            order = new ArrayList<String>();
            order.add("相关度");
            order.add("文字量");
            order.add("出版时间");
            orderArray = instance.getOrderDataFilterByIndex(index);
            if (orderDescArray == null)
                orderDescArray = new ArrayList<>();
            orderDescArray.clear();
            for (String order : orderArray) {
                orderDescArray.add(order + " desc");
            }
            // Guards against a saved order index beyond the three labels; the label is then left
            // unchanged.
            if (currentOrderIndex < order.size())
                mTextViewOrderName.setText(order.get(currentOrderIndex));
            initOrderData(order);
            if (orderDescArray.size() > 0) {
                currentOrder = orderDescArray.get(0);
            } else
                currentOrder = "";

        }

    }

    /**
     * 搜索类别 分类的pw
     *
     * @param list 分类的List
     * @param v    点击的View
     */
    private void showClassifyPW(final ArrayList<String> list, View v) {
        View view = View.inflate(context, R.layout.pw_search_listview, null);
        ListView pw_search_listview = (ListView) view.findViewById(R.id.pw_search_listview);
        Adapter_PW_Search_Listview adapter_list = new Adapter_PW_Search_Listview(context, list);
        pw_search_listview.setAdapter(adapter_list);

        pw_search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label and currentClassify are updated from the same position. The search
                // re-runs only if the field already holds text.
                mTvProperty.setText(list.get(position));
                currentClassify = SearchpropertyData.get(position);
                pw_classify.dismiss();
                if (!TextUtils.isEmpty(edit_search.getText())) {
                    currentPage = 1;
                    searchData();

                }

            }
        });

        pw_classify.setContentView(view);
        // 180 is scaled by ViewUtils.scale for the screen. Being focusable lets the popup take
        // touches and the back key. A background drawable is set so touches outside dismiss it.
        pw_classify.setWidth(ViewUtils.scale(context, 180.0F));
        pw_classify.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_classify.setFocusable(true);
        pw_classify.setBackgroundDrawable(new BitmapDrawable());
        // getHeight returns the WRAP_CONTENT value set just above (-2), so the popup is dropped 2
        // pixels up from the anchor's bottom edge.
        int height = pw_classify.getHeight();
        pw_classify.update();
        pw_classify.showAsDropDown(v, 0, height);
    }

    @SuppressWarnings("unused")
    private void listenerSoftInput() {


        final View activityRootView = findViewById(R.id.ll_layout);

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);

                        mVisibleHeight = Math.max(mVisibleHeight, r.bottom);

                        if (inputMethodManager.isActive()) {


                            if (mVisibleHeight > r.bottom) {
                                searchBtnShow(true);
                            } else {
                                searchBtnShow(false);
                            }

                        } else {
                            searchBtnShow(false);
                        }

                    }
                });
    }

    /**
     * Exactly one of the two controls is visible at a time. INVISIBLE keeps each one's layout
     * space, so the top bar does not shift when they swap.
     */
    private void searchBtnShow(boolean isShow) {
        if (isShow) {
            search.setVisibility(View.VISIBLE);
            search_iv.setVisibility(View.INVISIBLE);
        } else {
            search.setVisibility(View.INVISIBLE);
            search_iv.setVisibility(View.VISIBLE);
        }
    }
}
