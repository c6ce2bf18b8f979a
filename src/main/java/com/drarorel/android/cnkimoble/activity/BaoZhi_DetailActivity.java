/*
 * Shows the detail page of one newspaper article of type "CCND", read from the intent extra
 * "pager2". initView fills the text fields from that bean and hides each label and value pair
 * whose value is empty. It also starts four kinds of work whose results come back through Handlers
 * on the UI thread: a paged similar-article query, a source lookup, praise counts and comments.
 * initData then registers the article with the shared ArticleHolder, so the read, download and
 * favorite actions act on this article. It also starts an EPUB check that reports back through the
 * parent's handler. onCreate must keep its order: initView sets bean, initData needs bean, and
 * afterinit needs the articleHolder that initData sets.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.util.Log;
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
import com.drarorel.android.cnkimobile.data.JournalDataDemo;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.net.CommentDeal;
import com.drarorel.android.cnkimobile.person.net.DetailPraiseNetImp;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.Adapter_Comment_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_ReferBaoZhi_ListView;
import com.drarorel.android.cnkimoble.bean.BaoZhi_DetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.Journal_CCNDBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.util.TimeRecord;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.customview.ImageTextView;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

public class BaoZhi_DetailActivity extends DetailParentActivity implements
        View.OnClickListener {

    private BaoZhi_DetailBean bean;
    private TextView detail;
    private RelativeLayout topbar;
    private ImageView back;
    private ImageView iv_book;
    private TextView share;
    private TextView favorite, preview;
    private ImageTextView download;
    private TextView page;
    private TextView book_title;
    private ListView listview;
    private TextView title, time;
    private TextView publications_date;
    private TextView publications_download1;
    private TextView publications_download3;
    private TextView size;

    private TextView creator, contributor;
    private TextView keywords;


    private TextView summary;
    private TextView creator1;
    private TextView laiyuan;
    private TextView laiyuan1;
    private TextView daoshi1;
    private TextView daoshi;
    private TextView keywords1;

    /**
     * Filled by parseData from the source lookup; only its first entry is opened.
     */
    private ArrayList<Journal_CCNDBean> listBean;
    /**
     * Rows shown by the similar-article list; its adapter holds this same list, so rows are added
     * here and the adapter is then notified.
     */
    private ArrayList<BaoZhi_DetailBean> dataBean2;
    /**
     * Scratch buffer for one response page; it is copied into dataBean2 and cleared after each
     * page.
     */
    private ArrayList<BaoZhi_DetailBean> listBean2;
    private Adapter_ReferBaoZhi_ListView mAdapter;
    /**
     * One-based page index of the similar-article query; it only grows, in onFooterLoading.
     */
    private int currentPage = 1;
    /**
     * Total number of similar articles reported by the server; it is compared with currentPage * 4
     * to decide whether another page exists.
     */
    private int count;//为底部加载的代码
    private LinearLayout ll1;
    private LinearLayout ll;
    private ImageView prize;
    private TextView prize_count;
    /**
     * Praise total fetched on a background thread and then written to prize_count by countHandler.
     */
    private int initialCount;
    /**
     * Praise total returned by the praise request, shown when myHandler receives message 3.
     */
    private int prizeCount;
    private Handler myHandler;
    /**
     * Replaced as a whole by each commentThread run and read by commentHandler once that run has
     * posted its message.
     */
    private ArrayList<JSONObject> commentList;
    private Adapter_Comment_ListView commentAdapter;
    private ListView commentListView;
    private EditText edit_issue;
    private TextView text_issue;
    private Handler issueHandler;
    private TextView commentLoadMore;//加载更多
    /**
     * Type key sent with every praise and comment request and to the more-comments screen.
     */
    private String typeId = "CCND";
    private ShareWindow menuWindow;
    private ScrollView scroll;
    private ListView_FooterView view_footer2;
    private TextView zhaiyao;
    private TextView zhaiyao1;
    /**
     * Time of the latest click on the praise button, taken from timeRecord.
     */
    private long clickTime;
    /**
     * Remembers the last accepted praise click so that clicks closer together than the minimum gap
     * are dropped; created at the end of onCreate.
     */
    private TimeRecord timeRecord;
    private ArticleHolder articleHolder;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baozhi_detail);
        initView();
        initHandler(this);
        initData();
        // Checks the favorites store; it relies on articleHolder, which initData sets only when
        // bean is not null.
        afterinit();
        timeRecord = new TimeRecord();
    }


    private void initData() {
        if (null != bean) {

            // The holder is a shared singleton, so these setters replace whatever article was
            // there before; Read, Download and addFavorites later act on these values.
            articleHolder = ArticleHolder.getInstance();
            articleHolder.setTitle(bean.getTitle());
            articleHolder.setCreator(bean.getCreator());
            articleHolder.setType("CCND");//标明是CCND保存各项数值
            articleHolder.setFileId(bean.getId());
            // Instance id and file name both take the bean's file name; existInMyFavorite looks up
            // the favorites store by the holder's instance id.
            articleHolder.setInstanceId(bean.getFileName());
            articleHolder.setFileName(bean.getFileName());
            articleHolder.setSomeBean(bean);
            articleHolder.setSize(bean.getFileSize());
            articleHolder.setActivity(this);
            articleHolder.bIsEpub = false;
            // Checks for an EPUB copy and reports to the parent's handler under
            // REFRESH_DOWNLOAD_BTN; that report leads to refreshDownloadBtn, which clears the
            // progress shown on the next line.
            articleHolder.EpubExist(bean.getPhysicalTableName(), bean.getFileName(),
                    bean.getTitle(), getParentHandler(),REFRESH_DOWNLOAD_BTN,EPUB);
            // Shows progress over the content frame while the download state is unknown; the pair
            // with true marks a download-button check as pending.
            showProgress(PROGRESS_SHOW,new Pair<Integer, Boolean>(REFRESH_DOWNLOAD_BTN,true));
        }
    }

    private void afterinit() {
        existInMyFavorite();
    }


    private boolean existInMyFavorite() {
        // Looks up the record by instance id; null means the article is neither a favorite nor a
        // download.
        CnkiTreeMap<String, Object> item = MyFavorites.GetBooksManager().lookupBookByInstance(articleHolder.getInstanceIdEx());
        if (item != null) {
            // RecordType 2 marks a favorite entry; RecordType 1 marks a download entry, which
            // counts only when BooksManager reports the download complete.
            Integer val = (Integer) item.get("RecordType");
            if (val == 2) {
                favorite.setText(R.string.inmyfavorite);
                return true;
            } else if (val == 1 && BooksManager.isDownloadComplete1(item)) {
                download.setText(R.string.downloaded);
                return true;
            }
        }
        return false;
    }


    private void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.baozhi_content);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll = (LinearLayout) findViewById(R.id.ll);
        detail = (TextView) findViewById(R.id.detail);
        detail.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        iv_book = (ImageView) findViewById(R.id.iv_book);
        RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
        rl_popout.setOnClickListener(this);
        share = (TextView) findViewById(R.id.share);
        share.setOnClickListener(this);

        // Every bean-dependent view below is set up only when the extra is present; the praise
        // thread and later click handlers still read bean.
        bean = getIntent().getParcelableExtra("pager2");
        if (bean != null) {
            bean.getType();
            System.out.println("sososoos" + bean.getSourceCode());
            favorite = (TextView) findViewById(R.id.text_collection);
            favorite.setOnClickListener(this);
            // Collecting stays disabled and grey until setFavoriteEnable(true) is called.
            setFavoriteEnable(false);

            download = (ImageTextView) findViewById(R.id.text_download);
            download.setOnClickListener(this);
            preview = (TextView) findViewById(R.id.text_preview);
            preview.setOnClickListener(this);


            title = (TextView) findViewById(R.id.title);
            // Removes every '#' and '$' from the title, for example "A#B$" becomes "AB".
            String title1 = bean.getTitle().replace("#", "").replace("$", "");
            title.setText(title1);
            publications_date = (TextView) findViewById(R.id.publications_date);
            // Prefers the update date and falls back to the plain date; with neither, the date
            // line is hidden rather than shown as a bare label.
            if (bean.getUpdateDate() != null && !bean.getUpdateDate().isEmpty()) {
                publications_date.setText(getResources().getString(
                        R.string.fabiao_time)
                        + bean.getUpdateDate());
            } else if (bean.getDate() != null && !bean.getDate().isEmpty()) {
                publications_date.setText(getResources().getString(
                        R.string.fabiao_time)
                        + bean.getDate());
            } else {
                publications_date.setVisibility(View.GONE);
            }

            publications_download1 = (TextView) findViewById(R.id.publications_download1);
            publications_download3 = (TextView) findViewById(R.id.publications_download3);
            page = (TextView) findViewById(R.id.page);
            size = (TextView) findViewById(R.id.size);
            // Empty cited and download counts are shown as "0" instead of a label with nothing
            // after it.
            if (bean.getCitedTimes().isEmpty()) {
                publications_download3.setText(getResources().getString(
                        R.string.beiyin)
                        + "0");
            } else {
                publications_download3.setText(getResources().getString(
                        R.string.beiyin)
                        + bean.getCitedTimes());
            }
            if (bean.getDownloadedTimes().isEmpty()) {
                publications_download1.setText(getResources().getString(
                        R.string.xiazai)
                        + "0");
            } else {
                publications_download1.setText(getResources().getString(
                        R.string.xiazai)
                        + bean.getDownloadedTimes());
            }
            if (bean.getPageCount() != null && !bean.getPageCount().isEmpty()) {
                page.setText(getResources().getString(
                        R.string.yeshu)
                        + bean.getPageCount());
            } else {
                page.setVisibility(View.GONE);
            }
            if (bean.getFileSize() != null && !bean.getFileSize().isEmpty()) {
                size.setText(getResources().getString(
                        R.string.daxiao)
                        + bean.getFileSize());
            } else {
                size.setVisibility(View.GONE);
            }


            // 若为空则不显示

            creator = (TextView) findViewById(R.id.creator);
            creator1 = (TextView) findViewById(R.id.creator1);

            // Each label and value pair is hidden together, so an empty field leaves no stray
            // caption behind.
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
            } else
                laiyuan1.setText(bean.getSource());
            daoshi1 = (TextView) findViewById(R.id.daoshi1);
            daoshi = (TextView) findViewById(R.id.daoshi);
            if (bean.getContributor() == null || bean.getContributor().isEmpty()) {
                daoshi1.setVisibility(View.GONE);
                daoshi.setVisibility(View.GONE);
            } else
                daoshi1.setText(bean.getContributor());
            keywords1 = (TextView) findViewById(R.id.keywords1);
            keywords = (TextView) findViewById(R.id.keywords);
            if (bean.getKeyWords().isEmpty()) {
                keywords1.setVisibility(View.GONE);
                keywords.setVisibility(View.GONE);
            } else
                keywords1.setText(bean.getKeyWords());

            // The cover image address is the fixed base plus the source code plus ".jpg".
            String url = ServerAddr.IMAGE_URL_BAOZHI + bean.getSourceCode()
                    + ".jpg";
            ImageLoad.newInstance(getApplicationContext()).displayImage(url,
                    iv_book);
            book_title = (TextView) findViewById(R.id.book_title);
            book_title.setText(bean.getSource());

            time = (TextView) findViewById(R.id.time);
            time.setText(bean.getUpdateDate());

            listBean2 = new ArrayList<>();
            dataBean2 = new ArrayList<>();
            listBean = new ArrayList<>();
            try {
                // Requests page 1 of the similar articles; handler1 parses the reply and sets
                // count and the footer state.
                JournalData.getCCNDDetail(handler1, bean.getId(),currentPage);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            listview = (ListView) findViewById(R.id.listview);
            topbar = (RelativeLayout) findViewById(R.id.topbar);
            // Focus goes to the top bar so that the screen does not open with focus lower down,
            // such as in the comment box.
            topbar.setFocusable(true);
            topbar.setFocusableInTouchMode(true);
            topbar.requestFocus();
            scroll = (ScrollView) findViewById(R.id.scroll);
            // Posting to the list queues the scroll until after pending layout, so the ScrollView
            // returns to the top once the list has been measured.
            listview.post(new Runnable() {
                @Override
                public void run() {
                    scroll.scrollTo(0, 0);
                }
            });
            mAdapter = new Adapter_ReferBaoZhi_ListView(getApplicationContext(), dataBean2);
            view_footer2 = new ListView_FooterView(getApplicationContext());
            view_footer2.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
            view_footer2.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
                @Override
                public void onFooterLoading() {
                    // Four rows per page: with count 10, page 1 is loaded first, then 1*4=4<10
                    // loads page 2, then 2*4=8<10 loads page 3, and then 3*4=12 is not below 10,
                    // so the no-data toast is shown.
                    if (currentPage * 4 < count) {
                        currentPage++;
                        try {
                            JournalData.getCCNDDetail(handler1, bean.getId(),currentPage);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.nodata), Toast.LENGTH_SHORT).show();
                        view_footer2.setState(3);
                    }
                }
            });
            // Starts in state 3, the state used wherever no further page is expected; handler1
            // switches it to 1 once the first reply shows more than four rows.
            view_footer2.setState(3);
            listview.addFooterView(view_footer2);
            listview.setAdapter(mAdapter);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    BaoZhi_DetailBean bean = null;
                    // 底部加载视图的点击不处理
                    if (position >= dataBean2.size()) {
                        return;
                    }
                    bean = dataBean2.get(position);
                    Intent intent = new Intent(getApplicationContext(),
                            BaoZhi_DetailActivity.class);
                    Bundle mBundle = new Bundle();
                    // Opens a new instance of this screen for the clicked row, passing its bean
                    // under the same "pager2" key.
                    mBundle.putParcelable("pager2", bean);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            });
        }

        // 我推荐的具体数量
        prize = (ImageView) findViewById(R.id.prize);
        prize.setOnClickListener(this);
        prize_count = (TextView) findViewById(R.id.prize_count);
        // Fetches the praise total off the UI thread; countHandler applies it to the view.
        Thread thread = new Thread() {
            public void run() {
                DetailPraiseNetImp dn = new DetailPraiseNetImp();
                Message message = new Message();
                initialCount = dn.praiseCount(bean.getFileName(), typeId);
                String valueString = String.valueOf(initialCount);
                // String.valueOf of an int is never empty, so message 1 is sent whenever the count
                // call returns.
                if (!valueString.equals("") && valueString != null) {
                    message.what = 1;
                    countHandler.sendMessage(message);
                }
            }
        };
        thread.start();
        // Runs before the thread above has posted, so it logs whatever text the view holds at this
        // moment.
        MyLog.e("prize_count", prize_count.getText().toString());
        edit_issue = (EditText) findViewById(R.id.edit_issue);
        text_issue = (TextView) findViewById(R.id.text_issue);
        text_issue.setOnClickListener(this);
        // Loads comments on a background thread; commentHandler builds the list adapter when they
        // arrive.
        new commentThread().start();//文献评论
        commentListView = (ListView) findViewById(R.id.commentlistview);
        commentLoadMore = (TextView) findViewById(R.id.commentloadmore);
        commentLoadMore.setOnClickListener(this);
    }

    /**
     * Receives the reply to the source lookup started from the detail button and passes it to
     * parseData.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            parseData(result);
        }

    };
    /**
     * Receives each similar-article page on the UI thread and turns every row's name/value cells
     * into a BaoZhi_DetailBean.
     */
    private Handler handler1 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            Gson gson = new Gson();
            JournalListBean journalListBean = null;
            try {
                journalListBean = gson.fromJson(result,
                        JournalListBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return;
            }
            Log.i("Tag", "报纸相似文献" + result);
            //解析报纸页面的内容
            if (journalListBean != null) {
                ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
                // The total from the latest reply replaces the earlier one and drives both the
                // footer state below and the paging check in onFooterLoading.
                count = journalListBean.Count;
                if (journalBean != null) {
                    for (JournalListBean.JournalBean journal : journalBean) {
                        ArrayList<JournalListBean.JournalInfo> journalInfo = journal.Cells;
                        String type = journal.Type;
                        BaoZhi_DetailBean bean2 = new BaoZhi_DetailBean();
                        bean2.setType(type);
                        // Matches each cell by its exact field name; unknown names are ignored,
                        // and the setters of fields that never appear are not called.
                        for (JournalListBean.JournalInfo info : journalInfo) {
                            if ("FileSize".equals(info.Name)) {
                                bean2.setFileSize(info.Value);
                            } else if ("PageCount".equals(info.Name)) {
                                bean2.setPageCount(info.Value);
                            } else if ("UpdateDate".equals(info.Name)) {
                                bean2.setUpdateDate(info.Value);
                            } else if ("Title".equals(info.Name)) {
                                bean2.setTitle(info.Value);
                            } else if ("Subject".equals(info.Name)) {
                                bean2.setSubject(info.Value);
                            } else if ("Creator".equals(info.Name)) {
                                bean2.setCreator(info.Value);
                            } else if ("Id".equals(info.Name)) {
                                bean2.setId(info.Value);
                            } else if ("Contributor".equals(info.Name)) {
                                bean2.setContributor(info.Value);
                            } else if ("Source".equals(info.Name)) {
                                bean2.setSource(info.Value);
                            } else if ("SourceCode".equals(info.Name)) {
                                // Strips the "###" and "$$$" markers, so "###ABC$$$" becomes
                                // "ABC".
                                bean2.setSourceCode(info.Value.replace("###", "").replace("$$$", ""));
                            } else if ("TableName".equals(info.Name)) {
                                bean2.setTableName(info.Value);
                            } else if ("FileName".equals(info.Name)) {
                                bean2.setFileName(info.Value);
                            } else if ("Summary".equals(info.Name)) {
                                bean2.setSummary(info.Value);
                            } else if ("DownloadedTimes".equals(info.Name)) {
                                bean2.setDownloadedTimes(info.Value);
                            } else if ("CitedTimes".equals(info.Name)) {
                                bean2.setCitedTimes(info.Value);
                            } else if ("KeyWords".equals(info.Name)) {
                                bean2.setKeyWords(info.Value);
                            }
                        }

                        listBean2.add(bean2);
                    }
                    // Appends the page to the shown rows and then clears the buffer, so the next
                    // page does not repeat these rows.
                    dataBean2.addAll(listBean2);
                    mAdapter.notifyDataSetChanged();
                    listBean2.clear();
                    // A count of zero hides both similar-article sections; 1 to 4 rows fit on one
                    // page, so no more loading is offered; above 4, state 1 allows the next page
                    // to be requested.
                    if (count == 0) {
                        view_footer2.setState(3);
                        ll1.setVisibility(View.GONE);
                        ll.setVisibility(View.GONE);
                    } else if (count <= 4 && count > 0) {

                        view_footer2.setState(3);
                    } else {
                        view_footer2.setState(1);
                    }
                }
            } else {
                // With no parsed reply, the sections are hidden only when no page was shown
                // before; rows already shown stay visible.
                if (dataBean2.isEmpty()) {
                    ll1.setVisibility(View.GONE);
                    ll.setVisibility(View.GONE);
                }
                view_footer2.setState(3);
            }
        }
    };


    /**
     * Maps the first newspaper row of the source lookup into a Journal_CCNDBean and opens
     * BaoZhiActivity for it.
     */
    private void parseData(String result) {
        System.out.println("gggggggggggggggg" + result);
        JournalListBean journalListBean = GsonUtils.fromJson(result,
                JournalListBean.class);
        if (journalListBean != null) {
            ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
            if (journalBean != null) {
                // A row without any of these cell names still adds an empty bean, so listBean is
                // not empty after any non-empty reply.
                for (JournalListBean.JournalBean journal : journalBean) {
                    ArrayList<JournalListBean.JournalInfo> journalInfo = journal.Cells;
                    Journal_CCNDBean bean = new Journal_CCNDBean();
                    for (JournalListBean.JournalInfo info : journalInfo) {
                        if ("Address".equals(info.Name)) {
                            bean.setAddress(info.Value);
                        } else if ("AreaCode".equals(info.Name)) {
                            bean.setAreaCode(info.Value);
                        } else if ("CN".equals(info.Name)) {
                            bean.setCN(info.Value);
                        } else if ("HostUnit".equals(info.Name)) {
                            bean.setHostUnit(info.Value);
                        } else if ("IndustryCode".equals(info.Name)) {
                            bean.setIndustryCode(info.Value);
                        } else if ("NewspaperName@CN".equals(info.Name)) {
                            // Strips the same "###" and "$$$" markers as SourceCode, here from the
                            // newspaper name and title.
                            bean.setNewspaperName(info.Value.replace("###", "").replace("$$$", ""));
                        } else if ("NewspaperTitle@PY".equals(info.Name)) {
                            bean.setNewspaperTitle(info.Value.replace("###", "").replace("$$$", ""));
                        } else if ("Period".equals(info.Name)) {
                            bean.setPeriod(info.Value);
                        } else if ("Province".equals(info.Name)) {
                            bean.setProvince(info.Value);
                        } else if ("UpdateDate".equals(info.Name)) {
                            bean.setUpdateDate(info.Value);
                        } else if ("Website".equals(info.Name)) {
                            bean.setWebsite(info.Value);
                        }
                    }
                    // listBean is never cleared, so a second lookup appends to it and get(0) stays
                    // the first bean ever found.
                    listBean.add(bean);
                }
                if (listBean.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "没有找到来源", Toast.LENGTH_SHORT).show();
                } else {
                    Journal_CCNDBean bean1 = listBean.get(0);

                    System.out.println("CCND" + bean1.getAddress() + bean1.getNewspaperTitle());
                    Intent intent2 = new Intent(getApplicationContext(),
                            BaoZhiActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("pager2", bean1);
                    intent2.putExtras(mBundle);
                    startActivity(intent2);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {

        // The parent sees every click first; the switch below handles only this screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                showShare();
                break;
            case R.id.rl_popout:
                showDetailJumpPopWindow(v);
                break;
            case R.id.text_collection:
                // isLoginWithPrompt prompts when the user is not signed in, and collecting goes
                // ahead only when it returns true.
                MyCnkiAccount newAccount = MainActivity.getMyCnkiAccount();
                //将文章加入我的收藏
                if (newAccount.isLoginWithPrompt(this))
                    if (null != articleHolder) {
                        // On success the favorites view and count are refreshed and the button
                        // shows the in-favorites text; on failure only the other toast is shown.
                        if (MyFavorites.GetBooksManager().addFavorites(articleHolder)) {
                            MyFavorites.RefreshView();
                            MyFavorites.ComputeBooksCount();
                            Toast.makeText(
                                    this,// 获取当前Activity的Context
                                    getResources().getString(
                                            R.string.text_collect_success),
                                    Toast.LENGTH_SHORT).show();
                            ((TextView) v).setText(R.string.inmyfavorite);
                        } else
                            Toast.makeText(
                                    this,// 获取当前Activity的Context
                                    getResources().getString(
                                            R.string.text_collect_success1),
                                    Toast.LENGTH_SHORT).show();
                    }

                break;
            case R.id.text_preview://阅读
                if (null != articleHolder) {
                    // Disabling the button blocks a second read request while the first is being
                    // handled.
                    v.setEnabled(false);
                    articleHolder.Read();
                }
                break;
            case R.id.text_download://下载文件
                if (articleHolder != null) {
                    articleHolder.Download();
                }
                break;

            case R.id.commentloadmore://获取更多评论

                Intent intent2 = new Intent(getApplicationContext(),
                        Comment_Detail_MoreActivity.class);
                Bundle mBundle = new Bundle();
                // The more-comments screen gets the same file name and type key as the inline
                // comment query.
                mBundle.putString("fileId", bean.getFileName());
                mBundle.putString("typeId", typeId);
                intent2.putExtras(mBundle);
                startActivity(intent2);

                break;
            case R.id.text_issue://文章评论

                // A user who is not signed in only gets the login prompt; empty text is rejected
                // before any network call.
                if (!MainActivity.getMyCnkiAccount().isLogin()) {
                    MyCnkiAccount myCnkiAccount = MainActivity.getMyCnkiAccount();
                    myCnkiAccount.isLoginWithPrompt(this);
                } else {
                    if (edit_issue.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.please_enter_content),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The handler is created on the UI thread before the worker starts, so its
                        // messages are handled on the UI thread; on success it clears the box and
                        // reloads the comment list.
                        issueHandler = new Handler() {
                            public void handleMessage(
                                    android.os.Message msg) {
                                super.handleMessage(msg);
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.add_comments_succeed),
                                        Toast.LENGTH_SHORT).show();
                                edit_issue.setText("");
                                new commentThread().start();
                            }
                        };
                        Thread issueThread = new Thread() {
                            public void run() {
                                super.run();
                                CommentDeal cd = new CommentDeal();
                                Message message = new Message();
                                // The comment text is read again on the worker thread; a false
                                // result sends no message, so nothing tells the user.
                                boolean result = cd.addComments(bean.getFileName(),
                                        typeId, bean.getTitle(), edit_issue
                                                .getText().toString());
                                if (result) {
                                    issueHandler.sendMessage(message);
                                }
                            }
                        };
                        issueThread.start();
                    }
                }

                break;

            case R.id.detail://报纸来源

                try {
                    // Looks up the newspaper that published the article by its source code;
                    // handler receives the reply.
                    JournalDataDemo.getJournalInfoData34(handler, 1,
                            bean.getSourceCode());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                break;

            case R.id.prize://推荐
                // 两次点击间隔过短时忽略
                clickTime = this.timeRecord.time();
                if (this.timeRecord.getTime() == 0) {
                    this.timeRecord.setTime(clickTime);
                } else {
                    long distance = clickTime - this.timeRecord.getTime();
                    if (distance < 3500L) {
                        break;
                    } else {
                        this.timeRecord.setTime(clickTime);
                    }
                }

                if (!MainActivity.getMyCnkiAccount().isLogin()) {
                    MyCnkiAccount myCnkiAccount = MainActivity.getMyCnkiAccount();
                    myCnkiAccount.isLoginWithPrompt(this);
                } else {
                    // Runs the two-step praise: message 1 means not yet praised and starts the
                    // praise request; 2 means already praised and shows a toast; 3 shows the new
                    // total.
                    myHandler = new Handler() {
                        public void handleMessage(android.os.Message msg) {
                            if (msg.what == 1) {
                                Thread thread = new Thread() {
                                    public void run() {
                                        DetailPraiseNetImp dn = new DetailPraiseNetImp();
                                        prizeCount = dn.praise(bean.getFileName(),
                                                bean.getTitle(), typeId);
                                        Message message = new Message();
                                        message.what = 3;
                                        myHandler.sendMessage(message);
                                    }
                                };
                                thread.start();
                            } else if (msg.what == 2) {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.already_recommended),
                                        Toast.LENGTH_SHORT).show();
                            }
                            if (msg.what == 3) {
                                prize_count.setText(String.valueOf(prizeCount));
                            }
                            super.handleMessage(msg);
                        }
                    };
                    // Asks whether this user has already praised the article; a reply other than
                    // "false" or "true" sends nothing.
                    Thread thread = new Thread() {
                        public void run() {
                            DetailPraiseNetImp dn = new DetailPraiseNetImp();
                            Message message = new Message();
                            String result = dn.hasPraised(bean.getFileName(),
                                    typeId);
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

    private void showShare() {
        // Builds the share sheet; each platform button shares the same link, built from the bean's
        // type and id, with the title and summary as text.
        menuWindow = new ShareWindow(getApplicationContext(),
                new View.OnClickListener() {
                    ShareTool sTool = new ShareTool(getApplicationContext());
                    String url, title, text;

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.wechat_share:
                                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                                url = "http://m.docsite.example/mobile//literature/detail?datatype="
                                        + bean.getType() + "&instanceID=" + bean.getId();
                                title = bean.getTitle();
                                text = bean.getSummary();
                                sTool.share(weixin, title, url, text, null);
                                break;
                            case R.id.wechatfriend_share:
                                Platform pengyouquan = ShareSDK.getPlatform(WechatMoments.NAME);
                                url = "http://m.docsite.example/mobile//literature/detail?datatype="
                                        + bean.getType() + "&instanceID=" + bean.getId();
                                title = bean.getTitle();
                                text = bean.getSummary();
                                sTool.share(pengyouquan, title, url, text, null);
                                break;
                            case R.id.qq_share:
                                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                                url = "http://m.docsite.example/mobile//literature/detail?datatype="
                                        + bean.getType() + "&instanceID=" + bean.getId();
                                title = bean.getTitle();
                                text = bean.getSummary();
                                sTool.share(qq, title, url, text, null);
                                break;
                            case R.id.qq_zone_share:
                                Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
                                url = "http://m.docsite.example/mobile//literature/detail?datatype="
                                        + bean.getType() + "&instanceID=" + bean.getId();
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
        // Anchors the sheet to the share button's window and places it at the bottom, centred
        // horizontally.
        menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Fetches this article's comments for the CCND type, stores them in commentList and tells
     * commentHandler; it is started once when the view is built and again after each posted
     * comment.
     */
    public class commentThread extends Thread {
        public void run() {
            super.run();
            commentList = new CommentDeal().getComment(bean.getFileName(),
                    typeId);
            Message message = new Message();
            message.what = 1;
            commentHandler.sendMessage(message);
        }
    }

    /**
     * Rebuilds the comment adapter from the latest list; the more-comments link shows only when
     * there are more than four comments, for example 5 shows it and 4 hides it.
     */
    private Handler commentHandler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                if (commentList.size() > 4) {//当评论的数量大于4的时候显示评论加载更多
                    commentLoadMore.setVisibility(View.VISIBLE);
                } else {
                    commentLoadMore.setVisibility(View.GONE);
                }

                commentAdapter = new Adapter_Comment_ListView(commentList,
                        getApplicationContext(), 0);
                commentListView.setAdapter(commentAdapter);
            }
        }
    };
    /**
     * Writes the fetched praise total into the view, then resets initialCount to 0.
     */
    private Handler countHandler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                prize_count.setText(String.valueOf(initialCount));
                initialCount = 0;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void showProgress(int messageId, Pair<Integer, Boolean> dCheck) {
        // Looks the frame up again before each call, then delegates to the parent's overload that
        // takes the frame as the progress host.
        mFrameLayout = (FrameLayout) findViewById(R.id.baozhi_content);
        showProgress(messageId, mFrameLayout, dCheck);
    }

    @Override
    protected void refreshDownloadBtn(boolean bDownloaded) {
        // Runs after the EPUB check reports; it sets the downloaded icon, records the EPUB flag on
        // the holder and hides the progress with the pair flag set to false.
        if (null != download) {
            download.showImage(bDownloaded);//显示下载完成
            articleHolder.bIsEpub = bDownloaded;
            showProgress(-1, new Pair<Integer, Boolean>(REFRESH_DOWNLOAD_BTN, false));
        }
    }

    @Override
    protected void setReadEnable(boolean isEnable) {
        // Lets the parent turn the read button on or off.
        preview.setEnabled(isEnable);
    }

    @Override
    protected void setFavoriteEnable(boolean isEnable) {
        favorite.setEnabled(isEnable);
        // Colours come from the application's resources: grey while disabled, black while enabled.
        int disableColor = CnkiApplication.getInstance().getResources().getColor(R.color.text_gray2);//不能使用的字体颜色
        int normalColor = CnkiApplication.getInstance().getResources().getColor(R.color.text_black2);
        favorite.setTextColor(isEnable ? normalColor : disableColor);
    }
}
