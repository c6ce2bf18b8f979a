/*
 * Lets the user search subjects, showing a hot-subject list until a search is run. onCreate builds
 * the views and requests the hot list through PostUtils, and handler_hot parses the JSON array
 * reply into hotData. Pressing search toggles the soft keyboard and, for non-empty text, loads
 * matches from the local attention database into searchSubject and switches the list to
 * searchAdapter. Clearing the text switches back to the hot list. The visibility of hot_tv marks
 * which adapter is current, and the item click handler reads it to pick the source list.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.adapter.Adapter_Subject_Hot;
import com.drarorel.android.cnkimoble.adapter.Adapter_Subject_Inner_Search;
import com.drarorel.android.cnkimoble.bean.SubjectDataBean;
import com.drarorel.android.cnkimoble.bean.SubjectHotBean;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.PostUtils;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学科搜索，显示最热学科或本地搜索结果
 * 
 */
public class Activity_Subject_Inner_Search extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private EditText edit_search;
	private TextView hot_tv;
	private ListView listview;
	private Adapter_Subject_Hot adapter_hot;
	private ArrayList<SubjectHotBean> hotData;
	private ArrayList<SubjectDataBean> searchSubject;
	private Adapter_Subject_Inner_Search searchAdapter;
	public LoadDataProgress progress;

	/**
	 * Expects a JSON array of objects with "name" and "count". A malformed reply or a missing key
	 * gives state 1, and any beans added before the error stay in hotData without a refresh.
	 */
	private Handler handler_hot = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String result = bundle.getString("result");
			System.out.println(result);
			JSONArray ja;
			try {
				ja = new JSONArray(result);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = (JSONObject) ja.get(i);
					SubjectHotBean bean = new SubjectHotBean();
					bean.setName(jo.getString("name"));
					// getString returns a numeric count as text, so the count is stored as a
					// string.
					bean.setNum(jo.getString("count"));
					hotData.add(bean);
				}
				progress.setState(2);
				adapter_hot.notifyDataSetChanged();

			} catch (JSONException e) {
				progress.setState(1);
				e.printStackTrace();
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_search);
		context = this;
		initView();
		initHotData();
	}

	private void initView() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadDataProgress(context);
		frameLayout.addView(progress);
		ImageView back = (ImageView) findViewById(R.id.back);
		TextView search = (TextView) findViewById(R.id.search);
		hot_tv = (TextView) findViewById(R.id.hot_tv);
		edit_search = (EditText) findViewById(R.id.edit_search);
		listview = (ListView) findViewById(R.id.listview);

		back.setOnClickListener(this);
		search.setOnClickListener(this);

		hotData = new ArrayList<SubjectHotBean>();
		searchSubject = new ArrayList<SubjectDataBean>();

		adapter_hot = new Adapter_Subject_Hot(context, hotData);
		listview.setAdapter(adapter_hot);

		searchAdapter = new Adapter_Subject_Inner_Search(context,
				searchSubject);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String titlt = "";
				// GONE is set only by initData, so it means search results are showing; otherwise
				// the position indexes hotData.
				if (hot_tv.getVisibility() == View.GONE) {
					titlt = searchSubject.get(position).getName();
				} else {
					titlt = hotData.get(position).getName();
				}
				Intent intent = new Intent(context,
						SearchResult_Attention.class);
				intent.putExtra("title", titlt);
				intent.putExtra("resource", "subject");
				startActivity(intent);
			}
		});
		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only an emptied field restores the hot list; editing the text without pressing
				// search keeps the previous results on screen.
				if (s.length() == 0) {
					hot_tv.setVisibility(View.VISIBLE);
					listview.setAdapter(adapter_hot);
					// State 2 here clears a state 1 left by a search that found nothing.
					progress.setState(2);
				}
			}
		});

	}

	/**
	 * 获取最热
	 */
	private void initHotData() {
		progress.setState(0);
		PostUtils.listHotSubjectAttentioned(handler_hot);
	}

	/**
	 * Searches only the local attention database, on the UI thread, with no network request. If
	 * nothing matches, state 1 shows over an empty result list.
	 */
	private void initData(String parm) {
		ArrayList<SubjectDataBean> searchData = AttentionDBUtils
				.getSearchData(context, parm);
		if (searchData.size() == 0) {
			progress.setState(1);
		} else {
			progress.setState(2);
		}
		// Clearing and refilling keeps the same list object the adapter was built with, and the
		// setAdapter call below redraws the list from it.
		searchSubject.clear();
		searchSubject.addAll(searchData);
		hot_tv.setVisibility(View.GONE);
		listview.setAdapter(searchAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// This toggles the keyboard, with HIDE_IMPLICIT_ONLY as the hide flag.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			String edit = edit_search.getText().toString();
			// Text of only spaces counts as non-empty and goes to the database query.
			if (edit.isEmpty()) {
				Toast.makeText(context, getString(R.string.enter_key_word),
						Toast.LENGTH_SHORT).show();
			} else {
				initData(edit);
			}
			break;
		}
	}
}
