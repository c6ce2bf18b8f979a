/*
 * Shows the detail page for one conference paper passed in the launching Intent under "pager2",
 * and lets the user read, download, favorite, share, praise and comment on it. onCreate runs three
 * steps in order: initView binds and fills the views and starts background requests, initData
 * builds the ArticleHolder, and afterinit marks the favorite or download state. The order matters
 * because each step reads what the step before it set. Results arrive through the Handler fields
 * on the UI thread, where they fill the similar-papers list, the praise count and the comment
 * list. Similar papers page in four at a time through the list footer, and tapping one opens
 * another instance of this activity.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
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
import com.drarorel.android.cnkimoble.adapter.Adapter_SimilarHuiyi_ListView;
import com.drarorel.android.cnkimoble.bean.HuiYi_DetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.util.TimeRecord;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.customview.ImageTextView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

public class Huiyi_DetailActivity extends DetailParentActivity implements View.OnClickListener {
	private TextView share
	,zhaiyao,zhaiyao1,guanjianzi,guanjianzi1,laiyuan,laiyuan1,creator1,jigou1
	,creator,jigou,name,name2,title,publications_date,prize_count,preview,favorite
	,download,text_issue,loadmore;
	private EditText edit_issue;
	/**
	 * Timestamp of the latest praise tap, compared against the last accepted tap that timeRecord
	 * stores.
	 */
	private long clickTime;
	/**
	 * myHandler is recreated on each accepted praise tap and issueHandler on each comment submit;
	 * each must exist before the thread that posts to it starts.
	 */
	private Handler myHandler,issueHandler;
	/**
	 * Page of similar papers last requested, starting at 1; each page holds four rows, as the
	 * footer check currentPage * 4 < count assumes.
	 */
	private int currentPage = 1;
	private ListView listview,commentListView;
	private ListView_FooterView view_footer;
	private HuiYi_DetailBean bean;
	/**
	 * listBean2 stages the rows of one response and is cleared after use; dataBean2 collects every
	 * page and backs mAdapter.
	 */
	private ArrayList<HuiYi_DetailBean> listBean2;
	private ArrayList<HuiYi_DetailBean> dataBean2;
    private Adapter_SimilarHuiyi_ListView mAdapter;
    private ShareWindow menuWindow;
    /**
     * count is the total number of similar papers reported by the latest response; prizeCount and
     * initialCount carry praise counts from worker threads to the UI handlers.
     */
    private int count,prizeCount,initialCount;
    private TimeRecord timeRecord;
    private ArticleHolder articleHolder;
    private ImageView prize;
    /**
     * Filled by commentThread off the UI thread and read by commentHandler once its message
     * arrives.
     */
    private ArrayList<JSONObject> commentList;
    private Adapter_Comment_ListView commentAdapter;
    /**
     * Type code sent with praise and comment requests; it matches the type set on the
     * ArticleHolder in initData.
     */
    private String typeId = "CPFD";
    private ImageView back;
    private LinearLayout ll,ll1;
    private RelativeLayout topbar;
    private ScrollView scroll;
	/**
	 * Runs the setup in dependency order: initView reads the bean from the Intent, initData needs
	 * that bean, and afterinit needs the holder that initData fills. timeRecord is created last,
	 * before any praise tap can be handled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huiyi_detail);
		initView();
		// Runs before initData, which hands getParentHandler() to EpubExist.
		initHandler(this);
		initData();
		afterinit();
		timeRecord = new TimeRecord();

	}	
	
	/**
	 * Acts only when initData filled a holder, which happens only if the Intent carried a bean.
	 */
	private void afterinit(){
		if(articleHolder != null){
			existInMyFavorite();
		}
	}
	
	/**
	 * Looks the paper up among stored records by its instance id, which initData set to the file
	 * name. A type 2 record changes the favorite label. A type 1 record changes the download label
	 * only once its download is complete. Otherwise both labels keep their layout text. Returns
	 * whether a label changed; afterinit ignores the value.
	 */
	private boolean existInMyFavorite(){
		CnkiTreeMap<String, Object> item = MyFavorites.GetBooksManager().lookupBookByInstance(articleHolder.getInstanceId());
		if(item!=null){
			Integer recordType = (Integer)item.get("RecordType");
			// 2: favorite record, 1: download record
			if(recordType==2){
				favorite.setText(R.string.inmyfavorite);
				return true;
			}else if(recordType==1){
				if(BooksManager.isDownloadComplete1(item)){
					download.setText(R.string.downloaded);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Copies the bean's fields into the holder from ArticleHolder.getInstance(), which Read and
	 * Download use. The instance id is set to the file name so the favorites lookup can find it.
	 * EpubExist gets the parent handler with REFRESH_DOWNLOAD_BTN and EPUB. The progress shown
	 * next uses the same REFRESH_DOWNLOAD_BTN key that refreshDownloadBtn later clears.
	 */
	private void initData(){
		if(bean != null)
		{
			articleHolder = ArticleHolder.getInstance();
			articleHolder.setTitle(bean.getTitle());
			articleHolder.setCreator(bean.getCreator());
			articleHolder.setType("CPFD");
			articleHolder.setFileId(bean.getId());
			articleHolder.setFileName(bean.getFileName());
			articleHolder.setInstanceId(bean.getFileName());
			articleHolder.setCitedTime(bean.getCitedTimes());
			articleHolder.setDownLoadTime(bean.getDownloadedTimes());
			articleHolder.setSomeBean(bean);
			articleHolder.setActivity(this);
			articleHolder.bIsEpub = false;
			articleHolder.EpubExist(bean.getPhysicalTableName(), bean.getFileName(), bean.getTitle(), getParentHandler(), REFRESH_DOWNLOAD_BTN, EPUB);
			showProgress(PROGRESS_SHOW, new Pair<Integer, Boolean>(REFRESH_DOWNLOAD_BTN, true));
		}
	}
	
	/**
	 * Binds the views, fills the header from the Intent bean and starts three requests: similar
	 * papers through handler1, the praise count and the comment list. The action buttons, the
	 * similar list and all three requests are set up only when a bean is present; the praise and
	 * comment views are bound either way.
	 */
	private void initView() {
		mFrameLayout = (FrameLayout) this.findViewById(R.id.huiyi_content);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll = (LinearLayout) findViewById(R.id.ll);
		title = (TextView) findViewById(R.id.title);
		RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
		rl_popout.setOnClickListener(this);
		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(this);
		publications_date = (TextView) findViewById(R.id.publications_date);
		name = (TextView) findViewById(R.id.name);
		name2 = (TextView) findViewById(R.id.name2);
		creator = (TextView) findViewById(R.id.creator);
		creator1 = (TextView) findViewById(R.id.creator1);
		jigou = (TextView) findViewById(R.id.jigou);
		jigou1 = (TextView )findViewById(R.id.jigou1);
		zhaiyao = (TextView) findViewById(R.id.zhaiyao);
		zhaiyao1 = (TextView) findViewById(R.id.zhaiyao1);
		guanjianzi = (TextView) findViewById(R.id.guanjianzi);
		guanjianzi1 = (TextView) findViewById(R.id.guanjianzi1);
		laiyuan = (TextView) findViewById(R.id.laiyuan);
		laiyuan1 = (TextView) findViewById(R.id.laiyuan1);
		// The paper arrives as a Parcelable under "pager2", the same key onItemClick uses when it
		// opens a similar paper.
		bean = getIntent().getParcelableExtra("pager2");
		if (bean != null) {
			System.out.println("vvvv"+bean.getDate()+"v"+bean.getCitedTimes()+"v"+bean.getContributor());
			bean.getType();
			favorite = (TextView)findViewById(R.id.text_collection);
			favorite.setOnClickListener(this);
			// Favorite starts disabled and grey until setFavoriteEnable is called with true.
			setFavoriteEnable(false);
			download = (ImageTextView) findViewById(R.id.text_download);
			download.setOnClickListener(this);
			
			preview = (TextView)findViewById(R.id.text_preview);
			preview.setOnClickListener(this);
			// Every '#' and '$' character is removed from the title before display.
			String  title1 = bean.getTitle().replace("#", "").replace("$", "");
			title.setText(title1);
			publications_date.setText(getApplicationContext().getString(R.string.huiyi_date)+":"+bean.getDate());
			name.setText(getApplicationContext().getString(R.string.huiyi_ming)+":"+bean.getConferenceName());
			publications_date.setText(getApplicationContext().getString(R.string.huiyi_date)+":"+bean.getDate());
			name2.setText(getApplicationContext().getString(R.string.huiyi_danwei)+":"+bean.getSponsor());
		
			creator = (TextView)findViewById(R.id.creator);
			creator1 = (TextView)findViewById(R.id.creator1);
			// Each optional field hides both its label view and its value view when empty, so no
			// bare label is left on screen.
			if (bean.getCreator().isEmpty()) {
				creator1.setVisibility(View.GONE);
				creator.setVisibility(View.GONE);
			}else{
				creator1.setText(bean.getCreator());
			}
			if(bean.getContributor().isEmpty()){
				jigou.setVisibility(View.GONE);
				jigou1.setVisibility(View.GONE);
			}else{
				jigou1.setText(bean.getContributor());
			}
			// The summary is trimmed first, so a summary of only whitespace also hides the
			// section.
			String summary = bean.getSummary().trim();
			if (TextUtils.isEmpty(summary)) {
				zhaiyao.setVisibility(View.GONE);
				zhaiyao1.setVisibility(View.GONE);
			}else{
					zhaiyao1.setText(summary);
			}
			if (bean.getSource().isEmpty()) {
				laiyuan.setVisibility(View.GONE);
				laiyuan1.setVisibility(View.GONE);
 			}else{
 				laiyuan1.setText(bean.getSource());
 			}
			
			listBean2 = new ArrayList<HuiYi_DetailBean>();
			dataBean2 = new ArrayList<HuiYi_DetailBean>();
			try {
				// Requests page 1 of similar papers with handler1 as the receiver of the reply. An
				// encoding failure is only logged, and the list stays empty.
				JournalData.getSimilar_CPFD(handler1, bean.getId(), currentPage);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			listview = (ListView) findViewById(R.id.listview);
			//解决scrollview与listview 嵌套问题
			topbar = (RelativeLayout) findViewById(R.id.topbar);
			// 解决问题的方式,就是让view能获取焦点
			//让RelativeLayout可以获得焦点
			topbar.setFocusable(true);
			topbar.setFocusableInTouchMode(true);
			//获取RelativeLayout的焦点
			topbar.requestFocus();
			scroll = (ScrollView) findViewById(R.id.scroll);
			listview.post(new Runnable() {
				@Override
				public void run() {
					//使scrollview显示顶部的title，topbar;
					scroll.scrollTo(0, 0);
				}
			});
			
			// The adapter holds dataBean2 itself, so new pages appear by appending to that list
			// and calling notifyDataSetChanged.
			mAdapter = new Adapter_SimilarHuiyi_ListView(getApplicationContext(), dataBean2);
			view_footer = new ListView_FooterView(getApplicationContext());
			view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
			view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
				@Override
				public void onFooterLoading() {
					// Loads another page only while rows remain. With count 10, page 1 gives 4 <
					// 10 and page 2 gives 8 < 10, so pages 2 and 3 load. At page 3, 12 < 10 fails
					// and the no-data toast shows.
					if ((currentPage * 4) < count) {
						currentPage++;
						try {
							JournalData.getSimilar_CPFD(handler1, bean.getId(), currentPage);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.nodata), Toast.LENGTH_SHORT).show();
						view_footer.setState(3);
						
					}
				}});
			// Starts in state 3, the same state set when no pages remain; handler1 changes it to 1
			// only when count exceeds 4.
			view_footer.setState(3);
			// On older Android versions ListView requires the footer to be added before
			// setAdapter, so this order is kept.
			listview.addFooterView(view_footer);
			listview.setAdapter(mAdapter);
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The footer sits at position dataBean2.size(), so this check stops a footer
					// tap from reaching get().
					if (position < dataBean2.size()) {
						HuiYi_DetailBean bean = dataBean2.get(position);
						// Opens a fresh copy of this activity for the tapped paper, leaving this
						// one on the back stack.
						Intent intent = new Intent(getApplicationContext(), Huiyi_DetailActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putParcelable("pager2", bean);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
			});

		}
		prize = (ImageView)findViewById(R.id.prize);
		prize.setOnClickListener(this);
		prize_count = (TextView) findViewById(R.id.prize_count);
        // Fetches the initial praise count off the UI thread and passes it to countHandler through
        // initialCount. String.valueOf of an int is never empty, so the message is sent after
        // every fetch.
        Thread thread = new Thread() {
            @Override
            public void run() {
            	DetailPraiseNetImp dn = new DetailPraiseNetImp();
            	Message message = new Message();
            	initialCount = dn.praiseCount(bean.getFileName(), typeId);
            	String valueString = String.valueOf(initialCount);
            	if(valueString.equals("") || valueString == null)
            	{
            		
            	}
            	else{
            		message.what =1;
	            	countHandler.sendMessage(message);
            	}
            }
        };
        // Started only with a bean, because run() reads bean.getFileName().
        if (bean != null) {
            thread.start();
        }
		// countHandler cannot run until onCreate returns, so this logs the layout's initial text.
		MyLog.e("prize_count", prize_count.getText().toString());
		
		edit_issue = (EditText)findViewById(R.id.edit_issue);
		text_issue = (TextView)findViewById(R.id.text_issue);
		text_issue.setOnClickListener(this);
			
		// Started only with a bean, like the praise thread. commentListView and loadmore are bound
		// after the start, which works because commentHandler only runs after onCreate has
		// returned.
		commentThread ct = new commentThread();
		if (bean != null) {
			ct.start();
		}
		commentListView = (ListView)findViewById(R.id.commentlistview);
		loadmore = (TextView)findViewById(R.id.commentloadmore);
		loadmore.setOnClickListener(this);
	}
	
    /**
     * The parent's handler runs first on every click; the switch then handles this screen's own
     * buttons.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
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
        	   // The add runs only when isLoginWithPrompt returns true. On success the favorites
        	   // view and count are refreshed and the label changes. When addFavorites returns
        	   // false, the text_collect_success1 message is shown instead.
        	   MyCnkiAccount account = MainActivity.getMyCnkiAccount();
				if(account.isLoginWithPrompt(this)){
					if(articleHolder!=null){
						if(MyFavorites.GetBooksManager().addFavorites(articleHolder)){
							MyFavorites.RefreshView();
					    	MyFavorites.ComputeBooksCount();
					    	Toast.makeText(this, getResources().getString(R.string.text_collect_success), Toast.LENGTH_SHORT).show();
					    	((TextView)v).setText(getString(R.string.inmyfavorite));
						}else{
					    	Toast.makeText(this, getResources().getString(R.string.text_collect_success1), Toast.LENGTH_SHORT).show();
					    }
				}
			}break;
           case R.id.text_preview:
        		if(articleHolder!=null){
        			// The read button is disabled before Read so repeat taps are ignored; it stays
        			// disabled until setReadEnable(true) is called.
        			v.setEnabled(false);
        			articleHolder.Read();
        		}
        	   break;
           case R.id.text_download:
        	   	if(articleHolder!=null){
        	   		articleHolder.Download();
        	   	}
        	   break;
           case R.id.commentloadmore:
        	   // Opens the full comment list for the same file name and type that this screen
        	   // posts comments under.
        	   Intent intent = new Intent (getApplicationContext(), Comment_Detail_MoreActivity.class);  
			   Bundle mBundle = new Bundle(); 
			   mBundle.putString("fileId", bean.getFileName());  
			   mBundle.putString("typeId", typeId); 
			   intent.putExtras(mBundle);
               startActivity(intent);
               break;
           case R.id.text_issue:
        	   //判断用户是否登录帐号
        	   if(!(MainActivity.getMyCnkiAccount().isLogin())){
        		   MyCnkiAccount m = MainActivity.getMyCnkiAccount(); 
        		   m.isLoginWithPrompt(this);
        	   }else{
        	   if(edit_issue.getText().toString().equals(""))
        	   {
        		   Toast.makeText(getApplicationContext(), getString(R.string.please_enter_content), Toast.LENGTH_SHORT).show();
        	   }
        	   else{
        		   // issueHandler is assigned before thread2 starts, since the thread posts to it
        		   // on success. On success the box is cleared and a new commentThread reloads the
        		   // list. A failed add sends no message, so nothing is shown.
        		   issueHandler = new Handler(){
    				@Override
    				public void handleMessage(Message msg) {
    					super.handleMessage(msg);
    					Toast.makeText(getApplicationContext(), getString(R.string.add_comments_succeed), Toast.LENGTH_SHORT).show();
    					edit_issue.setText("");
    					commentThread ct = new commentThread();
    					ct.start();		   				
    				}
    					};
    					
    					Thread thread2 = new Thread(){
    						@Override
    						public void run() {
    							super.run();
    							CommentDeal cd = new CommentDeal();
    							Message message = new Message();
    							boolean result = cd.addComments(bean.getFileName(), typeId, bean.getTitle(), edit_issue.getText().toString());
    							if(result){
    								issueHandler.sendMessage(message);
    							}
    						}
    							};
    							thread2.start(); 
                	   }
        	   }
                break;
           case R.id.prize:
        	   // Debounce: with the last accepted tap at 10,000 ms, a tap at 12,000 ms is dropped
        	   // because 2,000 < 3,500, while a tap at 14,000 ms is accepted and becomes the new
        	   // reference. Dropped taps do not move the reference, and a stored 0 means there was
        	   // no earlier tap.
        	   clickTime = timeRecord.time();
        	   long time = timeRecord.getTime();
        	   if(time == 0)
        	   {
        		   timeRecord.setTime(clickTime);
        	   }
        	   else{
        		   // ignore clicks within 3.5 seconds of the last one
        		   if((clickTime - time) < 3500L)
        		   {
        			   return;
        		   }
        		   timeRecord.setTime(clickTime);
        	   }
        	   if(!(MainActivity.getMyCnkiAccount().isLogin())){
        		   MyCnkiAccount m = MainActivity.getMyCnkiAccount(); 
        		   m.isLoginWithPrompt(this);
        	   }else{
	        	   // Praise takes two steps. The check thread below sends 1 when the user has not
	        	   // praised yet and 2 when they have. On 1 this handler starts a second thread
	        	   // that sends the praise and posts 3, and the new count in prizeCount is then
	        	   // shown. Any other reply from hasPraised sends nothing.
	        	   myHandler = new Handler() { 
    	 	            @Override
    	 	            public void handleMessage(Message msg) { 
    	 	            	if(msg.what == 1)
    	 	                {
    	 	            		Thread thread = new Thread() {
    	 		                	@Override
    	 		                	public void run() {
    	 		                		DetailPraiseNetImp dn = new DetailPraiseNetImp();		                		
    	 		                		prizeCount = dn.praise(bean.getFileName(), bean.getTitle(), typeId);		                		
    	 		                		Message message = new Message();
    	 		                		message.what = 3;
    	 		                		myHandler.sendMessage(message);
    	 		                	}
    	 		                };
    	 		                thread.start();
    	 		                }
    	 	            	else if(msg.what == 2)
    	 	            	{
    	 	            		Toast.makeText(getApplicationContext(),getString(R.string.already_recommended),Toast.LENGTH_SHORT).show();
    	 	            	}
    	 	            	if(msg.what == 3)
    	 	            	{
    	 	            		prize_count.setText(String.valueOf(prizeCount));
    	 	            	}
    	 	                		super.handleMessage(msg);
    	 	            } 
    	 	      };
    	 	      // Started after myHandler exists, because both of its messages go to it.
    	 	      Thread thread = new Thread() {
    	              @Override
    	              public void run() {
    	            	  DetailPraiseNetImp dn = new DetailPraiseNetImp();
    	                  Message message = new Message();
    	                  String result = dn.hasPraised(bean.getFileName(), typeId);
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
	              }
	          };
	          thread.start();
        	   } break;
           }
    }
    /**
     * Fetches this paper's comments into the shared commentList, then signals commentHandler with
     * what = 1. Each run replaces the list, and commentHandler rebuilds the adapter from it.
     */
    public class commentThread extends Thread
    {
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
    
    /**
     * Shows the load-more link only when more than four comments came back: 5 shows it and 4 hides
     * it. A new adapter is built each time, so a reload after posting replaces the old rows.
     */
    private Handler commentHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1)
			{
				if(commentList.size() > 4)
				{
					loadmore.setVisibility(View.VISIBLE);
				}
				else{
					loadmore.setVisibility(View.GONE);
				}
				commentAdapter = new Adapter_Comment_ListView(commentList, getApplicationContext(),0);
				commentListView.setAdapter(commentAdapter);
			}
			}
		};

		/**
		 * Shows the fetched praise count, then resets initialCount to 0; later praise results come
		 * through prizeCount instead.
		 */
		private Handler countHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 1)
				{
					prize_count.setText(String.valueOf(initialCount));
					initialCount = 0;
				}
				super.handleMessage(msg);
			}
			
		};

		/**
		 * Builds the share popup and shows it at the bottom centre, anchored to the share view.
		 * Each of the four platform buttons shares this paper's title and summary with a detail
		 * link built from its type and id. The cancel button only dismisses the popup.
		 */
		private void showShare() {
	        menuWindow = new ShareWindow(getApplicationContext(), new View.OnClickListener() {
	            ShareTool sTool = new ShareTool(getApplicationContext());
	            @Override
	            public void onClick(View v) {
	                switch (v.getId()) {
		                case R.id.wechat_share:
		                    Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
		                    String weixinurl = "http://m.literature.example/mobile//literature/detail?datatype="+bean.getType()+"&instanceID="+bean.getId();
		                    String title = bean.getTitle();
		                    String text = bean.getSummary();
		                    sTool.share(weixin, title, weixinurl, text, null);
		                    break;
		                case R.id.wechatfriend_share:
		                    Platform pengyouquan = ShareSDK.getPlatform(WechatMoments.NAME);
		                    String pengyouquanurl = "http://m.literature.example/mobile//literature/detail?datatype="+bean.getType()+"&instanceID="+bean.getId();
		                    String title1 = bean.getTitle();
		                    String text1 = bean.getSummary();
		                    sTool.share(pengyouquan, title1, pengyouquanurl, text1, null);
		                    break;
		                case R.id.qq_share:
		                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
		                    String qqurl = "http://m.literature.example/mobile//literature/detail?datatype="+bean.getType()+"&instanceID="+bean.getId();
		                    String title2 = bean.getTitle();
		                    String text2 = bean.getSummary();
		                    sTool.share(qq, title2, qqurl, text2, null);
		                    break;
		                case R.id.qq_zone_share:
		                    Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
		                    String qq_zone_url = "http://m.literature.example/mobile//literature/detail?datatype="+bean.getType()+"&instanceID="+bean.getId();
		                    String title3 = bean.getTitle();
		                    String text3 = bean.getSummary();
		                    sTool.share(qq_zone, title3, qq_zone_url, text3, null);
		                    break;
		                case R.id.cancel_share_buttom://取消按钮
		                	menuWindow.dismiss();
		                	break;
	                    default:
	                        break;
	                }
	            }
	        });
	        // 显示窗口
	        menuWindow.showAtLocation((View) findViewById(R.id.share),
	                Gravity.CENTER | Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
	    }
		/**
		 * Looks up the content frame again and passes it to the parent's three-argument version,
		 * so the progress overlay always lands on huiyi_content.
		 */
		@Override
		protected void showProgress(int type, Pair<Integer,Boolean> pair){
			mFrameLayout = (FrameLayout)Huiyi_DetailActivity.this.findViewById(R.id.huiyi_content);
			showProgress(type, mFrameLayout, pair);
		}
		
		/**
		 * Shows the download image for the given flag, records the flag in bIsEpub, and clears the
		 * progress started in initData using the matching REFRESH_DOWNLOAD_BTN key. Does nothing
		 * when download was never bound, which happens when the Intent had no bean.
		 */
		@Override
		protected void refreshDownloadBtn(boolean enable) {
			if(download!=null){
				((ImageTextView) download).showImage(enable);
				articleHolder.bIsEpub = enable;
				showProgress(-1, new Pair<Integer, Boolean>(REFRESH_DOWNLOAD_BTN, false));
			}
		}
		@Override
		protected void setReadEnable(boolean enable) {
			preview.setEnabled(enable);		
		}
		
		/**
		 * Pairs the enabled state with a text colour: black when enabled, grey when disabled.
		 */
		@Override
		protected void setFavoriteEnable(boolean enable) {
			favorite.setEnabled(enable);
			int colorDisable = CnkiApplication.getInstance().getResources().getColor(R.color.text_gray2);
			int colorNormal = CnkiApplication.getInstance().getResources().getColor(R.color.text_black2);
			favorite.setTextColor(enable?colorNormal:colorDisable);
		}
		
		
	/**
	 * Parses one page of similar papers from the "result" string in the message data. A JSON
	 * syntax error drops the reply without touching the list or the footer.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			JournalListBean journalListBean;
			Gson gson = new Gson();
			try {
				journalListBean = gson.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				return;
			}
			Log.i("Tag", "会议论文相似"+result);
			if (journalListBean != null) {
				count = journalListBean.Count;
				ArrayList<JournalListBean.JournalBean> Rows = journalListBean.Rows;
				if (Rows != null) {
					// Each row becomes a HuiYi_DetailBean. Cells are matched by Name, and names
					// not listed here are ignored.
					for (JournalListBean.JournalBean Journal : Rows) {
						ArrayList<JournalListBean.JournalInfo> Cells = Journal.Cells;
						String Type = Journal.Type;
						HuiYi_DetailBean bean2 = new HuiYi_DetailBean();
						bean2.setType(Type);
						for (JournalListBean.JournalInfo Cell : Cells) {
							if ("Title".equals(Cell.Name)) {
								bean2.setTitle(Cell.Value);
							} else if ("Summary".equals(Cell.Name)) {
								bean2.setSummary(Cell.Value);
							} else if ("FileName".equals(Cell.Name)) {
								bean2.setFileName(Cell.Value);
							} else if ("Creator".equals(Cell.Name)) {
								bean2.setCreator(Cell.Value);
	 						} else if ("CitedTimes".equals(Cell.Name)) {
								bean2.setCitedTimes(Cell.Value);
							} else if ("Date".equals(Cell.Name)) {
								bean2.setDate(Cell.Value);
							} else if ("DownloadedTimes".equals(Cell.Name)) {
								bean2.setDownloadedTimes(Cell.Value);
							} else if ("KeyWords".equals(Cell.Name)) {
								bean2.setKeyWords(Cell.Value);
							} else if ("Source".equals(Cell.Name)) {
								bean2.setSource(Cell.Value);
							} else if ("TableName".equals(Cell.Name)) {
								bean2.setTableName(Cell.Value);
							} else if ("Id".equals(Cell.Name)) {
								bean2.setId(Cell.Value);
							}else if ("Subject".equals(Cell.Name)) {
								bean2.setSubject(Cell.Value);
							}else if ("ConferenceName".equals(Cell.Name)) {
								bean2.setConferenceName(Cell.Value);
							}else if ("Sponsor".equals(Cell.Name)) {
								bean2.setSponsor(Cell.Value);
							}else if ("Contributor".equals(Cell.Name)) {
								bean2.setContributor(Cell.Value);
	 						} 
						}
						listBean2.add(bean2);
					}

					// New rows are appended after earlier pages, then the staging list is cleared
					// for the next reply.
					dataBean2.addAll(listBean2);
					mAdapter.notifyDataSetChanged();
					listBean2.clear();

					// A count of 0 hides the similar-papers section. A count of 1 to 4 fits on one
					// page and keeps the footer in state 3. Larger totals set state 1.
					if (count == 0) {
    				   view_footer.setState(3);
    				   ll1.setVisibility(View. GONE);
    				   ll.setVisibility(View. GONE);
					} else if (count <= 4 && count >0) {
						view_footer.setState(3);
					} else {
						view_footer.setState(1);
					}
				}
			} else {				
				// A null parse result hides the section only if nothing was loaded earlier, so
				// rows from previous pages stay visible.
				if(dataBean2.isEmpty()){
					ll1.setVisibility(View. GONE);
					ll.setVisibility(View. GONE);
				}
				 view_footer.setState(3);
			}
		};
	};

}
