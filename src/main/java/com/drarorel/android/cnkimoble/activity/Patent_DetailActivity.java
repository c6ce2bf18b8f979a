/*
 * Shows one patent's detail screen. The launching intent's id and type drive a detail request, and
 * its reply fills the text views. That reply then starts three more requests: the praise count,
 * other patents by the same inventors, and other patents by the same applicant organisation. Each
 * request reports back through its own Handler or callback, and the two related-patent lists grow
 * a page at a time when their footers ask for more. The parsed bean is shared state: the praise
 * button and sharing skip their work while it is null, and the footer listeners read it too.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.adapter.Adapter_Patent_Detail;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PatentBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Patent_DetailActivity extends DetailParentActivity implements View.OnClickListener {
    /**
     * Detail parsed from the server reply; null until handlePatent delivers a result that
     * parsePatentBean accepts, and replaced on every detail reply.
     */
    private PatentBean bean;
    private LoadProgress progress;
    private TextView tittle, applyDate, openDate, cited, download, page, applyPerson, summary, source, inventor;
    private ImageView prize;
    private TextView prizeCount;
    private TextView share;
    private ShareWindow menuWindow;
    private ArrayList<PatentBean> personList;
    private ArrayList<PatentBean> orgList;
    private Adapter_Patent_Detail personAdapter, orgAdapter;
    private ListView personListView, orgListView;
    private ListView_FooterView personFooterView, orgFooterView;
    /**
     * Page numbers start at 1 and advance only in the footer listeners; length is the page size
     * assumed by the footer check, not a value passed with the requests here.
     */
    private int personPage = 1, orgPage = 1, length = 3;
    /**
     * Total hit counts from the latest related-patent replies; the footer listeners compare them
     * against page * length to decide whether another page exists.
     */
    private int personCount, orgCount;
    private String id;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patent_detail);
        // initView must run first: it creates both footers and adds them to the lists before
        // initData sets the adapters, and ListView on older Android releases rejects addFooterView
        // once an adapter is set.
        initView();
        initData();
    }

    /**
     * 初始化布局控件
     * <p></p>
     */
    private void initView() {
        FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.frameLayout);
        progress = new LoadProgress(mContext);
        frameLayout.addView(progress);
        // The progress view starts in state 0; parsePatentData moves it to 2 on success, and
        // initData moves it to 1 when the intent lacks id or type.
        progress.setState(0);
        personFooterView = new ListView_FooterView(mContext);
        personFooterView.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        personFooterView.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                // Another page exists while the rows already requested fall short of the total:
                // with length 3 and personCount 10, pages 2, 3 and 4 are fetched (3, 6 and 9 are
                // below 10), then 4 * 3 = 12 stops further loads.
                if (personPage * length < personCount) {
                    personPage++;
                    // Reads bean, so this listener relies on the detail reply having been parsed
                    // before the footer triggers loading.
                    String creator = bean.creator;
                    if (!TextUtils.isEmpty(creator) && !TextUtils.isEmpty(type)) {
                        // creator holds several inventor names separated by semicolons; the
                        // request receives them as a list.
                        List<String> creatorList = Arrays.asList(creator.split(";"));
                        try {
                            LiteratureDetailData.getInventorOtherPatent(Patent_DetailActivity.this.handleInventor, creatorList, type, personPage);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // State 3 is the same footer state parseInventorData sets for empty or failed
                    // replies; here it comes with the no-more-data toast.
                    personFooterView.setState(3);
                    CommonUtils.show(mContext, getResources().getString(R.string.no_more_data));
                }
            }
        });

        orgFooterView = new ListView_FooterView(mContext);
        orgFooterView.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        orgFooterView.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                // Same paging rule as the inventor footer, applied to orgPage and orgCount.
                if (orgPage * length < orgCount) {
                    orgPage++;
                    // The organisation is identified by the applicant's contributor code, sent as
                    // one value rather than split.
                    String contributor = bean.contributorCode;
                    if (!TextUtils.isEmpty(contributor) && !TextUtils.isEmpty(type)) {
                        try {
                            LiteratureDetailData.getOrgOtherPatent(handleOrg, contributor, type, orgPage);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    orgFooterView.setState(3);
                    CommonUtils.show(mContext, getResources().getString(R.string.no_more_data));
                }
            }
        });

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
        rl_popout.setOnClickListener(this);
        tittle = (TextView) this.findViewById(R.id.tv_tittle);
        applyDate = (TextView) this.findViewById(R.id.tv_apply_date);
        openDate = (TextView) this.findViewById(R.id.tv_open_date);
        cited = (TextView) this.findViewById(R.id.tv_cited);
        download = (TextView) this.findViewById(R.id.tv_download);
        page = (TextView) this.findViewById(R.id.page);
        applyPerson = (TextView) this.findViewById(R.id.tv_apply_person);
        summary = (TextView) this.findViewById(R.id.tv_summary);
        source = (TextView) this.findViewById(R.id.tv_source);
        inventor = (TextView) this.findViewById(R.id.tv_inventor);
        prize = (ImageView) this.findViewById(R.id.prize);
        prize.setOnClickListener(this);
        prizeCount = (TextView) this.findViewById(R.id.prize_count);
        share = (TextView) findViewById(R.id.share);
        share.setOnClickListener(this);
        personListView = (ListView) findViewById(R.id.lv_inventor);
        orgListView = (ListView) findViewById(R.id.lv_apply_org);
        personListView.addFooterView(personFooterView);
        orgListView.addFooterView(orgFooterView);
    }

    /**
     * 初始化布局数据
     * <p></p>
     */
    private void initData() {
        personList = new ArrayList<PatentBean>();
        orgList = new ArrayList<PatentBean>();
        // The adapters hold the same list instances that the parse methods append to, so
        // notifyDataSetChanged after addAll is enough to refresh the rows.
        personAdapter = new Adapter_Patent_Detail(mContext, personList);
        orgAdapter = new Adapter_Patent_Detail(mContext, orgList);
        personListView.setAdapter(personAdapter);
        orgListView.setAdapter(orgAdapter);
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with a bundle holding id and type.
        Bundle bundle = this.getIntent().getExtras();
        id = bundle.getString("id");
        type = bundle.getString("type");
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a footer attached, the footer row sits at index size(), so this check keeps
                // footer taps away from list.get.
                if (position < personList.size()) {
                    // A tapped related patent opens a fresh instance of this activity with that
                    // bean's id and type, stacking detail screens.
                    Intent intent = new Intent(mContext, Patent_DetailActivity.class);
                    Bundle bundle = new Bundle();
                    PatentBean bean = personList.get(position);
                    bundle.putString("id", bean.id);
                    bundle.putString("type", bean.type);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < orgList.size()) {
                    Intent intent = new Intent(mContext, Patent_DetailActivity.class);
                    Bundle bundle = new Bundle();
                    PatentBean bean = orgList.get(position);
                    bundle.putString("id", bean.id);
                    bundle.putString("type", bean.type);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Without both keys no request is sent, and the progress view goes to state 1 instead.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
            getData();
        } else {
            progress.setState(1);
        }
    }

    /**
     * 获取网络数据
     * <p></p>
     */

    private void getData() {
        try {
            // The reply arrives through handlePatent, which passes it to parsePatentData.
            LiteratureDetailData.getPatentDetailData(handlePatent, id, type);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both parent hooks are left empty, so enable or disable calls from DetailParentActivity do
     * nothing on this screen.
     */
    @Override
    protected void setReadEnable(boolean enable) {
    }

    @Override
    protected void setFavoriteEnable(boolean enable) {
    }

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * its messages, and the list updates in parseInventorData, run there. The reply text comes
     * from the message bundle's "result" key.
     */
    private Handler handleInventor = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            parseInventorData(result);
        }
    };

    private void parseInventorData(String result) {
        Gson gson = new Gson();
        JournalListBean journalListBean = null;
        try {
            // A syntax error leaves journalListBean null, so after the toast the null branch below
            // sets state 3 again; Gson also returns null for a null or empty string.
            journalListBean = gson.fromJson(result, JournalListBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            personFooterView.setState(3);
            CommonUtils.show(this.mContext, getResources().getString(R.string.data_exception));
        }
        if (journalListBean != null) {
            // Count is the total number of matching patents, not the size of this page; it feeds
            // the footer's page * length check.
            personCount = journalListBean.Count;
            if (personCount == 0) {
                personFooterView.setState(3);
            } else {
                // addAll appends, so each later page extends the rows already shown instead of
                // replacing them.
                personList.addAll(JsonParseUtil.parseInventorPatent(journalListBean));
                personAdapter.notifyDataSetChanged();
                // Four or fewer matches close the footer; above four it moves to state 1 so
                // scrolling can request the next page.
                if (personCount <= 4) {
                    personFooterView.setState(3);
                } else {
                    personFooterView.setState(1);
                }
            }
        } else {
            personFooterView.setState(3);
        }
    }

    /**
     * Same main-thread Handler pattern as handleInventor, feeding parseOrgData.
     */
    private Handler handleOrg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            parseOrgData(result);
        }
    };

    /**
     * Mirrors parseInventorData for the organisation list, using orgCount, orgList and
     * parseOrgPatent.
     */
    private void parseOrgData(String result) {
        Gson gson = new Gson();
        JournalListBean journalListBean = null;
        try {
            journalListBean = gson.fromJson(result, JournalListBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            orgFooterView.setState(3);
            CommonUtils.show(this.mContext, getResources().getString(R.string.data_exception));
        }
        if (journalListBean != null) {
            orgCount = journalListBean.Count;
            if (orgCount == 0) {
                orgFooterView.setState(3);
            } else {
                orgList.addAll(JsonParseUtil.parseOrgPatent(journalListBean));
                orgAdapter.notifyDataSetChanged();
                if (orgCount <= 4) {
                    orgFooterView.setState(3);
                } else {
                    orgFooterView.setState(1);
                }
            }
        } else {
            orgFooterView.setState(3);
        }
    }

    private Handler handlePatent = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            parsePatentData(result);
        }
    };

    private void parsePatentData(String result) {
        // When the bean is null nothing below runs: the views keep their layout text and the
        // progress view does not reach state 2.
        bean = JsonParseUtil.parsePatentBean(result);
        if (bean != null) {
            // Each field is written only when non-empty, so a missing value leaves the layout's
            // default text in place.
            if (!TextUtils.isEmpty(bean.tittle)) {
                tittle.setText(bean.tittle);
            }
            if (!TextUtils.isEmpty(bean.applyDate)) {
                applyDate.setText(bean.applyDate);
            }
            if (!TextUtils.isEmpty(bean.openDate)) {
                openDate.setText(bean.openDate);
            }
            if (!TextUtils.isEmpty(bean.cited)) {
                cited.setText(bean.cited);
            }
            if (!TextUtils.isEmpty(bean.download)) {
                download.setText(bean.download);
            }
            if (!TextUtils.isEmpty(bean.page)) {
                page.setText(bean.page);
            }
            if (!TextUtils.isEmpty(bean.applyPerson)) {
                applyPerson.setText(bean.applyPerson);
            }
            if (!TextUtils.isEmpty(bean.summary)) {
                final String contents = bean.summary;
                /**
                 * 把内容设置为最大行数为10
                 */
                summary.setMaxLines(10);
                // Html.fromHtml calls the ImageGetter synchronously for each img tag, and the
                // getter opens a URL, so parsing runs on a worker thread; Android rejects network
                // access on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Spanned sp = Html.fromHtml(contents, new Html.ImageGetter() {
                            @Override
                            public Drawable getDrawable(String source) {
                                Drawable drawable;
                                try {
                                    // A failed download or decode lands in the catch, and
                                    // Html.fromHtml then gets a null drawable for that image while
                                    // the rest of the summary still converts.
                                    InputStream is = (InputStream) new URL(source).getContent();
                                    drawable = Drawable.createFromStream(is, "img");
                                    is.close();
                                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                } catch (Exception e) {
                                    drawable = null;
                                }
                                return drawable;
                            }
                        }, null);
                        final Spanned spanned = sp;
                        // The finished Spanned is applied through runOnUiThread because views may
                        // only be changed on the main thread; until then the summary view keeps
                        // its earlier text.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                summary.setText(spanned);
                            }
                        });

                    }
                }).start();
            }
            if (!TextUtils.isEmpty(bean.source)) {
                source.setText(bean.source);
            }
            if (!TextUtils.isEmpty(bean.creator)) {
                inventor.setText(bean.creator);
            }
            // The progress view moves to state 2 once the text fields are set, without waiting for
            // the summary thread or the related-list requests.
            progress.setState(2);

            // The count is looked up by bean.fileName, whereas gotoPrize identifies the patent by
            // the intent's id.
            getPrizeCount(type, bean.fileName);

            // Only the first page is requested here; later pages come from the footer listeners. A
            // missing creator or type closes the inventor footer at once, so it never offers
            // loading.
            String creator = bean.creator;
            if (!TextUtils.isEmpty(creator) && !TextUtils.isEmpty(type)) {
                List<String> creatorList = Arrays.asList(creator.split(";"));
                try {
                    LiteratureDetailData.getInventorOtherPatent(handleInventor, creatorList, type, personPage);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                personFooterView.setState(3);
            }
            // Same first-page request for the organisation list; a missing contributor code or
            // type closes its footer.
            String contributor = bean.contributorCode;
            if (!TextUtils.isEmpty(contributor) && !TextUtils.isEmpty(type)) {
                try {
                    LiteratureDetailData.getOrgOtherPatent(handleOrg, contributor, type, orgPage);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                orgFooterView.setState(3);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The parent handles the click first, then this switch handles the ids this screen owns.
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
            case R.id.prize:
                // A logged-out tap only shows the login prompt; a logged-in tap still waits for
                // the bean, because the praise request sends bean.tittle.
                MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
                if (!myAccount.isLogin()) {
                    myAccount.isLoginWithPrompt(Patent_DetailActivity.this);
                } else if (bean != null) {
                    gotoPrize();
                }
                break;
            default:
                break;
        }
    }

    private void getPrizeCount(String type, String fileName) {
        PersonRequestUtil.getPraiseCount(type, fileName, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("Tag", result);
                // The reply must carry result "true"; its data field is a JSON array held as a
                // string, and its first element is the count, e.g. data "[12]" gives 12.
                if (JsonUtil.getFieldValue(result, "result").equals("true")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String data = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        int count = (Integer) jsonArray.get(0);

                        prizeCount.setText(String.valueOf(count));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_data_format), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String msg) {
                LogSuperUtil.i("Tag", msg);
                CommonUtils.show(mContext, msg);
            }
        });
    }

    private void gotoPrize() {
        // Two requests run in sequence: hasPraise reports through isexist whether this user
        // already praised the patent, and only when it has not does praise run and return the new
        // count.
        PersonRequestUtil.hasPraise(UserInfoUtil.getUserToken(), type, id, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                if (JsonUtil.getFieldValue(result, "result").equals("true")) {
                    if (JsonUtil.getFieldValue(result, "isexist").equals("true")) {
                        CommonUtils.show(mContext, getResources().getString(R.string.already_recommended));
                    } else {
                        PersonRequestUtil.praise(UserInfoUtil.getUserToken(), type, id, bean.tittle, new OkHttpUtil.MyOkHttpCallBack() {
                            @Override
                            public void onSucc(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getString("result").equals("true")) {
                                        if (jsonObject.has("count")) {
                                            String count = jsonObject.getString("count");
                                            prizeCount.setText(String.valueOf(count));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                CommonUtils.show(mContext, msg);
                            }
                        });
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_data_format), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String msg) {
                CommonUtils.show(mContext, msg);
            }
        });
    }

    private void showShare() {
        final ShareTool sTool = new ShareTool(getApplicationContext());
        // Needs bean to be loaded; tapping share before the detail arrives does nothing.
        if (bean == null) {
            return;
        }
        // Link shared to every platform, built from the bean's type and id.
        final String url = "http://m.portal.example/mobile//literature/detail?datatype=" + bean.type + "&instanceID=" + bean.id;
        // The image path joins the first four characters of bean.id with bean.sourceCode, so
        // substring(0, 4) needs an id of at least four characters.
        final String image_url = ServerAddr.IMAGE_URL_HUIYI + bean.id.substring(0, 4) + "/" + bean.sourceCode + ".jpg";
        LogSuperUtil.i("Tag", "image_url" + image_url);
        final String title = bean.tittle;
        // text is bean.summary as received, the same string parsed as HTML for the summary view,
        // not the rendered text.
        final String text = bean.summary;
        // The four platform buttons share the same title, link, text and image and differ only in
        // the ShareSDK platform passed; each one dismisses the window after sharing, as cancel
        // does.
        menuWindow = new ShareWindow(getApplicationContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.wechat_share:
                        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);

                        sTool.share(weixin, title, url, text, image_url);
                        menuWindow.dismiss();
                        break;
                    case R.id.wechatfriend_share:
                        Platform pengyouquan = ShareSDK.getPlatform(WechatMoments.NAME);
                        sTool.share(pengyouquan, title, url, text, image_url);
                        menuWindow.dismiss();

                        break;
                    case R.id.qq_share:
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        sTool.share(qq, title, url, text, image_url);
                        menuWindow.dismiss();
                        break;
                    case R.id.qq_zone_share:
                        Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
                        sTool.share(qq_zone, title, url, text, image_url);
                        menuWindow.dismiss();
                        break;

                    case R.id.cancel_share_buttom:
                        menuWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        // The window uses the share view's window and appears at the bottom, centred horizontally.
        menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


    }
}
