package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Every comment of the list the detail screen keeps and refills, in the row of
 * Adapter_Comment_ListView (user, time, score, text).
 */
public class Adapter_AddComment_ListView extends CommonBaseAdapter<JSONObject> {

	public Adapter_AddComment_ListView(ArrayList<JSONObject> list, Context context) {
		super(context, list);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		return Adapter_Comment_ListView.bindComment(mContext, mDataList.get(position), convertView, parent);
	}
}
