/*
 * Shows a newspaper's detail page: a header with cover image and publication facts, then a paged
 * list of its items that loads more as the list is scrolled. initView reads "id" and "type" from
 * the launching Intent and asks LiteratureData for the detail, which answers through the detail
 * Handler. That handler fills the header and, only if the parsed bean is non-null, requests the
 * first list page through handler_list. handler_list appends each page to newsPapersLists, which
 * the adapter shares. The footer listener asks for further pages, and tapping a row records a
 * footprint and opens NewsPaper_DetailActivity.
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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.drarorel.android.cnkimobile.data.LiteratureData;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.adapter.Adapter_NewsPaper_Content_ListView;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.NewsPaperBean;
import com.drarorel.android.cnkimoble.bean.NewsPaperListBean;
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
 * 报纸页面
 *
 */

public class NewsPaperActivity extends DetailParentActivity implements View.OnClickListener {
    /**
     * Total item count reported by the last list response; it is overwritten on every page and
     * decides in onFooterLoading whether another page exists.
     */
    private int count;
    /**
     * Backing list shared with mAdapter; pages are only ever appended here, so the adapter must be
     * notified after each addAll.
     */
    private ArrayList<NewsPaperListBean> newsPapersLists;
    private ListView_FooterView view_footer;
    private Adapter_NewsPaper_Content_ListView mAdapter;
    /**
     * Parsed detail, null until the detail response parses; showShare does nothing while it is
     * null.
     */
    private NewsPaperBean bean;
    private ImageView back, share;
    private TextView title, company, place, cont, cont1, cont2, tv1;
    private LinearLayout info_basic, ll_horizontal, ll_tv;
    private ListView listview;
    private ImageView iv, iv3;
    private ShareWindow menuWindow;
    /**
     * Whether the expanded info panel is open; ll_tv clicks flip it and pick the matching arrow
     * and label.
     */
    private boolean clicked = false;
    /*以下是请求页数和报纸期号*/
    private int currentPage = 1;
    /**
     * Intent extras; id keys both the detail request and every list page request, while type is
     * only used for the detail request.
     */
    String id;
    String type;
    public LoadProgress progress;   //加载刷新显示

    //Handler 请求详情数据
    private Handler detail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The response string arrives in the message bundle under "result". Handler is built
            // with the no-argument constructor, so it runs on the thread that created the
            // activity.
            Bundle data = msg.getData();
            String result = data.getString("result");

            // A null bean (unparseable or empty response) skips the whole block, so the list is
            // never requested and the progress view keeps its current state.
            bean = PublicationParseUtil.parseNewsPaper(result);
            LogSuperUtil.i("Tag", getString(R.string.news_detail_data) + result);
            if (bean != null) {
                // The cover image name is built from NewspaperTitle plus ".jpg"; share uses the
                // same path, so both must change together.
                String url = ServerAddr.IMAGE_URL_BAOZHI + bean.NewspaperTitle + ".jpg";
                if (UserData.canDownloadImage()) {
                    ImageLoad.newInstance(getApplicationContext()).displayImage(url, iv);
                }
                title.setText(bean.NewspaperName);
                company.setText(getString(R.string.host_unit) + bean.HostUnit);
                place.setText(getString(R.string.host_place) + bean.PublicationPlace);

                // Each block below adds one line per non-empty field, so missing fields leave no
                // blank label; company and place above are set even when empty.
                String c = "";
                if (!TextUtils.isEmpty(bean.HostUnit))
                    c += getString(R.string.host_unit) + bean.HostUnit + "\n";
                if (!TextUtils.isEmpty(bean.CompetentUnit))
                    c += getString(R.string.competent_unit) + bean.CompetentUnit + "\n";
                if (!TextUtils.isEmpty(bean.PublicationPlace))
                    c += getString(R.string.host_place) + bean.PublicationPlace + "\n";
                if (!TextUtils.isEmpty(bean.Period))
                    c += getString(R.string.journal_type) + ": " + bean.Period + "\n";
                if (!TextUtils.isEmpty(bean.CN))
                    c += getString(R.string.national_serial_number) + bean.CN + "\n";
                if (!TextUtils.isEmpty(bean.Page))
                    c += getString(R.string.sample) + bean.Page + "\n";
                cont.setText(c);

                // Contact block, built the same way: only non-empty fields, each ending in a
                // newline.
                String c1 = "";
                if (!TextUtils.isEmpty(bean.Address))
                    c1 += getString(R.string.mail_address) + bean.Address + "\n";
                if (!TextUtils.isEmpty(bean.Zipcode))
                    c1 += getString(R.string.postal) + "：" + bean.Zipcode + "\n";
                if (!TextUtils.isEmpty(bean.Tel))
                    c1 += getString(R.string.tel) + "：" + bean.Tel + "\n";
                if (!TextUtils.isEmpty(bean.Email))
                    c1 += "EMail：" + bean.Email + "\n";
                if (!TextUtils.isEmpty(bean.Website)) {
                    // 截取网址：从第一个 "h" 到 ";" 之前
                    String w = bean.Website;
                    // Keeps the text from the first "h" up to the first ";". indexOf returns -1
                    // when there is no "h", and max turns that into 0. Example: "ah12;34" gives
                    // s=1, e=4, result "h12".
                    int s = Math.max(w.indexOf("h"), 0);
                    int e = w.indexOf(";");
                    // When ";" is missing or comes before s, e is not greater than s and the text
                    // from s to the end is kept, so substring never gets a reversed range.
                    w = e > s ? w.substring(s, e) : w.substring(s);
                    c1 += getString(R.string.website) + w + "\n";
                }
                cont1.setText(c1);

                // Statistics block, appending the count unit after each number.
                String c2 = "";
                if (!TextUtils.isEmpty(bean.DocCount))
                    c2 += getString(R.string.jouranl_liter) + ": " + bean.DocCount + getString(R.string.lipi) + "\n";
                if (!TextUtils.isEmpty(bean.DownloadedTimes))
                    c2 += getString(R.string.jouranl_literdown) + ": " + bean.DownloadedTimes + getString(R.string.ci) + "\n";
                if (!TextUtils.isEmpty(bean.CitedTimes))
                    c2 += getString(R.string.jouranl_litercity) + ": " + bean.CitedTimes + " " + getString(R.string.ci) + "\n";

                cont2.setText(c2);

                // The first list page is requested only here, after the header is filled, so list
                // loading depends on a successful detail parse.
                try {
                    LiteratureData.getNewsPaperInfoList(handler_list, id, currentPage);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

            }
        }
    };

    //Handler 请求刊期信息
    private Handler handler_list = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles one page of the list response; every path sets progress to state 2, and the
            // footer state depends on whether data came back.
            Bundle data = msg.getData();
            String result = data.getString("result");

            LogSuperUtil.i("Tag", getString(R.string.news_list) + result);

            Gson gson = new Gson();
            JournalListBean listBean;
            // Malformed JSON ends here with only the progress state changed; the footer and list
            // are left untouched.
            try {
                listBean = gson.fromJson(result, JournalListBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                progress.setState(2);
                return;
            }

            // Gson returns null for a null or empty string, so that case falls to the else branch
            // and shows the no-data toast.
            if (listBean != null) {
                count = listBean.Count;
                ArrayList<NewsPaperListBean> array = PublicationParseUtil.parseNewsPaperList(listBean);
                // New rows are appended, not replaced, so calling this twice for the same page
                // would duplicate rows.
                newsPapersLists.addAll(array);
                mAdapter.notifyDataSetChanged();
                progress.setState(2);
                // A zero total puts the footer in state 3 and shows the no-data message, even
                // though the empty page was already added.
                if (count == 0) {
                    progress.setState(2);
                    view_footer.setState(3);
                    CommonUtils.show(NewsPaperActivity.this, getString(R.string.nodata));
                } else {
                    if (count > 9 || count <= 0) {
                        view_footer.setState(1);
                        progress.setState(2);
                    } else {
                        view_footer.setState(1);
                        progress.setState(2);
                    }
                }
            } else {
                // A null response always ends with footer state 3 and a toast, whether or not
                // earlier pages were loaded.
                if (!newsPapersLists.isEmpty()) {
                    progress.setState(2);
                } else {
                    progress.setState(2);
                }
                view_footer.setState(3);
                CommonUtils.showToast(NewsPaperActivity.this, getString(R.string.nodata));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView sends the detail request and wires the list; initData is empty.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newspaper);
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        //加入相关的加载刷新的布局
        FrameLayout fm = (FrameLayout) findViewById(R.id.frameLayout);
        // The progress view is layered into the frame and starts in state 0 until a response or a
        // missing extra changes it.
        progress = new LoadProgress(this);
        fm.addView(progress);
        progress.setState(0);
        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
        rl_popout.setOnClickListener(this);

        iv = (ImageView) findViewById(R.id.iv);
        title = (TextView) findViewById(R.id.title);
        company = (TextView) findViewById(R.id.company);
        place = (TextView) findViewById(R.id.place);
        cont = (TextView) findViewById(R.id.cont);
        cont1 = (TextView) findViewById(R.id.cont1);
        cont2 = (TextView) findViewById(R.id.cont2);

        ll_horizontal = (LinearLayout) findViewById(R.id.ll_horizontal);
        ll_tv = (LinearLayout) findViewById(R.id.ll_tv);
        tv1 = (TextView) findViewById(R.id.tv1);
        iv3 = (ImageView) findViewById(R.id.iv3);
        info_basic = (LinearLayout) findViewById(R.id.info_basic);
        ll_tv.setOnClickListener(this);

        newsPapersLists = new ArrayList<>();
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        LogSuperUtil.i("Tag", "id=" + id + "type=" + type);

        // Without both extras no request is sent and progress goes to state 1, so the page stays
        // empty.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            progress.setState(1);
        } else {
            try {
                LiteratureData.getNewsPaperInfoDetail(detail, id, type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        //上拉加载更多的listview
        listview = (ListView) findViewById(R.id.listview);
        // mAdapter and view_footer are created here, after the detail request is sent;
        // handler_list uses both, so they must exist before its first message is handled.
        mAdapter = new Adapter_NewsPaper_Content_ListView(mContext, newsPapersLists);
        view_footer = new ListView_FooterView(mContext);
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                // Requests the next page while currentPage*9 is below count. Example with count
                // 20: page 1 gives 9<20 so page 2 loads; 18<20 so page 3 loads; then 27 is not
                // below 20 and loading stops.
                if (currentPage * 9 < count) {
                    currentPage++;
                    try {
                        LiteratureData.getNewsPaperInfoList(handler_list, id, currentPage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.nodata), Toast.LENGTH_SHORT).show();
                    // With no more pages the footer is hidden and told loading finished, so it
                    // does not fire again.
                    view_footer.setVisibility(View.GONE);
                    view_footer.onLoadingFinished();
                }

            }
        });
        // The footer starts in state 3 until a list response sets it.
        view_footer.setState(3);
        listview.addFooterView(view_footer);
        // 设置数据适配器
        listview.setAdapter(mAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The footer follows the data rows, so its position equals the list size; this
                // check keeps footer taps from indexing past the list.
                if (position < newsPapersLists.size()) {
                    NewsPaperListBean b = newsPapersLists.get(position);
                    // Builds a footprint record for the tapped row, with a fixed "CCND" data type
                    // and flag "0", then adds it before navigating.
                    PersonNetData pd = (ScanrecordNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
                    Map<String, String> map = new HashMap<>();
                    map.put("odatatype", "CCND");
                    map.put("fileid", b.FileName);
                    map.put("title", b.Title);
                    map.put("flag", ((Integer) 0).toString());
                    map.put("scholar", b.Creator);
                    pd.init(map);
                    PersonNetImp.getInstance().add();
                    // The detail screen gets the row's own Id and Type, not this newspaper's id.
                    Intent intent = new Intent(getApplicationContext(), NewsPaper_DetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("id", b.Id);
                    mBundle.putString("type", b.Type);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * setBackground needs API 16, which is why the handler is marked for JELLY_BEAN.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {
        // The parent handler runs first for every click, and then this switch handles the ids
        // owned by this page.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.share:
                showShare();
                break;
            case R.id.rl_popout:
                showDetailJumpPopWindow(view);
                break;
            case R.id.ll_tv:
                // Toggles the basic info and horizontal sections together, swapping the arrow
                // image and label so they match the new state.
                if (!clicked) {
                    clicked = true;
                    info_basic.setVisibility(View.VISIBLE);
                    ll_horizontal.setVisibility(View.VISIBLE);
                    iv3.setBackground(getResources().getDrawable(R.mipmap.top));
                    tv1.setText(getString(R.string.close_data));
                } else {
                    clicked = false;
                    info_basic.setVisibility(View.GONE);
                    ll_horizontal.setVisibility(View.GONE);
                    iv3.setBackground(getResources().getDrawable(R.mipmap.down));
                    tv1.setText(getString(R.string.open_data));
                }

                break;
        }
    }

    private void showShare() {
        // Sharing needs the loaded detail for the title, link and image, so it is ignored until
        // the detail handler has parsed a bean.
        if (bean == null) {
            return;
        }
        final ShareTool sTool = new ShareTool(getApplicationContext());
        // The share link carries the newspaper's Type and Id; title is the newspaper name and text
        // is the host unit.
        final String url = "http://mobile.example/m/Publication/Detail?do=newspaperDetail&datatype=" + bean.Type + "&id=" + bean.Id;

        LogSuperUtil.i("Tag", "type+id" + bean.Type + " " + bean.Id);
        final String image_url = ServerAddr.IMAGE_URL_BAOZHI + bean.NewspaperTitle + ".jpg";
        final String title = bean.NewspaperName;
        final String text = bean.HostUnit;
        // Each platform button shares the same title, link, text and image, then dismisses the
        // window; cancel only dismisses.
        menuWindow = new ShareWindow(getApplicationContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // 微信好友
                    case R.id.wechat_share:
                        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                        sTool.share(weixin, title, url, text, image_url);
                        menuWindow.dismiss();
                        break;
                    // 微信朋友圈
                    case R.id.wechatfriend_share:
                        Platform pengyouquan = ShareSDK.getPlatform(WechatMoments.NAME);
                        sTool.share(pengyouquan, title, url, text, image_url);
                        menuWindow.dismiss();
                        break;
                    //QQ好友
                    case R.id.qq_share:
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        sTool.share(qq, title, url, text, image_url);
                        menuWindow.dismiss();
                        break;
                    //qq空间
                    case R.id.qq_zone_share:
                        Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
                        sTool.share(qq_zone, title, url, text, image_url);
                        menuWindow.dismiss();
                        break;
                    // 取消此次分享
                    case R.id.cancel_share_buttom:
                        menuWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        // 显示窗口
        menuWindow.showAtLocation((View) findViewById(R.id.share),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /**
     * Read and favorite toggles from the parent are overridden with no action on this page.
     */
    @Override
    protected void setReadEnable(boolean b) {

    }

    @Override
    protected void setFavoriteEnable(boolean b) {

    }
}
