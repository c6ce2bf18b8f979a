/*
 * Shows a reference book's detail page. initData sends two requests for the same id, and their
 * answers arrive on the main thread through two handlers. handler fills the cover, title and
 * bibliographic fields. handler1 takes the first parsed item's itemTitle, and gotoFragment uses it
 * to choose which index tab (pinyin, stroke or subject) stays visible and which fragment goes into
 * R.id.content. Every fragment change goes through switchFragment, which tracks currentFragment,
 * and tab taps reset the tabs' selected states through clearSelect before marking one.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimoble.adapter.Adapter_ReferBook_Pub;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;
import com.drarorel.android.cnkimoble.fragment.PinYinIndexFragment1;
import com.drarorel.android.cnkimoble.fragment.SearchInsideBookFragment;
import com.drarorel.android.cnkimoble.fragment.StrokeIndexFragment;
import com.drarorel.android.cnkimoble.fragment.SubjectClassifyIndexFragment;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.CustomListView;
import com.drarorel.android.cnkimoble.view.LoadProgress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ReferBook_PubActivity extends DetailParentActivity implements View.OnClickListener{

	private ImageView iv_back,iv_share;
	private RelativeLayout rl_popout;
	
	private ImageView iv_cover;
	
	private TextView tv_tittle;
	private TextView tv_sponsor;
	private TextView tv_pubTime;
	private TextView primary_respons;
	private TextView resp_way;
	private TextView tv_publisher;
	private TextView pub_place;
	private TextView ISBN;
	private TextView tv_pageNum;
	private TextView tv_zishu;
	private TextView tv_size;
	private TextView tv_price;
	private TextView tv_language;
	private TextView tv_dict_intro;
	private TextView tv_responsibility;
	private LinearLayout ll_openInfo,ll_detailInfo,ll_retractInfo;
	
	private RelativeLayout rl_pinyinIndex;
	private RelativeLayout rl_strokeIndex;
	private RelativeLayout rl_subjectClassifyIndex;
	private RelativeLayout rl_searchInsideBook;
	
	private View divider;
	private View divider2;
	
	private FragmentManager manager;
	private FragmentTransaction transaction;
	
	private PinYinIndexFragment1 pyFragment;
	private StrokeIndexFragment strokeFragment;
	private SubjectClassifyIndexFragment subFragment;
	private SearchInsideBookFragment searchFragment;
	
	/**
	 * Fragment now shown in R.id.content; it is null until the first switch, and that switch adds
	 * without hiding anything.
	 */
	private Fragment currentFragment;
	
	private LoadProgress progress;
	
	private ArrayList itemList = new ArrayList();
	
	/**
	 * Item id from the launching intent; it is passed to both requests, to the shared fragment
	 * bundle and to the search screen.
	 */
	private String id;
	private ShareWindow menuWindow;
	private CustomListView listView;
	private Adapter_ReferBook_Pub adapter;
	
	/**
	 * Parsed detail items from the detail request; null until parseInfo gets a non-null parse, and
	 * read by getList and by the search-tab tap.
	 */
	private ArrayList<ReferBook_Pub_DetailBean> list;
	
	/**
	 * Database code given to the index fragments, to the second info request and to the search
	 * screen; only the first info request uses the type taken from the intent.
	 */
	public final String DATABASE = "CRFD";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_referbook_pub);
		initView();
		initData();
	}

	
	@Override
	protected void setReadEnable(boolean enable) {
		
	}
	@Override
	protected void setFavoriteEnable(boolean enable) {
		
	}
	
	private void initView() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.referbook_framlayout);
		progress = new LoadProgress(mContext);
		frameLayout.addView(progress);
		// State 0 while the details load; parseInfo later sets 2 or 1.
		progress.setState(0);
		
		iv_back = (ImageView) findViewById(R.id.back);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		rl_popout.setOnClickListener(this);

		iv_cover = (ImageView) findViewById(R.id.iv_cover);
		tv_responsibility= (TextView) findViewById(R.id.tv_responsibility);//责任者
		tv_tittle = (TextView) findViewById(R.id.tv_tittle);
		tv_sponsor = (TextView) findViewById(R.id.tv_sponsor);
		tv_pubTime = (TextView) findViewById(R.id.tv_publishTime);

		primary_respons = (TextView) findViewById(R.id.primary_respons);
		resp_way = (TextView) findViewById(R.id.resp_way);
		tv_publisher = (TextView) findViewById(R.id.tv_publisher);
		pub_place = (TextView) findViewById(R.id.pub_place);
		ISBN = (TextView) findViewById(R.id.ISBN);
		tv_pageNum = (TextView) findViewById(R.id.tv_pageNum);
		tv_zishu = (TextView) findViewById(R.id.tv_zishu);
		tv_size = (TextView) findViewById(R.id.tv_size);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_language = (TextView) findViewById(R.id.tv_language);
		tv_dict_intro = (TextView) findViewById(R.id.tv_dict_intro);
		
		ll_openInfo=(LinearLayout) findViewById(R.id.ll_openInfo);
		ll_detailInfo=(LinearLayout) findViewById(R.id.ll_detailInfo);
		ll_retractInfo=(LinearLayout) findViewById(R.id.ll_retractInfo);
		
		ll_openInfo.setOnClickListener(this);
		ll_detailInfo.setOnClickListener(this);
		ll_retractInfo.setOnClickListener(this);

		rl_pinyinIndex = (RelativeLayout) findViewById(R.id.rl_pinyinIndex);
		divider = (View) findViewById(R.id.divider1);
		divider2=(View) findViewById(R.id.divider2);
		rl_strokeIndex = (RelativeLayout) findViewById(R.id.rl_strokeIndex);
		rl_subjectClassifyIndex = (RelativeLayout) findViewById(R.id.rl_subjectClassifyIndex);
		rl_searchInsideBook = (RelativeLayout) findViewById(R.id.rl_searchInsideBook);
		rl_pinyinIndex.setOnClickListener(this);
		rl_strokeIndex.setOnClickListener(this);
		rl_subjectClassifyIndex.setOnClickListener(this);
		rl_searchInsideBook.setOnClickListener(this);
		// The pinyin tab starts selected before the index answer arrives; gotoFragment may later
		// hide it.
		rl_pinyinIndex.setSelected(true);
		
	}

	
	private void initData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// This intent type is used only for the first info request; everything else gets DATABASE.
		String type = getIntent().getStringExtra("type");
		String indexType = intent.getStringExtra("indexType");
		
		manager = getSupportFragmentManager();
		
		// One bundle is shared by the pinyin, stroke and subject fragments; the search fragment is
		// given no arguments.
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("type", DATABASE);
		bundle.putString("indexType", indexType);
		
		pyFragment = new PinYinIndexFragment1();
		pyFragment.setArguments(bundle);
		strokeFragment = new StrokeIndexFragment();
		strokeFragment.setArguments(bundle);
		subFragment = new SubjectClassifyIndexFragment();
		subFragment.setArguments(bundle);
		searchFragment = new SearchInsideBookFragment();
		// Both requests are sent together and may answer in either order. If the first call
		// throws, the second is never sent and no index fragment is ever added.
		try {
			LiteratureDetailData.getReferBookInfo(handler, id, type);
			LiteratureDetailData.getReferBookInfo1(handler1, id, DATABASE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Answers the index request. When parsing yields no bean, an empty list or a null first item,
	 * gotoFragment is not called and R.id.content stays empty.
	 */
	private Handler handler1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			JournalListBean listBeen = GsonUtils.fromJson(result, JournalListBean.class);
			if(listBeen != null){
				ArrayList<ReferBook_Pub_DetailBean> list = PublicationParseUtil.parseReferBookPubInfo(listBeen);
				if(list != null && list.size() > 0){
					ReferBook_Pub_DetailBean bean = list.get(0);
					if(bean != null){
						gotoFragment(bean.itemTitle);
					}
				}
			}
		}
	};
	
	/**
	 * Answers the detail request: the raw result is logged, then handed to parseInfo.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			LogSuperUtil.v("result", result);
			parseInfo(result);
		}
	};
	

	/**
	 * Only the first parsed item is shown. A null first item or an empty list sets progress to 1;
	 * if the JSON parse itself yields null, progress keeps its current state.
	 */
	private void parseInfo(String result) {
		JournalListBean listBeen = GsonUtils.fromJson(result, JournalListBean.class);
		if(listBeen != null){
			list = PublicationParseUtil.parseReferBookPubInfo(listBeen);
			if(list != null && list.size() > 0){
				ReferBook_Pub_DetailBean bean = list.get(0);
				if(bean != null){
					// coverPhoto is appended to a fixed host to form the cover image address.
					String url = "http://covers.example" + bean.coverPhoto;
					ImageLoad.newInstance(mContext).displayImage(url, iv_cover);
					tv_tittle.setText(bean.title);
					// mainResponsibility and responsibilityWay each fill two views: the header
					// lines and the detail rows.
					tv_responsibility.setText(bean.mainResponsibility);
					tv_sponsor.setText(bean.responsibilityWay);
					tv_pubTime.setText(bean.publishDate);
					primary_respons.setText(bean.mainResponsibility);
					resp_way.setText(bean.responsibilityWay);
					tv_publisher.setText(bean.publisher);
					pub_place.setText(bean.publicationPlace);
					ISBN.setText(bean.ISBN);
					tv_pageNum.setText(bean.pageNo);
					tv_zishu.setText(bean.wordCount);
					tv_size.setText(bean.size);
					tv_price.setText(bean.price);
					tv_language.setText(bean.language);
					tv_dict_intro.setText(bean.introduction);
					
					progress.setState(2);
				} else {
					progress.setState(1);
				}
			} else {
				progress.setState(1);
			}
		}
	}

	
	/**
	 * 根据传过来的参数判断进入哪个Fragment
	 * @param itemTitle
	 */
	public void gotoFragment(String itemTitle){
		
		// A null title, a single capital letter A to Z, or the tag string itself leads to the
		// pinyin view. Any other title containing the stroke string goes to the stroke view,
		// unless the whole title ends in 画 after one of the listed characters. Such titles go to
		// subject classification, along with every remaining title. For example, "B" gives pinyin,
		// and a title ending in 油画 gives subject.
		String tag = "SubjectClassifyIndexFragment";
		if(itemTitle != null && !itemTitle.matches("[A-Z]") && !tag.equals(itemTitle)){//非拼音
			if(itemTitle.contains(getResources().getString(R.string.stroke)) && !itemTitle.matches(".*[国油版绘粉年传慢壁漆]画")){
				// Only the chosen tab stays visible: the other two index tabs and both dividers
				// are hidden, and the search tab is left as it is.
				clearSelect();
				rl_pinyinIndex.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				rl_subjectClassifyIndex.setVisibility(View.GONE);
				divider2.setVisibility(View.GONE);
				rl_strokeIndex.setSelected(true);
				switchFragment(currentFragment, strokeFragment);
			}else{
				clearSelect();
				rl_pinyinIndex.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				rl_strokeIndex.setVisibility(View.GONE);
				divider2.setVisibility(View.GONE);
				rl_subjectClassifyIndex.setSelected(true);
				switchFragment(currentFragment, subFragment);
			}
		}else{
			// In the pinyin branch the pinyin tab is shown and the stroke and subject tabs are
			// hidden; selected states are not changed here.
			rl_pinyinIndex.setVisibility(View.VISIBLE);
			rl_strokeIndex.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			rl_subjectClassifyIndex.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
			// A new pyFragment gets its own bundle, without indexType and with a true flag keyed by
			// the tag string: one added earlier by a tap on the pinyin tab has already loaded in
			// the other mode, and takes no arguments once its state is saved.
			if(tag.equals(itemTitle)){
				pyFragment = new PinYinIndexFragment1();
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				bundle.putString("type", DATABASE);
				bundle.putBoolean(itemTitle, true);
				pyFragment.setArguments(bundle);
			}
			switchFragment(currentFragment, pyFragment);
		}
	}
	
	/**
	 * Returns the very list parseInfo filled, not a copy; null before the detail response is
	 * parsed.
	 */
	public ArrayList<ReferBook_Pub_DetailBean> getList(){
		return list;
	}
	
	/**
	 * Callers always pass currentFragment as from. Fragments are hidden rather than replaced, so
	 * each keeps its state when switched back. Asking for the current fragment does nothing.
	 * The index answers may come after the screen is stopped or closed, so the switch is committed
	 * allowing state loss (the manager drops it once the screen is destroyed).
	 */
	private void switchFragment(Fragment from, Fragment to) {
		// A transaction is begun on every call but committed only when to differs from
		// currentFragment.
		transaction = manager.beginTransaction();
		if(currentFragment != to){
			currentFragment = to;
			// If to is not yet added, the previous fragment is hidden (when there is one) and to
			// is added; if it is already in the container, it is just shown again.
			if(!to.isAdded()){
				if(from != null){
					transaction.hide(from).add(R.id.content, to).commitAllowingStateLoss();
				}else{
					transaction.add(R.id.content, to).commitAllowingStateLoss();
				}
			}else{
				transaction.hide(from).show(to).commitAllowingStateLoss();
			}
		}
	}
	

	@Override
	public void onClick(View view) {
		   // The parent class handles the click first; the cases below then handle this screen's
		   // views.
		   super.onClick(view);
		    switch (view.getId()) {
		    case R.id.back:
		    	finish();
				break;
			case R.id.rl_popout:
				showDetailJumpPopWindow(view);
				break;
			case R.id.iv_share:
				showShare();
				break;
			case R.id.ll_openInfo:
				// ll_openInfo and ll_detailInfo are swapped, so each tap shows one and hides the
				// other.
				ll_openInfo.setVisibility(View.GONE);
				ll_detailInfo.setVisibility(View.VISIBLE);
				break;
			case R.id.ll_retractInfo:
				ll_openInfo.setVisibility(View.VISIBLE);
				ll_detailInfo.setVisibility(View.GONE);
				break;
			case R.id.rl_pinyinIndex:
				// 拼音索引
				clearSelect();
				rl_pinyinIndex.setSelected(true);
				switchFragment(currentFragment, pyFragment);
				break;
			case R.id.rl_strokeIndex:
				// 笔画索引
				clearSelect();
				rl_strokeIndex.setSelected(true);
				switchFragment(currentFragment, strokeFragment);
				break;
			case R.id.rl_subjectClassifyIndex:
				// 分类索引
				clearSelect();
				rl_subjectClassifyIndex.setSelected(true);
				switchFragment(currentFragment, subFragment);
				break;
			case R.id.rl_searchInsideBook:
				// 书内检索
				clearSelect();
				rl_searchInsideBook.setSelected(true);
				switchFragment(currentFragment, searchFragment);
				// Besides switching to the argument-less search fragment, the tap opens a separate
				// search screen and passes it the title, the id and the fixed database code.
				Intent intent = new Intent(mContext, SearchInsideBookActivity.class);
				// details may not have loaded yet
				String title = (list != null && list.size() > 0) ? list.get(0).title : null;
				intent.putExtra("title", title);
				intent.putExtra("id", id);
				intent.putExtra("type", DATABASE);
				startActivity(intent);
				break;
		    }
	}
	
	/**
	 * Clears the selected state of all four tabs so that the caller can then mark a single one.
	 */
	private void clearSelect(){
		rl_pinyinIndex.setSelected(false);
		rl_strokeIndex.setSelected(false);
		rl_subjectClassifyIndex.setSelected(false);
		rl_searchInsideBook.setSelected(false);
	}
	
	private void showShare() {
		// A new share window is built on each tap. Its listener shares to WeChat with a fixed link
		// and an empty title and text, or dismisses the window on cancel.
		menuWindow = new ShareWindow(getApplicationContext(), new View.OnClickListener(){
			ShareTool sTool = new ShareTool(getApplicationContext());
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.wechat_share:
					Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
					String url = "http://share.example/app";
					String title = "";
					String text = "";
					sTool.share(weixin, title, url, text, null);
					break;
				case R.id.cancel_share_buttom:
					menuWindow.dismiss();
					break;
				}
			}
		});
		// 显示窗口
		menuWindow.showAtLocation(
				(View) findViewById(R.id.iv_share), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置窗口显示的位置
	}

	
	
}
