/*
 * Shows one reference-book entry, chosen by the "id" and "type" intent extras, together with a
 * paged list of related entries. initView reads the extras, wires up the views and the list
 * footer, and sends the detail request. handler_referbook parses the reply into bean and fills the
 * text views. It then sends two more requests: the cover image goes to handlerCover and the first
 * page of related entries goes to handler_ReferbookSimilar. The footer's loading callback asks for
 * later pages using bean.Lemma, and it shares currentPage, count and referBookList with
 * handler_ReferbookSimilar.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimoble.adapter.Adapter_OtherReferbook_ListView;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.OtherReferbookBean;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;
import com.drarorel.android.cnkimoble.bean.ReferenceBook_DetailBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * @description 工具书详情界面activity
 */
public class ReferenceBook_DetailActivity extends DetailParentActivity implements View.OnClickListener {
    private TextView book_title; //书名
    private TextView source; //说明
    private TextView publications_date; //字数
    private TextView publications_download; //版本信息
    /**
     * Once the detail reply arrives, title shows bean.Lemma and time shows bean.Publisher.
     */
    private TextView time,title;

    private LinearLayout ll_listview,ll_similar;
    private ListView listview;

    private ImageView back,iv_cover;
    private String id,type; //给定id
    /**
     * The page index for related entries starts at 1, and the footer callback increments it before
     * each later request.
     */
    private int currentPage = 1;
    /**
     * Overwritten by every related-entries reply. The footer compares it with currentPage*4,
     * treating 4 entries as one page.
     */
    private int count;//相关工具书一共有多少个
    private ScrollView scroll;
    private RelativeLayout topbar;
    /**
     * Backing list of mAdapter. Each reply's page is appended to it, and it is never cleared in
     * this class.
     */
    ArrayList<OtherReferbookBean> referBookList = new ArrayList<>();
    private Adapter_OtherReferbook_ListView mAdapter;
    /**
     * Set by handler_referbook. The footer callback reads bean.Lemma from it, so paging must not
     * start before the detail reply has been parsed.
     */
    private ReferenceBook_DetailBean bean;
    public LoadProgress progress;//加载进度条
    private ListView_FooterView view_footer; //listview的FooterView

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referbook_detail);
        initHandler(this);
        initView();
    }
    /**
     * decription：初始化数据
     */
    private void initView(){
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        LogSuperUtil.i("Tag","id="+id+"type="+type);

        mFrameLayout = (FrameLayout)findViewById(R.id.referbook_framlayout);
        progress = new LoadProgress(getApplicationContext());
        mFrameLayout.addView(progress);
        // Progress starts in state 0. It moves to state 1 on the failure paths, or to state 2 once
        // a related-entries reply has been handled.
        progress.setState(0);
        ll_listview = (LinearLayout)findViewById(R.id.ll_listview);
        ll_similar = (LinearLayout) findViewById(R.id.ll_similar);
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);
        RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
        rl_popout.setOnClickListener(this);
        iv_cover= (ImageView) findViewById(R.id.iv_book);
        title = (TextView)findViewById(R.id.title);
        publications_date = (TextView)findViewById(R.id.publications_date);
        publications_download = (TextView) findViewById(R.id.publications_download);
        source = (TextView)findViewById(R.id.source);
        book_title = (TextView) findViewById(R.id.book_title);
        time = (TextView) findViewById(R.id.time);
        TextView showDetail = (TextView) findViewById(R.id.tv_show_detail);
        showDetail.setOnClickListener(this);
        // Both extras must be non-empty before any request is sent. Otherwise nothing is fetched
        // and progress goes straight to state 1.
        if(!TextUtils.isEmpty(id)&&!TextUtils.isEmpty(type)) {
            try {
                LiteratureDetailData.getReferBookDetailData(handler_referbook, id, type);
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else {
            progress.setState(1);
        }
        listview = (ListView) findViewById(R.id.listview);
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        topbar.setFocusable(true);
        topbar.setFocusableInTouchMode(true);
        topbar.requestFocus();
        scroll = (ScrollView) findViewById(R.id.scroll);
        // Posting defers the scroll until the list has been laid out, so the page opens at its
        // top.
        listview.post(new Runnable() {
            @Override
            public void run() {
                scroll.scrollTo(0, 0);
            }
        });
        mAdapter = new Adapter_OtherReferbook_ListView(getApplicationContext(),referBookList);
        view_footer = new ListView_FooterView(getApplicationContext());
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                // Example with count 10: on page 1, 4<10 so page 2 is requested; on page 2, 8<10
                // so page 3 is requested; on page 3, 12 is not below 10, so the "no more" toast
                // shows and the footer returns to state 3.
                if(currentPage*4<count) {
                    currentPage++;
                    try {
                        LiteratureDetailData.getOtherReferBookDetailData(handler_ReferbookSimilar,bean.Lemma,type,currentPage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.nomore_data),Toast.LENGTH_SHORT).show();
                    view_footer.setState(3);
                }
            }
        });
        // The footer starts in state 3 and only switches to state 1 when a reply reports more than
        // 4 related entries.
        view_footer.setState(3);
        listview.addFooterView(view_footer);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at index referBookList.size(), so this check ignores taps on
                // it.
                if(position<referBookList.size()){
                    OtherReferbookBean bean = referBookList.get(position);
                    // Opens a new instance of this same activity for the tapped entry. Its Id and
                    // Type are passed under the extra keys that initView reads.
                    Intent intent = new Intent(getApplicationContext(),ReferenceBook_DetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("id",bean.Id);
                    mBundle.putString("type", bean.Type);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Left empty, so this screen does not change the favourite or read controls of the parent.
     */
    @Override
    protected void setFavoriteEnable(boolean favoriteEnable) {

    }

    @Override
    protected void setReadEnable(boolean readEnable) {

    }

    /**
     * Runs on the main thread with the detail reply under the "result" key of the message bundle.
     */
    private Handler handler_referbook = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            LogSuperUtil.i("Tag",getResources().getString(R.string.tools_details) + result);
            bean = JsonParseUtil.parseReferenceBook(result);
            // An empty Id is treated as failure: progress goes to state 1, the network toast
            // shows, and neither the cover request nor the related-entries request is sent.
            if (TextUtils.isEmpty(bean.Id))
            {
                progress.setState(1);
                CommonUtils.showToast(ReferenceBook_DetailActivity.this,getResources().getString(R.string.check_network));
            }else {
                try {
                    LiteratureDetailData.getReferBookInfo(handlerCover, bean.BookId, "CRFDBASEINFO");
                }catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Each field is set only when its value is non-empty, so a missing value leaves
                // the view's layout text in place.
                if (!TextUtils.isEmpty(bean.Lemma)) {
                    title.setText(bean.Lemma);
                }
                if (!TextUtils.isEmpty(bean.ItemWordNumber)) {
                    publications_date.setText(getResources().getString(R.string.number) + ":  " + bean.ItemWordNumber);
                }
                if (!TextUtils.isEmpty(bean.ItemCopyright)) {
                    publications_download.setText(getResources().getString(R.string.source)+" " +bean.ItemCopyright);
                }
                if (!TextUtils.isEmpty(bean.Annotations)) {
                    // The explain label and the annotations go through Html.fromHtml, so markup
                    // inside them is rendered rather than shown as tags.
                    source.setText(Html.fromHtml(getResources().getString(R.string.explain) +bean.Annotations));
                }
                if (!TextUtils.isEmpty(bean.BookTitle)) {
                    book_title.setText(bean.BookTitle);
                }
                if (!TextUtils.isEmpty(bean.Publisher)) {
                    time.setText(bean.Publisher);
                }
                //加载相关工具书
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
                    try {
                        LiteratureDetailData.getOtherReferBookDetailData(handler_ReferbookSimilar, bean.Lemma,type,currentPage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * decription：根据返回的工具书信息加载封面图片
     */
    private Handler handlerCover = new Handler(){
        // Parses the book-info reply and displays the cover of the first parsed entry. If the
        // reply gives no entries, the cover view is left unchanged.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            LogSuperUtil.i("Tag", getResources().getString(R.string.other_tools) + result);
            JournalListBean listBeen = GsonUtils.fromJson(result, JournalListBean.class);
            if(listBeen!=null && !listBeen.equals("")){
                ArrayList<ReferBook_Pub_DetailBean> list = PublicationParseUtil.parseReferBookPubInfo(listBeen);
                if(list != null && list.size() > 0) {
                    ReferBook_Pub_DetailBean bean = list.get(0);
                    if (bean != null) {
                        // Only the first entry's coverPhoto is used; it is appended to the fixed
                        // image prefix.
                        String url = "http://refbook.img.example" + bean.coverPhoto;
                        ImageLoad.newInstance(mContext).displayImage(url,iv_cover);
                    }
                }
            }
        }
    };
    /**
     * descripton：处理当前工具书的相关工具书数据
     */
    private Handler handler_ReferbookSimilar = new Handler(){
        // Handle message from the helper threads
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            LogSuperUtil.i("Tag",getResources().getString(R.string.other_tools)+result);
            // Parses one page of related entries, updates count, appends the page to the list, and
            // sets the progress and footer states.
            Gson gson = new Gson();
            JournalListBean journalListBean = null;
            try {
                journalListBean = gson.fromJson(result,JournalListBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                progress.setState(2);
                view_footer.setState(3);
                Toast.makeText(ReferenceBook_DetailActivity.this,getResources().getString(R.string.data_exception),Toast.LENGTH_SHORT).show();
            }
            if(journalListBean!=null){
                count = journalListBean.Count;
                // With no related entries, both the "similar" header and the list are hidden.
                if(count==0) {
                    view_footer.setState(3);
                    progress.setState(2);
                    ll_similar.setVisibility(View.GONE);
                    ll_listview.setVisibility(View.GONE);
                }else {
                    // New rows are appended after the earlier pages, and the adapter is notified
                    // so the list redraws.
                    referBookList.addAll(JsonParseUtil.parseOtherReferbookBean(journalListBean));
                    mAdapter.notifyDataSetChanged();
                    progress.setState(2);
                    // Paging is enabled only when the total is more than one page of 4. With a
                    // count of 3, for example, the footer stays in state 3.
                    if(count>4){
                        view_footer.setState(1);
                    }
                }
            }else {
                progress.setState(2);
                view_footer.setState(3);
                Toast.makeText(ReferenceBook_DetailActivity.this,getResources().getString(R.string.net_disconnection),Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The parent's click handling runs first, before the two cases below.
        super.onClick(v);
        switch (v.getId()){
            case  R.id.back:
                finish();
                break;
            case R.id.rl_popout:
                // Opens the parent's detail jump pop-up, anchored at the tapped bar.
                showDetailJumpPopWindow(v);
                break;
        }
    }
}
