/*
 * Shows the details of one conference passed in as the serializable "meet" extra, hiding each view
 * whose field is empty. The introduction is parsed as HTML on a background thread, with its images
 * loaded from their URLs, and the result is set on the UI thread. A toggle switches the
 * introduction between 10 lines and unlimited lines. Contact fields get a resource label prefix,
 * and the contact block is hidden when all five main contact fields are empty.
 */
package com.drarorel.android.cnkimoble.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.MeetBean;

import java.io.InputStream;
import java.net.URL;

public class MeetingActivity extends BaseActivity {
	private ImageView back, iv;
	private LinearLayout ll_content, ll_link, ll_range, ll_tv;
	private TextView title_cn, title_en, tv_place, tv_data, tv_sponsor,
		tv_range, tv_name, tv_tel, tv_postalcode, tv_address, tv_fax,
		tv_content, tv_email, tv_othertouch, tv;
	private MeetBean mMeetBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_metting_detail1);
		initView();
		initData();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		iv = (ImageView) findViewById(R.id.iv);
		ll_tv = (LinearLayout) findViewById(R.id.ll_tv);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv = (TextView) findViewById(R.id.tv);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Can be null, in which case initData leaves every view as laid out.
		mMeetBean = (MeetBean) getIntent().getSerializableExtra("meet");
		title_cn = (TextView) findViewById(R.id.title_cn);
		title_en = (TextView) findViewById(R.id.title_en);
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_data = (TextView) findViewById(R.id.tv_data);
		tv_sponsor = (TextView) findViewById(R.id.tv_sponsor);
		ll_range = (LinearLayout) findViewById(R.id.ll_range);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_range = (TextView) findViewById(R.id.tv_range);
		ll_link = (LinearLayout) findViewById(R.id.ll_link);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_postalcode = (TextView) findViewById(R.id.tv_postalcode);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_fax = (TextView) findViewById(R.id.tv_fax);
		tv_email = (TextView) getViewbyId(R.id.tv_email);
		tv_othertouch = (TextView) getViewbyId(R.id.tv_other);
	}

	private void initData() {
		if (mMeetBean != null) {
			if (!TextUtils.isEmpty(mMeetBean.CONFERENCENAME)) {
				title_cn.setText(mMeetBean.CONFERENCENAME);
			} else {
				title_cn.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mMeetBean.CONFERENCEENGLISHNAME)) {
				title_en.setText(mMeetBean.CONFERENCEENGLISHNAME);
			} else {
				title_en.setVisibility(View.GONE);
			}

			// Joins the place parts with two spaces. For example, COUNTRY "China", an empty
			// PROVINCE and CITY "Beijing" give "China  Beijing". If CITY is empty, a trailing two
			// spaces remain.
			StringBuilder sb = new StringBuilder();
			if (!TextUtils.isEmpty(mMeetBean.COUNTRY)) {
				sb.append(mMeetBean.COUNTRY + "  ");
			}
			if (!TextUtils.isEmpty(mMeetBean.PROVINCE)) {
				sb.append(mMeetBean.PROVINCE + "  ");
			}
			if (!TextUtils.isEmpty(mMeetBean.CITY)) {
				sb.append(mMeetBean.CITY);
			}
			if (sb.length() != 0) {
				tv_place.setText(sb.toString());
			} else {
				tv_place.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mMeetBean.BEGINDATE)
				&& !TextUtils.isEmpty(mMeetBean.ENDDATE)) {
				tv_data.setText(mMeetBean.BEGINDATE + " "
					+ getResources().getString(R.string.posto) + " "
					+ mMeetBean.ENDDATE);
			} else {
				tv_data.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(mMeetBean.SPONSORUNIT)) {
				// Strips one leading "|", so "|Dept A" becomes "Dept A". This also changes the
				// bean's field.
				if (mMeetBean.SPONSORUNIT.startsWith("|")) {
					mMeetBean.SPONSORUNIT = mMeetBean.SPONSORUNIT.substring(1);
				}
				tv_sponsor.setText(mMeetBean.SPONSORUNIT);
			} else {
				tv_sponsor.setVisibility(View.GONE);
			}
			final String contents = mMeetBean.INTRODUCE;

			if (!TextUtils.isEmpty(contents)) {
				// A max of 10 lines marks the collapsed state, and the toggle below tests for
				// exactly 10.
				tv_content.setMaxLines(10);
				// Runs off the UI thread because the image getter opens a network connection for
				// each image, which blocks.
				new Thread(new Runnable() {

					@Override
					public void run() {
						Html.ImageGetter imgGetter = new Html.ImageGetter() {
							@Override
							public Drawable getDrawable(String source) {
								Drawable drawable = null;
								URL url;
								try {
									url = new URL(source);
									// Any failure returns a null drawable for that image: a bad
									// URL, an I/O error, a content type that is not an
									// InputStream, or an undecodable stream.
									InputStream is = (InputStream) url.getContent();
									try {
										drawable = Drawable.createFromStream(is, "src");
										// The bounds are set to the intrinsic size so the image is
										// drawn at its natural dimensions.
										drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
											drawable.getIntrinsicHeight());
									} finally {
										is.close();
									}
								} catch (Exception e) {
									drawable = null;
								}
								return drawable;
							}
						};
						final Spanned sp = Html.fromHtml(contents, imgGetter, null);
						// The TextView may only be changed on the UI thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								tv_content.setText(sp);
							}
						});
					}
				}).start();

				ll_tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (tv_content.getMaxLines() == 10) {
							// setLines fixes both the minimum and the maximum at MAX_VALUE.
							// Resetting the minimum to 0 keeps short text from getting a padded
							// height.
							tv_content.setLines(Integer.MAX_VALUE);
							tv_content.setMinLines(0);
							iv.setBackground(getResources().getDrawable(R.mipmap.top));
							tv.setText(getResources().getString(R.string.pull_mes));
						} else {
							// Restores the limit of 10, so the next tap expands again. The minimum
							// stays at 0.
							tv_content.setMaxLines(10);
							iv.setBackground(getResources().getDrawable(R.mipmap.down));
							tv.setText(getResources().getString(R.string.pus_mes));
						}
					}
				});
			} else {
				// With no introduction, both the toggle row and its container are hidden.
				ll_tv.setVisibility(View.GONE);
				ll_content.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(mMeetBean.CONTENTARRANGE)) {
				// Rendered as HTML without an image getter, unlike the introduction.
				tv_range.setText(Html.fromHtml(mMeetBean.CONTENTARRANGE));
			} else {
				ll_range.setVisibility(View.GONE);
				tv_range.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(mMeetBean.LINKMAN)) {
				tv_name.setText(getResources().getString(R.string.linkman) + ": " + mMeetBean.LINKMAN);
			} else {
				tv_name.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mMeetBean.TELEPHONE)) {
				tv_tel.setText(getResources().getString(R.string.tel) + ": " + mMeetBean.TELEPHONE);
			} else {
				tv_tel.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mMeetBean.POSTALCODE)) {
				tv_postalcode.setText(getResources().getString(R.string.postal) + ": " + mMeetBean.POSTALCODE);
			} else {
				tv_postalcode.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mMeetBean.ADDRESS)) {
				tv_address.setText(getResources().getString(R.string.address) + ": " + mMeetBean.ADDRESS);
			} else {
				tv_address.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mMeetBean.FAX)) {
				tv_fax.setText(getResources().getString(R.string.fax) + ": " + mMeetBean.FAX);
			} else {
				tv_fax.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mMeetBean.EMAIL)) {
				// Email and other-mode values are appended to the text the view already holds from
				// the layout, and the view is made visible.
				tv_email.setText(tv_email.getText().toString() + mMeetBean.EMAIL);
				tv_email.setVisibility(View.VISIBLE);
			} else {
				tv_email.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mMeetBean.OTHERMODE)) {
				tv_othertouch.setText(tv_othertouch.getText().toString() + mMeetBean.OTHERMODE);
				tv_othertouch.setVisibility(View.VISIBLE);
			} else {
				tv_othertouch.setVisibility(View.GONE);
			}
			// Only these five fields decide whether the contact block is hidden. EMAIL and
			// OTHERMODE are not checked here.
			if (TextUtils.isEmpty(mMeetBean.LINKMAN)
				&& TextUtils.isEmpty(mMeetBean.TELEPHONE)
				&& TextUtils.isEmpty(mMeetBean.POSTALCODE)
				&& TextUtils.isEmpty(mMeetBean.ADDRESS)
				&& TextUtils.isEmpty(mMeetBean.FAX)) {
				ll_link.setVisibility(View.GONE);

			}
		}
	}

}
