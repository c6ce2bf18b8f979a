/*
 * Lists ReferBook_Pub_DetailBean entries as single text rows, choosing the shown field by the
 * fromSubject flag given at construction: firstLetter when true, itemTitle otherwise. Each getView
 * call inflates a new R.layout.adapter_strokeindex row, and convertView is not reused.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;

import java.util.ArrayList;

public class Adapter_PinYinIndex extends BaseAdapter {
	private Context context;
	private ArrayList<ReferBook_Pub_DetailBean> list;
	/**
	 * Fixed at construction with no setter, so showing the other field needs a new adapter.
	 */
	private boolean fromSubject;

	public Adapter_PinYinIndex(Context context, ArrayList<ReferBook_Pub_DetailBean> list,boolean fromSubject) {
		this.context=context;
		this.list=list;
		this.fromSubject=fromSubject;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ReferBook_Pub_DetailBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=View.inflate(context, R.layout.adapter_strokeindex, null);
		TextView tv_text=(TextView) view.findViewById(R.id.tv_text);
		String str=null;
		if (fromSubject) {
			str=getItem(position).firstLetter;
		}else{
			str=getItem(position).itemTitle;
		}
		// An empty or null value leaves the newly inflated TextView with its layout's default
		// text.
		if (!TextUtils.isEmpty(str)) {
			tv_text.setText(str);
		}
		return view;
	}
}
