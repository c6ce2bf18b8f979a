/*
 * Lists yearbook entries fetched by an id from the launching Intent, nine rows per page. initView
 * requests the first page through JournalData.getCYND when the id is non-empty, then sets up the
 * list, footer and item clicks. handler1 parses each reply into NianJian_DetailBean rows appended
 * to dataBean2. The footer listener and handler1 share currentPage and count to decide whether
 * another page exists. Tapping a row opens NianJian_DetailActivity with that row under "pager2",
 * and the back button finishes the activity.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimoble.adapter.Adapter_SimilarNianJian_ListView;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.NianJian_DetailBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Nianjian_Detail_MoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Staging list for one reply's rows. It is copied into dataBean2 and then cleared, so no page
     * is added twice.
     */
    private ArrayList<NianJian_DetailBean> listBean2 ;
    private ImageView back;
    private ListView listview;
    private NianJian_DetailBean bean;
    private Adapter_SimilarNianJian_ListView mAdapter;
    /**
     * Id taken from the "id" extra and reused for every later page request.
     */
    String id;
    //当前的页数
    private int currentPage = 1;
    //记录总条数
    private int count;
    private RelativeLayout topbar;
    private ScrollView scroll;
    // listview的尾部View
    private ListView_FooterView view_footer;
    /**
     * All rows loaded so far. It is shared with mAdapter, so changes appear after
     * notifyDataSetChanged.
     */
    private ArrayList<NianJian_DetailBean> dataBean2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boshi_detail_more);
        initView();
    }
    private void initView() {
        id = getIntent().getStringExtra("id");
        listBean2 = new ArrayList<NianJian_DetailBean>();
        dataBean2 = new ArrayList<NianJian_DetailBean>();
        // No request is made for an empty id, which leaves the list empty with the footer in state
        // 3.
        if (!id.isEmpty()) {
            try {
                JournalData.getCYND(handler1,id,currentPage);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);
        mAdapter = new Adapter_SimilarNianJian_ListView(getApplicationContext(),dataBean2);
        // 实例化listview尾部的View
        view_footer = new ListView_FooterView(getApplicationContext());
        // 设置view_footer的progressBar的Drawable
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            public void onFooterLoading() {
                // Same nine-row page test as the yearbook screen. With count 12, page 2 is fetched
                // (9<12); then 18<12 fails and only the toast is shown.
                if (currentPage*9 < count) {
                    currentPage ++;
                    try {
                        JournalData.getCYND(handler1,id,currentPage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.nodata) ,
                            Toast.LENGTH_SHORT).show();
                    view_footer.setState(3);
                }
            }
        });
        view_footer.setState(3);
        // The footer is added before setAdapter, which older ListView versions require.
        listview.addFooterView(view_footer);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long itemId) {
                //排除尾部View的点击
                if(position<dataBean2.size()){
                    // The footer sits after all data rows and no header is added, so any position
                    // at or past dataBean2.size() is the footer and is ignored.
                    NianJian_DetailBean bean = dataBean2.get(position);
                    Intent intent = new Intent(getApplicationContext(), NianJian_DetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("pager2", bean);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Parses each reply with GsonUtils and appends its rows. The raw string is first written to
     * the "agency2" preferences under "result", so each reply overwrites the one before. commit
     * writes synchronously on the handler's thread. A null parse or missing Rows leaves the list
     * and footer unchanged.
     */
    private Handler handler1 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String result = msg.getData().getString("result");
            JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
            System.out.println("22222"+result);
            SharedPreferences sp = getSharedPreferences("agency2", MODE_PRIVATE);
            // 存入json串
            SharedPreferences.Editor editer = sp.edit();
            editer.putString("result", result);
            editer.commit();
            if (null != journalListBean) {
                ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
                // count is taken from every parsed reply, even one without Rows.
                count = journalListBean.Count;
                if(null != journalBean){
                    for (JournalListBean.JournalBean journalBeanItem : journalBean) {
                        ArrayList<JournalListBean.JournalInfo> journalInfo = journalBeanItem.Cells;
                        String type = journalBeanItem.Type;//识别是期刊
                        NianJian_DetailBean bean = new NianJian_DetailBean();
                        bean.setType(type);
                        // Unlike the yearbook screen, Source is stored as received and
                        // PhysicalTableName is not read.
                        for (JournalListBean.JournalInfo journal : journalInfo) {//点击期刊加载条目中的内容
                            if ("Title".equals(journal.Name)){
                                bean.setTitle(journal.Value);
                            } else if ("Summary".equals(journal.Name)){
                                bean.setSummary(journal.Value);
                            } else if ("FileName".equals(journal.Name)){
                                bean.setFileName(journal.Value);
                            } else if ("Creator".equals(journal.Name)){
                                bean.setCreator(journal.Value);
                            } else if ("CitedTimes".equals(journal.Name)){
                                bean.setCitedTimes(journal.Value);
                            } else if ("Date".equals(journal.Name)){
                                bean.setDate(journal.Value);
                            } else if ("DownloadedTimes".equals(journal.Name)){
                                bean.setDownloadedTimes(journal.Value);
                            } else if ("KeyWords".equals(journal.Name)){
                                bean.setKeyWords(journal.Value);
                            } else if ("Source".equals(journal.Name)){
                                bean.setSource(journal.Value);
                            } else if ("TableName".equals(journal.Name)){
                                bean.setTableName(journal.Value);
                            } else if ("Id".equals(journal.Name)){
                                bean.setId(journal.Value);
                            } else if ("Subject".equals(journal.Name)){
                                bean.setSubject(journal.Value);
                            } else if ("Contributor".equals(journal.Name)){
                                bean.setContributor(journal.Value);
                            }
                        }
                        listBean2.add(bean);
                    }
                    // 向集合中添加数据
                    dataBean2.addAll(listBean2);
                    //刷新
                    mAdapter.notifyDataSetChanged();
                    // Clearing readies the staging list for the next page. Then any nonzero count
                    // puts the footer in state 1, so reaching it calls the listener, which fetches
                    // more or shows the toast; count 0 leaves it at state 3.
                    listBean2.clear();
                    //设置footerView的状态
                    if(count == 0) {
                        view_footer.setState(3);
                    } else {
                        view_footer.setState(1);
                    }
                }
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

}
