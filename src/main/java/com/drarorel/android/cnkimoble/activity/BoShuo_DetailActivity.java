/*
 * Shows the detail page for one literature record chosen by the "id" and "type" extras of the
 * launching intent. initView wires every view and starts independent network requests: the detail
 * record, its praise count and its comments. The detail response arrives in handler_detail, which
 * parses it into bean, fills the text views, builds the parent's article holder and then asks for
 * the first page of similar records. Those pages arrive in handler_BoShuoSimilar, and the list
 * footer requests further pages. The fields id, type, bean, currentPage and count are shared
 * between these steps. Favorite, download, read, comment, praise and share actions are routed
 * through onClick, and comment and praise first require a logged-in account.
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
import com.drarorel.android.cnkimoble.bean.BoShuo_DetailBean;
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
 * 博硕详情界面
 * 
 */
public class BoShuo_DetailActivity extends DetailParentActivity implements View.OnClickListener 
{
	private TextView title;	// 标题
	private TextView publications_date;	// 发表时间
	/**
	 * Taken from the intent's "id" extra and sent with every request; it is also stored as the
	 * holder's file name in initArticleHodler.
	 */
	private String id;	// Id
	private String type;	// 类型
	private TextView publications_download,publications_download1,size,page,creator_l,creator,summary_l;
	private TextView summary,keywords_l,keywords,contributor,contributor_l;
	private LinearLayout ll_creator,ll_summary,ll_keywords,ll_contributor,ll_source;
	private ImageView back ;
	private ListView listview;
	private RelativeLayout topbar;
	private TextView source_l,source;
	private TextView share ;
	private ShareWindow menuWindow; // 分享界面
	private ListView_FooterView view_footer;
	private ImageTextView download;
	private TextView preview;
	private ScrollView scroll ;
	/**
	 * Page number for similar literature. It is 1 for the first request in handler_detail, and the
	 * footer listener increments it before each later request.
	 */
	private int currentPage = 1; // 相似文献数据当前的页数
	private Adapter_AddComment_ListView commentAdapter;
	private ArrayList<JSONObject> commentList;
	private ListView commentListView;
	private EditText edit_issue; // 添加评论
	private TextView text_issue;
	private  ImageView prize; // 推荐
	/**
	 * Set from the first element of the praise-count response's data array.
	 */
	private int praiseCount;
	private TextView prize_count;// 推荐数量
	/**
	 * Total similar-record count from the latest similar-literature response. The footer compares
	 * it with currentPage * 4 to decide whether another page exists.
	 */
	private int count;
	private LinearLayout ll_listview ,ll_similar;
	public LoadProgress progress;
	
	/**
	 * Backing list of mAdapter. Each similar page is appended to it, and nothing in this class
	 * clears it.
	 */
	ArrayList<LiteratureSimilarBean> literatureSimilarList = new ArrayList<LiteratureSimilarBean>();
	private Adapter_SimilarLiterrature_ListView mAdapter;
	private TextView favorite; // 收藏
	/**
	 * Null until handler_detail parses a response. showShare returns early while it is null, and
	 * initArticleHodler, posting a comment and praising all read its fields.
	 */
	private BoShuo_DetailBean bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boshuo_detail);
		// initHandler runs before initView, so anything the parent sets up there exists before the
		// first request is started.
		initHandler(this);
		initView();
	}

	/**
	 * Reads the intent extras, looks up the views and attaches listeners. It starts the detail,
	 * praise-count and comment requests. Similar literature is not requested here but later, from
	 * handler_detail, once a detail with an Id arrives.
	 */
	private void initView() 
	{
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		
		LogSuperUtil.i("Tag", "id="+id+"type="+type);
		// mFrameLayout is inherited. The progress view is added to it so it is drawn over the page
		// content.
		mFrameLayout = (FrameLayout) findViewById(R.id.boshuo_framlayout);
		progress = new LoadProgress(getApplicationContext()); // 转菊花
		mFrameLayout.addView(progress);
		// State 0 is set before any request. It becomes 1 below when an extra is missing, and
		// handler_detail also sets 1 when the parsed Id is empty.
		progress.setState(0);//初始化界面
		/**
		 * 默认是隐藏的
		 * 如果又相似的文献数据，那么显示为。返回空数据隐藏
		 */
		ll_listview = (LinearLayout) findViewById(R.id.ll_listview);
		ll_similar = (LinearLayout) findViewById(R.id.ll_similar);
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
		rl_popout.setOnClickListener(this);
		share= (TextView) findViewById(R.id.share); // 点击分享弹出popupWindow
		share.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.title); // 标题
		publications_date = (TextView) findViewById(R.id.publications_date); // 发表
		publications_download = (TextView) findViewById(R.id.publications_download); //引用
		publications_download1 = (TextView) findViewById(R.id.publications_download1); // 下载
		size = (TextView) findViewById(R.id.size); // 大小
		page = (TextView) findViewById(R.id.page); // 页数
		ll_creator = (LinearLayout) findViewById(R.id.ll_creator);
		creator_l = (TextView) findViewById(R.id.creator_l); // 作者
		creator= (TextView) findViewById(R.id.creator); //作者
		
		ll_contributor = (LinearLayout) findViewById(R.id.ll_contributor);
		contributor_l = (TextView) findViewById(R.id.contributor_l); // 导师
		contributor= (TextView) findViewById(R.id.contributor); //导师
		
		ll_summary = (LinearLayout) findViewById(R.id.ll_summary);
		summary_l = (TextView) findViewById(R.id.summary_l); // 摘要
		summary= (TextView) findViewById(R.id.summary); //摘要
		
		ll_keywords = (LinearLayout) findViewById(R.id.ll_keywords);
		keywords_l = (TextView) findViewById(R.id.keywords_l); // 关键字
		keywords= (TextView) findViewById(R.id.keywords); //关键字
		
		ll_source = (LinearLayout) findViewById(R.id.ll_source);
		source_l = (TextView) findViewById(R.id.source_l); // 来源
		source = (TextView) findViewById(R.id.source); //来源
		
		favorite = (TextView) findViewById(R.id.text_collection);
		favorite.setOnClickListener(this);
		// Favorite starts disabled and greyed out until setFavoriteEnable(true) is called.
		setFavoriteEnable(false);
		
		download = (ImageTextView) findViewById(R.id.text_download);
		download.setOnClickListener(this);
		
		preview = (TextView) findViewById(R.id.text_preview);
		preview.setOnClickListener(this);
		
		// If either extra is empty, no detail request is made and only the progress state changes.
		// An UnsupportedEncodingException is only printed, and the progress state is left at 0.
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
			try {
				LiteratureDetailData.getBoShuoDetailData(handler_detail, id, type);
				
			}  catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		} else {
			progress.setState(1);
		}
		listview = (ListView) findViewById(R.id.listview);
		topbar = (RelativeLayout) findViewById(R.id.topbar);
		topbar.setFocusable(true);  
		topbar.setFocusableInTouchMode(true);  
		topbar.requestFocus();//解决详情界面进来listView数据就加载出来问题
		
		scroll = (ScrollView) findViewById(R.id.scroll);
		// Posted to the list view's message queue, so the scroll reset runs after the current
		// layout work, once the lists have been measured.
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
				// 每页4条相似文献
				if (currentPage * 4 < count) {
					currentPage++;
					try {
						LiteratureDetailData.getLiteratureSimilar(handler_BoShuoSimilar, id, currentPage, type);
					}  catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.nodata), Toast.LENGTH_SHORT).show();
					view_footer.setState(3);
				}
			}
		});
		// The footer starts in state 3. handler_BoShuoSimilar moves it to state 1 only when count
		// exceeds 4, that is, when there is more than one page.
		view_footer.setState(3);
		listview.addFooterView(view_footer);//添加listview尾部
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) 
			{
				// Positions at or past the list size belong to the footer row and are ignored.
				// Tapping a record opens a new instance of this activity for that record's Id and
				// Type.
				if (position < literatureSimilarList.size()) {
					LiteratureSimilarBean bean2 = literatureSimilarList.get(position);
					Intent intent = new Intent(getApplicationContext(),BoShuo_DetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("id", bean2.Id);
					mBundle.putString("type",bean2.Type);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});
		
		 prize = (ImageView) findViewById(R.id.prize); // 点赞
		 prize.setOnClickListener(this);
		 prize_count = (TextView) findViewById(R.id.prize_count);
		PersonRequestUtil.getPraiseCount(type, id, new OkHttpUtil.MyOkHttpCallBack() { // 获取文献的推荐数（点赞数）
			
			@Override
			public void onSucc(String result) {
				LogSuperUtil.i("Tag", result);
				// The body is parsed only when the "result" field equals "true". For example, a
				// data value of "[12]" shows 12 in prize_count.
				if(JsonUtil.getFieldValue(result, "result").equals("true")){
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						String data = jo.getString("data");
						JSONArray jaArray = new JSONArray(data);
						praiseCount = (int) jaArray.get(0);
						 prize_count.setText(String.valueOf(praiseCount));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_data_format), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFail(String msg) {
				LogSuperUtil.i("Tag", msg);
				CommonUtils.showToast(BoShuo_DetailActivity.this,msg);
			}
		});
		 
		
		 edit_issue = (EditText) findViewById(R.id.edit_issue); // 添加问题
		 text_issue = (TextView) findViewById(R.id.text_issue);
		 commentListView = (ListView) findViewById(R.id.commentlistview);
		 commentList = new ArrayList<>();
		 // The adapter shares commentList, so getCommentData changes the list in place and then
		 // notifies the adapter.
		 commentAdapter = new Adapter_AddComment_ListView(commentList, this.getApplicationContext());
		 commentListView.setAdapter(commentAdapter);
		 text_issue.setOnClickListener(this);
		// 获取评论数据
		getCommentData();
	}
	
	@Override
	protected void initArticleHodler(PagerDirector_lBean convertBean){
		// The convertBean argument is ignored. The holder is built from the field bean, so bean
		// must already be assigned, as it is in handler_detail just before this call.
		PagerDirector_lBean convertBean1 = new PagerDirector_lBean();
		convertBean1.setTitle(bean.Title);
		convertBean1.setCreator(bean.Creator);
		convertBean1.setType(bean.Type);
		convertBean1.setId(bean.Id);
		// FileName is set from the id extra, not from a bean field.
		convertBean1.setFileName(id);
		convertBean1.setFileSize(bean.FileSize);	
		convertBean1.setSource(bean.Source);
		
		super.initArticleHodler(convertBean1);
	}
	

	@Override
	protected void setFavoriteText() {
		// Overrides the parent hook by putting the in-favorites string on the favorite button.
		favorite.setText(R.string.inmyfavorite);
	}
	
	@Override
	protected void setDownload(){
		// Overrides the parent hook by putting the downloaded string on the download button.
		download.setText(R.string.downloaded);
	};
	
	/**
	 * Always requests comments with the fixed arguments "1" and "20". It is called from initView
	 * and again after a comment is posted successfully.
	 */
	private void getCommentData()
	{
		PersonRequestUtil.getComments(type, id, "1", "20", new OkHttpUtil.MyOkHttpCallBack() {
			
			@Override
			public void onSucc(String result) {
				// Every successful response replaces the whole list, and the adapter is notified
				// of the cleared list right away.
				commentList.clear();
				commentAdapter.notifyDataSetChanged();
				JSONObject json;
				try {
					json = new JSONObject(result);
					// When result is not "true", the list stays cleared. A JSONException is only
					// printed and leaves whatever was added before it failed.
					if(json.getString("result").equals("true")){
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
				CommonUtils.showToast(BoShuo_DetailActivity.this, msg);
			}
		});
	}
	
	/**
	 * Reads the response from the "result" key of the message data. The bean is parsed and passed
	 * to initArticleHodler before the Id check, so the holder is built even for an empty response.
	 */
	private Handler handler_detail = new Handler () {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			LogSuperUtil.i("Tag", getString(R.string.news_detail_data) + result);
			bean = JsonParseUtil.parseBoShuo_Detail(result);
			initArticleHodler(null);//初始化articleHodler
			// An empty Id is the failure case. It sets progress state 1, shows a network toast,
			// and no similar request is made.
			if (TextUtils.isEmpty(bean.Id)) {
				progress.setState(1);
				CommonUtils.showToast(BoShuo_DetailActivity.this, getString(R.string.check_network));
			} else {
				if (!TextUtils.isEmpty(bean.Title)) {
					title.setText(bean.Title);//标题
				}
				if (!TextUtils.isEmpty(bean.Date)) {
					publications_date.setText(getString(R.string.fabiao_time)+bean.Date);//发表时间
				}			
				// Counter fields fall back to "0" when empty, so these rows are always shown.
				if (!TextUtils.isEmpty(bean.CitedTimes)) {
					publications_download.setText(getString(R.string.beiyin)+bean.CitedTimes);//被引
				} else {
					publications_download.setText(getString(R.string.beiyin)+"0");//被引
				}		
				if (!TextUtils.isEmpty(bean.DownloadedTimes)) {
					publications_download1.setText(getString(R.string.xiazai)+bean.DownloadedTimes);//下载
				} else {
					publications_download1.setText(getString(R.string.xiazai)+"0");//下载
				}
				if (!TextUtils.isEmpty(bean.FileSize)) {
					size.setText(getString(R.string.daxiao)+bean.FileSize);//大小
				} else {
					size.setText(getString(R.string.daxiao)+"0");//大小
				}
				if (!TextUtils.isEmpty(bean.PageCount)) {
					page.setText(getString(R.string.yeshu)+bean.PageCount);//页数
				} else {
					page.setText(getString(R.string.yeshu)+"0");//页数
				}
				// Text sections are hidden with GONE when their value is empty, rather than left
				// showing only a label.
				if (!TextUtils.isEmpty(bean.Creator)) {
					creator_l.setText(getString(R.string.authors));
					creator.setText(bean.Creator);//作者
				} else {
					ll_creator.setVisibility(View.GONE);
				}
				
				if (!TextUtils.isEmpty(bean.Summary)) {
					summary_l.setText(getString(R.string.summary));
					summary.setText(bean.Summary);//摘要
				} else {
					ll_summary.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(bean.Tutor)) {
					contributor_l.setText(getString(R.string.mentor));
					contributor.setText(bean.Tutor);//导师
				} else {
					ll_contributor.setVisibility(View.GONE);
				}
				
				if (!TextUtils.isEmpty(bean.KeyWords)) {
					keywords_l.setText(getString(R.string.keywords));
					keywords.setText(bean.KeyWords);//关键词
				} else {
					ll_keywords.setVisibility(View.GONE);
				}
				
				if (!TextUtils.isEmpty(bean.Source)) {
					source_l.setText(getString(R.string.source));
					source.setText(bean.Source);//来源
				} else {
					ll_source.setVisibility(View.GONE);
				}
				// 调用获取相似数据方法
				if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
					try {
						LiteratureDetailData.getLiteratureSimilar(handler_BoShuoSimilar, id, currentPage, type);
					}  catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		};		
	};
	
	/**
	 * 相似文献数据
	 */
	private Handler handler_BoShuoSimilar = new Handler() 
	{
		// Receives each page of similar records under the "result" key. If Gson throws,
		// journalListBean stays null, so the data-exception toast is followed by the no-network
		// toast from the else branch.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			JournalListBean journalListBean = null;
			try {
				journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				progress.setState(2);
				view_footer.setState(3);
				Toast.makeText(BoShuo_DetailActivity.this, getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
			}
			if (journalListBean != null) {
				count = journalListBean.Count;
				// A count of 0 hides both the similar header and the list section and leaves the
				// footer in state 3.
				if (count == 0) {
					view_footer.setState(3);
					progress.setState(2);
					ll_similar.setVisibility(View.GONE);
					ll_listview.setVisibility(View.GONE);
				} else {
					// Each page is appended to the existing rows, so page 2 adds below page 1.
					literatureSimilarList.addAll(JsonParseUtil.parseLiteratureSimilarList(journalListBean));
					mAdapter.notifyDataSetChanged();
					progress.setState(2);
					// Example: count 5 sets footer state 1 so a second page can be loaded. Count 4
					// leaves the footer in the state it already had.
					if (count > 4) {
						view_footer.setState(1);
					}
				}
			} else {
				progress.setState(2);
				view_footer.setState(3);
				Toast.makeText(BoShuo_DetailActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 返回数据
	 */
	private void result() {
		Intent intent = getIntent();
		intent.putExtra("favorite", ismFavorited);
		intent.putExtras(intent);
		setResult(RESULT_OK, intent);
	}

	@Override
	public void onClick(View v) {
		// The parent's click handling runs first, and then this class's own view ids are checked.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			result();
			finish();// 关闭当前页面
			break;
		case R.id.share: //分享
			showShare();
			break;
			
		case R.id.rl_popout: //显示popup
			showDetailJumpPopWindow(v);
			break;
			
		case R.id.text_collection: // 添加到我的收藏
			favorite();
			break;
			
		case R.id.text_preview:
			// The preview button is disabled before read(), and setReadEnable turns it back on.
			v.setEnabled(false);
			read();
			break;
			
		case R.id.text_download:
			download();
			break;
		case R.id.text_issue:
			// Without a login, the account prompt is shown and nothing is posted.
			if(!MainActivity.getMyCnkiAccount().isLogin()) {
				MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
				myAccount.isLoginWithPrompt(this);
				return;
			} else {
				String sContent = edit_issue.getText().toString();
				// Only an exactly empty string is rejected, so text made only of spaces is still
				// posted.
				if(sContent.equals("")){
					CommonUtils.show(this, R.string.please_enter_content);
					return;
				} else {
					//发表问题
					PersonRequestUtil.addComment(UserInfoUtil.getUserToken(),type,id,bean.Title,"5", sContent, new OkHttpUtil.MyOkHttpCallBack() {
						
						@Override
						public void onSucc(String result) {
							JSONObject jo;
							try {
								jo = new JSONObject(result);
								if(jo.getString("result").equals("true")){
								edit_issue.setText("");
								getCommentData();
							}else {
								CommonUtils.showToast(BoShuo_DetailActivity.this,getResources().getString(R.string.error_data_format));
								return;
							}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFail(String msg) {
							CommonUtils.showToast(BoShuo_DetailActivity.this, msg);
						}
					});
					
				}
			}
			break;
		case R.id.prize: //点赞
			if (!MainActivity.getMyCnkiAccount().isLogin()) {
				MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
				myAccount.isLoginWithPrompt(this);
				return;
			}else {
				/*判断是否点过赞*/
				PersonRequestUtil.hasPraise(UserInfoUtil.getUserToken(), type, id, new OkHttpUtil.MyOkHttpCallBack() {
					
					@Override
					public void onSucc(String result) {
						
						if(JsonUtil.getFieldValue(result, "result").equals("true")){
							if(JsonUtil.getFieldValue(result, "isexist").equals("true")){
								//已经被推荐
								 CommonUtils.showToast(BoShuo_DetailActivity.this, getString(R.string.already_recommended)); 
							}else {
								//还没被推荐
								PersonRequestUtil.praise(UserInfoUtil.getUserToken(), type, id, bean.Title, new OkHttpUtil.MyOkHttpCallBack() {
									
									@Override
									public void onSucc(String result) {
										JSONObject jsObject;
										try {
											jsObject = new JSONObject(result);
											// The counter changes only when result is "true" and a
											// count field is present. The praiseCount field itself
											// is not updated here.
											if(jsObject.getString("result").equals("true") && jsObject.has("count")){
												String count = jsObject.getString("count");
												prize_count.setText(String.valueOf(count));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									
									@Override
									public void onFail(String msg) {
										CommonUtils.showToast(BoShuo_DetailActivity.this, msg);
									}
								});
							}
						}
						else {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_data_format), Toast.LENGTH_SHORT).show();
						}

					
					}
						
					
					@Override
					public void onFail(String msg) {
						CommonUtils.showToast(BoShuo_DetailActivity.this, msg);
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
		// result() must run before super.onBackPressed() finishes the activity, so the result is
		// set in time.
		result();
		super.onBackPressed();		
	}


	/**
	 * The page link is built from bean.Type and bean.Id, and the image URL is
	 * ServerAddr.IMAGE_URL_BOSHI plus bean.SourceCode plus ".jpg". Each platform button shares the
	 * title, link, source text and image, then closes the window.
	 */
	private void showShare(){		
		if (bean == null) {
			return;
		}
		ShareTool sTool = new ShareTool(getApplicationContext());
		String url = "http://m.cnki.net/mcnki//literature/detail?datatype=" + bean.Type + "&instanceID=" + bean.Id;
		String image_url = ServerAddr.IMAGE_URL_BOSHI + bean.SourceCode +".jpg";;
		String title = bean.Title;
		String text = bean.Source;
        
		menuWindow = new ShareWindow(getApplicationContext(), new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.wechat_share://微信好友分享
					Platform weixin = ShareSDK.getPlatform (Wechat.NAME); 
					sTool.share(weixin,title,url,text,image_url);	
					menuWindow.dismiss();
					break;
				case R.id.wechatfriend_share://微信朋友圈分享
					Platform pengyouquan = ShareSDK.getPlatform (WechatMoments.NAME); 
					sTool.share(pengyouquan,title,url,text,image_url);
					menuWindow.dismiss();
					break;
				case R.id.qq_share://qq分享
					Platform qq = ShareSDK.getPlatform (QQ.NAME); 
					sTool.share(qq,title,url,text,image_url);
					menuWindow.dismiss();
					break;
				case R.id.qq_zone_share://qq空间分享
					Platform qq_zone = ShareSDK.getPlatform (QZone.NAME); 
					sTool.share(qq_zone,title,url,text,image_url);
					menuWindow.dismiss();
					break;
				case R.id.cancel_share_buttom://取消
					menuWindow.dismiss();
					break;
				default:
					break;
				}
			}
		});
		// The window is anchored to the share view and placed at the bottom centre of the screen.
		menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置						
	}

	/**
	 * Left empty, so the call from refreshDownloadBtn has no visible effect in this activity.
	 */
	@Override
	protected void showProgress(int nProgress, Pair<Integer, Boolean> visible) {
	}

	@Override
	protected void refreshDownloadBtn(boolean bIsEpub) {
		// Guards against calls made before initView has found the download view.
		if (download != null){
			download.showImage(bIsEpub);
			// Records the flag on the inherited holder, keeping it in step with the button image.
			articleHolder.bIsEpub = bIsEpub;
			showProgress(-1, new Pair<>(REFRESH_DOWNLOAD_BTN, false));
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is passed to the MyFavorites singleton after the parent has handled it.
		MyFavorites.getInstance().OnAcitivtyResult(requestCode, resultCode, data);
	};
	
	@Override
	protected void setReadEnable(boolean enable){
		preview.setEnabled(enable);
	}
	
	@Override
	protected void setFavoriteEnable(boolean enable){
		favorite.setEnabled(enable);
	    // The button is enabled or disabled and its text colour switched to match, text_black2
	    // when enabled and text_gray2 when disabled.
	    int disableColor = CnkiApplication.getInstance().getResources().getColor(R.color.text_gray2);
	    int color = CnkiApplication.getInstance().getResources().getColor(R.color.text_black2);
	    favorite.setTextColor(enable ? color : disableColor);
	}
}
