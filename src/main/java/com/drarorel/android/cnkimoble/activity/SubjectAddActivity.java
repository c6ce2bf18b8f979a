/*
 * Shows a three-level subject picker. The first level comes from AttentionDBUtils with the fixed
 * key "1" and fills the horizontal ScrollTab. The code of the chosen first-level entry loads
 * second-level entries into the VerticalScrollTab, and the code of the chosen second-level entry
 * is sent through SearchData. The reply arrives on mHandlerThirdData and is parsed into the
 * ListView. Tab clicks re-enter onFirstGradeItem or getThirdData, so secondData, verticalTabList
 * and adapterList are cleared and refilled on each selection, and tapping a row opens
 * SearchResult_Attention with that row's code and name.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.SearchData;
import com.drarorel.android.cnkimoble.adapter.SubjectAddAdapter;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ThirdDataBean;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.ScrollTab;
import com.drarorel.android.cnkimoble.view.VerticalScrollTab;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SubjectAddActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    public LoadDataProgress progress;
    private ScrollTab scrollTab;
    private VerticalScrollTab verticalScrollTab;
    /**
     * secondData holds the second-level rows of whichever first-level tab is current, so vertical
     * tab index i maps to secondData.get(i), and scrollTab index i maps to firstData.get(i).
     */
    private ArrayList<DataBean> firstData;
    private ArrayList<DataBean> secondData;
    private ArrayList<ThirdDataBean> thirdData;
    private ArrayList<String> scrollTabList;
    private ArrayList<String> flowlayoutList;
    private ArrayList<String> verticalTabList;
    /**
     * Taken from the launching Intent under position_my_library, or -1 when that extra is absent;
     * it is only forwarded to the result screen on a row click.
     */
    private int mPos;

    private ListView listview;
    /**
     * This is the same list instance the adapter was built with; it is cleared and refilled in
     * place and followed by notifyDataSetChanged, never replaced.
     */
    private ArrayList<ThirdDataBean> adapterList;
    private SubjectAddAdapter adapter;

    private ViewGroup.MarginLayoutParams lp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_add);
        context = this;
        // initView must run first, because it creates the lists and tabs that initData fills
        // through onFirstGradeItem.
        initView();
        initData();
    }

    private void initView() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        progress = new LoadDataProgress(context);
        frameLayout.addView(progress);

        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView search = (ImageView) findViewById(R.id.search);

        scrollTab = (ScrollTab) findViewById(R.id.scrollTab);
        scrollTab.setTabTextColor(Color.rgb(102, 102, 102));
        scrollTab.setTabSelectColor(Color.rgb(42, 131, 211));
        scrollTab.setTabTextSize(28);

        verticalScrollTab = (VerticalScrollTab) findViewById(R.id.verticalScrollTab);
        scrollTab
                .setTabBackgroundResource(R.drawable.selector_attention_scrolltab);
        verticalScrollTab
                .setTabBackgroundResource(R.drawable.selector_left_blue);
        verticalScrollTab.setTabTextColor(Color.rgb(102, 102, 102));
        verticalScrollTab.setTabTextSize(28);
        verticalScrollTab.setTabSelectColor(Color.rgb(42, 131, 211));

        listview = (ListView) findViewById(R.id.listview);

        adapterList = new ArrayList<>();
        adapter = new SubjectAddAdapter(context, adapterList);
        listview.setAdapter(adapter);
        listview.setFocusable(false);

        back.setOnClickListener(this);
        search.setOnClickListener(this);

        // 获取第一级数据
        firstData = new ArrayList<>();
        // First-level entries are read from the local database under the key "1"; their names
        // become the horizontal tabs in the same order.
        firstData = AttentionDBUtils.getData1(this,
                "1");

        // 一级标签页
        scrollTabList = new ArrayList<>();
        for (int i = 0; i < firstData.size(); i++) {
            Log.i("Tag", "name" + firstData.get(i).getName());
            scrollTabList.add(firstData.get(i).getName());
        }
        scrollTab.addItemViews(scrollTabList);



        // These are created here, before initData runs, because onFirstGradeItem clears and fills
        // them.
        secondData = new ArrayList<>();
        thirdData = new ArrayList<>();
        verticalTabList = new ArrayList<>();

        // 页签点击事件
        scrollTab
                .setOnTabItemClickListener(new ScrollTab.OnTabItemClickListener() {
                    @Override
                    public void tabItemOnclick(int positon) {
                        onFirstGradeItem(positon);
                    }
                });
        verticalScrollTab
                .setOnTabItemClickListener(new VerticalScrollTab.OnTabItemClickListener() {
                    @Override
                    public void tabItemOnclick(int positon) {
                        getThirdData(positon);
                    }
                });

        // listview点击事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to the list, so the click position indexes adapterList
                // directly.
                ThirdDataBean thirdDataBean = adapterList.get(position);
                String name = thirdDataBean.getName();

                Intent intent = new Intent(context, SearchResult_Attention.class);
                intent.putExtra("position_my_library", mPos);
                intent.putExtra("key_code", thirdDataBean.getCode());
                intent.putExtra("title", name);
                intent.putExtra("resource", "subject");
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // This is read before the first load, so the value is already set for any later row click.
        mPos = getIntent().getIntExtra("position_my_library", -1);
        // Selecting first-level index 0 cascades to loading its second level and the list for that
        // level's first entry; firstData must hold at least one entry because index 0 is read.
        onFirstGradeItem(0);
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * parseThirdData runs on the UI thread where it may update views. It expects the reply JSON as
     * a String under "result" in the message Bundle.
     */
    private Handler mHandlerThirdData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle res = msg.getData();
            String result = res.getString("result");
            parseThirdData(result);
        }
    };

    /**
     * Turns the JSON reply into ThirdDataBean rows. A null parse, a Count of 0 or null Rows
     * empties the list and sets progress state 1; otherwise the parsed rows are shown with state
     * 2.
     */
    private void parseThirdData(String result) {
        LogSuperUtil.i("journal_subscribe", "result=" + result);
        JournalListBean journalListBean = GsonUtils.fromJson(result,
                JournalListBean.class);
        if (journalListBean != null) {
            thirdData.clear();
            adapterList.clear();
            // The choice rests on the Count field, not on the size of Rows, so a nonzero Count
            // with an empty Rows array yields an empty list under state 2.
            if (journalListBean.Count == 0) {
                adapterList.clear();
                adapter.notifyDataSetChanged();
                progress.setState(1);
            } else {
                ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
                if (journalBean != null) {
                    for (JournalListBean.JournalBean i : journalBean) {
                        ArrayList<JournalListBean.JournalInfo> journalInfo = i.Cells;
                        ThirdDataBean bean = new ThirdDataBean();
                        // Cells are matched by Name, and other cell names are ignored. A cell
                        // missing from a row leaves that bean field unset; for example, cells
                        // NAME=X and CODE=Y give a bean with name X, code Y and no counts.
                        for (JournalListBean.JournalInfo b : journalInfo) {
                            if ("NAME".equals(b.Name)) {
                                bean.setName(b.Value);
                            } else if ("CODE".equals(b.Name)) {
                                bean.setCode(b.Value);
                            } else if ("UPDATECOUNT".equals(b.Name)) {
                                bean.setUpdatecount(b.Value);
                            } else if ("ALLCOUNT".equals(b.Name)) {
                                bean.setAllcount(b.Value);
                            }
                        }
                        thirdData.add(bean);
                    }
                    adapterList.addAll(thirdData);
                    adapter.notifyDataSetChanged();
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
    }

    /**
     * Rebuilds the vertical tab for the first-level entry at position. Its code selects the
     * second-level rows, the tab is repopulated and reset to item 0, and the list for that first
     * item is requested.
     */
    private void onFirstGradeItem(int position) {
        secondData.clear();
        verticalTabList.clear();
        secondData.addAll(AttentionDBUtils
                .getData(context, firstData.get(position).getCode()));
        for (int i = 0; i < secondData.size(); i++) {
            verticalTabList.add(secondData.get(i).getName());
        }
        // Old tab views are removed first; otherwise the new names would be appended after the
        // previous first-level entry's tabs.
        verticalScrollTab.removeAllItemViews();
        verticalScrollTab.addItemViews(verticalTabList);
        verticalScrollTab.setCurrentItem(0);
        getThirdData(0);
    }

    private void getThirdData(int position) {
        // State 0 is set before the request, and parseThirdData later replaces it with 1 or 2.
        // position must be a valid index into secondData.
        progress.setState(0);
        try {
            SearchData.getAttentionData(mHandlerThirdData,
                    secondData.get(position).getCode());

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public final static String[] dataArray = { "12801", "12804", "12805",
            "12806", "12807", "12802", "12803" };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // When CommonUtils.isInStack returns true the activity just finishes; otherwise
                // MainActivity is started before finishing.
                if (CommonUtils.isInStack(context)) {
                    finish();
                } else {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;

            // The search icon opens Activity_Subject_Inner_Search without closing this screen.
            case R.id.search:
                Intent intent1 = new Intent(context,
                        Activity_Subject_Inner_Search.class);
                startActivity(intent1);
                break;
        }
    }

}
