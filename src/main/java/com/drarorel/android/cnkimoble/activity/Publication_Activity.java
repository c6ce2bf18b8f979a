/*
 * Runs a publication search screen. A category tab row, a letter tab row, a search box and a
 * condition selector feed LiteratureData.getPublicationData, and the JSON reply comes back as a
 * Handler message into parsePublicationData. Each of the six handled categories keeps one
 * ArrayList that its list adapter and its grid adapter share, so switching between the ListView
 * and the grid shows the same rows. Every new search goes through one of the two selectTabIndex
 * methods: they clear the lists, swap in a fresh Handler so late replies to an earlier search are
 * dropped, rebuild the paging footers for the category and request page 1. The footer listeners
 * request further pages while journalpage*9 is below the reported total, reusing the filter,
 * content and word fields saved by the last search.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureData;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationAlmanacsGrid;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationAlmanacsList;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationBoShuoGrid;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationBoShuoList;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationConferenceGrid;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationConferenceList;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationJournalGrid;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationJournalList;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationNewspaperGrid;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationNewspaperList;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationReferBookList;
import com.drarorel.android.cnkimoble.adapter.Adapter_Publication_ReferBookGrid;
import com.drarorel.android.cnkimoble.adapter.PWBookListAdapter;
import com.drarorel.android.cnkimoble.bean.AlmanacsSearchBean;
import com.drarorel.android.cnkimoble.bean.BoShuoSearchBean;
import com.drarorel.android.cnkimoble.bean.ConferenceSearchBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.JournalSearchBean;
import com.drarorel.android.cnkimoble.bean.NewspaperSearchBean;
import com.drarorel.android.cnkimoble.bean.ReferenceBookSearchBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.KeyBoardUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.view.GridViewWithHeaderAndFooter;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView.OnFooterLoadingListener;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.cnkimoble.view.ScrollTab;
import com.drarorel.android.cnkimoble.view.ScrollTab.OnTabItemClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * The activity is its own OnClickListener, so the back, search and two view-toggle buttons share
 * the switch in onClick. The ceshi, demo, condition-type and popup views use their own anonymous
 * listeners instead.
 */
@SuppressLint("ResourceAsColor")
public class Publication_Activity extends BaseActivity implements OnClickListener{

	/**
	 * Text colour of unselected letter tabs. It is applied only to scrolltab_word, while the
	 * category tabs get the tabitem_bg drawable.
	 */
	private int tabTextColor = Color.rgb(0x66, 0x66, 0x66);

	private int tabSelectColor = Color.rgb(0x2a, 0x83, 0xd3);

	/**
	 * Category tabs. The selected position is used as an index into titleList, typeList and
	 * fieldList, so those three lists must follow the tab order and be at least as long.
	 */
	private ScrollTab scrolltab;
	/**
	 * Letter tabs. Entry 0 is the localized "all" text and entries 1 to 26 are "A" to "Z". The
	 * selected tab's text is sent with each request as the word parameter.
	 */
	private ScrollTab scrolltab_word;

	private TextView title;

	private EditText edit_search;
	private TextView text_search;
	private TextView ceshi;
	private ImageView back;
	private TextView text_search_type;
	private TextView count;
	private LinearLayout bottom;
	private ImageView next;
	/**
	 * Grid alternative to listview. Each place that changes visibility makes one of the two
	 * visible and the other invisible in the same step.
	 */
	private GridViewWithHeaderAndFooter gridview;
	private RelativeLayout layout_search_condition;
	private LinearLayout layout_search_condition_type;
	/**
	 * liebiao1 is visible while the grid is shown and switches back to the list; liebiao2 is
	 * visible while the list is shown. Searches read liebiao1's visibility to decide which view to
	 * reveal, and liebiao1 starts GONE, so the screen opens in list mode.
	 */
	private ImageButton liebiao1;
	private ImageButton liebiao2;
	private LinearLayout ll_word;
	private View view_line;
	private ListView listview;
	/**
	 * listview1 lives inside the popup and lists the search conditions of the current category.
	 */
	private ListView listview1;
	/**
	 * Paging footers for listview and gridview. flashViewFooter replaces them on every search, and
	 * they stay null until its first call.
	 */
	private ListView_FooterView view_footer;
	private ListView_FooterView view_footer1;
	private TextView demo;
	/**
	 * mappingList holds the condition labels shown in the popup, and filterList holds the filter
	 * values at the same positions. setmappingListIndex reloads both whenever the category
	 * changes. typeList and fieldList hold per-category request parameters indexed like the tabs.
	 */
	SearchParmJsonUtils instance;
	ArrayList<String> mappingList;
	ArrayList<String> filterList;
	ArrayList<String> fieldList;
	ArrayList<String> typeList;
	private ArrayList<String> word_itemText;

	/**
	 * Category titles shown as tabs. The entry at the selected index is also passed to every
	 * request for that category.
	 */
	ArrayList<String> titleList;
	ArrayList<String> nameList;
	private Adapter_PublicationJournalList adapter_journallist;
	private Adapter_PublicationJournalGrid adapter_journalgrid;

	/**
	 * Each category's result list is shared by its list adapter and its grid adapter, so one
	 * notifyDataSetChanged on each keeps both views in step whichever one is visible.
	 */
	private ArrayList<JournalSearchBean> journalList;
	private Adapter_PublicationBoShuoList adapter_boshuolist;
	private Adapter_PublicationBoShuoGrid adapter_boshuogrid;
	private ArrayList<BoShuoSearchBean> boshuoList;
	private Adapter_PublicationConferenceList adapter_conferencelist;
	private Adapter_PublicationConferenceGrid adapter_conferencegrid;
	private ArrayList<ConferenceSearchBean> conferenceList;
	private Adapter_PublicationNewspaperList adapter_newspaperlist;
	private Adapter_PublicationNewspaperGrid adapter_newspapergrid;
	private ArrayList<NewspaperSearchBean> newspaperList;
	private Adapter_PublicationAlmanacsList adapter_almanacslist;
	private Adapter_PublicationAlmanacsGrid adapter_almanacsgrid;
	private ArrayList<AlmanacsSearchBean> almanacsList;
	private Adapter_PublicationReferBookList adapter_referbooklist;
	private Adapter_Publication_ReferBookGrid adapter_referbookgrid;
	private ArrayList<ReferenceBookSearchBean> referbookList;

	private FrameLayout frameLayout;
	/**
	 * Overlay that reflects request progress. It is set to state 0 when a request starts and to
	 * state 2 once a reply has been handled.
	 */
	public LoadProgress progress;
	private PopupWindow pw;
	/**
	 * Total hit count from the latest reply of whichever category is active. The footer listeners
	 * compare it with journalpage*9 to decide whether another page exists.
	 */
	private int journalcount;
	/**
	 * These are the parameters of the current search. selectTabIndex stores them before requesting
	 * page 1, so the footer listeners request later pages of that same search even if the box text
	 * has changed meanwhile.
	 */
	private String filter = "";
	private String content = "";
	private String word = "";
	/**
	 * Page number last requested, 1-based. clearData resets it to 1, and a footer increments it
	 * only when the check against journalcount allows another page.
	 */
	private int journalpage = 1;
	
	
	/**
	 * initView must run before initData. It builds the lists, adapters, condition tags and
	 * progress view that the first search started by initData reads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publication2);
		// 初始化组件
		initView();

		// 获取数据
		initData();
	}

	// 初始化组件
	@SuppressLint("InflateParams")
	public void initView() {
		// Opens ReferenceBook_DetailActivity with no extras.
		ceshi = (TextView) findViewById(R.id.ceshi);
		ceshi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Publication_Activity.this,
						ReferenceBook_DetailActivity.class);
				startActivity(intent);
			}
		});
		demo = (TextView)findViewById(R.id.demo);
		demo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The Intent is built with the application context, but startActivity is still
				// called on the activity, so the launch behaves as an ordinary in-task start.
				Intent intent = new Intent(getApplication(),ServerDemo.class);
				startActivity(intent);
			}
		});
		ll_word = (LinearLayout) findViewById(R.id.ll_word);
		view_line = (View) findViewById(R.id.view_line);
		text_search_type = (TextView) findViewById(R.id.text_search_type);
		text_search = (TextView) findViewById(R.id.text_search);
		text_search.setOnClickListener(this);
		layout_search_condition_type = (LinearLayout) findViewById(R.id.layout_search_condition_type);
		count = (TextView) findViewById(R.id.count);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		gridview = (GridViewWithHeaderAndFooter) findViewById(R.id.gridview);
		edit_search = (EditText) findViewById(R.id.edit_search);
		// 搜索类别点击事件
		layout_search_condition_type.setOnClickListener(this);
		scrolltab = (ScrollTab) findViewById(R.id.scrolltab);
		scrolltab_word = (ScrollTab) findViewById(R.id.scrolltab_word);
		scrolltab.setTabBackgroundResource(R.drawable.tabitem_bg);
		liebiao1 = (ImageButton)findViewById(R.id.liebiao1);
		liebiao1.setVisibility(View.GONE);
		liebiao2 = (ImageButton)findViewById(R.id.liebiao2);
		liebiao1.setOnClickListener(this);
		liebiao2.setOnClickListener(this);
		layout_search_condition = (RelativeLayout) findViewById(R.id.layout_search_condition);
		// The popup content is inflated with no parent, which is why InflateParams is suppressed.
		// The PopupWindow wraps its content and is created focusable.
		View view = View.inflate(getApplicationContext(),
				R.layout.pw_book_list, null);
		pw = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// listview1 and bottom belong to the popup layout, so they are looked up on the inflated
		// view rather than on the activity.
		listview1 = (ListView) view.findViewById(R.id.listview1);
		bottom = (LinearLayout) view.findViewById(com.daimajia.swipe.R.id.bottom);
		title = (TextView) findViewById(com.huawei.pushtest.R.id.title);
		instance = SearchParmJsonUtils.getInstance();
		
		// The adapters receive content while it still holds its initial empty value.
		// parsePublicationData later pushes the real search text to them through setContent.
		journalList = new ArrayList<JournalSearchBean>();
		adapter_journallist = new Adapter_PublicationJournalList(mContext,
				journalList, content);
		adapter_journalgrid = new Adapter_PublicationJournalGrid(mContext,
				journalList, content);

		boshuoList = new ArrayList<BoShuoSearchBean>();
		adapter_boshuolist = new Adapter_PublicationBoShuoList(mContext,
				boshuoList, content);
		adapter_boshuogrid = new Adapter_PublicationBoShuoGrid(mContext,
				boshuoList, content);

		conferenceList = new ArrayList<ConferenceSearchBean>();
		adapter_conferencelist = new Adapter_PublicationConferenceList(mContext,
				conferenceList, content);
		adapter_conferencegrid = new Adapter_PublicationConferenceGrid(mContext,
				conferenceList, content);

		newspaperList = new ArrayList<NewspaperSearchBean>();
		adapter_newspaperlist = new Adapter_PublicationNewspaperList(mContext,
				newspaperList, content);
		adapter_newspapergrid = new Adapter_PublicationNewspaperGrid(mContext,
				newspaperList, content);

		almanacsList = new ArrayList<AlmanacsSearchBean>();
		adapter_almanacslist = new Adapter_PublicationAlmanacsList(mContext,
				almanacsList, content);
		adapter_almanacsgrid = new Adapter_PublicationAlmanacsGrid(mContext,
				almanacsList, content);

		referbookList = new ArrayList<ReferenceBookSearchBean>();
		adapter_referbooklist = new Adapter_PublicationReferBookList(mContext,
				referbookList, content);
		adapter_referbookgrid = new Adapter_Publication_ReferBookGrid(mContext,
				referbookList, content);		
		// 获取搜索标题列表
		titleList = instance.getPublicationTitles();
		// One tab is created per title, so tab indexes line up with titleList positions.
		scrolltab.addItemViews(titleList);
		// 获取请求类型列表
		typeList = instance.getPublicationTypes();
		// 获取请求找那个领域数组列表
		fieldList = instance.getPublicationFilds();
		// Category 0's condition lists are loaded here so text_search_type already has a tag when
		// the first search calls getTag().toString() on it.
		setmappingListIndex(0);
		// This replaces the listener set to this a few lines earlier. Taps on the condition area
		// now open the popup anchored under layout_search_condition.
		layout_search_condition_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPW(layout_search_condition, title, mappingList);
			}
		});
		next = (ImageView) findViewById(R.id.next);
		next.setOnClickListener(this);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		// The progress view is added on top of the frameLayout content and starts in state 0,
		// matching the request that initData fires.
		progress = new LoadProgress(this);
		frameLayout.addView(progress);
		progress.setState(0);
		// 给滚动条添加
		scrolltab.setOnTabItemClickListener(new OnTabItemClickListener() {

			@Override
			public void tabItemOnclick(int index) {
				// A category tap starts a new search. That search also resets the condition label
				// and the letter tab to their first entries.
				selectTabIndex(index);
			}
		});
		
		// 27 entries: index 0 is the localized "all" string, then the letters "A" to "Z".
		word_itemText = new ArrayList<String>();
		String[] word = { getResources().getString(R.string.text_all), "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
				"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
				"Y", "Z" };
		for (String i : word) {
			word_itemText.add(i);
		}
		scrolltab_word.addItemViews(word_itemText);
		scrolltab_word.setTabSelectColor(tabSelectColor);
		scrolltab_word.setTabTextColor(tabTextColor);
		scrolltab_word.setOnTabItemClickListener(new OnTabItemClickListener() {

			@Override
			public void tabItemOnclick(int index) {

				// A letter tap keeps the category, condition and search text. It reveals the view
				// that matches the current mode and then searches with the tapped letter.
				KeyBoardUtils.closeKeybord(edit_search, getApplicationContext());
				if (liebiao1.getVisibility() == View.VISIBLE) {
					listview.setVisibility(View.INVISIBLE);
					gridview.setVisibility(View.VISIBLE);
				} else if(liebiao1.getVisibility()==View.GONE){
					listview.setVisibility(View.VISIBLE);
					gridview.setVisibility(View.INVISIBLE);
				}
				selectTabIndex();
			}
		});
	}
	/**
	 * The first search uses category 0. It also creates the footers that parsePublicationData
	 * updates when the reply arrives.
	 */
	private void initData() {
		// 这里获取数据
		selectTabIndex(0);
	}
	
	/**
	 * Resets paging and empties all six lists, not just the active one, so nothing from a previous
	 * category shows after a switch. It then swaps in a new Handler. handleMessage compares itself
	 * with this field, so any reply still in flight for the old search is discarded.
	 */
	private void clearData(){
		journalpage=1;
		journalList.clear();
		boshuoList.clear();
		conferenceList.clear();
		newspaperList.clear();
		almanacsList.clear();
		referbookList.clear();
		handler_PublicationSearch = newPublicationSearchHandler();
	}
	// 解析传过来的数据
	private void parsePublicationData(String result) {
		// 解析分类显示数据
		int index = scrolltab.getCurrentItem();
		// Hands the current search text to all twelve adapters, including those of categories not
		// on screen.
		adapter_journallist.setContent(content);
		adapter_journalgrid.setContent(content);;
		adapter_boshuolist.setContent(content);;
		adapter_boshuogrid.setContent(content);;
		adapter_conferencelist.setContent(content);;
		adapter_conferencegrid.setContent(content);;
		adapter_newspaperlist.setContent(content);;
		adapter_newspapergrid.setContent(content);;
		adapter_almanacslist.setContent(content);;
		adapter_almanacsgrid.setContent(content);;
		adapter_referbooklist.setContent(content);
		adapter_referbookgrid.setContent(content);
		LogSuperUtil.i("Tag",getResources().getString(R.string.config_file_publish_data) + "index："+index);
		// typeList needs an entry for every tab index. A type string that matches none of the six
		// branches leaves the reply unparsed and the progress view in state 0.
		String type = typeList.get(index);
		if (!TextUtils.isEmpty(type)) {
			// All six branches parse the same JournalListBean envelope. They differ only in the
			// PublicationParseUtil method, the target list and adapters, and whether the letter
			// row is shown.
			if (type.equals("JournalInfo")) {
				// 期刊
				ll_word.setVisibility(View.VISIBLE);
				// For this type the letter row and its divider line are shown.
				view_line.setVisibility(View.VISIBLE);
				JournalListBean journalListBean;
				Gson gson = new Gson();
				// Malformed JSON sets the progress view to state 2 and returns before the count,
				// lists or footers change, so rows from pages already loaded stay on screen.
				try {
					journalListBean = gson.fromJson(result, JournalListBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					progress.setState(2); // if can't parse
																						// the string, don't
																						// show any
					return;
				}
				// Gson returns null for null or empty input, and such a reply takes the else
				// branch below.
				if (journalListBean != null) {
					// 总的搜索量 显示搜索结果
					journalcount = journalListBean.Count;
					// Count is the total number of hits across all pages, not the size of this
					// page; it drives both the label and the paging check.
					count.setText(String.format(
							getResources().getString(R.string.result_count),
							journalcount));
					// 解析搜索条目
					ArrayList<JournalSearchBean> list = PublicationParseUtil
							.parseJournalSearch(journalListBean);
					// Pages are appended. Only clearData empties the list, so page 2 lands after
					// page 1.
					journalList.addAll(list);
					adapter_journallist.notifyDataSetChanged();
					adapter_journalgrid.notifyDataSetChanged();
					progress.setState(2);
					
					// The footer state follows the total. A total of 0 gives state 3 and a no-data
					// toast. Totals from 1 to 9 fit one page, so state 3 again. Above 9, say 25,
					// state 1 lets the footer load pages 2 and 3 (9 < 25, 18 < 25), and then the
					// check 27 < 25 fails.
					if (journalcount == 0) {// 没有结果
						progress.setState(2);
						view_footer.setState(3);
						view_footer1.setState(3);
						CommonUtils.show(Publication_Activity.this, getResources().getString(R.string.nodata));
					}else if (journalcount <=9&&journalcount>0) {
						view_footer1.setState(3);
						view_footer.setState(3);
						progress.setState(2);
					}else {
						view_footer1.setState(1);
						view_footer.setState(1);
						progress.setState(2);
					}
				}else {
					// A null envelope is handled as no data whether or not rows are already
					// loaded: state 2 on the progress view, state 3 on both footers and the
					// no-data toast.
					if (journalList.isEmpty()) {// 没有结果
						progress.setState(2);
					}else {
						progress.setState(2);
					}
					view_footer.setState(3);
					view_footer1.setState(3);
					
					CommonUtils.show(Publication_Activity.this, getResources().getString(R.string.nodata));
					
				}
			} else if (type.equals("CDMDBASEINFO")) {
				// 博硕
				ll_word.setVisibility(View.VISIBLE);
				// Same flow as the JournalInfo branch, but rows go through parseBoShuoSearch into
				// boshuoList and its two adapters.
				view_line.setVisibility(View.VISIBLE);
				JournalListBean journalListBean;
				Gson gson = new Gson();
				try {
					journalListBean = gson.fromJson(result, JournalListBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					progress.setState(2); // if can't parse
																						// the string, don't
																						// show any
					return;
				}
				if (journalListBean != null) {
					journalcount = journalListBean.Count;
					count.setText(String.format(
							getResources().getString(R.string.result_count),
							journalcount));
					ArrayList<BoShuoSearchBean> list = PublicationParseUtil
							.parseBoShuoSearch(journalListBean);
					boshuoList.addAll(list);;
					adapter_boshuolist.notifyDataSetChanged();
					adapter_boshuogrid.notifyDataSetChanged();
					progress.setState(2);
					if (journalcount == 0) {// 没有结果
						progress.setState(2);
						view_footer.setState(3);
						view_footer1.setState(3);
						CommonUtils.show(Publication_Activity.this, getResources().getString(R.string.nodata));
					}else if (journalcount <=9&&journalcount>0) {
						view_footer.setState(3);
						view_footer1.setState(3);
						progress.setState(2);
					}else {
						view_footer.setState(1);
						view_footer1.setState(1);
						progress.setState(2);
					}
				}else{
					if (boshuoList.isEmpty()) {// 没有结果
						progress.setState(2);
					}else {
						progress.setState(2);
					}
					view_footer.setState(3);
					view_footer1.setState(3);
					
					CommonUtils.show(Publication_Activity.this, getResources().getString(R.string.nodata));
				}
			} else if ("MPFD_JI".equals(type)) {
				// 会议
				ll_word.setVisibility(View.VISIBLE);
				// Same flow, with parseConferenceSearch, conferenceList and the conference
				// adapters.
				view_line.setVisibility(View.VISIBLE);
				JournalListBean journalListBean;
				Gson gson = new Gson();
				try {
					journalListBean = gson.fromJson(result, JournalListBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					progress.setState(2); // if can't parse
																						// the string, don't
																						// show any
					return;
				}
				if (journalListBean!= null) {
					journalcount = journalListBean.Count;
					count.setText(String.format(
							getResources().getString(R.string.result_count),
							journalcount));
					ArrayList< ConferenceSearchBean> list = PublicationParseUtil
							.parseConferenceSearch(journalListBean);
					conferenceList.addAll(list);
					adapter_conferencelist.notifyDataSetChanged();
					adapter_conferencegrid.notifyDataSetChanged();
					progress.setState(2);
					if (journalcount == 0) {// 没有结果
						progress.setState(2);
						view_footer.setState(3);
						view_footer1.setState(3);
						CommonUtils.show(Publication_Activity.this, getResources().getString(R.string.nodata));
					}else if (journalcount <=9&&journalcount>0) {
						view_footer1.setState(3);
						view_footer.setState(3);
						progress.setState(2);
					}else {
						view_footer1.setState(1);
						view_footer.setState(1);
						progress.setState(2);
					}
				}else{
					if (conferenceList.isEmpty()) {// 没有结果
						progress.setState(2);
					}else {
						progress.setState(2);
					}
					view_footer.setState(3);
					view_footer1.setState(3);
					CommonUtils.show(Publication_Activity.this, getResources().getString(R.string.nodata));
				}
			} else if ("CCNDBASEINFO".equals(type)) {
				// 报纸
				ll_word.setVisibility(View.GONE);
				// For this type the letter row and divider are hidden. The word field is still
				// sent and holds whatever letter text the last search read.
				view_line.setVisibility(View.GONE);
				JournalListBean journalListBean;
				Gson gson = new Gson();
				try {
					journalListBean = gson.fromJson(result, JournalListBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					progress.setState(2); // if can't parse
																						// the string, don't
																						// show any
					return;
				}
				if (journalListBean!= null) {
					journalcount = journalListBean.Count;
					count.setText(String.format(
							getResources().getString(R.string.result_count),
							journalcount));
					ArrayList< NewspaperSearchBean> list = PublicationParseUtil
							.parseNewspaperSearch(journalListBean);
					newspaperList.addAll(list);
					adapter_newspaperlist.notifyDataSetChanged();
					adapter_newspapergrid.notifyDataSetChanged();
					progress.setState(2);
					if (journalcount == 0) {// 没有结果
						progress.setState(2);
						view_footer.setState(3);
						view_footer1.setState(3);
						CommonUtils.show(Publication_Activity.this, getResources().getString(R.string.nodata));
					}else if (journalcount <=9&&journalcount>0) {
						view_footer1.setState(3);
						view_footer.setState(3);
						progress.setState(2);
					}else {
						view_footer1.setState(1);
						view_footer.setState(1);
						progress.setState(2);
					}
				}else{
					if (conferenceList.isEmpty()) {// 没有结果
						progress.setState(2);
					}else {
						progress.setState(2);
					}
					view_footer.setState(3);
					view_footer1.setState(3);
					CommonUtils.show(Publication_Activity.this, getResources().getString(R.string.nodata));
				}
			} else if ("NJZKJB".equals(type)) {
				// 年鉴
				ll_word.setVisibility(View.VISIBLE);
				// Same flow, with parseAlmanacsSearch, almanacsList and the almanacs adapters.
				view_line.setVisibility(View.VISIBLE);
				JournalListBean journalListBean;
				Gson gson = new Gson();
				try {
					journalListBean = gson.fromJson(result, JournalListBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					progress.setState(2); // if can't parse
																						// the string, don't
																						// show any
					return;
				}
				if (journalListBean!= null) {
					journalcount = journalListBean.Count;
					count.setText(String.format(
							getResources().getString(R.string.result_count),
							journalcount));
					ArrayList< AlmanacsSearchBean> list = PublicationParseUtil
							.parseAlmanacsSearch(journalListBean);
					almanacsList.addAll(list);
					adapter_almanacslist.notifyDataSetChanged();
					adapter_almanacsgrid.notifyDataSetChanged();
					progress.setState(2);
					if (journalcount == 0) {// 没有结果
						progress.setState(2);
						view_footer.setState(3);
						view_footer1.setState(3);
						CommonUtils.show(Publication_Activity.this, getResources().getString(R.string.nodata));
					}else if (journalcount <=9&&journalcount>0) {
						view_footer.setState(3);
						progress.setState(2);
					}else {
						view_footer1.setState(1);
						view_footer.setState(1);
						progress.setState(2);
					}
				}else{
					if (conferenceList.isEmpty()) {// 没有结果
						progress.setState(2);
					}else {
						progress.setState(2);
					}
					view_footer.setState(3);
					view_footer1.setState(3);
					CommonUtils.show(Publication_Activity.this, getResources().getString(R.string.nodata));
				}
			} else if ("CRFDBASEINFO".equals(type)) {
				// 工具书
				ll_word.setVisibility(View.VISIBLE);
				// Same flow, with parseReferBookSearch, referbookList and the reference-book
				// adapters.
				view_line.setVisibility(View.VISIBLE);
				JournalListBean journalListBean;
				Gson gson = new Gson();
				try {
					journalListBean = gson.fromJson(result, JournalListBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					progress.setState(2); // if can't parse
																						// the string, don't
																						// show any
					return;
				}
				if (journalListBean!= null) {
					journalcount = journalListBean.Count;
					count.setText(String.format(
							getResources().getString(R.string.result_count),
							journalcount));
					ArrayList< ReferenceBookSearchBean> list = PublicationParseUtil
							.parseReferBookSearch(journalListBean);
					referbookList.addAll(list);
					adapter_referbooklist.notifyDataSetChanged();
					adapter_referbookgrid.notifyDataSetChanged();
					progress.setState(2);
					if (journalcount == 0) {// 没有结果
						progress.setState(2);
						view_footer.setState(3);
						view_footer1.setState(3);
						CommonUtils.show(Publication_Activity.this, getResources().getString(R.string.nodata));
					}else if (journalcount <=9&&journalcount>0) {
						view_footer1.setState(3);
						view_footer.setState(3);
						progress.setState(2);
					}else{
						view_footer1.setState(1);
						view_footer.setState(1);
						progress.setState(2);
					}
				}else{
					if (conferenceList.isEmpty()) {// 没有结果
						progress.setState(2);
					}else {
						progress.setState(2);
					}
					view_footer.setState(3);
					view_footer1.setState(3);
					CommonUtils.show(Publication_Activity.this, getResources().getString(R.string.nodata));
				}
			}
		} 
	}
	
	/**
	 * Points listview and gridview at the adapters for the category at index and gives each view a
	 * new paging footer. New footer objects are created so their listeners capture this index and
	 * this category's lists. The previous footers are removed first so each view holds only one.
	 */
	private void flashViewFooter(final int index){
		String type = typeList.get(index);
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("JournalInfo")) {
				listview.removeFooterView(view_footer);
				view_footer = new ListView_FooterView(getApplicationContext());
	
					// 设置画圈圈
				view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
	
				// Another page is requested only while the rows covered so far (journalpage*9) are
				// fewer than the total. With a total of 20: 9 < 20 loads page 2, 18 < 20 loads
				// page 3, then 27 < 20 fails and the no-more toast shows. The reply goes to
				// whichever handler is current when the request is made.
				view_footer.setOnFooterLoadingListener(new OnFooterLoadingListener() {
	
					@Override
					public void onFooterLoading() {
						if (journalpage*9 < journalcount) {
							journalpage++;
								// 请求数据
							try {
								LiteratureData
										.getPublicationData(handler_PublicationSearch,
												typeList.get(index),
												fieldList.get(index),
												filter,
												content,
												word,
												titleList.get(index),
												journalpage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.nomore_data, Toast.LENGTH_SHORT)
									.show();
							view_footer.setState(3);
						}
					}
				});
				// The footer is added before setAdapter, which ListView requires on older Android
				// versions so that it wraps the adapter with footer support.
				listview.addFooterView(view_footer);
				listview.setAdapter(adapter_journallist);			
				// The footer starts in state 3. parsePublicationData moves it to state 1 only when
				// the total exceeds 9.
				view_footer.setState(3);
				// Positions at or past the list size belong to the footer row and are ignored in
				// the list.
				listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position < journalList.size()) {
							JournalSearchBean bean = journalList.get(position);
							Intent intent = new Intent(getApplication(),
									SourceJournalDetailActivity.class);
							Bundle mBundle = new Bundle();
							// The detail screen receives only the bean's Id and Type, under the
							// keys "id" and "type".
							mBundle.putString("id", bean.Id);
							mBundle.putString("type", bean.Type);
							intent.putExtras(mBundle);
							startActivity(intent);
						}
					}
				});
	
				// The grid gets its own footer, wired exactly like the list footer, because a
				// footer view can sit in only one parent.
				gridview.removeFooterView(view_footer1);
				view_footer1 = new ListView_FooterView(getApplicationContext());
	
					// 设置画圈圈
				view_footer1.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
				
				view_footer1.setOnFooterLoadingListener(new OnFooterLoadingListener() {
	
					@Override
					public void onFooterLoading() {
						if (journalpage*9 < journalcount) {
							journalpage++;
							// 请求数据
							try {
								LiteratureData.getPublicationData(handler_PublicationSearch,
										typeList.get(index),
										fieldList.get(index),
										filter, content,word,
										titleList.get(index), journalpage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.nomore_data, Toast.LENGTH_SHORT)
									.show();
							view_footer1.setState(3);
						}
					}
				});
				gridview.addFooterView(view_footer1);
	
				gridview.setAdapter(adapter_journalgrid);
				view_footer1.setState(3);
				gridview.setOnItemClickListener(new OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position < journalList.size()) {
							JournalSearchBean bean = journalList.get(position);
							Intent intent = new Intent(getApplication(),
									SourceJournalDetailActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("id", bean.Id);
							mBundle.putString("type", bean.Type);
							intent.putExtras(mBundle);
							startActivity(intent);
						} else {
							// In the grid, a tap on the footer row shows the wait toast instead of
							// opening anything.
							Toast.makeText(getApplicationContext(),
									R.string.wait, Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else if (type.equals("CDMDBASEINFO")) {
				// Same wiring as the JournalInfo branch, using boshuoList, its adapters and
				// BoShuoActivity.
				listview.removeFooterView(view_footer);
				view_footer = new ListView_FooterView(getApplicationContext());
	
					// 设置画圈圈
				view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
	
				view_footer.setOnFooterLoadingListener(new OnFooterLoadingListener() {
	
					@Override
					public void onFooterLoading() {
						if (journalpage*9 < journalcount) {
							journalpage++;
							// 请求数据
							try {
								LiteratureData.getPublicationData(handler_PublicationSearch,
										typeList.get(index),
										fieldList.get(index),
										filter, content,word,
										titleList.get(index), journalpage);
							} catch (UnsupportedEncodingException e) 
							{
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.nomore_data, Toast.LENGTH_SHORT)
									.show();
							view_footer.setState(3);
						}
					}
				});
				listview.addFooterView(view_footer);
				listview.setAdapter(adapter_boshuolist);
				view_footer.setState(3);
				listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position < boshuoList.size()) {
							BoShuoSearchBean bean = boshuoList.get(position);
							Intent intent = new Intent(getApplication(),
									BoShuoActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("id", bean.Id);
							mBundle.putString("type", bean.Type);
							intent.putExtras(mBundle);
							startActivity(intent);
						}
					}
				});
	
				gridview.removeFooterView(view_footer1);
				view_footer1 = new ListView_FooterView(getApplicationContext());
	
					// 设置画圈圈
				view_footer1.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
				
				view_footer1.setOnFooterLoadingListener(new OnFooterLoadingListener() {
	
					@Override
					public void onFooterLoading() {
						if (journalpage*9 < journalcount) {
							journalpage++;
							// 请求数据
							try {
								LiteratureData.getPublicationData(handler_PublicationSearch,
										typeList.get(index),
										fieldList.get(index),
										filter, content,word,
										titleList.get(index), journalpage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.nomore_data, Toast.LENGTH_SHORT)
									.show();
							view_footer1.setState(3);
						}
					}
				});
				gridview.addFooterView(view_footer1);
	
				gridview.setAdapter(adapter_boshuogrid);
				view_footer1.setState(3);
				gridview.setOnItemClickListener(new OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position < boshuoList.size()) {
							BoShuoSearchBean bean = boshuoList.get(position);
							Intent intent = new Intent(getApplication(),
									BoShuoActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("id", bean.Id);
							mBundle.putString("type", bean.Type);
							intent.putExtras(mBundle);
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.wait, Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else if ("MPFD_JI".equals(type)) {
				// Same wiring, using conferenceList, its adapters and ConferenceActivity.
				listview.removeFooterView(view_footer);
				view_footer = new ListView_FooterView(getApplicationContext());
	
					// 设置画圈圈
				view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
	
				view_footer.setOnFooterLoadingListener(new OnFooterLoadingListener() {
	
					@Override
					public void onFooterLoading() {
						if (journalpage*9 < journalcount) {
							journalpage++;
							// 请求数据
							try {
								LiteratureData.getPublicationData(handler_PublicationSearch,
										typeList.get(index),
										fieldList.get(index),
										filter, content,word,
										titleList.get(index), journalpage);
							} catch (UnsupportedEncodingException e) 
							{
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.nomore_data, Toast.LENGTH_SHORT)
									.show();
							view_footer.setState(3);
						}
					}
				});
				listview.addFooterView(view_footer);
				listview.setAdapter(adapter_conferencelist);
				view_footer.setState(3);
				listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position < conferenceList.size()) {
							ConferenceSearchBean bean = conferenceList.get(position);
							Intent intent = new Intent(getApplication(),
									ConferenceActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("id", bean.Id);
							mBundle.putString("type", bean.Type);
							intent.putExtras(mBundle);
							startActivity(intent);
						}
					}
				});
	
				gridview.removeFooterView(view_footer1);
				view_footer1 = new ListView_FooterView(getApplicationContext());
	
					// 设置画圈圈
				view_footer1.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
				
				view_footer1.setOnFooterLoadingListener(new OnFooterLoadingListener() {
	
					@Override
					public void onFooterLoading() {
						if (journalpage*9 < journalcount) {
							journalpage++;
							// 请求数据
							try {
								LiteratureData.getPublicationData(handler_PublicationSearch,
										typeList.get(index),
										fieldList.get(index),
										filter, content,word,
										titleList.get(index), journalpage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.nomore_data, Toast.LENGTH_SHORT)
									.show();
							view_footer1.setState(3);
						}
					}
				});
				gridview.addFooterView(view_footer1);
	
				gridview.setAdapter(adapter_conferencegrid);
				view_footer1.setState(3);
				gridview.setOnItemClickListener(new OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position < conferenceList.size()) {
							ConferenceSearchBean bean = conferenceList.get(position);
							Intent intent = new Intent(getApplication(),
									ConferenceActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("id", bean.Id);
							mBundle.putString("type", bean.Type);
							intent.putExtras(mBundle);
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.wait, Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else if ("CCNDBASEINFO".equals(type)) {
				// Same wiring, using newspaperList, its adapters and NewsPaperActivity.
				listview.removeFooterView(view_footer);
				view_footer = new ListView_FooterView(getApplicationContext());
	
					// 设置画圈圈
				view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
	
				view_footer.setOnFooterLoadingListener(new OnFooterLoadingListener() {
	
					@Override
					public void onFooterLoading() {
						if (journalpage*9 < journalcount) {
							journalpage++;
							// 请求数据
							try {
								LiteratureData.getPublicationData(handler_PublicationSearch,
										typeList.get(index),
										fieldList.get(index),
										filter, content,word,
										titleList.get(index), journalpage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.nomore_data, Toast.LENGTH_SHORT)
									.show();
							view_footer.setState(3);
						}
					}
				});
				listview.addFooterView(view_footer);
				listview.setAdapter(adapter_newspaperlist);
				view_footer.setState(3);
				listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position < newspaperList.size()) {
							NewspaperSearchBean bean = newspaperList.get(position);
							Intent intent = new Intent(getApplication(),
									NewsPaperActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("id", bean.Id);
							mBundle.putString("type", bean.Type);
							intent.putExtras(mBundle);
							startActivity(intent);
						}
					}
				});
	
				gridview.removeFooterView(view_footer1);
				view_footer1 = new ListView_FooterView(getApplicationContext());
	
					// 设置画圈圈
				view_footer1.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
				
				view_footer1.setOnFooterLoadingListener(new OnFooterLoadingListener() {
	
					@Override
					public void onFooterLoading() {
						if (journalpage*9 < journalcount) {
							journalpage++;
							// 请求数据
							try {
								LiteratureData.getPublicationData(handler_PublicationSearch,
										typeList.get(index),
										fieldList.get(index),
										filter, content,word,
										titleList.get(index), journalpage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.nomore_data, Toast.LENGTH_SHORT)
									.show();
							view_footer1.setState(3);
						}
					}
				});
				gridview.addFooterView(view_footer1);
	
				gridview.setAdapter(adapter_newspapergrid);
				view_footer1.setState(3);
				gridview.setOnItemClickListener(new OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position < newspaperList.size()) {
							NewspaperSearchBean bean = newspaperList.get(position);
							Intent intent = new Intent(getApplication(),
									NewsPaperActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("id", bean.Id);
							mBundle.putString("type", bean.Type);
							intent.putExtras(mBundle);
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.wait, Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else if ("NJZKJB".equals(type)) {
				// Same wiring, using almanacsList, its adapters and AlmanacsActivity.
				listview.removeFooterView(view_footer);
				view_footer = new ListView_FooterView(getApplicationContext());
	
					// 设置画圈圈
				view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
	
				view_footer.setOnFooterLoadingListener(new OnFooterLoadingListener() {
	
					@Override
					public void onFooterLoading() {
						if (journalpage*9 < journalcount) {
							journalpage++;
							// 请求数据
							try {
								LiteratureData.getPublicationData(handler_PublicationSearch,
										typeList.get(index),
										fieldList.get(index),
										filter, content,word,
										titleList.get(index), journalpage);
							} catch (UnsupportedEncodingException e) 
							{
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.nomore_data, Toast.LENGTH_SHORT)
									.show();
							view_footer.setState(3);
						}
					}
				});
				listview.addFooterView(view_footer);
				listview.setAdapter(adapter_almanacslist);
				view_footer.setState(3);
				listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position < almanacsList.size()) {
							AlmanacsSearchBean bean = almanacsList.get(position);
							Intent intent = new Intent(getApplication(),
									AlmanacsActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("id", bean.Id);
							mBundle.putString("type", bean.Type);
							// Also passes "name": the bean's NameCN with every '#' and '$'
							// removed. NameCN must be non-null, or replace throws.
							mBundle.putString("name", bean.NameCN.replace("#", "").replace("$", ""));
							intent.putExtras(mBundle);
							startActivity(intent);
						}
					}
				});
	
				gridview.removeFooterView(view_footer1);
				view_footer1 = new ListView_FooterView(getApplicationContext());
	
					// 设置画圈圈
				view_footer1.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
				
				view_footer1.setOnFooterLoadingListener(new OnFooterLoadingListener() {
	
					@Override
					public void onFooterLoading() {
						if (journalpage*9 < journalcount) {
							journalpage++;
							// 请求数据
							try {
								LiteratureData.getPublicationData(handler_PublicationSearch,
										typeList.get(index),
										fieldList.get(index),
										filter, content,word,
										titleList.get(index), journalpage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.nomore_data, Toast.LENGTH_SHORT)
									.show();
							view_footer1.setState(3);
						}
					}
				});
				gridview.addFooterView(view_footer1);
	
				gridview.setAdapter(adapter_almanacsgrid);
				view_footer1.setState(3);
				gridview.setOnItemClickListener(new OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position < almanacsList.size()) {
							AlmanacsSearchBean bean = almanacsList.get(position);
							Intent intent = new Intent(getApplication(),
									AlmanacsActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("id", bean.Id);
							mBundle.putString("type", bean.Type);
							mBundle.putString("name", bean.NameCN.replace("#", "").replace("$", ""));
							intent.putExtras(mBundle);
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.wait, Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else if ("CRFDBASEINFO".equals(type)) {
				// Same paging wiring. Taps in either view go through openReferBook.
				listview.removeFooterView(view_footer);
				view_footer = new ListView_FooterView(getApplicationContext());
	
					// 设置画圈圈
				view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
	
				view_footer.setOnFooterLoadingListener(new OnFooterLoadingListener() {
	
					@Override
					public void onFooterLoading() {
						if (journalpage*9 < journalcount) {
							journalpage++;
							// 请求数据
							try {
								LiteratureData.getPublicationData(handler_PublicationSearch,
										typeList.get(index),
										fieldList.get(index),
										filter, content,word,
										titleList.get(index), journalpage);
							} catch (UnsupportedEncodingException e) 
							{
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.nomore_data, Toast.LENGTH_SHORT)
									.show();
							view_footer.setState(3);
						}
					}
				});
				listview.addFooterView(view_footer);
				listview.setAdapter(adapter_referbooklist);
	
				view_footer.setState(3);
				listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position < referbookList.size()) {
							openReferBook(referbookList.get(position));
						}
					}
				});
	
				gridview.removeFooterView(view_footer1);
				view_footer1 = new ListView_FooterView(getApplicationContext());
	
					// 设置画圈圈
				view_footer1.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
				
				view_footer1.setOnFooterLoadingListener(new OnFooterLoadingListener() {
	
					@Override
					public void onFooterLoading() {
						if (journalpage*9 < journalcount) {
							journalpage++;
							// 请求数据
							try {
								LiteratureData.getPublicationData(handler_PublicationSearch,
										typeList.get(index),
										fieldList.get(index),
										filter, content,word,
										titleList.get(index), journalpage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.nomore_data, Toast.LENGTH_SHORT)
									.show();
							view_footer1.setState(3);
						}
					}
				});
				gridview.addFooterView(view_footer1);
	
				gridview.setAdapter(adapter_referbookgrid);
				view_footer1.setState(3);
				gridview.setOnItemClickListener(new OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position < referbookList.size()) {
							openReferBook(referbookList.get(position));
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.wait, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}

	/**
	 * Shared by the reference-book list and grid. Unlike the other detail launches, it also passes
	 * the bean's indexType.
	 */
	private void openReferBook(ReferenceBookSearchBean bean) {
		Intent intent = new Intent(getApplication(), ReferBook_PubActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("id", bean.Id);
		mBundle.putString("type", bean.Type);
		mBundle.putString("indexType", bean.indexType);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	// 点击事件处理
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Only back, the search button and the two view toggles have cases here. Any other
		// registered view falls through to default and does nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.text_search:
			// The search button resets the letter tab to entry 0 before searching, so a typed
			// search covers all letters. The category and the chosen condition stay as they are.
			scrolltab_word.setCurrentItem(0);
			KeyBoardUtils.closeKeybord(edit_search, getApplicationContext());
			// A visible liebiao1 means grid mode. The matching view is revealed before the new
			// search fills it.
			if (liebiao1.getVisibility() == View.VISIBLE) {
				listview.setVisibility(View.INVISIBLE);
				gridview.setVisibility(View.VISIBLE);
			} else if(liebiao1.getVisibility()==View.GONE){
				listview.setVisibility(View.VISIBLE);
				gridview.setVisibility(View.INVISIBLE);
			}
			selectTabIndex();
			// liebiao2 switches to grid mode and liebiao1 switches back to list mode. Only
			// visibility changes and no request is made, since both views' adapters already share
			// the same loaded rows.
			break;	case R.id.liebiao2:
			liebiao2.setVisibility(View.GONE);
			liebiao1.setVisibility(View.VISIBLE);
			listview.setVisibility(View.INVISIBLE);
			gridview.setVisibility(View.VISIBLE);
			break;
		case R.id.liebiao1:
			liebiao1.setVisibility(View.GONE);
			liebiao2.setVisibility(View.VISIBLE);
			listview.setVisibility(View.VISIBLE);
			gridview.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 将index对应结果加入
	 * @param index
	 */
	private void setmappingListIndex(int index){
		// Both lists must be non-empty and aligned by position. Entry 0 becomes the default label,
		// and its filter is stored as the label's tag, which selectTabIndex later reads as the
		// filter.
		mappingList =instance.getPublicationMapByIndex(index);
		filterList=instance.getPublicationFilterByIndex(index);
		text_search_type.setText(mappingList.get(0));
		text_search_type.setTag(filterList.get(0));
	}
	
	/**
	 * A fresh adapter and new listeners are set each time the popup opens, so the item listener
	 * always captures the list passed for this opening.
	 */
	private void showPW(RelativeLayout ll,TextView tv,final ArrayList<String> list) {
		// 为popupwindow添加了一个适配器
		// 对应布局中的listview去实现
		final PWBookListAdapter adapter = new PWBookListAdapter(getApplicationContext(), list);
		listview1.setAdapter(adapter);
		bottom.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@SuppressWarnings("deprecation")
			public void onDismiss() {
			}
		});
		listview1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The label and filter are taken from the same position, so list and filterList
				// must align. The new filter only takes effect on the next search, not
				// immediately.
				String string = list.get(position);
				text_search_type.setText(string);// 对应标签
				text_search_type.setTag(filterList.get(position));
				LogSuperUtil.i("Tag", "filter:"+text_search_type.getTag());
				pw.dismiss();
			}
		});
		// Further down, getHeight returns the height given to the constructor, WRAP_CONTENT (-2),
		// not a measured size. showAsDropDown therefore places the popup 50 px left of the
		// anchor's bottom-left corner and 2 px above it.
		pw.setFocusable(true);
		// 设置允许在外点击消失
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 获取高度
		int height = pw.getHeight();
		// 刷新状态
		pw.update();
		// 弹出的view
		pw.showAsDropDown(ll, -50, height);
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	/**
	 * Repeats the search in the current category, keeping the letter tab, condition and text as
	 * they stand. The order matters: clearData swaps the handler before the request, and
	 * flashViewFooter creates the footers that parsing the reply will update.
	 */
	private void selectTabIndex(){
		KeyBoardUtils.closeKeybord(edit_search, getApplicationContext());
		clearData();
		int index = scrolltab.getCurrentItem();
		// The selected letter tab's text is sent as the word parameter.
		word =scrolltab_word.getCurrentItemText();
			LogSuperUtil.i("Tag", "filter:"+text_search_type.getTag());
		// The tag must be set, which setmappingListIndex and the popup item listener ensure. A
		// missing tag would make toString throw.
		filter = text_search_type.getTag().toString();
		content = edit_search.getText().toString();
		progress.setState(0);
		// The count label shows 0 until the reply supplies the real total.
		count.setText(String.format(getResources().getString(R.string.result_count), 0));
		try {
			flashViewFooter(index);
			// Page 1 matches the journalpage value that clearData just reset, so the footers
			// continue from page 2.
			LiteratureData.getPublicationData(handler_PublicationSearch, typeList.get(index), fieldList.get(index),
					filter, content, word,titleList.get(index), 1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Switching category reloads the condition lists, which resets the condition label to entry 0.
	 * The letter tab is set back to entry 0 before word is read.
	 */
	private void selectTabIndex(int index){
		KeyBoardUtils.closeKeybord(edit_search, getApplicationContext());
		clearData();
		//重新设置标题列表
		setmappingListIndex(index);
		// 重新选择全部
		scrolltab_word.setCurrentItem(0);
		word =scrolltab_word.getCurrentItemText();
			LogSuperUtil.i("Tag", "filter:"+text_search_type.getTag());
		filter = text_search_type.getTag().toString();
		content = edit_search.getText().toString();
		progress.setState(0);
		count.setText(String.format(getResources().getString(R.string.result_count), 0));
		try {
			flashViewFooter(index);
			// Request parameters come from the lists at the new tab index, together with the
			// values just stored in filter, content and word.
			LiteratureData.getPublicationData(handler_PublicationSearch, typeList.get(index), fieldList.get(index),
					filter, content, word,titleList.get(index), 1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
	}
	
	// 处理出版物搜索结果
		private Handler handler_PublicationSearch = newPublicationSearchHandler();

		/**
		 * Each search gets its own Handler from this factory. The field that holds the current one
		 * is initialised when the activity is constructed, so a handler exists before onCreate,
		 * and clearData replaces it for every new search.
		 */
		@SuppressLint("HandlerLeak")
		private Handler newPublicationSearchHandler() {
			return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Responses to a handler replaced by a later search belong to that older search.
				if (this != handler_PublicationSearch) {
					return;
				}
				// The handler is created on the main thread, so messages
				// are handled there and views can be updated directly. The body is read from the
				// "result" key; a missing key gives null, which the parser treats as no data.
				Bundle bundle = msg.getData();
				String result = bundle.getString("result");
				LogSuperUtil.i("Tag", getResources().getString(R.string.config_file_publish_data)+result);
				parsePublicationData(result);
			};
		};
		}
}
