/*
 * Shows one conference's details, its paged article list and the other conferences of its series,
 * and lets the user share it. onCreate builds the views and, when the intent carries both an id
 * and a type, asks LiteratureData for the detail with handler_detail as the reply target.
 * handler_detail parses the reply into bean, fills the text views and then sends two more
 * requests: the first article page goes to handler_list and the series list goes to
 * handler_series. Later pages come from the list footer, which reads the count and currentPage
 * that handler_list keeps up to date. Both the footer and sharing rely on bean, which is set when
 * the detail reply arrives.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureData;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.adapter.Adapter_ConferenceLiebiao_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_Conference_Series_ListView;
import com.drarorel.android.cnkimoble.bean.ConferenceBean;
import com.drarorel.android.cnkimoble.bean.ConferenceListBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance shows one conference. Picking a series entry starts a new instance of this same
 * activity rather than reloading this one.
 */
public class ConferenceActivity extends DetailParentActivity implements
        OnClickListener {

    private ImageView back, share, iv1, iv3;
    private TextView name, zhuban, data, content, cont, cont1, tv1;
    private LinearLayout ll_horizontal, ll_basic, ll_tv;
    private ListView listview;
    private ListView listview3;
    /**
     * Last page requested from the list service. It starts at 1 for the first request made in
     * handler_detail and grows only in the footer listener.
     */
    private int currentPage = 1;
    /**
     * Total number of list items reported by the most recent list reply. The footer listener
     * compares it with currentPage to decide whether another page exists.
     */
    private int count;
    public LoadProgress progress;
    private ListView_FooterView view_footer;
    /**
     * Whether the extra info panels are expanded. It flips on every tap of ll_tv.
     */
    private boolean clicked = false;
    String id;
    String type;
    /**
     * Parsed conference detail. It stays null until handler_detail runs, and showShare checks for
     * that before building any share data.
     */
    private ConferenceBean bean;
    /**
     * Backing list shared with mAdapter. handler_list appends each page to it, so items build up
     * across pages instead of being replaced.
     */
    private ArrayList<ConferenceListBean> listData;
    private Adapter_ConferenceLiebiao_ListView mAdapter;
    /**
     * Backing list shared with mAdapter3. It is filled only by handler_series.
     */
    private ArrayList<ConferenceBean> seriesData;
    private Adapter_Conference_Series_ListView mAdapter3;
    private ShareWindow menuWindow;

    @Override
	protected void setReadEnable(boolean enable) {
	}
	@Override
	protected void setFavoriteEnable(boolean enable) {
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference);
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        progress = new LoadProgress(this);
        frameLayout.addView(progress);
        // Progress starts in state 0 while the detail request is pending. The handlers later move
        // it to state 1 or 2.
        progress.setState(0);
        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(this);
        name = (TextView) findViewById(R.id.name);
        zhuban = (TextView) findViewById(R.id.zhuban);
        data = (TextView) findViewById(R.id.data);
        content = (TextView) findViewById(R.id.content);
        ll_horizontal = (LinearLayout) findViewById(R.id.ll_horizontal);
        ll_basic = (LinearLayout) findViewById(R.id.info_basic);
        cont = (TextView) findViewById(R.id.cont);
        cont1 = (TextView) findViewById(R.id.cont1);
        ll_tv = (LinearLayout) findViewById(R.id.ll_tv);
        tv1 = (TextView) findViewById(R.id.tv1);
        iv3 = (ImageView) findViewById(R.id.iv3);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ConferenceActivity.this.finish();
            }
        });
        RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
        rl_popout.setOnClickListener(this);
        ll_tv.setOnClickListener(this);
        iv1 = (ImageView) findViewById(R.id.iv1);
        listData = new ArrayList<ConferenceListBean>();
        seriesData = new ArrayList<ConferenceBean>();
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // The detail request needs both extras. If either is missing or empty, no request is sent
        // and progress goes straight to state 1, the same state handler_detail uses when the reply
        // has no Id.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type))
            try {
                LiteratureData.getConferenceDetail(handler_detail, id, type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        else
            progress.setState(1);
        listview = (ListView) findViewById(R.id.listview);
        mAdapter = new Adapter_ConferenceLiebiao_ListView(mContext, listData);
        view_footer = new ListView_FooterView(mContext);
        view_footer.setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

            @Override
            public void onFooterLoading() {
                // Asks for the next page only while the pages already fetched, counted as nine
                // items each, fall short of count. For example, with count 25, pages 2 and 3 are
                // requested (9 < 25, 18 < 25). On the next call the check 27 < 25 fails, so a
                // toast is shown instead.
                if ((currentPage * 9) < count) {
                    currentPage++;
                    try {
                        // The article list is keyed by the conference's ArticlesCode from bean,
                        // not by the id from the intent.
                        LiteratureData.getConferenceList(handler_list, bean.ArticlesCode, currentPage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext,
                            getString(R.string.nodata), Toast.LENGTH_SHORT).show();
                    view_footer.setState(3);
                }
            }
        });
        // The footer starts in state 3, the state also used when no more data is available, until
        // handler_list switches it after the first page.
        view_footer.setState(3);
        listview.addFooterView(view_footer);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The footer is also a list row, at position listData.size(), so this check keeps
                // a footer tap from reading past the data.
                if (position < listData.size()) {
                    ConferenceListBean bean = listData.get(position);

                    // record the opened item in the browsing history
                    PersonNetData pd = (ScanrecordNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
                    // The record is built as a string map and handed to the footprint object with
                    // init, and then add is called on the same singleton.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("fileid", bean.FileName);
                    // Data type and flag are fixed for every entry recorded from this list. Only
                    // the file id, title and creator vary with the item.
                    map.put("odatatype", "CPFD");
                    map.put("title", bean.Title);
                    map.put("flag", Integer.valueOf(0).toString());
                    map.put("scholar", bean.Creator);
                    pd.init(map);
                    PersonNetImp.getInstance().add();
                    // The detail screen gets the item's own Id and Type under the same keys this
                    // activity reads in initView.
                    Intent intent = new Intent(mContext,
                            Conference_DetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("id", bean.Id);
                    mBundle.putString("type", bean.Type);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });

        listview3 = (ListView) findViewById(R.id.listview3);
        mAdapter3 = new Adapter_Conference_Series_ListView(mContext, seriesData);
        listview3.setAdapter(mAdapter3);
        listview3.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position < seriesData.size()) {
                    ConferenceBean bean = seriesData.get(position);
                    // A series entry reopens this activity with that conference's Id and Type, so
                    // the fresh instance loads its own detail, list and series.
                    Intent intent = new Intent(mContext, ConferenceActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("id", bean.Id);
                    mBundle.putString("type", bean.Type);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Handlers created here are bound to the looper of the thread that builds the activity, so
     * handleMessage runs there and can touch the views directly.
     */
    private Handler handler_detail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each reply carries its body under the "result" key of the message bundle.
            String result = msg.getData().getString("result");
            bean = PublicationParseUtil.parseConferenceDetail(result);

            // An empty Id marks a reply without a usable conference. In that case the views are
            // left unfilled, no list or series request is made, and progress is set to state 1.
            if (!TextUtils.isEmpty(bean.Id)) {
                // The cover image path uses the first four characters of ArticlesCode as a folder.
                // For example, a code ABCD0001 gives IMAGE_URL_HUIYI + "ABCD/ABCD0001.jpg".
                String u = bean.ArticlesCode.substring(0, 4);
                String imag_url = ServerAddr.IMAGE_URL_HUIYI + u + "/"
                        + bean.ArticlesCode + ".jpg";
                LogSuperUtil.i("Tag", "imag_url" + imag_url);
                // The image is fetched only when the user data allows image downloads; otherwise
                // iv1 is left as the layout set it.
                if (UserData.canDownloadImage())
                    ImageLoad.newInstance(mContext).displayImage(imag_url, iv1);
                if (bean.ConferenceName != null && !TextUtils.isEmpty(bean.ConferenceName)) {
                    name.setText(bean.ConferenceName);
                }
                if (bean.ConferenceName != null && !TextUtils.isEmpty(bean.ConferenceName)) {
                    content.setText(getString(R.string.conference_name) + bean.ConferenceName);
                }
                if (bean.ConferenceDate != null && !TextUtils.isEmpty(bean.ConferenceDate)) {
                    data.setText(getString(R.string.conference_date) + bean.ConferenceDate);
                }
                if (bean.ConferenceVenue != null && !TextUtils.isEmpty(bean.ConferenceVenue)) {
                    zhuban.setText(getString(R.string.host_unit) + bean.ConferenceVenue);
                }
                // info gathers up to five labelled lines for cont and skips any field that is null
                // or empty. For example, with only the name and date set, cont gets two lines.
                String info = "";
                if (bean.ConferenceName != null && !TextUtils.isEmpty(bean.ConferenceName)) {
                    info += getString(R.string.conference_name) + bean.ConferenceName + "\n";
                }

                if (bean.ConferenceDate != null && !TextUtils.isEmpty(bean.ConferenceDate)) {
                    info += getString(R.string.conference_date) + bean.ConferenceDate + "\n";
                }

                if (bean.ConferenceVenue != null && !TextUtils.isEmpty(bean.ConferenceVenue)) {
                    info += getString(R.string.conference_place) + bean.ConferenceVenue + "\n";
                }
                if (bean.SocietyName != null && !TextUtils.isEmpty(bean.SocietyName)) {
                    info += getString(R.string.society_name) + bean.SocietyName + "\n";
                }
                if (bean.PublishDate != null && !TextUtils.isEmpty(bean.PublishDate)) {
                    // Unlike the other labels, the publication date label gets its separator
                    // appended here.
                    info += getString(R.string.pub_date) + "：" + bean.PublishDate + "\n";
                }
                cont.setText(info);
                // info1 holds the document count and total downloads, each followed by its unit
                // string, for cont1.
                String info1 = "";
                if (bean.DocCount != null && !TextUtils.isEmpty(bean.DocCount)) {
                    info1 += getString(R.string.jouranl_liter) + ": " + bean.DocCount + " "
                            + getString(R.string.lipi) + "\n";
                }
                if (bean.DownloadedTimes != null && !TextUtils.isEmpty(bean.DownloadedTimes)) {
                    info1 += getString(R.string.total_downloads) + bean.DownloadedTimes + " "
                            + getString(R.string.ci) + "\n";
                }
                cont1.setText(info1);

                // The list and series requests start only here, after bean is set, because both
                // take their keys from it.
                try {
                    LiteratureData.getConferenceList(handler_list, bean.ArticlesCode, currentPage);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {
                    LiteratureData.getSeriesConference(handler_series, bean.ConferenceSeriesCode);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else {
                progress.setState(1);
            }

        }
    };
    /**
     * Parses one page of the article list. It handles both the first page and every page asked for
     * by the footer.
     */
    private Handler handler_list = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            Gson gson = new Gson();
            JournalListBean journalListBean;
            // Malformed JSON ends handling here. Progress is set to state 2, but listData, count
            // and the footer are left unchanged.
            try {
                journalListBean = gson.fromJson(result, JournalListBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                progress.setState(2);
                return;
            }
            if (journalListBean != null) {
                // count is overwritten with each page's total, which the footer listener then
                // compares against currentPage.
                count = journalListBean.Count;
                ArrayList<ConferenceListBean> ll = PublicationParseUtil.parseConferenceList(journalListBean);
                // New items are appended and the adapter is notified, so earlier pages stay
                // visible above them.
                listData.addAll(ll);
                mAdapter.notifyDataSetChanged();
                progress.setState(2);
                // A total of zero stops further loading with footer state 3 and shows a no-data
                // message. Any positive total sets footer state 1.
                if (count == 0) {
                    progress.setState(2);
                    view_footer.setState(3);
                    CommonUtils.show(ConferenceActivity.this, getString(R.string.nodata));
                } else if (count <= 9 && count > 0) {
                    view_footer.setState(1);
                    progress.setState(2);
                } else {
                    view_footer.setState(1);
                    progress.setState(2);
                }
            } else {
                // A null parse result, as Gson gives for an empty body, ends loading the same way
                // as a zero total: footer state 3 and a no-data message.
                if (listData.isEmpty()) {
                    progress.setState(2);
                } else {
                    progress.setState(2);
                }
                view_footer.setState(3);
                CommonUtils.show(ConferenceActivity.this, getString(R.string.nodata));
            }


        }
    };
    /**
     * Appends the conferences of the same series to seriesData. An empty parse result leaves the
     * list and the adapter untouched.
     */
    private Handler handler_series = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            ArrayList<ConferenceBean> ll = PublicationParseUtil.parseSeriesConference(result);
            if (ll.size() > 0) {
                seriesData.addAll(ll);
                mAdapter3.notifyDataSetChanged();
            }
        }
    };

    /**
     * The annotation matches the View.setBackground calls below, which exist from API 16.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View v) {
        // The parent class handles the click first, then this switch handles the ids this screen
        // owns.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.share:
                showShare();


                break;
            case R.id.rl_popout:
                showDetailJumpPopWindow(v);
                break;
            case R.id.ll_tv:
                // Each tap on ll_tv flips clicked and shows or hides both info panels together,
                // swapping the arrow icon and the label to match.
                if (!clicked) {
                    clicked = true;
                    ll_horizontal.setVisibility(View.VISIBLE);
                    ll_basic.setVisibility(View.VISIBLE);

                    iv3.setBackground(getResources().getDrawable(R.mipmap.top));
                    tv1.setText(getString(R.string.close_data));
                } else {
                    clicked = false;
                    ll_horizontal.setVisibility(View.GONE);
                    ll_basic.setVisibility(View.GONE);

                    iv3.setBackground(getResources().getDrawable(R.mipmap.down));
                    tv1.setText(getString(R.string.open_data));
                }
                break;
            default:
                break;
        }

    }


    /**
     * 分享功能
     */
    private void showShare() {
        // Sharing needs the loaded detail, so a tap before handler_detail has run does nothing.
        if (bean == null) {
            return;
        }
        final ShareTool sTool=new ShareTool(getApplicationContext());
        // The shared link embeds the conference Id. The image uses the same path rule as the cover
        // loaded in handler_detail.
        final String url = "http://m.example/mobile/Publication/Detail?do=CPFDDetail&code="+bean.Id+"&datatype=MPFD_JI";
        final String image_url= ServerAddr.IMAGE_URL_HUIYI+bean.ArticlesCode.substring(0,4)+"/"+bean.ArticlesCode+".jpg";
        LogSuperUtil.i("Tag", "image_url" + image_url);
        LogSuperUtil.i("Tag", "id" + bean.Id);
        // The title and body of the share come from the conference name and venue.
        final String title= bean.ConferenceName;
        final String text = bean.ConferenceVenue;
        // One listener serves every button in the window. Each share button picks a ShareSDK
        // platform, shares the same four values and dismisses the window, and the cancel button
        // only dismisses it.
        menuWindow = new ShareWindow(getApplicationContext(), new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.wechat_share:
                        //分享到微信好友
                        cn.sharesdk.framework.Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                        sTool.share(weixin,title,url,text,image_url);
                        menuWindow.dismiss();
                        break;
                    case R.id.wechatfriend_share:
                        //分享到微信朋友圈
                        cn.sharesdk.framework.Platform pengyouquan = ShareSDK.getPlatform(WechatMoments.NAME);
                        sTool.share(pengyouquan,title,url,text,image_url);
                        menuWindow.dismiss();
                        break;
                    case R.id.qq_share:
                        //分享到QQ好友
                        cn.sharesdk.framework.Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        sTool.share(qq,title,url,text,image_url);
                        menuWindow.dismiss();
                        break;
                    case R.id.qq_zone_share:
                        //分享到qq 空间
                        cn.sharesdk.framework.Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
                        sTool.share(qq_zone,title,url,text,image_url);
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
        // The window is placed against the share button's view, at the bottom and centred
        // horizontally, with no offset.
        menuWindow.showAtLocation((View) findViewById(R.id.share),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }



}
