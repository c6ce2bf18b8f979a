package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The comments of an article: who wrote each, when, the score given (0 to 5 stars) and the text,
 * as /comment/get returns them. With count 0 (the detail page) at most MAX_PREVIEW comments are
 * shown, the rest being behind "load more"; with a page count of 1 or more (the comment page)
 * every comment is shown.
 */
public class Adapter_Comment_ListView extends CommonBaseAdapter<JSONObject> {

	static final int MAX_PREVIEW = 4;

	private int count;

	public Adapter_Comment_ListView(ArrayList<JSONObject> list, Context context, int count) {
		super(context, list);
		this.count = count;
	}

	@Override
	public int getCount() {
		if (mDataList == null) {
			return 0;
		}
		return count == 0 ? Math.min(MAX_PREVIEW, mDataList.size()) : mDataList.size();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		return bindComment(mContext, mDataList.get(position), convertView, parent);
	}

	static class ViewHolder {
		TextView username;
		TextView time;
		RatingBar score;
		TextView content;
	}

	/** Fills a comment row (item_comment) with one comment, reusing convertView when given. */
	static View bindComment(Context context, JSONObject comment, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_comment, null);
			holder = new ViewHolder();
			holder.username = (TextView) convertView.findViewById(R.id.comment_username);
			holder.time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.score = (RatingBar) convertView.findViewById(R.id.comment_score);
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.username.setText(comment.optString("username"));
		holder.time.setText(comment.optString("time"));
		holder.score.setRating(comment.optInt("score", 0));
		holder.content.setText(comment.optString("content"));
		return convertView;
	}
}
