/*
 * Shows the detail screen for a record passed in the launching Intent under "pager2", filling
 * labelled text views and hiding label/value pairs whose value is empty. Background threads fetch
 * the praise count, the comment list and pages of similar records. Each thread posts a Message to
 * a Handler created on the main thread (countHandler, commentHandler, handler1), and that Handler
 * updates the views, because network work runs off the UI thread and views may only be touched on
 * it. A single onClick switch routes the back, share, more-comments, post-comment and praise
 * buttons. Similar-record paging is driven by the list footer, with currentPage and count shared
 * between the footer listener and handler1.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.net.CommentDeal;
import com.drarorel.android.cnkimobile.person.net.DetailPraiseNetImp;
import com.drarorel.android.cnkimoble.adapter.Adapter_Comment_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_SimilarZhuanLi_ListView;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ZhuanLi_DetailBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.util.TimeRecord;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

public class ZhuanLi_DetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView share;
	private RelativeLayout topbar;
	/**
	 * Share popup, rebuilt on every showShare call; its button listener reads this field to
	 * dismiss it.
	 */
	private ShareWindow menuWindow;
	/*---文献变量----*/
	private ZhuanLi_DetailBean bean;
	private TextView title;//标题
	private TextView publications_date;//发表时间
	private TextView publications_download1;//下载量
	private TextView publications_download3;//被引量

	private TextView creator;//作者名
	private TextView creator1;
	private TextView zhaiyao1;//摘要内容
	private TextView zhaiyao;

	private TextView laiyuan1;//来源
	private TextView laiyuan;
	private TextView keywords1;//关键词
	private TextView keywords;

	private TextView download;//下载
	private TextView preview;//预览
	private TextView favorite;//收藏
	private ImageView iv_book;//封面
	private TextView book_title;//文献标题

	/**
	 * 1-based page of similar records last requested; the footer advances it only while
	 * currentPage*4 < count.
	 */
	private int currentPage = 1;
	/**
	 * Total similar records reported by the server, overwritten by every handler1 response; while
	 * it is still 0, a footer load goes straight to the no-more branch.
	 */
	private int count;//获取相似文献总数
	private ListView listview;
	private ScrollView scroll;

	/**
	 * Backing list of mAdapter; each response appends its page here, so earlier pages stay
	 * visible.
	 */
	private ArrayList<ZhuanLi_DetailBean> dataBean2;// 创建数据源
	private Adapter_SimilarZhuanLi_ListView mAdapter;// 创建适配器
	/**
	 * Scratch list for one response page, emptied after its rows are copied into dataBean2.
	 */
	private ArrayList<ZhuanLi_DetailBean> listBean2;
	private ListView_FooterView view_footer;
	private LinearLayout ll,ll1;
	private TextView loadmore;
	/*-----评论部分----*/
	private ListView commentListView;
	private Adapter_Comment_ListView commentAdapter;
	/**
	 * Replaced wholesale by commentThread on a background thread and read by commentHandler only
	 * after that thread's message arrives.
	 */
	private ArrayList<JSONObject> commentList;
	private TextView commentLoadMore;
	/*--发表部分--*/
	private EditText edit_issue;
	private TextView text_issue;
	/*--点赞部分--*/
	private ImageView prize;

	private TextView prize_count;

	/**
	 * Fixed type sent with every praise and comment request, independent of bean.getType(), which
	 * is used only for similar records and share links.
	 */
	private String typeId = "CJFD";
	/**
	 * Holds the time of the last accepted praise click; getTime() of 0 means no click has been
	 * accepted yet.
	 */
	private TimeRecord timeRecord ;
	private long clickTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initView, since every findViewById there depends on it.
		setContentView(R.layout.activity_zhuanli_detail);
		initView();
		initData();
		
		timeRecord = new TimeRecord();
	}

	private void initData() {

	}

	/**
	 * Binds the record from the Intent to the views, wires the similar-records list and its
	 * footer, and starts the praise-count and comment background loads.
	 */
	private void initView() {

		ll = (LinearLayout) findViewById(R.id.ll);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(this);

		Intent intent = getIntent();
		// Same key that onItemClick uses, so tapping a similar record opens another instance of
		// this activity on that record.
		bean = (ZhuanLi_DetailBean) intent.getParcelableExtra("pager2");
		if (bean != null) {
			System.out.println("vvvv"+bean.getTitle()+"v"+bean.getDate()+"v"+bean.getFileName());
			/*-标题-*/
			if (bean.getType() != null) {
			}
			title = (TextView) findViewById(R.id.title);
			// String.replace removes every occurrence, e.g. "a#b$c#" becomes "abc".
			String title1 = bean.getTitle().replace("#", "").replace("$", "");
			title.setText(title1);
			/*---发表时间---*/
			publications_date = (TextView) findViewById(R.id.publications_date);
			publications_date.setText(getString(R.string.fabiao_time)+bean.getDate());

			publications_download1 = (TextView)findViewById(R.id.publications_download1);
			publications_download3 = (TextView) findViewById(R.id.publications_download3);
			// An empty cited count shows the label followed by "0" rather than a bare label.
			if (bean.getCitedTimes().isEmpty()) {
				publications_download3.setText(getString(R.string.beiyin)+"0");
			}else {
				publications_download3.setText(getString(R.string.beiyin)+bean.getCitedTimes());
			}
			if (bean.getDownloadedTimes().isEmpty()) {
				publications_download1.setText(getString(R.string.xiazai)+"0");
			}else {
				publications_download1.setText(getString(R.string.xiazai)+bean.getDownloadedTimes());
			}

			/*---发明人---*/
			creator = (TextView) findViewById(R.id.creator);
			creator1 = (TextView) findViewById(R.id.creator1);
			// Hides both the label view and the value view, so no label is left without a value.
			if (bean.getCreator().isEmpty()) {
				creator.setVisibility(View.GONE);
				creator1.setVisibility(View.GONE);
			}else {
				creator.setText(bean.getCreator());
			}

			/*----摘要内容---*/
			zhaiyao = (TextView) findViewById(R.id.zhaiyao);
			zhaiyao1 = (TextView)findViewById(R.id.zhaiyao1);
			if (bean.getSummary().isEmpty()) {
				zhaiyao1.setVisibility(View.GONE);
				zhaiyao.setVisibility(View.GONE);
			}else {
				zhaiyao1.setText(bean.getSummary());
			}

			/*---来源---*/
			laiyuan1 = (TextView)findViewById(R.id.laiyuan1);
			laiyuan = (TextView) findViewById(R.id.laiyuan);
			if (bean.getSource().isEmpty()) {
				laiyuan1.setVisibility(View.GONE);
				laiyuan.setVisibility(View.GONE);
			}else {
				laiyuan1.setText(bean.getSource());
			}

			/*--关键字---*/
			keywords1 = (TextView) findViewById(R.id.keywords1);
			keywords = (TextView) findViewById(R.id.keywords);
			if (bean.getKeyWords().isEmpty()) {
				keywords1.setVisibility(View.GONE);
				keywords.setVisibility(View.GONE);
			}else {
				keywords1.setText(bean.getKeyWords());
			}
			/*====获取相似的专利====*/
			listBean2 = new ArrayList<>();
			dataBean2 = new ArrayList<>();
			try {
				// Requests page 1; the reply arrives later in handler1, which already exists
				// because it is a field initializer. On the exception it is only logged and the
				// list stays empty.
				JournalData.getSimilar(handler1, bean.getId(), currentPage, bean.getType()) ;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			listview = (ListView) findViewById(R.id.listview);
			
			topbar = (RelativeLayout) findViewById(R.id.topbar);
			// Giving the top bar focus keeps the input field or the list from taking initial focus
			// when the screen opens.
			topbar.setFocusable(true);
			topbar.setFocusableInTouchMode(true);
			topbar.requestFocus();
			scroll = (ScrollView) findViewById(R.id.scroll);
			// Posting to the list's queue defers the scroll until the pending layout has run, so
			// the page starts at its top.
			listview.post(new Runnable() {
				@Override
				public void run() {
					scroll.scrollTo(0, 0);
				}
			});
			mAdapter = new Adapter_SimilarZhuanLi_ListView(getApplicationContext(),
					dataBean2);
			view_footer = new ListView_FooterView(getApplicationContext());
			view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
					R.drawable.progress_circular));
			view_footer
			.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
				@Override
				public void onFooterLoading() {
					// Example: with count=10, page 1 gives 4<10 and loads page 2, page 2 gives
					// 8<10 and loads page 3, and page 3 gives 12<10, which is false, so the toast
					// shows and loading stops.
					if (currentPage*4 < count) {
						currentPage++;
						try {
							JournalData.getSimilar(handler1, bean.getId(), currentPage, bean.getType());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.nomore_data),
								Toast.LENGTH_SHORT).show();
						// Same footer state that handler1 sets when count is at most 4.
						view_footer.setState(3);
					}
				}
			});
			// The footer is added before setAdapter, because older platform versions reject
			// footers added after an adapter is set.
			listview.addFooterView(view_footer);
			listview.setAdapter(mAdapter);

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A position equal to dataBean2.size() is the footer row, and it is ignored.
					if (position < dataBean2.size()) {
						ZhuanLi_DetailBean bean = dataBean2.get(position);
						Intent intent = new Intent(getApplicationContext(),
								ZhuanLi_DetailActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putParcelable("pager2", bean);
						intent.putExtras(mBundle);
						startActivity(intent);

					}
				}
			});
		}
		
		/*----点赞部分----*/
		prize = (ImageView)findViewById(R.id.prize);
		prize.setOnClickListener(this);
		prize_count = (TextView) findViewById(R.id.prize_count);
		
		// The network call runs off the UI thread; the result is parked in initialCount, and
		// countHandler shows it on the main thread.
		Thread thread = new Thread()
        {
            public void run()
            {
                DetailPraiseNetImp dn = new DetailPraiseNetImp();
                Message message = new Message();
                initialCount = dn.praiseCount(bean.getFileName(), typeId);
                String valueString = String.valueOf(initialCount);
                if (!valueString.equals("")&&valueString!=null)
                {
                    message.what = 1;
                    countHandler.sendMessage(message);
                }
            }
        };
        thread.start();
        
        MyLog.e("prize_count", prize_count.getText().toString());
        
        /*--发表评论---*/
        
        edit_issue = (EditText)findViewById(R.id.edit_issue);
        text_issue = (TextView) findViewById(R.id.text_issue);
        text_issue.setOnClickListener(this);
        
        /*---搜索评论列表---*/
        new commentThread().start();
        
        // commentThread is started above, but commentHandler runs on the main looper only after
        // onCreate returns, so these views are assigned before it reads them.
        commentListView = (ListView) findViewById(R.id.commentlistview);
        commentLoadMore = (TextView)findViewById(R.id.commentloadmore);
        commentLoadMore.setOnClickListener(this);
			
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			showShare();
			break;
			/*---evaluate更多---*/
		case R.id.commentloadmore:
			Intent intent2 = new Intent(getApplicationContext(),
					Comment_Detail_MoreActivity.class);
			Bundle mBundle2 = new Bundle();
			mBundle2.putString("fileId", bean.getFileName());
			mBundle2.putString("typeId", typeId);
			intent2.putExtras(mBundle2);
			startActivity(intent2);
			break;
			/*---发表评论---*/
		case R.id.text_issue:
			// When the user is not logged in, this shows the login prompt and returns before
			// reading the input, so the typed text is kept.
			if(!MainActivity.getMyCnkiAccount().isLogin())
			{
				// 没有登录弹出登录界面
				MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
				myAccount.isLoginWithPrompt(ZhuanLi_DetailActivity.this);
				return;
			}
			if (edit_issue.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), getString(R.string.please_enter_content), Toast.LENGTH_SHORT).show();
			}
			else {
				// Recreated for each submission; its success message clears the input and starts a
				// fresh commentThread so the new comment appears.
				issueHandler = new Handler(){

					@Override
					public void handleMessage(
							android.os.Message msg) {
						super.handleMessage(msg);
						Toast.makeText(getApplicationContext(), getString(R.string.add_comments_succeed), Toast.LENGTH_SHORT).show();
						edit_issue.setText("");
						new commentThread().start();
					}

				};
				Thread issueThread = new Thread()
				{
					public void run()
					{
						super.run();
						CommentDeal cd = new CommentDeal();
						Message message = new Message();
						// The text is read on the worker thread; when addComments returns false,
						// no message is sent, so the input keeps its text and no toast appears.
						boolean result = cd.addComments(bean.getFileName(), typeId, bean.getTitle(), 
								edit_issue.getText().toString());
						if (result) {
							issueHandler.sendMessage(message);
						}
					}
				};
				issueThread.start();
			}
			break;
			//点赞
		case R.id.prize:
			// Throttle example: with a stored value of 0, a click at 10000 is accepted and stored.
			// A click at 12000 gives 2000<3500, so it is ignored and the stored time stays 10000.
			// A click at 14000 gives 4000, so it is accepted.
			clickTime = timeRecord.time();
			long temp = timeRecord.getTime();
			if(temp==0){
				timeRecord.setTime(clickTime);
			}
			else {
				// ignore repeated clicks within 3.5 seconds
				if(clickTime - temp <3500L){
					break;
				}
				else {
					timeRecord.setTime(clickTime);
				}
			}
			// The login check comes after the throttle, so a click that only brings up the login
			// prompt still starts the 3.5-second window.
			if (!MainActivity.getMyCnkiAccount().isLogin()) {
				MyCnkiAccount myAccount = MainActivity.getMyCnkiAccount();
				myAccount.isLoginWithPrompt(ZhuanLi_DetailActivity.this);
				break;
			}
			else {
				// Message chain: the hasPraised thread sends 1 or 2. On 1, a second thread calls
				// praise and sends 3, which shows prizeCount. On 2, a toast says the record is
				// already recommended.
				myHandler = new Handler()
				{

					@Override
					public void handleMessage(Message msg)
					{
						if (msg.what == 1)
						{
							Thread thread1 = new Thread()
							{
								public void run()
								{
									DetailPraiseNetImp dn = new DetailPraiseNetImp();
									prizeCount = dn
											.praise(bean.getFileName(),bean.getTitle(), typeId);
									Message message = new Message();
									message.what = 3;
									myHandler.sendMessage(message);
								}
							};
							thread1.start();
						}
						else if (msg.what == 2)
						{
							Toast.makeText(getApplicationContext(), getString(R.string.already_recommended),
									Toast.LENGTH_SHORT).show();
						}
						// A plain if rather than else-if, but 1, 2 and 3 are exclusive, so only
						// one branch runs per message.
						if (msg.what == 3)
						{	
							prize_count.setText(String.valueOf(prizeCount));
						}
						super.handleMessage(msg);
					}
				};
				Thread thread = new Thread()
				{
					public void run()
					{
						DetailPraiseNetImp dn = new DetailPraiseNetImp();
						Message message = new Message();
						String result = dn.hasPraised(bean.getFileName(), typeId);
						// Any reply other than "false" or "true" sends no message, and nothing
						// visible happens.
						if (result.equals("false"))
						{
							message.what = 1;
							myHandler.sendMessage(message);
						}
						else if (result.equals("true"))
						{
							message.what = 2;
							myHandler.sendMessage(message);
						}
					}
				};
				thread.start();
			}

		default:
			break;
		}
	}

	/*=======相似文献======*/
	private Handler handler1 = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// The raw JSON is saved under "result" in the "agency2" preferences before the parse
			// is checked, and each page overwrites the previous one.
			String result = msg.getData().getString("result");
			JournalListBean journalListBean = GsonUtils.fromJson(result,
					JournalListBean.class);
			SharedPreferences sp = getSharedPreferences("agency2", MODE_PRIVATE);
			SharedPreferences.Editor editer = sp.edit();
			editer.putString("result", result);
			editer.commit();
			if (journalListBean != null) {
				count = journalListBean.Count;
				ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
				if (journalBean != null) {
					// Each row becomes one bean; cells are matched by Name, and unknown names are
					// skipped.
					for (JournalListBean.JournalBean row : journalBean) {
						ArrayList<JournalListBean.JournalInfo> journalInfo = row.Cells;
						String type = row.Type;
						ZhuanLi_DetailBean bean2 = new ZhuanLi_DetailBean();
						bean2.setType(type);
						for (JournalListBean.JournalInfo info : journalInfo) {
							if ("Title".equals(info.Name)) {
								bean2.setTitle(info.Value);
							} else if ("Summary".equals(info.Name)) {
								bean2.setSummary(info.Value);
							} else if ("FileName".equals(info.Name)) {
								bean2.setFileName(info.Value);
							} else if ("Creator".equals(info.Name)) {
								bean2.setCreator(info.Value);
							} else if ("CitedTimes".equals(info.Name)) {
								bean2.setCitedTimes(info.Value);
							} else if ("Date".equals(info.Name)) {
								bean2.setDate(info.Value);
							} else if ("DownloadedTimes".equals(info.Name)) {
								bean2.setDownloadedTimes(info.Value);
							} else if ("KeyWords".equals(info.Name)) {
								bean2.setKeyWords(info.Value);
							} else if ("Source".equals(info.Name)) {
								bean2.setSource(info.Value);
							} else if ("TableName".equals(info.Name)) {
								bean2.setTableName(info.Value);
							} else if ("Id".equals(info.Name)) {
								bean2.setId(info.Value);
							} else if ("Subject".equals(info.Name)) {
								bean2.setSubject(info.Value);
							} else if ("Contributor".equals(info.Name)) {
								bean2.setContributor(info.Value);
							}

						}
						listBean2.add(bean2);
					}

					// The page is appended in one batch and the adapter notified once, and then
					// the scratch list is cleared for the next page.
					dataBean2.addAll(listBean2);
					mAdapter.notifyDataSetChanged();
					listBean2.clear();// 存入后清空
					// A count of 0, or 1 to 4, fits in one page, so the footer stops loading; a
					// larger count re-arms it.
					if (count == 0) {
						view_footer.setState(3);
					} else if (count <= 4 && count > 0) {
						view_footer.setState(3);
					} else
						view_footer.setState(1);
				}
			}
		};
	};

	/**
	 * Builds a fresh share popup whose buttons each send the record title, a detail link built
	 * from bean type and id, and the summary through a different ShareSDK platform.
	 */
	private void showShare() {
		menuWindow = new ShareWindow(getApplicationContext(), new View.OnClickListener() {
			ShareTool sTool = new ShareTool(getApplicationContext());

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel_share_buttom:
					menuWindow.dismiss();
					break;
				case R.id.wechat_share:
					Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
					sTool.share(
							weixin,
							bean.getTitle(),
							"http://m.share.example/mobile//literature/detail?datatype="
							+ bean.getType() + "&instanceID="
							+ bean.getId(), bean.getSummary(), null);
					break;
				case R.id.wechatfriend_share:
					Platform pengyouquan = ShareSDK
					.getPlatform(WechatMoments.NAME);
					sTool.share(
							pengyouquan,
							bean.getTitle(),
							"http://m.share.example/mobile//literature/detail?datatype="
							+ bean.getType() + "&instanceID="
							+ bean.getId(), bean.getSummary(), null);
					break;
				case R.id.qq_share:
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					sTool.share(
							qq,
							bean.getTitle(),
							"http://m.share.example/mobile//literature/detail?datatype="
							+ bean.getType() + "&instanceID="
							+ bean.getId(), bean.getSummary(), null);
					break;
				case R.id.qq_zone_share:
					Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
					sTool.share(
							qq_zone,
							bean.getTitle(),
							"http://m.share.example/mobile//literature/detail?datatype="
							+ bean.getType() + "&instanceID="
							+ bean.getId(), bean.getSummary(), null);
					break;
				default:
					break;
				}

			}

		});
		// The popup is anchored on the share button's window and shown at the bottom centre.
		menuWindow.showAtLocation((View) findViewById(R.id.share),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}



	/*=======评论部分=======*/
	//评论提交
	private Handler issueHandler;
	/**
	 * Runs on the main thread after commentThread finishes, so it can safely touch the list views.
	 */
	private Handler commentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The load-more link shows only when there are more than four comments: 5 shows
				// it, 4 hides it.
				if (commentList.size() > 4) {
					commentLoadMore.setVisibility(View.VISIBLE);
				} else {
					commentLoadMore.setVisibility(View.GONE);
				}
				// A new adapter is built on each reload, because commentThread replaces
				// commentList with a new list object.
				commentAdapter = new Adapter_Comment_ListView(commentList,getApplicationContext(),0);
				commentListView.setAdapter(commentAdapter);

			}
		}
	};
	/**
	 * Each start fetches the whole comment list for the file name and typeId, then signals
	 * commentHandler with what=1. It is started from initView and again after each successful
	 * post.
	 */
	public class commentThread extends Thread {

		public void run() {
			super.run();
			CommentDeal cd = new CommentDeal();
			commentList = cd.getComment(bean.getFileName(),typeId);
			Message message = new Message();
			message.what = 1;
			commentHandler.sendMessage(message);
		}
	}

	/*==========点赞=======*/
	private int prizeCount;
	/**
	 * Written by the count thread in initView, shown by countHandler and then reset to 0.
	 */
	private int initialCount;
	/**
	 * Reassigned on each accepted praise click; the praise threads send to whichever Handler this
	 * field holds at send time.
	 */
	private Handler myHandler;
	/*-----获赞次数-----*/
	private Handler countHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the initView count thread sends to this Handler, and it uses what=1.
			if (msg.what == 1) {
				prize_count.setText(String.valueOf(initialCount));
				initialCount = 0;
			}
			super.handleMessage(msg);
		}

	};
}
