/*
 * Shows search suggestions for a keyword. getParm fetches suggestions for the keyword, replaces
 * listData with the parsed entries and updates the host activity's progress view as it goes.
 * Tapping a suggestion stores it and opens Search_ResultActivity with the host's tab index,
 * classify and classifyIndex. listData and the adapter are created in initView, so getParm has to
 * run after initView.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.Search_Activity;
import com.drarorel.android.cnkimoble.activity.Search_ResultActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_SearchLink;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_LinkFragment extends BaseFragment {
	private View view;
	private Search_Activity searchActivity;
	/**
	 * Public, and it wraps the same listData object, so an outside change to listData followed by
	 * notifyDataSetChanged updates the list.
	 */
	public Adapter_SearchLink adapter;
	public ArrayList<String> listData;
	private ListView listview;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = mActivity;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			boolean attachToRoot) {
		view = inflater.inflate(R.layout.fragment_searchlink, container, attachToRoot);
		return view;
	}

	@Override
	public void initView() {
		// The host is kept so that getParm can reach its progress view.
		searchActivity = (Search_Activity) getActivity();
		listData = new ArrayList<String>();
		listview = (ListView) view.findViewById(R.id.listview);
		adapter = new Adapter_SearchLink(context,listData);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The position indexes listData, which is the adapter's backing list.
				String key = listData.get(position);
				SearchRecordUtil.putRecord(context, key);
				Intent intent = new Intent(context,Search_ResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("search", key);
				bundle.putInt("index",((Search_Activity) getActivity()).getScrollTabIndex());
				bundle.putString("classify", ((Search_Activity) getActivity()).currentClassify);
				// Unlike the hot-search tap in the record fragment, this also passes classifyIndex
				// to the result screen.
				bundle.putInt("classifyIndex", ((Search_Activity) getActivity()).classifyIndex);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * The progress state goes to 0 before the request, 1 on failure and 2 once the list is
	 * replaced. A null result leaves it at 0; a JSONException sets it to 1.
	 */
	public void getParm(String key) {
		searchActivity.progress.setState(0);
		
		HttpUtils httpUtils = new HttpUtils();
		try {
			// The keyword is URL-encoded as UTF-8 so that spaces and non-ASCII text stay intact.
			// If encoding fails, the catch below runs, no request is sent and the progress stays
			// at 0.
			String url="http://suggest.example/sug/su.ashx?action=getsmarttips&kw="+URLEncoder.encode(key,"utf-8")+"&t=%E4%B8%BB%E9%A2%98&p=0.7365361422820046&td=1446002789203";
			httpUtils.send(HttpRequest.HttpMethod.GET,
					url, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error,
								String errorMsg) {
							searchActivity.progress.setState(1);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println(responseInfo.result);
							if(responseInfo.result!=null){
								try {
									// The first ten characters of the response are skipped, and
									// the rest is parsed as a JSON object whose "sug" field holds
									// the suggestions.
									JSONObject json = new JSONObject(responseInfo.result.substring(10));
									String sug = (String) json.get("sug");
									// Semicolons separate the entries. For example, "a;b;" splits
									// to [a, b] because String.split drops trailing empty strings,
									// while "a;;b" keeps an empty middle entry.
									if(sug.contains(";")){
										listData.clear();
										String split[] = sug.split(";");
										for(int i=0;i<split.length;i++){
											listData.add(split[i]);
										}
										searchActivity.progress.setState(2);
										adapter.notifyDataSetChanged();
									}else{
										// Without a semicolon, the reply is a single suggestion or
										// none. The old list is cleared in both cases, so
										// suggestions for an earlier keyword do not stay on
										// screen.
										listData.clear();
										if(!sug.isEmpty()){
											listData.add(sug);
										}
										searchActivity.progress.setState(2);
										adapter.notifyDataSetChanged();
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
									searchActivity.progress.setState(1);
								}
							}
						}
					});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
}
