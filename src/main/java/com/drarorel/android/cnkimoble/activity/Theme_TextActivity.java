/*
 * Shows the "summary" string extra from the launching intent in a TextView; Theme_More_Activity
 * starts it this way for entries whose linktype is "2".
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

public class Theme_TextActivity extends BaseActivity {
	
	private TextView tv ;
	private String stringExtra;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_text);
		initView();
	}

	private void initView() {
		tv = (TextView) findViewById(com.huawei.pushtest.R.id.title);
		stringExtra = getIntent().getStringExtra("summary");
		tv.setText(stringExtra);
	}
	
}
