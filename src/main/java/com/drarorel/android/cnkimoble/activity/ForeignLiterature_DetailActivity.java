/*
 * Shows the detail of one foreign-language literature record and a paged list of similar records.
 * The activity reads id and type from its launching intent and asks LiteratureDetailData for the
 * record. handler_forgine fills the text rows, hides rows with empty values, and then requests the
 * first page of similar records. handler_forgineSimilar appends each page to a list shared with
 * the adapter, and the list footer asks for more pages while currentPage * 4 is below the reported
 * count. The bean stored by the detail handler is later read by the full-text button, which opens
 * a link in WebActivity, and by the share window.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.drarorel.android.cnkimoble.adapter.Adapter_Similar_Foreign_ListView;
import com.drarorel.android.cnkimoble.bean.ForeignLiteratureBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 外文文献的详情页面
 */
@SuppressLint("NewApi")
public class ForeignLiterature_DetailActivity extends DetailParentActivity implements View.OnClickListener{
	/**
	 * Together with XSKB_WWWX, decides in onClick whether the full-text button does anything: the
	 * record qualifies if its Type equals XSKB_WWWX or its PhysicalTableName equals this value.
	 */
	public static final String PHYSICALTABLENAME = "SIPD";
	public static final String XSKB_WWWX = "XSKB_WWWX";
	/** 返回按钮和分享按钮 */
	private ImageView back;
	private TextView share;
	
	/** 转发分享的menu界面 */
	private ShareWindow menuWindow;
	
	
	
	/** 顶部工具栏 */
	private RelativeLayout topbar;
	/** 底部按钮 */
	private TextView text_download;
	
	private TextView title;//英文标题
	private TextView date;//发表时间l
	private TextView publications_date;
	private LinearLayout ll_creator;
	private TextView creator;//作者
	private TextView creator_l;//作者名称
	private LinearLayout ll_contributor;
	private TextView contributor;//机构
	private TextView contributor_l;//机构名称
	private LinearLayout ll_summary;
	private TextView summary;//摘要
	private TextView summary_l;//摘要名称
	private LinearLayout ll_keywords;
	private TextView keywords;//关键词
	private TextView keywords_l;//关键词名称
	private LinearLayout ll_issn;
	private TextView issn;//ISSN
	private TextView issn_l;//ISSN名称
	private  LinearLayout ll_doi;
	private TextView doi;//doi
	private TextView doi_l;//doi名称
	private LinearLayout ll_source;
	private TextView source;//系列名称
	private TextView source_l;//系列名称
	/** 相似推荐 */
	private LinearLayout ll_similar;
	FrameLayout frameLayout;
	public LoadProgress progress;
	private ListView listview;
	private Adapter_Similar_Foreign_ListView mAdapter;
	private ListView_FooterView view_footer;
	
	/**
	 * Total number of similar records reported by the last similar response; the footer compares
	 * it with currentPage * 4.
	 */
	private int count;
	/**
	 * Last requested page of similar records; starts at 1 to match the first request made from
	 * handler_forgine, and is increased before each further request.
	 */
	private int currentPage = 1;
	
	/**
	 * Backing list for mAdapter; each page is appended and the list is never cleared, so items
	 * accumulate across loads.
	 */
	ArrayList<ForeignLiteratureBean> foreignLiteratureBeenList = new ArrayList<ForeignLiteratureBean>();
	
	private String id; //列表传过来的id
	private String type; //列表传过来的类型
	/**
	 * Null until handler_forgine parses a response; the download and share handlers both read it.
	 */
	private ForeignLiteratureBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foreign_detail);
		initView();
	}

	private void initView() {
		
		listview = (ListView) findViewById(R.id.listView_similar);
		ll_similar = (LinearLayout) findViewById(R.id.ll_similar);
		mFrameLayout = (FrameLayout) findViewById(R.id.journal_content);
		
		//progress
		progress = new LoadProgress(getApplicationContext());
		// The progress view is placed over the content frame and starts in state 0 until a handler
		// changes it.
		mFrameLayout.addView(progress);
		progress.setState(0);
				
		//adapter
		mAdapter = new Adapter_Similar_Foreign_ListView(getApplicationContext(), foreignLiteratureBeenList);
		
		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
			@Override
			public void onFooterLoading() {
				// Treats each page as holding four items. Example with count 10: on page 1, 4 <
				// 10, so page 2 is requested; on page 2, 8 < 10, so page 3 is requested; on page
				// 3, 12 is not below 10, so the no-more toast shows and the footer is set to state
				// 3. Requested pages arrive in handler_forgineSimilar, which appends them.
				if (currentPage * 4 < count) {
					currentPage++;
					try {
						LiteratureDetailData.getSimilar_ForeignDetail(handler_forgineSimilar, id, currentPage);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), R.string.nomore_data, Toast.LENGTH_SHORT).show();
					view_footer.setState(3);
				}
			}

		});
		//设置脚为不可见
		view_footer.setState(3);
		// The footer is added before setAdapter, which older ListView versions require for a
		// footer to appear.
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer sits at the position just past the last item, so this check keeps a
				// footer tap from indexing past the list.
				if (position < foreignLiteratureBeenList.size()) {
					ForeignLiteratureBean bean = foreignLiteratureBeenList.get(position);
					// Opens another instance of this same activity for the tapped record, passing
					// id and type under the keys that initView reads.
					Intent intent = new Intent(getApplicationContext(), ForeignLiterature_DetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("id", bean.Id);
                    mBundle.putString("type", bean.Type);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});
		
		/** 底部按钮 */
		text_download = (TextView) findViewById(R.id.text_download);
		text_download.setOnClickListener(this);
		
		title = (TextView) findViewById(com.huawei.pushtest.R.id.title);
		publications_date = (TextView) findViewById(R.id.publications_date);
		date = (TextView) findViewById(R.id.date);
		
		//作者
		ll_creator = (LinearLayout) findViewById(R.id.ll_creator);
		creator_l = (TextView) findViewById(R.id.creator_l);
		creator = (TextView) findViewById(R.id.creator);
		//机构
		ll_contributor = (LinearLayout) findViewById(R.id.ll_contributor);
		contributor_l = (TextView) findViewById(R.id.contributor_l);
		contributor = (TextView) findViewById(R.id.contributor);
		//摘要
		ll_summary = (LinearLayout) findViewById(R.id.ll_summary);
		summary_l = (TextView) findViewById(R.id.summary_l);
		summary = (TextView) findViewById(R.id.summary);
		//关键词
		ll_keywords = (LinearLayout) findViewById(R.id.ll_keywords);
		keywords_l = (TextView) findViewById(R.id.keywords_l);
		keywords = (TextView) findViewById(R.id.keywords);
		//ISSN
		ll_issn = (LinearLayout) findViewById(R.id.ll_issn);
		issn_l = (TextView) findViewById(R.id.issn_l);
		issn = (TextView) findViewById(R.id.issn);
		//DOI
		ll_doi = (LinearLayout) findViewById(R.id.ll_doi);
		doi_l = (TextView) findViewById(R.id.doi_l);
		doi = (TextView) findViewById(R.id.doi);
		//系列名称
		ll_source = (LinearLayout) findViewById(R.id.ll_source);
		source_l = (TextView) findViewById(R.id.source_l);
		source = (TextView) findViewById(R.id.source);
		
		/** 分享按钮 */
		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(this);
		/** 顶部工具栏 */
		topbar = (RelativeLayout) findViewById(R.id.topbar);
		// Giving the top bar focus at start keeps the initial focus off the other views.
		topbar.setFocusable(true);
		topbar.setFocusableInTouchMode(true);
		topbar.requestFocus();
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		/** 解析外文文献一系列数据 */
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		LogSuperUtil.i("journal_subscribe", "id=" + id +"type="+type);
		// Both extras must be non-empty; otherwise no request is made and the progress view stays
		// in state 0.
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
			try {
				LiteratureDetailData.getForeignData(handler_forgine, id, type, 0);
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Created on the main thread with the default constructor, so messages are handled there and
	 * may update views. The response text is expected under the "result" key.
	 */
	private Handler handler_forgine = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle mBundle = msg.getData();
			String result = mBundle.getString("result");
			bean = JsonParseUtil.parseForeignLiterature(result);
			// An empty Id from the parser counts as a failed load: the progress view moves to
			// state 1, the network toast appears, and no similar records are requested.
			if(TextUtils.isEmpty(bean.Id)){
				progress.setState(1);
				CommonUtils.showToast(ForeignLiterature_DetailActivity.this,getString(R.string.check_network));
			}else{
				//获取到相应的数据
				text_download.setText(getString(R.string.full_text));
				if (!TextUtils.isEmpty(bean.Title)) {
					title.setText(bean.Title);
					
					// The publication-date label is set only when a title exists, while the date
					// value is set on its own whenever it is non-empty.
					date.setText(getString(R.string.fabiao_time));
				}if(!TextUtils.isEmpty(bean.Date))
					publications_date.setText(bean.Date);
				// Each block below follows the same pattern: a non-empty value sets the label and
				// the text, and an empty one sets the whole row to GONE so the layout closes the
				// gap.
				if (!TextUtils.isEmpty(bean.Creator)) {
					creator_l.setText(getString(R.string.authors));
					creator.setText(bean.Creator);
				}else{
					ll_creator.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(bean.Contributor)) {
					contributor_l.setText(getString(R.string.organization));
					contributor.setText(bean.Contributor);
				}else{
					ll_contributor.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(bean.Summary)) {
					summary_l.setText(getString(R.string.summary));
					summary.setText(bean.Summary);
				}else{
					ll_summary.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(bean.KeyWords)) {
					keywords_l.setText(getString(R.string.keywords));
					keywords.setText(bean.KeyWords);
				}else{
					ll_keywords.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(bean.ISSN)) {
					issn_l.setText("ISSN"+":");
					issn.setText(bean.ISSN);
				}else{
					ll_issn.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(bean.DOI)) {
					doi_l.setText("DOI"+":");
					doi.setText(bean.DOI);
				}else{
					ll_doi.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(bean.Source)) {
					source_l.setText(getString(R.string.source));
					source.setText(bean.Source);
				}else{
					ll_source.setVisibility(View.GONE);
				}
				//加载相似文献
				try {
					// Similar records are requested only after the detail loads, starting at page
					// 1 to match the initial value of currentPage.
					LiteratureDetailData.getSimilar_ForeignDetail(handler_forgineSimilar, id,1);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Handles both the first page and the pages the footer requests, so every response is appended
	 * rather than replacing the list.
	 */
	private Handler handler_forgineSimilar = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle mBundle = msg.getData();
			String result = mBundle.getString("result");
			Gson gson = new Gson();
			JournalListBean journalListBean = null;
			// On a parse failure the catch sets the states and shows a toast. journalListBean is
			// then still null, so the else branch below sets the same states again.
			try {
				journalListBean = gson.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				progress.setState(2);
				view_footer.setState(3);
				Toast.makeText(ForeignLiterature_DetailActivity.this, getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
			}

			if (journalListBean != null) {
				// Each response overwrites count, so the footer check always uses the latest
				// total.
				count = journalListBean.Count;
				// A zero count hides the whole similar section.
				if (count == 0) {
					view_footer.setState(3);
					progress.setState(2);
					ll_similar.setVisibility(View.GONE); 
				} else {
					foreignLiteratureBeenList.addAll(JsonParseUtil.parseForeignLiteratureBeanList(journalListBean));
					mAdapter.notifyDataSetChanged();
					progress.setState(2);
					// The footer leaves the hidden state 3 for state 1 only when a page has
					// actually arrived.
					view_footer.setState(1);
				}
			} else {
				progress.setState(2);
				view_footer.setState(3);
			}
		}
	};
	
	/**
	 * Returns RESULT_OK with the current favorite flag. Both the back button and
	 * onBackPressed call this before finishing, so the caller always receives it.
	 */
	private void result() {  
        Intent intent = getIntent();  
        intent.putExtras(intent);  
        // ismFavorited is not declared in this class, so its value comes from
        // DetailParentActivity.
        intent.putExtra("favorite", ismFavorited);  
        setResult(RESULT_OK, intent);  

    }  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// result() must run before finish() so the result is set before the activity closes.
		case R.id.back:
			result();
			finish();
			break;
		case R.id.share:
			showShare();
			break;
		case R.id.text_download:
			try {
                // Reads the bean set by handler_forgine. Any exception in this block is only
                // printed, and the click then has no effect.
                if (bean.Type.equals(XSKB_WWWX) || (bean.PhysicalTableName.equals(PHYSICALTABLENAME))) {
                    String url = bean.ABS_LINK;
                    // A stored ABS_LINK is used as it is; otherwise a link is built from FileName
                    // and a table name.
                    if(url == null||url.isEmpty()){
                        if((bean.FileName != null && !bean.FileName.isEmpty()) &&
                                ((bean.PhysicalTableName != null && !bean.PhysicalTableName.isEmpty())
                                ||(bean.TableName != null && !bean.TableName.isEmpty()))){
                            String tableName = "";
                            // TableName wins over PhysicalTableName when both are present.
                            if (bean.TableName != null && !bean.TableName.isEmpty()) {
                                tableName = bean.TableName;
                            } else if (bean.PhysicalTableName != null && !bean.PhysicalTableName.isEmpty()) {
                                tableName = bean.PhysicalTableName;
                            }

                            if (tableName.isEmpty()) {
                                Toast.makeText(this, R.string.failed_to_get_download_url, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String abs_link = "";
                            // Example: TableName "T1" and FileName "F1" give FOREIGN_LIKN +
                            // "?tablename=T1&filename=F1"; the values are joined without URL
                            // encoding.
                            abs_link = ServerAddr.FOREIGN_LIKN + "?tablename=" + tableName
                                    + "&filename=" + bean.FileName;
                            // Storing the built link on bean lets later clicks take the branch
                            // that opens ABS_LINK directly.
                            bean.ABS_LINK = abs_link;
                            gotoForeignDetail(bean.ABS_LINK);
                        }else{
                            Toast.makeText(this, R.string.failed_to_get_download_url, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        gotoForeignDetail(bean.ABS_LINK);
                    }
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onBackPressed() {
		// Sets the result before super.onBackPressed(), which finishes the activity.
		result();
		super.onBackPressed();
	};
	
	/**
	 * Opens WebActivity with the link under the "url" extra; if starting it throws, the exception
	 * is printed and ignored.
	 */
	private void gotoForeignDetail(String value){
		try {
			Intent intent = new Intent(ForeignLiterature_DetailActivity.this,WebActivity.class);
			intent.putExtra("url", value);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showShare() {
        // Each call builds a new ShareWindow and listener, and the ShareTool field is created once
        // per listener.
        menuWindow = new ShareWindow(getApplicationContext(),
                new View.OnClickListener() {
                	ShareTool sTool = new ShareTool(getApplicationContext());
                    @Override
                    public void onClick(View v) {
                        // Until the detail has loaded, every button except cancel is ignored.
                        if (bean == null && v.getId() != R.id.cancel_share_buttom) {
                            return;
                        }
                        switch (v.getId()) {
                        //微信好友
                        case R.id.wechat_share:
                        	// Each share case builds the same page link from Type and Id. It uses
                        	// Title as the title and Summary as the text, and takes the image from
                        	// IMAGE_URL_JOURNAL plus SourceCode plus ".jpg". Only the target
                        	// platform differs between the cases.
                        	String type = bean.Type;
                        	Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                        	String url = "http://m.portal.example/mobile//literature/detail?datatype="+type+"&instanceID="+bean.Id;
                        	String title = bean.Title;
                        	String text = bean.Summary;
                        	String imageUrl = ServerAddr.IMAGE_URL_JOURNAL+bean.SourceCode+".jpg";
                        	sTool.share(weixin,title,url,text,imageUrl);
                            break;
                        //朋友圈
                        case R.id.wechatfriend_share:
                        	 Platform pengyouquan = ShareSDK.getPlatform(WechatMoments.NAME);
                        	 String url1 = "http://m.portal.example/mobile//literature/detail?datatype="+bean.Type+"&instanceID="+bean.Id;
                        	 String title1 = bean.Title;
                         	 String text1 = bean.Summary;
                         	 String imageUrl1 = ServerAddr.IMAGE_URL_JOURNAL+bean.SourceCode+".jpg";
                        	 sTool.share(pengyouquan,title1,url1,text1,imageUrl1);
                            break;
                        //QQ好友
                        case R.id.qq_share:
                        	Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        	String url2 = "http://m.portal.example/mobile//literature/detail?datatype="+bean.Type+"&instanceID="+bean.Id;
                        	String title2 = bean.Title;
                        	String text2 = bean.Summary;
                        	String imageUrl2 = ServerAddr.IMAGE_URL_JOURNAL+bean.SourceCode+".jpg";
                        	sTool.share(qq,title2,url2,text2,imageUrl2);
                            break;
                        //QQ空间
                        case R.id.qq_zone_share:
                        	Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
                        	String url3 = "http://m.portal.example/mobile//literature/detail?datatype="+bean.Type+"&instanceID="+bean.Id;
                        	String imageUrl3 = ServerAddr.IMAGE_URL_JOURNAL+bean.SourceCode+".jpg";
                        	String title3 = bean.Title;
                        	String text3 = bean.Summary;
                        	sTool.share(qq_zone,title3,url3,text3,imageUrl3);
                            break;
                        case R.id.cancel_share_buttom:
                            // The cancel case is the only one in this listener that calls dismiss.
                            menuWindow.dismiss();
                            break;
                        default:
                            break;
                        }


                    }
                });
        // The window is anchored to the share button's window and placed at bottom centre with no
        // offset.
        menuWindow.showAtLocation(
                (View) ForeignLiterature_DetailActivity.this.findViewById(R.id.share),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
	@Override
	protected void setReadEnable(boolean is) {}

	@Override
	protected void setFavoriteEnable(boolean is) {}
	
}
