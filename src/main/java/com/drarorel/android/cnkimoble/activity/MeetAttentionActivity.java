/*
 * Lets the user follow and unfollow conference categories, shown as clickable labels in two flow
 * layouts: followed codes in the upper one and the rest in the lower one. Every meeting code saved
 * in the local attention database forms the starting pool of unfollowed codes. getData then fills
 * the followed list, from the server when logged in or from local records otherwise, and
 * refreshData moves each followed code out of the pool and draws both sides. Clicking a label
 * moves it to the other layout, by a server request or a local record depending on login state.
 * Each successful move posts a sticky MeetAttentionEvent. attentionList, unSelectList and
 * mNameIdMap are shared state kept in step with the two layouts.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.event.MeetAttentionEvent;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.ScrollFlowLayout;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议关注
 *
 */
public class MeetAttentionActivity extends BaseActivity implements OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet_attention);
		// Set before initView, because ViewUtils.scale in initView reads this field.
		context = this;
		// Order matters: initView creates mProgress and the layouts, and initData creates the
		// lists and map. getData's callbacks write to all of these, so both must run first.
		initView();
		initData();
		initListener();
		getData();

	}

	/**
	 * upflowlayout holds followed labels and bottomflowlayout holds unfollowed ones.
	 */
	private ScrollFlowLayout upflowlayout, bottomflowlayout;
	/**
	 * One shared margin set, reused for every label added to either layout.
	 */
	private ViewGroup.MarginLayoutParams lp;
	private ArrayList<String> attentionList, unSelectList;
	private Context context;
	private TextView mTvNoAttention;
	private LoadDataProgress mProgress;
	/**
	 * Maps a sortcode to the server-side id needed to cancel that follow. It is filled only from
	 * server responses, so it stays empty when not logged in.
	 */
	private HashMap<String, String> mNameIdMap;

	private void initView() {
		// 标签的布局参数
		lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = ViewUtils.scale(context, 15.0F);
		lp.rightMargin = ViewUtils.scale(context, 10.0F);
		lp.topMargin = ViewUtils.scale(context, 10.0F);
		lp.bottomMargin = ViewUtils.scale(context, 10.0F);
		upflowlayout = (ScrollFlowLayout) findViewById(R.id.upflowlayout);
		bottomflowlayout = (ScrollFlowLayout) findViewById(R.id.bottomflowlayout);
		mTvNoAttention = (TextView) findViewById(R.id.tv_no_attention_meet_attention);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.framelayout_meet_attention);
		mProgress = new LoadDataProgress(mContext);
		// The progress view is given state 0 here, state 2 once data is shown, and state 1 on a
		// parse or request failure.
		mProgress.setState(0);
		frameLayout.addView(mProgress);
	}

	private void initData() {
		unSelectList = new ArrayList<String>();
		unSelectList.addAll(getMeetList());
		attentionList = new ArrayList<String>();
		mNameIdMap = new HashMap<String, String>();
	}

	/**
	 * 获取数据库中所有保存的会议代码
	 */
	private List<String> getMeetList() {
		List<String> meetList = new ArrayList<>();
		List<DataBean> dataBeanList = AttentionDBUtils.getData1(mContext, "1");
		for (int i = 0; i < dataBeanList.size(); i++) {
			String code = dataBeanList.get(i).getCode();
			meetList.add(code);
		}
		return meetList;
	}

	private void initListener() {
		ImageView back = (ImageView) findViewById(R.id.iv_back_meet_attention);
		back.setOnClickListener(this);
	}

	/**
	 * 获取用户关注的会议
	 */
	private void getData() {
		// Logged in means the followed list comes from the server. Otherwise it is read from local
		// records stored under "meet_code", and the progress view is set to state 2 at once.
		if (MainActivity.getMyCnkiAccount().isLogin()) {
			MyLibraryAttentionRequestUtil.listMeetAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {
				@Override
				public void onSucc(String result) {
					LogSuperUtil.i("meet_attention", "result=" + result);
					try {
						// Expects an array of objects, each with "sortcode" and "id". A missing
						// key throws midway, which leaves earlier codes in attentionList but skips
						// refreshData, so nothing is drawn.
						JSONArray ja = new JSONArray(result);
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							String sortcode = jo.getString("sortcode");
							attentionList.add(sortcode);
							mNameIdMap.put(sortcode, jo.getString("id"));
						}
						refreshData();
						mProgress.setState(2);
					} catch (JSONException e) {
						e.printStackTrace();
						mProgress.setState(1);
					}
				}

				@Override
				public void onFail(String msg) {
					LogSuperUtil.i("meet_attention", "msg=" + msg);
					mProgress.setState(1);
					// A null failure message falls back to the no_network string.
					String tipMsg = msg == null ? getResources().getString(R.string.no_network) : msg;
					CommonUtils.show(mContext, tipMsg);
				}
			});
		} else {
			mProgress.setState(2);
			attentionList.addAll(SearchRecordUtil.getAttentionList(context, "meet_code"));
			refreshData();
		}
	}

	/**
	 * 刷新数据，添加到对应tab框
	 */
	private void refreshData() {
		// Appends labels without clearing either layout, so it must run only once per screen.
		// Example: pool [A, B, C] and followed [B] give an upper label B and lower labels A and C.
		// A followed code missing from the pool still gets an upper label.
		setNoAttentionVisible(attentionList.size());
		for (int i = 0; i < attentionList.size(); i++) {
			String sortcode = attentionList.get(i);
			unSelectList.remove(sortcode);
			addText2Select(sortcode);
		}
		for (int i = 0; i < unSelectList.size(); i++) {
			addText2UnSelect(unSelectList.get(i));
		}
	}

	/**
	 * 点击添加关注
	 */
	private void addText2UnSelect(final String sortcode) {
		TextView view = new TextView(this);
		final String name = AttentionDBUtils.getNameByCode(mContext, sortcode);
		LogSuperUtil.i("meet_attention", "name=" + name + "," + "sortcode=" + sortcode);
		view.setText(name);
		view.setTextColor(Color.rgb(42, 131, 211));
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				//未登录，且不是登录失效并联网的情况，只保存到本地
				if (!MainActivity.getMyCnkiAccount().isLogin() && !(MainActivity
						.getMyCnkiAccount().isOutLine() && CommonUtils.isNetworkConnected(mContext))) {
					// Local-only follow: the label is moved, both lists are updated, the code is
					// saved under "meet_code", and the event is posted, with no request.
					bottomflowlayout.removeView(v);
					addText2Select(sortcode);
					attentionList.add(sortcode);
					unSelectList.remove(sortcode);
					setNoAttentionVisible(attentionList.size());
					SearchRecordUtil.putAttention(context, "meet_code", sortcode);
					MeetAttentionEvent meetAttentionEvent = new MeetAttentionEvent();
					triggerAttentionEvent(meetAttentionEvent);
				} else {
					// Blocks repeat taps while the request is pending. Every callback path turns
					// clicking back on.
					v.setClickable(false);
					MyLibraryAttentionRequestUtil.addMeetAttentioned(sortcode, new MyLibraryAttentionRequestUtil.XCommonCallback() {
						@Override
						public void onSucc(String response) {
							String msg = getString(R.string.order_failure);
							final String flag = "true";
							LogSuperUtil.i("meet_attention", "response=" + response);
							String result = JsonUtil.getFieldValue(response, "result");
							// Only a "result" field equal to "true" counts as success. Any other
							// value shows order_failure and leaves the label where it is.
							if (flag.equals(result)) {
								v.setClickable(true);
								bottomflowlayout.removeView(v);
								// Keeps the returned id so a later tap on the upper label can
								// cancel this follow.
								mNameIdMap.put(sortcode, JsonUtil.getFieldValue(response, "id"));
								addText2Select(sortcode);
								attentionList.add(sortcode);
								unSelectList.remove(sortcode);
								setNoAttentionVisible(attentionList.size());
								MeetAttentionEvent event = new MeetAttentionEvent();
								triggerAttentionEvent(event);
							} else {
								v.setClickable(true);
								CommonUtils.show(context, msg);
							}
						}

						@Override
						public void onFail(String msg) {
							LogSuperUtil.i("meet_attention", "msg=" + msg);
							v.setClickable(true);
							CommonUtils.show(context, getString(R.string.order_failure));
						}
					});
				}
			}
		});
		view.setBackgroundResource(R.drawable.attention_textview_bg);
		bottomflowlayout.addView(view, lp);
	}

	/**
	 * 添加到已关注区
	 *
	 * @param sortcode 需要添加的记录
	 */
	private void addText2Select(final String sortcode) {
		final String name = AttentionDBUtils.getNameByCode(mContext, sortcode);
		LogSuperUtil.i("meet_attention", "name=" + name + "," + "sortcode=" + sortcode);
		TextView view = new TextView(this);
		view.setText(name);
		view.setTextColor(Color.rgb(42, 131, 211));

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// A server cancel needs the id from mNameIdMap. id is null for a code that never
				// came from the server.
				if (MainActivity.getMyCnkiAccount().isLogin()) {
					v.setClickable(false);
					String id = mNameIdMap.get(sortcode);
					LogSuperUtil.i("meet_attention", "id=" + id);
					MyLibraryAttentionRequestUtil.cancleMeetAttentioned(id
							, new MyLibraryAttentionRequestUtil.XCommonCallback() {
								@Override
								public void onSucc(String result) {
									v.setClickable(true);
									upflowlayout.removeView(v);
									addText2UnSelect(sortcode);
									attentionList.remove(sortcode);
									unSelectList.add(sortcode);
									setNoAttentionVisible(attentionList.size());
									MeetAttentionEvent event = new MeetAttentionEvent();
									triggerAttentionEvent(event);
								}

								@Override
								public void onFail(String msg) {
									v.setClickable(true);
									LogSuperUtil.i("meet_attention", "msg=" + msg);
									CommonUtils.show(context, getString(R.string.cancle_failure));
								}
							});
				} else if (MainActivity.getMyCnkiAccount().isOutLine()) {
					CommonUtils.show(mContext, R.string.outline_please_login);
				} else {
					// Local-only unfollow, which mirrors the follow path and deletes the
					// "meet_code" record.
					upflowlayout.removeView(v);
					addText2UnSelect(sortcode);
					attentionList.remove(sortcode);
					unSelectList.add(sortcode);
					setNoAttentionVisible(attentionList.size());
					SearchRecordUtil.deleteAttention(context, "meet_code", sortcode);
					MeetAttentionEvent event = new MeetAttentionEvent();
					triggerAttentionEvent(event);
				}
			}
		});
		view.setBackgroundResource(R.drawable.attention_textview_bg);
		upflowlayout.addView(view, lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back_meet_attention:
				finish();
				break;
		}
	}

	private void setNoAttentionVisible(int atttenCount) {
		// The empty-state text shows only when the count is 0.
		int noAttentionVisible = atttenCount > 0 ? View.GONE : View.VISIBLE;
		mTvNoAttention.setVisibility(noAttentionVisible);
	}

	private void triggerAttentionEvent(MeetAttentionEvent meetAttentionEvent) {
		// Sticky posting keeps the latest event so subscribers that register later still receive
		// it.
		EventBus.getDefault().postSticky(meetAttentionEvent);
	}
}
