/*
 * WebView screen that loads the URL from the "url" extra, falling back to a built-in address when
 * the extra is missing or empty. onCreate calls setDefaultInit before loadData, and loadData
 * depends on mWebView having been found in initView by then. initData turns on zoom controls, wide
 * viewport fitted to the page overview, DOM storage, JavaScript, geolocation and saved form data.
 * The WebViewClient keeps every followed link inside this WebView.
 */
package com.drarorel.android.cnkimoble.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;

public class SpringEventActivity extends CommonBaseActivity {
    private WebView mWebView;
    private WebSettings mWebViewSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spring_event);
        setDefaultInit();
        loadData();
    }

    @Override
    public void initView() {
        setCommonTitleLeft(R.string.title_spring_event);
        mWebView = (WebView) findViewById(R.id.webview_spring_event);
    }

    @Override
    public void initData() {
        // Wide viewport together with overview mode fits wide pages to the screen width when they
        // first load.
        mWebViewSettings = mWebView.getSettings();
        mWebViewSettings.setBuiltInZoomControls(true);
        mWebViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebViewSettings.setUseWideViewPort(true);
        mWebViewSettings.setLoadWithOverviewMode(true);
        mWebViewSettings.setDomStorageEnabled(true);
        mWebViewSettings.setSavePassword(true);
        mWebViewSettings.setSaveFormData(true);
        mWebViewSettings.setJavaScriptEnabled(true);
        mWebViewSettings.setGeolocationEnabled(true);
        mWebViewSettings.setDomStorageEnabled(true);
        // Takes focus so the page can receive keyboard input.
        mWebView.requestFocus();
    }

    @Override
    public void initListener() {
        setCommonTitleBackListener();
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

        });
    }

    private void loadData() {
        String url = getIntent().getStringExtra("url");
        String urlDefault = "http://www.baidu.com"; // 默认链接
        // isEmpty covers both a missing extra (null) and an empty string.
        if (TextUtils.isEmpty(url)) {
            url = urlDefault;
        }
        mWebView.loadUrl(url); // 加载链接
    }
}
