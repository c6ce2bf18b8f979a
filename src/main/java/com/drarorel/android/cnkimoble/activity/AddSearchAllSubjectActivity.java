/*
 * The passed list is copied into the screen's own field at start and shown through
 * AddAttentionSearchSubjectAdapter. A tap starts SearchResult_Attention with that subject's name
 * as "title" and the fixed "resource" value "subject"; the back view only finishes the screen.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.adapter.AddAttentionSearchSubjectAdapter;
import com.drarorel.android.cnkimoble.bean.SubjectDataBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every subject that matched the attention search (the "data" extra of AddAttentionSearchActivity);
 * a subject opens its literature in SearchResult_Attention, as in the short list.
 */
public class AddSearchAllSubjectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The adapter and the click handler share this one list, so a tap position indexes the same
     * subject its row shows.
     */
    private final List<SubjectDataBean> mSubjects = new ArrayList<SubjectDataBean>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_search_all_subject);
        // A missing extra, or one that is not a List, leaves the list empty, so the screen shows
        // no rows instead of failing; the element type cannot be checked at run time, hence the
        // unchecked cast.
        Serializable data = getIntent().getSerializableExtra("data");
        if (data instanceof List) {
            mSubjects.addAll((List<SubjectDataBean>) data);
        }
        findViewById(R.id.add_search_all_subject_back).setOnClickListener(this);
        ListView list = (ListView) findViewById(R.id.add_search_all_subject_list);
        list.setAdapter(new AddAttentionSearchSubjectAdapter(this, mSubjects));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AddSearchAllSubjectActivity.this, SearchResult_Attention.class);
                intent.putExtra("title", mSubjects.get(position).getName());
                intent.putExtra("resource", "subject");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_search_all_subject_back) {
            finish();
        }
    }
}
