/*
 * Shows the details of one project, passed as a Parcelable ProjectBean under the "project" extra.
 * initview binds the views and makes back finish the activity. It then fills each labelled text
 * view from the bean and turns the link name into a tappable link when the bean has a URL.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ProjectBean;
import com.drarorel.android.cnkimoble.util.URLSpanNoUnderline;

public class ProjectActivity extends BaseActivity {
    private ImageView back;
    private TextView title;
    private TextView status;
    private TextView data;
    private TextView enddata;
    private TextView nature;
    private TextView contributor;
    private TextView linkname;
    private TextView subject;
    ProjectBean bean1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_project);
        initview();
    }

    private void initview() {
        title =(TextView) findViewById(R.id.title);
        status =(TextView) findViewById(R.id.status);
        data =(TextView) findViewById(R.id.data);
        enddata =(TextView) findViewById(R.id.enddata);
        nature =(TextView) findViewById(R.id.nature);
        contributor =(TextView) findViewById(R.id.contributor);
        linkname =(TextView) findViewById(R.id.linkname);
        subject =(TextView) findViewById(R.id.subject);
        back =(ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectActivity.this.finish();
            }
        });
       // Every following line reads from bean1, so the screen depends on this extra being set.
       bean1 =getIntent().getParcelableExtra("project");
        title.setText(bean1.getTitle());
        String mStatus = bean1.getStatus();
        if (!TextUtils.isEmpty(mStatus)) {
            // Strips the ### and $$$ markers, e.g. "###Open$$$" becomes "Open". An empty status
            // leaves the view's layout text in place.
            status.setText(mStatus.replace("###", "").replace("$$$", ""));
        }
        data .setText(getString(R.string.publish_time)+"：" + bean1.getDate());
        String dateEnd=bean1.getEndDate();
        // The end date is shown exactly as the bean gives it, with no formatting.
        enddata.setText(getString(R.string.end_time) + "：" + dateEnd);
        nature .setText(getString(R.string.project_source)+"：" + bean1.getNature());
        // Unlike the lines above, no colon is inserted here between label and value.
        contributor .setText(getString(R.string.publish_unit_)+ bean1.getContributor());
        subject.setText(getString(R.string.subject_) + bean1.getSubjectName());
        String url1 = bean1.getLinkName();
        String url =bean1.getLink();
        // The prompt text is appended only when a URL exists, so without one the link name is
        // shown plain.
        if (url != null && url.length() > 0) {
            url1 += getString(R.string.click_to_watch);
        }
        // When a link exists, the whole text is one span, so a tap anywhere on it opens url.
        SpannableString sp = new SpannableString(url1);
        int len = sp.length();
        if (!TextUtils.isEmpty(url)) {
            sp.setSpan(new URLSpanNoUnderline(url), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        linkname.setText(sp);
        // LinkMovementMethod is what makes the span respond to taps; without it the text would
        // render but would not open the URL.
        linkname.setMovementMethod(LinkMovementMethod.getInstance());

    }
}
