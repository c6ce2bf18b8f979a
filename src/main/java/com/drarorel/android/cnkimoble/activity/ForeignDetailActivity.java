/*
 * Shows the detail page for one foreign-language literature record, picked by the "id" and "type"
 * extras of the launching intent. onCreate registers with EventBus, binds GariService and wires
 * the views, then initData starts several requests whose replies come back through Handlers. The
 * search result yields a value used to fetch the journal cover. The detail reply fills the page,
 * checks whether a download exists and then requests the first page of similar records. Comments
 * load on a worker thread. Work that needs the service before it is bound waits in mMission until
 * MyConn replays it, and EventBus callbacks keep the download button in step with download
 * progress.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.drarorel.android.cnkimobile.data.SearchData;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.library.oper.ForeignDownload;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.net.CommentDeal;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimoble.adapter.Adapter_Comment_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_Contributor;
import com.drarorel.android.cnkimoble.adapter.Adapter_SendEmail;
import com.drarorel.android.cnkimoble.adapter.Adapter_Similar_Foreign_ListView;
import com.drarorel.android.cnkimoble.bean.ForeignLiteratureBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.JsonParseSearchResult;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.CustomListView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.customview.ImageTextView;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForeignDetailActivity extends DetailParentActivity implements View.OnClickListener{
	/**
	 * id and type come from the intent extras and key every request. weiyima is taken from the
	 * first search row in handler and used only to fetch the journal cover.
	 */
	private String id, type, weiyima;
	/**
	 * Total number of similar records reported by the latest similar response. The footer pager
	 * compares it against currentPage * 4.
	 */
	private int count;
	/**
	 * Both are copied from the parsed record in handler_foreign. download() tries abs_link before
	 * down_link.
	 */
	private String down_link, abs_link;
	private MyConn mConn;
	/**
	 * Stays null until MyConn.onServiceConnected runs, so every use is null-checked or deferred
	 * through mMission.
	 */
	private GariService mService;
	//引文
	private TextView doc_type,language,contributor,keyword,DOI,book_tittle,book_content;
	private TextView summary,creator,highlights;
	private TextView prize_count;
	private ImageView prize,iv_book;
	private ImageTextView download;
	private EditText edit_issue;
	private TextView title, text_issue, commentLoadMore, goToComment, share;
	private ImageView detail;
	private LinearLayout ll_summary,ll_highlights, ll_similar, ll_comment, ll_noComment;
	private ShareWindow menuWindow;// 菜单
	private PopupWindow popupWindow;
	private Adapter_SendEmail adapter; 
	private RelativeLayout summary_expand,reference_expand;
	/**
	 * Mail recipients, split from the record's email field on ";;" and listed by
	 * showSendEmailWindow.
	 */
	private ArrayList<String> list=new ArrayList<String>();//收件人

	public LoadProgress progress;
	private ListView lv_contributor;
	private Adapter_Contributor cb_adapter;
	/**
	 * Contributor names split from the record on ";;". This list is the one cb_adapter displays,
	 * so adding to it and notifying the adapter refreshes lv_contributor.
	 */
	private ArrayList<String> cb_list=new ArrayList<String>();
	//相似文献
	private int currentPage = 1;
	private CustomListView listview;
	private ForeignLiteratureBean bean;
	private Adapter_Similar_Foreign_ListView mAdapter;
	//similar liternrue
	ArrayList<ForeignLiteratureBean> foreignLiteratureBeenList=new ArrayList<ForeignLiteratureBean>();
	//评论
	private ListView commentListView;
	private Adapter_Comment_ListView commentAdapter;
	/**
	 * Replaced as a whole by commentThread on a worker thread. It is read on the main thread only
	 * after commentHandler receives what == 1.
	 */
	private ArrayList<JSONObject> commentList;
	private int praiseCount;
	private ListView_FooterView view_footer;
	private Context context;
	public static final String PHYSICALTABLENAME = "SIPD";
	public static final String XSKB_WWWX = "XSKB_WWWX";

	/**
	 * Work deferred until the service connects. Because it is a Set, repeated GETFILE requests
	 * before binding collapse into one replay.
	 */
	private Set<Integer> mMission = new HashSet<Integer>();
	/**
	 * Key in mMission for the deferred canDownload(down_link, id) call.
	 */
	private final int GETFILE = 0x1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		context = this;
		// Registering before any request is sent lets the onEventMainThread methods receive
		// download events raised by this page's own calls.
		EventBus.getDefault().register(this);
		mConn = new MyConn();
		// Binding is asynchronous, so mService is still null while initData runs. handler_foreign
		// handles this through mMission.
		bindService(new Intent(this, GariService.class), mConn, Context.BIND_AUTO_CREATE);

		// initView must run before initData because the Handlers that initData triggers write into
		// the views found here.
		initView();
		initData();
	}

	@Override
	protected void setReadEnable(boolean bEnable){}
	@Override
	protected void setFavoriteEnable(boolean bEnable) {}
	@Override
	protected void setDownload() {
		// Used by the parent class to mark the article as already downloaded.
		download.setText(R.string.downloaded);
	}

	@Override
	protected void refreshDownloadBtn(boolean bIsEpub) {
		// Skips the update if the download view has not been looked up yet.
		if (download != null)
		{
			download.showImage(bIsEpub);
			articleHolder.bIsEpub = bIsEpub;
			// Asks the parent's showProgress to handle the REFRESH_DOWNLOAD_BTN step with the flag
			// set to false.
			showProgress(-1, new Pair<Integer, Boolean>(REFRESH_DOWNLOAD_BTN, false));
		}
	}

	// 初始化view
	private void initView(){
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
		rl_popout.setOnClickListener(this);

		download = (ImageTextView) findViewById(R.id.text_download);
		download.setOnClickListener(this);
		// Disabled until the detail reply or a download event decides what the button should do.
		download.setEnabled(false);

		doc_type=(TextView) findViewById(R.id.doc_type);
		language=  (TextView) findViewById(R.id.language);
		title = (TextView) findViewById(R.id.title);

		ll_highlights=(LinearLayout)findViewById(R.id.ll_highlights);
		highlights=(TextView)findViewById(R.id.highlight);
		creator=(TextView)findViewById(R.id.creator);

		lv_contributor=(ListView)findViewById(R.id.lv_contributor);
		cb_adapter=new Adapter_Contributor(context, cb_list);
		lv_contributor.setAdapter(cb_adapter);

		ll_summary=(LinearLayout)findViewById(R.id.ll_summary);
		summary=(TextView)findViewById(R.id.summary);
		summary_expand=(RelativeLayout)findViewById(R.id.summary_expand);
		summary_expand.setOnClickListener(this);
		keyword=(TextView)findViewById(R.id.keyword);
		DOI=(TextView)findViewById(R.id.doi);

		prize=(ImageView)findViewById(R.id.prize);
		prize.setOnClickListener(this);
		prize_count=(TextView)findViewById(R.id.prize_count);
		share=(TextView)findViewById(R.id.share);
		share.setOnClickListener(this);

		book_tittle=(TextView)findViewById(R.id.book_title);
		book_content=(TextView)findViewById(R.id.book_content);
		detail=(ImageView)findViewById(R.id.detail);
		detail.setOnClickListener(this);

		listview = (CustomListView) findViewById(R.id.listview);
		reference_expand=(RelativeLayout)findViewById(R.id.reference_expand);

		summary_expand.setOnClickListener(this);
		reference_expand.setOnClickListener(this);

		LinearLayout ll_quote=(LinearLayout)findViewById(R.id.ll_quote);
		LinearLayout ll_sendEmail=(LinearLayout)findViewById(R.id.ll_sendEmail);
		ll_quote.setOnClickListener(this);
		ll_sendEmail.setOnClickListener(this);
		mFrameLayout = (FrameLayout) findViewById(R.id.almanacs_framelayout);
		progress = new LoadProgress(getApplicationContext());
		mFrameLayout.addView(progress);
		// The overlay starts in state 0. The Handlers later set it to 1 when no record is found
		// and to 2 once data has arrived.
		progress.setState(0);
		iv_book=(ImageView)findViewById(R.id.iv_book);
		//相似文献
		ll_similar=(LinearLayout)findViewById(R.id.ll_similar);
		mAdapter = new Adapter_Similar_Foreign_ListView(context, foreignLiteratureBeenList);
		view_footer = new ListView_FooterView(getApplicationContext());
		Drawable progressbar = getResources().getDrawable(R.drawable.progress_circular);
		view_footer.setFooterProgressBarDrawable(progressbar);
		view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
			@Override
			public void onFooterLoading() {
				// Pages hold four records. Example: with count = 10, currentPage 2 gives 8 < 10,
				// so page 3 is fetched. At currentPage 3, 12 is not below 10, so a toast appears
				// and the footer goes to state 3.
				if (currentPage * 4 < count){
					currentPage++;
					try{
						LiteratureDetailData.getSimilar_ForeignDetail(handler_forgineSimilar, id, type, currentPage);
					}catch (UnsupportedEncodingException e){
						e.printStackTrace();
					}
				}else{
					Toast.makeText(getApplicationContext(), R.string.nomore_data, Toast.LENGTH_SHORT).show();
					view_footer.setState(3);
				}	
			}
		});
		// The footer starts in state 3, the same state used when nothing more can load.
		// handler_forgineSimilar switches it to 1 after a page arrives.
		view_footer.setState(3);
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer is the row right after the data rows, at index size(). Clicks on it
				// fail this check and are ignored.
				if (position <foreignLiteratureBeenList.size()) {
					ForeignLiteratureBean bean = foreignLiteratureBeenList.get(position);
					// Opens a new instance of this same activity for the chosen similar record.
					Intent intent = new Intent(context, ForeignDetailActivity.class);
					intent.putExtra("id", bean.Id);
					intent.putExtra("type", bean.Type);
					startActivity(intent);
				}
			}
		});

		//评论
		ll_noComment = (LinearLayout) findViewById(R.id.ll_noComment);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		goToComment = (TextView) findViewById(R.id.tv_comment);
		goToComment.setOnClickListener(this);
		edit_issue = (EditText) findViewById(R.id.edit_issue);
		text_issue = (TextView) findViewById(R.id.text_issue);
		text_issue.setOnClickListener(this);
		commentListView = (ListView) findViewById(R.id.commentlistview);
		commentLoadMore = (TextView) findViewById(R.id.commentloadmore);
		commentLoadMore.setOnClickListener(this);
	}
	//初始化数据类
	private void initData(){
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		type = intent.getStringExtra("type");
		try{
			// First step of the cover-image chain: handler turns this reply into weiyima, which
			// then drives getForeignJournalData.
			SearchData.getWiYiMa(handler, type, id);
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
		// Comments load in parallel with the detail request and post their result to
		// commentHandler.
		new commentThread().start();
		getPrizeCount();
		LogSuperUtil.i("journal_subscribe", "id=" + id + "type=" + type);

		// The detail request is sent only when both keys are present. Without them the progress
		// overlay stays in state 0.
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)){
			try {
				LiteratureDetailData.getForeignData(handler_foreign, id, type, 0);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);

			if (journalListBean != null){
				ArrayList<JournalListBean.JournalBean> journalBeanList = journalListBean.Rows;

				if (journalBeanList != null){
					ArrayList<SearchResultBean> list = JsonParseSearchResult.parse2SearchResultList(journalBeanList);
					if (list != null && list.size() > 0){
						// Only the first search result is used, even when the reply holds more
						// rows.
						weiyima = list.get(0).getWeiYiMa();

						try {
							LiteratureDetailData.getForeignJournalData(handle_journal, weiyima, type, 0);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	};

	private Handler handle_journal = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String result = msg.getData().getString("result");
			parseJournal(result);
		}
	};

	private void parseJournal(String result) {
		if (result != null && !result.isEmpty()){
			try {
				Gson gson = new Gson();
				JournalListBean journalListBean = gson.fromJson(result, JournalListBean.class);

				// Scans every row and cell for the first cell named IMG_URL. The return after that
				// match means at most one cover load is started, even when its value is empty.
				if (journalListBean.Count > 0){
					ArrayList<JournalListBean.JournalBean> journalBeanList = journalListBean.Rows;
					if (journalBeanList != null){
						for (JournalListBean.JournalBean i : journalBeanList) {
							ArrayList<JournalListBean.JournalInfo> journalInfo = i.Cells;
							for (JournalListBean.JournalInfo b : journalInfo) {
								if ("IMG_URL".equals(b.Name)) {
									String img_url = b.Value;
									if (img_url != null && !img_url.isEmpty()){
										// The stored value is a relative path, joined to the cover
										// base address before loading into iv_book.
										String url = ServerAddr.URL_COVER + img_url;
										ImageLoad imageLoad = ImageLoad.newInstance(mContext);
										imageLoad.loadImage(handle_journal, url, iv_book);
									}
									return;
								}
							}
						}
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	private Handler handler_foreign = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			// bean has to be assigned before initArticleHodler, which reads this.bean rather than
			// its argument.
			bean=JsonParseUtil.parseForeignLiterature(result);
			initArticleHodler(null);

			// An empty Id in the parsed record is taken to mean the record was not found.
			if (TextUtils.isEmpty(bean.Id)){
				progress.setState(1);
				CommonUtils.showToast((Activity)context, getString(R.string.nodata));
			}else{
				progress.setState(2);
				title.setText(bean.Title);

				if (TextUtils.isEmpty(bean.DOC_TYPE)){
					doc_type.setVisibility(View.GONE);
				}else{
					doc_type.setVisibility(View.VISIBLE);
					doc_type.setText(bean.DOC_TYPE);
				}

				if (TextUtils.isEmpty(bean.Language)){
					language.setVisibility(View.GONE);
				}else{
					language.setVisibility(View.VISIBLE);
					language.setText(bean.Language);
				}

				String highlight = bean.Highlights;
				if (highlight != null && !highlight.isEmpty()){
					ll_highlights.setVisibility(View.VISIBLE);
					String temp = highlight;
					// Removing "Highlights(#br)" first keeps it from turning into a leading break.
					// Example: "Highlights(#br)A(#brbr)B" becomes "A(#brbr)B". "(#br)" does not
					// match inside "(#brbr)", so that marker then becomes "<br>•", giving
					// "A<br>•B".
					temp=temp.replace("Highlights(#br)","").replace("(#br)", "<br>").replace("(#brbr)", "<br>•")
							.replace("<ce:glyph name=\"rad\"/>", "•").replace("<ce:hsp sp=\"0.25\"/>"," ").replace("<ce:hsp sp=\"0.10\"/>"," ");
					highlights.setText(Html.fromHtml(temp));
				}else {
					ll_highlights.setVisibility(View.GONE);
				}

				if (bean.Creator != null){
					// Converts ";;" separators for display, so "A;;B" becomes "A,B".
					creator.setText(bean.Creator.replace(";;", ","));
				}

				String contri=bean.Contributor;
				if (contri != null && !contri.isEmpty()){
					// Contributors are appended rather than replacing earlier entries. This
					// handler receives the one detail request sent by initData.
					Collections.addAll(cb_list,contri.split(";;"));
					cb_adapter.notifyDataSetChanged();
				}

				String sum = bean.Summary;
				if (sum != null && !sum.isEmpty()){
					ll_summary.setVisibility(View.VISIBLE);
					sum = sum.replace("(#br)", "<br>").replace("(#brbr)", "<br>•");
					summary.setText(Html.fromHtml(sum));
					// Collapses the summary to ten lines with an ellipsis. Clicking summary_expand
					// hides that control and raises the limit to 50.
					summary.setMaxLines(10);
					summary.setEllipsize(TextUtils.TruncateAt.END);
				}else{
					ll_summary.setVisibility(View.GONE);
				}

				String kwd = bean.KeyWords;
				if (kwd != null){
					// Single ";" separators become commas, so "a;b" shows as "a,b".
					keyword.setText(kwd.replace(";", ","));
				}

				DOI.setText(bean.DOI);
				book_tittle.setText(bean.journal);
				book_content.setText("Volum  "+bean.volum+","+bean.year+"-"+getString(R.string.qi));
				abs_link=bean.ABS_LINK;
				down_link=bean.DOWN_LINK;
				// With a download link, the service is asked whether the file can be downloaded,
				// and the answer updates the button through the ForeignDownloadBean event. If the
				// service is not bound yet, the check is queued as GETFILE.
				if (!TextUtils.isEmpty(down_link)) {
					if (mService != null) {
						mService.getForeignDownload().canDownload(down_link,id);
					} else {
						mMission.add(GETFILE);
					}
				} else {
					// Without a download link the button is enabled at once as a full-text entry,
					// and download() then relies on abs_link.
					download.setEnabled(true);
					download.setText(getString(R.string.full_text));
					download.setBackgroundColor(Color.parseColor("#2dbb95"));
				}

				String email = bean.email;
				if (email != null && !email.isEmpty()){
					Collections.addAll(list, email.split(";;"));
				}

				try {
					// The first page of similar records is requested only after the detail reply
					// has been handled successfully.
					LiteratureDetailData.getSimilar_ForeignDetail(handler_forgineSimilar, id, type, 1);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private Handler handler_forgineSimilar = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			Gson gson = new Gson();
			JournalListBean journalListBean = null;
			try {
				// On a parse failure journalListBean stays null, so the else branch below also
				// runs and sets the same progress and footer states.
				journalListBean = gson.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				progress.setState(2);
				view_footer.setState(3);
				Toast.makeText(ForeignDetailActivity.this, getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
			}

			if (journalListBean != null) {
				// The total is stored for the footer pager before the count == 0 check hides the
				// whole similar section.
				count = journalListBean.Count;
				if (count == 0) {
					view_footer.setState(3);
					progress.setState(2);
					ll_similar.setVisibility(View.GONE);
				} else {
					// New records are appended and the adapter is notified, so pages accumulate in
					// click order.
					foreignLiteratureBeenList.addAll(JsonParseUtil.parseForeignLiteratureBeanList(journalListBean));
					mAdapter.notifyDataSetChanged();
					progress.setState(2);
					view_footer.setState(1);
				}
			} else {
				progress.setState(2);
				view_footer.setState(3);
			}
		}
	};

	@Override
	public void onClick(final View view) {
		// The parent's onClick sees every click first. The switch then handles this screen's own
		// ids.
		super.onClick(view);

		switch (view.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.share:
			showShare();
			break;

		case R.id.rl_popout:
			showDetailJumpPopWindow(view);
			break;

		case R.id.text_download:
			download();
			break;

		//文献评论
		case R.id.commentloadmore:
			// Opens the full comment list for this record, passing id and type under the keys
			// fileId and typeId.
			Intent intent2 = new Intent(mContext, Comment_Detail_MoreActivity.class);
			Bundle mBundle2 = new Bundle();
			// 压入数据
			mBundle2.putString("fileId", id);
			mBundle2.putString("typeId", type);
			intent2.putExtras(mBundle2);
			startActivity(intent2);
			break;

		case R.id.text_issue:
			// A user who is not logged in is prompted to log in, and nothing is posted.
			if (!MainActivity.getMyCnkiAccount().isLogin()) {
				MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
				myAccount.isLoginWithPrompt(this);
			} else {
				if (edit_issue.getText().toString().equals("")) {
					CommonUtils.show(getApplicationContext(), R.string.please_enter_content);
				} else {
					// Created on the main thread for each submission and stored in a field so the
					// worker thread below can post to it.
					issueHandler = new Handler() {

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							CommonUtils.show(getApplicationContext(), R.string.add_comments_succeed);
							edit_issue.setText("");

							// Reloads the comment list so the new comment appears.
							new commentThread().start();
						}
					};
					Thread issueThread = new Thread() {
						@Override
						public void run() {
							super.run();
							CommentDeal cd = new CommentDeal();
							Message message = new Message();
							// Falls back to an empty title if the detail has not loaded. A message
							// is posted only when addComments returns true, so on failure the text
							// stays in the box and no message is shown.
							boolean result = cd.addComments(id, type, bean != null ? bean.Title : "", edit_issue.getText().toString());
							if (result) {
								issueHandler.sendMessage(message);
							}
						}
					};
					issueThread.start();
				}
			}
			break;

		case R.id.detail:
			Intent intent1=new Intent(this,JournalForgienActivity.class);
			Bundle mBundle=new Bundle();
			// Opens the journal page using the loaded record's id and type.
			mBundle.putString("id",bean.Id);
			mBundle.putString("type", bean.Type);
			intent1.putExtras(mBundle);
			startActivity(intent1);
			break;

		case R.id.prize:
			praise();
			break;

		case R.id.ll_quote:
			copyQuote();
			break;

		case R.id.ll_sendEmail:
			showSendEmailWindow(view);
			break;

		case R.id.summary_expand:
			summary_expand.setVisibility(View.GONE);
			// Raises the ten-line limit set in handler_foreign and removes the expand control.
			summary.setMaxLines(50);
			break;

		case R.id.tv_comment:
			ll_noComment.setVisibility(View.GONE);
			// Shows the comment input area in place of the empty-comments view.
			ll_comment.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void initArticleHodler(PagerDirector_lBean bean)
	{
		// Builds the holder from the loaded record this.bean, which the parameter of the same name
		// shadows. A type of "CAPJ" is passed on as "CJFD", and every other type is passed
		// unchanged.
		PagerDirector_lBean convertBean = new PagerDirector_lBean();
		convertBean.setTitle(this.bean.Title);
		convertBean.setCreator(this.bean.Creator);
		convertBean.setType(this.bean.Type);
		if (this.bean.Type != null) {
			convertBean.setType(this.bean.Type.equals("CAPJ") ? "CJFD" : this.bean.Type);
		} else {
			convertBean.setType(this.bean.Type);
		}
		convertBean.setId(this.bean.Id);
		convertBean.setFileName(this.bean.FileName);
		convertBean.setFileSize(this.bean.FileSize);
		convertBean.setSource(this.bean.Source);
		super.initArticleHodler(convertBean);
	}

	private void showShare() {
		// Sharing does nothing until the detail record has loaded.
		if (bean == null) {
			return;
		}
		final ShareTool sTool = new ShareTool(getApplicationContext());
		// The shared link carries the record's type and id as query parameters.
		final String url = "http://m.share.example/mobile//literature/detail?datatype=" + bean.Type
				+ "&instanceID=" + bean.Id;
		// The share thumbnail is the journal image named by the record's SourceCode plus ".jpg".
		final String imageUrl = ServerAddr.IMAGE_URL_JOURNAL + bean.SourceCode + ".jpg";
		final String title = bean.Title;
		final String text = bean.Source;
		// Each platform button shares the same title, link, source text and image and then closes
		// the menu. Cancel only closes it.
		menuWindow = new ShareWindow(getApplicationContext(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {

				case R.id.wechat_share:
					// 直接分享
					Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
					sTool.share(weixin, title, url, text, imageUrl);
					menuWindow.dismiss();
					break;
				case R.id.wechatfriend_share:
					// 直接分享
					Platform pengyouquan = ShareSDK.getPlatform(WechatMoments.NAME);
					sTool.share(pengyouquan, title, url, text, imageUrl);
					menuWindow.dismiss();
					break;
				case R.id.qq_share:
					// 直接分享
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					sTool.share(qq, title, url, text, imageUrl);
					menuWindow.dismiss();
					break;
				case R.id.qq_zone_share:
					// 直接分享
					Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
					sTool.share(qq_zone, title, url, text, imageUrl);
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
		// Shown at the bottom centre of the window, located through the share view.
		menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 点赞
	 */
	private void praise() {
		if (!MainActivity.getMyCnkiAccount().isLogin()) {
			MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
			myAccount.isLoginWithPrompt(this);
		} else {
			// Praise takes two requests. The first asks whether this user has already praised the
			// record, and only a "false" isexist leads to the second request that records the
			// praise.
			PersonRequestUtil.hasPraise(UserInfoUtil.getUserToken(), type, id, new OkHttpUtil.MyOkHttpCallBack() {
				@Override
				public void onSucc(String response) {
					String result = JsonUtil.getFieldValue(response, "result");
					if (result.equals("true")) {
						String isexist = JsonUtil.getFieldValue(response, "isexist");
						// 该文件已被赞，则提示已推荐
						if (isexist.equals("true")) {
							CommonUtils.showToast(ForeignDetailActivity.this, getString(R.string.already_recommended));
							return;
						}
						// 用户推荐该文件
						PersonRequestUtil.praise(UserInfoUtil.getUserToken(), type, id, bean.Title, new OkHttpUtil.MyOkHttpCallBack() {
							@Override
							public void onSucc(String response) {
								try {
									JSONObject object = new JSONObject(response);
									// On success the count from the server replaces the shown
									// count. Otherwise the server's message is shown.
									if (object.getString("result").equals("true")) {
										if (object.has("count")) {
											String mcount = object.getString("count");
											prize_count.setText(String.valueOf(mcount));
										}
									} else {
										String message = object.getString("message");
										CommonUtils.show(mContext, message);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFail(String msg) {
								CommonUtils.showToast(ForeignDetailActivity.this, msg);
							}
						});

					} else {
						// Shown when the hasPraise reply's result field is anything other than
						// "true".
						Toast.makeText(context, getResources().getString(R.string.error_data_format), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFail(String msg) {
					CommonUtils.showToast(ForeignDetailActivity.this, msg);
				}
			});
		}
	}

	/**
	 * 获取点赞数
	 */
	private void getPrizeCount() {
		PersonRequestUtil.getPraiseCount(type, id, new OkHttpUtil.MyOkHttpCallBack() {
			@Override
			public void onSucc(String response) {
				LogSuperUtil.i("Tag", response);
				String result = JsonUtil.getFieldValue(response, "result");
				if (result.equals("true")) {
					try {
						JSONObject object = new JSONObject(response);
						// The count arrives as a JSON array encoded as a string in the data field,
						// and its first element is taken as the integer count.
						String dda = object.getString("data");
						JSONArray jaArray = new JSONArray(dda);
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
				CommonUtils.showToast(ForeignDetailActivity.this, msg);
			}
		});
	}

	/**
	 * Opens the abstract page. A stored ABS_LINK is used first. Otherwise a link is built from
	 * FileName plus TableName, or from PhysicalTableName when TableName is empty, and cached back
	 * on the record. Example: an empty TableName and a PhysicalTableName of X give tablename=X.
	 */
	public void textDownload() {
		try {
			String url = bean.ABS_LINK;
			if (url != null && !url.isEmpty()) {
				gotoForeignDetail(bean.ABS_LINK, bean.Title);
			} else if ((bean.FileName == null || bean.FileName.isEmpty())
					|| ((bean.PhysicalTableName == null || bean.PhysicalTableName.isEmpty()) && (bean.TableName == null || bean.TableName
					.isEmpty()))) {
				// Fails when FileName is missing or when both table names are missing.
				Toast.makeText(this, R.string.failed_to_get_download_url, Toast.LENGTH_SHORT).show();
			} else {
				String tableName = "";

				if (bean.TableName != null && !bean.TableName.isEmpty()) {
					tableName = bean.TableName;
				} else if (bean.PhysicalTableName != null
						&& !bean.PhysicalTableName.isEmpty()) {
					tableName = bean.PhysicalTableName;
				}

				if (tableName.isEmpty()) {
					Toast.makeText(this, R.string.failed_to_get_download_url, Toast.LENGTH_SHORT).show();
				} else {
					String abs_link = ServerAddr.FOREIGN_LIKN +
							"?tablename=" + tableName + "&filename=" + bean.FileName;
					// Cached on the record so a later call takes the first branch.
					bean.ABS_LINK = abs_link;
					gotoForeignDetail(bean.ABS_LINK, bean.Title);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void gotoForeignDetail(String url, String tittle) {
		try {
			// Both link paths open the in-app web view, with the title passed under the key
			// "tittle".
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("tittle", tittle);
			intent.putExtra("url", url);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendMailByIntent(String sendto) {
		// Builds a mail-sending intent addressed to sendto. With an empty sendto, the mail app
		// opens with no address filled in.
		Intent intent = new Intent(Intent.ACTION_SEND);
		String[] tos = { sendto };
		String[] ccs = { "user@mail.example" };
		String[] bccs = { "user@mail.example" };
		intent.putExtra(Intent.EXTRA_EMAIL, tos);
		intent.putExtra(Intent.EXTRA_CC, "user");
		intent.putExtra(Intent.EXTRA_TEXT, "body");
		intent.putExtra(Intent.EXTRA_SUBJECT, "subject");

		intent
				.putExtra(
						Intent.EXTRA_STREAM,
						Uri.parse("file:///"
								+ Environment.getExternalStorageDirectory()
										.getAbsolutePath()
								+ "/TTKN/attention.db"));
		intent.setType("image/*");
		// The second setType replaces the first, so the intent goes out as message/rfc822.
		intent.setType("message/rfc822");

		// The chooser lets the user pick which mail app handles the intent.
		startActivity(Intent.createChooser(intent, "Choose Email Client"));
	}

	private void copyQuote() {
		String content;
		String issue=bean.issue;
		// Builds a journal citation from the shown authors, title, "[J]", source, year, volume,
		// optional issue and pages. Example: "A,B.T[J].S,Y,V(I),P." with an issue, or
		// "A,B.T[J].S,Y,V,P." without one.
		if(issue!=null && !issue.isEmpty()){
			content = creator.getText()
			+ "."+bean.Title+"[J]."+bean.Source+","+bean.year+","+bean.volum+"("+issue+"),"+ bean.pages+"." ;
		}else{
			content = creator.getText()
			+ "."+bean.Title+"[J]."+bean.Source+","+bean.year+","+bean.volum+","+ bean.pages+"." ;
		}
		// The citation goes to the clipboard before the dialog appears, so it is copied even if
		// the dialog is dismissed.
		ClipboardManager cManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData data = ClipData.newPlainText("copy", content);
		cManager.setPrimaryClip(data);
		CommonUtils.showCopyDialog(mContext, content, new CommonUtils.DialogSingleListener() {
			@Override
			public void click(View v)
			{

			}
		});
	}

	/** 显示 查看收件人列表 的弹框 */
	private void showSendEmailWindow(View v) {
		// With recipients, a full-screen list lets the user pick one, and the choice opens the
		// mail chooser. Without any, the chooser opens with an empty recipient.
		if (list!=null && !list.isEmpty() ) {
			View view = View.inflate(mContext, R.layout.pop_sendemail, null);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			TextView cancel = (TextView) view.findViewById(R.id.cancel);
			ListView listView = (ListView) view.findViewById(R.id.listview);
			adapter = new Adapter_SendEmail(mContext, list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					popupWindow.dismiss();
					sendMailByIntent(list.get(i));
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// Giving the popup a background lets it close on outside touches together with the
			// focusable and outside-touchable settings.
			popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}else{
			sendMailByIntent("");
		}
	}

	/**
	 * 退出时取消注册
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from EventBus, closes this record's download tracking if the service
		// connected, and releases the binding made in onCreate.
		EventBus.getDefault().unregister(this);
		if (mService != null) {
			mService.getForeignDownload().close(id);
		}
		unbindService(mConn);
	}

	//获取下载路径下载
	@Override
	protected void download() {
		MyCnkiAccount account = MainActivity.getMyCnkiAccount();
		// isLoginWithPrompt prompts the user when not logged in, and nothing else happens then.
		if (account.isLoginWithPrompt(this)) {
			// An abstract link opens in the web view before any file download is tried.
			if (!TextUtils.isEmpty(abs_link)) {
				gotoForeignDetail(abs_link, bean.Title);
			} else {
				if (!TextUtils.isEmpty(down_link) && mService != null) {
					// If the service reports the file downloadable, it is queued, or the user is
					// told it already exists. Otherwise down_link itself opens in the web view.
					// Nothing happens while the service is unbound.
					if (mService.getForeignDownload().canDownload(id)) {
						if(mService.getForeignDownload().isExistDownload(id)){
							// The dialog only informs the user, since both listeners are empty.
							CommonUtils.showAlterDialog(context,
									R.string.text_prompt,
									R.string.text_download_repeat,
									R.string.text_ok,
									0, new CommonUtils.DialogListener(){
										@Override
										public void leftClick(View v) {
										}
										@Override
										public void rightClick(View v) {
										}
									});
						}else{
							mService.getForeignDownload().addToDownloadList(
									id, type, down_link, bean.Source, bean.Title, bean.FileSize, bean.Creator);
						}
					} else {
						gotoForeignDetail(down_link, bean.Title);
					}
				}
			}
		}
	}

	public void onEventMainThread(LoginEvent le) {
		if (le.isLogin()) {
			// After login, a favorites entry with RecordType 1 that the books manager reports as
			// fully downloaded switches the button to the downloaded state.
			CnkiTreeMap<String, Object> item = MyFavorites.GetBooksManager().lookupBookByInstance(id);
			if (item != null) {
				Integer t = (Integer) item.get("RecordType");
				if (t == 1 && BooksManager.isDownloadComplete1(item)) {
					download.setEnabled(false);
					download.setText(getResources().getString(R.string.downloaded));
				}
			}
		}
	}

	public void onEventMainThread(ForeignDownload.ForeignDownloadBean bean) {
		// Events for other records are ignored. This arrives after a canDownload check for this
		// id.
		if (bean.id.equals(id)) {
			CnkiTreeMap<String, Object> item = MyFavorites.GetBooksManager().lookupBookByInstance(id);
			if (item != null) {
				Integer t = (Integer) item.get("RecordType");
				if (t == 1 && BooksManager.isDownloadComplete1(item)) {
					download.setEnabled(false);
					download.setText(getResources().getString(R.string.downloaded));
					return;
				}
			}
			// Not downloaded yet: the button is enabled. Without a direct link it also takes the
			// full-text text and colour used in handler_foreign.
			download.setEnabled(true);
			if(down_link == null || down_link.isEmpty()) {
				download.setText(getString(R.string.full_text));
				download.setBackgroundColor(Color.parseColor("#2dbb95"));
			}
		}
	}

	public void onEventMainThread(ForeignDownload.ForeignDownloadComplete bean){
		// Finished download of this record: the button is locked in the downloaded state.
		if (bean.mId.equals(id)) {
			download.setText(getResources().getString(R.string.downloaded));
			download.setEnabled(false);
		}
	}

	private class MyConn implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Unwraps the local binder to reach the service instance.
			mService = ((GariService.MyBinder) service).getService();

			// 处理未完成的任务
			for (Iterator<Integer> it = mMission.iterator(); it.hasNext();) {
				int key = it.next();
				it.remove();

				switch (key) {
					case GETFILE:
						// down_link was set by handler_foreign before GETFILE was queued.
						mService.getForeignDownload().canDownload(down_link, id);
						break;
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	}

	//文章评论
	private Handler commentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 messages from commentThread are handled.
			if (msg.what == 1) {
				if (commentList.size() == 0) {
					ll_noComment.setVisibility(View.VISIBLE);
					ll_comment.setVisibility(View.GONE);
				} else {
					ll_noComment.setVisibility(View.GONE);
					ll_comment.setVisibility(View.VISIBLE);
				}

				// The inline list is meant for a few comments. For example, five comments reveal
				// the load-more link, while four or fewer hide it.
				if (commentList.size() > 4) {
					commentLoadMore.setVisibility(View.VISIBLE);
				} else {
					commentLoadMore.setVisibility(View.GONE);
				}

				// 设置article列表的Adapter
				commentAdapter = new Adapter_Comment_ListView(commentList, getApplicationContext(), 0);
				commentListView.setAdapter(commentAdapter);
			}
		}
	};

	public class commentThread extends Thread {
		@Override
		public void run() {
			// Fetches the comments off the main thread, stores them in commentList and then posts
			// what = 1, so commentHandler reads the list only after it has been assigned.
			super.run();
			CommentDeal cd = new CommentDeal();
			commentList = cd.getComment(id, type);
			Message message = new Message();
			message.what = 1;
			commentHandler.sendMessage(message);
		}
	}
	/**
	 * Set in onClick for each comment submission and posted to by that submission's worker thread.
	 */
	private Handler issueHandler;
}
