/*
 * Shows the detail page of one conference literature record, named by the "id" and "type" intent
 * extras. initView binds the views and starts several requests. The detail reply goes to
 * handler_conference, which fills the fields, gives the parent an article holder and then asks for
 * the first page of similar literature; that reply goes to handler_ConferenceSimilar. The praise
 * count and the first 20 comments come back through PersonRequestUtil callbacks. The parsed detail
 * in bean is shared by sharing, commenting and praising. Back navigation first stores the favorite
 * flag in the result intent.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.Adapter_AddComment_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_SimilarLiterrature_ListView;
import com.drarorel.android.cnkimoble.bean.Conference_DetailBean;
import com.drarorel.android.cnkimoble.bean.HuiYi_DetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView.OnFooterLoadingListener;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.customview.ImageTextView;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class Conference_DetailActivity extends DetailParentActivity implements
		OnClickListener {

	private ImageView back;
	private TextView share;
	private TextView title;
	public LoadProgress progress;
	/** 出版日期、下载次数、被引次数 */
	private TextView publications_date, publications_download,
			publications_download1;
	/** 文件大小,出版页码 */
	private TextView size, page;
	/** 作者、单位、摘要、关键词、来源 */
	private TextView creator_l, creator, contributor_l, contributor, summary_l,
			summary, keywords_l, keywords, source_l, source;
	/**
	 * Parsed detail record; null until handler_conference runs, which is why share and comment
	 * posting check it first.
	 */
	private Conference_DetailBean bean;
	private HuiYi_DetailBean bean1;
	private LinearLayout ll_creator, ll_contributor, ll_summary, ll_keywords,
			ll_source;
	private TextView preview;
	private ImageTextView download;
	private TextView favorite;
	private RelativeLayout topbar;
	private ListView_FooterView view_footer;
	private ScrollView scroll;
	private ListView listview;
	private Adapter_SimilarLiterrature_ListView mAdapter;
	/**
	 * One-based page index of the similar list, starting at 1 and advanced only by the footer
	 * loading listener.
	 */
	private int currentPage = 1;
	/**
	 * Total number of similar items reported by the latest reply, compared with currentPage * 4 to
	 * decide whether another page exists.
	 */
	private int count;
	private LinearLayout ll_listview;
	private LinearLayout ll_similar;
	private ImageView prize;
	private TextView prize_count;
	private String id;
	private String type;
	/**
	 * Backing list of mAdapter; pages are appended to it, never replaced.
	 */
	ArrayList<LiteratureSimilarBean> literatureSimilarList = new ArrayList<LiteratureSimilarBean>();
	private Handler handler_conference;

	/** 相似文献 */
	private Handler handler_ConferenceSimilar = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Requests deliver their reply as a string under the "result" key of the message data.
			String result = msg.getData().getString("result");
			Gson gson = new Gson();
			JournalListBean journalListBean = null;
			// A parse failure shows a toast here and leaves journalListBean null, so the null
			// branch below also runs.
			try {
				journalListBean = gson.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				progress.setState(2);
				view_footer.setState(3);
				Toast.makeText(Conference_DetailActivity.this,
						getString(R.string.data_exception), Toast.LENGTH_SHORT)
						.show();
			}
			if (journalListBean != null) {
				count = journalListBean.Count;
				// A count of zero hides both the heading and the list section, so no empty block
				// stays on screen.
				if (count == 0) {
					view_footer.setState(3);
					progress.setState(2);
					ll_similar.setVisibility(View.GONE);
					ll_listview.setVisibility(View.GONE);
				} else {
					// New items are appended after earlier pages, and the adapter must be notified
					// for the list to redraw.
					literatureSimilarList.addAll(JsonParseUtil
							.parseLiteratureSimilarList(journalListBean));
					mAdapter.notifyDataSetChanged();
					progress.setState(2);
					// The footer gets state 1 only when there are more than four items; otherwise
					// it keeps the state 3 set in initView.
					if (count > 4) {
						view_footer.setState(1);
					}
				}
			} else {
				progress.setState(2);
				view_footer.setState(3);
				Toast.makeText(Conference_DetailActivity.this,
						getString(R.string.net_disconnection),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conference_detail);
		// setContentView must run before initView, because every findViewById there depends on the
		// inflated layout.
		initHandler(this);
		initView();
	}

	private ListView commentListView;
	/** 评论 */
	private Adapter_AddComment_ListView commentAdapter;
	/**
	 * One JSONObject per comment, rebuilt from scratch by each getCommentData reply.
	 */
	private ArrayList<JSONObject> commentList;
	private EditText edit_issue;
	private TextView text_issue;

	/**
	 * Binds all views and starts the detail, praise-count and comment requests; the
	 * similar-literature request waits until the detail reply succeeds.
	 */
	private void initView() {
		// Both extras are required; if either is empty, progress is set to 1 below and no detail
		// or similar request is sent.
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		LogSuperUtil.i("Tag", "id=" + id + "type=" + type);

		// mFrameLayout is not declared in this class, so it comes from the parent; the load
		// progress view is overlaid on it with state 0 at start.
		mFrameLayout = (FrameLayout) findViewById(R.id.newspaper_framlayout);
		progress = new LoadProgress(getApplicationContext());
		mFrameLayout.addView(progress);
		progress.setState(0);

		ll_listview = (LinearLayout) findViewById(R.id.ll_listview);
		ll_similar = (LinearLayout) findViewById(R.id.ll_similar);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
		rl_popout.setOnClickListener(this);
		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);

		// 出版日期、下载次数、被引次数
		publications_date = (TextView) findViewById(R.id.publications_date);
		publications_download = (TextView) findViewById(R.id.publications_download);
		publications_download1 = (TextView) findViewById(R.id.publications_download1);
		// 文件大小,出版页码
		size = (TextView) findViewById(R.id.size);
		page = (TextView) findViewById(R.id.page);
		// 作者、单位、摘要、关键词、来源
		ll_creator = (LinearLayout) findViewById(R.id.ll_creator);
		creator_l = (TextView) findViewById(R.id.creator_l);
		creator = (TextView) findViewById(R.id.creator);
		ll_contributor = (LinearLayout) findViewById(R.id.ll_contributor);
		contributor_l = (TextView) findViewById(R.id.contributor_l);
		contributor = (TextView) findViewById(R.id.contributor);
		ll_summary = (LinearLayout) findViewById(R.id.ll_summary);
		summary_l = (TextView) findViewById(R.id.summary_l);
		summary = (TextView) findViewById(R.id.summary);
		ll_keywords = (LinearLayout) findViewById(R.id.ll_keywords);
		keywords_l = (TextView) findViewById(R.id.keywords_l);
		keywords = (TextView) findViewById(R.id.keywords);
		ll_source = (LinearLayout) findViewById(R.id.ll_source);
		source_l = (TextView) findViewById(R.id.source_l);
		source = (TextView) findViewById(R.id.source);

		favorite = (TextView) findViewById(R.id.text_collection);
		favorite.setOnClickListener(this);
		// Favorite starts disabled and greyed; because setFavoriteEnable is an override, the
		// parent can switch it on later.
		setFavoriteEnable(false);

		download = (ImageTextView) findViewById(R.id.text_download);
		download.setOnClickListener(this);

		preview = (TextView) findViewById(R.id.text_preview);
		preview.setOnClickListener(this);

		// Handles the detail reply. initArticleHodler is called before the Id check, so it runs on
		// every reply, including one whose Id is empty.
		handler_conference = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String result = msg.getData().getString("result");
				bean = JsonParseUtil.parseConference_Detail(result);
				initArticleHodler(null);
				// An empty Id counts as a failed load: progress goes to 1, a toast appears, no
				// fields are filled and no similar request is made.
				if (TextUtils.isEmpty(bean.Id)) {
					progress.setState(1);
					CommonUtils.showToast(Conference_DetailActivity.this,
							getString(R.string.check_network));
				} else {
					if (!TextUtils.isEmpty(bean.Title)) {
						title.setText(bean.Title);
					}
					if (!TextUtils.isEmpty(bean.Date)) {
						publications_date.setText(getString(R.string.fabiao_time)
								+ bean.Date);
					}
					// Cited, downloaded, size and page counts always show a label; an empty value
					// falls back to "0" instead of hiding the text.
					if (!TextUtils.isEmpty(bean.CitedTimes)) {
						publications_download.setText("被引：" + bean.CitedTimes);
					} else {
						publications_download.setText(getString(R.string.beiyin)
								+ "0");
					}
					if (!TextUtils.isEmpty(bean.DownloadedTimes)) {
						publications_download1.setText(getString(R.string.xiazai)
								+ bean.DownloadedTimes);
					} else {
						publications_download1.setText(getString(R.string.xiazai)
								+ "0");
					}
					if (!TextUtils.isEmpty(bean.FileSize)) {
						size.setText(getString(R.string.daxiao)
								+ bean.FileSize);
					} else {
						size.setText(getString(R.string.daxiao) + "0");
					}
					if (!TextUtils.isEmpty(bean.PageCount)) {
						page.setText(getString(R.string.yeshu)
								+ bean.PageCount);
					} else {
						page.setText(getString(R.string.yeshu) + "0");
					}
					// Each of these rows gets its label only when it has content; an empty value
					// hides the whole row with GONE.
					if (!TextUtils.isEmpty(bean.Creator)) {
						creator_l.setText(getString(R.string.authors));
						creator.setText(bean.Creator);
					} else {
						ll_creator.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(bean.Contributor)) {
						contributor_l.setText(getString(R.string.organization));
						contributor.setText(bean.Contributor);
					} else {
						ll_contributor.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(bean.Summary)) {
						summary_l.setText(getString(R.string.summary));
						summary.setText(bean.Summary);
					} else {
						ll_summary.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(bean.KeyWords)) {
						keywords_l.setText(getString(R.string.keywords));
						keywords.setText(bean.KeyWords);
					} else {
						ll_keywords.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(bean.Source)) {
						source_l.setText(getString(R.string.source));
						source.setText(bean.Source);
					} else {
						ll_source.setVisibility(View.GONE);
					}
					// The first similar-literature page is requested here, with currentPage still
					// 1, only after the detail loaded.
					if (!TextUtils.isEmpty(id)
							&& !TextUtils.isEmpty(type)) {
						try {
							// 相似文献
							LiteratureDetailData.getLiteratureSimilar(
									handler_ConferenceSimilar, id,
									currentPage, type);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
			try {
				LiteratureDetailData.getConferenceDetailData(
						handler_conference, id, type);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			progress.setState(1);
		}

		listview = (ListView) findViewById(R.id.listview);
		topbar = (RelativeLayout) findViewById(R.id.topbar);
		// Focus is moved to the top bar, and the scroll reset is posted to the list's queue so it
		// runs after layout and leaves the ScrollView at its top.
		topbar.setFocusable(true);
		topbar.setFocusableInTouchMode(true);
		topbar.requestFocus();
		scroll = (ScrollView) findViewById(R.id.scroll);
		listview.post(new Runnable() {
			@Override
			public void run() {
				scroll.scrollTo(0, 0);
			}
		});

		mAdapter = new Adapter_SimilarLiterrature_ListView(
				getApplicationContext(), literatureSimilarList);
		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
				R.drawable.progress_circular));
		// Treats each page as four items. Example with count 10: page 1 gives 4 < 10, so page 2 is
		// fetched; 8 < 10 fetches page 3; then 12 < 10 fails, so a no-data toast is shown and the
		// footer is set to 3.
		view_footer.setOnFooterLoadingListener(new OnFooterLoadingListener() {

			@Override
			public void onFooterLoading() {
				if (currentPage * 4 < count) {
					currentPage++;
					try {
						LiteratureDetailData.getLiteratureSimilar(
								handler_ConferenceSimilar, id, currentPage,
								type);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.nodata), Toast.LENGTH_SHORT)
							.show();
					view_footer.setState(3);
				}
			}
		});

		// The footer starts in state 3 and is added before setAdapter, so the list shows it from
		// the first layout.
		view_footer.setState(3);
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row sits at position size(), so this check ignores taps on it.
				if (position < literatureSimilarList.size()) {
					LiteratureSimilarBean bean = literatureSimilarList
							.get(position);
					// Opens another instance of this activity for the tapped item, passing its Id
					// and Type as the same two extras.
					Intent intent = new Intent(getApplicationContext(),
							Conference_DetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("id", bean.Id);
					mBundle.putString("type", bean.Type);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});

		prize = (ImageView) findViewById(R.id.prize);
		prize.setOnClickListener(this);
		prize_count = (TextView) findViewById(R.id.prize_count);
		// Only a "result" of "true" is parsed: data is read as a JSON array and its first element
		// becomes praiseCount. A JSONException is only logged and the count stays unchanged.
		PersonRequestUtil.getPraiseCount(type,
				id, new OkHttpUtil.MyOkHttpCallBack() {

					@Override
					public void onSucc(String result) {
						LogSuperUtil.i("Tag", result);
						String success = JsonUtil.getFieldValue(result, "result");
						if(success.equals("true")){
							try {
								JSONObject jo = new JSONObject(result);
								String data=	jo.getString("data");
								JSONArray jaArray = new JSONArray(data);
								praiseCount = (Integer) jaArray.get(0);
								prize_count.setText(String.valueOf(praiseCount));
								return;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_data_format), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFail(String msg) {
						LogSuperUtil.i("Tag", msg);
						CommonUtils.showToast(Conference_DetailActivity.this,
								msg);
					}
				});

		edit_issue = (EditText) findViewById(R.id.edit_issue);
		text_issue = (TextView) findViewById(R.id.text_issue);
		commentListView = (ListView) findViewById(R.id.commentlistview);
		commentList = new ArrayList<JSONObject>();
		commentAdapter = new Adapter_AddComment_ListView(commentList,
				getApplicationContext());
		commentListView.setAdapter(commentAdapter);
		text_issue.setOnClickListener(this);
		
		// Loads the first comment page right away; posting a comment calls this again to refresh
		// the list.
		getCommentData();
	}

	
	/**
	 * Ignores its argument and builds the holder from bean instead, so bean must already be parsed
	 * when this is called.
	 */
	@Override
	protected void initArticleHodler(PagerDirector_lBean convertBean) {
		PagerDirector_lBean convertBean1 = new PagerDirector_lBean();
		convertBean1.setTitle(bean.Title);
		convertBean1.setCreator(bean.Creator);
		convertBean1.setType(bean.Type);
		convertBean1.setId(bean.Id);
		convertBean1.setFileName(bean.FileName);
		convertBean1.setFileSize(bean.FileSize);
		convertBean1.setSource(bean.Source);
		LogSuperUtil.i("Tag", "Type="+bean.Type+"FileName="+bean.FileName);
		super.initArticleHodler(convertBean1);
	}
	
	private int initialCount;
	/**
	 * On a message with what == 1, shows initialCount and then resets it to 0.
	 */
	private Handler countHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				prize_count.setText(String.valueOf(initialCount));
				initialCount = 0;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Praise total taken from the first element of the praise-count reply.
	 */
	private int praiseCount;

	@Override
	protected void setFavoriteText() {
		favorite.setText(R.string.inmyfavorite);
	}

	@Override
	protected void setDownload() {
		download.setText(R.string.downloaded);
	}
	
	/**
	 * Asks for page "1" with "20" items, both passed as strings. The list is cleared before
	 * parsing, so a reply whose result is not "true" leaves the list empty.
	 */
	private void getCommentData() {
		PersonRequestUtil.getComments(type, id, "1",
				"20", new OkHttpUtil.MyOkHttpCallBack() {

					@Override
					public void onSucc(String result) {
						commentList.clear();
						commentAdapter.notifyDataSetChanged();
						try {
							JSONObject json = new JSONObject(result);
							if (json.getString("result").equals("true")) {
								String data = json.getString("data");
								JSONArray jaArray = new JSONArray(data);
								for (int i = 0; i < jaArray.length(); i++) {
									JSONObject jo = jaArray.getJSONObject(i);
									commentList.add(jo);
								}
								commentAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String msg) {
						CommonUtils.showToast(Conference_DetailActivity.this,
								msg);
					}
				});
	}

	/**
	 * Returns RESULT_OK with the current favorite state, held in the inherited ismFavorited, as
	 * the "favorite" extra on the launching intent.
	 */
	private void result() {
		Intent intent1 = getIntent();
		intent1.putExtras(intent1);
		intent1.putExtra("favorite", ismFavorited);
		setResult(RESULT_OK, intent1);
	}

	@Override
	public void onClick(View v) {
		// The parent handles its own clicks first; the cases below cover only this screen's views.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			result();
			finish();
			break;
		case R.id.share:
			showShare();
			break;
		case R.id.rl_popout:
			// 弹出跳转窗口
			showDetailJumpPopWindow(v);
			break;
		case R.id.text_collection:
			favorite();
			break;
		case R.id.text_preview:
			// Preview is disabled before read() so repeated taps do not start it twice;
			// setReadEnable is the override that can turn it back on.
			v.setEnabled(false);
			read();
			break;
		case R.id.text_download:
			download();
			break;
		case R.id.text_issue:
			// Commenting needs a login, non-empty text and a loaded bean. The post sends the
			// token, type, id, title, "5" and the text, and on success clears the input and
			// reloads the comments.
			if (!MainActivity.getMyCnkiAccount().isLogin()) {
				MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
				myAccount.isLoginWithPrompt(this);
				break;
			} else {
				String sContent = edit_issue.getText().toString();
				if (sContent.equals("")) {
					CommonUtils.show(this, R.string.please_enter_content);
					break;
				}
				if (bean == null) {
					break;
				}
				PersonRequestUtil.addComment(UserInfoUtil.getUserToken(), type,
						id, bean.Title, "5", sContent,
						new OkHttpUtil.MyOkHttpCallBack() {

							@Override
							public void onSucc(String result) {
								try {
									JSONObject json = new JSONObject(result);
									if (json.getString("result").equals("true")) {
										edit_issue.setText("");
										getCommentData();
									} else {
										CommonUtils.showToast(
												Conference_DetailActivity.this,
												getResources()
														.getString(
																R.string.error_data_format));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFail(String msg) {
								CommonUtils.showToast(
										Conference_DetailActivity.this, msg);
							}
						});
			}

			break;

		case R.id.prize:
			// Praising also needs a login. hasPraise is asked first, and praise is sent only when
			// isexist is not "true".
			if (!MainActivity.getMyCnkiAccount().isLogin()) {
				MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
				myAccount.isLoginWithPrompt(this);
				break;
			} else {
				PersonRequestUtil.hasPraise(UserInfoUtil.getUserToken(), type,
						id, new OkHttpUtil.MyOkHttpCallBack() {

							@Override
							public void onSucc(String result) {
								String success = JsonUtil.getFieldValue(result,
										"result");
								if (success.equals("true")) {
									String isexist = JsonUtil.getFieldValue(
											result, "isexist");
									if (isexist.equals("true")) {
										CommonUtils
												.showToast(
														Conference_DetailActivity.this,
														getString(R.string.already_recommended));
									} else {
										// A successful praise reply that contains "count" shows
										// that value directly, without another count request.
										PersonRequestUtil
												.praise(UserInfoUtil
														.getUserToken(), type,
														id, bean.Title,
														new OkHttpUtil.MyOkHttpCallBack() {

															@Override
															public void onSucc(
																	String result) {
																try {
																	JSONObject object = new JSONObject(
																			result);
																	String success = object
																			.getString("result");
																	if (success
																			.equals("true")) {
																		if (object
																				.has("count")) {
																			String count = object
																					.getString("count");
																			prize_count
																					.setText(String
																							.valueOf(count));
																			return;
																		}
																	}
																} catch (JSONException e) {
																	e.printStackTrace();
																}

															}

															@Override
															public void onFail(
																	String msg) {
																CommonUtils
																		.showToast(
																				Conference_DetailActivity.this,
																				msg);
															}
														});
									}
								} else {
									Toast.makeText(getApplicationContext(),
											getResources().getString(
													R.string.error_data_format)
													+ "", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFail(String msg) {
								CommonUtils.showToast(
										Conference_DetailActivity.this, msg);
							}

						});
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity, or the caller
		// would not receive the favorite flag.
		result();
		super.onBackPressed();
	}

	private ShareWindow menuWindow;

	private void showShare() {
		// Sharing needs the detail data; before it arrives a tap on share does nothing.
		if (bean == null) {
			return;
		}
		final ShareTool sTool = new ShareTool(this.getApplicationContext());
		/** 分享链接 */
		final String url = "http://m.example/mlib//literature/detail?datatype="
				+ bean.Type + "&instanceID=" + bean.Id;
		// The image path is built from the first four characters of Id, so Id must have at least
		// four: Id "ABCD1234" with SourceCode "XY" gives IMAGE_URL_HUIYI + "ABCD/XY.jpg".
		final String image_url = ServerAddr.IMAGE_URL_HUIYI
				+ bean.Id.substring(0, 4) + "/" + bean.SourceCode + ".jpg";
		LogSuperUtil.i("Tag", "image_url" + image_url);
		final String title = bean.Title;
		/** 文章摘要 */
		final String text = bean.Summary;

		// Each platform button shares the same title, link, summary and image, and then dismisses
		// the window; cancel only dismisses it.
		menuWindow = new ShareWindow(getApplicationContext(),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {

						case R.id.wechat_share:
							Platform weixin = ShareSDK.getPlatform(Wechat.NAME);

							sTool.share(weixin, title, url, text, image_url);
							menuWindow.dismiss();
							break;
						case R.id.wechatfriend_share:
							Platform pengyouquan = ShareSDK
									.getPlatform(WechatMoments.NAME);
							sTool.share(pengyouquan, title, url, text, image_url);
							menuWindow.dismiss();
							break;
						case R.id.qq_share:
							Platform qq = ShareSDK.getPlatform(QQ.NAME);
							sTool.share(qq, title, url, text, image_url);
							menuWindow.dismiss();
							break;
						case R.id.qq_zone_share:
							Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
							sTool.share(qq_zone, title, url, text, image_url);
							menuWindow.dismiss();
							break;

						case R.id.cancel_share_buttom:
							menuWindow.dismiss();
							break;
						default:
							break;
						}
					}
				});
		// Anchored to the share view and placed at the bottom centre of the window.
		menuWindow.showAtLocation((View) findViewById(R.id.share),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Left empty, so progress updates from the parent, including the one in refreshDownloadBtn,
	 * have no visible effect here.
	 */
	@Override
	protected void showProgress(int state, Pair<Integer, Boolean> pair) {
	}

	/** 当文章可下载时显示 下载图标 */
	@Override
	protected void refreshDownloadBtn(boolean show) {
		// Skipped until initView has assigned download. When run, it shows or hides the icon and
		// stores the same flag in articleHolder.bIsEpub.
		if (download != null) {
			download.showImage(show);
			articleHolder.bIsEpub = show;
			showProgress(-1, new Pair<Integer, Boolean>(REFRESH_DOWNLOAD_BTN, false));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the parent, the result is also forwarded to the MyFavorites singleton so it can
		// handle its own requests.
		MyFavorites.getInstance().OnAcitivtyResult(requestCode, resultCode, data);
	}
	
	/** 预览按钮是否可用 */
	@Override
	protected void setReadEnable(boolean enable) {
		// Lets the parent turn preview back on after the onClick handler disabled it.
		preview.setEnabled(enable);
	}

	/** 收藏按钮是否可用 */
	@Override
	protected void setFavoriteEnable(boolean enable) {
		// The colour follows the enabled state: text_black2 when usable, text_gray2 when disabled.
		favorite.setEnabled(enable);
		int disableColor = CnkiApplication.getInstance().getResources().getColor(R.color.text_gray2);
		int color = CnkiApplication.getInstance().getResources().getColor(R.color.text_black2);
		favorite.setTextColor(enable ? color : (disableColor));
	}
}
