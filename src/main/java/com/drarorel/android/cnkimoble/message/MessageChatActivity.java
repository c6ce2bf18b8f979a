/*
 * Shows one chat: the title comes from a MessageUserBean in the launching intent, the list starts
 * with ten sample incoming messages, and sending appends the user's own message. onCreate runs
 * initView first because initData and initListener use the views it finds, and it sets the adapter
 * before getMessageData notifies it. A text watcher switches the input row between the plus and
 * send buttons.
 */
package com.drarorel.android.cnkimoble.message;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 聊天详情页面<br>
 */
public class MessageChatActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Callers must put a MessageUserBean under this key; initData reads its userName with no null
	 * check, so launching without it throws.
	 */
	public static final String KEY_USER_DATA="key_user_data";
	private ImageView mIvBack,mIvAdd;
	private LinearLayout mLinAddOther;
	private TextView mTvTitle,mTvSend;
	private EditText mEtContent;
	private ListView mLv;
	private List<MessageContentBean> mDataList;
	private MessageChatAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_chat);
		initView();
		initData();
		initListener();
		getMessageData();
	}
	
	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back_message_chat);
		mTvTitle = (TextView) findViewById(R.id.tv_title_message_chat);
		mLinAddOther = (LinearLayout) findViewById(R.id.lin_add_other_message_chat);
		// The extra panel starts hidden and is shown only by a tap on the plus button; no branch
		// in this class hides it again.
		mLinAddOther.setVisibility(View.GONE);
		mIvAdd = (ImageView) findViewById(R.id.iv_add_message_chat);
		mTvSend = (TextView) findViewById(R.id.tv_send_message_chat);
		// Send starts hidden because the input starts empty; after that the text watcher decides
		// which of plus and send is shown.
		mTvSend.setVisibility(View.GONE);
		mEtContent = (EditText) findViewById(R.id.et_content_message_chat);
		mLv = (ListView) findViewById(R.id.lv_message_chat);
	}
	
	private void initData() {
		mDataList = new ArrayList<>();
		mAdapter = new MessageChatAdapter(mContext,mDataList);
		MessageUserBean userBean=(MessageUserBean) getIntent().getSerializableExtra(KEY_USER_DATA);
		LogSuperUtil.i("message_chat","userBean="+userBean);
		mTvTitle.setText(userBean.userName);
		mLv.setAdapter(mAdapter);
	}
	
	private void initListener() {
		mIvBack.setOnClickListener(this);
		mIvAdd.setOnClickListener(this);
		mEtContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String content=s.toString();
				// TextUtils.isEmpty is true only for null or length zero, so text made only of
				// spaces still counts as content and shows send.
				if(TextUtils.isEmpty(content)) {
					mIvAdd.setVisibility(View.VISIBLE);
					mTvSend.setVisibility(View.GONE);
				}else{	//有文字内容，显示发送按钮，隐藏加号
					mIvAdd.setVisibility(View.GONE);
					mTvSend.setVisibility(View.VISIBLE);
				}
			}
		});
		//发送消息
		mTvSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_message_chat:
			finish();
			break;
		case R.id.iv_add_message_chat:
			mLinAddOther.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_send_message_chat:
			// addMyText clears the input, which fires afterTextChanged with empty text; the next
			// two lines set the same plus-visible state directly.
			addMyText();
			//消息内容置空后状态改变
			mTvSend.setVisibility(View.GONE);
			mIvAdd.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	//获取消息记录数据
	private void getMessageData() {
		// 本地插入测试数据
		for (int i = 0; i < 10; i++) {
			// sendType "1" makes the adapter use the other-party layout; all ten get nearly the
			// same second, so under the five-minute rule only the first row shows a time header.
			MessageContentBean bean = new MessageContentBean();
			bean.sendType = "1";// 代表对方发的消息
			bean.time = DateUtil.getCurrentTimeBySystemAsSecond();
			bean.content = "十八大召开了,地铁被限流了，小红车小黄车被藏起来了，交通变堵了，我上哪说理去";
			mDataList.add(bean);
		}
		notifyDataChanged();
	}
	
	/**
	 * @category 发送消息<br>
	 */
	private void addMyText() {
		String content = mEtContent.getText().toString();
		MessageContentBean bean = new MessageContentBean();
		bean.time = DateUtil.getCurrentTimeBySystemAsSecond();
		// The adapter treats every sendType other than "1" as the user's own message.
		bean.sendType = "2";//自己的消息类型标识
		bean.content = content;
		mDataList.add(bean);
		notifyDataChanged();
		// Clearing comes after the append, so the bean keeps the text, and the watcher then resets
		// the buttons.
		mEtContent.setText("");
	}
	
	private void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}
}
