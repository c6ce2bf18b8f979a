/*
 * Shows the detail page for one journal article, received as a parcelable under the "pager2"
 * extra. Rows whose values are empty are hidden. onCreate calls initView, initData and afterinit
 * in that order. initView binds the views from the bean and starts background loads of similar
 * articles, the praise count and the comments. initData registers the article with the shared
 * ArticleHolder and checks for an EPUB, and afterinit relabels the favorite and download buttons
 * from the favorites store. Worker threads never touch views; each posts a Message to a
 * main-thread Handler that updates the page, and onClick routes every button to its action.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.drarorel.android.cnkimoble.adapter.Adapter_Similar_CJFD_ListView;
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.util.TimeRecord;
import com.drarorel.android.customview.FlowLayout;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.customview.ImageTextView;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Extends DetailParentActivity, from which it inherits articleHolder, mFrameLayout,
 * getParentHandler, showProgress and the REFRESH_DOWNLOAD_BTN, EPUB and PROGRESS_SHOW keys. It
 * overrides the parent's refreshDownloadBtn, setReadEnable, setFavoriteEnable and showProgress
 * hooks.
 */
@SuppressLint("NewApi")
public class Journal_DetailActivity2 extends DetailParentActivity implements
		View.OnClickListener {
	// 整个详情页面的三个按钮
	private TextView favorite, preview;
	private ImageTextView download;
	/**
	 * 1-based page index for the similar-articles list. It changes only in the footer listener,
	 * which advances it while earlier pages hold fewer rows than count1.
	 */
	private int currentPage = 1;
	/**
	 * Sent with every praise and comment request. initView replaces the "CJFD" default with the
	 * bean's type when a bean is present.
	 */
	private String typeId = "CJFD";
	private ShareWindow menuWindow;
	private TextView title, time, publications_date,
			publications_download1, publications_download3, page, size, detail,
			share, creator, contributor, keywords, issn, laiyuan, zhaiyao,
			book_title, summary, youxian, hexin, dujia;
	private ImageView iv, iv_book;
	private ListView listview;
	private ListView listview1;
	private LinearLayout ll, ll_similar, ll_source, ll_tv, lianjie, lianjie1;
	private RelativeLayout rl_source_content;
	private RelativeLayout topbar;
	private Adapter_Comment_ListView commentAdapter;
	private Adapter_Similar_CJFD_ListView mAdapter;
	private ListView_FooterView view_footer;
	/**
	 * Type value, and the SIPD physical table below, that switch the page to web full text only:
	 * no favorite, preview or count rows, and the download button opens a web page instead.
	 */
	public static final String XSKB_WWWX = "XSKB_WWWX";
	public static final String PHYSICALTABLENAME = "SIPD";
	private final String CJFD = "CJFD";
	/**
	 * A CAPJ type is registered with ArticleHolder, and put in the WeChat share link, as CJFD.
	 */
	private final String CAPJ = "CAPJ";
	private TextView guanjian;
	private FlowLayout mFlowLayout;
	private ArrayList<String> data1;
	private ArrayList<JSONObject> commentList;
	private ArrayList<JournalDetailBean> listBean;
	private ListView commentListView;
	/**
	 * Scratch list for one page of similar articles; handler1 fills it, appends it to dataBean2
	 * and clears it again.
	 */
	private ArrayList<PagerDirector_lBean> listBean2;
	private PagerDirector_lBean bean;
	private ImageView back;
	/**
	 * Total number of similar articles reported by the server; it drives both the footer state and
	 * the paging test.
	 */
	private int count1;
	/**
	 * Holds either "" or SIPD, so equals() calls on it never see null.
	 */
	private String PhysicalTableName = "";
	private JournalDetailBean bean1;
	private Handler handler2;
	Thread thread;
	/**
	 * Receives the journal-info JSON requested from the detail button under the "result" key and
	 * hands it to parseData.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			parseData(result);
		}
	};
	/**
	 * what == 1 comes from commentThread after commentList has been replaced; the adapter is
	 * rebuilt from the new list. "Load more" shows only above four comments: 5 shows it, 4 hides
	 * it.
	 */
	private Handler commentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (commentList.size() > 4) {
					commentLoadMore.setVisibility(View.VISIBLE);
				} else {
					commentLoadMore.setVisibility(View.GONE);
				}
				commentAdapter = new Adapter_Comment_ListView(commentList,
						getApplicationContext(), 0);
				commentListView.setAdapter(commentAdapter);
			}
		}
	};
	private TextView creator1;
	private TextView creator5;
	private TextView issn1;
	private TextView laiyuan1;
	private TextView text_issue;
	private EditText edit_issue;
	private TextView loadmore;
	private TextView commentLoadMore;
	private TextView prize_count;
	private ScrollView scroll;
	private TimeRecord timeRecord;
	private Handler myHandler;
	/**
	 * Written by the praise worker thread and shown only when myHandler gets what == 3.
	 */
	private int prizeCount;
	private long clickTime;
	private Handler issueHandler;
	private ImageView prize;
	/**
	 * Parses one page of similar articles. Each row's Cells are name/value pairs copied onto a
	 * PagerDirector_lBean through the matching setter; unknown names are ignored. Any exception,
	 * malformed JSON included, is only printed, so the list and the footer stay as they were.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String result = msg.getData().getString("result");
				PagerDirector_lBean singleInfo;
				Gson gson = new Gson();

				JournalListBean journalListBean = gson.fromJson(result,
						JournalListBean.class);

				System.out.println("22222" + result);
				// The raw page JSON is stored in the "agency2" preferences under "result",
				// overwriting the previous page each time.
				SharedPreferences sp = getSharedPreferences("agency2", MODE_PRIVATE);
				SharedPreferences.Editor editer = sp.edit();
				editer.putString("result", result);
				editer.commit();
				if (journalListBean != null) {
					count1 = journalListBean.Count;
					ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;

					if (journalBean != null) {
						for (JournalListBean.JournalBean row : journalBean) {
							ArrayList<JournalListBean.JournalInfo> journalInfo = row.Cells;
							String type = row.Type;
							singleInfo = new PagerDirector_lBean();
							singleInfo.setType(type);
							for (JournalListBean.JournalInfo info : journalInfo) {
								if ("Title".equals(info.Name)) {
									singleInfo.setTitle(info.Value);
								} else if ("Summary".equals(info.Name)) {
									singleInfo.setSummary(info.Value);
								} else if ("FileName".equals(info.Name)) {
									singleInfo.setFileName(info.Value);
								} else if ("Creator".equals(info.Name)) {
									singleInfo.setCreator(info.Value);
								} else if ("PublishDate".equals(info.Name)) {
									singleInfo.setPublishDate(info.Value);
								} else if ("SourceCode".equals(info.Name)) {
									// '#' and '$' are removed because the value is joined into the
									// cover image URL and the share links.
									singleInfo.setSourceCode(info.Value.replace(
											"#", "").replace("$", ""));
								} else if ("PageRange".equals(info.Name)) {
									singleInfo.setPageRange(info.Value);
								} else if ("CitedTimes".equals(info.Name)) {
									singleInfo.setCitedTimes(info.Value);
								} else if ("Date".equals(info.Name)) {
									singleInfo.setDate(info.Value);
								} else if ("DownloadedTimes".equals(info.Name)) {
									singleInfo.setDownloadedTimes(info.Value);
								} else if ("ISSN".equals(info.Name)) {
									singleInfo.setISSN(info.Value);
								} else if ("KeyWords".equals(info.Name)) {
									singleInfo.setKeyWords(info.Value);
								} else if ("PageCount".equals(info.Name)) {
									singleInfo.setPageCount(info.Value);
								} else if ("Source".equals(info.Name)) {
									singleInfo.setSource(info.Value);
								} else if ("FileSize".equals(info.Name)) {
									singleInfo.setFileSize(info.Value);
								} else if ("Contributor".equals(info.Name)) {
									singleInfo.setContributor(info.Value);
								} else if ("YearIssue".equals(info.Name)) {
									// Stripped like SourceCode; a detail page opened from this row
									// later splits the value by character position.
									singleInfo.setYearIssue(info.Value.replace(
											"#", "").replace("$", ""));
								} else if ("Id".equals(info.Name)) {
									singleInfo.setId(info.Value);
								} else if ("CreatorCode".equals(info.Name)) {
									singleInfo.setCreatorCode(info.Value);
								} else if ("IsPublishAhead".equals(info.Name)) {
									singleInfo.setIsPublishAhead(info.Value);
								} else if ("CoreJournal".equals(info.Name)) {
									singleInfo.setCoreJournal(info.Value);
								} else if ("JournalDbCodes".equals(info.Name)) {
									singleInfo.setJournalDbCodes(info.Value);
								}
							}
							listBean2.add(singleInfo);
						}
						// Pages accumulate in dataBean2, the adapter's list, so each page appends
						// below the earlier ones before the notify.
						dataBean2.addAll(listBean2);
						mAdapter.notifyDataSetChanged();

						// Cleared so the next page does not add these rows a second time.
						listBean2.clear();
						// State 3 is the state the footer listener also sets when nothing is left
						// to load. With count1 0 the whole similar section is hidden, and 1 to 4
						// rows fit on the first page. The check uses the total, not the page
						// reached, so with count1 10 every page sets state 1 and the listener ends
						// paging after page 3.
						if (count1 == 0) {
							view_footer.setState(3);
							ll_similar.setVisibility(View.GONE);
						} else if (count1 <= 4 && count1 > 0) {
							view_footer.setState(3);
						} else {
							view_footer.setState(1);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Filled by the praise-count thread; countHandler shows it and then resets it to 0.
	 */
	private int initialCount;
	/**
	 * Backs mAdapter. Item clicks index into it, so its order must match the list rows.
	 */
	private ArrayList<PagerDirector_lBean> dataBean2;
	/**
	 * what == 1 comes from the praise-count thread started in initView.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qikan_detail);

		// Order matters: initView reads the bean from the intent and binds favorite and download,
		// and initData and afterinit use all three.
		initView();
		initHandler(this);
		initData();

		afterinit();
		// Created after initView; only the praise click reads it, to throttle taps.
		this.timeRecord = new TimeRecord();
	}

	/**
	 * Without a bean, articleHolder is never set here, so the preview and download clicks skip
	 * their holder calls.
	 */
	private void initData() {
		if (bean != null) {
			articleHolder = ArticleHolder.getInstance();
			articleHolder.setTitle(bean.getTitle());
			articleHolder.setCreator(bean.getCreator());
			if (bean.getType() != null) {
				// CAPJ is registered as CJFD; any other type, null included, is passed through
				// unchanged.
				articleHolder.setType(bean.getType().equals(CAPJ) ? CJFD
						: bean.getType());
			} else {
				articleHolder.setType(bean.getType());
			}
			articleHolder.setFileId(bean.getId());
			// The instance id is the file name, and existInMyFavorite looks the favorites record
			// up by it.
			articleHolder.setInstanceId(bean.getFileName());
			articleHolder.setFileName(bean.getFileName());
			articleHolder.setSomeBean(bean);
			articleHolder.setSize(bean.getFileSize());
			articleHolder.setActivity(this);

			// Cleared before the EPUB check, which receives the parent handler and the
			// REFRESH_DOWNLOAD_BTN key. refreshDownloadBtn later sets the flag from its argument.
			articleHolder.bIsEpub = false;
			articleHolder.EpubExist(bean.getPhysicalTableName(),
					bean.getFileName(), bean.getTitle(), getParentHandler(),
					REFRESH_DOWNLOAD_BTN, EPUB);

			// Starts the progress keyed by REFRESH_DOWNLOAD_BTN; refreshDownloadBtn sends the same
			// key with false to end it.
			showProgress(
					PROGRESS_SHOW,
					new Pair<Integer, Boolean>(REFRESH_DOWNLOAD_BTN,
							true));
		}
	}

	private void afterinit() {
		existInMyFavorite();
	}

	/**
	 * Precondition: initData has given articleHolder its instance id. A favorites record
	 * (RecordType 2) relabels the favorite button, and a finished download record (type 1)
	 * relabels the download button. The result is true when either label changed.
	 */
	private boolean existInMyFavorite() {
		boolean r = false;

		CnkiTreeMap<String, Object> item = MyFavorites.GetBooksManager()
				.lookupBookByInstance(articleHolder.getInstanceId());
		if (item != null) {
			// The stored RecordType must be an Integer, or this cast throws.
			Integer t = (Integer) item
					.get("RecordType");
			// 2：收藏记录；1：已下载的书籍
			if (t.intValue() == 2) {
				favorite.setText(R.string.inmyfavorite);
				r = true;
			} else if (t.intValue() == 1
					&& BooksManager.isDownloadComplete1(item)) {
				download.setText(R.string.downloaded);
				r = true;
			}
		}
		return r;
	}

	private void initView() {
		// Inherited frame that the progress overlay is drawn into.
		mFrameLayout = (FrameLayout) findViewById(R.id.journal_content);
		mFlowLayout = (FlowLayout) findViewById(R.id.mFlowLayout);
		lianjie = (LinearLayout) findViewById(R.id.lianjie);
		lianjie1 = (LinearLayout) findViewById(R.id.lianjie1);
		new ArrayList<String>();
		new ArrayList<String>();
		ll_similar = (LinearLayout) findViewById(R.id.ll_similar);
		ll = (LinearLayout) findViewById(R.id.ll);
		ll_source = (LinearLayout) findViewById(R.id.ll_source);
		rl_source_content = (RelativeLayout) findViewById(R.id.rl_source_content);
		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(this);
		publications_download1 = (TextView) findViewById(R.id.publications_download1);

		publications_download3 = (TextView) findViewById(R.id.publications_download3);

		RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
		rl_popout.setOnClickListener(this);

		// 获取列表传过来的对象
		bean = (PagerDirector_lBean) getIntent().getParcelableExtra("pager2");

		if(bean != null){
			typeId = bean.getType();
		}
		if (bean != null) {
			bean.getType();
			// Names and codes are ';'-separated lists matched by index: creator "A;B" with codes
			// "x;y" gives tag A for x and tag B for y. When the counts differ, no tags are built
			// but the flow layout stays visible.
			if (bean.getCreatorCode() != null && bean.getCreator() != null) {
				String[] name = bean.getCreator().split(";");
				String[] code = bean.getCreatorCode().split(";");

				// 作者与作者代码数量一致时才生成作者标签
				if (bean.getCreatorCode().isEmpty()) {
					mFlowLayout.setVisibility(View.GONE);
					lianjie.setVisibility(View.GONE);
					lianjie1.setVisibility(View.GONE);
				} else if (name.length == code.length) {
					initChildViews(name, code);
				}
			}

			// 收藏
			favorite = (TextView) findViewById(R.id.text_collection);
			favorite.setOnClickListener(this);
			// The favorite button starts disabled and grey; only setFavoriteEnable turns it back
			// on.
			setFavoriteEnable(false);
			// 下载（已下载，数据库可下载）
			download = (ImageTextView) findViewById(R.id.text_download);
			download.setOnClickListener(this);
			// 预览
			preview = (TextView) findViewById(R.id.text_preview);
			preview.setOnClickListener(this);

			// 根据PhysicalTableName判断是否来源于SIPD
			if (bean.getPhysicalTableName() != null
					&& !bean.getPhysicalTableName().isEmpty()) {
				// Only an exact SIPD match marks the page as web-only; other table names leave
				// PhysicalTableName empty.
				if (bean.getPhysicalTableName().equals(PHYSICALTABLENAME)) {
					PhysicalTableName = PHYSICALTABLENAME;
				}
			}

			// XSKB_WWWX 或 SIPD 来源：只提供网页全文
			if (XSKB_WWWX.equals(bean.getType())
					|| PhysicalTableName.equals(PHYSICALTABLENAME)) {
				// The text_download branch in onClick repeats this test to open the web full text.
				favorite.setVisibility(View.GONE);
				preview.setVisibility(View.GONE);
				download.setText(R.string.full_text);
				publications_download3.setVisibility(View.GONE);
				publications_download1.setVisibility(View.GONE);
			}

			title = (TextView) findViewById(R.id.title);
			// '#' and '$' are removed from the title before display; getTitle must not return
			// null.
			String title1 = bean.getTitle().replace("#", "").replace("$", "");
			title.setText(title1);

			publications_date = (TextView) findViewById(R.id.publications_date);
			// 出版时间
			if (bean.getDate() != null && !bean.getDate().isEmpty()) {
				publications_date.setText(getString(R.string.fabiao_time)
						+ bean.getDate());
			} else {
				publications_date.setVisibility(View.GONE);
			}

			// 被引量
			publications_download1 = (TextView) findViewById(R.id.publications_download1);
			publications_download3 = (TextView) findViewById(R.id.publications_download3);

			page = (TextView) findViewById(R.id.page);

			size = (TextView) findViewById(R.id.size);

			// Unlike most fields, cited and downloaded counts are never hidden; an empty value is
			// shown as 0. These getters must return non-null.
			if (bean.getCitedTimes().isEmpty()) {
				publications_download3.setText(getString(R.string.beiyin)
						+ "0");
			} else {
				publications_download3.setText(getString(R.string.beiyin)
						+ bean.getCitedTimes());
			}

			// 下载量
			if (bean.getDownloadedTimes().isEmpty()) {
				publications_download1.setText(getString(R.string.xiazai)
						+ "0");
			} else {
				publications_download1
						.setText(getString(R.string.xiazai)
								+ bean.getDownloadedTimes());
			}

			// 页码数
			if (bean.getPageCount() != null && !bean.getPageCount().isEmpty()) {
				page.setText(getString(R.string.yeshu) + bean.getPageCount());
			} else {
				page.setVisibility(View.GONE);
			}

			// file大小
			if (bean.getFileSize() != null && !bean.getFileSize().isEmpty()) {
				size.setText(getString(R.string.daxiao) + bean.getFileSize());
			} else {
				size.setVisibility(View.GONE);
			}

			// 作者
			creator = (TextView) findViewById(R.id.creator);
			creator1 = (TextView) findViewById(R.id.creator1);
			creator5 = (TextView) findViewById(R.id.creator5);

			// An empty creator hides both the value and its label view creator1; getCreator must
			// be non-null here.
			if (bean.getCreator().isEmpty()) {
				creator.setVisibility(View.GONE);
				creator1.setVisibility(View.GONE);
			} else {
				creator.setText(bean.getCreator());
			}

			// 第一作者
			contributor = (TextView) findViewById(R.id.contributor);

			if (bean.getContributor() != null
					&& !bean.getContributor().isEmpty()) {
				contributor.setText(bean.getContributor());
			} else {
				contributor.setVisibility(View.GONE);
				creator5.setVisibility(View.GONE);
			}

			// 关键字
			keywords = (TextView) findViewById(R.id.keywords);
			guanjian = (TextView) findViewById(R.id.guanjian);

			if (bean.getKeyWords() != null && !bean.getKeyWords().isEmpty()) {
				keywords.setText(bean.getKeyWords().replace("#", "")
						.replace("$", ""));
			} else {
				keywords.setVisibility(View.GONE);
				guanjian.setVisibility(View.GONE);
			}

			// issn
			issn = (TextView) findViewById(R.id.issn);
			issn1 = (TextView) findViewById(R.id.issn1);

			if (bean.getISSN() != null && !bean.getISSN().isEmpty()) {
				issn.setText(bean.getISSN());
			} else {
				issn.setVisibility(View.GONE);
				issn1.setVisibility(View.GONE);
			}

			// 来源
			laiyuan = (TextView) findViewById(R.id.laiyuan);
			laiyuan1 = (TextView) findViewById(R.id.laiyuan1);

			if (bean.getSource() != null && !bean.getSource().isEmpty()) {
				laiyuan.setText(bean.getSource());
			} else {
				laiyuan.setVisibility(View.GONE);
				laiyuan1.setVisibility(View.GONE);
			}

			// 摘要
			summary = (TextView) findViewById(R.id.summary);
			zhaiyao = (TextView) findViewById(R.id.zhaiyao);
			ll_tv = (LinearLayout) findViewById(R.id.ll_tv);

			if (bean.getSummary() != null && !bean.getSummary().isEmpty()) {
				summary.setText(bean.getSummary());
			} else {
				summary.setVisibility(View.GONE);
				zhaiyao.setVisibility(View.GONE);
			}

			youxian = (TextView) findViewById(R.id.youxian);
			hexin = (TextView) findViewById(R.id.hexin);
			dujia = (TextView) findViewById(R.id.dujia);

			// Each badge appears whenever its field is non-empty, whatever the value.
			if (bean.getIsPublishAhead() != null
					&& !bean.getIsPublishAhead().isEmpty()) {
				youxian.setVisibility(View.VISIBLE);
			} else {
				youxian.setVisibility(View.GONE);
			}

			if (bean.getCoreJournal() != null
					&& !bean.getCoreJournal().isEmpty()) {
				hexin.setVisibility(View.VISIBLE);
			} else {
				hexin.setVisibility(View.GONE);
			}

			if (bean.getJournalDbCodes() != null
					&& !bean.getJournalDbCodes().isEmpty()) {
				dujia.setVisibility(View.VISIBLE);
			} else {
				dujia.setVisibility(View.GONE);
			}

			// 封面图片
			iv_book = (ImageView) findViewById(R.id.iv_book);
			// Cover URL is IMAGE_URL_JOURNAL, the stripped source code and ".jpg". The share
			// window builds the same image URL.
			String imag_url = ServerAddr.IMAGE_URL_JOURNAL + bean.getSourceCode() + ".jpg";
			ImageLoad.newInstance(getApplicationContext()).displayImage(
					imag_url, iv_book);

			// 期刊名
			book_title = (TextView) findViewById(R.id.book_title);
			book_title.setText(bean.getSource());

			// 年第几期
			time = (TextView) findViewById(R.id.time);

			// Split only at exactly six characters, YYYYNN form: characters 0 to 3 are the year, 4
			// and 5 the issue. Any other length leaves the time view's layout text.
			if (bean.getYearIssue() != null && bean.getYearIssue().length() == 6) {
				String year1 = bean.getYearIssue().substring(0, 4);
				String issues1 = bean.getYearIssue().substring(4, 6);
				time.setText(year1 + getString(R.string.year) + issues1
						+ getString(R.string.qi));
			}

			// parseData appends here and opens the first entry.
			listBean = new ArrayList<JournalDetailBean>();

			// 判断sourceCode是否为空
			String sourcecode = bean.getSourceCode();

			// An empty source code hides the source block, its content and the similar list;
			// getSourceCode must be non-null.
			if (sourcecode.isEmpty()) {
				ll_source.setVisibility(View.GONE);
				rl_source_content.setVisibility(View.GONE);
				ll_similar.setVisibility(View.GONE);
				ll.setVisibility(View.GONE);
			}

		}

		ll_similar = (LinearLayout) findViewById(R.id.ll_similar);

		listBean2 = new ArrayList<PagerDirector_lBean>();
		dataBean2 = new ArrayList<PagerDirector_lBean>();

		if (bean != null) {
			try {
				// Requests page 1; the JSON arrives on handler1.
				JournalData.getSimilar_CJFD(handler1, bean.getId(), currentPage);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		listview = (ListView) findViewById(R.id.listview);

		topbar = (RelativeLayout) findViewById(R.id.topbar);
		// Focus goes to the top bar so the ScrollView does not scroll to a focusable child further
		// down when the page opens.
		topbar.setFocusable(true);
		topbar.setFocusableInTouchMode(true);
		topbar.requestFocus();
		scroll = (ScrollView) findViewById(R.id.scroll);
		// Posted to the list's message queue so the reset runs after layout rather than before the
		// views are measured.
		listview.post(new Runnable() {

			@Override
			public void run() {
				scroll.scrollTo(0, 0);
			}
		});

		mAdapter = new Adapter_Similar_CJFD_ListView(getApplicationContext(),
				dataBean2);

		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer
				.setFooterProgressBarDrawable(getResources().getDrawable(
						R.drawable.progress_circular));
		view_footer
				.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

					@Override
					public void onFooterLoading() {
						// 每页4条，还有数据时加载下一页
						if (currentPage * 4 < count1) {
							currentPage++;
							try {
								JournalData.getSimilar_CJFD(handler1,
										bean.getId(), currentPage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									getString(R.string.nodata),
									Toast.LENGTH_SHORT).show();
							view_footer
									.setState(3);
						}
					}

				});
		// Stays in state 3 until handler1 sets the state from the first page's count.
		view_footer.setState(3);
		listview.addFooterView(view_footer);

		// 给listview加适配器

		listview.setAdapter(mAdapter);

		// 给listview设置监听事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The footer row's position equals dataBean2.size(), so this check ignores taps on
				// the footer.
				if (position < dataBean2.size()) {

					PagerDirector_lBean bean = dataBean2.get(position);
					// 点击列表页面后传值

					Intent intent = new Intent(getApplicationContext(),
							Journal_DetailActivity2.class);
					// 把对象放入Bundle,to Detail2
					Bundle mBundle = new Bundle();
					// Opens another instance of this page with the same "pager2" key that initView
					// reads.
					mBundle.putParcelable("pager2", bean);

					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});

		detail = (TextView) findViewById(R.id.detail);
		detail.setOnClickListener(this);

		iv = (ImageView) findViewById(R.id.iv);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		data1 = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			data1.add("data");
		}

		listview1 = (ListView) findViewById(R.id.listview1);
		prize = (ImageView) findViewById(R.id.prize);
		prize.setOnClickListener(this);

		prize_count = (TextView) findViewById(R.id.prize_count);
		// Fetches the praise count for this file and type off the main thread. It then posts what
		// = 1 so countHandler can show it.
		Thread thread = new Thread() {
			@Override
			public void run() {
				DetailPraiseNetImp dn = new DetailPraiseNetImp();
				Message message = new Message();
				// initialCount is written here on the worker thread and read on the main thread in
				// countHandler.
				initialCount = dn.praiseCount(bean.getFileName(), typeId);
				String valueString = String.valueOf(initialCount);
				if (!valueString.equals("") && valueString != null) {
					message.what = 1;
					countHandler.sendMessage(message);
				}
			}
		};
		thread.start();
		MyLog.e("prize_count", prize_count.getText().toString());

		edit_issue = (EditText) findViewById(R.id.edit_issue);
		text_issue = (TextView) findViewById(R.id.text_issue);
		text_issue.setOnClickListener(this);

		// 获取评论数据
		commentThread commentThread = new commentThread();
		// Started before commentListView is bound. Its message is handled on the main thread only
		// after onCreate returns, by which time the list and the load-more view exist.
		commentThread.start();
		commentListView = (ListView) findViewById(R.id.commentlistview);
		commentLoadMore = (TextView) findViewById(R.id.commentloadmore);
		commentLoadMore.setOnClickListener(this);
		// 获取评论数据结束

	}

	/**
	 * Maps each row's Cells onto a JournalDetailBean, stripping '#' and '$' from the title. Parsed
	 * rows accumulate in listBean.
	 */
	private void parseData(String result) {
		JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);

		if (journalListBean != null) {

			ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;

			if (journalBean != null) {
				for (JournalListBean.JournalBean row : journalBean) {
					ArrayList<JournalListBean.JournalInfo> journalInfo = row.Cells;
					String type = row.Type;
					JournalDetailBean detailBean = new JournalDetailBean();

					for (JournalListBean.JournalInfo info : journalInfo) {
						if ("Address".equals(info.Name)) {
							detailBean.setAddress(info.Value);
						} else if ("Author".equals(info.Name)) {
							detailBean.setAuthor(info.Value);
						} else if ("CitedTimes".equals(info.Name)) {
							detailBean.setCitedTimes(info.Value);
						} else if ("CreateDate".equals(info.Name)) {
							detailBean.setCreateDate(info.Value);
						} else if ("DownloadedTimes".equals(info.Name)) {
							detailBean.setDownloadedTimes(info.Value);
						} else if ("Id".equals(info.Name)) {
							detailBean.setId(info.Value);
						} else if ("ISSN".equals(info.Name)) {
							detailBean.setISSN(info.Value);
						} else if ("PageNo".equals(info.Name)) {
							detailBean.setPageNo(info.Value);
						} else if ("Period".equals(info.Name)) {
							detailBean.setPeriod(info.Value);
						} else if ("Title".equals(info.Name)) {
							detailBean.setTitle(info.Value.replace("#", "").replace(
									"$", ""));
						} else if ("Type".equals(info.Name)) {
							detailBean.setType(info.Value);
						} else if ("LanguageCode".equals(info.Name)) {
							detailBean.setLanguageCode(info.Value);
						} else if ("CN".equals(info.Name)) {
							detailBean.setCN(info.Value);
						} else if ("IsPublishAhead".equals(info.Name)) {
							detailBean.setIsPublishAhead(info.Value);
						} else if ("JournalDbCodes".equals(info.Name)) {
							detailBean.setJournalDbCodes(info.Value);
						}
					}
					listBean.add(detailBean);
				}

				// No rows gives a toast; a null Rows list or unparsable JSON ends the method
				// silently.
				if (listBean.isEmpty()) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.no_souce_found),
							Toast.LENGTH_SHORT).show();

				} else {
					// The first collected entry is opened in Journal_Activity under the "pager2"
					// key.
					JournalDetailBean bean1 = listBean.get(0);
					System.out.println(bean1.getCreateDate());
					Intent intent2 = new Intent(getApplicationContext(),
							Journal_Activity.class);
					// 把对象放入Bundle
					Bundle mBundle = new Bundle();
					mBundle.putParcelable("pager2", bean1);
					intent2.putExtras(mBundle);
					startActivity(intent2);
				}
			}
		}
	}

	/**
	 * Callers guarantee names and codes of equal length. Backgrounds cycle through the five
	 * drawables, so the sixth tag (i = 5) reuses textview_bg. Margins are in pixels.
	 */
	private void initChildViews(final String[] names, final String[] codes) {

		int[] r_drawable = { R.drawable.textview_bg, R.drawable.textview_bg1,
				R.drawable.textview_bg2, R.drawable.textview_bg3,
				R.drawable.textview_bg4 };
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.leftMargin = 50;
		lp.rightMargin = 20;
		lp.topMargin = 18;
		lp.bottomMargin = 18;

		for (int i = 0; i < names.length; i++) {
			TextView view = new TextView(this);
			view.setText(names[i]);
			// The author code rides on the view's tag and is read back in the click handler.
			view.setTag(codes[i]);
			view.setTextColor(Color.WHITE);

			view.setBackgroundDrawable(getResources().getDrawable(
					r_drawable[i % r_drawable.length]));
			mFlowLayout.addView(view, lp);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String namecode = (String) v.getTag();

					// An empty author code shows a toast and hides the whole author tag row.
					if (namecode.isEmpty()) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.nodata), Toast.LENGTH_SHORT)
								.show();
						mFlowLayout.setVisibility(View.GONE);
					} else {
						// CrectorActivity gets the author code as "namecode" and the tag text as
						// "name".
						Intent intent = new Intent(getApplicationContext(),
								CrectorActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("namecode", namecode);
						mBundle.putString("name", ((TextView) v).getText()
								.toString());
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Opens the given URL in WebActivity under "url"; a failure to start it is only printed.
	 */
	private void gotoForeignDetail(String url) {
        try {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onClick(View v) {
		// The parent's onClick runs first for every click, then the switch handles this page's
		// view ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			showShare();
			break;
		case R.id.rl_popout:
			showDetailJumpPopWindow(v);
			break;
		case R.id.text_collection:
			MyCnkiAccount account = MainActivity.getMyCnkiAccount();
			// When isLoginWithPrompt returns false, the click does nothing more.
			if (account.isLoginWithPrompt(this)) {
				// 收藏
				if (articleHolder != null) {
					// A false result from addFavorites gives the text_collect_success1 toast and
					// leaves the label unchanged.
					if (MyFavorites.GetBooksManager().addFavorites(
							articleHolder)) {

						MyFavorites.RefreshView();
						MyFavorites.ComputeBooksCount();
						Toast.makeText(
								this,
								getResources().getString(
										R.string.text_collect_success),
								Toast.LENGTH_SHORT).show();
						((TextView) v).setText(R.string.inmyfavorite);
					} else {
						Toast.makeText(
								this,
								getResources().getString(
										R.string.text_collect_success1),
								Toast.LENGTH_SHORT).show();
					}
				}

			}
			break;
		case R.id.text_preview:// 预览
			if (articleHolder != null)
			{
				// Disabled before reading starts; setReadEnable is the hook that turns it back on.
				v.setEnabled(false);
				articleHolder.Read();
			}
			break;
		case R.id.text_download:
			// XSKB_WWWX 或 SIPD 来源：打开网页全文
			if (bean.getType().equals(XSKB_WWWX)
					|| PhysicalTableName.equals(PHYSICALTABLENAME)) {
				String url = bean.getABS_LINK();
				if (url != null && !url.isEmpty()) {
					gotoForeignDetail(bean.getABS_LINK());
					break;
				}
				// && binds tighter than ||, so this fails when the file name is missing, or when
				// both table names are missing.
				if (bean.getFileName() == null || bean.getFileName().isEmpty()
						|| (bean.getPhysicalTableName() == null
						|| bean.getPhysicalTableName().isEmpty())
						&& (bean.getTableName() == null
						|| bean.getTableName().isEmpty())) {
					Toast.makeText(this, R.string.failed_to_get_download_url,
							Toast.LENGTH_SHORT).show();
					break;
				}
				String tableName = "";
				if (bean.getTableName() != null && !bean.getTableName().isEmpty()) {
					tableName = bean.getTableName();
				} else if (bean.getPhysicalTableName() != null
						&& !bean.getPhysicalTableName().isEmpty()) {
					tableName = bean.getPhysicalTableName();
				}
				if (tableName.isEmpty()) {
					Toast.makeText(this, R.string.failed_to_get_download_url,
							Toast.LENGTH_SHORT).show();
					break;
				}
				String abs_link = ServerAddr.FOREIGN_LIKN + "?tablename="
						+ tableName + "&filename="
						+ bean.getFileName();
				// Stored on the bean so the next tap takes the ABS_LINK branch directly.
				bean.setABS_LINK(abs_link);
				gotoForeignDetail(bean.getABS_LINK());
			} else {
				if (articleHolder != null)
					articleHolder.Download();
			}
			break;
		case R.id.commentloadmore:
			Intent intent2 = new Intent(getApplicationContext(),
					Comment_Detail_MoreActivity.class);
			Bundle mBundle2 = new Bundle();
			// The file name is sent under the "fileId" key, the same id used to load comments
			// here.
			mBundle2.putString("fileId", bean.getFileName());
			mBundle2.putString("typeId", typeId);

			intent2.putExtras(mBundle2);
			startActivity(intent2);
			break;

		// 提交评论
		case R.id.text_issue:

			// Commenting needs a login; without one, only the login prompt is shown.
			if (!MainActivity.getMyCnkiAccount().isLogin()) {
				MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
				myAccount.isLoginWithPrompt(Journal_DetailActivity2.this);
				break;
			}

			String string = edit_issue.getText().toString();
			if (string.equals("")) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.please_enter_content),
						Toast.LENGTH_SHORT).show();
			} else {

				// Recreated on each submit. On success it clears the input and reloads the list
				// with a fresh commentThread.
				issueHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						Toast.makeText(getApplicationContext(),
								getString(R.string.add_comments_succeed),
								Toast.LENGTH_SHORT).show();
						edit_issue.setText("");
						commentThread commentThread = new commentThread();
						commentThread.start();

					}
				};
				new Thread() {
					@Override
					public void run() {
						super.run();

						CommentDeal cd = new CommentDeal();
						Message message = new Message();
						// The comment text is read again on the worker thread, not taken from the
						// checked string.
						boolean result = cd.addComments(bean.getFileName(),
								typeId, bean.getTitle(), edit_issue.getText()
										.toString());
						// A failed post sends no message, so the text stays in the box and no
						// toast appears.
						if (result) {
							issueHandler.sendMessage(message);
						}
					}

				}.start();

			}
			break;
		case R.id.detail:
			// 返回期刊的相关信息
			try {
				// The journal info arrives on handler, which calls parseData to open
				// Journal_Activity.
				JournalData.getJournalInfor(handler, bean.getSource());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;

		case R.id.prize:
			// 点赞
			clickTime = timeRecord.time();

			// 点击间隔时间不能少于3.5s
			long temp = timeRecord.getTime();

			// A stored time of 0 means no earlier tap. With taps at 1000 ms and 3000 ms the gap is
			// 2000 < 3500, so the second is ignored and the stored time stays 1000. The next tap
			// is measured from that first one, and the throttle runs before the login check.
			if (temp == 0) {
				timeRecord.setTime(clickTime);
			} else {
				long l = clickTime - temp;

				if (l < 3500L) {
					break;
				}
				timeRecord.setTime(clickTime);
			}

			if (!MainActivity.getMyCnkiAccount().isLogin()) {
				MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
				myAccount.isLoginWithPrompt(Journal_DetailActivity2.this);
				break;
			}
			// Three-step exchange: what 1 (not yet praised) starts the praise request, which posts
			// what 3 to show the new count. what 2 (already praised) shows a toast.
			myHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					if (msg.what == 1) {
						Thread thread = new Thread() {
							@Override
							public void run() {
								DetailPraiseNetImp dn = new DetailPraiseNetImp();
								prizeCount = dn
										.praise(bean.getFileName(),
												bean.getTitle(), typeId);
								Message message = new Message();
								message.what = 3;
								myHandler.sendMessage(message);
							}
						};
						thread.start();
					} else if (msg.what == 2) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.already_recommended),
								Toast.LENGTH_SHORT).show();
					}
					if (msg.what == 3) {
						prize_count.setText(String.valueOf(prizeCount));
					}
					super.handleMessage(msg);
				}
			};

			new Thread() {
				@Override
				public void run() {
					DetailPraiseNetImp dn = new DetailPraiseNetImp();

					Message message = new Message();
					String result = dn.hasPraised(bean.getFileName(), typeId);
					// Any result other than "true" or "false" posts nothing, so the tap has no
					// visible effect.
					if (result.equals("false")) {
						message.what = 1;
						myHandler.sendMessage(message);
					} else if (result.equals("true")) {
						// 显示已点赞
						message.what = 2;
						myHandler.sendMessage(message);
					}
				}
			}.start();
			break;
		}
	}

	/**
	 * Each share-platform button takes its platform from ShareSDK and sends the title, the summary
	 * as text, the cover image URL and a detail link built from the type and id. Only the WeChat
	 * branch maps CAPJ to CJFD in the link; the others send the raw type.
	 */
	public void showShare() {
		// 实例化ShareWindow
		menuWindow = new ShareWindow(getApplicationContext(),
				new View.OnClickListener() {
					// One ShareTool is created per window and shared by all platform buttons.
					ShareTool sTool = new ShareTool(getApplicationContext());

					@Override
					public void onClick(View v) {
						Platform weixin;
						Platform qq_zone;
						Platform qq;
						Platform pengyouquan;
						String url;
						String title;
						String text;
						String imageUrl;

						switch (v.getId()) {
						case R.id.wechat_share:// 微信

							String s = bean.getType().equals(CAPJ) ? CJFD
									: bean.getType();
							weixin = ShareSDK.getPlatform(Wechat.NAME);
							url = "http://mobile.example/m//literature/detail?datatype="
									+ s
									+ "&instanceID="
									+ bean.getId();
							title = bean.getTitle();
							text = bean.getSummary();
							imageUrl = ServerAddr.IMAGE_URL_JOURNAL
									+ bean.getSourceCode() + ".jpg";
							sTool.share(weixin, title, url, text, imageUrl);

							break;

						case R.id.wechatfriend_share:// 朋友圈
							pengyouquan = ShareSDK.getPlatform(WechatMoments.NAME);

							url = "http://mobile.example/m//literature/detail?datatype="
									+ bean.getType()
									+ "&instanceID="
									+ bean.getId();
							title = bean.getTitle();
							text = bean.getSummary();
							imageUrl = ServerAddr.IMAGE_URL_JOURNAL
									+ bean.getSourceCode() + ".jpg";
							sTool.share(pengyouquan, title, url, text, imageUrl);

							break;
						case R.id.qq_share:
							qq = ShareSDK.getPlatform(QQ.NAME);
							url = "http://mobile.example/m//literature/detail?datatype="
									+ bean.getType()
									+ "&instanceID="
									+ bean.getId();
							title = bean.getTitle();
							text = bean.getSummary();
							imageUrl = ServerAddr.IMAGE_URL_JOURNAL
									+ bean.getSourceCode() + ".jpg";
							sTool.share(qq, title, url, text, imageUrl);
							break;
						case R.id.qq_zone_share:
							qq_zone = ShareSDK.getPlatform(QZone.NAME);
							url = "http://mobile.example/m//literature/detail?datatype="
									+ bean.getType()
									+ "&instanceID="
									+ bean.getId();
							imageUrl = ServerAddr.IMAGE_URL_JOURNAL
									+ bean.getSourceCode() + ".jpg";
							title = bean.getTitle();
							text = bean.getSummary();
							sTool.share(qq_zone, title, url, text, imageUrl);

							break;
						case R.id.cancel_share_buttom:
							menuWindow.dismiss();
							break;
						default:
							break;
						}
					}
				});

		// The window is anchored to the share button's view and shown at the bottom centre.
		menuWindow.showAtLocation((View) findViewById(R.id.share),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Replaces commentList with the comments for this file and type, then posts what = 1 for
	 * commentHandler to rebuild the list.
	 */
	public class commentThread extends Thread {
		@Override
		public void run() {
			super.run();
			CommentDeal cd = new CommentDeal();
			commentList = cd.getComment(bean.getFileName(), typeId);
			Message message = new Message();

			message.what = 1;
			commentHandler.sendMessage(message);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results go on to the MyFavorites singleton after the parent has seen them.
		MyFavorites.getInstance().OnAcitivtyResult(requestCode, resultCode,
				data);
	}

	@Override
	protected void showProgress(int status, Pair<Integer, Boolean> pair) {
		// The frame is looked up on each call and handed to the parent's three-argument
		// showProgress.
		mFrameLayout = (FrameLayout) findViewById(R.id.journal_content);
		super.showProgress(status, mFrameLayout, pair);
	}

	@Override
	protected void refreshDownloadBtn(boolean bFlag) {
		// download exists only when initView had a bean, so without one nothing here runs.
		if (download != null) {
			// 底部
			download.showImage(bFlag);
			// Records whether the download is an EPUB, then ends the progress with status -1 for
			// the REFRESH_DOWNLOAD_BTN key, the counterpart of the PROGRESS_SHOW call in initData.
			articleHolder.bIsEpub = bFlag;
			showProgress(
					-1,
					new Pair<Integer, Boolean>(REFRESH_DOWNLOAD_BTN,
							false));
		}
	}

	@Override
	protected void setReadEnable(boolean enable) {
		preview.setEnabled(enable);
	}

	@Override
	protected void setFavoriteEnable(boolean enable) {
		// The colour follows the enabled state: text_black2 when enabled, text_gray2 when
		// disabled.
		favorite.setEnabled(enable);

		int disableColor = CnkiApplication.getInstance().getResources()
				.getColor(R.color.text_gray2);
		int color = CnkiApplication.getInstance().getResources()
				.getColor(R.color.text_black2);
		favorite.setTextColor(enable ? color : disableColor);
	}
}
