/*
 * Shows the detail page for one newspaper article chosen by the "id" and "type" intent extras, and
 * lets the user favorite, download, preview, share, recommend and comment on it. initView binds
 * the views and starts the requests. The detail answer comes back through handler_newspaper, which
 * fills the page and only then asks for similar articles; those arrive page by page through
 * handler_NewsPaperSimilar and the list footer. The praise count and the comments load through
 * their own callbacks at the same time. The parsed bean is the state these paths share: several
 * click paths read it, and sharing and the source link return early while it is still null.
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
import android.widget.AdapterView;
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
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;
import com.drarorel.android.cnkimoble.bean.NewsPaper_DetailBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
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

/**
 * Fills in the hooks the parent detail class calls (article holder, favorite and download buttons,
 * read enabling). On top of these it adds the newspaper views, similar-article paging, praise and
 * comments.
 */
public class NewsPaper_DetailActivity extends DetailParentActivity implements View.OnClickListener {


	private ImageView back;
	private RelativeLayout topbar;
	private TextView share;


	private ScrollView scroll;
	private ListView listview;
	/**
	 * Overlay added to mFrameLayout in initView; each load result moves its state.
	 */
	public LoadProgress progress;

	/**
	 * Parsed detail answer. It is null until handler_newspaper runs, so the click paths that read
	 * it either check for null or rely on the load having finished.
	 */
	private NewsPaper_DetailBean bean;


	private ImageView iv_book;
	private TextView book_title, time;
	private TextView news_source;
	private TextView title;

	private TextView publications_date;
	private TextView publications_download;
	private TextView publications_download1;
	private TextView size;
	private TextView page;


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

	private TextView favorite;
	private ImageTextView download;
	private TextView preview;

	private LinearLayout ll_listview;
	private LinearLayout ll_similar;
	private Adapter_SimilarLiterrature_ListView mAdapter;
	private ListView_FooterView view_footer;

	/**
	 * Last requested page of similar articles. It is 1 for the first request made after the detail
	 * loads, and only the footer listener raises it.
	 */
	private int currentPage = 1;
	ArrayList<LiteratureSimilarBean> literatureSimilarList = new ArrayList<LiteratureSimilarBean>();
	/**
	 * Total similar-article count from the latest answer. The footer compares it with currentPage
	 * * 4 to decide whether another page exists.
	 */
	private int count;
	private ImageView prize;
	private TextView prize_count;
	/**
	 * Set only by the start-up request. Later praise answers write their count straight into
	 * prize_count and leave this field as it was.
	 */
	private int praiseCount;

	private EditText edit_issue;
	private TextView text_issue;
	private Adapter_AddComment_ListView commentAdapter;
	private ListView commentListView;
	/**
	 * Backing list of the comment adapter; getCommentData clears and refills it on every answer.
	 */
	private ArrayList<JSONObject> commentList;
	/**
	 * Both extras are read once in initView and passed to every request for this article.
	 */
	private String id;
	private String type;

	private ShareWindow menuWindow;

	/**
	 * Receives the detail answer as the "result" string in the message data. The Handler is built
	 * with no Looper argument during field setup, so its messages run on the thread that created
	 * the activity, where views may be touched.
	 */
	private Handler handler_newspaper = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			LogSuperUtil.i("Tag", getString(R.string.news_detail_data) + result);
			bean = JsonParseUtil.parseNewsPaper_Detail(result);
			// initArticleHodler reads bean, so it must come after the parse. It runs before the Id
			// check, so the holder is also set up when the load fails.
			initArticleHodler(null);
			// An empty Id marks a failed or empty answer: the page stays unfilled and no
			// similar-article request is made.
			if (TextUtils.isEmpty(bean.Id)) {
				progress.setState(1);
				CommonUtils.showToast(NewsPaper_DetailActivity.this, getString(R.string.check_network));
			} else {
				if (!TextUtils.isEmpty(bean.Title)) {
					title.setText(bean.Title);
				}
				if (!TextUtils.isEmpty(bean.Date)) {
					publications_date.setText(getString(R.string.fabiao_time) + bean.Date);
				}
				// The count fields fall back to "0" when a value is absent. The text rows below
				// are hidden instead, so a missing author leaves no empty label.
				if (!TextUtils.isEmpty(bean.CitedTimes)) {
					publications_download.setText(getString(R.string.beiyin) + bean.CitedTimes);
				} else {
					publications_download.setText(getString(R.string.beiyin) + "0");
				}
				if (!TextUtils.isEmpty(bean.DownloadedTimes)) {
					publications_download1.setText(getString(R.string.xiazai) + bean.DownloadedTimes);
				} else {
					publications_download1.setText(getString(R.string.xiazai) + "0");
				}
				if (!TextUtils.isEmpty(bean.FileSize)) {
					size.setText(getString(R.string.daxiao) + bean.FileSize);
				} else {
					size.setText(getString(R.string.daxiao) + "0");
				}
				if (!TextUtils.isEmpty(bean.PageCount)) {
					page.setText(getString(R.string.yeshu) + bean.PageCount);
				} else {
					page.setText(getString(R.string.yeshu) + "0");
				}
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
				// The cover image and book header need both a source code and a source name. The
				// image URL is the newspaper image base, then the source code, then ".jpg".
				if (!TextUtils.isEmpty(bean.SourceCode) && !TextUtils.isEmpty(bean.Source)) {
					String url = ServerAddr.IMAGE_URL_BAOZHI + bean.SourceCode + ".jpg";
					ImageLoad.newInstance(getApplicationContext()).displayImage(url, iv_book);
					book_title.setText(bean.Source);
					time.setText(bean.UpdateDate);
				}

				// Similar articles are fetched only after a good detail answer, starting at
				// currentPage, which is still 1 here.
				if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
					try {
						LiteratureDetailData.getLiteratureSimilar(handler_NewsPaperSimilar, id, currentPage, type);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Appends one page of similar articles per answer, so the list grows across footer loads
	 * instead of being replaced.
	 */
	private Handler handler_NewsPaperSimilar = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			LogSuperUtil.i("Tag", "报纸相似文献" + result);
			Gson gson = new Gson();
			JournalListBean journalListBean = null;
			try {
				journalListBean = gson.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// A malformed answer ends loading. Progress state 2 and footer state 3 are the
				// same pair used below for a count of zero and for a null result.
				progress.setState(2);
				view_footer.setState(3);
				Toast.makeText(NewsPaper_DetailActivity.this, getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
				return;
			}
			// A parse failure in the catch above returns early, so this else branch covers only a
			// null result.
			if (journalListBean != null) {
				count = journalListBean.Count;
				// A zero count hides both the heading and the list, so an article with no similar
				// items shows no empty section.
				if (count == 0) {
					view_footer.setState(3);
					progress.setState(2);
					ll_similar.setVisibility(View.GONE);
					ll_listview.setVisibility(View.GONE);
				} else {
					// New items are added to the list handed to the adapter, and
					// notifyDataSetChanged redraws it. Footer state 1 lets the user ask for the
					// next page.
					literatureSimilarList.addAll(JsonParseUtil.parseLiteratureSimilarList(journalListBean));
					mAdapter.notifyDataSetChanged();
					progress.setState(2);
					view_footer.setState(1);
				}
			} else {
				progress.setState(2);
				view_footer.setState(3);
				Toast.makeText(NewsPaper_DetailActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newspaper_detail);
		initHandler(this);
		initView();
	}


	/**
	 * Binds every view and starts the detail, praise-count and comment requests. The
	 * similar-article request follows from the detail handler. The first three answers may arrive
	 * in any order.
	 */
	private void initView() {
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		LogSuperUtil.i("Tag", "id=" + id + "type=" + type);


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


		iv_book = (ImageView) findViewById(R.id.iv_book);
		book_title = (TextView) findViewById(R.id.book_title);
		time = (TextView) findViewById(com.huawei.pushtest.R.id.time);
		news_source = (TextView) findViewById(R.id.news_source);
		news_source.setOnClickListener(this);
		title = (TextView) findViewById(com.huawei.pushtest.R.id.title);


		publications_date = (TextView) findViewById(R.id.publications_date);
		publications_download = (TextView) findViewById(R.id.publications_download);
		publications_download1 = (TextView) findViewById(R.id.publications_download1);
		size = (TextView) findViewById(R.id.size);
		page = (TextView) findViewById(R.id.page);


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
		// Favorite starts disabled and grey until setFavoriteEnable(true) is called.
		setFavoriteEnable(false);

		download = (ImageTextView) findViewById(R.id.text_download);
		download.setOnClickListener(this);

		preview = (TextView) findViewById(R.id.text_preview);
		preview.setOnClickListener(this);

		// Without both extras no request is made, and the overlay goes straight to state 1, the
		// same state used when the detail answer has no Id.
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
			try {
				LiteratureDetailData.getNewsPaperDetailData(handler_newspaper, id, type);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			progress.setState(1);
		}


		listview = (ListView) findViewById(R.id.listview);

		topbar = (RelativeLayout) findViewById(R.id.topbar);
		// Giving the top bar focus keeps the initial focus off the comment EditText lower on the
		// page.
		topbar.setFocusable(true);
		topbar.setFocusableInTouchMode(true);
		topbar.requestFocus();

		scroll = (ScrollView) findViewById(R.id.scroll);


		// Posting the scroll-to-top delays it until the views have been laid out, so the
		// ScrollView opens at the top.
		listview.post(new Runnable() {

			@Override
			public void run() {
				scroll.scrollTo(0, 0);
			}
		});

		mAdapter = new Adapter_SimilarLiterrature_ListView(getApplicationContext(), literatureSimilarList);

		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

			@Override
			public void onFooterLoading() {
				// Treats each page as four items. With count 10, page 1 gives 4 < 10 and loads
				// page 2, and page 2 gives 8 < 10 and loads page 3. Page 3 gives 12 < 10, which is
				// false, so the no-more toast shows and the footer goes to state 3.
				if (currentPage * 4 < count) {
					currentPage++;
					try {
						LiteratureDetailData.getLiteratureSimilar(handler_NewsPaperSimilar, id, currentPage, type);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.nomore_data), Toast.LENGTH_SHORT).show();
					view_footer.setState(3);
				}
			}
		});
		// The footer starts in the same state 3 used for no more data. handler_NewsPaperSimilar
		// moves it to 1 once items arrive.
		view_footer.setState(3);
		listview.addFooterView(view_footer);

		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer takes the position after the last item, so this bound keeps a click
				// on it from indexing past the list.
				if (position < literatureSimilarList.size()) {
					LiteratureSimilarBean bean = literatureSimilarList.get(position);
					// Opens another instance of this activity for the chosen article, passing its
					// id and type as the extras initView reads.
					Intent intent = new Intent(getApplicationContext(), NewsPaper_DetailActivity.class);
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
		// Reads the praise total as the first element of the "data" array. Only a JSONException is
		// caught, and a "result" other than "true" shows a format-error toast.
		PersonRequestUtil.getPraiseCount(type, id, new OkHttpUtil.MyOkHttpCallBack() {

			@Override
			public void onSucc(String result) {
				LogSuperUtil.i("Tag", result);
				if (JsonUtil.getFieldValue(result, "result").equals("true")) {
					String data;
					try {
						data = new JSONObject(result).getString("data");
						JSONArray jaArray = new JSONArray(data);

						praiseCount = (Integer) jaArray.get(0);
						prize_count.setText(String.valueOf(praiseCount));
					} catch (JSONException e) {

						e.printStackTrace();
					}

				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_data_format), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(String msg) {
				LogSuperUtil.i("Tag", msg);
				CommonUtils.showToast(NewsPaper_DetailActivity.this, msg);
			}
		});


		edit_issue = (EditText) findViewById(R.id.edit_issue);
		text_issue = (TextView) findViewById(R.id.text_issue);
		commentListView = (ListView) findViewById(R.id.commentlistview);
		commentList = new ArrayList<JSONObject>();
		commentAdapter = new Adapter_AddComment_ListView(commentList, getApplicationContext());
		commentListView.setAdapter(commentAdapter);
		text_issue.setOnClickListener(this);
		getCommentData();
	}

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
		LogSuperUtil.i("Tag", "Type=" + bean.Type + "FileName=" + bean.FileName);
		super.initArticleHodler(convertBean1);
	}

	@Override
	protected void setFavoriteText() {
		favorite.setText(R.string.inmyfavorite);
	}

	@Override
	protected void setDownload() {
		download.setText(R.string.downloaded);
	}

	/**
	 * Sends fixed arguments "1" and "20", so every call repeats the same request. It runs at
	 * start-up and again after each added comment.
	 */
	private void getCommentData() {
		PersonRequestUtil.getComments(type, id, "1", "20", new OkHttpUtil.MyOkHttpCallBack() {

			@Override
			public void onSucc(String result) {
				LogSuperUtil.i("Tag", getString(R.string.comment_content) + result);
				// The list is emptied before parsing, so a repeated call replaces the shown
				// comments. A non-"true" result or bad JSON leaves the list empty.
				commentList.clear();
				commentAdapter.notifyDataSetChanged();
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("result").equals("true")) {
						String data;
						data = json.getString("data");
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
				CommonUtils.showToast(NewsPaper_DetailActivity.this, msg);
			}
		});
	}

	/**
	 * Puts the current favorite flag on the launching intent as the "favorite" extra and returns
	 * it with RESULT_OK. The back icon and the back key both call this before the activity closes.
	 */
	private void result() {
		Intent intent1 = getIntent();
		intent1.putExtras(intent1);
		intent1.putExtra("favorite", ismFavorited);
		setResult(RESULT_OK, intent1);
	}


	@Override
	public void onClick(View v) {
		// The parent onClick runs first for every click. The switch then handles the ids bound in
		// initView.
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
			// Preview is disabled before read() so repeated taps do not start it twice;
			// setReadEnable can turn it back on.
			v.setEnabled(false);
			read();
			break;

		case R.id.text_download:
			download();
			break;

		case R.id.text_issue:
			// A signed-out user gets the login prompt, and nothing is sent.
			if (!MainActivity.getMyCnkiAccount().isLogin()) {
				MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
				myAccount.isLoginWithPrompt(this);
			} else {
				String sContent = edit_issue.getText().toString();
				// Only an exactly empty string is refused; text made only of spaces is sent.
				if (sContent.equals("")) {
					CommonUtils.show(this, R.string.please_enter_content);
				} else {
					// bean.Title is read here, so this path assumes the detail has loaded. After a
					// "true" answer the box is cleared and getCommentData reloads the whole list.
					PersonRequestUtil.addComment(UserInfoUtil.getUserToken(), type, id, bean.Title, "5", sContent,
							new OkHttpUtil.MyOkHttpCallBack() {

								@Override
								public void onSucc(String result) {
									LogSuperUtil.i("Tag", getString(R.string.add_comments_succeed) + result);
									try {
										JSONObject object = new JSONObject(result);
										if (object.getString("result").equals("true")) {
											edit_issue.setText("");
											getCommentData();
										} else {
											CommonUtils.showToast(NewsPaper_DetailActivity.this, getResources().getString(R.string.error_data_format));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFail(String msg) {
									CommonUtils.showToast(NewsPaper_DetailActivity.this, msg);
								}
							});
				}
			}
			break;

		case R.id.prize:
			if (!MainActivity.getMyCnkiAccount().isLogin()) {
				MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
				myAccount.isLoginWithPrompt(this);
			} else {
				// Recommending takes two requests. hasPraise checks whether this user already
				// recommended the article. Only an "isexist" other than "true" leads to praise,
				// whose answer carries the new count.
				PersonRequestUtil.hasPraise(UserInfoUtil.getUserToken(), type, id, new OkHttpUtil.MyOkHttpCallBack() {

					@Override
					public void onSucc(String result) {
						LogSuperUtil.i("Tag", getString(R.string.is_recommend) + result);
						if (JsonUtil.getFieldValue(result, "result").equals("true")) {
							if (JsonUtil.getFieldValue(result, "isexist").equals("true")) {
								CommonUtils.showToast(NewsPaper_DetailActivity.this, getString(R.string.already_recommended));
							} else {
								PersonRequestUtil.praise(UserInfoUtil.getUserToken(), type, id, bean.Title, new OkHttpUtil.MyOkHttpCallBack() {

									@Override
									public void onSucc(String result) {
										JSONObject object;
										try {
											object = new JSONObject(result);
											if (object.getString("result").equals("true") && object.has("count")) {
												// This local count hides the count field, so the
												// similar-article total is left unchanged.
												String count = object.getString("count");
												prize_count.setText(String.valueOf(count));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFail(String msg) {
										CommonUtils.showToast(NewsPaper_DetailActivity.this, msg);

									}
								});
							}
						} else {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_data_format), Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFail(String msg) {
						CommonUtils.showToast(NewsPaper_DetailActivity.this, msg);

					}
				});
			}
			break;

		case R.id.news_source:
			// Without the detail there is no source code to open, so the click is ignored.
			if (bean == null) {
				break;
			}
			Intent intent = new Intent(getApplication(), NewsPaperActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("id", bean.SourceCode);
			mBundle.putString("type", "CCNDBASEINFO");
			intent.putExtras(mBundle);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		result();
		super.onBackPressed();
	}

	/**
	 * Builds the link, cover URL, title and text from bean once. The popup listener shares them to
	 * the chosen platform and then dismisses the window; cancel only dismisses it.
	 */
	private void showShare() {
		if (bean == null) {
			return;
		}
		final ShareTool sTool = new ShareTool(getApplicationContext());
		String url = "http://m.share-host.example/mobile//literature/detail?datatype=" + bean.Type + "&instanceID=" + bean.Id;
		String image_url = ServerAddr.IMAGE_URL_BAOZHI + bean.SourceCode + ".jpg";
		String title = bean.Title;
		String text = bean.Source;
		menuWindow = new ShareWindow(getApplicationContext(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.wechat_share:
					Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
					sTool.share(weixin, title, url, text, image_url);
					menuWindow.dismiss();
					break;
				case R.id.wechatfriend_share:
					Platform pengyouquan = ShareSDK.getPlatform(WechatMoments.NAME);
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
		// The window is shown at the bottom centre, anchored to the share view's window.
		menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void showProgress(int n, Pair<Integer, Boolean> pair) {
	}

	@Override
	protected void refreshDownloadBtn(boolean show) {
		if (download != null) {
			download.showImage(show);
			articleHolder.bIsEpub = show;
			showProgress(-1, new Pair<Integer, Boolean>(REFRESH_DOWNLOAD_BTN, false));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result also goes to the shared MyFavorites instance after the parent handles it.
		MyFavorites.getInstance().OnAcitivtyResult(requestCode, resultCode, data);
	}

	@Override
	protected void setReadEnable(boolean enable) {
		preview.setEnabled(enable);
	}

	@Override
	protected void setFavoriteEnable(boolean enable) {
		favorite.setEnabled(enable);
		int disableColor = CnkiApplication.getInstance().getResources().getColor(R.color.text_gray2);
		int color = CnkiApplication.getInstance().getResources().getColor(R.color.text_black2);
		favorite.setTextColor(!enable ? disableColor : color);
	}
}
