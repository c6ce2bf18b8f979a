package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Every comment of the list the detail screen keeps and refills, in the row of
 * Adapter_Comment_ListView (user, time, score, text).
 */
public class Adapter_AddComment_ListView extends BaseAdapter {

	private ArrayList<JSONObject> list;
	private Context context;

	public Adapter_AddComment_ListView(ArrayList<JSONObject> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return Adapter_Comment_ListView.bindComment(context, list.get(position), convertView, parent);
	}
}
