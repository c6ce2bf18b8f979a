/*
 * Shows the detail page for one record named by the "id" and "type" intent extras, and links it to
 * similar records, records by the same creators and records by the same contributor. onCreate
 * builds the views first, then initData requests the detail; its reply reaches handler, which
 * fills the page, builds the article holder and starts the three paged list requests (answered by
 * handler1, manHandler and unitHandler) plus background threads for the praise count and the
 * comments. Each paged list keeps a page counter and a total taken from the Count of the first
 * parsed item, and its footer asks for the next page of 4 while page*4 is below that total. The
 * parsed detail in bean is shared by the later click, comment, praise and share code, which relies
 * on the detail reply having arrived.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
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
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.net.CommentDeal;
import com.drarorel.android.cnkimobile.person.net.DetailPraiseNetImp;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.Adapter_Comment_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_OtherAchievement;
import com.drarorel.android.cnkimoble.adapter.Adapter_SimilarChengGuo_ListView;
import com.drarorel.android.cnkimoble.bean.ChengGuo_DetailBean;
import com.drarorel.android.cnkimoble.bean.Journal_DetailBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.customview.ImageTextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 成果
 */
public class ChengGuo_DetailActivity extends DetailParentActivity implements View.OnClickListener {
    /**
     * Set in onCreate before initView, because the progress view, adapters and footers are all
     * built with it.
     */
    private Context context;
    private ListView listview,manListview,unitListview,commentListView;
    private ListView_FooterView view_footer,man_footer,unit_footer;
    /**
     * count, manCount and unitCount come from the Count field of the first parsed item of each
     * list; initialCount is written by a worker thread and read by countHandler, and prizeCount is
     * written by the praise thread and shown on its reply.
     */
    private int count,manCount,unitCount,initialCount,prizeCount;//相似文献总条数
    /**
     * Pages start at 1 and are raised just before the next page is requested; they are never
     * reset, so each list only grows.
     */
    private int currentPage = 1,manPage=1,unitPage=1;//当前页码
    /**
     * Backing lists of the three adapters; replies are appended to them and never cleared.
     */
    private ArrayList<ChengGuo_DetailBean> dataBean2,manList,unitList;
    private Adapter_SimilarChengGuo_ListView mAdapter;
    private Adapter_OtherAchievement manAdapter,unitAdapter;
    public LoadProgress progress;
    private ImageView back,prize;//返回，点赞
    private TextView share,read,collection;//分享，阅读，收藏
    private TextView title, keywords, publications_date, page, size, accomplish_man,
            category, storage_time, beiyin,downloadCount,contributor,introduction;//题目，关键字，出版日期，页码，大小
    /**
     * Read from the intent extras and reused for the similar list, the other-achievement lists,
     * the comments and the praise calls.
     */
    private String id, type;
    /**
     * Stays null until the detail reply is parsed, and it is replaced on every detail reply.
     */
    private Journal_DetailBean bean;
    private ImageTextView download_full;

    private Adapter_Comment_ListView commentAdapter;
    /**
     * Replaced by commentThread off the main thread, then read by commentHandler once that thread
     * posts its message.
     */
    private ArrayList<JSONObject> commentList;
    private TextView commentLoadMore,text_issue;
    private EditText edit_issue;
    /**
     * Both are created anew on each click, on the main thread, so the worker threads they serve
     * post back to that thread.
     */
    private Handler issueHandler,myHandler;
    private TextView prize_count;//点赞数目
    private RelativeLayout topbar;
    private ScrollView scroll;

	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_chengguo_detail);
		  context = this;

		  // initView must run first: initData sets listeners on the lists and may call
		  // progress.setState, and both are created in initView.
		  initView();
		  initData();
	  }

    private void afterinit(){
        // Called from the detail handler right after the article holder is built, since the lookup
        // uses the holder's instance id; the returned flag is not used here.
        existInMyFavorite();
    }


    //已经收藏
    private boolean existInMyFavorite(){
        // Finds the saved book entry for the holder's instance id; a RecordType of 2 relabels the
        // favorite button, and a RecordType of 1 with a finished download relabels the download
        // button. It returns true in those two cases and false when there is no entry or neither
        // case holds.
        CnkiTreeMap<String,Object> item = MyFavorites.GetBooksManager().lookupBookByInstance(articleHolder.getInstanceId());
        if (item != null) {
            Integer t = (Integer) item.get("RecordType");
            if(t == 2) {
                collection.setText(R.string.inmyfavorite);

                return true;
            }
            if(t == 1 && BooksManager.isDownloadComplete1(item)){
                download_full.setText(R.string.downloaded);
                return true;
            }
        }
        return false;
    }


    @Override
    protected void initArticleHodler(PagerDirector_lBean convertBean) {
        // The passed bean is ignored; a new one is filled from the parsed detail in bean, so bean
        // must already be set. The detail handler and handler1 both call this with null.
        PagerDirector_lBean convertBean1 = new PagerDirector_lBean();
        
        convertBean1.setTitle(bean.Title);
        convertBean1.setCreator(bean.Creator);
    	convertBean1.setType(bean.Type);
        convertBean1.setId(bean.Id);
        convertBean1.setFileName(bean.FileName);
        convertBean1.setFileSize(bean.FileSize);
        convertBean1.setSource(bean.Source);
    	
        super.initArticleHodler(convertBean1);
    }

    @Override
    protected void showProgress(int pro, Pair<Integer, Boolean> param) {
        // The frame layout is looked up again here, then the parent's three-argument overload
        // draws the progress in it.
        mFrameLayout = (FrameLayout) findViewById(R.id.framlayout);
        showProgress(pro, mFrameLayout, param);
    }

    @Override
    protected void refreshDownloadBtn(boolean bIsEpub) {
        // The null check covers calls made before initView has bound the view. The epub flag is
        // stored on the holder before the parent refresh runs, with -1 as the progress value.
        if(download_full != null) {
            download_full.showImage(bIsEpub);
            articleHolder.bIsEpub = bIsEpub;
            showProgress(-1, new Pair<Integer, Boolean>(REFRESH_DOWNLOAD_BTN, false));
        }
    }

    @Override
    protected void setReadEnable(boolean enable) {
    	read.setEnabled(enable);
    }

    @Override
    protected void setFavoriteEnable(boolean enable) {
    	collection.setEnabled(enable);
		// Gray is used when the button is disabled and black when it is enabled.
		int disableColor = CnkiApplication.getInstance().getResources().getColor(R.color.text_gray2);		
    	int color = CnkiApplication.getInstance().getResources().getColor(R.color.text_black2);
    	collection.setTextColor(enable? color:disableColor);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        type = bundle.getString("type"); 
        
        // Tapping a same-creator item opens a new instance of this activity with that item's id
        // and type, so detail pages can stack.
        manListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long itemId) {
				Intent intent=new Intent(context,ChengGuo_DetailActivity.class);
				Bundle mBundle=new Bundle();
				ChengGuo_DetailBean bean1 = manList.get(position);
				mBundle.putString("id", bean1.getId());
				mBundle.putString("type", bean1.getType());
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
        // Same as above for the same-contributor list.
        unitListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long itemId) {
				Intent intent=new Intent(context,ChengGuo_DetailActivity.class);
				Bundle mBundle=new Bundle();
				ChengGuo_DetailBean bean2 = unitList.get(position);
				mBundle.putString("id", bean2.getId());
				mBundle.putString("type", bean2.getType());
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
        // The detail is only requested when both extras are present; otherwise the progress view
        // goes to state 1, the same state the detail handler sets when the reply has no Id.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
            try {
                LiteratureDetailData.getJournalDetailData(handler, id, type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else {
			progress.setState(1);
		}

    }


    private void initView() {
        //弹出窗口跳转按钮
        RelativeLayout rl_popout=(RelativeLayout)findViewById(R.id.rl_popout);
        // Taps on this view go through onClick and open the jump popup.
        rl_popout.setOnClickListener(this);

        mFrameLayout = (FrameLayout) findViewById(R.id.framlayout);
        progress = new LoadProgress(context);
        // The progress view sits in the frame layout in state 0 while the detail request runs, and
        // the detail handler moves it to 2 on success.
        mFrameLayout.addView(progress);
        progress.setState(0);

        //标题
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        share = (TextView) findViewById(R.id.share);
        share.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);

        //下载
        publications_date = (TextView) findViewById(R.id.publication_date);
        beiyin = (TextView) findViewById(R.id.beiyin);
        downloadCount=(TextView)findViewById(R.id.publications_download1);
        page = (TextView) findViewById(R.id.page);
        size = (TextView) findViewById(R.id.size);
        collection = (TextView) findViewById(R.id.text_collection);
        collection.setOnClickListener(this);
        read = (TextView) findViewById(R.id.text_preview);
        read.setOnClickListener(this);
        download_full = (ImageTextView) findViewById(R.id.text_download);
        download_full.setOnClickListener(this);

        accomplish_man = (TextView) findViewById(R.id.accomplishment_man);
        contributor=(TextView)findViewById(R.id.contributor);
        introduction=(TextView)findViewById(R.id.achievement_introduction);
        keywords = (TextView) findViewById(R.id.keywords);
        category = (TextView) findViewById(R.id.achievement_category);
        storage_time = (TextView) findViewById(R.id.achievement_storage_time);
        
        listview = (ListView) findViewById(R.id.similar_listview);
        manListview=(ListView)findViewById(R.id.other_achievements_listview);
        unitListview=(ListView)findViewById(R.id.other_unit_achievements_listview);        

        manList=new ArrayList<ChengGuo_DetailBean>();
        unitList=new ArrayList<ChengGuo_DetailBean>();
        
        manAdapter=new Adapter_OtherAchievement(context,manList);
        unitAdapter=new Adapter_OtherAchievement(context,unitList);
        
        man_footer=new ListView_FooterView(context);
        man_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        // Pages hold 4 items, so the next page is requested while manPage*4 < manCount; with
        // manCount 10, pages 2 and 3 are loaded, then 12 < 10 fails, a toast shows and the footer
        // goes to state 3.
        man_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

            @Override
            public void onFooterLoading() {
                if ((manPage * 4) < manCount) {
                	manPage++;
                    try {
                        // Uses the creatorList split from bean.Creator in the detail handler, so
                        // the footer needs that reply first.
                        JournalData.getManOtherAchievement(manHandler, creatorList,type,manPage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nodata), Toast.LENGTH_SHORT).show();
                    man_footer.setState(3);
                }
            }
        });
        manListview.addFooterView(man_footer);
        
        unit_footer=new ListView_FooterView(context);
        unit_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        unit_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

            @Override
            public void onFooterLoading() {
   
                // The same paging rule as the creator list, against unitCount.
                if ((unitPage * 4) < unitCount) {    
                	unitPage++;
                    try {
                        // Pages by the contributor string of the parsed detail.
                        JournalData.getUnitOtherAchievement(unitHandler, bean.Contributor,type,unitPage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nodata), Toast.LENGTH_SHORT).show();
                    unit_footer.setState(3);
                }
            }
        });
        unitListview.addFooterView(unit_footer);
        // The adapters are set after the footers, as older Android releases require.
        manListview.setAdapter(manAdapter);
        unitListview.setAdapter(unitAdapter);
        
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        // The top bar takes focus at start, so initial focus sits on it rather than on another
        // view in the layout.
        topbar.setFocusable(true);
        topbar.setFocusableInTouchMode(true);
        topbar.requestFocus();
        
        scroll = (ScrollView) findViewById(R.id.scroll);
                // Posted to the list, so the scroll to the top runs only after the current layout
                // pass.
                listview.post(new Runnable() {
            @Override
            public void run() {
                scroll.scrollTo(0, 0);
            }
        });
        dataBean2 = new ArrayList<ChengGuo_DetailBean>();
        mAdapter = new Adapter_SimilarChengGuo_ListView(context, dataBean2);
        view_footer = new ListView_FooterView(context);

        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

            @Override
            public void onFooterLoading() {
                // Similar records page by 4 as well; with count 6 only page 2 is requested, then 8
                // < 6 fails and the footer stops.
                if ((currentPage * 4) < count) {
                    currentPage++;
                    try {
                        LiteratureDetailData.getLiteratureSimilar(handler1, id, currentPage, type);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nodata), Toast.LENGTH_SHORT).show();
                    view_footer.setState(3);
                }
            }
        });
        listview.addFooterView(view_footer);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row's position equals dataBean2.size(), so this check ignores taps on
                // it.
                if (position < dataBean2.size()) {
                    ChengGuo_DetailBean bean1 = dataBean2.get(position);
                    Intent intent = new Intent(context, ChengGuo_DetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("id", bean1.getId());
                    mBundle.putString("type", bean1.getType());
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });

        prize = (ImageView) findViewById(R.id.prize);
        prize.setOnClickListener(this);
        prize_count=(TextView)findViewById(R.id.prize_count);
      //评论
        edit_issue=(EditText)findViewById(R.id.edit_issue);
        text_issue=(TextView)findViewById(R.id.text_issue);
        text_issue.setOnClickListener(this);
        
        commentListView=(ListView)findViewById(R.id.commentlistview);
        commentLoadMore=(TextView)findViewById(R.id.commentloadmore);
        commentLoadMore.setOnClickListener(this);
    }

    // 标题，下载等相关信息
    private Handler handler = new Handler() {
        // Parses the detail JSON into bean, then builds the article holder and checks favorites
        // before the Id is checked. An empty Id means the request failed: state 1 and a network
        // toast. Otherwise the text views are filled and the follow-up requests start.
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String result = data.getString("result");

            bean = JsonParseUtil.parseJournal_Detail(result);
            initArticleHodler(null);
            afterinit();
            
            if(TextUtils.isEmpty(bean.Id)) {
                progress.setState(1);
                CommonUtils.showToast(ChengGuo_DetailActivity.this, getResources().getString(R.string.check_network));
            } else {
                // The fields with no matching value in the parsed detail are cleared to empty
                // text.
                if (!TextUtils.isEmpty(bean.Title)) {
                    title.setText(bean.Title);
                    page.setText("");
                    size.setText("");
                    publications_date.setText("");
                    accomplish_man.setText(bean.Creator);
                    contributor.setText(bean.Contributor);
                    introduction.setText("");
                    keywords.setText(bean.KeyWords);
                    category.setText("");
                    storage_time.setText("");
                }
                // A PageCount of "12" shows the beiyin label followed by 12; an empty value shows
                // the label followed by 0.
                if (!TextUtils.isEmpty(bean.PageCount)) {
                	String text=getResources().getString(R.string.beiyin)+bean.PageCount;
                    beiyin.setText(text);
                }else {
                	String text=getResources().getString(R.string.beiyin)+"0";
                    beiyin.setText(text);
				}
                // Download count follows the same rule, falling back to 0.
                if (!TextUtils.isEmpty(bean.DownloadedTimes)) {
                	String text=getResources().getString(R.string.xiazai)+bean.DownloadedTimes;
                	downloadCount.setText(text);
                }else {
                	String text=getResources().getString(R.string.xiazai)+"0";
                	downloadCount.setText(text);
				}
                progress.setState(2);
                //相似文献
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
                    try {
                        // Requests the first page, since currentPage is still 1; later pages come
                        // from the footer.
                        LiteratureDetailData.getLiteratureSimilar(handler1, id, currentPage, type);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                //完成人其他成果
                String creatorString=bean.Creator;
                // Creators are split on ";", so "A;B" becomes the list [A, B]; the list is kept
                // for the footer's later pages.
                creatorList = creatorString == null ? null : Arrays.asList(creatorString.split(";"));
                if (!TextUtils.isEmpty(creatorString) && !TextUtils.isEmpty(type)) {
                    try {
                        JournalData.getManOtherAchievement(manHandler, creatorList, type, manPage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                //完成单位其他成果
                String contributorString=bean.Contributor;
                // The contributor string is sent whole, and the request is only made when it and
                // type are non-empty.
                if (!TextUtils.isEmpty(contributorString) && !TextUtils.isEmpty(type)) {
                    try {
                        JournalData.getUnitOtherAchievement(unitHandler, contributorString ,type, unitPage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

				// Runs even when the Id is empty. It fetches the praise count off the main thread
				// and signals countHandler with what 1, which shows initialCount.
				Thread thread=new Thread(){
					@Override
					public void run(){
						DetailPraiseNetImp dn=new DetailPraiseNetImp();
						Message message=new Message();		
						initialCount=dn.praiseCount(bean.FileName, type);
						
						String value=String.valueOf(initialCount);
						if (!(value.equals(""))&&(value!=null)) {
							message.what=1;
							countHandler.sendMessage(message);
						}
					}
				};
				thread.start();
				
				MyLog.e("prize_count", prize_count.getText().toString());				

                //获取评论
                commentThread thread2 = new commentThread();
                thread2.start();				
        }
    };

	//评论列表
	private Handler commentHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
				// Only what 1 is handled. More than 4 comments shows the load-more link (5 shows
				// it, 4 hides it), and a fresh adapter is set each time with mode 0.
				if (msg.what==1) {
					if (commentList.size()>4) {
						commentLoadMore.setVisibility(View.VISIBLE);
					}else {
						commentLoadMore.setVisibility(View.GONE);
					}
					commentAdapter=new Adapter_Comment_ListView(commentList, context, 0);
					commentListView.setAdapter(commentAdapter);
				}
			}
		
	};
	

    private Handler countHandler=new Handler(){
    	
        	 public void handleMessage(android.os.Message msg) {  
                 if (msg.what==1) {
                	 // Shows the fetched count, then resets initialCount to 0 for the next fetch.
                	 prize_count.setText(String.valueOf(initialCount));
                	 initialCount=0;
				}
                 super.handleMessage(msg);  
             };  
    };
    
    
    private Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String result = data.getString("result");
            // On a non-empty page the total is read from the first item, the items are appended
            // and the holder is rebuilt. The footer goes to state 3 when the page has fewer than 4
            // items or the total is at most 4, so a page of 4 with a total of 10 leaves it in
            // state 1 for more loading.
            ArrayList<ChengGuo_DetailBean> temp = JsonParseUtil.parseChengGuo_Detail(result);
            if (temp != null && temp.size() > 0) {
                count = temp.get(0).Count;
                view_footer.setState(1);
                dataBean2.addAll(temp);
                mAdapter.notifyDataSetChanged();
                initArticleHodler(null);
                if (temp.size() < 4 || count <= 4) {
                    view_footer.setState(3);                            
                }
            } else
                view_footer.setState(3);

        }
    };

    private Handler unitHandler=new Handler(){
    	public void handleMessage(Message msg){
    		Bundle data=msg.getData();
    		String result=data.getString("result");
    		// The parsed page is appended before the checks, so unitCount comes from the first
    		// item of the whole list, which belongs to the first page. The footer is stopped by
    		// the same under-4 rules as the similar list.
    		unitList.addAll(JsonParseUtil.parseChengGuo_Detail(result));
    		if (unitList!=null && unitList.size()>0) {
                unit_footer.setState(1);
                unitCount=unitList.get(0).Count; 
                unitAdapter.notifyDataSetChanged();

                if (unitList.size() < 4 || unitCount <= 4) {
                	unit_footer.setState(3);
                }
            } else
            	unit_footer.setState(3);
    	}
    };
    
    /**
     * Set by the detail handler; null when bean.Creator is null.
     */
    private List<String> creatorList;
    private Handler manHandler=new Handler(){
    	public void handleMessage(Message msg){
    		Bundle data=msg.getData();
    		String result=data.getString("result");
    		// Same append-then-check pattern as unitHandler, for the same-creator list.
    		manList.addAll(JsonParseUtil.parseChengGuo_Detail(result));
    		if (manList!=null && manList.size()>0) {
                man_footer.setState(1);
                manCount=manList.get(0).Count; 
                manAdapter.notifyDataSetChanged();        
                if (manList.size() < 4 || manCount <= 4) {
                	man_footer.setState(3);                            
                }
            } else
                man_footer.setState(3);
    	}
    };
  
    @Override
	public void onClick(View v) {
    	// The parent's click handling runs first; the ids below are handled here as well.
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
                    // The login check may prompt. A successful add refreshes the favorites view
                    // and count and relabels the button; a failed add only shows the second toast.
                    MyCnkiAccount cnkiAccount = MainActivity.getMyCnkiAccount();
                    if(cnkiAccount.isLoginWithPrompt(this)) {
                        if (articleHolder != null) {
                            if(MyFavorites.GetBooksManager().addFavorites(articleHolder)) {
                                MyFavorites.RefreshView();
                                MyFavorites.ComputeBooksCount();
                                Toast.makeText(this, this.getResources().getString(R.string.text_collect_success), Toast.LENGTH_SHORT).show();
                                ((TextView)v).setText(R.string.inmyfavorite);
                            } else
                                Toast.makeText(this, this.getResources().getString(R.string.text_collect_success1), Toast.LENGTH_SHORT).show();
                        }
                    }

                break;
            case R.id.text_preview:

                    if (articleHolder != null)
					{
                    	//控制快速点击
                    	v.setEnabled(false);
                    	
						articleHolder.Read();
					}

                break;
            case R.id.text_download:
            	
                if (articleHolder != null)
                	articleHolder.Download();
                
                break;
            case R.id.commentloadmore:
            	// Opens the full comment list, keyed by the record's FileName and the type.
            	Intent intent2=new Intent(getApplicationContext(), Comment_Detail_MoreActivity.class);
            	Bundle mBundle2=new Bundle();
            	mBundle2.putString("fileId", bean.FileName);
            	mBundle2.putString("typeId", type);
            	intent2.putExtras(mBundle2);
            	startActivity(intent2);
            	break;
            case R.id.text_issue:
            	//标记　评论
    			if (!MainActivity.getMyCnkiAccount().isLogin()) {
    				MyCnkiAccount m=MainActivity.getMyCnkiAccount();
    				m.isLoginWithPrompt(this);
    			}else {	
    				if (edit_issue.getText().toString().equals("")) {
    					Toast.makeText(context, getResources().getString(R.string.please_enter_content), Toast.LENGTH_SHORT).show();                    				
    				}else {
    					
    					// Created on the main thread before the worker starts, so its reply runs
    					// there; on success it toasts, clears the input and reloads the comments.
    					issueHandler=new Handler(){
    						@Override
    	    				public void handleMessage(Message msg) {
    							super.handleMessage(msg);
    							Toast.makeText(getApplicationContext(), getResources().getString(R.string.add_comments_succeed), Toast.LENGTH_SHORT).show();
    							edit_issue.setText("");
    							commentThread thread=new commentThread();
    			        		thread.start();			        		
    						}
    					};
    					
    					// Posts the comment off the main thread and signals issueHandler only when
    					// addComments returns true, so a failure gives no message.
    					Thread issueThread=new Thread(){
    	    				@Override
    	    				public void run() {
    	    					super.run();
    	    					CommentDeal cd=new CommentDeal();
    	    					Message message=new Message();
    	    					boolean result=cd.addComments(bean.FileName, type, bean.Title, edit_issue.getText().toString());
    	    					if (result) {
    								issueHandler.sendMessage(message);
    							}
    	    				}
    	        		};  
    	        		issueThread.start();
    				}   		
    			}				
    			break;
            case R.id.prize:
    			//标记　点赞
    			
				if (!MainActivity.getMyCnkiAccount().isLogin()) {
					MyCnkiAccount m=MainActivity.getMyCnkiAccount();
					m.isLoginWithPrompt(this);
				}else {
					
					// Praise runs in two steps: a worker asks hasPraised; "false" posts what 1,
					// and this handler then starts a second worker that praises and posts what 3
					// with the new count, while "true" posts what 2, which shows the
					// already-recommended notice. Any other result posts nothing.
					myHandler=new Handler(){
						
							public void handleMessage(Message msg) {
								if (msg.what==1) {
									Thread thread=new Thread(){
										@Override
										public void run(){
											DetailPraiseNetImp dn=new DetailPraiseNetImp();
											prizeCount=dn.praise(bean.FileName, bean.Title, type);
											Message message=new Message();
											message.what=3;
											myHandler.sendMessage(message); 
										}
									};
									thread.start();
								}
								else if (msg.what==2) {
									CommonUtils.show(context, getResources().getString(R.string.already_recommended));
								}
								if (msg.what==3) {
									prize_count.setText(String.valueOf(prizeCount));
								}
								super.handleMessage(msg); 
							}
					};
					
					Thread thread=new Thread(){
						@Override
						public void run() {
							DetailPraiseNetImp dn=new DetailPraiseNetImp();
							Message message=new Message();				
							String result=dn.hasPraised(bean.FileName,type);
							if (result.equals("false")) {
								message.what=1;
								myHandler.sendMessage(message);
							}else if (result.equals("true")) {
								message.what=2;
								myHandler.sendMessage(message);
							}
						}
					};
					thread.start();	
				}
				break;
            default:
                break;
        }
    }
    
    /**
     * Fetches the comments for bean.FileName and type into commentList, then posts what 1 to
     * commentHandler. It runs after the detail loads and again after a comment is posted.
     */
    public class commentThread extends Thread{
		@Override
		public void run() {
			super.run();
			commentList=new CommentDeal().getComment(bean.FileName, type);
			Message message=new Message();
			message.what=1;
			commentHandler.sendMessage(message);
		}
	}
    
    private ShareWindow menuWindow;
    
    /**
     * Builds the share window; each of the four targets shares the title, a link built from
     * bean.Type and bean.Id, and bean.Summary through ShareTool, and cancel dismisses the window.
     * The window is anchored at the bottom center, with the share view as the parent.
     */
    private void showShare() {

        menuWindow = new ShareWindow(this.getApplicationContext(),new View.OnClickListener() {

            ShareTool sTool = new ShareTool(getApplicationContext());

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.wechat_share:
                        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);

                        String url = "http://m.literature-portal.example/mobile//literature/detail?datatype="+bean.Type+"&instanceID=" + bean.Id;
                        String title = bean.Title;
                        String text= bean.Summary;
                        sTool.share(weixin,  title,  url,  text,  null);
                        break;
                    case R.id.wechatfriend_share:
                        Platform pengyouquan= ShareSDK.getPlatform(WechatMoments.NAME);

                        String url1 = "http://m.literature-portal.example/mobile//literature/detail?datatype="+bean.Type+"&instanceID=" + bean.Id;
                        String title1 = bean.Title;
                        String text1=bean.Summary;
                        sTool.share(pengyouquan,  title1,  url1,  text1,  null);
                        break;
                    case R.id.qq_share:
                        Platform qq= ShareSDK.getPlatform(QQ.NAME);
                        String url2 = "http://m.literature-portal.example/mobile//literature/detail?datatype="+bean.Type+"&instanceID=" + bean.Id;
                        String title2 = bean.Title;
                        String text2=bean.Summary;

                        sTool.share(qq,  title2,  url2,  text2,  null);
                        break;
                    case R.id.qq_zone_share:
                        Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
                        String url3 = "http://m.literature-portal.example/mobile//literature/detail?datatype="+bean.Type+"&instanceID=" + bean.Id;
                        String title3 = bean.Title;
                        String text3=bean.Summary;
                        sTool.share(qq_zone,  title3,  url3,  text3,  null);
                        break;
                    case R.id.cancel_share_buttom:
                        menuWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
