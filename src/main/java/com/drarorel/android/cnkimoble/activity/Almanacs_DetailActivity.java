/*
 * Shows one detail record chosen by the "id" and "type" extras of the launching intent, plus
 * related items, a praise count and comments. initView starts a detail request whose reply reaches
 * handler_almanacs, which fills the text rows, hides rows that have no value, and then asks for
 * the first page of related items. Those pages reach handler_AlmancasSimilar, and the list footer
 * asks for further pages while the reported total allows. The praise count and the comments load
 * on their own through OkHttp callbacks, while posting a comment or a praise first needs a
 * logged-in account. DetailParentActivity supplies the favorite, read and download actions, and
 * the overridden hooks below point them at this screen's views.
 */
package com.drarorel.android.cnkimoble.activity;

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
import com.drarorel.android.cnkimoble.bean.Almanacs_DetaliBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.customview.ImageTextView;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parent class drives the favorite, read and download state through the overridden hooks at
 * the end of this class, and its onClick runs before the switch in onClick below.
 */
public class Almanacs_DetailActivity extends DetailParentActivity implements
		OnClickListener {

	private ScrollView scroll;
	/**
	 * 返回按钮
	 */
	private ImageView back;
	/**
	 * 点赞
	 */
	private ImageView prize;
	private LinearLayout ll;
	private LinearLayout ll_similar;
	private RelativeLayout topbar;
	/**
	 * 分享按钮
	 */
	private TextView share;
	private TextView title;
	private TextView publications_date;
	private TextView publications_download;
	private TextView publications_download1;
	private LinearLayout ll_creator;
	private TextView creator_l;
	private TextView creator;
	private LinearLayout ll_contributor;
	private TextView contributor_l;
	private TextView contributor;
	private LinearLayout ll_summary;
	private TextView summary_l;
	private TextView summary;
	private LinearLayout ll_keywords;
	private TextView keywords_l;
	private TextView keywords;
	private LinearLayout ll_source;
	private TextView source_l;
	private TextView source;
	/**
	 * 当前页
	 */
	private int currentPage = 1;
	/**
	 * 相似文献列表
	 */
	private ListView listview;
	/**
	 * Backs mAdapter, and handler_AlmancasSimilar appends each arriving page with addAll and never
	 * clears it, so the pages build up in the order their replies come back.
	 */
	ArrayList<LiteratureSimilarBean> literatureSimilarList = new ArrayList<LiteratureSimilarBean>();
	private Adapter_SimilarLiterrature_ListView mAdapter;
	/**
	 * 收藏
	 */
	private TextView favorite;
	/**
	 * 下载
	 */
	private ImageTextView download;
	/**
	 * 预览
	 */
	private TextView preview;
	
	/**
	 * Read from the intent extras in initView and used together with type as the key for the
	 * detail, related-item, praise and comment requests.
	 */
	private String id;
	private String type;
	/**
	 * Null until handler_almanacs parses the detail reply, and showShare and comment posting
	 * return early while it is still null.
	 */
	private Almanacs_DetaliBean bean;
	private ShareWindow menuWindow;
	private int praiseCount;
	private TextView prize_count;
	private EditText edit_issue;
	private TextView text_issue;
	private ListView commentListView;
	private ArrayList<JSONObject> commentList;
	private Adapter_AddComment_ListView commentAdapter;
	private ListView_FooterView view_footer;
	public LoadProgress progress;
	/**
	 * Total number of related items reported by the latest related-item reply, compared with
	 * currentPage * 4 when the footer asks for more.
	 */
	private int count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_almanacs_detail);
		initHandler(this);
		initView();
	}

	private void initView() {
		// Either extra may be missing, and in that case no detail or related-item request is made
		// and progress is set to state 1 below.
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		LogSuperUtil.i("Tag", "id:"+id);
		mFrameLayout = (FrameLayout) findViewById(R.id.almanacs_framelayout);
		// The progress view is added over the frame layout in state 0 before any request starts,
		// and the handlers later move it to state 1 or 2.
		progress = new LoadProgress(getApplicationContext());
		mFrameLayout.addView(progress);
		progress.setState(0);
		ll = (LinearLayout) findViewById(R.id.ll);
		ll_similar = (LinearLayout) findViewById(R.id.ll_similar);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
		rl_popout.setOnClickListener(this);
		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		publications_date = (TextView) findViewById(R.id.publications_date);
		publications_download = (TextView) findViewById(R.id.publications_download);
		publications_download1 = (TextView) findViewById(R.id.publications_download1);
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
		// Favorite starts disabled and stays so until setFavoriteEnable is called with true.
		setFavoriteEnable(false);
		download = (ImageTextView)findViewById(R.id.text_download);
        download.setOnClickListener(this);
		preview = (TextView) findViewById(R.id.text_preview);
		preview.setOnClickListener(this);
		// This request starts the chain: its reply goes to handler_almanacs, which in turn
		// requests the related items, so the related list never loads without a successful detail
		// reply.
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
			try {
				LiteratureDetailData.getAlmanacsDetailData(handler_almanacs,
						id, type);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			progress.setState(1);
		}
		listview = (ListView) findViewById(R.id.listview);
		topbar = (RelativeLayout) findViewById(R.id.topbar);
		// Giving the top bar focus in touch mode keeps the initial focus off the comment EditText
		// further down.
		topbar.setFocusable(true);
		topbar.setFocusableInTouchMode(true);
		topbar.requestFocus();
		scroll = (ScrollView) findViewById(R.id.scroll);
		// Posted to the list's message queue, so the scroll to the top runs after this pass of
		// setup rather than while the views are still being filled.
		listview.post(new Runnable() {

			@Override
			public void run() {
				scroll.scrollTo(0, 0); // 滚动到最顶部
			}
		});
		mAdapter = new Adapter_SimilarLiterrature_ListView(
				getApplicationContext(), literatureSimilarList);
		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
				R.drawable.progress_circular));
		view_footer
				.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

					@Override
					public void onFooterLoading() {
						// Worked example with count 10: on page 1, 4 < 10 loads page 2; on page 2,
						// 8 < 10 loads page 3; on page 3, 12 < 10 fails, so a toast appears and
						// the footer goes back to state 3.
						if ((currentPage * 4) < count) {
							currentPage++;
							try {
								LiteratureDetailData.getLiteratureSimilar(
										handler_AlmancasSimilar, id,
										currentPage, type);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									getString(R.string.nomore_data),
									Toast.LENGTH_SHORT).show();
							view_footer
									.setState(3);
						}
					}
				});
		// The footer starts in state 3, and only handler_AlmancasSimilar moves it to state 1, when
		// count is above 4.
		view_footer.setState(3);
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer view sits after the data rows, so any position equal to or past the
				// list size is the footer and is ignored here.
				if (position < literatureSimilarList.size()) {
					LiteratureSimilarBean bean = literatureSimilarList
							.get(position);
					// Opens another instance of this same activity for the tapped related item,
					// passing its Id and Type as the "id" and "type" extras that initView reads.
					Intent intent = new Intent(getApplicationContext(),
							Almanacs_DetailActivity.class);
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
		// This request runs alongside the detail request, so its reply can arrive before or after
		// handler_almanacs has run.
		PersonRequestUtil.getPraiseCount(type, id,
				new OkHttpUtil.MyOkHttpCallBack() {

					@Override
					public void onSucc(String result) {
						LogSuperUtil.i("Tag", result);
						if (JsonUtil.getFieldValue(result, "result").equals(
								"true")) {
							try {
								JSONObject object = new JSONObject(result);
								String data = object.getString("data");
								JSONArray jaArray = new JSONArray(data);
								// The "data" field holds a JSON array whose first element is taken
								// as the praise count; a JSONException is only printed, which
								// leaves the count text unchanged.
								praiseCount = (Integer) jaArray.get(0);
								prize_count.setText(String.valueOf(praiseCount));
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.error_data_format), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFail(String msg) {
						LogSuperUtil.i("Tag", msg);
						CommonUtils.showToast(Almanacs_DetailActivity.this,msg);
					}
				});
		edit_issue = (EditText) findViewById(R.id.edit_issue);
		text_issue = (TextView) findViewById(R.id.text_issue);
		commentListView = (ListView) findViewById(R.id.commentlistview);
		commentList = new ArrayList<JSONObject>();
		commentAdapter = new Adapter_AddComment_ListView(commentList,getApplicationContext());
		commentListView.setAdapter(commentAdapter);
		text_issue.setOnClickListener(this);
		// Called once here and again after each successful comment post, because every reply
		// replaces the list.
		getCommentData();
	}

	/**
	 * Reads the raw reply from the message's "result" string. An empty parsed Id counts as
	 * failure, and only a successful reply leads to the related-item request.
	 */
	private Handler handler_almanacs = new Handler() {

		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			LogSuperUtil.i("Tag", "年鉴详情数据" + result);
			bean = JsonParseUtil.parseAlmanacs_Detail(result);
			// Runs before the Id check, so the parent's article holder is built from whatever was
			// parsed, even from a failed reply.
			initArticleHodler(null);
			if (TextUtils.isEmpty(bean.Id)) {
				progress.setState(1);
				CommonUtils.showToast(Almanacs_DetailActivity.this,getString(R.string.check_network));
			} else {
				if (!TextUtils.isEmpty(bean.Title)) {
					title.setText(bean.Title);
				}
				if (!TextUtils.isEmpty(bean.Date)) {
					publications_date.setText(getString(R.string.fabiao_time)
							+ bean.Date);
				}
				// The citation and download counts fall back to "0", whereas the author,
				// organization, summary, keyword and source rows below are hidden when they have
				// no value.
				if (!TextUtils.isEmpty(bean.CitedTimes)) {
					publications_download.setText(getString(R.string.beiyin)
							+ bean.CitedTimes);
				} else {
					publications_download.setText(getString(R.string.beiyin)
							+ "0");
				}
				if (!TextUtils.isEmpty(bean.DownloadedTimes)) {
					publications_download1
							.setText(getString(R.string.xiazai)
									+ bean.DownloadedTimes);
				} else {
					publications_download1.setText(getString(R.string.xiazai)
							+ "0");
				}
				if (!TextUtils.isEmpty(bean.Creator)) {
					creator_l.setText(getString(R.string.author));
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
				// Requests the page held in currentPage, which is still 1 here unless footer
				// loading has already raised it.
				if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
					try {
						LiteratureDetailData.getLiteratureSimilar(
								handler_AlmancasSimilar, id, currentPage, type);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		};
	};

	@Override
	protected void initArticleHodler(PagerDirector_lBean convertBean) {
		// The convertBean argument is ignored; the holder is always rebuilt from the fields of
		// bean, so bean must be set before this call.
		PagerDirector_lBean convertBean1 = new PagerDirector_lBean();
		convertBean1.setTitle(bean.Title);
		convertBean1.setCreator(bean.Creator);
		convertBean1.setType(bean.Type);
		convertBean1.setId(bean.Id);
		convertBean1.setFileName(bean.FileName);
		convertBean1.setFileSize(bean.FileSize);
		convertBean1.setSource(bean.Source);
		LogSuperUtil.i("Tag", "type=" + bean.Type + "Filename=" + bean.FileName + "filesize" + bean.FileSize);
		super.initArticleHodler(convertBean1);
	}

	/**
	 * When parsing fails, the catch block resets progress and footer, and the null check below
	 * then handles the missing bean as well.
	 */
	private Handler handler_AlmancasSimilar = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			LogSuperUtil.i("Tag", "年鉴相似文献"+result);
			JournalListBean journalListBean = null;
			try {
				journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				progress.setState(2);
				view_footer.setState(3);
				Toast.makeText(Almanacs_DetailActivity.this, getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
			}
			if (journalListBean != null) {
				count = journalListBean.Count;
				// A total of 0 hides both the related-items container and ll, so the screen shows
				// no empty section.
				if (count == 0) {
					view_footer.setState(3);
					progress.setState(2);
					ll_similar.setVisibility(View.GONE);
					ll.setVisibility(View.GONE);
				} else {
					literatureSimilarList.addAll(JsonParseUtil
							.parseLiteratureSimilarList(journalListBean));
					mAdapter.notifyDataSetChanged();
					progress.setState(2);
					// For example, count 3 leaves the footer in state 3, so it never asks for
					// more, while count 9 sets state 1 and lets onFooterLoading run.
					if (count > 4) {
						view_footer.setState(1);
					}
				}
			} else {
				progress.setState(2);
				view_footer.setState(3);
				Toast.makeText(Almanacs_DetailActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			}
		};
	};
	@Override
	protected void setFavoriteText() {
		favorite.setText(R.string.inmyfavorite);
	}
	@Override
	protected void setDownload() {
          download.setText(R.string.downloaded);
	}
	private void getCommentData() {
		// The arguments "1" and "20" are fixed, so every call sends the same request, and this
		// class does no further paging of comments.
		PersonRequestUtil.getComments(type, id, "1", "20",
				new OkHttpUtil.MyOkHttpCallBack() {

					@Override
					public void onSucc(String result) {
						LogSuperUtil.i("Tag", "评论的内容" + result);
						// The list is cleared before parsing, so every call replaces the comments
						// rather than appending. This is why posting a comment can simply call
						// getCommentData again.
						commentList.clear();
						commentAdapter.notifyDataSetChanged();
						try {
							JSONObject json = new JSONObject(result);
							// If "result" is not "true", the list stays empty.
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
						CommonUtils.showToast(Almanacs_DetailActivity.this,msg);
					}
				});
	}

	/**
	 * Returns the launching intent with a "favorite" extra holding ismFavorited and RESULT_OK, so
	 * the caller can read the favorite state after this screen closes.
	 */
	private void result() {
		Intent intent1 = getIntent();
		intent1.putExtras(intent1);
		intent1.putExtra("favorite", ismFavorited);
		setResult(RESULT_OK,intent1);
	};

	@Override
	public void onClick(View v) {
		// The parent's onClick always runs first, and the ids handled below are the ones this
		// screen adds.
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
			showDetailJumpPopWindow(v);
			break;
		case R.id.text_collection:
			favorite();
			break;
		case R.id.text_preview:
			// Preview is disabled before read() to block repeated taps, and the setReadEnable
			// override is what sets its enabled state again.
			v.setEnabled(false);
			read();
			break;
		case R.id.text_download:// 刊发下载
			download();
			break;
		case R.id.text_issue:
			// Without a login, the account prompt is shown and nothing is sent.
			if (!MainActivity.getMyCnkiAccount().isLogin()) {
				MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
				myAccount.isLoginWithPrompt(Almanacs_DetailActivity.this);
				break;
			}
			String sContent = edit_issue.getText().toString();
			// Only an exactly empty string is rejected, so text made of spaces is still posted.
			if (sContent.equals("")) {
				CommonUtils.show(this, R.string.please_enter_content);
				break;
			}
			if (bean == null) {
				break;
			}
			// After a successful post the input is cleared and getCommentData reloads the whole
			// list, so the new comment appears as it comes back from the server.
			PersonRequestUtil.addComment(UserInfoUtil.getUserToken(), type,
					id, bean.Title, "5", sContent,
					new OkHttpUtil.MyOkHttpCallBack() {
						@Override
						public void onSucc(String result) {
							LogSuperUtil.i("Tag", getString(R.string.add_comments_succeed) + result);
							try {
								JSONObject json = new JSONObject(result);
								if (json.getString("result").equals("true")) {
									edit_issue.setText("");
									getCommentData();
								} else {
									CommonUtils.showToast(Almanacs_DetailActivity.this,
											getResources().getString(R.string.error_data_format));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFail(String msg) {
							CommonUtils.showToast(Almanacs_DetailActivity.this,msg);
						}
					});
			break;
		case R.id.prize:
			if (!MainActivity.getMyCnkiAccount().isLogin()) {
				MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
				myAccount.isLoginWithPrompt(Almanacs_DetailActivity.this);
				break;
			}
			// This is a two-step call: hasPraise is checked first, and praise is only sent when
			// "isexist" is not "true", so a repeat tap shows a toast instead of praising again.
			PersonRequestUtil.hasPraise(UserInfoUtil.getUserToken(), type, id,
					new OkHttpUtil.MyOkHttpCallBack() {

						@Override
						public void onSucc(String result) {
							LogSuperUtil.i("Tag", "是否推荐过" + result);
							if (JsonUtil.getFieldValue(result, "result")
									.equals("true")) {
								if (JsonUtil
										.getFieldValue(result, "isexist")
										.equals("true")) {
									CommonUtils.showToast(Almanacs_DetailActivity.this, getString(R.string.already_recommended));
								} else {
									PersonRequestUtil.praise(
											UserInfoUtil.getUserToken(),
											type,
											id,
											bean.Title,
											new OkHttpUtil.MyOkHttpCallBack() {

												@Override
												public void onSucc(
														String result) {
													try {
														JSONObject object = new JSONObject(
																result);
														if (object
																.getString("result")
																.equals("true")) {
															// The count text is updated only when the reply has
															// a "count" field, and the praiseCount field is not
															// changed here.
															if (object
																	.has("count")) {
																String count = object
																		.getString("count");
																prize_count
																		.setText(String
																				.valueOf(count));
															}
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

												@Override
												public void onFail(String msg) {
													CommonUtils.showToast(Almanacs_DetailActivity.this,msg);
												}
											});
								}
							} else {
								Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_data_format), Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFail(String msg) {
							CommonUtils.showToast(Almanacs_DetailActivity.this,msg);
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// result() runs before super.onBackPressed, so the result is set before the activity
		// finishes, the same order the back button uses.
		result();
		super.onBackPressed();
	}

	private void showShare() {
		// 初始化分享操作类
		final ShareTool sTool = new ShareTool(getApplicationContext());
		// 设置分享基本信息
		if (bean == null) {
			// ShareTool has already been created at this point; with no parsed bean the method
			// returns without showing the share window.
			return;
		}
		final String url = "http://m.literature.example/mobile//literature/detail?datatype=" + bean.Type + "&instanceID=" + bean.Id;
		String image_url = null;
		// A share image is only built for Ids longer than 11 characters, from their first 11
		// characters; shorter Ids share with a null image URL.
		if(bean.Id.length()>11){
		     image_url = ServerAddr.IMAGE_URL_NIANJIAN + bean.Id.substring(0, 11) + ".jpg";
		}
		final String title = bean.Title;
		final String text = bean.Source;
		final String shareImageUrl = image_url;// 网络路径
		// Each share target builds its platform through ShareSDK, shares the same title, link,
		// text and image, and then dismisses the window; cancel only dismisses it.
		menuWindow = new ShareWindow(getApplicationContext(), new OnClickListener() {

			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.wechat_share:// 微信好友分享
					Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
					sTool.share(weixin, title, url, text, shareImageUrl);
					menuWindow.dismiss();
					break;
				case R.id.wechatfriend_share:// 微信朋友圈
					Platform pengyouquan = ShareSDK
							.getPlatform(WechatMoments.NAME);
					sTool.share(pengyouquan, title, url, text, shareImageUrl);
					menuWindow.dismiss();
					break;
				case R.id.qq_share:// qq好友分享
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					sTool.share(qq, title, url, text, shareImageUrl);
					menuWindow.dismiss();
					break;
				case R.id.qq_zone_share:// qq空间分享
					Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
					sTool.share(qq_zone, title, url, text, shareImageUrl);
					menuWindow.dismiss();
					break;
				case R.id.cancel_share_buttom:// 取消分享弹出窗口
					menuWindow.dismiss();
					break;
				default:
					break;
				}
			}
		});
		// The window is anchored to the share button's view and placed at the bottom centre with
		// no offset.
		menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * Has an empty body, so progress updates from the parent, including the one sent by
	 * refreshDownloadBtn, draw nothing on this screen.
	 */
	@Override
    protected void showProgress(int iType, Pair<Integer, Boolean> pairState) {}

    @Override
    protected void refreshDownloadBtn(boolean bShow) {
        // The null check covers calls that come before initView has bound the download view.
        if (download != null) {
           download.showImage(bShow);
           // Records in the parent's articleHolder whether the download button shows its image,
           // keeping the two in step.
           articleHolder.bIsEpub = bShow;
           showProgress(-1, new Pair<Integer, Boolean>(REFRESH_DOWNLOAD_BTN, false));
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is also forwarded to the MyFavorites singleton after the parent has handled
        // it, so favorite flows started from this screen receive their result.
        MyFavorites.getInstance().OnAcitivtyResult(requestCode, resultCode, data);
    }

	@Override
	protected void setReadEnable(boolean enable) {
		// Preview is disabled in onClick, and this hook sets its enabled state again.
		preview.setEnabled(enable);
	}

	@Override
	protected void setFavoriteEnable(boolean enable) {
		favorite.setEnabled(enable);
		int disableColor = CnkiApplication.getInstance().getResources()
				.getColor(R.color.text_gray2);
		int color = CnkiApplication.getInstance().getResources()
				.getColor(R.color.text_black2);
		// A disabled favorite is drawn in text_gray2 and an enabled one in text_black2, so the
		// colour always follows the enabled state set just above.
		favorite.setTextColor(!enable ? disableColor : color);
	}
}
