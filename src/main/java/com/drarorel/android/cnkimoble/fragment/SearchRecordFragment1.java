/*
 * Shows two search lists: recent searches read from SearchRecordUtil and hot searches fetched from
 * ServerAddr.HOT_URL. initView creates both lists, their adapters and the click handlers, and
 * initData then fills those same lists, so initView has to run first. Tapping a recent entry
 * stores it again and runs the search in the host activity. Tapping a hot entry stores it and
 * opens Search_ResultActivity. The clear button empties the recent list in memory, on screen and
 * in storage.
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
import com.drarorel.android.cnkimoble.activity.SearchInsideBookActivity;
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

public class SearchRecordFragment1 extends BaseFragment implements View.OnClickListener{
	private ScrollListView listview_record;
	private ScrollListView listview_hot;
	
	private Context context;
	private View view;

	private ArrayList<String> listRecord;
	private ArrayList<String> listHot;
	private SearchInsideBookActivity searchActivity;
	private Adapter_Search_LV recordAdapter;
	private Adapter_Search_LV hotAdapter;
	
	private LinearLayout clear_ll;
	private LinearLayout record_ll;
	public static final String TAG = "SearchRecordFragment1";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The context comes from the base class's mActivity field and is used for the adapters,
		// the stored records and the result intent.
		context = mActivity;
	}
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
		// The inflated root is kept because initView looks up every child view through it, so
		// createView must run before initView.
		view = inflater.inflate(R.layout.fragment_search_record1, container, attachToRoot);
		return view;
	}
	
	@Override
	public void initView() {
		
		searchActivity = (SearchInsideBookActivity) getActivity();
		listview_record = (ScrollListView) view.findViewById(R.id.listview_record);
		listview_hot = (ScrollListView) view.findViewById(R.id.listview_hot);
		clear_ll = (LinearLayout) view.findViewById(R.id.clear_ll);
		record_ll = (LinearLayout) view.findViewById(R.id.record_ll);
		Button text_clear = (Button) view.findViewById(R.id.text_clear);
		// Each adapter receives these same list objects, so later add and clear calls on them only
		// need notifyDataSetChanged to show up.
		listRecord = new ArrayList<String>();
		listHot = new ArrayList<String>();
		recordAdapter = new Adapter_Search_LV(context,listRecord);
		hotAdapter = new Adapter_Search_LV(context,listHot);
		listview_record.setAdapter(recordAdapter);
		listview_hot.setAdapter(hotAdapter);
		
		text_clear.setOnClickListener(this);
		
		/**
		 * 最近搜索
		 */
		listview_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The position indexes listRecord directly, because that list is the adapter's
				// backing data.
				String record = listRecord.get(position);
				SearchRecordUtil.putRecord(context, record);
				// The edit box and searchKey both get the record before getData runs, and the
				// record panel is hidden only after the search has started.
				searchActivity.edit_search.setText(record);
				searchActivity.searchKey = record;
				searchActivity.getData();
				
				searchActivity.hideFragment();
			}
		});
		/**
		 * 热门搜索
		 */
		listview_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				String hot = listHot.get(position);
				SearchRecordUtil.putRecord(context, hot);
				Intent intent = new Intent(context, Search_ResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("search", hot);
				// The tab index and current classify are read from the host activity, so the
				// result screen opens with the same tab and category.
				bundle.putInt("index",((Search_Activity) getActivity()).getScrollTabIndex());
				bundle.putString("classify", ((Search_Activity) getActivity()).currentClassify);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		ArrayList<String> recordList = SearchRecordUtil.getRecord(context);
		// With no stored records, the clear bar and the record section are hidden, and an empty
		// list is still added below.
		if(recordList.isEmpty()){
			clear_ll.setVisibility(View.GONE);
			record_ll.setVisibility(View.GONE);
		}
		listRecord.addAll(recordList);
		HttpUtils httpUtils = new HttpUtils();
		// The request is asynchronous: hot entries are added only in onSuccess, after initData has
		// returned, and a failure leaves the hot list empty with nothing shown.
		httpUtils.send(HttpRequest.HttpMethod.GET,ServerAddr.HOT_URL,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {			
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try{
					String result = responseInfo.result;
					System.out.println(result);
					// Only the text between the first '[' and the first ']' is used. It is split
					// on commas and each piece loses its first and last character. For example,
					// ["a","b"] gives "a","b", then the pieces "a" and "b", and finally a and b.
					// Blank entries are skipped.
					int start = result.indexOf("[");
					int end = result.indexOf("]");			
					String substring = result.substring(start+1, end);
					String[] split = substring.split(",");
					for(int i=0;i<split.length;i++){
						// A piece shorter than two characters throws. Any exception in this block
						// is caught, and the entries added before it are still shown by the
						// refresh in the catch block.
						String str = split[i].substring(1,split[i].length()-1);
						if(!str.trim().isEmpty()){
							listHot.add(str);
						}
					}
					hotAdapter.notifyDataSetChanged();
				}catch(Exception e){
					hotAdapter.notifyDataSetChanged();
				}

			}
		});
		// The recent list refreshes at once, without waiting for the hot-search response.
		recordAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_clear:
			// The in-memory list is cleared and redrawn, both sections are hidden, and then the
			// stored records are cleared so they do not come back on the next initData.
			listRecord.clear();
			recordAdapter.notifyDataSetChanged();
			clear_ll.setVisibility(View.GONE);
			record_ll.setVisibility(View.GONE);
			SearchRecordUtil.clearRecord(context);
			break;

		default:
			break;
		}
	}
}
