/*
 * Shows the detail screen for one record passed in the intent extra "pager2": text views are
 * filled from the NianJian_DetailBean, and a paged list of similar records, the record's praise
 * count and its comment list are loaded. The screen also offers favourite, read, download, share,
 * comment and praise actions. Network calls run on plain background threads that post Messages to
 * Handlers created on the main thread, and only those Handlers touch views. onCreate runs
 * initView, initHandler, initData and afterinit in that order: initView reads the bean, initData
 * configures the ArticleHolder from it, and afterinit looks up that holder's instance id in the
 * favourites. Read and download state comes back through the parent class hooks overridden at the
 * end of the class.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.net.CommentDeal;
import com.drarorel.android.cnkimobile.person.net.DetailPraiseNetImp;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.Adapter_Comment_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_SimilarNianJian_ListView;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.NianJian_DetailBean;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.util.TimeRecord;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.customview.ImageTextView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Inherits showProgress, getParentHandler and the refresh hooks from DetailParentActivity. It acts
 * as the click listener for every view registered in initView, and onClick passes each click to
 * the parent first.
 */
public class NianJian_DetailActivity extends DetailParentActivity implements View.OnClickListener {

    private ImageView back, prize;
    private TextView share, title, publications_date, publications_download1, publications_download3, creator, creator1, zhaiyao, zhaiyao1, laiyuan, laiyuan1, keywords, keywords1, daoshi, daoshi1,
            favorite, book_title, time, loadmore, prize_count;
    private ImageTextView download;
    /**
     * One-based page number for the similar list. onFooterLoading advances it only while
     * currentPage * 4 is below count, so each page is treated as four rows.
     */
    private int currentPage = 1;
    /**
     * Record shown on this screen, read from the intent in initView; when it is null, most views
     * are left unbound.
     */
    private NianJian_DetailBean bean;
    /**
     * listBean2 holds the rows parsed from a single response and is cleared afterwards; dataBean2
     * collects rows across pages and backs mAdapter.
     */
    private ArrayList<NianJian_DetailBean> dataBean2, listBean2;
    private ListView_FooterView view_footer;
    private Adapter_SimilarNianJian_ListView mAdapter;
    private ListView listview;
    private ShareWindow menuWindow;
    private RelativeLayout topbar;
    private ScrollView scroll;
    private LinearLayout ll, ll1;
    private TextView preview;
    private ArticleHolder articleHolder;
    /**
     * Total number of similar records, taken from the Count of the latest response.
     */
    private int count;
    /**
     * Type code sent with every praise and comment request.
     */
    private String typeId = "CJFD";
    /**
     * Replaced as a whole by each commentThread run on a background thread, then read on the main
     * thread by commentHandler.
     */
    private ArrayList<JSONObject> commentList;
    private EditText edit_issue;
    private TextView text_issue;
    private Adapter_Comment_ListView commentAdapter;
    private ListView commentListView;
    private TextView commentLoadMore;
    private Handler issueHandler;
    private int prizeCount;
    private Handler myHandler;
    /**
     * Builds a new adapter on every reload instead of notifying the old one. The "load more" row
     * is shown only when more than four comments came back: five comments make it visible, four
     * hide it.
     */
    private Handler commentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (commentList.size() > 4) {
                    commentLoadMore.setVisibility(View.VISIBLE);
                } else {
                    commentLoadMore.setVisibility(View.GONE);
                }
                commentAdapter = new Adapter_Comment_ListView(commentList, getApplicationContext(), 0);
                commentListView.setAdapter(commentAdapter);
            }
        }
    };
    /**
     * Written by the background count thread before it posts its message; countHandler reads it on
     * the main thread and then resets it to 0.
     */
    private int initialCount;
    private Handler countHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                prize_count.setText(String.valueOf(initialCount));
                initialCount = 0;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Remembers the last accepted praise click so that repeated clicks can be ignored.
     */
    private TimeRecord timeRecord;
    private long clickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nianjian_detail);
        initView();
        initHandler(this);
        initData();
        afterinit();
        timeRecord = new TimeRecord();
    }

    /**
     * Points the ArticleHolder instance at this record and this activity, so that its later Read
     * and Download calls act on this record. Nothing is set when no bean was passed.
     */
    private void initData() {
        if (bean != null) {
            articleHolder = ArticleHolder.getInstance();
            articleHolder.setTitle(bean.getTitle());
            articleHolder.setCreator(bean.getCreator());
            articleHolder.setType("CYFD");
            articleHolder.setFileId(bean.getId());
            articleHolder.setInstanceId(bean.getFileName());
            articleHolder.setFileName(bean.getFileName());
            articleHolder.setSomeBean(bean);
            articleHolder.setActivity(this);
            articleHolder.bIsEpub = false;
            // The existence check is handed the parent handler with REFRESH_DOWNLOAD_BTN. The
            // progress overlay started next carries the same key, and refreshDownloadBtn hides it
            // again with false.
            articleHolder.EpubExist(bean.getPhysicalTableName(), bean.getFileName(), bean.getTitle(), getParentHandler(), REFRESH_DOWNLOAD_BTN, EPUB);
            showProgress(PROGRESS_SHOW, new Pair<>(REFRESH_DOWNLOAD_BTN, true));
        }
    }

    private void afterinit() {
        existInMyFavorite();
    }

    /**
     * Relabels a button from the favourites entry stored under the holder's instance id.
     * RecordType 2 marks the record as a favourite. RecordType 1 with a completed download marks
     * it as downloaded. Anything else, or no entry, returns false and leaves the labels as they
     * are.
     */
    private boolean existInMyFavorite() {
        CnkiTreeMap<String, Object> item = null;
        item = MyFavorites.GetBooksManager().lookupBookByInstance(articleHolder.getInstanceId());
        if (item != null) {
            int recordType = (Integer) item.get("RecordType");
            if (recordType == 2) {
                favorite.setText(R.string.inmyfavorite);
                return true;
            } else if (recordType == 1 && BooksManager.isDownloadComplete1(item)) {
                download.setText(R.string.downloaded);
                return true;
            } else
                return false;
        }
        return false;
    }


    /**
     * Binds all views and starts three loads: similar records through handler1, the praise count
     * through countHandler, and comments through commentHandler. Most detail views are bound only
     * when the intent carried a bean.
     */
    private void initView() {

        mFrameLayout = (FrameLayout) findViewById(R.id.nianjian_content);
        ll = (LinearLayout) findViewById(R.id.ll);
        ll1 = (LinearLayout) findViewById(R.id.ll1);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
        rl_popout.setOnClickListener(this);

        share = (TextView) findViewById(R.id.share);
        share.setOnClickListener(this);

        // Same extra key that the similar-list click uses when it opens another record.
        bean = getIntent().getParcelableExtra("pager2");
        if (bean != null) {

            String type = bean.getType();
            if (type != null) {

            }

            favorite = (TextView) findViewById(R.id.text_collection);
            favorite.setOnClickListener(this);
            // The favourite button starts disabled; the parent class turns it back on through
            // setFavoriteEnable.
            setFavoriteEnable(false);

            download = (ImageTextView) findViewById(R.id.text_download);
            download.setOnClickListener(this);

            preview = (TextView) findViewById(R.id.text_preview);
            preview.setOnClickListener(this);

            title = (TextView) findViewById(R.id.title);
            // Strips every '#' and '$' from the title before showing it: "A#B$C" is shown as
            // "ABC".
            String title1 = bean.getTitle().replace("#", "").replace("$", "");
            title.setText(title1);

            publications_date = (TextView) findViewById(R.id.publications_date);
            publications_date.setText(getText(R.string.fabiao_time) + bean.getDate());

            publications_download1 = (TextView) findViewById(R.id.publications_download1);
            publications_download3 = (TextView) findViewById(R.id.publications_download3);

            // An empty cited count is shown as "0" instead of a bare label; the download count
            // below follows the same rule.
            if (bean.getCitedTimes().isEmpty()) {
                publications_download3.setText(getString(R.string.beiyin) + "0");
            } else {
                publications_download3.setText(getString(R.string.beiyin) + bean.getCitedTimes());
            }

            if (bean.getDownloadedTimes().isEmpty()) {
                publications_download1.setText(getString(R.string.xiazai) + "0");
            } else {
                publications_download1.setText(getString(R.string.xiazai) + bean.getDownloadedTimes());
            }

            creator = (TextView) findViewById(R.id.creator);
            creator1 = (TextView) findViewById(R.id.creator1);
            // For creator, summary, source and keywords, an empty value hides both the label view
            // and the value view, so no empty heading is left on screen.
            if (bean.getCreator().isEmpty()) {
                creator.setVisibility(View.GONE);
                creator1.setVisibility(View.GONE);
            } else {
                creator.setText(bean.getCreator());
            }

            zhaiyao = (TextView) findViewById(R.id.zhaiyao);
            zhaiyao1 = (TextView) findViewById(R.id.zhaiyao1);
            if (bean.getSummary().isEmpty()) {
                zhaiyao1.setVisibility(View.GONE);
                zhaiyao.setVisibility(View.GONE);
            } else {
                zhaiyao1.setText(bean.getSummary());
            }


            laiyuan1 = (TextView) findViewById(R.id.laiyuan1);
            laiyuan = (TextView) findViewById(R.id.laiyuan);
            if (bean.getSource().isEmpty()) {
                laiyuan1.setVisibility(View.GONE);
                laiyuan.setVisibility(View.GONE);
            } else {
                laiyuan1.setText(bean.getSource());
            }


            keywords1 = (TextView) findViewById(R.id.keywords1);
            keywords = (TextView) findViewById(R.id.keywords);
            if (bean.getKeyWords().isEmpty()) {
                keywords1.setVisibility(View.GONE);
                keywords.setVisibility(View.GONE);
            } else {
                keywords1.setText(bean.getKeyWords());
            }
            listBean2 = new ArrayList<NianJian_DetailBean>();
            dataBean2 = new ArrayList<NianJian_DetailBean>();
            try {
                // Requests the first page; the JSON reply arrives as the "result" string in a
                // message to handler1.
                JournalData.getSimilar(handler1, bean.getId(), currentPage, bean.getType());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            listview = (ListView) findViewById(R.id.listview);
            topbar = (RelativeLayout) findViewById(R.id.topbar);
            // Puts focus on the top bar and scrolls to 0,0 in a runnable posted to the list, which
            // runs after the work already queued on the main thread. This keeps the screen at its
            // top once the list is attached.
            topbar.setFocusable(true);
            topbar.setFocusableInTouchMode(true);
            topbar.requestFocus();
            scroll = (ScrollView) findViewById(R.id.scroll);
            listview.post(new Runnable() {

                @Override
                public void run() {
                    scroll.scrollTo(0, 0);
                }
            });


            mAdapter = new Adapter_SimilarNianJian_ListView(getApplicationContext(), dataBean2);
            view_footer = new ListView_FooterView(getApplicationContext());
            view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
            // Runs when the footer asks for more rows. Example with count 10: page 1 gives 4 < 10,
            // so page 2 is requested; then 8 < 10, so page 3; then 12 < 10 fails, so a toast
            // appears and the footer is set to state 3.
            view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

                @Override
                public void onFooterLoading() {
                    if (currentPage * 4 < count) {
                        currentPage++;
                        try {
                            JournalData.getSimilar(handler1, bean.getId(), currentPage, bean.getType());
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.nodata), Toast.LENGTH_SHORT).show();
                        view_footer.setState(3);
                    }
                }
            });

            // State 3 is the state this class uses whenever no further page can be fetched;
            // handler1 changes it to 1 when count exceeds four.
            view_footer.setState(3);
            listview.addFooterView(view_footer);
            listview.setAdapter(mAdapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The footer view sits at position dataBean2.size(), so the check keeps footer
                    // taps from reading past the list.
                    if (position < dataBean2.size()) {
                        NianJian_DetailBean bean = dataBean2.get(position);
                        // Opens another instance of this activity on top of the current one,
                        // passing the tapped row under "pager2".
                        Intent intent = new Intent(getApplicationContext(), NianJian_DetailActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putParcelable("pager2", bean);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    }
                }
            });


        }
        prize = (ImageView) findViewById(R.id.prize);
        prize.setOnClickListener(this);
        prize_count = (TextView)findViewById(R.id.prize_count);
        // Fetches the praise count off the main thread; countHandler then writes the result into
        // prize_count.
        Thread thread = new Thread() {
            @Override
            public void run() {
                DetailPraiseNetImp dn = new DetailPraiseNetImp();
                Message message = new Message();
                initialCount = dn.praiseCount(bean.getFileName(), typeId);
                String valueString = String.valueOf(initialCount);
                if (!valueString.equals("") && valueString != null) {
                        message.what = 1;
                        countHandler.sendMessage(message);
                    }

            }
        };
        thread.start();

        // Logs the text as it stands now, before the count thread has reported back.
        MyLog.e("prize_count", prize_count.getText().toString());
        edit_issue = (EditText)findViewById(R.id.edit_issue);
        text_issue = (TextView)findViewById(R.id.text_issue);
        text_issue.setOnClickListener(this);
        // The thread starts before commentListView is bound on the lines below. That order works
        // because commentHandler runs on the main thread and cannot handle its message until this
        // onCreate work has returned.
        commentThread thread1 = new commentThread();
        thread1.start();
        commentListView = (ListView)findViewById(R.id.commentlistview);
        commentLoadMore = (TextView)findViewById(R.id.commentloadmore);
        commentLoadMore.setOnClickListener(this);

    }

    /**
     * Parses one page of similar records. A JsonSyntaxException drops the reply and leaves the
     * footer as it was. Gson returns null for a null or empty result, which leads to the else
     * branch.
     */
    private Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            Gson gson = new Gson();
            JournalListBean journalListBean = null;
            try {
                journalListBean = gson.fromJson(result, JournalListBean.class);
            } catch (JsonSyntaxException e1) {
                e1.printStackTrace();
                return;
            }
            if (journalListBean != null) {
                // Count is the server's total, not the size of this page, and it drives both
                // paging and the footer state.
                count = journalListBean.Count;
                ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
                if (journalBean != null) {
                    for (JournalListBean.JournalBean journal : journalBean) {
                        ArrayList<JournalListBean.JournalInfo> journalInfo = journal.Cells;
                        String type = journal.Type;

                        NianJian_DetailBean bean = new NianJian_DetailBean();
                        bean.setType(type);
                        // Each cell is matched on its Name and copied into the matching bean
                        // field; cells with any other name are ignored.
                        for (JournalListBean.JournalInfo info : journalInfo) {
                            if ("Title".equals(info.Name)) {
                                bean.setTitle(info.Value);
                            } else if ("Summary".equals(info.Name)) {
                                bean.setSummary(info.Value);
                            } else if ("FileName".equals(info.Name)) {
                                bean.setFileName(info.Value);
                            } else if ("Creator".equals(info.Name)) {
                                bean.setCreator(info.Value);
                            } else if ("CitedTimes".equals(info.Name)) {
                                bean.setCitedTimes(info.Value);
                            } else if ("Date".equals(info.Name)) {
                                bean.setDate(info.Value);
                            } else if ("DownloadedTimes".equals(info.Name)) {
                                bean.setDownloadedTimes(info.Value);
                            } else if ("KeyWords".equals(info.Name)) {
                                bean.setKeyWords(info.Value);
                            } else if ("Source".equals(info.Name)) {
                                bean.setSource(info.Value);
                            } else if ("TableName".equals(info.Name)) {
                                bean.setTableName(info.Value);
                            } else if ("Id".equals(info.Name)) {
                                bean.setId(info.Value);
                            } else if ("Subject".equals(info.Name)) {
                                bean.setSubject(info.Value);
                            } else if ("Contributor".equals(info.Name)) {
                                bean.setContributor(info.Value);
                            }
                        }
                        listBean2.add(bean);
                    }
                    // Appends the new page to the adapter's list and notifies the adapter before
                    // clearing the scratch list, so the next page starts empty.
                    dataBean2.addAll(listBean2);
                    mAdapter.notifyDataSetChanged();
                    listBean2.clear();
                    // With zero results, both similar-list sections are hidden. With 1 to 4
                    // results, everything fits in one page, so the footer stops. Above 4, for
                    // example count 7, the footer is set to state 1 so that more pages can be
                    // fetched.
                    if (count == 0) {
                        view_footer.setState(3);
                        ll1.setVisibility(View.GONE);
                        ll.setVisibility(View.GONE);
                    } else if (count <= 4 && count > 0) {
                        view_footer.setState(3);
                    } else {
                        view_footer.setState(1);

                    }
                }
            } else { // 得到结果为空的处理
                // Hides the sections only if no earlier page filled them, so a failed later page
                // keeps rows that are already shown.
                if (dataBean2.isEmpty()) {
                    ll1.setVisibility(View.GONE);
                    ll.setVisibility(View.GONE);
                }
                view_footer.setState(3);
            }

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.share:
                showShare();
                break;
            case R.id.rl_popout:
                showDetailJumpPopWindow(v);
                break;
            case R.id.text_collection:
                //加入我的收藏
                MyCnkiAccount account = MainActivity.getMyCnkiAccount();
                if (account.isLoginWithPrompt(this) && articleHolder != null) {
                    // On success, refreshes the favourites view and count and relabels the tapped
                    // button. A false return only shows the second toast.
                    if (MyFavorites.GetBooksManager().addFavorites(articleHolder)) {
                        MyFavorites.RefreshView();
                        MyFavorites.ComputeBooksCount();
                        Toast.makeText(this, getResources().getString(R.string.text_collect_success), Toast.LENGTH_SHORT).show();
                        ((TextView) v).setText(R.string.inmyfavorite);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.text_collect_success1), Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.text_preview:
                if (articleHolder != null) {
                    // Disables the read button on tap to block a second start; setReadEnable from
                    // the parent turns it back on.
                    v.setEnabled(false);
                    articleHolder.Read();
                }
                break;
            case R.id.text_download:
                if (articleHolder != null) {
                    articleHolder.Download();
                }
                break;
            case R.id.commentloadmore:
                Intent intent2 = new Intent(getApplicationContext(), Comment_Detail_MoreActivity.class);
                Bundle mBundle2 = new Bundle();
                // The comments screen receives the record's file name as "fileId", the same value
                // used to fetch comments here.
                mBundle2.putString("fileId", bean.getFileName());
                mBundle2.putString("typeId", typeId);
                intent2.putExtras(mBundle2);
                startActivity(intent2);

                break;
            case R.id.text_issue:
                if (!(MainActivity.getMyCnkiAccount().isLogin())) {
                    MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
                    myAccount.isLoginWithPrompt(NianJian_DetailActivity.this);
                } else {
                    // An empty comment shows a prompt and sends no request.
                    if (edit_issue.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.please_enter_content), Toast.LENGTH_SHORT).show();
                    } else {
                        // Created anew for each submission. After a successful post it clears the
                        // input and starts a fresh commentThread to reload the list; a failed post
                        // sends no message, so nothing happens on screen.
                        issueHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                Toast.makeText(getApplicationContext(), getString(R.string.add_comments_succeed), Toast.LENGTH_SHORT).show();
                                edit_issue.setText("");
                                commentThread thread1 = new commentThread();
                                thread1.start();
                            }
                        };
                        Thread issueThread = new Thread() {
                            public void run() {
                                super.run();
                                CommentDeal cd = new CommentDeal();
                                Message message = new Message();
                                boolean result = cd.addComments(bean.getFileName(), typeId, bean.getTitle(), edit_issue.getText()
                                        .toString());
                                if (result) {
                                    issueHandler.sendMessage(message);
                                }
                            }
                        };
                        issueThread.start();
                    }
                }
                break;
            case R.id.prize:
                // Throttles praise clicks against the time last stored in timeRecord, with zero
                // meaning no earlier click. Example: if a click was accepted at 10000, one at
                // 12000 differs by 2000 < 3500 and is ignored, while one at 14000 is accepted and
                // stored.
                clickTime = timeRecord.time();
                long temp = timeRecord.getTime();
                if (temp == 0) {
                    timeRecord.setTime(clickTime);
                } else if (clickTime - temp < 3500L){
                    break;
                } else{
                    timeRecord.setTime(clickTime);
                }
                if (!(MainActivity.getMyCnkiAccount().isLogin())) {
                    MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
                    myAccount.isLoginWithPrompt(NianJian_DetailActivity.this);
                } else {
                    // Message codes: 1 means the user has not praised this record yet, so a praise
                    // request is sent on a new thread, which then posts 3; 2 means already praised
                    // and only shows a toast; 3 writes the count returned by the praise call into
                    // prize_count.
                    myHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 1) { // 无记录
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        DetailPraiseNetImp dn = new DetailPraiseNetImp();
                                        prizeCount = dn.praise(bean.getFileName(), bean.getTitle(), typeId);
                                        Message message = new Message();
                                        message.what = 3;
                                        myHandler.sendMessage(message);


                                    }

                                };
                                thread.start();

                            } else if (msg.what == 2) { // 有记录

                                Toast.makeText(getApplicationContext(), getString(R.string.already_recommended), Toast.LENGTH_SHORT).show();

                            }
                            if (msg.what == 3) {
                                prize_count.setText(String.valueOf(prizeCount));
                            }
                            super.handleMessage(msg);
                        }
                    };
                    // Asks whether this user has already praised the record. Only the exact
                    // strings "false" and "true" produce a message; any other reply leaves the
                    // screen unchanged.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {

                            DetailPraiseNetImp dn = new DetailPraiseNetImp();
                            Message message = new Message();
                            String result = dn.hasPraised(bean.getFileName(), typeId);
                            if (result.equals("false")) {
                                message.what = 1;
                                myHandler.sendMessage(message);
                            } else if (result.equals("true")) {
                                message.what = 2;
                                myHandler.sendMessage(message);
                            }
                        }

                    };
                    thread.start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens a bottom share panel. Each platform button shares the record's title and summary with
     * a link built from its type and id; the cancel button only dismisses the panel.
     */
    private void showShare() {
        menuWindow = new ShareWindow(getApplicationContext(), new View.OnClickListener() {
            ShareTool sTool;
            {
                sTool = new ShareTool(getApplicationContext());
            }

            @Override
            public void onClick(View v) {
                String url;
                String title;
                String text;

                switch (v.getId()) {
                    //微信
                    case R.id.wechat_share:
                        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                        url = "http://m.library.example/mlib//literature/detail?datatype=" + bean.getType() + "&instanceID=" + bean.getId();
                        title = bean.getTitle();
                        text = bean.getSummary();
                        sTool.share(weixin, title, url, text, null);
                        break;
                    case R.id.wechatfriend_share:
                        Platform pengyouquan = ShareSDK.getPlatform(WechatMoments.NAME);
                        url = "http://m.library.example/mlib//literature/detail?datatype=" + bean.getType() + "&instanceID=" + bean.getId();
                        title = bean.getTitle();
                        text = bean.getSummary();
                        sTool.share(pengyouquan, title, url, text, null);
                        break;
                    case R.id.qq_share:
                        //qq好友
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        url = "http://m.library.example/mlib//literature/detail?datatype=" + bean.getType() + "&instanceID=" + bean.getId();
                        title = bean.getTitle();
                        text = bean.getSummary();
                        sTool.share(qq, title, url, text, null);
                        break;
                    case R.id.qq_zone_share:
                        //qq空间
                        Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
                        url = "http://m.library.example/mlib//literature/detail?datatype=" + bean.getType() + "&instanceID=" + bean.getId();
                        title = bean.getTitle();
                        text = bean.getSummary();
                        sTool.share(qq_zone, title, url, text, null);
                        break;
                    case R.id.cancel_share_buttom:
                        menuWindow.dismiss();
                        break;
                    default:
                        break;
                }

            }

        });
        // Anchors the panel to the share view's window and places it at the bottom, centred
        // horizontally.
        menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void showProgress(final int n, final Pair<Integer, Boolean> pair) {
        mFrameLayout = (FrameLayout) findViewById(R.id.nianjian_content);
        super.showProgress(n, mFrameLayout, pair);
    }

    @Override
    protected void refreshDownloadBtn(final boolean show) {
        if (download != null) {
            download.showImage(show);
            articleHolder.bIsEpub = show;
            showProgress(-1, new Pair<>(REFRESH_DOWNLOAD_BTN, false));
        }
    }

    @Override
    protected void setReadEnable(final boolean enable) {
        preview.setEnabled(enable);
    }

    @Override
    protected void setFavoriteEnable(final boolean enable) {
        favorite.setEnabled(enable);
        int disableColor = CnkiApplication.getInstance().getResources().getColor(R.color.text_gray2);
        int color = CnkiApplication.getInstance().getResources().getColor(R.color.text_black2);
        favorite.setTextColor(enable ? color : disableColor);
    }
    /**
     * Fetches comments for the record's file name and type on a background thread, then posts
     * what=1 whatever the result, so commentHandler rebuilds the list on the main thread.
     */
    public class commentThread extends Thread {
        public void run() {
            super.run();
            CommentDeal commentData = new CommentDeal();
            commentList = commentData.getComment(bean.getFileName(), typeId);
            Message message = new Message();
            message.what = 1;
            commentHandler.sendMessage(message);
        }
    }

}
