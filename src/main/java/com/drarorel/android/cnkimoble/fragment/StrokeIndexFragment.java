/*
 * Shows one reference book's stroke index as a grid, fetching entries page by page and showing
 * them once the fetched pages cover the reported total. setArguments must run before initData,
 * because the request and the adapter use the id, type and indexType it stores. initData builds
 * the shared list and adapter and calls getData, whose reply reaches handler, which hands the
 * result string to parseInfo. parseInfo appends entries and either asks for the next page or calls
 * showList. Tapping a cell opens ReferBook_Pub_ListActivity filtered by that entry's title and
 * codes.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimoble.activity.ReferBook_Pub_ListActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_StrokeIndex;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.view.CustomGridView;
import com.drarorel.android.cnkimoble.view.LoadProgress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 笔画索引
 */
public class StrokeIndexFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "StrokeIndexFragment";
    private String id, type, indexType;

    private CustomGridView gridView;
    private ArrayList<ReferBook_Pub_DetailBean> list;
    private Adapter_StrokeIndex adapter;

    /**
     * Page size sent with each request; parseInfo compares page * length with the total to decide
     * whether another page is needed.
     */
    private int length = 128;
    private int page = 1;
    private LoadProgress progress;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        id = args.getString("id");
        type = args.getString("type");
        indexType = args.getString("indexType");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.fragment_strokeindex, null);
    }

    @Override
    protected void initView() {
        super.initView();
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);
        progress = new LoadProgress(mActivity);
        frameLayout.addView(progress);
        // State 0 is set before any request; parseInfo later switches to 1 when nothing was parsed
        // or to 2 once the grid is filled.
        progress.setState(0);
        gridView = (CustomGridView) rootView.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, ReferBook_Pub_ListActivity.class);
                // The position indexes list directly, which matches the grid because showList
                // sorts list itself before notifying the adapter.
                ReferBook_Pub_DetailBean info = list.get(position);
                intent.putExtra("id", StrokeIndexFragment.this.id);
                intent.putExtra("type", StrokeIndexFragment.this.type);
                intent.putExtra("filter", info.itemTitle);
                intent.putExtra("TAG", TAG);
                intent.putExtra("itemColumnCode", info.itemColumnCode);
                intent.putExtra("catalogCode", info.catalogCode);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        list = new ArrayList<ReferBook_Pub_DetailBean>();
        // The adapter is given the same list instance, so entries appended in parseInfo appear
        // after notifyDataSetChanged without handing it a new list.
        adapter = new Adapter_StrokeIndex(mActivity, list, indexType);
        gridView.setAdapter(adapter);
        getData();
    }

    private void getData() {
        try {
            // The reply arrives later through handler; if the encoding exception is thrown, it is
            // only printed, no request is made and the progress view keeps its current state.
            LiteratureDetailData.getReferBookStroke(handler, id, type, page, length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void parseInfo(String result) {
        JournalListBean info = GsonUtils.fromJson(result, JournalListBean.class);
        // When the reply cannot be parsed, entries gathered from earlier pages are still shown;
        // with none gathered, state 1 is shown instead.
        if (info == null || info.equals("")) {
            if (list.size() > 0) {
                showList();
            } else {
                progress.setState(1);
            }
            return;
        }
        list.addAll(PublicationParseUtil.parseReferBookPubInfo(info));
        if (list == null || list.size() <= 0) {
            progress.setState(1);
            return;
        }
        // The total across all pages is read from the first entry, e.g. count 300 with length 128
        // fetches pages 1, 2 and 3, since 384 is the first product reaching 300.
        int count = list.get(0).count;
        if (page * length >= count) {
            showList();
        } else {
            // more pages remain, fetch the next one
            page++;
            getData();
        }
    }

    private void showList() {
        // Only indexType "0" is reordered by stroke; other index types keep the order the server
        // sent.
        if (indexType.equals("0")) {
            sort(list);
        }
        adapter.notifyDataSetChanged();
        progress.setState(2);
    }

    /**
     * Bubble sort ascending by firstStroke parsed as an int, swapping only on a strict
     * greater-than, so equal strokes keep their order; "3","1","2" becomes "1","2","3". A pair
     * where either value is not a number is left as it is and the pass continues.
     */
    private void sort(ArrayList<ReferBook_Pub_DetailBean> list) {
        int size = list.size();
        for (int i = 0; i < size - 1; i++) {
            for (int j = 0; j < size - 1 - i; j++) {
                ReferBook_Pub_DetailBean preInfo = list.get(j);
                ReferBook_Pub_DetailBean nextInfo = list.get(j + 1);
                String s1 = preInfo.firstStroke;
                String s2 = nextInfo.firstStroke;
                try {
                    int i1 = Integer.parseInt(s1);
                    int i2 = Integer.parseInt(s2);
                    if (i1 > i2) {
                        list.set(j, nextInfo);
                        list.set(j + 1, preInfo);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created without a Looper argument, this handler is bound to the thread that builds the
     * fragment, so parseInfo runs there and the list is touched from one thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String result = data.getString("result");
            LogSuperUtil.v("result", result);
            parseInfo(result);
        }
    };
    private ArrayList<String> pyList = new ArrayList<String>();
    private ArrayList<String> skList = new ArrayList<String>();

    @Override
    public void onClick(View v) {

    }
}
