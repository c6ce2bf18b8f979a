/*
 * Shows one web page in a WebView, with an optional title bar and a progress bar. The address
 * comes from the "url" extra. onCreate configures the view's settings and starts the load. It then
 * installs a client that keeps followed links inside the view, a chrome client that animates the
 * progress bar, and a key listener that maps the back key to page history. The back control
 * finishes the activity, and onDestroy tears the WebView down.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;

/**
 * 活动通过浏览器打开
 */

public class HomeWebViewActivity extends BaseActivity implements View.OnClickListener {

    public static final String INTENT_KEY_IS_SHOW_TITLE = "intent_key_is_show_title";
    private WebView webview;
    private RelativeLayout mRlTitle;
    private ProgressBar mPb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homewebview);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title_home_webview);
        // The title bar stays visible unless the caller passes false under
        // INTENT_KEY_IS_SHOW_TITLE; a missing extra counts as true.
        boolean isTitleShow = getIntent().getBooleanExtra(INTENT_KEY_IS_SHOW_TITLE,true);
        if (!isTitleShow) {
            mRlTitle.setVisibility(View.GONE);
        }
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        TextView title = (TextView) findViewById(com.huawei.pushtest.R.id.title);
        back.setOnClickListener(this);
        webview = (WebView) findViewById(com.drarorel.android.cajreader.R.id.webview);
        mPb = getViewbyId(R.id.progress_bar);
        WebSettings ws = webview.getSettings();
        ws.setDefaultTextEncodingName("utf-8");
        ws.setAllowFileAccess(true);
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);
        // A cached copy is used whenever one exists, even if it has expired; the network is used
        // only when nothing is cached.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setDatabaseEnabled(true);
        // The web database and the app cache share this one private "cache" directory.
        String dbPath = getApplicationContext().getDir("cache", MODE_PRIVATE).getPath();
        ws.setDatabasePath(dbPath);
        ws.setAppCachePath(dbPath);
        ws.setAppCacheEnabled(true);
        ws.setLoadWithOverviewMode(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {
            // Loading the link in this same view and returning true keeps every followed link
            // inside the activity instead of handing it to another app.
            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // Each page start shows the bar again and resets its alpha to 1, so every load begins
            // with a fully opaque bar whatever state it was left in.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPb.setVisibility(View.VISIBLE);
                mPb.setAlpha(1f);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The previous value is read before setProgress so the animation can start from
                // it. For example, a jump from 30 to 60 animates 30 to 60, while reaching 100
                // starts the dismiss animation from the last value instead.
                int oldProgress = mPb.getProgress();
                mPb.setProgress(newProgress);
                MyLog.v(TAG, newProgress);
                if (newProgress >= 100) {
                    CommonUtils.startDismissAnimation(mPb, oldProgress);
                } else {
                    CommonUtils.startProgressAnimation(mPb, oldProgress, newProgress);
                }
            }

        });

        webview.setOnKeyListener(new View.OnKeyListener() {

            // Only the key-down of back is consumed, and only while history exists. The key-up,
            // and a back press with no history, return false, so the activity's normal back
            // handling still applies.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean b = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webview.canGoBack()) {
                    webview.goBack();//返回上一页面
                    b = true;
                }
                return b;
            }
        });
    }

    /**
     * Only the back control is wired to this listener, and it closes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }

    }

    /**
     * The WebView is destroyed before the superclass teardown runs.
     */
    @Override
    protected void onDestroy() {
        webview.destroy();
        super.onDestroy();
    }
}
