/*
 * Shows reference-book groups, each a title with rows of strings, in a CustomListView through
 * Adapter_ReferBook_Pub. initView creates the empty backing list and adapter, and initData then
 * fills that list with two fixed groups and refreshes, so initView has to run first. Tapping any
 * row opens ReferBook_Pub_ListActivity with no extras. The adapter reports taps through onclick,
 * which flips the isSelect flag of one group and redraws.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.ReferBook_Pub_ListActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_ReferBook_Pub;
import com.drarorel.android.cnkimoble.bean.ReferBook_PubBean;
import com.drarorel.android.cnkimoble.view.CustomListView;

import java.util.ArrayList;

/*
 * 参考书拼音首字母检索
 */
public class PinYinIndexFragment extends BaseFragment implements View.OnClickListener,Adapter_ReferBook_Pub.CallBack{
	
	private CustomListView listView;
	private Adapter_ReferBook_Pub adapter;
	private ArrayList<ReferBook_PubBean> list;
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
		return inflater.inflate(R.layout.fragment_pinyinindex, null);
	}

	
	@Override
	protected void initView() {
		super.initView();
		listView = (CustomListView)rootView.findViewById(R.id.listview);
		list = new ArrayList<ReferBook_PubBean>();
		// Passing this registers the fragment as the adapter's CallBack, which is how onclick
		// below gets called.
		adapter = new Adapter_ReferBook_Pub(mActivity, list, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mActivity, ReferBook_Pub_ListActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		getData();
	}

	/**
	 * A field, not a local: each getData call appends five more strings to it, and every group
	 * titled A created so far shares this one list as its rows.
	 */
	private ArrayList itemList = new ArrayList<String>();
	
	private void getData(){
		
		itemList.add("11111111111111111111");
		itemList.add("ssssssss");
		itemList.add("ffffffffffffffffffffffffffff");
		itemList.add("qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq");
		itemList.add("wwwwwwwwwwwwwwwwwww");
		
		ReferBook_PubBean itemBean = new ReferBook_PubBean();
		itemBean.title = "A";
		itemBean.rows = itemList;
		list.add(itemBean);
		
		ReferBook_PubBean itemBean1 = new ReferBook_PubBean();
		itemBean1.title = "b";
		ArrayList itemList1 = new ArrayList<String>();
		itemList1.add("2222222");
		itemList1.add("33333333333333");
		itemList1.add("44444444444444444444");
		itemList1.add("555555555555555555555555555");
		itemList1.add("666666666666666666666666666");
		itemBean1.rows = itemList1;
		list.add(itemBean1);
		
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		
	}


	
	@Override
	public void onclick(View v) {
		// The adapter is expected to tag the view with the group's index in list as an Integer;
		// untagged views are ignored, and a tag of another type would fail the cast.
		if(v.getTag()!=null){
			int pos = (Integer)v.getTag();
			boolean isSelect = list.get(pos).isSelect;
			list.get(pos).isSelect = !isSelect;
			adapter.notifyDataSetChanged();
		}
	}

}
