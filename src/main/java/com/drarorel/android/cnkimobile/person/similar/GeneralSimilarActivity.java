/*
 * Shows pages of literature similar to one item, whose id and type come from the intent extras,
 * with pull-down refresh and pull-up paging. A GeneralSimilarPresent created by createPresent does
 * the fetching, and the activity exposes id, type and page through getters. The state field
 * records which action started the latest fetch (the initial NORMAL load, a REFRESH that resets
 * the page to 1, or a LOADING that advances the page), and show replaces or appends results to
 * match. Tapping a row opens its detail through CheckLiteratureType.
 */
package com.drarorel.android.cnkimobile.person.similar;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimoble.activity.BaseActivityEx;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;

public class GeneralSimilarActivity extends BaseActivityEx<ArrayList<SimilarInfo>, Object> implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * REFRESH, LOADING and NORMAL are the values of state; state is never set back to NORMAL after
     * a result, so it keeps the last action.
     */
    private static final int REFRESH = 1;
    private static final int LOADING = 2;
    private static final int NORMAL = 3;
    private String mId;
    private String mType;
    private ListView mListView;
    private BaseHeaderView mHeaderView;
    private BaseFooterView mFooterView;
    private View mBack;
    private AdapterSimilar mAdapter;
    private int state = NORMAL;
    /**
     * Pages start at 1; onLoad advances the page before fetching, and show steps it back when that
     * page comes back empty.
     */
    private int mPage = 1;
    private ImageView mNoData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_similar);
        mId = getIntent().getStringExtra("id");
        mType = getIntent().getStringExtra("type");
        mPresent.fetch();
        initView();
    }

    public String getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public int getPage() {
        return mPage;
    }

    private void initView() {
        mListView = (ListView) getViewbyId(R.id.similar_list);
        mHeaderView = (BaseHeaderView) getViewbyId(R.id.similar_header);
        mHeaderView.setOnRefreshListener(this);
        mFooterView = (BaseFooterView) getViewbyId(R.id.similar_footer);
        mFooterView.setOnLoadListener(this);
        mBack = (View) getViewbyId(R.id.similar_top_bar_back);
        mNoData = (ImageView)getViewbyId(R.id.similar_nodata_img);
        mBack.setOnClickListener(this);
        mAdapter = new AdapterSimilar(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void show(ArrayList<SimilarInfo> datum, Object obj) {
        // The no-data image is hidden when the new result has rows, or when an empty result is
        // appended to rows already shown. For example, if page 3 returns nothing while 40 rows are
        // shown, the image stays hidden.
        if ((datum != null && datum.size() > 0)
                || (state == LOADING && mAdapter.getData() != null && mAdapter.getData().size() > 0)) {
            mNoData.setVisibility(View.GONE);
        } else {
            mNoData.setVisibility(View.VISIBLE);
        }
        switch (state) {
            case REFRESH:
                mHeaderView.stopRefresh();
                if (mAdapter.getData() != null) {
                    // Because the adapter holds the previous result list itself, that list object
                    // is emptied before the new one replaces it.
                    mAdapter.getData().clear();
                }
                mAdapter.setData(datum);
                MyLog.v(TAG, "refresh data size = " + (mAdapter.getData() == null ? 0 : mAdapter.getData().size()));
                break;
            case LOADING:
                mFooterView.stopLoad();
                if (datum == null || datum.isEmpty()) {
                    // An empty page is not counted: in the example above, mPage goes from 3 back
                    // to 2, so the next pull-up asks for page 3 again.
                    mPage--;
                } else if (mAdapter.getData() == null) {
                    mAdapter.setData(datum);
                } else {
                    // Appends in place to the list the adapter already holds, which is the first
                    // result list passed to setData.
                    mAdapter.getData().addAll(datum);
                }
                MyLog.v(TAG, "loading data size = " + (mAdapter.getData() == null ? 0 : mAdapter.getData().size()));
                break;
            case NORMAL:
                // The initial load replaces the data outright, including with null, which the
                // adapter shows as no rows.
                mAdapter.setData(datum);
                break;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void clear() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public Presenter createPresent() {
        return new GeneralSimilarPresent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.similar_top_bar_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SimilarInfo si = mAdapter.getItem(position);
        // When a row lacks a type, it is given the activity's own type before opening the detail,
        // and the value is written back into the SimilarInfo.
        if (TextUtils.isEmpty(si.getType())) {
            si.setType(getType());
        }
        gotoDetail(si.getType(), si.getId());
    }

    @Override
    public void onLoad(BaseFooterView footerView) {
        state = LOADING;
        // The page is advanced before fetching so that the presenter reads the next page number.
        mPage++;
        mPresent.fetch();
    }

    @Override
    public void onRefresh(BaseHeaderView headerView) {
        state = REFRESH;
        // Refresh restarts from page 1, and show then replaces the whole list.
        mPage = 1;
        mPresent.fetch();
    }

    private void gotoDetail(String type, String id) {

        try {
            // Navigation is skipped when either the type or the id is empty; any exception thrown
            // by checkType is printed and not passed on.
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
                CheckLiteratureType.checkType(GeneralSimilarActivity.this, id, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
