/*
 * Shows one institution's profile and pages through its doctoral or master's theses. initView
 * reads the "id" and "type" extras and requests the profile, which arrives in handler_boshuo. That
 * handler parses it into bean, fills the header and the collapsible detail texts, then requests
 * the first list page for bean.DM and StatisticalRange, answered by handler1. handler1 turns each
 * row's name/value cells into BoShuoListBean entries appended to boshuo_list, and sets the footer
 * from the reported total. The footer loads later pages, item taps record a footprint before
 * opening the detail screen, and sharing does nothing until bean exists.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.adapter.Adapter_BoShuo_ListView;
import com.drarorel.android.cnkimoble.bean.BoShuoBean;
import com.drarorel.android.cnkimoble.bean.BoShuoListBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.util.URLSpanNoUnderline1;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * ClassName: BoShuoActivity
 * 某个单位的博硕士
 */
public class BoShuoActivity extends DetailParentActivity implements View.OnClickListener {

	private ImageView back;
	private ImageView share;
	private FrameLayout frameLayout;
	/**
	 * The same state value, 1, is used both when the extras are missing and when the profile comes
	 * back with an empty Id.
	 */
	public LoadProgress progress;
	private String id;
	private ArrayList<BoShuoListBean> boshuo_list;
	private ShareWindow menuWindow;
	private TextView title1;
	private ImageView iv,iv3;
	private TextView title,place,em,email,publications_download3,publications_download1,cont,sum_count,cont1,tv1;
	/**
	 * Stays null until handler_boshuo runs, so anything reading it earlier, such as showShare,
	 * must check for null first.
	 */
	private BoShuoBean bean;
	/**
	 * Copied from the profile and used to choose the list request and the footprint record's
	 * odatatype.
	 */
	private String mStatisticalRange;
	private String type;
	private LinearLayout info_basic,ll_horizontal,ll_tv;
	
	private ListView listview;
	private Adapter_BoShuo_ListView mAdapter;
	private ListView_FooterView view_footer;
	/**
	 * Whether the detail panel under ll_tv is expanded; each tap flips it.
	 */
	private boolean clicked = false;

	/**
	 * Total row count reported by the latest list response; compared with currentPage * 9 to
	 * decide whether another page exists.
	 */
	private int count;
	/**
	 * One-based page number; it is incremented before the next page is requested, so it always
	 * names the last page asked for.
	 */
	private int currentPage = 1;//当前页
	
	/**
	 * Built with no looper argument, so it binds to the thread that creates the activity, and
	 * handleMessage runs there after initView has returned.
	 */
	private Handler handler_boshuo = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			bean = JsonParseUtil.parseBoShuo(result);

			
			// A profile without an Id is treated as a failed load: an error state and a network
			// toast, and no list request follows.
			if(TextUtils.isEmpty(bean.Id)){
				progress.setState(1);
				CommonUtils.showToast(BoShuoActivity.this, getString(R.string.check_network));
			}else{
				
				// The logo URL is the server base, then LOGO, then ".jpg"; showShare builds the
				// same string.
				String image_url = ServerAddr.IMAGE_URL_BOSHI + bean.LOGO + ".jpg";
				LogSuperUtil.i("Tag", "image_url" + image_url);
				// The logo is loaded only when the user settings allow image downloads; otherwise
				// iv keeps its layout image.
				if(UserData.canDownloadImage()){
					ImageLoad.newInstance(getApplicationContext()).displayImage(image_url, iv);
				}
				 //根据机构dm查询博硕士信息
				mStatisticalRange = bean.StatisticalRange;//单位类型（综合、博士、硕士）
				title1.setText(mStatisticalRange);

				// This local shadows the title1 TextView field for the rest of the block; the
				// field was already set two lines above.
				String title1 = bean.NAME;//单位名称
				title.setText(title1);
				String place1 = bean.PROVINCE;//所在地区
				place.setText(getString(R.string.region)+place1);
				
				String emali1 = bean.Website;//官方网站
				// With no website, both the link view and its label are hidden; otherwise the
				// whole text becomes one underline-free link, made clickable by
				// LinkMovementMethod.
				if(emali1.isEmpty()){
					email.setVisibility(View.GONE);
					em.setVisibility(View.GONE);
				}else{
					SpannableString sp = new SpannableString(emali1);
					int length = sp.length();
					sp.setSpan(new URLSpanNoUnderline1(emali1), 0,  length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					em.setText(sp);
					em.setMovementMethod(LinkMovementMethod.getInstance());// 开始响应点击事件
				}
				String dowload = bean.DocCount;
				publications_download3.setText(getString(R.string.total_dispatch)+dowload);
				
				String by = bean.CitedTimes;//总被引频数
				String down = bean.DownloadedTimes;//总被下载频数
				publications_download1.setText(getString(R.string.total_citation)+by);
				sum_count.setText(getString(R.string.total_downloads)+down);
				
				//树形菜单
				String s1 = "";
				if(!TextUtils.isEmpty(bean.CY_NAME)){
					s1 += getString(R.string.old_name)+bean.CY_NAME+"\n";
				}
				if(!TextUtils.isEmpty(bean.PROVINCE)){
					s1 += getString(R.string.region)+bean.PROVINCE+"\n";
				}
				if(!TextUtils.isEmpty(bean.Website)){
					s1 += getString(R.string.official_web)+bean.Website+"\n";
				}
				cont.setText(s1);
				
				// Example: DocCount "120", CitedTimes empty and DownloadedTimes "3000" give two
				// lines, the literature count and the download count.
				String s11 = "";
				if(!TextUtils.isEmpty(bean.DocCount)){
					s11 += getString(R.string.jouranl_liter) +": "+bean.DocCount+getString(R.string.lipi)+"\n";
				}
				if(!TextUtils.isEmpty(bean.CitedTimes)){
					s11 += getString(R.string.total_citation)+bean.CitedTimes+getString(R.string.ci)+"\n";
				}
				if(!TextUtils.isEmpty(bean.DownloadedTimes)){
					s11 += getString(R.string.total_downloads)+bean.DownloadedTimes+getString(R.string.ci)+"\n";
				}
				cont1.setText(s11);
				
				// The three branches make identical requests; if the range matches none of the
				// three strings, no list is requested and progress is not changed here.
				if(mStatisticalRange.equals(getString(R.string.text_doctor))) {
					try {
						LiteratureDetailData.getBoShuoList(handler1,bean.DM,mStatisticalRange,currentPage);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else if(mStatisticalRange.equals(getString(R.string.text_master))) {
					try {
						LiteratureDetailData.getBoShuoList(handler1,bean.DM,mStatisticalRange,currentPage);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else if(mStatisticalRange.equals(getString(R.string.comprehensive))) {
					try {
						LiteratureDetailData.getBoShuoList(handler1,bean.DM,mStatisticalRange,currentPage);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		};
	};
	
	/**
	 * Answers every list page request, both the first one from handler_boshuo and later ones from
	 * the footer.
	 */
	private Handler handler1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			JournalListBean journalListBean = null;
			try{
				// Malformed JSON ends the load without touching the list or the footer.
				journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
			}catch(JsonSyntaxException e){
				e.printStackTrace();
				progress.setState(2);
				return;
			}
			if (journalListBean != null) {
				
				// count is updated before the rows are checked, so a response with a count but
				// null Rows still changes what the footer loader allows.
				count = journalListBean.Count;
				ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
				
				if(journalBean != null){
					for(JournalListBean.JournalBean b:journalBean){
						ArrayList<JournalListBean.JournalInfo> journalInfo = b.Cells;
						String type = b.Type;
						// The "#" and "$" characters are removed from Id here and from FileName
						// below, before either is stored.
						String id = b.Id.replace("#", "").replace("$", "");
						BoShuoListBean bean = new BoShuoListBean();
						bean.Type = type;
						bean.Id = id;
						// Cells are matched by Name; unknown names are ignored, and a missing cell
						// leaves that field null.
						for(JournalListBean.JournalInfo b2:journalInfo){
							if ("Title".equals(b2.Name)) {
								bean.Title = b2.Value;
							} else if ("Date".equals(b2.Name)) {
								bean.Date = b2.Value;
							} else if ("Creator".equals(b2.Name)) {
								bean.Creator = b2.Value;
							} else if ("FileName".equals(b2.Name)) {
								bean.FileName = b2.Value.replace("#", "").replace("$", "");
							}
						}
						// Rows are appended, so successive pages build up in request order.
						boshuo_list.add(bean);
					}
					mAdapter.notifyDataSetChanged();
					progress.setState(2);
					
					// Example: count 0 shows the no-data message; count 7 fits on one page, so the
					// footer stops; count 25 sets footer state 1, which lets it load pages 2 and
					// 3.
					if(count ==0){
						progress.setState(2);
						view_footer.setState(3);
						CommonUtils.show(BoShuoActivity.this, getString(R.string.nodata));
					}else if (count <= 9 && count > 0) {
						view_footer.setState(3);
						progress.setState(2);
					}else{
						view_footer.setState(1);
						progress.setState(2);
					}
				}
			}else{
				// Both branches set the same progress state; the footer is stopped and the no-data
				// message shown either way.
				if (boshuo_list.isEmpty()) {
					progress.setState(2);
				} else {
					progress.setState(2);
				}
				view_footer.setState(3);
				CommonUtils.show(BoShuoActivity.this, getString(R.string.nodata));
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boshuo);
		initView();
	}
	private void initView() {
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadProgress(this);
		frameLayout.addView(progress);
		progress.setState(0);
		
		share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(this);
		
		title1 = (TextView) findViewById(R.id.title1);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
		rl_popout.setOnClickListener(this);
		iv = (ImageView) findViewById(R.id.iv);
		title = (TextView) findViewById(R.id.title);
		place = (TextView) findViewById(R.id.place);
		em = (TextView) findViewById(R.id.em);
		email = (TextView) findViewById(R.id.email);
		publications_download3 = (TextView) findViewById(R.id.publications_download3);
		publications_download1 = (TextView) findViewById(R.id.publications_download1);
		sum_count = (TextView) findViewById(R.id.sum_count);
		cont = (TextView) findViewById(R.id.cont);
		cont1 = (TextView) findViewById(R.id.cont1);
		info_basic = (LinearLayout) findViewById(R.id.info_basic);
		ll_horizontal = (LinearLayout) findViewById(R.id.ll_horizontal);
		ll_tv = (LinearLayout) findViewById(R.id.ll_tv);
		ll_tv.setOnClickListener(this);
		iv3 = (ImageView) findViewById(R.id.iv3);
		tv1 = (TextView) findViewById(R.id.tv1);
		
		boshuo_list = new ArrayList<BoShuoListBean>();
		
		// Both extras must be non-empty; otherwise no request is made, and the list, adapter and
		// footer are never set up.
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)){
			try {
				// The request is started before mAdapter and view_footer exist. This works because
				// handler_boshuo cannot run until initView has returned.
				LiteratureDetailData.getBoShuoData(handler_boshuo,id,type);
			} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
			}
			
			listview = (ListView) findViewById(R.id.listview);
			mAdapter = new Adapter_BoShuo_ListView(getApplicationContext(), boshuo_list);
			
			view_footer = new ListView_FooterView(getApplicationContext());
			view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
			view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
				@Override
				public void onFooterLoading() {
					// Nine rows per page. Example: count 25 and currentPage 2 gives 18 < 25, so
					// page 3 is requested; on page 3, 27 >= 25, so the toast shows and the footer
					// stops.
					if (currentPage * 9 < count) {
						currentPage ++;
						// bean.DM is read here, so loading more depends on the profile having
						// arrived.
						if (mStatisticalRange.equals(getString(R.string.text_doctor))) {
							try {
								LiteratureDetailData.getBoShuoList(handler1,bean.DM,mStatisticalRange,currentPage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else if (mStatisticalRange.equals(getString(R.string.text_master))) {
							try {
								LiteratureDetailData.getBoShuoList(handler1,bean.DM,mStatisticalRange,currentPage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else if (mStatisticalRange.equals(getString(R.string.comprehensive))) {
							try {
								LiteratureDetailData.getBoShuoList(handler1,bean.DM,mStatisticalRange,currentPage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.nodata), Toast.LENGTH_SHORT).show();
						view_footer.setState(3);
					}
				}
			});
			
			// The footer starts in the stopped state; handler1 moves it to state 1 only when the
			// total exceeds one page.
			view_footer.setState(3);
			listview.addFooterView(view_footer);
			listview.setAdapter(mAdapter);
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The footer is the row at position boshuo_list.size(), so this check keeps
					// taps on it from indexing the list.
					if(position < boshuo_list.size()){
						BoShuoListBean bean = boshuo_list.get(position);
						// Records a footprint entry for the tapped thesis. odatatype is "CDFD"
						// only for the doctoral range and "CMFD" for any other range, including a
						// null one.
						PersonNetData pd = (ScanrecordNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
						Map<String, String> map = new HashMap<String, String>();
						map.put("fileid", bean.FileName);
						if (mStatisticalRange != null) {
							map.put("odatatype", mStatisticalRange.equals(getString(R.string.text_doctor)) ? "CDFD" : "CMFD");
						} else {
							map.put("odatatype", "CMFD");
						}
						map.put("title", bean.Title);
						map.put("flag", Integer.valueOf(0).toString());
						map.put("scholar", bean.Creator);
						pd.init(map);
						// add is called after init has been given the map built above.
						PersonNetImp.getInstance().add();
						Intent intent = new Intent(getApplicationContext(), BoShuo_DetailActivity.class);
						Bundle mBundle=new Bundle();
						// The detail screen is opened with the row's cleaned Id and Type; FileName
						// goes only into the footprint record.
						mBundle.putString("id", bean.Id);
						mBundle.putString("type", bean.Type);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
			});
		}else{
			progress.setState(1);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The parent class handles the tap first; this switch then handles only this screen's
		// three ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.share:
			showShare();
			break;
		case R.id.rl_popout:
			showDetailJumpPopWindow(v);
			break;
		case R.id.ll_tv:
			// Expanding shows both detail layouts and swaps the arrow icon and the label text; the
			// else branch reverses all four changes.
			if(clicked == false){
				clicked =true;
	            info_basic.setVisibility(View.VISIBLE);
	            ll_horizontal.setVisibility(View.VISIBLE);
	            iv3.setBackgroundDrawable(getResources().getDrawable(R.mipmap.top));
	            tv1.setText(getString(R.string.close_data));
			}else{
				clicked =false;
				info_basic.setVisibility(View.GONE);
	            ll_horizontal.setVisibility(View.GONE);
	            iv3.setBackgroundDrawable(getResources().getDrawable(R.mipmap.down));
	            tv1.setText(getString(R.string.open_data));
			}
			break;
		
		}
	}
	
	private void showShare() {
		// Before the profile arrives there is nothing to share, so the tap is ignored.
		if (bean == null) {
			return;
		}
		final ShareTool sTool = new ShareTool(getApplicationContext());
		
		//分享叶子内容参数
		final String image_url = ServerAddr.IMAGE_URL_BOSHI+bean.LOGO+".jpg";//分享图片
		final String title = bean.NAME;//名称
		final String text = bean.PROVINCE;//地区
		
		//分享博硕士内容参数
		menuWindow = new ShareWindow(getApplicationContext(), new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.wechat_share:			//分享微信
					Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
					sTool.share(weixin, title, "http://m.portal.example",text, image_url);
					menuWindow.dismiss();
					break;

				case R.id.wechatfriend_share:	//分享朋友圈
					Platform pengyouquan = ShareSDK.getPlatform(WechatMoments.NAME);
					sTool.share(pengyouquan, title, "http://m.portal.example",text, image_url);
					menuWindow.dismiss();
					break;

				case R.id.qq_share:				//分享qq
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					sTool.share(qq, title, "http://m.portal.example",text, image_url);
					menuWindow.dismiss();
					break;

				case R.id.qq_zone_share:		//分享qq空间
					Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
					sTool.share(qq_zone, title, "http://m.portal.example",text, image_url);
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

		// The share window opens at the bottom centre of the window that holds the share button.
		menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Left empty: this screen has no read or favourite state to switch.
	 */
	@Override
	protected void setReadEnable(boolean enable) {

	}

	@Override
	protected void setFavoriteEnable(boolean enable) {

	}
}
