/*
 * Shows the details of one funding project from a ProjectAttentionBean that the launching intent
 * carries as a serialized extra. initView looks up the text views and reads the bean, initData
 * fills the views from it, and initListener sets up the title bar, so initView has to run before
 * initData. The project link is drawn as a borderless span that only becomes tappable when the
 * bean has a URL.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionBean;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.URLSpanNoUnderline;

/**
 * 基金详情
 */

public class ProjectDetailActivity extends CommonBaseActivity {

    private TextView status;
    private TextView data;
    private TextView title;
    private TextView enddata;
    private TextView nature;
    private TextView contributor;
    private TextView mTvLinkname;
    private TextView subject;
    private TextView mTvLinkTip;
    ProjectAttentionBean mProjectBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);
        setDefaultInit();
    }

    protected void initView() {
        title = (TextView) findViewById(R.id.tv_title_project_detail);
        status = (TextView) findViewById(R.id.tv_status_project_detail);
        data = (TextView) findViewById(R.id.tv_data_project_detail);
        enddata = (TextView) findViewById(R.id.tv_enddate_project_detail);
        nature = (TextView) findViewById(R.id.tv_nature_project_detail);
        contributor = (TextView) findViewById(R.id.tv_contributor_project_detail);
        mTvLinkname = (TextView) findViewById(R.id.tv_linkname_project_detail);
        mTvLinkTip = (TextView) findViewById(R.id.tv_linkname_tip_project_detail);
        subject = (TextView) findViewById(R.id.tv_subject_project_detail);

        // Every line of initData reads this bean, so the intent must carry it under the key
        // project_detail_bean; a missing extra leaves the field null.
        mProjectBean = (ProjectAttentionBean) getIntent().getSerializableExtra("project_detail_bean");
    }

    protected void initData() {
        title.setText(mProjectBean.Title);
        // Status must not be null, because getStateDesc calls replaceAll on it directly.
        status.setText(getStateDesc(mProjectBean.Status));
        data.setText(getString(R.string.publish_time) + "：" + mProjectBean.Date);
        enddata.setText(getString(R.string.end_time) + "：" + mProjectBean.EndDate);
        nature.setText(getString(R.string.project_source) + "：" + mProjectBean.Nature);
        contributor.setText(getString(R.string.publish_unit) + "：" + mProjectBean.Contributor);
        subject.setText(getString(R.string.subject_) + mProjectBean.SubjectName);
        String linkName = mProjectBean.LinkName;
        // With no link name the fallback click_to_watch text is used and the tip label is hidden;
        // INVISIBLE keeps its space in the layout, unlike GONE.
        if (TextUtils.isEmpty(linkName)) {
            linkName = getResources().getString(R.string.click_to_watch);
            mTvLinkTip.setVisibility(View.INVISIBLE);
        }
        String linkUrl = mProjectBean.Link;
        // With no URL the text is replaced by no_souce_found; it still gets a span, but no
        // LinkMovementMethod is set, so taps on it do nothing.
        if (TextUtils.isEmpty(linkUrl)) {
            linkName = getResources().getString(R.string.no_souce_found);
            SpannableString sp = new SpannableString(linkName);
            int end = sp.length();
            sp.setSpan(new URLSpanNoUnderline(linkUrl), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvLinkname.setText(sp);
        } else {
            SpannableString sp = new SpannableString(linkName);
            int end = sp.length();
            sp.setSpan(new URLSpanNoUnderline(linkUrl), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvLinkname.setText(sp);
            // LinkMovementMethod is what routes taps to the URLSpanNoUnderline that covers the
            // whole link name.
            mTvLinkname.setMovementMethod(LinkMovementMethod.getInstance());
        }

        LogSuperUtil.i("project_attention", "linkName=" + linkName + ",linkUrl=" + linkUrl);
    }

    protected void initListener() {
        setCommonTitleLeft(R.string.project_detail);
        setCommonTitleBackListener();
    }

    /**
     * Removes every '#' and '$' from the status; '$' is escaped because replaceAll takes a regex,
     * where a bare '$' is an end anchor. Example: "#Open$" becomes "Open".
     */
    private String getStateDesc(String state) {
        return state.replaceAll("#", "").replaceAll("\\$", "");
    }
}
