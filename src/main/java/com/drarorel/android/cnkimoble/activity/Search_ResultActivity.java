/*
 * Shows the result list for a search term and database passed in the launching intent, and lets
 * the user change the database tab, the search field, the sort order and the filter conditions
 * before fetching again. onCreate builds the views, then initData calls getData, which either
 * restores cached Chinese or foreign results or sends a request through SearchData. The reply
 * reaches handler_Search, and parseData fills dataList, caches it per database, asks for author
 * chips and, when logged in, checks the favourite state of every row. Filter state lives in
 * parmMap: key "1" holds the date clause and key "2" holds one facet clause, and the two are
 * joined into the request. Two right drawers hold the filters: the first lists the categories, and
 * the second pages the values of one category, 30 at a time. Typing in the search box fetches
 * suggestions into an overlay list.
 */
package com.drarorel.android.cnkimoble.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.SearchData;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.oper.data.LibraryData;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_PW_Search;
import com.drarorel.android.cnkimoble.adapter.Adapter_PW_Search_Listview;
import com.drarorel.android.cnkimoble.adapter.Adapter_Right_Layout;
import com.drarorel.android.cnkimoble.adapter.Adapter_SearchResult;
import com.drarorel.android.cnkimoble.adapter.Adapter_Search_FlowLayout;
import com.drarorel.android.cnkimoble.adapter.Adapter_Search_Relative;
import com.drarorel.android.cnkimoble.bean.CreatorBean;
import com.drarorel.android.cnkimoble.bean.FilterBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseSearchResult;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.PostUtils;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.ImageScrollTab;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView_Creator;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.PushUpListView;
import com.drarorel.android.cnkimoble.view.ScrollTab;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.drarorel.android.customview.FlowLayout;
import com.drarorel.android.customview.MyToast;
import com.daimajia.swipe.util.Attributes;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as the paging callback of the creator footer through onFooterLoading, and as the one
 * click handler for most views, switching on the view id.
 */
public class Search_ResultActivity extends SearchResultParentActivity implements ListView_FooterView_Creator.OnCreatorFooterLoadingListener, View.OnClickListener{

	private RelativeLayout  head;
	private ImageView  arrow_down;
	private TextView  total;
	private TextView  cancle;
	private TextView  sure;
	private TextView  other_year;
	private TextView five_year;
	private TextView filter;
	private ImageView back;
	private ImageView arrow_back_left;
	private TextView  title;
	private TextView search;
	private ImageView search_iv;
	private RelativeLayout  subject_rl;
	private RelativeLayout  research_rl;
	private RelativeLayout  writer_rl;
	private RelativeLayout  institution_rl;
	private TextView  subject_tv;
	private EditText edit_search;
	private TextView  research_tv;
	private TextView  writer_tv;
	private TextView  institution_tv;
	private TextView  founds_tv;
	private ImageScrollTab scrolltab2;
	private PopupWindow pw;
	private ScrollTab scrolltab;
	private PushUpListView mLv;
	private ListView_FooterView_Creator view_footer;
	private Adapter_SearchResult adapter;
	public LoadDataProgress progress;
	private RelativeLayout  rl_relative_view;
	private View relative_view;
	private DrawerLayout drawerlayout;
	private DrawerLayout right_drawerlayout;
	private RelativeLayout  right_menu;
	private RelativeLayout  right_layout;
	private ListView right_list;
	private ArrayList<String> list_right;
	private Adapter_Right_Layout adapter_right;
	private ListView_FooterView right_footer;
	private LoadDataProgress right_progress;
	private Context context;
	public static final int LOGIN = 1;
	public static final int REFRESH_DOWNLOAD_BTN = 2;
	public static final int UPDATEORDER = 1;
	/**
	 * ADDFAVORITE and HAVE_FAVORITED are the message codes that mpHandler dispatches on. They are
	 * handed to LibraryData so its replies reach parserAddFavorite or parserHaveFavorite.
	 */
	public static final int ADDFAVORITE = 3;
	public static final int HAVE_FAVORITED = 4;
	/**
	 * Index into mSpinnerPropertyList and SearchpropertyData of the chosen search field. It is
	 * forced to 0 when the literature layout is selected.
	 */
	public int mPropertyIndex = 0;
	/**
	 * The field name sent to the server, taken from SearchpropertyData at mPropertyIndex.
	 * addSearchLog logs it as the left side of a "like" clause.
	 */
	private  String currentClassify = "";
	protected ArticleHolder articleHolder;

	/**
	 * dataList backs the result adapter. tempDataList stages one reply's rows and is cleared after
	 * they are copied.
	 */
	private ArrayList<SearchResultBean> dataList;
	private ArrayList<SearchResultBean> tempDataList;
	/**
	 * filterBeanList backs the second drawer's list. tempFilterBeanList stages one page of filter
	 * values before they are appended.
	 */
	private ArrayList<FilterBean> filterBeanList;
	private ArrayList<FilterBean> tempFilterBeanList;
	
	/**
	 * Page of filter values shown in the second drawer. It starts at 1 whenever a category is
	 * opened, and rightDataFootLoad treats each page as 30 entries.
	 */
	private int currentRightPage = 1;
	private String currentFilterCondition = "";
	/**
	 * While false, edits to edit_search fetch no suggestions. A suggestion click sets it false
	 * before its programmatic setText, and handler_Search sets it back to true when the search
	 * reply arrives.
	 */
	private boolean isShouldLinkData = true;
	private static final String SEARCHRESULT = "SearchResult";
	private static final String KEYWORD_EN = "KeyWrods_en";
	private static final String KEYWORD = "KeyWords";
	/**
	 * Type name of the foreign database. Its tab is hidden from both tab lists, and it has its own
	 * result cache and page counter.
	 */
	private static final String EN_DATABASE = "XSKB_WWWX";
	/**
	 * Assigned in getData to the first type from SearchParmJsonUtils, which is the Chinese
	 * database that gets its own cache.
	 */
	private static String CN_DATABASE;

	private RelativeLayout founds_rl;
	private TextView num_tv;
	/**
	 * Largest visible frame bottom seen so far. A smaller current bottom means the soft keyboard
	 * is covering part of the window.
	 */
	private int mVisibleHeight = 0;
	/**
	 * Total hits from the last search reply. onFooterLoading compares it with currentPage*15.
	 */
	private int count;
	/**
	 * enPage and cnPage remember the last page loaded in each database, so that switching back
	 * resumes at the same depth.
	 */
	private int enPage = 1;
	private int cnPage = 1;
	/**
	 * isClickSearch, isLoadMore and isSure each make getData skip the cache and go to the network.
	 */
	private boolean isClickSearch;
	private boolean isLoadMore;
	private boolean isSure;
	private boolean mFavorited = false;
	private MyToast mToast;
	private ArrayList<CreatorBean> str_list;
	private Adapter_Search_FlowLayout grid_adapter;
	private RelativeLayout mRlClassify;
	private PopupWindow pw_classify;
	private SharedPreferences mSherePreference;
	private TextView mTvProperty;
	private RelativeLayout mRlSearchClassify;
	private ArrayList<String> mClassifyList;
	private ArrayList<String> mSpinnerPropertyList;
	private ArrayList<String> SearchpropertyData;
	private ArrayList<String> itemText;
	private SearchParmJsonUtils instance;
	/**
	 * Filter clauses appended to the query. "1" is the date clause, which defaults to the last
	 * five years and becomes " " for all years. "2" is the single facet clause, " " or "" when
	 * unset.
	 */
	private HashMap<String, String> parmMap;
	private LinearLayout mLinTop;
	/**
	 * Cleared when the foreign database is chosen, which hides the filter bar.
	 */
	private boolean showFilter = true;
	/**
	 * The terms whose results are held in journalEnListTemp and journalCnListTemp. getData
	 * compares them with the current term to decide whether a cache hit is allowed.
	 */
	private String ENsearchParam = "";
	private String CNsearchParam = "";
	/**
	 * Swipe menu actions on a result row. collection forwards to favorite. download converts the
	 * row to a PagerDirector_lBean, loads it into the ArticleHolder singleton, and then starts the
	 * download.
	 */
	Adapter_SearchResult.OnSwipeMenuClickListener onSwipeMenuClickListener =new Adapter_SearchResult.OnSwipeMenuClickListener() {

		@Override
		public void collection(int pos) {
			SearchResultBean mBean = dataList.get(pos);
			favorite(mBean, pos);
		}

		@Override
		public void download(int pos) {
			final SearchResultBean bean = dataList.get(pos);
			PagerDirector_lBean mTemp = CommonUtils.changeBean(bean);
			initArticleHodler(mTemp);
			if (articleHolder != null) {
				articleHolder.Download();
			}
		}
	};
	/**
	 * Receives replies to the add-favourite and has-favourite requests.
	 */
	private Handler mpHandler = new MyHandler(this);
	/**
	 * Reads the activity back through a weak reference and drops the message if it has been
	 * cleared. Otherwise it routes by msg.what to the two favourite parsers.
	 */
	public class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context){
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg){
			final Search_ResultActivity activity = (Search_ResultActivity) reference.get();
			if(activity != null){

				switch (msg.what) {

					case ADDFAVORITE:
						parserAddFavorite(msg);
						break;
					case HAVE_FAVORITED:
						parserHaveFavorite(msg);
						break;
				}
			}
		}
	}

	/**
	 * A row already marked collected only gets a toast. Otherwise, when LibraryData allows access
	 * to user data, it sends addCollection with the row position as a string, and the reply comes
	 * back as ADDFAVORITE.
	 */
	protected void favorite(SearchResultBean mBean, int position) {
		if (dataList.get(position).getCollected()) {
			Toast.makeText(this, getResources().getString(R.string.has_favorieted), Toast.LENGTH_SHORT).show();
		} else{
			if(LibraryData.canGetUserData(this)){
				LibraryData.addCollection(mBean.getType(), mBean.getId(), mBean.getTitle(),
						mBean.getCreator(), mBean.getSource(), mpHandler, ADDFAVORITE, ""+position);
			}
		}
	}

	/**
	 * The reply bundle carries "result" as JSON text and "position" as the row index. Only a JSON
	 * object is handled. A true "result" marks the row collected and redraws the list, and a false
	 * one shows the server's "message". Any exception, including a position no longer in dataList,
	 * is printed and ignored.
	 */
	private void parserAddFavorite(Message msg) {
		try {
			String res = msg.getData().getString("result");
			int position = msg.getData().getInt("position");
			if(!TextUtils.isEmpty(res)){
				JSONTokener jsonTokener = new JSONTokener(res);
				Object jsonObj = jsonTokener.nextValue();
				if(jsonObj instanceof JSONObject){
					JSONObject json = (JSONObject) jsonObj;
					boolean result = json.getBoolean("result");
					if(result){
						dataList.get(position).setCollected(true);
						adapter.notifyDataSetChanged();
					}else {
						String message = json.getString("message");
						CommonUtils.show(mContext, getResources().getString(R.string.failed_to_favorite)+message);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts has-favourite replies for the current result list. parseData resets it to 0 before
	 * sending one check per row, and the adapter is redrawn once, when the count reaches
	 * dataList.size(). For example, 15 rows give 15 replies, and the 15th triggers the redraw.
	 * Replies with an empty result are not counted.
	 */
	private int mIndex;
	private void parserHaveFavorite(Message msg) {
		try {
			String res = msg.getData().getString("result");
			int position = msg.getData().getInt("position");
			if(!TextUtils.isEmpty(res)){
				JSONTokener jsonTokener = new JSONTokener(res);
				Object jsonObj = jsonTokener.nextValue();
				mIndex ++;
				if(jsonObj instanceof JSONObject){
					JSONObject json = (JSONObject) jsonObj;
					boolean result = json.getBoolean("result");
					if(result){
						int status = json.getInt("status");
						// A status of 1 marks the row as collected. Any other status leaves the
						// flag as it was.
						if(1 ==status){
							dataList.get(position).setCollected(true);
						}
					}else {
						String message = json.getString("message");
						CommonUtils.show(mContext, getResources().getString(R.string.failed_to_favorite)+message);
					}
				}
				if(mIndex == dataList.size()){
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The redraw check is repeated here so that a parse failure on the last reply still
			// refreshes the list.
			if(mIndex == dataList.size()){
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Fills the shared ArticleHolder from a converted bean, with the file name used both as
	 * instance id and as file name, and with the EPUB flag off. It must run before
	 * ArticleHolder.Download, because Download acts on whatever the holder currently holds.
	 */
	protected void initArticleHodler(PagerDirector_lBean bean) {
		articleHolder = ArticleHolder.getInstance();
		articleHolder.setTitle(bean.getTitle());
		articleHolder.setCreator(bean.getCreator());
		articleHolder.setType(bean.getType());
		articleHolder.setFileId(bean.getId());
		articleHolder.setInstanceId(bean.getFileName());
		articleHolder.setFileName(bean.getFileName());
		articleHolder.setSomeBean(bean);
		articleHolder.setSize(bean.getFileSize());
		articleHolder.setActivity(this);
		articleHolder.bIsEpub = false;
	}

	/**
	 * The order of calls matters. initView creates filterBeanList, which initRightView passes to
	 * its adapter. initView also builds orderDescArray, which initData reads. initListener needs
	 * mLv and mLinTop to already be bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchresult);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		listenerSoftInput();
		context = this;
		initView();
		initRightView();
		initData();
		initListener();

		mIndex = 0;
	}


	/**
	 * Binds the bar that holds the Chinese/foreign switch, the order control and the filter
	 * control, selects Chinese, and wires the clicks. It then loads the search fields and the sort
	 * bar for currentDataBase, so initView sets currentDataBase before calling it.
	 */
	protected void initCnLiterature() {
		mLayoutLiterature = (LinearLayout) findViewById(R.id.search_literature_cn_en);
		mLayoutOrder = (RelativeLayout) findViewById(R.id.search_order);
		mTextViewOrderName = (TextView) findViewById(R.id.search_order_name);
		mLayoutFilter = (RelativeLayout) findViewById(R.id.layout_search_filter);
		filterLiterature = (TextView) findViewById(R.id.search_filter);
		mSearchCount = (TextView) getViewbyId(R.id.search_literature_count);
		cnSearch = (TextView) findViewById(R.id.search_cn_search);
		enSearch = (TextView) findViewById(R.id.search_en_search);

		selectCn();

		cnSearch.setOnClickListener(this);
		enSearch.setOnClickListener(this);
		mLayoutOrder.setOnClickListener(this);
		mLayoutFilter.setOnClickListener(this);
		setTextViewDrawables(mTextViewOrderName, 12, 12);
		setTextViewDrawables(filterLiterature, 16, 16);
		initSubtitleEnCn(currentSearchParm);
		initProperty();
		//初始化排序条件
		initSubTopBarData();
	}

	/**
	 * Finds currentDataBase among all types and loads that database's field labels and field
	 * names. SearchpropertyData is padded with "" when empty, so that the get(0) below always
	 * finds an element.
	 */
	private void initProperty() {
		int index = instance.getAllTypes().indexOf(currentDataBase);
		mSpinnerPropertyList = instance.getSearchPropertyListByIndex(index);
		SearchpropertyData = instance.getSearchpropertyNameByIndex(index);
		if (mSpinnerPropertyList.size()>0) {
			mTvProperty.setText(mSpinnerPropertyList.get(0));
		}
		if (SearchpropertyData.size()<1) {
			SearchpropertyData.add("");
		}
		currentClassify = SearchpropertyData.get(0);
	}


	/**
	 * Builds the main screen from the intent extras "index" (database tab), "search" (term) and
	 * "classifyIndex" (field). It registers every list, tab and suggestion listener, and it
	 * creates the data lists the adapters share.
	 */
	private void initView() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadDataProgress(context);
		progress.setAddToUpClickListener(new LoadDataProgress.AddToUpClickListener() {
			@Override
			public void addToUpClick() {
				mLv.smoothScrollToPosition(0);
			}
		});
		frameLayout.addView(progress);

		// One third of the screen height is the threshold for deciding whether a layout change is
		// the keyboard. For example, on a 1920-pixel screen the threshold is 640, so a bottom that
		// drops from 1800 to 1000 (a change of 800) counts as the keyboard opening and shows the
		// text search button.
		final int keyHeight = getWindowManager().getDefaultDisplay().getHeight()/3;//获取手机屏幕的高度，根据屏幕高度的1/3来判断软键盘是否弹出
		frameLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				//软键盘弹起或收起，根据1/3屏幕高度判断
				if(oldBottom!=0&&bottom!=0&&(oldBottom-bottom)>keyHeight){
					search_iv.setVisibility(View.INVISIBLE);
					search.setVisibility(View.VISIBLE);
				}else if(oldBottom!=0&&bottom!=0&&(bottom-oldBottom)>keyHeight){
					search.setVisibility(View.INVISIBLE);
					search_iv.setVisibility(View.VISIBLE);
				}
			}
		});
		mLinTop = (LinearLayout) findViewById(R.id.lin_top_search_result);
        mRlSearchClassify = (RelativeLayout) findViewById(R.id.rl_search_classify);
        mRlClassify = (RelativeLayout) findViewById(R.id.rl_classify);
        mTvProperty = (TextView) findViewById(R.id.text_search_type);
        rl_relative_view = (RelativeLayout) findViewById(R.id.rl_relative_view);
        instance = SearchParmJsonUtils.getInstance();
		itemText = instance.getAllTitles();
		mClassifyList = instance.getAllTypes();
		mLv = (PushUpListView) findViewById(R.id.listview_search_result);
        Intent mIntent = getIntent();
        Bundle bundle = mIntent.getExtras();

		// getExtras() must be non-null here. The launching intent is expected to carry "index" and
		// "search".
		int classifyIndex = bundle.getInt("index");
		mCurrentIndex=classifyIndex;
        mSpinnerPropertyList = instance.getSearchPropertyListByIndex(classifyIndex);
		LogSuperUtil.i("leadermanager","="+mSpinnerPropertyList);
		SearchpropertyData = instance.getSearchpropertyNameByIndex(classifyIndex);
		order = instance.getOrderDataByIndex(classifyIndex);
		orderArray = instance.getOrderDataFilterByIndex(classifyIndex);
		currentSearchParm = bundle.getString("search");
		currentOrderIndex=0;
		currentDataBase=mClassifyList.get(classifyIndex);
		initCnLiterature();
		// A database with no sort options hides the order control.
		if (order.size()<1) {
			showOrderLayout(false);
		}  else {
			showOrderLayout(true);
		}
		showLiteratureLayout();


        pw = new PopupWindow(context);
        pw_classify = new PopupWindow(context);
        arrow_down = (ImageView) findViewById(R.id.arrow_down);
        head = (RelativeLayout) findViewById(R.id.head);
        back = (ImageView) findViewById(R.id.back);
        drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        right_menu = (RelativeLayout) findViewById(R.id.right_menu);
        search = (TextView) findViewById(R.id.search);
        search_iv = (ImageView) findViewById(R.id.search_iv);
        edit_search = (EditText) findViewById(R.id.edit_search);
		addEditorListener();
        // Default filter is the last five years with no facet. Every fresh search writes these
        // same two entries back.
        parmMap = new HashMap<>();
        parmMap.put("1", " and Date Ge '"+CommonUtils.getDateFiveYearsAgo()+"'");
        parmMap.put("2", " ");
        arrow_down.setOnClickListener(this);
        search.setOnClickListener(this);
        back.setOnClickListener(this);
		mRlClassify.setOnClickListener(this);
        search_iv.setOnClickListener(this);
        scrolltab =(ScrollTab) findViewById(R.id.scrolltab);
		scrolltab.setTabBackgroundResource(R.drawable.tabitem_bg);
		// Tabs hidden from the database strip are the foreign database and any title whose
		// database has no search fields.
		int hideId = SearchParmJsonUtils.getInstance().getAllTypes().indexOf(EN_DATABASE);
		ArrayList<Integer> arrayId=new ArrayList<>();
		if (hideId>-1&&hideId<itemText.size()) {
			arrayId.add(hideId);
		}
		SearchParmJsonUtils.getEmptyPropertyItemId(itemText, arrayId);
		scrolltab.addItemViews(itemText,arrayId);
		mSherePreference=getSharedPreferences(SEARCHRESULT,MODE_PRIVATE);
		// Switching database tab reloads that tab's fields and orders. It fetches again only when
		// the box holds text. Filters are reset only when the database or the term has changed.
		scrolltab.setOnTabItemClickListener(new ScrollTab.OnTabItemClickListener() {

			@Override
			public void tabItemOnclick(int position) {
				mCurrentIndex = position;
				mSpinnerPropertyList = instance.getSearchPropertyListByIndex(position);
				SearchpropertyData = instance.getSearchpropertyNameByIndex(position);
				order = instance.getOrderDataByIndex(position);
				orderArray = instance.getOrderDataFilterByIndex(position);
				if (order.size()<1) {
					showOrderLayout(false);
					selectEn();
				}  else {
					showOrderLayout(true);
					selectCn();
				}
				String string = mClassifyList.get(position);
				currentOrderIndex = 0;
				currentPage = 1;
				String search_string = edit_search.getText().toString().trim();
				search.clearFocus();
				if (!search_string.isEmpty()) {
					// rl_relative_view holds one child normally and two while the suggestion
					// overlay is attached, so a count of 2 means the suggestions are showing.
					if (rl_relative_view.getChildCount()==2) {
						rl_relative_view.removeView(relative_view);
					}
					if (!string.equals(currentDataBase)||!search_string.equals(currentSearchParm)) {
						setFilter();
						parmMap.put("1", " and Date Ge '"+CommonUtils.getDateFiveYearsAgo()+"'");
						parmMap.put("2", " ");
					}
					currentDataBase = string;
					showLiteratureLayout();
					// The lists are padded with "" so that the get(0) calls below cannot fail on a
					// database without fields or orders.
					if (SearchpropertyData.size()<1) {
						SearchpropertyData.add("");
					}
					if (order.size()<1) {
						order.add("");
						if (scrolltab2 != null) {
							scrolltab2.setVisibility(View.GONE);
						}
					} else {
						if (scrolltab2 != null) {
							scrolltab2.setVisibility(View.VISIBLE);
						}
					}
					if (orderArray.size()<1) {
						orderArray.add("");
					}
					// orderDescArray mirrors orderArray with " desc" appended to each entry. For
					// example, "Date" becomes "Date desc", and a padded "" becomes " desc".
					orderDescArray=new ArrayList<>();
					for (String s : orderArray) {
						orderDescArray.add(s+" desc");
					}
					if (mSpinnerPropertyList.size()>0) {
						mTvProperty.setText(mSpinnerPropertyList.get(0));
					}
					currentClassify = SearchpropertyData.get(0);
					currentOrder = orderDescArray.get(0);
					initOrderData(order);
					initSubTopBarData();
				    if (scrolltab2 != null) {
						scrolltab2.removeAllItemViews();
						scrolltab2.addItemViews(order);
					}
					if (scrolltab2 != null) {
						scrolltab2.onclick(0, -1);
					}
					getData();

				}
			}
		});
		// Selects the tab that the launching intent asked for.
		scrolltab.setCurrentItem(classifyIndex);
		if (SearchpropertyData.size()<1) {
			SearchpropertyData.add("");
		}
		if (order.size()<1) {
			order.add("");
			if (scrolltab2 != null) {
				scrolltab2.setVisibility(View.GONE);
			}
		} else {
			if (scrolltab2 != null) {
				scrolltab2.setVisibility(View.VISIBLE);
			}
		}
		if (orderArray.size()<1) {
			orderArray.add("");
		}
		orderDescArray=new ArrayList<>();
		for (String s : orderArray) {
			orderDescArray.add(s+" desc");
		}
        // The field index from the intent applies only when the literature layout is not selected.
        // Otherwise the first field is used.
        mPropertyIndex = bundle.getInt("classifyIndex");
		if (mLayoutLiterature.isSelected()) {
			mPropertyIndex=0;
		}
        edit_search.setText(bundle.getString("search"));
		if (mSpinnerPropertyList.size()>0) {
			mTvProperty.setText(mSpinnerPropertyList.get(mPropertyIndex));
		}
        currentClassify = SearchpropertyData.get(mPropertyIndex);
        currentPage = 1;
		initOrderData(order);
		if (scrolltab2 != null) {
			scrolltab2.addItemViews(order);
			// Ascending and descending arrows pick the order from orderArray or orderDescArray at
			// the same position, and both restart at page 1.
			scrolltab2.setOnTabItemClickListener(new ImageScrollTab.OnTabItemClickListener() {
				@Override
				public void tabItemOnclickUp(int position) {
					currentOrder = orderArray.get(position);
					currentPage = 1;
					getData();
				}
				@Override
				public void tabItemOnclickDown(int position) {
					currentOrder = orderDescArray.get(position);
					currentPage = 1;
					getData();
				}
			});

			scrolltab2.onclick(0, -1);
		}
        // Created here, before the adapters below and before initRightView, which share these
        // instances.
        tempDataList = new ArrayList<>();
        tempFilterBeanList = new ArrayList<>();
        filterBeanList = new ArrayList<>();
        dataList = new ArrayList<>();
		list=new ArrayList<>();
        // The list footer carries a flow layout of author chips as well as the load-more control,
        // whose callback is onFooterLoading.
        view_footer = new ListView_FooterView_Creator(context);
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnCreatorFooterLoadingListener(this);

		str_list=new ArrayList<CreatorBean>();
		FlowLayout gridview=(FlowLayout) view_footer.getFootView().findViewById(R.id.gridview);
		grid_adapter = new Adapter_Search_FlowLayout(gridview,str_list,this);
		// Tapping an author chip opens CrectorActivity with that author's code as "namecode" and
		// the author's name as "name".
		grid_adapter.setOnItemClickListener(new Adapter_Search_FlowLayout.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				CreatorBean creatorBean = str_list.get(position);
				Intent intent = new Intent(context, CrectorActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("namecode", creatorBean.getCode());
				mBundle.putString("name", creatorBean.getName());
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
        // Single mode lets only one row have its swipe menu open at a time.
        adapter = new Adapter_SearchResult(context, dataList);
		adapter.setParm(currentClassify, currentSearchParm);
		adapter.setMode(Attributes.Mode.Single);
		adapter.setOnSwipeMenuListener(onSwipeMenuClickListener);
		view_footer.setState(3);
		mLv.addFooterView(view_footer);
        mLv.setAdapter(adapter);

        // Suggestion overlay, inflated once and then attached to or detached from rl_relative_view
        // as needed.
        relative_view = View.inflate(context, R.layout.activity_search_relative_view, null);
        ListView relative_listview = (ListView) relative_view.findViewById(R.id.listview);
        listData_relative = new ArrayList<>();
        adapter_Search_Relative = new Adapter_Search_Relative(context, listData_relative);
        relative_listview.setAdapter(adapter_Search_Relative);

        // While linking is on, each edit records the text in currentS. Non-empty text fetches
        // suggestions. Empty text shows the saved search history from SearchRecordUtil instead.
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (isShouldLinkData){
                    currentS = s.toString();
                    if(s.length()>0){
                        if(rl_relative_view.getChildCount()==1){
                        	rl_relative_view.addView(relative_view);
                        }
                        getParm(s.toString());
                    }
                    else {
						if(rl_relative_view.getChildCount()==1){
							rl_relative_view.addView(relative_view);
						}
						listData_relative.clear();
						listData_relative.addAll(SearchRecordUtil.getRecord(context));
                        adapter.notifyDataSetChanged();
						adapter_Search_Relative.notifyDataSetChanged();
                    }
                }
            }
        });

        // Picking a suggestion runs a search with it. Linking is turned off first so that the
        // setText below does not start another suggestion fetch. The term is saved to history, and
        // the filters and order are reset before the fetch.
        relative_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String string = listData_relative.get(position);
                currentSearchParm = string;
                currentPage = 1;
                isShouldLinkData = false;
                edit_search.setText(string);
                rl_relative_view.removeView(relative_view);
                adapter.setParm(currentClassify, currentSearchParm);
                setFilter();
                parmMap.put("1", " and Date Ge '" + CommonUtils.getDateFiveYearsAgo() + "'");
                parmMap.put("2", " ");
                SearchRecordUtil.putRecord(context, string);
                int index = scrolltab.getCurrentItem();
                currentDataBase = mClassifyList.get(index);
                if(currentDataBase.trim().contains("Literature{")){
					initSubtitleEnCn(currentSearchParm);
				}
				currentOrderIndex = 0;
				if (orderDescArray!=null&&orderDescArray.size()>0) {
					currentOrder = orderDescArray.get(0);
				}else {
					currentOrder = "";
				}
				if (scrolltab2 != null) {
					scrolltab2.onclick(0, -1);
				}
                getData();
            }
        });

        // Positions at or past dataList.size() are the footer and are ignored. A real row first
        // records a footprint through ScanrecordNetImp with flag "0", then opens the row through
        // CheckLiteratureType.
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dataList == null || dataList.size() == 0 || position >= dataList.size()) {
                    return;
                }
                SearchResultBean searchResultBean = dataList.get(position);
                PagerDirector_lBean changeBean = CommonUtils.changeBean(searchResultBean);
                PersonNetData mScanrecordNetImp = (ScanrecordNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
                Map<String, String> valuesMap = new HashMap<String, String>();
                valuesMap.put("fileid", changeBean.getFileName());
                valuesMap.put("odatatype", changeBean.getType());
                valuesMap.put("title", changeBean.getTitle());
                valuesMap.put("flag", Integer.valueOf(0).toString());
                valuesMap.put("scholar", changeBean.getCreator());
                mScanrecordNetImp.init(valuesMap);
                PersonNetImp.getInstance().add();
                String type = searchResultBean.getType();
                String id_l = searchResultBean.getId();
                String name = searchResultBean.getPhysicalTableName();
                // A non-empty physical table name is cut to its first four characters, so it is
                // assumed to be at least that long.
                if (!TextUtils.isEmpty(name)) {
                    name = searchResultBean.getPhysicalTableName().substring(0, 4);
                }
                CheckLiteratureType.checkType(Search_ResultActivity.this.context, id_l, type, position, name);
            }
        });

        // Past the fifth visible row the progress view gets state 4. Near the top it returns to
        // state 2, but only when there are results.
        mLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(firstVisibleItem>5){
					progress.setState(4);
				}else {
					if(hasResults){
						progress.setState(2);
					}
				}
			}
		});
    }

	/**
	 * Both the search action and the plain Enter key (IME_NULL) hide the keyboard. Empty text
	 * shows a toast and returns false. Otherwise the search runs and the event is consumed.
	 */
	private void addEditorListener() {
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH ||
						actionId == EditorInfo.IME_NULL) {
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
					}

					String keytag = edit_search.getText().toString().trim();
					if (TextUtils.isEmpty(keytag)) {
						CommonUtils.showToast(Search_ResultActivity.this, getResources().getString(R.string.please_input_search_condition));

					}else {
						search(keytag);
						return true;
					}
				}

				return false;
			}
		});
	}
	/**
	 * PushUpListView reports scrolling back to the top. Coming from the bottom hides the top bar,
	 * and any other case shows it.
	 */
	private void initListener(){
		mLv.setTopView(mLinTop);
		mLv.setOnTopListener(new PushUpListView.OnTopListener() {
			@Override
			public void toTop(boolean isFromBottom) {
				setTopVisible(!isFromBottom);
			}
		});
	}

	/**
	 * Animates the top bar's translationY over 500 ms and copies each animated value into its top
	 * padding. For example, hiding a 120-pixel bar runs 0 to -120, and the negative padding pulls
	 * the content up. Showing it runs from the current padding back to 0.
	 */
	private void setTopVisible(boolean isVisible) {
		final int fromY;
		final int toY;
		if(isVisible){
			fromY = mLinTop.getPaddingTop();
			toY = 0;
		}else {
			fromY = 0;
			toY = -mLinTop.getHeight();
		}
		final int paddingLeft = mLinTop.getPaddingLeft();
		final int paddingRight = mLinTop.getPaddingRight();
		final int paddingBottom = mLinTop.getPaddingBottom();

		LogSuperUtil.i("myscroll","fromY="+fromY+",toY="+toY);
		ObjectAnimator transAnimator = ObjectAnimator.ofFloat(mLinTop, "translationY",(float) fromY, (float) toY);
		transAnimator.setDuration(500);
		transAnimator.setRepeatCount(0);//表示不重复 -1 表示一直重复
		transAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//动画有加速度，线性等，所以这里监听值的变化
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animated value is read as text, parsed as a float and truncated to an int
				// pixel value.
				int value = (int)Float.parseFloat(animation.getAnimatedValue().toString());
				LogSuperUtil.i("myscroll","value="+value);
				mLinTop.setPadding(paddingLeft, value, paddingRight, paddingBottom);
			}
		});
		transAnimator.start();
	}

	/**
	 * Shows either the text search button or the advanced-search icon, never both at once.
	 */
	private void searchBtnShow(boolean show) {

		if (show) {
			search.setVisibility(View.VISIBLE);
			search_iv.setVisibility(View.INVISIBLE);
		} else {
			search.setVisibility(View.INVISIBLE);
			search_iv.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Fetches suggestions for the text typed. A reply is applied only if currentS still equals the
     * text it was sent for, so late replies for older text are dropped. Failures are ignored.
     */
    public void getParm(String str){
        HttpUtils httpUtils = new HttpUtils();
        try {
            String url = "http://suggest.example/sug/su.ashx?action=getsmarttips&kw="+ URLEncoder.encode(str,"utf-8")+"&t=%E4%B8%BB%E9%A2%98&p=0.7365361422820046&td=1446002789203";
            httpUtils.send(HttpRequest.HttpMethod.GET, url ,new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (currentS.equals(str)){
                        System.out.println(responseInfo.result);
                        if (responseInfo.result!=null){
                            try {
                                // The first ten characters of the body are dropped before it is
                                // parsed as a JSON object.
                                JSONObject object = new JSONObject(responseInfo.result.substring(10));
                                String string = (String) object.get("sug");
                                // "sug" is a semicolon-separated list. For example, "a;b;c" gives
                                // three rows, while a single value gives one row and an empty
                                // value gives none.
                                if (string.contains(";")){
                                    listData_relative.clear();
                                    String[] split = string.split(";");
                                    for (int i = 0;i < split.length;i++){
                                        listData_relative.add(split[i]);
                                    }
                                    adapter.notifyDataSetChanged();
                                    adapter_Search_Relative.notifyDataSetChanged();
                                }else {
                                    listData_relative.clear();
									if(!string.isEmpty()){
                                    	listData_relative.add(string);
									}
                                    adapter.notifyDataSetChanged();
                                    adapter_Search_Relative.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the second drawer, which pages the values of one filter category. The drawer title
     * tells rightDataFootLoad and changeTextByTitle which category is open.
     */
    public void initRightView(){
		FrameLayout right_frameLayout = (FrameLayout) findViewById(R.id.right_frameLayout);
		right_progress = new LoadDataProgress(context);
		right_frameLayout.addView(right_progress);

        right_layout = (RelativeLayout) findViewById(R.id.right_layout);
        right_drawerlayout = (DrawerLayout) findViewById(R.id.right_drawerlayout);
        cancle = (TextView) findViewById(R.id.cancle);
        sure = (TextView) findViewById(R.id.sure);
        other_year = (TextView) findViewById(R.id.other_year);
        five_year = (TextView) findViewById(R.id.five_year);
        total = (TextView) findViewById(R.id.total);
        arrow_back_left = (ImageView) findViewById(R.id.arrow_back_left);
        subject_rl = (RelativeLayout) findViewById(R.id.subject_rl);
        research_rl = (RelativeLayout) findViewById(R.id.research_rl);
        writer_rl = (RelativeLayout) findViewById(R.id.writer_rl);
        institution_rl = (RelativeLayout) findViewById(R.id.institution_rl);
        founds_rl = (RelativeLayout) findViewById(R.id.founds_rl);
        subject_tv = (TextView)findViewById(R.id.subject_tv);
        research_tv = (TextView)findViewById(R.id.research_tv);
        writer_tv = (TextView)findViewById(R.id.writer_tv);
        institution_tv = (TextView)findViewById(R.id.institution_tv);
        founds_tv = (TextView)findViewById(R.id.founds_tv);

        five_year.setOnClickListener(this);
        total.setOnClickListener(this);
        cancle.setOnClickListener(this);
        sure.setOnClickListener(this);
        other_year.setOnClickListener(this);
        subject_rl.setOnClickListener(this);
        research_rl.setOnClickListener(this);
        writer_rl.setOnClickListener(this);
        institution_rl.setOnClickListener(this);
        founds_rl.setOnClickListener(this);
        arrow_back_left.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        right_list = (ListView) findViewById(R.id.right_list);
        list_right = new ArrayList<String>();

        adapter_right = new Adapter_Right_Layout(context, filterBeanList);
        right_footer = new ListView_FooterView(context);
        right_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        right_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                rightDataFootLoad();
            }
        });
        right_list.addFooterView(right_footer);
        right_list.setAdapter(adapter_right);
        right_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are passed on as "name(num)code", for example "Physics(12)A005". The
				// exception is row 0 of a non-year list, the "All" entry, which passes only its
				// name.
				if (position >= 0 && position < filterBeanList.size()) {
					FilterBean filterBean = filterBeanList.get(position);
					String _name;
					if ((position != 0) || getResources().getString(R.string.years).equals(title.getText().toString())) {
						_name = filterBean.getName() + "(" + filterBean.getNum() + ")" + filterBean.getCode();
					} else {
						_name = filterBean.getName();
					}
					changeTextByTitle(_name);
					closeRightMenu(right_drawerlayout);
				}
			}
        });
    }

	/**
	 * Shows the chosen field, selects the first descending order, and starts the first fetch. It
	 * depends on initView having filled mSpinnerPropertyList and orderDescArray.
	 */
	private void initData() {
		getIntent();
		mTvProperty.setText(mSpinnerPropertyList.get(mPropertyIndex));
		scrolltab.getCurrentItem();
		currentOrderIndex = 0;
		currentOrder = orderDescArray.get(0);
		if (scrolltab2 != null) {
			scrolltab2.onclick(0, -1);
		}
		getData();
	}


	/**
	 * Decides whether the results can come from the cache, then sends a request to the foreign or
	 * the literature service. The reply arrives later on handler_Search.
	 */
	@Override
	public void getData() {
		boolean show = false;
		// The filter bar is hidden on the standard and patent tabs, and also whenever showFilter
		// is false.
		if (!(getScrollTabText().equals(getResources().getString(R.string.standard)) || getScrollTabText().equals(getResources().getString(R.string.patent)))) {
			if (showFilter) {
				show = true;
			}
		}
		showFilter(show);

		boolean show_item= false;
		ArrayList<SearchResultBean> journalList = new ArrayList<>();
		ArrayList<CreatorBean> grid_list = new ArrayList<>();
		CN_DATABASE = SearchParmJsonUtils.getInstance().getAllTypes().get(0);
		boolean searchParamChange;
		// The term counts as unchanged only for the foreign database when it equals ENsearchParam,
		// or for the Chinese database when it equals CNsearchParam. For example, a term equal to
		// CNsearchParam on the foreign database gives true.
		if (!ENsearchParam.equals(currentSearchParm) || !currentDataBase.equals(EN_DATABASE)) {
			if (CNsearchParam.equals(currentSearchParm) && currentDataBase.equals(CN_DATABASE)) {
				searchParamChange = false;
			}else{
				searchParamChange = true;
			}
		} else {
			searchParamChange = false;
		}
		// 仅切换中外文库且检索词未变时，直接使用缓存的结果
		if(!isLoadMore&&!isReOrder&&!isSure&&!isClickSearch&&!searchParamChange){
			if(dataList != null){
				dataList.clear();
				adapter.notifyDataSetChanged();
			}
			if(currentDataBase.equals(EN_DATABASE)){
				if(journalEnListTemp != null && journalEnListTemp.size()>0){
					show_item = true;
					journalList = journalEnListTemp;
					grid_list = en_list;
				}
			}else if(currentDataBase.equals(CN_DATABASE)){
				if(journalCnListTemp != null && journalCnListTemp.size()>0){
					show_item = true;
					journalList = journalCnListTemp;
					grid_list = cn_list;
				}
			}
			if(show_item){
				dataList.clear();
				dataList.addAll(journalList);
				adapter.notifyDataSetChanged();
				if(currentPage > 1){
					view_footer.onLoadingFinished();
				}else {
					mLv.setSelection(0);
				}
				view_footer.setState(1);
				progress.setState(2);
				view_footer.setVisibility(View.VISIBLE);
				str_list.clear();
				str_list.addAll(grid_list);
				grid_adapter.notifyDataSetChanged();
				return;
			}

		}
		// isClickSearch covers only one call, so it is cleared as soon as the cache decision has
		// used it.
		isClickSearch = false;
		// For the two cached databases, a changed term restarts at page 1, and the page is stored
		// as that database's page.
		if (!isLoadMore && (currentDataBase.equals(EN_DATABASE) || currentDataBase.equals(CN_DATABASE))) {
			if (searchParamChange) {
				currentPage = 1;
			}
			if (currentDataBase.equals(EN_DATABASE)) {
				enPage = currentPage;
			} else {
				cnPage = currentPage;
			}
		}
		progress.setState(0);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(edit_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// The date and facet clauses are joined. For example, " and Date Ge 'D'" followed by " "
		// produces the default five-year condition.
		currentFilterCondition = parmMap.get("1") + parmMap.get("2");
		try {
			if (currentDataBase.equals(EN_DATABASE)) {
				SearchData.getForeignData(handler_Search, currentDataBase, currentClassify, currentPage, currentSearchParm, currentFilterCondition, currentOrder);
			} else {
			SearchData.getLiteratureData(handler_Search, currentDataBase, currentClassify, currentPage, currentSearchParm, currentFilterCondition, currentOrder);
			}
			addSearchLog();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public String getScrollTabText(){
		return scrolltab.getCurrentItemText();
	}

	/**
	 * Each filter page holds 30 values. For example, with 75 values, page 1 (30 < 75) loads page
	 * 2, page 2 (60 < 75) loads page 3, and at page 3 (90 >= 75) only the no-data toast is shown.
	 * The drawer title selects which request is sent. The years list is requested without the date
	 * clause.
	 */
	private void rightDataFootLoad(){
		if (currentRightPage*30 >= rightcount) {
			CommonUtils.showToast(this, getResources().getString(R.string.nodata));
			right_footer.onLoadingFinished();
		}else {
			currentRightPage ++;
			String tit = title.getText().toString();
			right_progress.setState(0);
			if (getResources().getString(R.string.subject).equals(tit)) {
				try {
					SearchData.getSubjectFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage, currentSearchParm, "", parmMap.get("1"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else if (getResources().getString(R.string.research_level).equals(tit)){
				try {
					SearchData.getSearchFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage, currentSearchParm, "", parmMap.get("1"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else if (getResources().getString(R.string.author).equals(tit)){
				try {
					SearchData.getCreatorFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage, currentSearchParm, "",parmMap.get("1"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else if (getResources().getString(R.string.current_organ).equals(tit)){
				try {
					SearchData.getInstitutionFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage, currentSearchParm, "", parmMap.get("1"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else if (getResources().getString(R.string.fund).equals(tit)){
				try {
					SearchData.getFoundsFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage, currentSearchParm, "", parmMap.get("1"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else if (getResources().getString(R.string.years).equals(tit)){
				try {
					SearchData.getYearFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage, currentSearchParm, "");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Appends one page of filter values to the second drawer. On page 1 of any list except years,
	 * an "All" entry is put first, and its count is the sum of that page's counts. For example,
	 * rows 10, 5 and "x" give 15, because counts that are not numbers are skipped.
	 */
	private void parseFilterData(String result) {
		try {
			Gson gson = new Gson();
			JournalListBean journalListBean = gson.fromJson(result, JournalListBean.class);
			if (journalListBean != null) {
				rightcount = journalListBean.Count;
				ArrayList<JournalListBean.JournalBean> journalBeanList = journalListBean.Rows;
				if (journalBeanList != null) {
					tempFilterBeanList.addAll(JsonParseSearchResult.parse2FilterBeanList(journalBeanList));
					if (currentRightPage == 1 && (!getResources().getString(R.string.years).equals(title.getText().toString()))) {
						FilterBean bean = new FilterBean();
						bean.setName(getResources().getString(R.string.text_all));
						bean.setCode("");
						filterBeanList.add(bean);
					}
					int count = 0;
					for (int i = 0; i < tempFilterBeanList.size(); i++) {
						FilterBean tempBean = tempFilterBeanList.get(i);
						filterBeanList.add(tempBean);
						try{
							count += Integer.valueOf(tempBean.getNum());
						}catch (NumberFormatException e){
							e.printStackTrace();
						}
					}
					if (currentRightPage == 1 && (!getResources().getString(R.string.years).equals(title.getText().toString()))) {
						// Entry 0 is the "All" entry added above (not for years, whose entry 0 is a
						// year with its own count), so its count is written only on the first page.
						filterBeanList.get(0).setNum(""+count);
					}
					adapter_right.notifyDataSetChanged();
					tempFilterBeanList.clear();

					if (currentRightPage > 1) {
						right_footer.onLoadingFinished();
					} else {
						right_list.setSelection(0);
					}
					// A total of zero switches both the drawer's progress and its footer to their
					// empty states.
					if (rightcount == 0) {
						right_progress.setState(1);
						right_footer.setState(3);
					} else {
						right_footer.setState(1);
						right_progress.setState(2);
					}

				} else {
					right_progress.setState(1);
				}
			} else {
				right_progress.setState(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the author chips from a creator-filter reply. For each row, the name cell is cut at
	 * its first comma and the code cell supplies the code. A copy is kept per database so that the
	 * getData cache path can restore the chips.
	 */
	private void parseCreatorrData(String result) {
		try {
			Gson gson = new Gson();
			JournalListBean journalListBean = gson.fromJson(result, JournalListBean.class);
			if (journalListBean != null) {
			    str_list.clear();
				ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
				if (journalBean!=null) {
					for (JournalListBean.JournalBean i : journalBean) {
						ArrayList<JournalListBean.JournalInfo> journalInfo = i.Cells;
						CreatorBean bean=new CreatorBean();
						for (JournalListBean.JournalInfo b : journalInfo) {
							if ("CODENAME(__GROUPNAME#SYS_AUTHORCODENAME#0#1)".equals(b.Name)) {
							    String replace = b.Value;
								if (replace.contains(",")) {
									bean.setName(replace.substring(0, replace.indexOf(",")));
								}else {
									bean.setName(replace);
								}

							} else if("CreatorCode".equals(b.Name)){
							    bean.setCode(b.Value);
							}
						}
						str_list.add(bean);
					}
					if(currentDataBase.equals(EN_DATABASE)){
						en_list.clear();
						en_list.addAll(str_list);
					}else if(currentDataBase.equals(CN_DATABASE)){
						cn_list.clear();
						cn_list.addAll(str_list);
					}
					grid_adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showMyToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Applies a search reply. An empty reply shows a count of zero and removes the footer.
	 * Otherwise the footer is added back, the rows are either appended (load more) or replace the
	 * list, and the rows are cached with their term for the Chinese or foreign database.
	 */
	private void parseData(String result){
		try {
			if (result.isEmpty()) {
				if(mSearchCount != null){
					mSearchCount.setText(String.format(getResources().getString(R.string.result_count), 0));
				}
				showMyToast(String.format(getResources().getString(R.string.result_count), 0));
				progress.setState(1);
				dataList.clear();
				adapter.notifyDataSetChanged();
				mLv.removeFooterView(view_footer);
				view_footer.setState(3);
			} else {
				if (mLv.getFooterViewsCount() == 0) {
					mLv.addFooterView(view_footer);
				}
				JournalListBean journalListBean = GsonUtils.fromJson(result,JournalListBean.class);
				if (journalListBean != null) {
					count = journalListBean.Count;
					if(mSearchCount != null){
						mSearchCount.setText(String.format(getResources().getString(R.string.result_count), count));
					}
					showMyToast(String.format(getResources().getString(R.string.result_count), count));
					if (count == 0) {
						view_footer.setState(3);
						hasResults = false;
						dataList.clear();
						adapter.notifyDataSetChanged();
						progress.setState(1);
						str_list.clear();
						grid_adapter.notifyDataSetChanged();
						return;
					}
					ArrayList<JournalListBean.JournalBean> journalBeanList = journalListBean.Rows;
					if (journalBeanList != null) {
						tempDataList.addAll(JsonParseSearchResult.parse2SearchResultList(journalBeanList));
						if(!isLoadMore){
							dataList.clear();
						}
						hasResults = true;
						dataList.addAll(tempDataList);
						adapter.notifyDataSetChanged();
						if (currentDataBase.equals(EN_DATABASE)) {
							if(!isLoadMore) {
								journalEnListTemp.clear();
							}
							ENsearchParam = currentSearchParm;
							journalEnListTemp.addAll(tempDataList);
						} else if (currentDataBase.equals(CN_DATABASE)) {
							if(!isLoadMore) {
								journalCnListTemp.clear();
							}
							CNsearchParam = currentSearchParm;
							journalCnListTemp.addAll(tempDataList);
						}
						// isLoadMore is reset below, so its value is captured here to decide later
						// whether to ask for author chips. Only a first-page load asks for them.
						final boolean loadMore = isLoadMore;
						if(!isLoadMore){
							mLv.smoothScrollToPosition(0);
						}else {
							isLoadMore = false;
						}
						tempDataList.clear();
						if (currentPage > 1) {
							view_footer.onLoadingFinished();
						} else {
							mLv.setSelection(0);
						}
						if (count == 0) {
							progress.setState(1);
							view_footer.setState(3);
						} else {
							view_footer.setState(1);
							progress.setState(2);
						}
						view_footer.setVisibility(View.VISIBLE);
						if(!loadMore){
							try {
								SearchData.getCreatorFilterData(handler_Creator, currentDataBase, currentClassify, 1, currentSearchParm, "", parmMap.get("1"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					} else {
						hasResults = false;
						progress.setState(1);
						dataList.clear();
						adapter.notifyDataSetChanged();
						view_footer.setState(3);
					}
				} else {
					hasResults =false;
					progress.setState(1);
					dataList.clear();
					adapter.notifyDataSetChanged();
					view_footer.setState(3);
				}
				// For a logged-in user, the reply counter is reset and one favourite check is sent
				// per row, with the position passed as a string.
				if(MainActivity.getMyCnkiAccount().isLogin()){
					mIndex = 0;
					for (int i = 0; i < dataList.size(); i++) {
						isCollection(dataList.get(i),""+i);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks whether one row is already collected. The reply comes back to mpHandler as
	 * HAVE_FAVORITED with the same position.
	 */
	public void isCollection(SearchResultBean mBean,String position) {
		LibraryData.hasCollected(mBean.getType(), mBean.getId(),mpHandler, HAVE_FAVORITED, position);
	}

	/**
	 * Redraws the list and ends the footer's loading state.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
			view_footer.onLoadingFinished();
		}
	};
	/**
	 * Every reply for the second drawer goes to parseFilterData, whichever category requested it.
	 */
	private Handler handler_Filter = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			parseFilterData(result);
		}
	};
	/**
	 * Replies to the author request made in parseData go to the chip builder.
	 */
	private Handler handler_Creator = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			parseCreatorrData(result);
		}
	};
	/**
	 * A search reply re-enables suggestion fetches before it is parsed.
	 */
	private Handler handler_Search = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isShouldLinkData = true;
			String result = msg.getData().getString("result");
			MyLog.json(TAG,result);
			parseData(result);

		}
	};
	/**
	 * Rows of the suggestion overlay, holding either server suggestions or the saved history.
	 */
	private ArrayList<String> listData_relative;
	private Adapter_Search_Relative adapter_Search_Relative;
	/**
	 * Total number of values in the open filter category, taken from the last filter reply.
	 */
	private int rightcount;
	private ArrayList<Integer> list;
	/**
	 * Latest text typed while linking was on. getParm compares it with each reply's text.
	 */
	private String currentS;
	/**
	 * Cached result rows and author chips for the foreign and Chinese databases, reused by the
	 * getData cache path.
	 */
	private ArrayList<SearchResultBean> journalEnListTemp = new ArrayList<>();
	private ArrayList<SearchResultBean> journalCnListTemp = new ArrayList<>();
	/**
	 * True after a reply with rows. It decides whether the scroll listener restores the progress
	 * view's state 2.
	 */
	private boolean hasResults =false;
	private ArrayList<CreatorBean> en_list = new ArrayList<>();
	private ArrayList<CreatorBean> cn_list = new ArrayList<>();

	/**
	 * Results come 15 per page. For example, with count 40, page 1 (15 < 40) loads page 2, page 2
	 * (30 < 40) loads page 3, and page 3 (45 >= 40) stops with a toast. The two cached databases
	 * advance their own counter and copy it into currentPage.
	 */
	@Override
	public void onFooterLoading() {
		if (currentPage*15 < count) {
			isLoadMore = true;
			if (currentDataBase.equals(EN_DATABASE)) {
				enPage ++;
				currentPage = enPage;
			}else if (currentDataBase.equals(CN_DATABASE)) {
				cnPage ++;
				currentPage = cnPage;
			}else {
				currentPage ++;
			}
			getData();
		}else {
			CommonUtils.showToast(this, getResources().getString(R.string.nodata));
			view_footer.onLoadingFinished();
		}
	}

	/**
	 * Popup listing the search fields. Choosing one sets mPropertyIndex and currentClassify and
	 * resets the filters. If the box holds text, the search runs again from page 1, bypassing the
	 * cache.
	 */
	private void showClassifyPW(final ArrayList<String> list, View v){
		View view = View.inflate(context,R.layout.pw_search_listview, null);
		ListView pw_search_listview = (ListView) view.findViewById(R.id.pw_search_listview);
		Adapter_PW_Search_Listview adapter_list = new Adapter_PW_Search_Listview(context, list);
		pw_search_listview.setAdapter(adapter_list);
		pw_search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mTvProperty.setText(list.get(position));
				mPropertyIndex = position;
				currentClassify = SearchpropertyData.get(position);
				pw_classify.dismiss();
				setFilter();
				parmMap.put("1", " and Date Ge '"+CommonUtils.getDateFiveYearsAgo()+"'");
				parmMap.put("2", " ");
				if (!TextUtils.isEmpty(edit_search.getText())) {
					currentPage = 1;
					isClickSearch=true;
					if (rl_relative_view.getChildCount()==2) {
						rl_relative_view.removeView(relative_view);
					}
					getData();
				}
			}
		});
		pw_classify.setContentView(view);
		pw_classify.setWidth(ViewUtils.scale(context, 180));
		pw_classify.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_classify.setFocusable(true);
		pw_classify.setBackgroundDrawable(new BitmapDrawable());
		// The vertical offset is taken from the database popup pw, not from this popup.
		int height = pw.getHeight();
		pw_classify.update();
		pw_classify.showAsDropDown(v, 0, height);

	}

	/**
	 * Runs a new search for the given term on the database of the current tab. It hides the
	 * overlay, resets the page, filters and order, saves the term to history, and sets
	 * isClickSearch so that getData goes to the network.
	 */
	private void search(String search_str) {
		if (search_str.isEmpty()) {
			CommonUtils.showToast(this, getResources().getString(R.string.please_input_search_condition));
		} else {
			if (rl_relative_view.getChildCount()==2) {
				rl_relative_view.removeView(relative_view);
			}
			int index = scrolltab.getCurrentItem();
			currentDataBase=mClassifyList.get(index);
			// For literature-type databases, the Chinese/foreign subtitle is refreshed for the new
			// term.
			if(currentDataBase.trim().contains("Literature{")){
				initSubtitleEnCn(search_str);
			}
			currentSearchParm = search_str;
			currentPage = 1;
			adapter.setParm(currentClassify, currentSearchParm);
			setFilter();
			parmMap.put("1", " and Date Ge '"+CommonUtils.getDateFiveYearsAgo()+"'");
			parmMap.put("2", " ");
			SearchRecordUtil.putRecord(context, search_str);
			currentOrderIndex = 0;
			if (orderDescArray!=null&&orderDescArray.size()>=1) {
				currentOrder = orderDescArray.get(0);
			}else {
				currentOrder = "";
			}

			if (scrolltab2 != null) {
				scrolltab2.onclick(0,-1);
			}
			isClickSearch=true;
			getData();
		}
	}

    /**
     * The date buttons only change parmMap "1" and the highlight. Nothing is fetched until "sure".
     * The category rows open the second drawer, set its title and request page 1 of that
     * category's values.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.search:
					String search_str = edit_search.getText().toString().trim();
					search.clearFocus();
					search(search_str);
					break;
            case R.id.arrow_down:
                arrow_down.setBackgroundResource(R.mipmap.arrow_up);
				int item = scrolltab.getCurrentItem();
                showPW(head,arrow_down,itemText,item);
				break;
			case R.id.rl_classify:
				showClassifyPW(mSpinnerPropertyList,mRlSearchClassify);
				break;
			case R.id.search_iv:
                Intent intent1 = new Intent();
                // The advanced search opens on the database index that this screen was launched
                // with.
                intent1.putExtra("item",getIntent().getExtras().getInt("index"));
                intent1.setClass(this, SeniorSearchActivity.class);
                startActivity(intent1);
				break;
            case R.id.arrow_back_left:
                closeRightMenu(right_drawerlayout);
                break;
			case R.id.cancle:
				closeRightMenu(drawerlayout);
				break;
			case R.id.sure:
				closeRightMenu(drawerlayout);
				if (scrolltab2 != null) {
					scrolltab2.onclick(0,-1);
				}
				currentOrderIndex = 0;
				currentOrder = orderDescArray.get(0);
				currentPage = 1;
				// isSure is true only during this getData call, which forces a network fetch. The
				// reply is handled later and does not read the flag.
				isSure=true;
				getData();
				isSure=false;
				break;
			case R.id.five_year:
				parmMap.put("1", " and Date Ge '"+CommonUtils.getDateFiveYearsAgo()+"'");
				five_year.setBackgroundResource(R.drawable.filter_tv_blue);
				total.setBackgroundResource(R.drawable.filter_tv_grey);
				other_year.setText(getResources().getString(R.string.other_year));
				other_year.setTextColor(Color.rgb(153, 153, 153));
				break;
			case R.id.total:
				parmMap.put("1", " ");
				total.setBackgroundResource(R.drawable.filter_tv_blue);
				five_year.setBackgroundResource(R.drawable.filter_tv_grey);
				other_year.setText(getResources().getString(R.string.other_year));
				other_year.setTextColor(Color.rgb(153, 153, 153));
				break;
			case R.id.other_year:
				OpenAnotherRightMenu();
				title.setText(getResources().getString(R.string.years));
				filterBeanList.clear();
				adapter_right.notifyDataSetChanged();
				currentRightPage = 1;
				currentSearchParm = edit_search.getText().toString().trim();
				right_progress.setState(0);
				try {
					SearchData.getYearFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage, currentSearchParm, "");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case R.id.subject_rl:
				OpenAnotherRightMenu();
				title.setText(getResources().getString(R.string.subject));
				filterBeanList.clear();
				adapter_right.notifyDataSetChanged();
				currentRightPage = 1;
				currentSearchParm = edit_search.getText().toString().trim();
				right_progress.setState(0);
				try {
					SearchData.getSubjectFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage, currentSearchParm, "", parmMap.get("1"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case R.id.research_rl:
				OpenAnotherRightMenu();
				title.setText(getResources().getString(R.string.research_level));
				filterBeanList.clear();
				adapter_right.notifyDataSetChanged();
				currentRightPage = 1;
				currentSearchParm = edit_search.getText().toString().trim();
				right_progress.setState(0);
				try {
					SearchData.getSearchFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage, currentSearchParm, "", parmMap.get("1"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case R.id.writer_rl:
				OpenAnotherRightMenu();
				title.setText(getResources().getString(R.string.author));
				filterBeanList.clear();
				adapter_right.notifyDataSetChanged();
				currentRightPage = 1;
				currentSearchParm = edit_search.getText().toString().trim();
				right_progress.setState(0);
				try {
					SearchData.getCreatorFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage, currentSearchParm, "", parmMap.get("1"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case R.id.institution_rl:
				OpenAnotherRightMenu();
				title.setText(getResources().getString(R.string.current_organ));
				filterBeanList.clear();
				adapter_right.notifyDataSetChanged();
				currentRightPage = 1;
				currentSearchParm = edit_search.getText().toString().trim();
				right_progress.setState(0);
				try {
					SearchData.getInstitutionFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage, currentSearchParm, "", parmMap.get("1"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case R.id.founds_rl:
				OpenAnotherRightMenu();
				title.setText(getResources().getString(R.string.fund));
				filterBeanList.clear();
				adapter_right.notifyDataSetChanged();
				currentRightPage = 1;
				currentSearchParm = edit_search.getText().toString().trim();
				right_progress.setState(0);
				try {
					SearchData.getFoundsFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage, currentSearchParm, "", parmMap.get("1"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case R.id.filter:
			case R.id.layout_search_filter:
				String search_st = edit_search.getText().toString().trim();
				if (search_st.isEmpty()) {
					CommonUtils.showToast(this, getResources().getString(R.string.please_input_search_condition));
				} else {
					// Opening the filters with a new term first resets the filter clauses and
					// labels, so filters chosen for an old term are not carried over.
					if(!search_st.equals(currentSearchParm)){
						parmMap.put("1", " and Date Ge '"+CommonUtils.getDateFiveYearsAgo()+"'");
						parmMap.put("2", " ");
						setFilter();
					}
					currentSearchParm = search_st;
					OpenRightMenu();
				}
				break;
			case R.id.search_order:
				showOrderWindow(v);
				break;
			// Switching to the Chinese or foreign database restores that database's page and
			// search fields. The following getData can then serve cached rows if the term has not
			// changed.
			case R.id.search_cn_search:
				String database = CN_DATABASE;
				if (!currentDataBase.equals(database)) {
					currentPage = cnPage;
					selectCn();
					currentDataBase=database;
					initSubTopBarData();
					initProperty();
					showFilter = true;
					getData();
				}
				break;
			case R.id.search_en_search:
				if (!currentDataBase.equals(EN_DATABASE)) {
					currentPage = enPage;
					view_footer.setVisibility(View.GONE);
					selectEn();
					currentDataBase=EN_DATABASE;
					initSubTopBarData();
					initProperty();
					showFilter = false;
					getData();
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Turns the chosen drawer row into a filter clause, using the drawer title to pick the
	 * category. Facet rows are split at the first ')'. For example, "Physics(12)A005" shows
	 * "Physics(12)" and sets parmMap "2" to " and SubjectSubColumnCode eq 'A005?' ". Because "2"
	 * is overwritten each time, only one facet applies at a time.
	 */
	public void changeTextByTitle(String title_string){
        String tit = title.getText().toString();
		String str_code;
		String str;
        if (getResources().getString(R.string.subject).equals(tit)) {
			str = title_string.substring(0,title_string.indexOf(")")+1);
			str_code = title_string.substring(title_string.indexOf(")") + 1);
			System.out.println(title_string + "-----"+ str_code);
			parmMap.put("2", " and SubjectSubColumnCode eq '"+str_code + "?' ");
			subject_tv.setText(str);
			// The "All" row contains no ')', so indexOf returns -1, the label becomes empty and
			// the code becomes the whole string. Both are replaced here, and the facet clause is
			// cleared.
			if (getResources().getString(R.string.text_all).equals(title_string)) {
				subject_tv.setText(title_string);
				parmMap.put("2", "");
				subject_tv.setTextColor(Color.rgb(153, 153, 153));
			}else {
				subject_tv.setTextColor(Color.rgb(42, 131, 211));
			}
        }else if (getResources().getString(R.string.research_level).equals(tit)){
			str = title_string.substring(0, title_string.indexOf(")") + 1);
			// This category alone takes the code after the last ')' rather than the first.
			str_code = title_string.substring(title_string.lastIndexOf(")") + 1);
			System.out.println(title_string + "-----" + str_code);
			parmMap.put("2", " and DocumentId eq '"+str_code + "' ");
			research_tv.setText(str);
			if (getResources().getString(R.string.text_all).equals(title_string)) {
				research_tv.setText(title_string);
				parmMap.put("2", "");
				research_tv.setTextColor(Color.rgb(153, 153, 153));
			}else {
				research_tv.setTextColor(Color.rgb(42, 131, 211));
			}
        }else if (getResources().getString(R.string.author).equals(tit)){
			str = title_string.substring(0, title_string.indexOf(")") + 1);
			str_code = title_string.substring(title_string.indexOf(")") + 1);
			System.out.println(title_string + "-----" + str_code);
			parmMap.put("2", " and CreatorCode eq '" + str_code + "' ");
			writer_tv.setText(str);
			if (getResources().getString(R.string.text_all).equals(title_string)) {
				writer_tv.setText(title_string);
				parmMap.put("2", "");
				writer_tv.setTextColor(Color.rgb(153, 153, 153));
			}else {
				writer_tv.setTextColor(Color.rgb(42, 131, 211));
			}
        }else if (getResources().getString(R.string.current_organ).equals(tit)){
			str = title_string.substring(0, title_string.indexOf(")") + 1);
			str_code = title_string.substring(title_string.indexOf(")") + 1);
			System.out.println(title_string + "-----" + str_code);
			parmMap.put("2", " and ContributorCode eq '" + str_code + "' ");
			institution_tv.setText(str);
			if (getResources().getString(R.string.text_all).equals(title_string)) {
				institution_tv.setText(title_string);
				parmMap.put("2", "");
				institution_tv.setTextColor(Color.rgb(153, 153, 153));
			}else {
				institution_tv.setTextColor(Color.rgb(42, 131, 211));
			}
        }else if (getResources().getString(R.string.fund).equals(tit)){
			str = title_string.substring(0, title_string.indexOf(")") + 1);
			str_code = title_string.substring(title_string.indexOf(")") + 1);
			System.out.println(title_string + "-----" + str_code);
			parmMap.put("2", " and FundCode eq '" + str_code + "' ");
			founds_tv.setText(str);
			if (getResources().getString(R.string.text_all).equals(title_string)) {
				founds_tv.setText(title_string);
				parmMap.put("2", "");
				founds_tv.setTextColor(Color.rgb(153, 153, 153));
			}else {
				founds_tv.setTextColor(Color.rgb(42, 131, 211));
			}
        }else if (getResources().getString(R.string.years).equals(tit)){
			// A year row uses the text before '(' as both bounds. For example, "2015(300)..."
			// gives " and Date Ge '2015' and Date Le '2015'", which replaces the date clause.
			str = title_string.substring(0,title_string.indexOf("("));
			parmMap.put("1", " and Date Ge '" + str + "' and Date Le '" + str + "'");
			other_year.setText(title_string);
			other_year.setTextColor(Color.rgb(42, 131, 211));
			five_year.setBackgroundResource(R.drawable.filter_tv_grey);
			total.setBackgroundResource(R.drawable.filter_tv_grey);
		}

    }

	/**
	 * Grid popup for choosing a database. It works on a copy of the titles without the foreign
	 * database and without empty-property titles, and rePos marks the current tab in that filtered
	 * list. This relies on titles and types sharing the same indices.
	 */
	private void showPW(final View v, final ImageView iv,
						ArrayList<String> list,int p){
		ArrayList<String> listTemp=(ArrayList<String>) list.clone();
		int hideId = SearchParmJsonUtils.getInstance().getAllTypes().indexOf(EN_DATABASE);
		if (hideId>-1&&hideId<listTemp.size()) {
			listTemp.remove(hideId);
		}
		ArrayList<String> arrayTitle=new ArrayList<>();
		SearchParmJsonUtils.getEmptyPropertyItemTitle(itemText,arrayTitle);
		int rePos=0;
		for (String title : arrayTitle) {
			try {
				listTemp.remove(title);
				rePos = listTemp.indexOf(itemText.get(p));
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		rePos = listTemp.indexOf(itemText.get(p));
		View view = View.inflate(context,R.layout.pw_search, null);
		final GridView gridView = (GridView)view.findViewById(R.id.pw_gridview);
		Adapter_PW_Search adapter=new Adapter_PW_Search(context, listTemp, rePos);
		gridView.setAdapter(adapter);
		LinearLayout bottom=(LinearLayout)view.findViewById(R.id.bottom);
		bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		final ArrayList<String> listTemp2 = listTemp;
		// A grid position refers to the filtered list, so it is mapped back to the full itemText
		// index before the tab listener is called directly.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int pos=position;
				try {
					String title = listTemp2.get(pos);
					pos=itemText.indexOf(title);
					scrolltab.setCurrentItem(pos);
				}catch (Exception e){
					e.printStackTrace();
				}
				scrolltab.getOnTabItemClickListener().tabItemOnclick(pos);
				pw.dismiss();
			}
		});
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv.setBackgroundResource(R.mipmap.arrow_down);
			}
		});
		pw.setContentView(view);
		pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pw.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		pw.setFocusable(true);
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置背景透明
		int height = pw.getHeight();
		pw.update();
		pw.showAsDropDown(v,0,height);//参数:v为相对v下方显示
	}
	/**
	 * Opening a drawer also unlocks it, undoing the LOCKED_CLOSED that closeRightMenu applies.
	 */
	public void OpenRightMenu(){
		drawerlayout.openDrawer(Gravity.RIGHT);
		drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }
	public void OpenAnotherRightMenu(){
		right_drawerlayout.openDrawer(Gravity.RIGHT);
		right_drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
	}
	/**
	 * Setting LOCK_MODE_LOCKED_CLOSED closes an open drawer and keeps it shut against swipes.
	 */
	public void closeRightMenu(DrawerLayout drawerLayout){
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
	}

	/**
	 * Sends a search log. The tab title is mapped back to its type, and the query is written as
	 * field like 'term' followed by the filters, with sign "1" for load-more requests. count still
	 * holds the previous reply's total, because the new reply has not arrived yet.
	 */
	private void addSearchLog() {
		int id = SearchParmJsonUtils.getInstance().getAllTitles().indexOf(itemText.get(mCurrentIndex));
		String odatatype = SearchParmJsonUtils.getInstance().getAllTypes().get(id);
		String filter = parmMap.get("1") + parmMap.get("2");
		String query = currentClassify + " like '" + currentSearchParm + "'" + filter;
		String username = "";
		if(MyCnkiAccount.getInstance().isLogin()){
			username = MyCnkiAccount.getInstance().getUserName();
		}
		String sign;
		if(isLoadMore){
			sign = "1";
		}else {
			sign = "0";
		}
		PostUtils.sendSearchLog(odatatype,query,currentOrder,count,username,sign);
	}

	/**
	 * Back closes the inner filter drawer first, then the outer one, then the suggestion overlay,
	 * and only after that leaves the screen.
	 */
	@Override
	public void onBackPressed(){
		boolean drawer_activated = drawerlayout.isDrawerOpen(right_menu);
		boolean drawer_right = right_drawerlayout.isDrawerOpen(right_layout);
		if(drawer_activated && !drawer_right){
			closeRightMenu(drawerlayout);
		}else if(drawer_activated && drawer_right){
			closeRightMenu(right_drawerlayout);
		}else
		if (rl_relative_view.getChildCount()==2) {
			rl_relative_view.removeView(relative_view);
		}else {
			super.onBackPressed();
		}
	}

	/**
	 * Resets only the filter labels and highlights. Callers reset parmMap themselves right after.
	 */
	private void setFilter(){
		five_year.setBackgroundResource(R.drawable.filter_tv_blue);
		total.setBackgroundResource(R.drawable.filter_tv_grey);
		other_year.setText(getResources().getString(R.string.other_year));
		other_year.setTextColor(Color.rgb(153, 153, 153));
		founds_tv.setText(getResources().getString(R.string.text_all));
		subject_tv.setText(getResources().getString(R.string.text_all));
		research_tv.setText(getResources().getString(R.string.text_all));
		writer_tv.setText(getResources().getString(R.string.text_all));
		institution_tv.setText(getResources().getString(R.string.text_all));
		founds_tv.setTextColor(Color.rgb(153, 153, 153));
		subject_tv.setTextColor(Color.rgb(153, 153, 153));
		research_tv.setTextColor(Color.rgb(153, 153, 153));
		writer_tv.setTextColor(Color.rgb(153, 153, 153));
		institution_tv.setTextColor(Color.rgb(153, 153, 153));
	}

	/**
	 * Compares the visible frame with the tallest frame seen so far. When the input method is
	 * active and the frame is shorter, the keyboard is taken to be open and the text search button
	 * is shown.
	 */
	private void listenerSoftInput() {

		final View activityRootView = findViewById(R.id.drawerlayout);

		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(

				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						InputMethodManager imm = (InputMethodManager) Search_ResultActivity.this.getSystemService
								(Context.INPUT_METHOD_SERVICE);

						Rect r = new Rect();

						//r will be populated with the coordinates of your view that area still visible.

						activityRootView.getWindowVisibleDisplayFrame(r);

						mVisibleHeight = Math.max(mVisibleHeight, r.bottom);

						if (imm.isActive()) {
							if (mVisibleHeight > r.bottom) {
								searchBtnShow(true);
							} else {
								searchBtnShow(false);
							}
						} else {
							searchBtnShow(false);
						}
					}

				});
	}

	/**
	 * A screen started from here can return RESULT_OK with "favorite" and "position", which marks
	 * that row collected. requestCode is not checked, and data must be non-null when the result is
	 * OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case RESULT_OK:
				boolean isFavorite = data.getBooleanExtra("favorite",false);
				if(isFavorite){
					int position = data.getIntExtra("position",-1);
					if(position >-1){
						dataList.get(position).setCollected(true);
						adapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
		}
	}

}
