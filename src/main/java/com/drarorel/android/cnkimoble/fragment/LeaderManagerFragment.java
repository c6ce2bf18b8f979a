/*
 * Shows the organization's home page in a WebView under a banner carousel and three shortcut bars,
 * and turns taps on page links into native screens. initView sets up the WebView clients and
 * copies the home URL from OrganInfoManager into the static URL_HOME, which initData then loads
 * after building the banner. Link taps go through shouldOverrideUrlLoading: the home URL reloads
 * in place, the more URL opens a separate web activity, and any other URL is parsed by
 * handleActionUrl into a search or journal-detail launch. A load error clears mIsUrlEnable and
 * shows a retry panel that onClick reloads from. refresh reloads when the manager reports a
 * different home URL, or else re-requests it on a background thread.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.ViewClickEvent;
import com.drarorel.android.cnkimobile.person.org.UserAccociateOrgInfoBean;
import com.drarorel.android.cnkimoble.activity.OnlineReadWebViewActivity;
import com.drarorel.android.cnkimoble.activity.Search_ResultActivity;
import com.drarorel.android.cnkimoble.activity.SourceJournalDetailActivity;
import com.drarorel.android.cnkimoble.manager.OrganInfoManager;
import com.drarorel.android.cnkimoble.request.OrganInfoRequestUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.view.bannerViewPager.BannerViewPager;
import com.drarorel.android.cnkimoble.view.bannerViewPager.ViewPagerAdapter;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class LeaderManagerFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Static and public, so it keeps the last home URL beyond one instance; link handling and
     * refresh both compare against it.
     */
    public static String URL_HOME;

    public static final String URL_MORE = "http://portal.example/cela/app/more";

    private static final String HOST_ADDR = "http://portal.example";

    private LinearLayout mLinQC;
    private LinearLayout mLinSearch;
    private LinearLayout mLinPublication;

    private BannerViewPager mViewPager;

    private WebView mWebView;

    private ViewPagerAdapter mAdapter;

    private RelativeLayout mRlTryAgain;
    private TextView mTvTip;
    private ProgressBar mPb;

    /**
     * False after a load error, and while false the progress callback at 100 leaves the retry
     * panel visible; a retry tap sets it back to true.
     */
    private boolean mIsUrlEnable=true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot)
    {
        return inflateView(R.layout.fragment_leader_manager);
    }

    @Override
    protected void initView()
    {
        // 获取控件
        mLinQC = (LinearLayout) rootView.findViewById(R.id.scan_layout_leader_manager);
        mLinSearch = (LinearLayout) rootView.findViewById(R.id.edit_search_layout_leader_manager);
        mLinPublication = (LinearLayout) rootView.findViewById(R.id.publication_layout_leader_manager);
        mViewPager = (BannerViewPager) rootView.findViewById(R.id.viewpager_leader_manager);
        mWebView = (WebView) rootView.findViewById(R.id.webView_leader_manager);
        mRlTryAgain = (RelativeLayout) rootView.findViewById(R.id.rl_try_again_leader_manager);
        mTvTip = (TextView) rootView.findViewById(R.id.tv_tip_leader_manager);
        mPb = (ProgressBar) rootView.findViewById(R.id.pb_leader_manager);
        // WebChromeClient reports progress from 0 to 100, so the bar's max matches that range.
        mPb.setMax(100);

        // 初始化WebView控件
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存,直接从网络上加载
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                LogSuperUtil.i("leadermanager", "newProgress=" + newProgress);
                mPb.setProgress(newProgress);
                // At 100 the bar is always hidden, but the retry panel is hidden only if no error
                // was reported, so a failed load keeps the panel on screen.
                if(newProgress==100)
                {
                    if(mIsUrlEnable)
                    {
                        mRlTryAgain.setVisibility(View.GONE);
                    }
                    mPb.setVisibility(View.GONE);
                }
            }
        });

        // Read once here; a later home URL reaches the WebView only through refresh, which
        // overwrites this field.
        URL_HOME = OrganInfoManager.getInstance().getOrganIndexUrl();
        LogSuperUtil.i("leadermanager","url="+URL_HOME);
        mWebView.setWebViewClient(new WebViewClient()
        {
            // Returns true for every link, so the WebView never navigates by itself: the home URL
            // is loaded explicitly and all other links are handled natively.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                LogSuperUtil.i("leadermanager", "url=" + url);
                // 判断是否是首页的url
                if(url.equals(URL_HOME))
                {
                    view.loadUrl(url);
                }else if(url.equals(URL_MORE))
                {
                    // The more page opens in OnlineReadWebViewActivity under the extra key
                    // intent_url rather than in this WebView.
                    Intent intent =new Intent(mActivity,OnlineReadWebViewActivity.class);
                    intent.putExtra("intent_url",url);
                    startActivity(intent);
                }else
                {
                    handleActionUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                LogSuperUtil.i("leadermanager","failingUrl="+failingUrl);
                // Marks the load as failed before the retry panel is shown, so reaching 100
                // percent afterwards does not hide it.
                mIsUrlEnable=false;
                mTvTip.setText(getResources().getString(R.string.load_failed_click_to_try_again));
                mRlTryAgain.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initData()
    {
        // 获取viewpager的图片轮播url
        List<String> urlList = new ArrayList<>();
        urlList.add(HOST_ADDR+"/cela/images/01.png");
        urlList.add(HOST_ADDR+"/cela/images/02.png");
        urlList.add(HOST_ADDR+"/cela/images/03.png");
        urlList.add(HOST_ADDR+"/cela/images/04.png");
        urlList.add(HOST_ADDR+"/cela/images/01.png");

        List<View> viewList = new ArrayList<>();
        // One item layout is inflated per image URL, so the view list and URL list passed to
        // ViewPagerAdapter line up index for index; five URLs give five pages.
        for (int i = 0; i < urlList.size(); i++)
        {
            View itemView = View.inflate(mActivity, R.layout.item_viewpager_leader_manager, null);
            viewList.add(itemView);
        }
        mAdapter = new ViewPagerAdapter(mActivity, viewList, urlList, null);
        mViewPager.setAdapter(mAdapter);
        // 初始化监听器
        initListener();

        // display 首页界面
        mWebView.loadUrl(URL_HOME);
    }

    /**
     * 初始化监听器
     */
    private void initListener()
    {
        mLinQC.setOnClickListener(this);
        mLinSearch.setOnClickListener(this);
        mLinPublication.setOnClickListener(this);
        mRlTryAgain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // 扫一扫，搜索，出版都要广播给分栏
            case R.id.scan_layout_leader_manager:
            case R.id.edit_search_layout_leader_manager:
            case R.id.publication_layout_leader_manager:
                triggerViewClickEvent(v);
                break;
            // Retry shows the loading text and the progress bar and clears the error flag, so a
            // successful reload hides the panel at 100 percent.
            case R.id.rl_try_again_leader_manager:
                mTvTip.setText(getResources().getString(R.string.loading));
                mWebView.loadUrl(URL_HOME);
                mPb.setVisibility(View.VISIBLE);
                mIsUrlEnable=true;
                break;
        }
    }

    /**
     * 处理网页上的超链接
     * @param url
     */
    private void handleActionUrl(String url)
    {
        // Reads the text between the first '=' and the first '&' as the action type and the text
        // after the last '=' as its argument. For example a?type=Literature&key=abc yields type
        // Literature and argument abc. Types other than Literature and JournalInfoAll launch
        // nothing. If there is no '&', or it comes before the first '=', substring throws and the
        // catch only logs it.
        String actionUrl = null;
        try
        {
            actionUrl = URLDecoder.decode(url, "UTF-8");
            int typeIndex = actionUrl.indexOf("=");
            int linkIndex = actionUrl.indexOf("&");
            int searchKeyIndex = actionUrl.lastIndexOf("=");
            // 获取type
            String type = actionUrl.substring(typeIndex + 1, linkIndex);
            LogSuperUtil.i("leadermanager", "type=" + type);
            // 检索
            if ("Literature".equals(type))
            {
                String searchKey = actionUrl.substring(searchKeyIndex + 1);
                LogSuperUtil.i("leadermanager", "searchKey=" + searchKey);
                Intent intent = new Intent(mActivity, Search_ResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("search", searchKey);
                bundle.putString("classify", "");
                // Classification 1 is sent as index and also selects the property-name list
                // searched below.
                int classifyIndex = 1;
                bundle.putInt("index", classifyIndex);
                List<String> propertyNameList = SearchParmJsonUtils.getInstance().getSearchpropertyNameByIndex(classifyIndex);
                // Stays 0 when no property is named Subject, so the first property is used.
                int propertyIndex=0;
                for (int i = 0; i < propertyNameList.size(); i++)
                {
                    if("Subject".equals(propertyNameList.get(i)))
                    {
                        propertyIndex=i;
                        LogSuperUtil.i("leadermanager","propertyIndex="+propertyIndex);
                        break;
                    }
                }
                bundle.putInt("classifyIndex", propertyIndex);
                intent.putExtras(bundle);
                startActivity(intent);

            }else if("JournalInfoAll".equals(type))
            {
                // The journal id is everything after the last '='; the type string itself is
                // forwarded too, so the detail screen receives JournalInfoAll.
                String _id = actionUrl.substring(searchKeyIndex + 1);
                Intent intent =new Intent(mActivity, SourceJournalDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",_id);
                mBundle.putString("type", type);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        } catch (Exception e)
        {
            LogSuperUtil.i("leadermanager", "e=" + e);
        }
        // Logged after the try, so actionUrl is still null here when decoding itself failed.
        LogSuperUtil.i("leadermanager", "actionUrl=" + actionUrl);
    }

    /**
     * 触发View点击事件
     *
     * @param targetView
     */
    private void triggerViewClickEvent(View targetView)
    {
        // Posted sticky, so an EventBus subscriber that registers later still receives the most
        // recent click.
        EventBus.getDefault().postSticky(new ViewClickEvent(targetView));
    }

    /**
     * 根据情况刷新webview
     */
    public void refresh()
    {
        // 如果成功过获取到url
        if(OrganInfoManager.getInstance().isUrlSucc())
        {
            String url = OrganInfoManager.getInstance().getOrganIndexUrl();
            // Reloads only for a non-empty URL different from URL_HOME, so repeated calls with the
            // same URL leave the page alone.
            if(!TextUtils.isEmpty(url)&&(!url.equals(URL_HOME)))
            {
                LogSuperUtil.i("leadermanager", "url=" + url + ",URL_HOME=" + URL_HOME);
                LogSuperUtil.i("leadermanager","url刷新了");
                URL_HOME = url;
                mWebView.loadUrl(URL_HOME);
            }else
            {
                LogSuperUtil.i("leadermanager","不刷新网页哦");
            }
        }else
        {
            LogSuperUtil.i("leadermanager","重新请求机构信息");
            // When no URL has been obtained yet, a new request is started; this method itself does
            // not reload the page afterwards.
            requestOrganInfo();
        }
    }

    /**
     * 再次请求机构信息
     */
    private void requestOrganInfo()
    {
        // The bean is read inside the new thread and handed to
        // OrganInfoRequestUtil.getOrganIndexUrl; its return value is not used here.
        new Thread()
        {
            @Override
            public void run()
            {
                UserAccociateOrgInfoBean orgInfoBean = OrganInfoManager.getInstance().getOrganInfoBean();
                OrganInfoRequestUtil.getOrganIndexUrl(orgInfoBean);
            }
        }.start();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, so nothing may call mWebView once this
        // has run.
        mWebView.destroy();
    }

}
