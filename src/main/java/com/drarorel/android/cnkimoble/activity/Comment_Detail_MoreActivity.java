/*
 * Lists related comments for the document given by the fileId and typeId extras. Each load runs
 * commentThread, which fetches the list off the UI thread into commentList and posts a message to
 * commentHandler whose what is the current count. The handler shows the first result directly. For
 * later loads it replaces the adapter only when the new list's text differs from the previous one,
 * and otherwise shows a no-more-data toast. It then increments count and keeps the list in
 * commentList1 for the next comparison.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.net.CommentDeal;
import com.drarorel.android.cnkimoble.adapter.Adapter_Comment_ListView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;

import java.util.ArrayList;

import org.json.JSONObject;

public class Comment_Detail_MoreActivity extends BaseActivity {

	private TextView title;
	private ListView commentListView; // 展示相关评论的listview
	private ArrayList<JSONObject> commentList; // 每次接收刷新list
	private ArrayList<JSONObject> commentList1; // 每次接收刷新list
	/**
	 * Number of the next load, starting at 1. It is sent as msg.what and passed to the adapter,
	 * but not to getComment.
	 */
	private int count = 1;// 当前页数
	private Adapter_Comment_ListView commentAdapter;
	private ListView_FooterView view_footer;
	private ImageView back;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_similar_docu);
		initView();

	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(com.huawei.pushtest.R.id.title);
		commentListView = (ListView) findViewById(R.id.listview);

		String commentString = getString(R.string.related_comments);
		title.setText(commentString);

		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
				R.drawable.progress_circular));
		view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
			@Override
			public void onFooterLoading() {
				new commentThread().start();
			}
		});
		commentListView.addFooterView(view_footer);
		new commentThread().start();
	}

	// 接收相关评论信息线程
	public class commentThread extends Thread {
		@Override
		public void run() {
			super.run();
			Intent intent = getIntent();
			String fileId = intent.getStringExtra("fileId");
			String typeId = intent.getStringExtra("typeId");
			// commentList is written on this worker thread and read by commentHandler once the
			// message arrives.
			commentList = new CommentDeal().getComment(fileId, typeId);
			Message message = new Message();
			message.what = count;
			commentHandler.sendMessage(message);
		}
	}

	private Handler commentHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				commentAdapter = new Adapter_Comment_ListView(commentList,
						getApplicationContext(), count);
				commentListView.setAdapter(commentAdapter);
			} else if (msg.what > 1) {
				// The comparison uses toString, so an identical reply, such as the same three
				// comments fetched again, counts as no more data.
				if (!commentList.toString().equals(commentList1.toString())) {
					commentAdapter = new Adapter_Comment_ListView(commentList,
							getApplicationContext(), count);
					commentListView.setAdapter(commentAdapter);
					view_footer.onLoadingFinished();
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.nomore_data),
							Toast.LENGTH_SHORT).show();
					view_footer.setState(3);
				}
			}
			// count and commentList1 advance after every message, so the second load arrives with
			// what equal to 2 and is compared against the first list.
			count++;
			commentList1 = commentList;
		}
	};
}
