/*
 * Shows an organisation name that the starting Intent passes as the "organName" extra, and closes
 * the screen when the back image is tapped.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

public class LocationNameDetail extends BaseActivity implements View.OnClickListener {

	private TextView mOrganName;
	private ImageView mBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_detail);
		initView();
	}
	private void initView() {
		mOrganName = (TextView) findViewById(R.id.organ_name_ext);
		
		// When the Intent has no "organName" extra, getStringExtra returns null and the label is
		// set to null.
		String sOrganName = getIntent().getStringExtra("organName");
		mOrganName.setText(sOrganName);
		mBack = (ImageView) findViewById(R.id.activity_organ_location_back);
		mBack.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_organ_location_back:
			finish();
			break;

		default:
			break;
		}
		
	}
}
