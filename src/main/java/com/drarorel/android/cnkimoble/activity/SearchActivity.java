/*
 * Builds a search screen whose content area swaps between a search-record fragment and a
 * text-suggestion fragment as the user types. onCreate inflates four ordering tabs, each sized to
 * a quarter of the screen width, and an "all" plus A–Z letter-filter set into two tab strips. It
 * hides controls according to the "SearchType" extra and starts with the record fragment. The text
 * watcher is attached only while the search field has focus. Each non-empty edit also schedules a
 * delayed refresh through searchTextPromote, which acts only if the field still holds the same
 * text.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.fragment.SearchRecordFragment;
import com.drarorel.android.cnkimoble.fragment.SearchTextPromoteFragment;
import com.drarorel.android.cnkimoble.util.ThreadPoolWrap;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnFocusChangeListener {
    @ViewInject(R.id.edit_search)
    EditText edit_search;
    private Context mContext;
    private TextWatcher edit_search_watcher;
    @ViewInject(R.id.content)
    FrameLayout layout_content;
    FragmentManager fragmentManager;
    /**
     * Fragment tags used both when adding fragments and in findFragmentByTag, so each pair must
     * match exactly for an existing fragment to be found again.
     */
    private static String SearchReacord = "SearchReacord";
    private static String SearchTextPromote = "SearchTextPromote";

    //文献搜索结果排序
    @ViewInject(R.id.order_tabs)
    PagerSlidingTabStrip order_tabs;
    @ViewInject(R.id.layout_order)
    RelativeLayout layout_order;
    private String[] orderString;
    List<View> orderViews;

    //出版物搜索结果字母过滤
    @ViewInject(R.id.publications_filter_tabs)
    PagerSlidingTabStrip publications_filter_tabs;
    @ViewInject(R.id.layout_publications_filter)
    RelativeLayout layout_publications_filter;
    private String[] letterString;
    List<View> letterViews;

    @ViewInject(R.id.text_search_result_count)
    TextView text_search_result_count;
    @ViewInject(R.id.text_result_filter)
    TextView text_result_filter;
    @ViewInject(R.id.layout_search_result_topbar)
    RelativeLayout layout_search_result_topbar;
    @ViewInject(R.id.publications_result_toggle)
    ImageView publications_result_toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        this.mContext = this;
        orderString = new String[]{getString(R.string.theme), getString(R.string.fabiao_time_), getString(R.string.download_count), getString(R.string.citation)};
        // Index 0 is the "all" entry and indexes 1–26 are the letters A to Z, so tab position n
        // maps to the nth letter.
        letterString = new String[]{getString(R.string.text_all), "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        ViewUtils.inject(this);
        orderViews = new ArrayList<>();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenWidth = dm.widthPixels;
        for (int i = 0; i < orderString.length; i++) {
            View view = View.inflate(mContext, R.layout.view_search_order_tab, null);
            final LinearLayout layout = (LinearLayout) view.findViewById(R.id.content_layout);
            ViewTreeObserver vto = layout.getViewTreeObserver();
            // The width is set in a global layout callback, after the tab has been laid out inside
            // the strip.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams params = layout.getLayoutParams();
                    // Dividing by 4 matches the four entries in orderString; on a 1080-pixel-wide
                    // screen each tab gets 270 pixels. The divisor has to change if an entry is
                    // added or removed.
                    params.width = screenWidth / 4;
                    layout.setLayoutParams(params);
                    // Removing the listener makes the width change happen once; setLayoutParams
                    // requests another layout pass, which would otherwise call this callback
                    // again.
                    layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            TextView text = (TextView) view.findViewById(R.id.text_order);
            text.setText(orderString[i]);
            // Only the first ordering tab starts with the blue down-arrow drawable on its right.
            if (i == 0) {
                text.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.down_arrow_blue), null);
            }
            orderViews.add(view);
        }
        order_tabs.setIsDividerDraw(false);
        order_tabs.addTabAll(orderViews);

        letterViews = new ArrayList<>();
        for (int i = 0; i < letterString.length; i++) {
            View view = View.inflate(mContext, R.layout.view_publications_search_filter_tab, null);
            TextView text = (TextView) view.findViewById(R.id.text_filter);
            text.setText(letterString[i]);
            letterViews.add(view);
        }
        publications_filter_tabs.setIsDividerDraw(false);
        publications_filter_tabs.addTabAll(letterViews);

        //判断是否是出版物搜索或学文搜索
        String searchType = getIntent().getStringExtra("SearchType");
        // The constant is compared first, so a missing extra (null) falls into the else branch,
        // like any value other than "DocumentSearch".
        if ("DocumentSearch".equals(searchType)) {
            publications_result_toggle.setVisibility(View.GONE);
            layout_publications_filter.setVisibility(View.GONE);
        } else {
            text_result_filter.setVisibility(View.GONE);
            layout_order.setVisibility(View.GONE);
        }

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        SearchRecordFragment searchRecordFragment = new SearchRecordFragment();
        transaction.replace(R.id.content, searchRecordFragment, SearchReacord);
        transaction.commit();
        // These calls run after the branch above, so both bars and the result top bar start hidden
        // whatever the search type. From the branch, only the toggle and filter-text visibility
        // remain in effect.
        layout_order.setVisibility(View.GONE);
        layout_publications_filter.setVisibility(View.GONE);
        layout_search_result_topbar.setVisibility(View.GONE);
        // The watcher is only created here; it is registered and unregistered by onFocusChange.
        edit_search_watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Empty text brings back the record fragment. replace removes whatever fragment
                // currently sits in R.id.content, so leaving the suggestion view discards that
                // fragment. An existing record fragment is only shown if it is hidden.
                if (TextUtils.isEmpty(s.toString())) {
                    Fragment fg = fragmentManager.findFragmentByTag(SearchReacord);
                    if (fg == null) {
                        fg = new SearchRecordFragment();
                        transaction.replace(R.id.content, fg, SearchReacord);
                    } else {
                        if (!fg.isVisible()) {
                            transaction.show(fg);
                        }
                    }
                    transaction.commit();
                } else {
                    SearchTextPromoteFragment fg = (SearchTextPromoteFragment) fragmentManager.findFragmentByTag(SearchTextPromote);
                    if (fg == null) {
                        fg = new SearchTextPromoteFragment();
                        transaction.replace(R.id.content, fg, SearchTextPromote);
                    } else {
                        if (!fg.isVisible()) {
                            transaction.show(fg);
                        }
                    }
                    transaction.commit();
                    // Every non-empty edit schedules its own delayed check. The check in
                    // searchTextPromote then drops checks for text that has since changed.
                    searchTextPromote(s.toString());
                }
            }
        };
        edit_search.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edit_search:
                if (hasFocus) {
                    // The watcher is active only while the field has focus, so text changes made
                    // while it is unfocused do not swap fragments.
                    edit_search.addTextChangedListener(edit_search_watcher);
                } else {
                    edit_search.removeTextChangedListener(edit_search_watcher);
                }
                break;
        }
    }

    //热词接口请求间隔时间
    public void searchTextPromote(final String searchText) {
        // The Handler is created on the thread calling this method, which is the UI thread when
        // called from afterTextChanged. The posted runnable therefore touches views and fragments
        // on that thread.
        final Handler handler=new Handler();
        ThreadPoolWrap.getThreadPool().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 2-second wait runs on a pool thread, not the UI thread. An interrupt is
                    // only logged, and the post below still happens.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the latest edit gets through. For example, typing "a" then "ab"
                        // quickly queues two checks; when the "a" check runs, the field reads
                        // "ab", so only the "ab" check notifies the fragment.
                        if (edit_search.getText().toString().equals(searchText)){
                            SearchTextPromoteFragment fg = (SearchTextPromoteFragment) fragmentManager.findFragmentByTag(SearchTextPromote);
                            if (fg != null) {
                                // The suggestion fragment is refreshed only if it still exists
                                // under its tag and is visible; otherwise the delayed check does
                                // nothing.
                                if (fg.isVisible()) {
                                    fg.notifyDataChanged(null);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    public static final int SERACH_ORDER_DEFAULT = 3;

}
