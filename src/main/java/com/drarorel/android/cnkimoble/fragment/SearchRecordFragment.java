/*
 * Shows the user's saved search records and a list of hot searches fetched from the server, inside
 * a Search_Activity host. initView builds both lists with adapters over listRecord and listHot and
 * wires their item taps. initData fills listRecord from SearchRecordUtil and fills listHot by
 * parsing the bracketed, comma-separated text of an HTTP response. Tapping an entry stores it as a
 * record and opens Search_ResultActivity with the term and the tab and classify settings read from
 * the host. The clear button empties both the shown records and the stored ones.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.Search_Activity;
import com.drarorel.android.cnkimoble.activity.Search_ResultActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_Search_LV;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.ScrollListView;
import com.drarorel.android.server.ServerAddr;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class SearchRecordFragment extends BaseFragment implements
		View.OnClickListener {

	private LinearLayout record_ll;
	private LinearLayout clear_ll;
	private Context context;
	private ScrollListView listview_record;
	private ScrollListView listview_hot;
	/** 搜索记录适配器 */
	private Adapter_Search_LV recordAdapter;
	/** 热门搜索适配器 */
	private Adapter_Search_LV hotAdapter;

	private ArrayList<String> listRecord;
	private ArrayList<String> listHot;
	private View view;
	private Search_Activity searchActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context captured here is used later by the adapters, SearchRecordUtil and the
		// intents.
		context = mActivity;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup parent,
			boolean attachToParent) {
		// The inflated view is kept because initView looks up every child through it.
		view = inflater.inflate(R.layout.fragment_search_record, parent,
				attachToParent);
		return view;
	}

	public void initView() {
		// The host activity must be a Search_Activity; its progress widget and search settings are
		// used throughout.
		searchActivity = (Search_Activity) getActivity();
		listview_record = (ScrollListView) view
				.findViewById(R.id.listview_record);
		listview_hot = (ScrollListView) view.findViewById(R.id.listview_hot);
		clear_ll = (LinearLayout) view.findViewById(R.id.clear_ll);
		record_ll = (LinearLayout) view.findViewById(R.id.record_ll);
		Button text_clear = (Button) view.findViewById(R.id.text_clear);

		listRecord = new ArrayList<String>();
		listHot = new ArrayList<String>();

		recordAdapter = new Adapter_Search_LV(context, listRecord);
		hotAdapter = new Adapter_Search_LV(context, listHot);
		listview_record.setAdapter(recordAdapter);
		listview_hot.setAdapter(hotAdapter);

		text_clear.setOnClickListener(this);

		listview_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tapped record is saved again through putRecord before it is searched.
				String record = listRecord.get(position);

				SearchRecordUtil.putRecord(context, record);

				Intent intent = new Intent(context, Search_ResultActivity.class);
				Bundle b = new Bundle();
				b.putString("search", record);
				// The tab index, classify text and classify index are read from the host when the
				// item is tapped, not when the fragment was created.
				b.putInt("index", ((Search_Activity) getActivity())
						.getScrollTabIndex());
				b.putString("classify",
						((Search_Activity) getActivity()).currentClassify);
				b.putInt("classifyIndex",
						((Search_Activity) getActivity()).classifyIndex);
				intent.putExtras(b);
				startActivity(intent);
			}
		});

		listview_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String hot = listHot.get(position);
				SearchRecordUtil.putRecord(context, hot);
				Intent intent = new Intent(context, Search_ResultActivity.class);
				Bundle b = new Bundle();
				// A hot-search tap sends the tab index and classify text but no classifyIndex,
				// unlike a record tap.
				b.putString("search", hot);
				b.putInt("index", ((Search_Activity) getActivity())
						.getScrollTabIndex());
				b.putString("classify",
						((Search_Activity) getActivity()).currentClassify);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		ArrayList<String> recordList = SearchRecordUtil.getRecord(context);
		// With no stored records, both record sections are hidden, and nothing in this class shows
		// them again.
		if (recordList.isEmpty()) {
			clear_ll.setVisibility(View.GONE);
			record_ll.setVisibility(View.GONE);
		}
		listRecord.addAll(recordList);

		// Progress is set to state 0 while hot searches load. The callbacks set state 1 on failure
		// or a parse error and state 2 on success.
		searchActivity.progress.setState(0);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, ServerAddr.HOT_URL,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						searchActivity.progress
								.setState(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							String result = responseInfo.result;
							System.out.println(result);

							// Parsing takes the text between the first "[" and the first "]",
							// splits it on commas, and strips the first and last character of each
							// piece. For example, ["a","b"] becomes "a","b" and then the terms a
							// and b.
							int leftIndex = result.indexOf("[");
							int rightIndex = result.indexOf("]");
							String substring = result.substring(leftIndex + 1,
									rightIndex);

							String[] split = substring.split(",");
							for (int i = 0; i < split.length; i++) {
								// A piece shorter than two characters throws here. The catch below
								// then ends parsing and sets the progress to state 1.
								String substring2 = split[i].substring(1,
										split[i].length() - 1);
								// Pieces that are blank after quote removal are skipped.
								if (!(substring2.trim().isEmpty())) {
									listHot.add(substring2);
								}
							}
							searchActivity.progress
									.setState(2);
							hotAdapter.notifyDataSetChanged();

						} catch (Exception e) {
							searchActivity.progress
									.setState(1);
							// The adapter is still notified after an error, so any terms added
							// before it are shown.
							hotAdapter.notifyDataSetChanged();
						}

					}
				});
		// The record adapter is refreshed immediately; the hot adapter is refreshed only inside
		// the callback.
		recordAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_clear:
			// Clears the in-memory list and hides both record sections, then removes the stored
			// records.
			listRecord.clear();
			recordAdapter.notifyDataSetChanged();
			clear_ll.setVisibility(View.GONE);
			record_ll.setVisibility(View.GONE);
			SearchRecordUtil.clearRecord(context);
			break;

		}
	}
}
