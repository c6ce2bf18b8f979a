/*
 * Shows the detail page of one standard document, with related standards, a like count and
 * comments. The page starts from an `id` and `type` passed as intent extras. The detail request
 * returns its JSON to `handler`, which parses it into `bean`, fills the text views and then starts
 * three follow-up loads: the first page of similar standards (delivered to `handler1`), the like
 * count (`countHandler`) and the comment list (`commentHandler`). Every request and background
 * thread after the first reads `bean`, so `bean` must be set first. Clicks handle sharing, going
 * back, the jump popup, posting a comment, liking, and opening the full comment list.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.net.CommentDeal;
import com.drarorel.android.cnkimobile.person.net.DetailPraiseNetImp;
import com.drarorel.android.cnkimoble.adapter.Adapter_Comment_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_SimilarBiaoZhun_ListView;
import com.drarorel.android.cnkimoble.bean.BiaoZhun_DetailBean;
import com.drarorel.android.cnkimoble.bean.BiaoZhun_SimilarBean;
import com.drarorel.android.cnkimoble.bean.Journal_DetailBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.util.TimeRecord;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 标准详情
 */
public class BiaoZhun_DetailActivity extends DetailParentActivity implements
		View.OnClickListener {
	private ImageView back, iv_book;
	/**
	 * Some of these views show bean fields other than their names suggest, for example
	 * `standard_num` gets `DownloadedTimes` and `publish_date` gets `FileSize`. `handler` sets
	 * this mapping.
	 */
	private TextView title, foreign_tittle, update_date, standard_num,
			publish_date, material_date, summary, keywords, publish_unit,
			draft_unit, ICS, ISCN, yeshu, zhaiyao, creator, keywords1,
			zhaiyao1, creator1, share, book_title, download, favorite,
			loadmore, preview, publications_date, publications_download1,
			publications_download3, time;
	private ScrollView scroll;
	/**
	 * The overlay uses state 0 while loading. State 1 is set when `id`/`type` are missing or the
	 * detail has no Id. State 2 is set after the fields are filled.
	 */
	public LoadProgress progress;
	private TimeRecord timeRecord;

	private ListView listview;

	private Adapter_SimilarBiaoZhun_ListView mAdapter;
	private Context context;
	/**
	 * This is the 1-based page of the similar list that was requested last. Only the footer
	 * listener increments it.
	 */
	private int currentPage = 1;
	/**
	 * Holds the server total of similar standards, set by `handler1`. With count 10, the footer
	 * loads page 2 (4<10) and page 3 (8<10). It then stops, because 12<10 is false.
	 */
	private int count;
	/**
	 * This is the backing list of `mAdapter`. `handler1` appends to it and never clears it. The
	 * item-click handler indexes into it by position.
	 */
	private ArrayList<BiaoZhun_DetailBean> dataBean2;
	private ArrayList<BiaoZhun_DetailBean> listBean2;
	/**
	 * `id` and `type` come from the intent extras. `type` is also sent with every like and comment
	 * request.
	 */
	private String id;
	private String type;
	private ListView_FooterView view_footer;
	private ImageView prize;
	private TextView prize_count;
	/**
	 * Written on the like-count worker thread and read by `countHandler`, which resets it to 0
	 * after showing it.
	 */
	private int initialCount;
	/**
	 * Set by the like request on its worker thread. It is shown when `myHandler` receives what==3.
	 */
	private int prizeCount;
	private EditText edit_issue;
	private TextView text_issue;
	private ListView commentListView;
	/**
	 * `commentThread` replaces this list whole on a worker thread, then `commentHandler` reads it
	 * on the main thread.
	 */
	private ArrayList<JSONObject> commentList;
	private Adapter_Comment_ListView commentAdapter;
	/**
	 * A new instance is created on each like click, before the thread that posts to it starts.
	 */
	private Handler myHandler;
	private TextView commentLoadMore;
	private long clickTime;

	/**
	 * A new instance is created on each comment submit, so the submitting thread always finds a
	 * handler to post to.
	 */
	private Handler issueHandler;
	private RelativeLayout topbar;
	private TextView laiyuan1,laiyuan;
	private TextView daoshi1,daoshi;
	private LinearLayout ll,ll1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// `initView` runs before `initData` because `initData` may call `progress.setState` and
		// its response handler writes into the views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biaozhun_detail);
		context = this;
		initView();
		initData();
		timeRecord = new TimeRecord();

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
		super.initArticleHodler(convertBean1);
	};
	@Override
	protected void setReadEnable(boolean flag) {
		
	}
	@Override
	protected void setFavoriteEnable(boolean flag) {
		
	}
	/**
	 * Parsed detail of the current standard. It is null until `handler` runs. The share, like,
	 * comment and footer code all read it.
	 */
	private Journal_DetailBean bean;
	/**
	 * Created during field initialization, so it is bound to the main looper and its
	 * `handleMessage` may touch views. The detail JSON arrives under the "result" key.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			bean = JsonParseUtil.parseJournal_Detail(result);
			initArticleHodler(null);
			// An empty Id in the parsed result is the failure case. The like-count and comment
			// loads below still start on this path.
			if (TextUtils.isEmpty(bean.Id)) {
				progress.setState(1);
				CommonUtils.showToast(BiaoZhun_DetailActivity.this,
						getString(R.string.check_network));
			} else {

				// Title and Contributor keep their previous text when empty. The other fields are
				// explicitly cleared to "".
				if (!TextUtils.isEmpty(bean.Title))
					title.setText(bean.Title);
				if (!TextUtils.isEmpty(bean.Contributor))
					foreign_tittle.setText(bean.Contributor);
				if (!TextUtils.isEmpty(bean.UpdateDate))
					update_date.setText(bean.UpdateDate);
				else
					update_date.setText("");
				if (!TextUtils.isEmpty(bean.DownloadedTimes))
					standard_num.setText(bean.DownloadedTimes);
				else
					standard_num.setText("");
				if (!TextUtils.isEmpty(bean.FileSize))
					publish_date.setText(bean.FileSize);
				else
					publish_date.setText("");
				if (!TextUtils.isEmpty(bean.PageCount))
					material_date.setText(bean.PageCount);
				else
					material_date.setText("");
				if (!TextUtils.isEmpty(bean.Summary))
					summary.setText(bean.Summary);
				else
					summary.setText("");
				if (!TextUtils.isEmpty(bean.KeyWords))
					keywords.setText(bean.KeyWords);
				else
					keywords.setText("");
				if (!TextUtils.isEmpty(bean.Contributor))
					publish_unit.setText(bean.Contributor);
				if (!TextUtils.isEmpty(bean.Source))
					draft_unit.setText(bean.Source);
				else
					draft_unit.setText("");
				if (!TextUtils.isEmpty(bean.SourceCode))
					ICS.setText(bean.SourceCode);
				else
					ICS.setText("");
				if (!TextUtils.isEmpty(bean.ISSN))
					ISCN.setText(bean.ISSN);
				else
					ISCN.setText("");
				if (!TextUtils.isEmpty(bean.PageCount))
					yeshu.setText(bean.PageCount);
				else
					yeshu.setText("");
				progress.setState(2);
				// 如果id不是空的,请求相关文献数据
				if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
					try {
						LiteratureDetailData.getLiteratureSimilar(handler1, id,
								currentPage, type);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			// 请求数量进程
			Thread t = new Thread() {
				public void run() {
					DetailPraiseNetImp dn = new DetailPraiseNetImp();
					Message message = new Message();
					initialCount = dn.praiseCount(bean.FileName, type);
					String valueString = String.valueOf(initialCount);
					if (!valueString.equals("") && valueString != null) {
						message.what = 1;
						countHandler.sendMessage(message);
					}
				};
			};
			t.start();
			MyLog.e("prize_count", prize_count.getText().toString());
			// 初始化评论ListView
			new commentThread().start();
		}
	};

	/**
	 * 初始化评论信息list
	 *
	 */
	public class commentThread extends Thread {
		@Override
		public void run() {
			super.run();
			commentList = new CommentDeal().getComment(bean.FileName, type);
			Message message = new Message();
			message.what = 1;
			commentHandler.sendMessage(message);
		}
	}

	/**
	 * More than four comments reveals the "load more" link. With 5 comments the link is visible,
	 * and with 4 it is gone. A new adapter is built on every refresh.
	 */
	private Handler commentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (commentList.size() > 4){
					commentLoadMore.setVisibility(View.VISIBLE);
				}else{
					commentLoadMore.setVisibility(View.GONE);
				}
				commentAdapter = new Adapter_Comment_ListView(commentList,
						context, 0);
				commentListView.setAdapter(commentAdapter);
			}
		}
	};

	/**
	 * 初始化点赞数量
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
	 * Missing `id` or `type` skips the request and shows state 1 straight away. Otherwise the
	 * response comes back through `handler`.
	 */
	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		id = bundle.getString("id");
		type = bundle.getString("type");
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
			try {
				LiteratureDetailData.getJournalDetailData(handler, id, type);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			progress.setState(1);
		}

	}

	private void initView() {
		RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
		rl_popout.setOnClickListener(this);
		// `mFrameLayout` is not declared in this class. The progress overlay is added to it and
		// starts in state 0.
		mFrameLayout = (FrameLayout) findViewById(R.id.framlayout);

		progress = new LoadProgress(getApplicationContext());
		mFrameLayout.addView(progress);
		progress.setState(0);
		ll=(LinearLayout) findViewById(R.id.ll);
		ll1=(LinearLayout) findViewById(R.id.ll1);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		foreign_tittle = (TextView) findViewById(R.id.foreign_tittle);
		update_date = (TextView) findViewById(R.id.update_date);
		standard_num = (TextView) findViewById(R.id.standard_num);
		publish_date = (TextView) findViewById(R.id.publish_date);
		material_date = (TextView) findViewById(R.id.material_date);
		summary = (TextView) findViewById(R.id.zhaiyao);
		keywords = (TextView) findViewById(R.id.keywords);
		publish_unit = (TextView) findViewById(R.id.publish_unit);
		draft_unit = (TextView) findViewById(R.id.draft_unit);
		ICS = (TextView) findViewById(R.id.ICS);
		ISCN = (TextView) findViewById(R.id.ISCN);
		yeshu = (TextView) findViewById(R.id.yeshu);

//		 List of Similar BiaoZhun
		listview = (ListView) findViewById(R.id.similar_listview);
		topbar = (RelativeLayout) findViewById(R.id.topbar);
		// Gives the top bar focus so the screen opens with focus there rather than on a view
		// further down.
		topbar.setFocusable(true); 
		topbar.setFocusableInTouchMode(true);
		topbar.requestFocus();
		scroll = (ScrollView) findViewById(R.id.scroll);
		// Posting the scroll makes it run after the list has been laid out. This puts the
		// `ScrollView` back at the top after the list adds height.
		listview.post(new Runnable() {

			@Override
			public void run() {
				scroll.scrollTo(0, 0);

			}
		});

		listBean2 = new ArrayList<BiaoZhun_DetailBean>();
		dataBean2 = new ArrayList<BiaoZhun_DetailBean>();
		mAdapter = new Adapter_SimilarBiaoZhun_ListView(context, dataBean2);
		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
				R.drawable.progress_circular));
		// The paging check assumes four rows per page. Later pages are requested with `getSCSD`
		// and `bean.Id`, while page 1 came from `getLiteratureSimilar` and `id`. Either way,
		// results go to `handler1`. State 3 ends loading.
		view_footer
				.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

					@Override
					public void onFooterLoading() {
						if (currentPage * 4 < count) {
							currentPage++;
							try {
								JournalData.getSCSD(handler1, bean.Id,
										currentPage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									getString(R.string.nodata),
									Toast.LENGTH_SHORT).show();
							view_footer.setState(3);
						}
					}
				});
		// The footer is added before `setAdapter`, which older Android versions require for
		// `ListView` footers.
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
		
		// 设置列表中的每一个子项的点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer occupies position `dataBean2.size()`, so this check ignores clicks on
				// it.
				if (position < dataBean2.size()) {
					// 跳转到标准详情界面
					BiaoZhun_DetailBean bean = dataBean2.get(position);
					// Opens another instance of this same activity for the clicked row, passing
					// that row's id and type.
					Intent intent = new Intent(context,
							BiaoZhun_DetailActivity.class);
					// 在点击事件中把id传给标准详情activity
					Bundle mBundle = new Bundle();
					mBundle.putString("id", bean.getId());
					mBundle.putString("type", bean.getType());
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});

		// 点赞
		prize = (ImageView) findViewById(R.id.prize);
		prize.setOnClickListener(this);
		prize_count = (TextView) findViewById(R.id.prize_count);

		// 评论
		edit_issue = (EditText) findViewById(R.id.edit_issue);
		text_issue = (TextView) findViewById(R.id.text_issue);
		text_issue.setOnClickListener(this);
		commentListView = (ListView) findViewById(R.id.commentlistview);
		commentLoadMore = (TextView) findViewById(R.id.commentloadmore);
		commentLoadMore.setOnClickListener(this);
	}

	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The same JSON is parsed twice: once with Gson for the total, and once for the rows.
			// If Gson returns null, the previous `count` is kept.
			String result = msg.getData().getString("result");
			// Count is the server's total of similar standards; the footer pages by it.
			BiaoZhun_SimilarBean similar = GsonUtils.fromJson(result, BiaoZhun_SimilarBean.class);
			if (similar != null) {
				count = similar.Count;
			}
			ArrayList<BiaoZhun_DetailBean> rows = JsonParseUtil.parseBaoZhun_Detail(result);

			// Rows are appended, so each footer page extends the list.
			dataBean2.addAll(rows);
			mAdapter.notifyDataSetChanged();
			initArticleHodler(null);
			// A page that arrives ends the footer's loading; one without rows closes the footer.
			view_footer.setState(rows.isEmpty() ? 3 : 1);
		}
	};

	/**
	 * The share popup. It is kept in a field so the cancel button can dismiss it.
	 */
	private ShareWindow menuWindow;

	@Override
	public void onClick(View v) {
		// The parent handles its own view ids first, then this switch handles the ids of this
		// screen.
		super.onClick(v);
		switch (v.getId()) {
		// 分享
		case R.id.share:
			showShare();
			break;

		case R.id.back:
			this.finish();
			break;
		case R.id.rl_popout:
			showDetailJumpPopWindow(v);
			break;
		// 评论
		case R.id.text_issue:
			// Commenting requires a login. Otherwise the account shows its login prompt and
			// nothing is sent.
			if (!MainActivity.getMyCnkiAccount().isLogin()) {
				MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
				myAccount.isLoginWithPrompt(this);
			} else {
				if (edit_issue.getText().toString().equals("")) {
					Toast.makeText(context,
							getString(R.string.please_enter_content),
							Toast.LENGTH_SHORT).show();
				} else {
					issueHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							Toast.makeText(getApplicationContext(),
									getString(R.string.add_comments_succeed),
									Toast.LENGTH_SHORT).show();
							edit_issue.setText("");
							new commentThread().start();
						}
					};
					// The comment is posted off the main thread. Only a true result posts to
					// `issueHandler`, which shows a toast, clears the field and reloads comments.
					// A false result shows nothing.
					Thread issueThread = new Thread() {
						public void run() {
							super.run();
							CommentDeal cd = new CommentDeal();
							Message message = new Message();
							boolean result = cd.addComments(bean.FileName,
									type, bean.Title,
									edit_issue.getText().toString());
							if (result) {
								issueHandler.sendMessage(message);
							}
						}
					};
					issueThread.start();
				}
			}
			break;
		// 点赞
		case R.id.prize:
			// Liking takes two steps. First `hasPraised` is checked, and "false" sends what==1
			// while "true" sends what==2. Any other reply sends nothing.
			if (!MainActivity.getMyCnkiAccount().isLogin()) {
				MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
				myAccount.isLoginWithPrompt(this);
			} else {
				myHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// For what==1, a second worker thread submits the like. The new count it
						// returns comes back as what==3 and is written to `prize_count`.
						if (msg.what == 1) {
							Thread t = new Thread() {
								public void run() {
									DetailPraiseNetImp dn = new DetailPraiseNetImp();
									prizeCount = dn.praise(bean.FileName,
											bean.Title, type);
									Message message = new Message();
									message.what = 3;
									myHandler.sendMessage(message);
								};
							};
							t.start();
						} else if (msg.what == 2) {
							CommonUtils.show(context,
									getString(R.string.already_recommended));
						}
						if (msg.what == 3) {
							prize_count.setText(String.valueOf(prizeCount));
						}
						super.handleMessage(msg);
					}
				};
				Thread t = new Thread() {
					public void run() {
						DetailPraiseNetImp dn = new DetailPraiseNetImp();
						Message message = new Message();
						String result = dn.hasPraised(bean.FileName, type);
						if (result.equals("false")) {
							message.what = 1;
							myHandler.sendMessage(message);
						} else if (result.equals("true")) {
							message.what = 2;
							myHandler.sendMessage(message);
						}
					};
				};
				t.start();
			}
			break;
		// Opens the full comment list with the same file name and type that `commentThread` uses,
		// under the keys fileId and typeId.
		case R.id.commentloadmore:
			Intent intent2 = new Intent(getApplicationContext(),
					Comment_Detail_MoreActivity.class);
			Bundle mBundle2 = new Bundle();
			mBundle2.putString("fileId", bean.FileName);
			mBundle2.putString("typeId", type);
			intent2.putExtras(mBundle2);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * Each of the four share targets gets the same link built from `bean.Type` and `bean.Id`, with
	 * `bean.Title` as the title and `bean.Summary` as the text. The cancel button only dismisses
	 * the popup.
	 */
	private void showShare() {
		menuWindow = new ShareWindow(getApplicationContext(),
				new View.OnClickListener() {
					// A single `ShareTool` is created with the listener and reused by every button
					// in this popup.
					ShareTool sTool = new ShareTool(getApplicationContext());
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.wechat_share:
							Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
							String url = "http://m.cnki.net/mcnki//literature/detail?datatype="
									+ bean.Type + "&instanceID=" + bean.Id;
							String title = bean.Title;
							String text = bean.Summary;
							sTool.share(weixin, title, url, text, null);
							break;
						case R.id.wechatfriend_share:
							Platform pengyouquan = ShareSDK
									.getPlatform(WechatMoments.NAME);
							String url1 = "http://m.cnki.net/mcnki//literature/detail?datatype="
									+ bean.Type + "&instanceID=" + bean.Id;
							String title1 = bean.Title;
							String text1 = bean.Summary;
							sTool.share(pengyouquan, title1, url1, text1, null);
							break;
						case R.id.qq_share:
							Platform qq = ShareSDK.getPlatform(QQ.NAME);
							String url2 = "http://m.cnki.net/mcnki//literature/detail?datatype="
									+ bean.Type + "&instanceID=" + bean.Id;
							String title2 = bean.Title;
							String text2 = bean.Summary;
							sTool.share(qq, title2, url2, text2, null);
							break;
						case R.id.qq_zone_share:
							Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
							String url3 = "http://m.cnki.net/mcnki//literature/detail?datatype="
									+ bean.Type + "&instanceID=" + bean.Id;
							String title3 = bean.Title;
							String text3 = bean.Summary;
							sTool.share(qq_zone, title3, url3, text3, null);
							break;
						case R.id.cancel_share_buttom:
							menuWindow.dismiss();
							break;
						default:
							break;
						}
					}

				});
		// The popup opens at the bottom center of the window that holds the share button.
		menuWindow.showAtLocation((View) this.findViewById(R.id.share), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
