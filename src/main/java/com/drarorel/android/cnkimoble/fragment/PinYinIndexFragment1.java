/*
 * Fetches index entries for the reference book given by id and type, 128 at a time, and shows them
 * in a CustomGridView. The arguments from setArguments pick the request and the parse routine,
 * decide whether entries get sorted by first letter, and choose which field a tapped cell passes
 * on as the filter. Each reply reaches the Handler, goes to parseInfo and is appended to list.
 * parseInfo asks for the next page until page times 128 reaches the count reported by the first
 * entry, then showList refreshes the adapter. The LoadProgress overlay starts in state 0, goes to
 * state 1 when nothing loads, and ends in state 2.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimoble.activity.ReferBook_Pub_ListActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_PinYinIndex;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.view.CustomGridView;
import com.drarorel.android.cnkimoble.view.LoadProgress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

//拼音首字母检索
public class PinYinIndexFragment1 extends BaseFragment implements View.OnClickListener{
	
	private CustomGridView gridView;
	public static final String TAG = "PinYinIndexFragment1";
	
	private String id;
	private String type;
	private String indexType;
	private boolean fromSubject;
	
	private LoadProgress progress;
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// args must not be null, since it is read directly; absent keys leave the strings null and
		// fromSubject false.
		id = args.getString("id");
		type = args.getString("type");
		indexType = args.getString("indexType");
		fromSubject = args.getBoolean("SubjectClassifyIndexFragment");//是否是主题分类检索
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
		return inflater.inflate(R.layout.fragment_pinyinindex1, null);
	}

	
	@Override
	protected void initView() {
		super.initView();
		FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);
		progress = new LoadProgress(mActivity);
		frameLayout.addView(progress);
		progress.setState(0);
		 gridView = (CustomGridView)rootView.findViewById(R.id.gridview);
		 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mActivity, ReferBook_Pub_ListActivity.class);
				ReferBook_Pub_DetailBean curBean = list.get(position);
				intent.putExtra("id", PinYinIndexFragment1.this.id);
				intent.putExtra("type", PinYinIndexFragment1.this.type);
				if(fromSubject){
					intent.putExtra("filter", curBean.firstLetter);
				}else{//刊
					// In the non-subject case only indexType "1" sends a filter, otherwise the
					// activity gets no filter extra; indexType must be non-null here or this call
					// throws.
					if(indexType.equals("1")){
						intent.putExtra("filter", curBean.itemTitle);
					}
				}
				intent.putExtra("TAG", "PinYinIndexFragment1");
				startActivity(intent);
			}
		});
	}
	
	private  Adapter_PinYinIndex adapter;
	private ArrayList<ReferBook_Pub_DetailBean> list;
	@Override
	protected void initData() {
		super.initData();
		list = new ArrayList<ReferBook_Pub_DetailBean>();
		adapter = new Adapter_PinYinIndex(mActivity,list,fromSubject);
		gridView.setAdapter(adapter);
		getData();
	}

	private int page = 1;
	private int length = 128;
	/**
	 * An encoding failure is only printed, and nothing here changes the progress overlay.
	 */
	private void getData(){
		try {
			if(fromSubject){
				LiteratureDetailData.getReferBookPinYin1(handler, id, type, page, length);
			}else{
				LiteratureDetailData.getReferBookPinYin(handler, id, type, page, length);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String result = bundle.getString("result");
			LogSuperUtil.v("result", result);
			parseInfo(result);
		};
	};
	
	/**
	 * Both lists live across pages, and the same two instances go to every call of
	 * parseReferBookPubPYAndStroke.
	 */
	private ArrayList<String> pyList = new ArrayList<String>();
	private ArrayList<String> skList = new ArrayList<String>();

	private void parseInfo(String result){
		JournalListBean bean = GsonUtils.fromJson(result,JournalListBean.class);
		if(bean==null||bean.equals("")){
			// A reply that does not parse ends loading: whatever earlier pages gave is shown, or
			// state 1 if there is nothing.
			if(list.size()>0){
				showList();
			}else{
				progress.setState(1);
			}
			return ;
		}
		if(fromSubject){
			list.addAll(PublicationParseUtil.parseReferBookPubPYAndStroke(bean,pyList,skList));
		}else{
			list.addAll(PublicationParseUtil.parseReferBookPubInfo(bean));
		}
		if(list!=null&&list.size()>0){
			// The total comes from the first entry. Example with count 300: page 1 gives 128 <
			// 300, so page 2 is requested; 256 < 300 gives page 3; 384 is not below 300, so
			// showList runs after three requests.
			int count = list.get(0).count;
			int sum = page * length;
			
			if (sum < count) {
				page++;
				getData();
			}else{
				showList();
			}
		}else{
			progress.setState(1);
		}
	}
	
	
	private void showList(){
		// Sorting runs once, when loading ends, so it covers every loaded item.
		if(fromSubject){
			sort(list);
		}
		adapter.notifyDataSetChanged();
		progress.setState(2);
	}

	/**
	 * A bubble sort on the first character of firstLetter. When two neighbours are out of order,
	 * only their firstLetter strings swap, not the beans, so every other field stays in place:
	 * beans with letters C then A end with A then C. An empty or null firstLetter throws inside
	 * the try, and that pair is skipped.
	 */
	private void sort(ArrayList<ReferBook_Pub_DetailBean> list){
		int size = list.size();
		for (int i = 0; i < size-1; i++) {
			for(int j = 0; j < size-1-i; j++) {
				try {
				ReferBook_Pub_DetailBean curBean = list.get(j);
				String cur = curBean.firstLetter;
				char[] ch1 = cur.toCharArray();
				ReferBook_Pub_DetailBean curBean1 = list.get(j+1);
				String cur1 = curBean1.firstLetter;
				char[] ch2 = cur1.toCharArray();
				if (ch1[0] > ch2[0]) { //相邻元素两两对比
					String temp = cur;
					curBean.firstLetter = cur1;
					curBean1.firstLetter = temp;
				}
				
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		
	}

}
