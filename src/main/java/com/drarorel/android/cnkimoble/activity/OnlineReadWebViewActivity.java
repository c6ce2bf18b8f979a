/*
 * Shows the page whose address arrives in the starting intent inside a WebView, with a progress
 * bar and a tap-to-retry panel, and turns taps on links inside the page into app actions. Page
 * progress, load errors and the retry tap all share the mIsUrlEnable flag, which decides whether a
 * finished load may hide the retry panel. Link taps never load in the WebView: the home address
 * and unknown links close this screen, while JournalInfo links open a journal detail screen.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.fragment.LeaderManagerFragment;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.net.URLDecoder;

public class OnlineReadWebViewActivity extends BaseActivity implements View.OnClickListener{
    public static final String INTENT_URL = "intent_url";
    private ProgressBar mPb;
    private WebView mWebView;
    private RelativeLayout mRlTryAgain;
    private TextView mTvTip;
    private String mUrl;
    /**
     * Cleared by onReceivedError and set again by a retry tap; while it is false, reaching 100%
     * progress hides only the bar, so the failure panel stays visible after an errored load
     * finishes.
     */
    private boolean mIsUrlEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_read);
        // initView must run before initData, because initData configures and loads into the views
        // it looks up.
        initView();
        initData();
        initListener();
    }

    private void initView(){
        mPb = (ProgressBar) findViewById(R.id.pb_online_read);
        mWebView = (WebView) findViewById(R.id.webView_online_read);
        mRlTryAgain = (RelativeLayout) findViewById(R.id.rl_try_again_online_read);
        mTvTip = (TextView) findViewById(R.id.tv_tip_online_read);
    }

    private void initData(){
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setAllowFileAccess(true);
        // With no cache, every load, retries included, goes back to the network.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mPb.setProgress(newProgress);
                // The bar is hidden once loading completes; onClick makes it visible again for a
                // retry.
                if (newProgress == 100) {
                    mPb.setVisibility(View.GONE);
                    if(mIsUrlEnable){
                        mRlTryAgain.setVisibility(View.GONE);
                    }
                }
                LogSuperUtil.i("leadermanager", "newProgress=" + newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogSuperUtil.i("leadermanager", "url=" + url);
                if (LeaderManagerFragment.URL_HOME.equals(url)){
                    onBackPressed();
                } else {
                    handleActionUrl(url);
                }
                // Returning true stops the WebView from following any link itself, so every tapped
                // URL either closes this screen or is handled by handleActionUrl.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogSuperUtil.i("leadermanager", "failingUrl=" + failingUrl);
                mIsUrlEnable = false;
                mTvTip.setText(getResources().getString(R.string.load_failed_click_to_try_again));
                mRlTryAgain.setVisibility(View.VISIBLE);
            }
        });
        // Kept in a field so that a retry tap can reload the same address.
        mUrl = getIntent().getStringExtra(INTENT_URL);
        mWebView.loadUrl(mUrl);
    }

    private void initListener(){
        mRlTryAgain.setOnClickListener(this);
    }

    private void handleActionUrl(String url){
        // Stays null if decoding throws, so the final log line can print null.
        String actionUrl = null;
        try {
            actionUrl = URLDecoder.decode(url, "UTF-8");

            // type is the value of the first parameter, id the value of the last one
            int typeAt = actionUrl.indexOf("=");
            int linkAt = actionUrl.indexOf("&");
            // lastIndexOf makes id the value of the last parameter, even if the URL has more than
            // two.
            int idAt = actionUrl.lastIndexOf("=");

            // Type runs from the first '=' to the first '&', and id is everything after the last
            // '='. For example, "...?type=JournalInfo&id=ABC" gives type "JournalInfo" and id
            // "ABC". With no '&', linkAt is -1, so substring throws and the catch closes this page.
            String type = actionUrl.substring(typeAt + 1, linkAt);
            LogSuperUtil.i("leadermanager", "type=" + type);
            // Only JournalInfo is handled; this screen stays open underneath the detail screen,
            // and any other type closes it.
            if ("JournalInfo".equals(type)) {
                String id = actionUrl.substring(idAt + 1);
                Intent intent = new Intent(this, SourceJournalDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id", id);
                mBundle.putString("type", type);
                intent.putExtras(mBundle);
                startActivity(intent);
            }else {
                onBackPressed();
            }
        } catch (Exception e) {
            LogSuperUtil.i("leadermanager", "e=" + e);
            onBackPressed();
        }
        LogSuperUtil.i("leadermanager", "actionUrl=" + actionUrl);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_try_again_online_read:
                mTvTip.setText(getResources().getString(R.string.loading));
                // A retry reloads the saved address, shows the bar again and resets the flag, so a
                // successful finish can hide the panel.
                mWebView.loadUrl(mUrl);
                mPb.setVisibility(View.VISIBLE);
                mIsUrlEnable = true;
                break;
        }
    }
}
