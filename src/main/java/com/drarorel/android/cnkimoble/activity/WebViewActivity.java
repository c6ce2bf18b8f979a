package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * The web page of the "url" extra under the title of the "tittle" extra (a foreign record's full
 * text link); otherwise a WebActivity.
 */
public class WebViewActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasOwnTitle()) {
            mTitle.setText(getIntent().getStringExtra("tittle"));
        }
    }

    @Override
    protected boolean hasOwnTitle() {
        return !TextUtils.isEmpty(getIntent().getStringExtra("tittle"));
    }
}
