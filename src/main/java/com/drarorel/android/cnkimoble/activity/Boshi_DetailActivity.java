/*
 * Shows the detail page for a thesis record passed in the "pager2" intent extra, fills its
 * metadata views, and loads similar records, a praise count and comments on background threads
 * whose results return through main-thread handlers. initView reads the record and requests two
 * similar-record lists (CDFD and CMFD) that handler1 parses into dataBean2, with further pages
 * requested through the list footer. initData then copies the record into the shared ArticleHolder
 * used by preview, download and favorites, and afterinit relabels buttons if the record is already
 * saved. onCreate must keep this order, because initData and existInMyFavorite read fields that
 * initView sets.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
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
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.net.CommentDeal;
import com.drarorel.android.cnkimobile.person.net.DetailPraiseNetImp;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.Adapter_Comment_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_Similar_Boshi_ListView;
import com.drarorel.android.cnkimoble.bean.BoShi_DetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.util.TimeRecord;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.customview.ImageTextView;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Relies on DetailParentActivity for mFrameLayout, the parent handler, the progress overlay and
 * the REFRESH_DOWNLOAD_BTN and EPUB codes; each clickable view on the page registers this activity
 * as its listener.
 */
public class Boshi_DetailActivity extends DetailParentActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView share, zhaiyao1;
	/**
	 * The record on display, read from the "pager2" parcelable; most methods below read its
	 * fields.
	 */
	private BoShi_DetailBean bean;
	private TextView title, publications_date, publications_download1,
			publications_download3, page, size, creator, creator1, zhaiyao;
	private TextView laiyuan1, laiyuan, daoshi1, daoshi, keywords1, keywords;
	/**
	 * Scratch list that handler1 fills for one reply, appends to dataBean2, then clears.
	 */
	private ArrayList<BoShi_DetailBean> listBean2;
	private ListView listview;
	private RelativeLayout topbar;
	private ScrollView scroll;
	private ShareWindow menuWindow; // 弹出窗口分享界面
	private Adapter_Similar_Boshi_ListView mAdapter;
	/**
	 * Backing list of mAdapter; it only grows as replies arrive.
	 */
	private ArrayList<BoShi_DetailBean> dataBean2;
	/**
	 * Page requested for both similar lists; the footer listener increments it before each further
	 * pair of requests.
	 */
	private int currentPage = 1;
	private ListView_FooterView view_footer;
	/**
	 * Total count from the latest similar-list reply, compared with currentPage * 4 to decide
	 * whether another page exists.
	 */
	private int count;
	private Handler handler1;
	private LinearLayout ll, ll1;
	private TextView loadmore;

	private ArticleHolder articleHolder;
	private ImageTextView download;
	private TextView preview;
	private TextView favorite;

	private ListView commentListView;
	private TextView commentLoadMore;
	private ArrayList<JSONObject> commentList;
	private Adapter_Comment_ListView commentAdapter;

	private EditText edit_issue;
	private TextView text_issue;

	private Handler issueHandler;

	private ImageView prize;
	private TextView prize_count;
	/**
	 * Count returned by praise() on a worker thread, shown when message 3 reaches myHandler.
	 */
	private int prizeCount;
	/**
	 * Written by the praise-count thread, shown by countHandler and then reset to 0.
	 */
	private int initialCount;
	private Handler myHandler;
	private TimeRecord timeRecord;
	private long clickTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boshi_detail);
		// initView must run first because it sets bean, which initData and afterinit both read;
		// handler1 already exists from the instance initializer.
		initView();
		initHandler(this);
		initData();
		afterinit();
		// Created after the views; only the praise tap reads it, and taps cannot arrive until
		// onCreate has returned.
		timeRecord = new TimeRecord();
	}

	/**
	 * Copies the displayed record into the ArticleHolder singleton so that read, download and
	 * favorite actions act on this thesis; the instance id and the file name both come from
	 * getFileName. EpubExist receives the parent handler with REFRESH_DOWNLOAD_BTN and EPUB, and
	 * the overlay shown here for REFRESH_DOWNLOAD_BTN stays up until refreshDownloadBtn hides it.
	 */
	private void initData() {
		if (bean != null) {
			articleHolder = ArticleHolder.getInstance();
			articleHolder.setTitle(bean.getTitle());
			articleHolder.setCreator(bean.getCreator());
			articleHolder.setType(bean.getType());
			articleHolder.setFileId(bean.getId());
			articleHolder.setInstanceId(bean.getFileName());
			articleHolder.setFileName(bean.getFileName());
			articleHolder.setCitedTime(bean.getCitedTimes());
			articleHolder.setDownLoadTime(bean.getDownloadedTimes());
			articleHolder.setSomeBean(bean);
			articleHolder.setSize(bean.getFileSize());
			articleHolder.setActivity(this);
			// The holder is shared between detail pages, so the EPUB flag is reset before the
			// check for this record.
			articleHolder.bIsEpub = false;
			articleHolder.EpubExist(bean.getPhysicalTableName(),
					bean.getFileName(), bean.getTitle(), getParentHandler(),
					REFRESH_DOWNLOAD_BTN, EPUB);
			showProgress(PROGRESS_SHOW, new Pair<Integer, Boolean>(
					Integer.valueOf(REFRESH_DOWNLOAD_BTN),
					Boolean.valueOf(true)));
		}
	}

	private void afterinit() {
		existInMyFavorite();
	}

	/**
	 * Looks the record up by instance id among saved books. RecordType 2 relabels the favorite
	 * button, and RecordType 1 with a finished download relabels the download button; true is
	 * returned only when a label changed.
	 */
	private boolean existInMyFavorite() {
		CnkiTreeMap<String, Object> item = MyFavorites.GetBooksManager()
				.lookupBookByInstance(articleHolder.getInstanceId());
		if (item == null)
			return false;
		Integer recordType = (Integer) item.get("RecordType");// 1 cache;2
																// favorites
		if (recordType == 2) {
			favorite.setText(R.string.inmyfavorite);
			return true;
		} else if (recordType == 1
				&& BooksManager.isDownloadComplete1(item)) {
			download.setText(R.string.downloaded);
			return true;
		} else
			return false;
	}

	private void initView() {
		// The container the progress overlay is drawn into; showProgress looks it up again on
		// every call.
		mFrameLayout = (FrameLayout) this
				.findViewById(R.id.boshi_content);

		ll1 = (LinearLayout) this.findViewById(R.id.ll1);
		ll = (LinearLayout) this.findViewById(R.id.ll);
		back = (ImageView) this.findViewById(R.id.back);
		back.setOnClickListener(this);

		RelativeLayout rl_popout = (RelativeLayout) this
				.findViewById(R.id.rl_popout);
		rl_popout.setOnClickListener(this);

		share = (TextView) this.findViewById(R.id.share);
		share.setOnClickListener(this);

		// When the extra is absent, the metadata, similar-list and action-button setup in this
		// block is skipped.
		bean = (BoShi_DetailBean) this.getIntent().getParcelableExtra("pager2");
		if (bean != null) {
			System.out.println("vvvv" + bean.getTitle() + "v" + bean.getDate()
					+ "v" + bean.getFileName());
			bean.getType();

			favorite = (TextView) findViewById(R.id.text_collection);
			favorite.setOnClickListener(this);
			// Starts disabled and grayed; setFavoriteEnable(true) is the override that can enable
			// it again.
			setFavoriteEnable(false);
			download = (ImageTextView) findViewById(R.id.text_download);
			download.setOnClickListener(this);
			preview = (TextView) findViewById(R.id.text_preview);
			preview.setOnClickListener(this);

			title = (TextView) findViewById(R.id.title);
			// Strips the # and $ markers, so "#Deep$ learning" becomes "Deep learning".
			String title1 = bean.getTitle().replace("#", "").replace("$", "");
			title.setText(title1);

			publications_date = (TextView) findViewById(R.id.publications_date);
			publications_date.setText(getString(R.string.fabiao_time)
					+ bean.getDate());
			publications_download1 = (TextView) findViewById(R.id.publications_download1);
			publications_download3 = (TextView) findViewById(R.id.publications_download3);

			page = (TextView) findViewById(R.id.page);
			size = (TextView) findViewById(R.id.size);

			// An empty count is shown as "0" after its prefix string rather than leaving the
			// prefix bare.
			if (bean.getCitedTimes().isEmpty())
				publications_download3.setText(getString(R.string.beiyin) + "0");
			else
				publications_download3.setText(getString(R.string.beiyin)
						+ bean.getCitedTimes());
			if (bean.getDownloadedTimes().isEmpty())
				publications_download1.setText(getString(R.string.xiazai) + "0");
			else
				publications_download1.setText(getString(R.string.xiazai)
						+ bean.getDownloadedTimes());
			// Page count and file size may be null or empty and then hide their view; the other
			// text fields are tested with isEmpty alone.
			if (bean.getPageCount() == null || bean.getPageCount().isEmpty()) {
				page.setVisibility(View.GONE);
			} else {
				page.setText(getString(R.string.yeshu) + bean.getPageCount());
			}
			if (bean.getFileSize() == null || bean.getFileSize().isEmpty()) {
				size.setVisibility(View.GONE);
			} else {
				size.setText(getString(R.string.daxiao) + bean.getFileSize());
			}

			creator = (TextView) findViewById(R.id.creator);
			creator1 = (TextView) findViewById(R.id.creator1);

			// For creator, summary, source, tutor and keywords, the paired view that gets no text
			// is hidden along with the value view when the value is empty.
			if (bean.getCreator().isEmpty()) {
				creator.setVisibility(View.GONE);
				creator1.setVisibility(View.GONE);
			} else {
				creator.setText(bean.getCreator());
			}

			zhaiyao = (TextView) findViewById(R.id.zhaiyao);
			zhaiyao1 = (TextView) findViewById(R.id.zhaiyao1);
			if (bean.getSummary().isEmpty()) {
				zhaiyao1.setVisibility(View.GONE);
				zhaiyao.setVisibility(View.GONE);
			} else {
				zhaiyao1.setText(bean.getSummary());
			}

			laiyuan1 = (TextView) findViewById(R.id.laiyuan1);
			laiyuan = (TextView) findViewById(R.id.laiyuan);
			if (bean.getSource().isEmpty()) {
				laiyuan1.setVisibility(View.GONE);
				laiyuan.setVisibility(View.GONE);
			} else {
				laiyuan1.setText(bean.getSource());
			}

			daoshi1 = (TextView) findViewById(R.id.daoshi1);
			daoshi = (TextView) findViewById(R.id.daoshi);
			if (bean.getTutor() == null || bean.getTutor().isEmpty()) {
				daoshi1.setVisibility(View.GONE);
				daoshi.setVisibility(View.GONE);
			} else {
				daoshi1.setText(bean.getTutor());
			}
			keywords1 = (TextView) findViewById(R.id.keywords1);
			keywords = (TextView) findViewById(R.id.keywords);
			if (bean.getKeyWords().isEmpty()) {
				keywords1.setVisibility(View.GONE);
				keywords.setVisibility(View.GONE);
			} else
				keywords1.setText(bean.getKeyWords());

			listBean2 = new ArrayList<BoShi_DetailBean>();
			dataBean2 = new ArrayList<BoShi_DetailBean>();
			try {
				// Both requests use the same handler and page number, so each reply appends its
				// rows to the shared list on its own.
				JournalData.getSimilar_CDFD(handler1, bean.getId(), currentPage);
				JournalData
						.getSimilar_CMFD(handler1, bean.getId(), currentPage);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			listview = (ListView) findViewById(R.id.listview);

			topbar = (RelativeLayout) findViewById(R.id.topbar);
			topbar.setFocusable(true);
			topbar.setFocusableInTouchMode(true);
			// Taking focus here makes the page start with focus on the top bar.
			topbar.requestFocus();

			this.scroll = (ScrollView) this.findViewById(R.id.scroll);
			// Posting queues the scroll on the UI thread until the current work, including the
			// adapter setup below, has finished, so the page opens at the top.
			this.listview.post(new Runnable() {
				@Override
				public void run() {
					scroll.scrollTo(0, 0);
				}
			});
			mAdapter = new Adapter_Similar_Boshi_ListView(getApplicationContext(),
					dataBean2);

			view_footer = new ListView_FooterView(getApplicationContext());
			view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
					R.drawable.progress_circular));
			view_footer
					.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
						@Override
						public void onFooterLoading() {
							// Assumes four rows per page. With count 10, currentPage 1 gives 4 <
							// 10 and requests page 2, then 8 < 10 requests page 3, and at page 3
							// the test 12 < 10 fails, so a toast shows and the footer gets state
							// 3.
							if (currentPage * 4 <count) {
								++currentPage;
								try {
									JournalData.getSimilar_CDFD(handler1,
											bean.getId(), currentPage);
									JournalData.getSimilar_CMFD(handler1,
											bean.getId(), currentPage);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else {
								CommonUtils.show(
										getApplicationContext(),
										R.string.nomore_data);
								view_footer
										.setState(3);
							}

						}
					});

			listview.addFooterView(view_footer);
			listview.setAdapter(mAdapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The footer sits at position dataBean2.size(), so this bound keeps taps on it
					// from being treated as a record.
					if (position < dataBean2.size()) {
						BoShi_DetailBean bean = dataBean2.get(position);
						Intent intent = new Intent(getApplicationContext(),
								Boshi_DetailActivity.class);
						Bundle mBundle = new Bundle();
						// Opens another instance of this activity with the tapped record under the
						// same "pager2" key, stacking a new detail page.
						mBundle.putParcelable("pager2", bean);
						intent.putExtras(mBundle);
						Boshi_DetailActivity.this.startActivity(intent);
					}
				}
			});
		}

		prize = (ImageView)findViewById(R.id.prize);
		prize.setOnClickListener(this);
		prize_count = (TextView)findViewById(R.id.prize_count);
		// Replaces the default "CDFD" with the record's type; the praise and comment calls all
		// send this value.
		typeId=bean.getType();
		// The network call runs off the main thread, and the count is shown by countHandler on the
		// main thread, since views may only be touched there.
		Thread thread = new Thread() {
			public void run() {
				DetailPraiseNetImp dn = new DetailPraiseNetImp();
				Message message = new Message();
				initialCount = dn.praiseCount(bean.getFileName(),typeId);
				String dd = String.valueOf(initialCount);
				if (!dd.equals("") && dd!= null) {
					message.what = 1;
					countHandler.sendMessage(message);
				}
			}
		};
		thread.start();
		MyLog.e("prize_count", prize_count.getText().toString());
		edit_issue = (EditText)findViewById(R.id.edit_issue);
		text_issue = (TextView)findViewById(R.id.text_issue);
		text_issue.setOnClickListener(this);
		// The comment thread starts before commentListView is looked up; commentHandler uses it
		// only when its message is processed, after this main-thread method returns.
		new commentThread().start();
		commentListView = (ListView)findViewById(R.id.commentlistview);
		commentLoadMore = (TextView) findViewById(R.id.commentloadmore);
		commentLoadMore.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prize:
			// Throttles praise taps: the first tap is accepted when no time is stored, and later
			// taps less than 3500 after the last accepted one are dropped. After an accepted tap
			// at 10000, a tap at 12000 differs by 2000 and is ignored, while one at 14000 is
			// accepted. The time is stored before the login check.
			clickTime=timeRecord.time();
			long temp=timeRecord.getTime();
			if(temp==0){
				timeRecord.setTime(clickTime);
			}
			else {
				if(clickTime-temp<3500){
					break;
				}
				else {
					timeRecord.setTime(clickTime);
				}
			}

			MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
			if(!myAccount.isLogin()){
				myAccount.isLoginWithPrompt(Boshi_DetailActivity.this);
				break;
			}

			// Built on the main thread for each accepted tap: message 1 starts the praise thread,
			// message 2 shows a notice that the record was already recommended, and message 3
			// shows the new count.
			myHandler = new Handler(){
				public void handleMessage(Message msg) {
					if(msg.what==1){
						Thread thread = new Thread() {
							public void run() {
								DetailPraiseNetImp dn = new DetailPraiseNetImp();
								prizeCount = dn.praise(bean.getFileName(),bean.getTitle(),typeId);
								Message message = new Message();
								message.what = 3;
								myHandler.sendMessage(message);
							}
						};
						thread.start();
					}
					else if(msg.what==2){
						Toast.makeText(getApplicationContext(),
								getString(R.string.already_recommended), Toast.LENGTH_SHORT)
								.show();
					}
					if(msg.what==3){
						prize_count.setText(String.valueOf(prizeCount));
					}
					super.handleMessage(msg);

				}
			};

			// Asks whether this user has already praised the record; only the replies "false" and
			// "true" send a message, and any other reply ends the sequence silently.
			Thread thread = new Thread(){
				public void run() {

					DetailPraiseNetImp dn = new DetailPraiseNetImp();
					Message message = new Message();
					String recommendJudge = dn.hasPraised(bean.getFileName(),typeId);
					if(recommendJudge.equals("false")){
						message.what = 1;
						myHandler.sendMessage(message);
					} else if(recommendJudge.equals("true")){
						message.what = 2;
						myHandler.sendMessage(message);
					}
				};
			};
			thread.start();
			break;
		case R.id.back:
			this.finish();
			break;
		case R.id.share:
			showShare();
			break;
		case R.id.rl_popout:
			showDetailJumpPopWindow(v);
		break;
		case R.id.text_collection:
			// Prompts for login and stops if that fails. On success the favorites view and book
			// count refresh and the tapped view is relabeled; on false only the second toast
			// appears.
			MyCnkiAccount dd = MainActivity.getMyCnkiAccount();

			if (!dd.isLoginWithPrompt(this))
				return;
			if (articleHolder == null)
				return;
			if (MyFavorites.GetBooksManager().addFavorites(articleHolder)) {
				MyFavorites.RefreshView();
				MyFavorites.ComputeBooksCount();

				Toast.makeText(this, getResources().getString(R.string.text_collect_success),
						Toast.LENGTH_SHORT).show();
				((TextView) v).setText(R.string.inmyfavorite);

			} else {
				Toast.makeText(this, getResources().getString(R.string.text_collect_success1),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.text_preview:
			if (articleHolder != null) {
				// Disabled at once so repeated taps start no second read; setReadEnable is the
				// override that can enable it again.
				v.setEnabled(false);
				articleHolder.Read();
			}
			break;
		case R.id.text_download:
			if (articleHolder != null) {
				articleHolder.Download();
			}
			break;
		case R.id.commentloadmore:
			// Opens the full comment list for this record, keyed by its file name and typeId.
			Intent intent2 = new Intent(getApplicationContext(), Comment_Detail_MoreActivity.class);
			Bundle mBundle2 = new Bundle();
			mBundle2.putString("fileId",bean.getFileName());
			mBundle2.putString("typeId",typeId);
			intent2.putExtras(mBundle2);
			startActivity(intent2);
			break;
		case R.id.text_issue:
			if(!MainActivity.getMyCnkiAccount().isLogin()){
				myAccount = MainActivity.getMyCnkiAccount();
				myAccount.isLoginWithPrompt(Boshi_DetailActivity.this);
				break;
			}
			// Empty input is rejected before any thread is started.
			if(edit_issue.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs on the main thread after a successful post: shows the toast, clears the input
			// and reloads the comments.
			issueHandler = new Handler(){
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					Toast.makeText(getApplicationContext(), getString( R.string.add_comments_succeed),Toast.LENGTH_SHORT).show();
					edit_issue.setText("");
					new commentThread().start();
				};
			};
			Thread issueThread = new Thread(){
				public void run() {
					super.run();
					CommentDeal cd = new CommentDeal();
					Message message = new Message();
					// The text is read from the input on the worker thread at send time; on false
					// no message is sent, so the input keeps its text.
					boolean result = cd.addComments(bean.getFileName(),typeId,bean.getTitle(),edit_issue.getText().toString());
					if(result)
						issueHandler.sendMessage(message);
				}
			};
			issueThread.start();
			break;
		default:
			break;
		}
	}

	// 显示分享弹出窗口
	private void showShare() {
		// Each platform case builds the same detail link from the record's type and id and shares
		// it with the title and summary; the window is kept in a field so the cancel case can
		// dismiss it.
		menuWindow = new ShareWindow(getApplicationContext(),
				new View.OnClickListener() {
					ShareTool sTool = new ShareTool(getApplicationContext());

					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.wechat_share:
							Platform weixin = ShareSDK
									.getPlatform(Wechat.NAME);
							String url = "http://m.papers.example/mobile//literature/detail?datatype="
									+ bean.getType()
									+ "&instanceID="
									+ bean.getId();
							String title = bean.getTitle();
							String text = bean.getSummary();

							sTool.share(weixin, title, url, text, null);
							break;
						case R.id.wechatfriend_share:
							Platform pengyouquan = ShareSDK
									.getPlatform(WechatMoments.NAME);
							String url1 = "http://m.papers.example/mobile//literature/detail?datatype="
									+ bean.getType()
									+ "&instanceID="
									+ bean.getId();
							String title1 = bean.getTitle();
							String text1 = bean.getSummary();
							sTool.share(pengyouquan, title1, url1, text1, null);
							break;
						case R.id.qq_share:
							Platform qq = ShareSDK.getPlatform(QQ.NAME);
							String url2 = "http://m.papers.example/mobile//literature/detail?datatype="
									+ bean.getType()
									+ "&instanceID="
									+ bean.getId();
							String title2 = bean.getTitle();
							String text2 = bean.getSummary();
							sTool.share(qq, title2, url2, text2, null);
							break;
						case R.id.qq_zone_share:
							Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
							String url3 = "http://m.papers.example/mobile//literature/detail?datatype="
									+ bean.getType()
									+ "&instanceID="
									+ bean.getId();
							String title3 = bean.getTitle();
							String text3 = bean.getSummary();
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
		// 显示窗口
		menuWindow.showAtLocation(
				(View) Boshi_DetailActivity.this.findViewById(R.id.share),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	@Override
	protected void showProgress(int type, Pair<Integer, Boolean> pair) {
		mFrameLayout = (FrameLayout) findViewById(R.id.boshi_content);
		showProgress(type, mFrameLayout, pair);
	}

	@Override
	protected void refreshDownloadBtn(boolean bRefresh) {
		if (download != null) {
			download.showImage(bRefresh);
			articleHolder.bIsEpub = bRefresh;
			showProgress(-1,
					new Pair<Integer, Boolean>(REFRESH_DOWNLOAD_BTN,
							false));
		}
	}

	@Override
	protected void setReadEnable(boolean bEnable) {
		preview.setEnabled(bEnable);
	}

	@Override
	protected void setFavoriteEnable(boolean bEnable) {
		favorite.setEnabled(bEnable);
		int disableColor = CnkiApplication.getInstance().getResources()
				.getColor(R.color.text_gray2);

		int color = CnkiApplication.getInstance().getResources()
				.getColor(R.color.text_black2);

		if (!bEnable)
			favorite.setTextColor(disableColor);
		else
			favorite.setTextColor(color);
	}

	{
		// Runs during construction, before onCreate, so handler1 exists when initView passes it to
		// the first requests; with no Looper argument it binds to the constructing thread's
		// looper, which for an activity is the main thread.
		handler1 = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Bundle bundle = msg.getData();
				// The reply JSON arrives under "result"; malformed JSON is logged and the method
				// returns without touching the list or the footer.
				String str = bundle.getString("result");
				JournalListBean journallist = null;
				try {
					journallist = GsonUtils.fromJson(str,
							JournalListBean.class);
				} catch (JsonSyntaxException e1) {
					e1.printStackTrace();
					return;
				}
				if (journallist != null) {
					ArrayList<JournalListBean.JournalBean> rows = journallist.Rows;
					count = journallist.Count;
					if (rows != null) {

						// Each row carries a type plus name/value cells that are matched by name
						// onto a new bean; unknown names are ignored, and SourceCode and Tutor
						// lose their # and $ markers.
						for (JournalListBean.JournalBean row : rows) {
							ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
							String type = row.Type;
							BoShi_DetailBean dBean = new BoShi_DetailBean();
							dBean.setType(type);
							for (JournalListBean.JournalInfo cell : cells) {
								if ("Title".equals(cell.Name)) {
									dBean.setTitle(cell.Value);

								} else if ("Summary".equals(cell.Name)) {
									dBean.setSummary(cell.Value);
								} else if ("FileName".equals(cell.Name)) {
									dBean.setFileName(cell.Value);
								} else if ("Creator".equals(cell.Name)) {
									dBean.setCreator(cell.Value);
								} else if ("SourceCode".equals(cell.Name)) {
									dBean.setSourceCode(cell.Value.replace("#", "").replace("$", ""));
								} else if ("CitedTimes".equals(cell.Name)) {
									dBean.setCitedTimes(cell.Value);
								} else if ("Date".equals(cell.Name)) {
									dBean.setDate(cell.Value);
								} else if ("DownloadedTimes".equals(cell.Name)) {
									dBean.setDownloadedTimes(cell.Value);
								} else if ("KeyWords".equals(cell.Name)) {
									dBean.setKeyWords(cell.Value);
								} else if ("PageCount".equals(cell.Name)) {
									dBean.setPageCount(cell.Value);
								} else if ("Source".equals(cell.Name)) {
									dBean.setSource(cell.Value);
								} else if ("FileSize".equals(cell.Name)) {
									dBean.setFileSize(cell.Value);
								}else if ("Id".equals(cell.Name)) {
									dBean.setId(cell.Value);
								}else if ("Tutor".equals(cell.Name)) {
									dBean.setTutor(cell.Value.replace("#", "").replace("$", ""));
								}

							}
							listBean2.add(dBean);
						}

						// Appends this reply's rows and then clears the scratch list so the next
						// reply starts empty.
						dataBean2.addAll(listBean2);
						mAdapter.notifyDataSetChanged();
						listBean2.clear();
						// Footer state follows the total: 0 also hides the ll1 section, 1 to 4
						// gives state 3, and anything else gives state 1. With count 7 the footer
						// gets state 1, and its listener then finds 4 < 7 and requests page 2.
						if (count == 0) {
							view_footer
									.setState(3);
							ll1.setVisibility(View.GONE);
						} else if (count <= 4 && count >0) {
							view_footer
									.setState(3);
						}else {
							view_footer.setState(1);
						}
					}
				} else {
					// When parsing yields null and nothing has been shown yet, both sections are
					// hidden.
					if (dataBean2.isEmpty()) {
						ll1.setVisibility(View.GONE);
						ll.setVisibility(View.GONE);
					}
					view_footer
							.setState(3);
				}
			}
		};
	};

	/**
	 * The load-more link appears only with more than four comments, so 5 shows it and 4 hides it;
	 * the adapter is rebuilt with the whole list on every load.
	 */
	private Handler commentHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1) {
				if(commentList.size()>4){
					commentLoadMore.setVisibility(View.VISIBLE);
				}
				else{
					commentLoadMore.setVisibility(View.GONE);
				}
				commentAdapter = new Adapter_Comment_ListView(commentList,getApplicationContext(),0);
				commentListView.setAdapter(commentAdapter);
			}
		};
	};

	/**
	 * Replaces commentList from the network on a worker thread and signals commentHandler; it is
	 * started again after each successful comment post.
	 */
	public class commentThread extends Thread{
		@Override
		public void run() {
			super.run();
			commentList = new CommentDeal().getComment(bean.getFileName(),typeId);
			Message message = new Message();
			message.what = 1;
			commentHandler.sendMessage(message);
		}
	}

	private final String CMFD = "CMFD";
	/**
	 * Defaults to "CDFD" until initView replaces it with the record's type.
	 */
	private String typeId = "CDFD";

	/**
	 * Shows the fetched praise count on the main thread, then resets initialCount to 0.
	 */
	private Handler  countHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				prize_count.setText(String.valueOf(initialCount));
				initialCount = 0;
			}
			super.handleMessage(msg);
		}
	};


}
