/*
 * Loads the URL from the "url" extra into a WebView with JavaScript and DOM storage enabled,
 * keeping followed links inside that view. Progress callbacks drive a bar that hides at 100, and
 * page titles fill the title bar unless hasOwnTitle() reports a caller-given title. The Back key
 * steps back through page history before closing, while the on-screen back button closes at once.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

/**
 * Shows the web page of the "url" extra in a WebView (help, forgotten password, account centre,
 * QR links, full text links); links open in the same view, Back goes back a page first. The title
 * bar shows the page title.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    protected WebView mWebView;
    protected TextView mTitle;
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        findViewById(R.id.web_back).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.web_title);
        mProgress = (ProgressBar) findViewById(R.id.web_progress);
        mWebView = (WebView) findViewById(R.id.web_webview);
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        mWebView.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps navigation in this WebView rather than
            // passing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress.setProgress(newProgress);
                // At 40 the bar shows 40 percent; at 100 it disappears.
                mProgress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Subclasses returning true keep their own title, and an empty page title never
                // replaces the current text.
                if (!hasOwnTitle() && !TextUtils.isEmpty(title)) {
                    mTitle.setText(title);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // With a missing or empty extra nothing loads and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /** True when the caller gave the title; the page's own title is then not shown. */
    protected boolean hasOwnTitle() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.web_back) {
            // Unlike onBackPressed, this skips the WebView history and ends the screen directly.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Checked for null because onCreate may not have assigned the view.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
