/*
 * Shows the detail page for one journal article, identified by the "id" and "type" intent extras,
 * with author links, similar-article paging, comments and praise. initView binds the views and
 * starts the detail request; handler_journal fills the page from the parsed bean and then asks for
 * the first page of similar articles, which handler_JournalSimilar appends to the list. Background
 * threads fetch the praise count and the comments, and their results come back through
 * countHandler and commentHandler. Click handling sends favorite, read and download to
 * DetailParentActivity. Sharing, commenting and praising read the shared bean field, so before the
 * detail arrives they see the placeholder made in initView.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.drarorel.android.cnkimobile.person.net.CommentDeal;
import com.drarorel.android.cnkimobile.person.net.DetailPraiseNetImp;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.Adapter_Comment_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_SimilarLiterrature_ListView;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.Journal_DetailBean;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.customview.FlowLayout;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView.OnFooterLoadingListener;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.customview.ImageTextView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 期刊.同行详情
 */

public class OtherSame_DetailActivity extends DetailParentActivity implements
		OnClickListener {
	private ImageView back;
	private TextView share;
	private ShareWindow menuWindow;
	private TextView page;// 页数
	private TextView size;// 大小
	private TextView publications_date;// 发表日期
	private TextView publications_download;// 引用
	private TextView publications_download1;// 下载
	private TextView title;
	/**
	 * Copied from the intent extras and used as the key for every network call here: detail,
	 * similar pages, praise and comments.
	 */
	private String id;
	private String type;
	private TextView creator;//作者
	private TextView summary;// 摘要
	private TextView source;// 来源
	private TextView keywords;// 关键词
	private TextView issn;// issn
	private TextView contributor;// 机构
	private EditText edit_issue;
	private ListView listview;
	private LinearLayout ll_listview,ll_contributor;
	/**
	 * Total number of similar articles reported by the latest similar-page response; with
	 * currentPage it decides whether the footer may load another page.
	 */
	private int count;
	/**
	 * One-based page of similar articles; the first request in handler_journal uses 1 and the
	 * footer listener raises it one page at a time.
	 */
	private int currentPage = 1;
	/**
	 * Set to state 0 while loading, 1 when id/type is missing or the detail has no Id, and 2 once
	 * a similar-page response has been handled.
	 */
	public LoadProgress progress;
	private ListView_FooterView view_footer;
	/**
	 * Starts as the empty placeholder created in initView and is replaced by the parsed detail in
	 * handler_journal; share, comment and praise read whichever object is current.
	 */
	private Journal_DetailBean bean;
	private RelativeLayout topbar;
	private Adapter_SimilarLiterrature_ListView mAdapter;
	private LinearLayout ll_similar;
	private TextView text_issue;// 发表意见
	private TextView favorite;
	private ImageTextView download;
	private TextView preview;

	/**
	 * Assigned only by commentThread on a worker thread, and read by commentHandler after that
	 * thread's message arrives.
	 */
	private ArrayList<JSONObject> commentList;
	private Adapter_Comment_ListView commentAdapter;
	private ListView commentListView;
	private TextView commentLoadMore;
	private ImageView prize;
	private TextView prize_count;
	/**
	 * Written by the praise worker thread and shown by myHandler when message 3 arrives.
	 */
	private int prizeCount;
	/**
	 * Written by the count thread in initView; countHandler shows it and then resets it to 0.
	 */
	private int initialCount;
	private ScrollView scroll;
	private TextView creator_l;
	private TextView summary_l;
	private TextView contributor_l;
	private TextView issn_l;
	private TextView keywords_l;
	private TextView source_l;
	/**
	 * Recreated on every praise click, so each click's worker threads post to the handler of that
	 * click.
	 */
	private Handler myHandler;
	private LinearLayout ll_creator;
	private LinearLayout ll_summary;
	private LinearLayout ll_source;
	private LinearLayout ll_keywords;
	private LinearLayout ll_issn;
	/**
	 * Holds one clickable TextView per author, and is filled only when the author names and codes
	 * split into equal counts.
	 */
	private FlowLayout mFlowLayout;
	/**
	 * Hidden whenever the author codes cannot be matched to the names, so no author links appear.
	 */
	private LinearLayout lianjie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_othersame_detail);
		initHandler(OtherSame_DetailActivity.this);
		initView();
	}

	/**
	 * Finds every view, starts the detail request, the praise-count thread and the comment thread,
	 * and wires the similar list and its footer. commentThread starts before commentListView is
	 * found, but commentHandler runs on the main thread only after this method returns, so the
	 * view is bound by then.
	 */
	private void initView() {
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		LogSuperUtil.i("Tag", "id=" + id + "type=" + type);
		mFrameLayout = (FrameLayout) findViewById(R.id.othersame_framlayout);
		progress = new LoadProgress(getApplicationContext());
		mFrameLayout.addView(progress);
		// Loading state is shown before any request goes out.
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
		ll_issn = (LinearLayout) findViewById(R.id.ll_issn);
		issn_l = (TextView) findViewById(R.id.issn_l);
		issn = (TextView) findViewById(R.id.issn);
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
		// Favorite starts disabled, greyed out by the override below, until something calls
		// setFavoriteEnable(true).
		setFavoriteEnable(false);

		download = (ImageTextView) findViewById(R.id.text_download);
		download.setOnClickListener(this);
		preview = (TextView) findViewById(R.id.text_preview);
		preview.setOnClickListener(this);
		
		mFlowLayout = (FlowLayout) findViewById(R.id.mFlowLayout);
		lianjie = (LinearLayout) findViewById(R.id.lianjie);


		// The detail is requested only when both extras are present; otherwise the progress shows
		// state 1 and no detail, similar list or author links are ever loaded, though the praise
		// and comment threads below still run.
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type))
		{
			try {
				LiteratureDetailData.getJournalDetailData(handler_journal, id,
						type);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else
			progress.setState(1);

		// 相似推荐
		listview = (ListView) findViewById(R.id.listview);
		topbar = (RelativeLayout) findViewById(R.id.topbar);

		// 禁止ListView获得焦点
		topbar.setFocusable(true);
		topbar.setFocusableInTouchMode(true);
		topbar.requestFocus();
		scroll = (ScrollView) findViewById(R.id.scroll);
		// ListView跳到顶部
		listview.post(new Runnable() {
			@Override
			public void run() {
				// Posting defers the scroll until the list has been laid out, so the page opens at
				// its top.
				scroll.scrollTo(0, 0);
			}
		});

		// The adapter shares literatureSimilarList, so addAll plus notifyDataSetChanged in
		// handler_JournalSimilar is enough to show new rows.
		mAdapter = new Adapter_SimilarLiterrature_ListView(
				getApplicationContext(), literatureSimilarList);
		view_footer = new ListView_FooterView(getApplicationContext());

		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
				R.drawable.progress_circular));
		view_footer
				.setOnFooterLoadingListener(new OnFooterLoadingListener() {
					@Override
					public void onFooterLoading() {
						// Pages hold four items: with count 10, taps load page 2 (4 < 10) and page
						// 3 (8 < 10), and the next check, 12 < 10, fails, so the toast appears and
						// the footer goes to state 3.
						if (currentPage * 4 < count) {
							currentPage++;
							try {
								LiteratureDetailData.getLiteratureSimilar(
										handler_JournalSimilar, id,
										currentPage, type);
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

        // The footer stays in state 3 until the first similar page reports more than four items.
        view_footer.setState(3);
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions at or past the list size belong to the footer and are ignored; a real
                // row opens a new instance of this activity for that article's Id and Type.
                if (position < literatureSimilarList.size()) {
                    com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean bean=literatureSimilarList.get(position);

                    Intent intent = new Intent(getApplicationContext(), OtherSame_DetailActivity.class);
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

		// Placeholder so that bean is never null before the detail response replaces it.
		bean = new Journal_DetailBean();
		
		// The praise count is fetched off the main thread; the value goes through initialCount,
		// and countHandler shows it.
		Thread thread = new Thread(){
			public void run() {
				DetailPraiseNetImp dn = new DetailPraiseNetImp();
				Message message = new Message();
				initialCount = dn.praiseCount(id, type);
				String valueString = String.valueOf(initialCount);
				// String.valueOf of an int is never empty, so message 1 is sent whenever
				// praiseCount returns.
				if(!valueString.equals("") && valueString != null)
				{
					message.what = 1;
					countHandler.sendMessage(message);
				}
			};
		};
		thread.start();
		// Logs the text the layout holds at this moment, before the count thread can have
		// answered.
		LogSuperUtil.e("prize_count", prize_count.getText().toString());
		
		edit_issue = (EditText) findViewById(R.id.edit_issue);
		text_issue = (TextView) findViewById(R.id.text_issue);
		text_issue.setOnClickListener(this);
		new commentThread().start();
		commentListView = (ListView) findViewById(R.id.commentlistview);
		commentLoadMore = (TextView) findViewById(R.id.commentloadmore);
		commentLoadMore.setOnClickListener(this);
	}

	/**
	 * The passed bean is ignored; the parent gets a PagerDirector_lBean copied from the current
	 * detail bean. handler_journal calls this right after parsing and before checking Id, so the
	 * parent receives it even when the fetch failed.
	 */
	@Override
	protected void initArticleHodler(PagerDirector_lBean convertBean) {
		PagerDirector_lBean bean = new PagerDirector_lBean();
		bean.setTitle(this.bean.Title);
		bean.setCreator(this.bean.Creator);
		bean.setType(this.bean.Type);
		bean.setId(this.bean.Id);
		bean.setFileName(this.bean.FileName);
		bean.setFileSize(this.bean.FileSize);
		bean.setSource(this.bean.Source);
		super.initArticleHodler(bean);
	}

	@Override
	protected void setFavoriteText()
	{
		favorite.setText(R.string.inmyfavorite);
	}
	@Override
	protected void setDownload()
	{
		download.setText(R.string.downloaded);
	}
	/**
	 * This screen draws no download progress; the body is empty.
	 */
	@Override
	protected void showProgress(int status,Pair<Integer,Boolean>progress)
	{
		
	}
	@Override
	protected void refreshDownloadBtn(boolean show)
	{
		// Guards against the parent calling in before initView has bound the download view.
		if(download != null){
			download.showImage(show);
			articleHolder.bIsEpub = show;
			showProgress(-1,new Pair<Integer, Boolean>(REFRESH_DOWNLOAD_BTN, false));
		}
	}
	@Override
	protected void setFavoriteEnable(boolean enable) {
		favorite.setEnabled(enable);
		// Enabled shows text_black2 and disabled shows text_gray2, with colors read through the
		// application's resources.
		int disableColor = CnkiApplication.getInstance().getResources().getColor(R.color.text_gray2);
		int color = CnkiApplication.getInstance().getResources().getColor(R.color.text_black2);
		favorite.setTextColor(enable?color:disableColor);
	}
	@Override
	protected void setReadEnable(boolean enable) {
		preview.setEnabled(enable);
	}

	/**
	 * names and codes must have the same length; each author code is stored as its name's view
	 * tag.
	 */
	private void initChildViews(String[] names,String[] codes) {
		// Author i gets background i % 5, so the sixth author reuses the first style.
		int[] r_drawable = {
                R.drawable.textview_bg,
                R.drawable.textview_bg1, 
                R.drawable.textview_bg2,
                R.drawable.textview_bg3,
                R.drawable.textview_bg4,
				};
		// One margin object is shared by every author view added below.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 50;
        lp.rightMargin =20;
        lp.topMargin =18;
        lp.bottomMargin = 18;
        for(int i = 0  ;  i<names.length; i++) {
            TextView view = new TextView(this);  
            view.setText(names[i]);
            view.setTag(codes[i]);
            view.setTextColor(Color.WHITE);      
            view.setBackgroundDrawable(getResources().getDrawable(r_drawable[i % r_drawable.length]));

            mFlowLayout.addView(view,lp);
            view.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
                    String namecode=(String)v.getTag();
                    // An empty code, as from "c1;;c3" split into three parts, shows a toast and
                    // hides the whole author layout; otherwise CrectorActivity opens with the code
                    // and displayed name.
                    if (namecode.isEmpty())
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.nodata), Toast.LENGTH_SHORT).show();
                        mFlowLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        Intent intent = new Intent(getApplicationContext(), CrectorActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("namecode", namecode);
                        mBundle.putString("name", ((TextView)v).getText().toString());
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    }
                }
    		});

        }
	}

    /**
     * Grows across pages and is never cleared, so each new page is appended after the earlier
     * ones.
     */
    ArrayList<LiteratureSimilarBean> literatureSimilarList = new ArrayList<LiteratureSimilarBean>();
    private Handler handler_JournalSimilar = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");

			LogSuperUtil.i("Tag",getString(R.string.similar_document) + result);

			Gson gson = new Gson();
			JournalListBean journalListBean = null;
			try {
				// On a syntax error journalListBean stays null, so the else branch below also runs
				// and both the data-exception and disconnection toasts appear.
				journalListBean = gson.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				progress.setState(2);
				view_footer.setState(3);
				Toast.makeText(OtherSame_DetailActivity.this, getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
			}

			if (journalListBean != null) {
				// Each page's Count overwrites the total used by the footer check.
				count = journalListBean.Count;
				// With no similar articles the whole section and its list are hidden.
				if(count == 0) {
					view_footer.setState(3);
					progress.setState(2);
					ll_similar.setVisibility(View.GONE);
					ll_listview.setVisibility(View.GONE);
				} else {					
					literatureSimilarList.addAll(JsonParseUtil
							.parseLiteratureSimilarList(journalListBean));
					mAdapter.notifyDataSetChanged();
					progress.setState(2);
					// Loading more is offered only when more than one page of four exists.
					if (count > 4) {
						view_footer.setState(1);
					}
				}
			}
			else {
				progress.setState(2);
				view_footer.setState(3);
				Toast.makeText(OtherSame_DetailActivity.this, getString(R.string.net_disconnection), Toast.LENGTH_SHORT).show();
			}
		} // handleMessage
	}; // handler

	// 期刊.同行 --- handler
	private Handler handler_journal = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			// Replaces the placeholder bean; an empty Id below is treated as a failed fetch.
			bean = JsonParseUtil.parseJournal_Detail(result);
			initArticleHodler(null);
			if (TextUtils.isEmpty(bean.Id)){
                progress.setState(1);
                CommonUtils.showToast(OtherSame_DetailActivity.this,getString(R.string.check_network));
			}
			else {

				if (!TextUtils.isEmpty(bean.Title))
					title.setText(bean.Title);
				if (!TextUtils.isEmpty(bean.Date))
					publications_date.setText(getString(R.string.fabiao_time) + bean.Date);
				// Missing counters still show their label followed by "0".
				if (!TextUtils.isEmpty(bean.CitedTimes))
					publications_download.setText(getString(R.string.beiyin)
							+ bean.CitedTimes);
				else
					publications_download.setText(getString(R.string.beiyin)
							+ "0");

				if (!TextUtils.isEmpty(bean.DownloadedTimes))
					publications_download1.setText(getString(R.string.xiazai)
							+ bean.DownloadedTimes);
				else
					publications_download1.setText(getString(R.string.xiazai)
							+ "0");

				if (!TextUtils.isEmpty(bean.FileSize))
					size.setText(getString(R.string.daxiao) + bean.FileSize);
				else
					size.setText(getString(R.string.daxiao) + "0");

				if (!TextUtils.isEmpty(bean.PageCount))
					page.setText(getString(R.string.yeshu) + bean.PageCount);
				else
					page.setText(getString(R.string.yeshu) + "0");

				// 作者
				if (!TextUtils.isEmpty(bean.Creator)) {
					creator_l.setText(getString(R.string.authors));
					creator.setText(bean.Creator);
				} else {
					ll_creator.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(bean.Summary)) {
					summary_l.setText(getString(R.string.summary));
					summary.setText(bean.Summary);
				} else {
					ll_summary.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(bean.Contributor)) {
					contributor_l.setText(getString(R.string.organization));
					contributor.setText(bean.Contributor);// 机构
				} else {
					ll_contributor.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(bean.ISSN)) {
					issn_l.setText("ISSN:");
					issn.setText(bean.ISSN);// issn
				} else {
					ll_issn.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(bean.KeyWords)) {
					keywords_l.setText(getString(R.string.keywords));
					keywords.setText(bean.KeyWords);// 关键词
				} else {
					ll_keywords.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(bean.Source)) {
					source_l.setText(getString(R.string.source));
					source.setText(bean.Source);// 来源
				} else {
					ll_source.setVisibility(View.GONE);
				}

				// Similar articles are requested only after the detail succeeded, using
				// currentPage, which is 1 here.
				if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)){
					try {
						LiteratureDetailData.getLiteratureSimilar(handler_JournalSimilar, id, currentPage, type);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				// Names and codes are split on ";", and Java drops trailing empty parts: "A;B"
				// with "c1;" gives two names and one code, so the links are hidden.
				if (!TextUtils.isEmpty(bean.Creator) && !TextUtils.isEmpty(bean.CreatorCode)) {
					String[] name = bean.Creator.split(";");
					String[] code = bean.CreatorCode.split(";");
					if (name.length == code.length) {
						initChildViews(name,code);
						LogSuperUtil.i("Tag", getString(R.string.connected));
					} else{
						lianjie.setVisibility(View.GONE);
						LogSuperUtil.i("Tag", getString(R.string.disconnect));
					}
				}else{
					lianjie.setVisibility(View.GONE);
					LogSuperUtil.i("Tag", getString(R.string.disconnect));
				}
			}
		}

	};


	/**
	 * Rebuilds the adapter from commentList on each message, so a reload after posting replaces
	 * the old rows; more than four comments reveals the load-more link.
	 */
	private Handler commentHandler = new Handler(){
        public void handleMessage(Message msg) {
        	if(msg.what == 1)
        	{
        		if(commentList.size() > 4)
        		{
        			commentLoadMore.setVisibility(View.VISIBLE);
        		}else{
        			commentLoadMore.setVisibility(View.GONE);
        		}
        		commentAdapter=new Adapter_Comment_ListView(commentList, getApplicationContext(),0);
        		commentListView.setAdapter(commentAdapter);
        	}
        };
	};
	
	private Handler countHandler = new Handler() {
		public void handleMessage(android.os.Message msg) 
		{
			if(msg.what == 1)
			{
				// The stored count is shown, then cleared.
				prize_count.setText(String.valueOf(initialCount));
				initialCount = 0;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Fetches the comments for id and type off the main thread and always posts message 1; started
	 * once from initView and again after each successful post.
	 */
	public class commentThread extends Thread{
		@Override
		public void run() {
			super.run();
			CommentDeal cd = new CommentDeal();
			commentList = cd.getComment(id, type); 			
			Message message = new Message();
			message.what = 1;
			commentHandler.sendMessage(message);
		}
	}

	/**
	 * Hands the launching intent back as RESULT_OK; both the back button and onBackPressed call
	 * it, so the caller gets a result whichever way the screen closes.
	 */
	private void result()
	{
		Intent intent_=getIntent();
		intent_.putExtras(intent_);
		setResult(RESULT_OK, intent_);
	}
	@Override
	public void onClick(View v) {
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
		case R.id.text_collection://收藏
			favorite();
			break;
		case R.id.text_preview://预览
            // Preview is disabled before read() so repeated taps don't start several reads;
            // setReadEnable turns it back on.
            v.setEnabled(false);
			read();
			break;
		case R.id.text_download://下载
			download();
			break;
		case R.id.commentloadmore:
			// The full comment list opens with "fileId" and "typeId" rather than the "id" and
			// "type" keys this screen reads.
			Intent intent2 = new Intent(getApplicationContext(), Comment_Detail_MoreActivity.class);
			Bundle mBundle2 = new Bundle();
			mBundle2.putString("fileId", id);
			mBundle2.putString("typeId", type);
			intent2.putExtras(mBundle2);
			startActivity(intent2);
			break;
		case R.id.text_issue:
			// Posting needs a logged-in account; otherwise the account prompts for login and
			// nothing is sent.
			if(!MainActivity.getMyCnkiAccount().isLogin())
			{
				MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
				myAccount.isLoginWithPrompt(this);

			}else{
				if (edit_issue.getText().toString().equals("")) {
					CommonUtils.show(getApplicationContext(), R.string.please_enter_content);
				} else {
					// A new main-thread handler is made for each post; it runs only when
					// addComments returns true, then toasts, clears the input and reloads the
					// comments. A failed post shows nothing.
					issueHandler = new Handler(){
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							CommonUtils.show(getApplicationContext(), R.string.add_comments_succeed);
							edit_issue.setText("");
							new commentThread().start();
						};
					};
					Thread issueThread = new Thread(){
						public void run() {	
							super.run();
							CommentDeal cd = new CommentDeal();
							Message message = new Message();
							// The comment is sent with the current bean's title, which is the
							// placeholder's if the detail has not arrived.
							boolean result =  cd.addComments(id, type,bean.Title, edit_issue.getText().toString());
							if(result)
								issueHandler.sendMessage(message);
						};
					};
					issueThread.start();
				}
			}
			break;
		case R.id.prize:
			// Praise: a worker asks hasPraised; "false" posts 1, which starts a second worker
			// calling praise and posting 3 to show prizeCount, while "true" posts 2, which shows
			// the already-recommended toast. Any other string posts nothing.
			if(!MainActivity.getMyCnkiAccount().isLogin())
			{
				MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
				myAccount.isLoginWithPrompt(this);
			}else{
				
			myHandler = new Handler() {
				public void handleMessage(android.os.Message msg) 
				{
					if(msg.what == 1)
					{
						Thread thread = new Thread(){
							public void run() {
								DetailPraiseNetImp dn = new DetailPraiseNetImp();
								prizeCount = dn.praise(id, bean.Title, type);
								
								Message message = new Message();
								message.what = 3;
								myHandler.sendMessage(message);
							};
						};
						thread.start();
						
					}else if(msg.what == 2)
					{
						CommonUtils.show(getApplicationContext(), R.string.already_recommended);
					}
					if(msg.what == 3)
					{
						prize_count.setText(String.valueOf(prizeCount));
					}

					super.handleMessage(msg);
				};
				};
			Thread thread = new Thread(){
			public void run() {
				DetailPraiseNetImp dn = new DetailPraiseNetImp();
				Message message = new Message();
				String result = dn.hasPraised(id, type);
				if(result.equals("false"))
				{
					message.what = 1;
					myHandler.sendMessage(message);
				}
				else if(result.equals("true"))
				{
					message.what = 2;
					myHandler.sendMessage(message);
				}
			};
			};
			thread.start();

				}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Sets the same result as the back button before the default back handling finishes the
		// activity.
		result();
		super.onBackPressed();
	}

	/**
	 * Each platform option builds the same detail link from bean.Type and bean.Id, shares it with
	 * the title and summary, and dismisses the window; cancel only dismisses.
	 */
	private void showShare() {
		menuWindow = new ShareWindow(getApplicationContext(), new OnClickListener() {
			// One ShareTool is created with the listener and reused for every share from this
			// window.
			ShareTool sTool = new ShareTool(OtherSame_DetailActivity.this.getApplicationContext());
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.wechat_share:
					Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
					String url = "http://m.portal.example/mobile//literature/detail?datatype=" + bean.Type + "&instanceID=" + bean.Id;
					String title = bean.Title;
					String text = bean.Summary;
					sTool.share(weixin, title, url, text, null);
					menuWindow.dismiss();
					break;
				case R.id.wechatfriend_share:
					Platform pengyouquan = ShareSDK
							.getPlatform(WechatMoments.NAME);
					String url1 = "http://m.portal.example/mobile//literature/detail?datatype=" + bean.Type + "&instanceID=" + bean.Id;
					String title1 = bean.Title;
					String text1 = bean.Summary;
					sTool.share(pengyouquan, title1, url1, text1, null);

					menuWindow.dismiss();
					break;
				case R.id.qq_share:
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					String url2 = "http://m.portal.example/mobile//literature/detail?datatype=" + bean.Type + "&instanceID=" + bean.Id;
					String title2 = bean.Title;
					String text2 = bean.Summary;
					sTool.share(qq, title2, url2, text2, null);
					
					menuWindow.dismiss();
					break;
				case R.id.qq_zone_share:
					Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
					String url3 = "http://m.portal.example/mobile//literature/detail?datatype=" + bean.Type + "&instanceID=" + bean.Id;
					String title3 = bean.Title;
					String text3 = bean.Summary;
					sTool.share(qq_zone, title3, url3, text3, null);
					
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
		// 显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.share),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also forwarded to the MyFavorites singleton after the parent has handled
		// it.
		MyFavorites.getInstance().OnAcitivtyResult(requestCode, resultCode, data);
	}

	/**
	 * Kept as a field so the comment worker thread can post to the handler created on the main
	 * thread for the current post.
	 */
	private Handler issueHandler;
}
