/*
 * Runs the app's home screen. It shows theme tiles, recommended literature, the user's followed
 * fast-news and subscription lists, a scrolling ticker of meetings and projects, and a daily
 * sign-in panel, and it handles QR-code scans. Most sections show cached JSON first and then
 * replace it with a network result; login state decides which sections load, whether at start-up,
 * on pull-to-refresh or on an AutoLoginEvent. Followed lists are filled in one entry at a time by
 * small Handler subclasses. Each keeps an index that the result handlers read, and the list is
 * published and cached only after the last entry is done. A scan result passes from
 * onActivityResult to doScanResult, which routes it to a detail screen, a download flow driven by
 * DownloadUtility callbacks into mHandler, a fixed web page, or an unknown-link dialog.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cajreader.utils.DownloadUtility;
import com.drarorel.android.cajreader.utils.DownloadUtility.DownloadJob;
import com.drarorel.android.cajreader.utils.DownloadUtility.DownloadListener;
import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimobile.BroadCastReceiver.PushMessageHandleHelper;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil.XCommonCallback;
import com.drarorel.android.cnkimobile.data.LiteratureData;
import com.drarorel.android.cnkimobile.event.AutoLoginEvent;
import com.drarorel.android.cnkimobile.event.FastNewsAttentionEvent;
import com.drarorel.android.cnkimobile.event.HomeTitleClickEvent;
import com.drarorel.android.cnkimobile.event.MainTabSelectEvent;
import com.drarorel.android.cnkimobile.event.ViewClickEvent;
import com.drarorel.android.cnkimobile.journalinfo.JournalInfoFullPageExistBean;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.oper.CnkiServerData;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.Person_View;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimobile.scan.ScanUrl;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimobile.service.GariService.MyBinder;
import com.drarorel.android.cnkimobile.watch.Watcher;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.HomeWebViewActivity;
import com.drarorel.android.cnkimoble.activity.JournalListActivity;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.MeetingActivity;
import com.drarorel.android.cnkimoble.activity.ProjectActivity;
import com.drarorel.android.cnkimoble.activity.Publication_Activity;
import com.drarorel.android.cnkimoble.activity.Search_Activity;
import com.drarorel.android.cnkimoble.activity.SourceJournalDetailActivity;
import com.drarorel.android.cnkimoble.activity.ThemeList_Activity;
import com.drarorel.android.cnkimoble.activity.Theme_More_Activity;
import com.drarorel.android.cnkimoble.activity.Theme_TextActivity;
import com.drarorel.android.cnkimoble.activity.WebActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_HomeFastNews_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_HomeLoginRecommend_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_Theme_ListView;
import com.drarorel.android.cnkimoble.bean.HomeFastNewsBean;
import com.drarorel.android.cnkimoble.bean.HomeMeetingBean;
import com.drarorel.android.cnkimoble.bean.HomeProjectsBean;
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.bean.MeetBean;
import com.drarorel.android.cnkimoble.bean.NewsCountBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.ProjectBean;
import com.drarorel.android.cnkimoble.bean.ProjectsBean;
import com.drarorel.android.cnkimoble.bean.ThemeRecoBean;
import com.drarorel.android.cnkimoble.bean.ThemeRecoBean.ThemeDetailBean;
import com.drarorel.android.cnkimoble.manager.HomeCacheDataManager;
import com.drarorel.android.cnkimoble.net.OkHttpUtil.MyOkHttpCallBack;
import com.drarorel.android.cnkimoble.request.HomeRequestUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.CommonUtils.DialogListener;
import com.drarorel.android.cnkimoble.util.CustomBase64;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MessageHolder;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.AutoTextView;
import com.drarorel.android.customview.CnkiAlertDialog;
import com.drarorel.android.customview.CnkiAlertDialog.CallBack;
import com.drarorel.android.server.CnkiArticlesDownloadManager;
import com.drarorel.android.server.CnkiServerDataSet;
import com.drarorel.android.server.GetArticleData;
import com.drarorel.android.server.GetArticleData.OnRevDataListener;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import zxing.com.zxing.activity.CaptureActivity;

/**
 * Receives clicks from its own views and, through the ViewClickEvent handler, from views
 * elsewhere; both update overloads required by Watcher do nothing.
 */
public class HomeFragment extends BaseFragment implements OnClickListener,Watcher,OnRefreshListener {
	public static final String TAG = "HomeFragment";
	private RelativeLayout rl_themefirst, rl_themesecond, rl_themethird;
	private TextView rl_title_first, rl_titlesecond, rl_titlethird;
	private ImageView rl_ivsecond, rl_ivfirst, rl_ivthird;
	/**
	 * themeLoginlist holds the logged-in themes, which parseThemeData puts in front of the general
	 * themes; themeNoLoginlist is that merged list, and its first three entries drive the three
	 * tiles and their click targets.
	 */
	private ArrayList<ThemeDetailBean> themeLoginlist;
	private ArrayList<ThemeDetailBean> themeNoLoginlist;
	private SwipeRefreshLayout swipeRefreshLayout;

	// view
	private LinearLayout scan_layout, edit_search_layout, publication_layout,
			theme_layout,more_attention;
	private ListView nologinlist, fastnews_listview, loginrecommend_listview;
	private RelativeLayout rl_homefastnews, topbar;
	private LinearLayout ll_nologinrecommend;
	private TextView login_text;
	public JournalQrDown journalqrdown;
	private View view;

	private ScrollView home_scroll;
	private TextView tv_day, tv_sign1, btn_day, sign;
	private LinearLayout ll_active;

	// data
	ArrayList<PagerDirector_lBean> noLoginRecommendlist;
	/**
	 * Backs nologinlist with noLoginRecommendlist; parseNoLoginRecommend refills that same list in
	 * place and notifies this adapter, so the list reference must never be replaced.
	 */
	private Adapter_Theme_ListView mRecommed_NoLoginAdapter;

	public static final String TITLE_ACTION = "com.drarorel.android.cnkimoble.fragment.title";
	public static final int TTILE_PROPERTY_LOW = 1;
	public static final int TTILE_PROPERTY_HIGHT = 2;
	private AlertDialog mAlertDialog;

	private LinearLayout ll_loginrecommend;
	/**
	 * Each "_Data"/"Temp" pair works the same way: a walk fills the Temp list entry by entry, and
	 * only when the walk ends is it copied into the Data list the adapter shows, so the screen
	 * never shows a half-filled set.
	 */
	private List<HomeFastNewsBean> mLoginRecommend_Data;
	private List<HomeFastNewsBean> mLoginRecommend_Temp;
	private List<HomeFastNewsBean> mFastData;
	private List<HomeFastNewsBean> mFastDataTemp;
	private List<HomeMeetingBean> mLoginMeet_Data;
	private List<HomeProjectsBean> mLoginProjects_Data;
	private Adapter_HomeLoginRecommend_ListView mLoginRecommend_Adapter;
	private Adapter_HomeFastNews_ListView fastNewsAdapter;
	private RelativeLayout notice;
	private AutoTextView mAutoTextView;

	/**
	 * Passed as the database argument of the first literature query for each followed entry;
	 * database_en is passed to the second query, whose results are appended after the first.
	 */
	private String database_cn = "Literature{CJFD,CDFD,CMFD}";
	private String database_en = "XSKB_WWWX";

	private Context mContext;
	/**
	 * Ticker lines from both the meeting walk and the project walk are collected here and handed
	 * to mAutoTextView; getLoginMeetingData empties it before the meeting request.
	 */
	private ArrayList<String> mMeetTitle = new ArrayList<String>();
	final public static int UPDATE_N = 0;
	final public static int UPDATE_Y = 1;
	final public static int NEWFLASH = 0;
	final public static int RECOMMAND = 1;

	/**
	 * Message codes for the walk handlers: what_init restarts a walk at entry 0, and what_common
	 * moves on to the next entry.
	 */
	final private static int what_common = 0;
	final private static int what_init = 1;
	/**
	 * Both maps are keyed by the exact ticker text built in handler_meet and handler_projects, so
	 * AutoTextOnClickListener can recover the bean from the text that was tapped.
	 */
	final HashMap<String, MeetBean> map_meet = new HashMap<String, MeetBean>();
	final HashMap<String, ProjectsBean> map_projects = new HashMap<String, ProjectsBean>();

	/**
	 * The four walk handlers are created with the fragment, so their callbacks run on the thread
	 * that created the fragment, which is the thread the view updates below rely on.
	 */
	private LoginRecommendHandler mLoginRecommend_handler = new LoginRecommendHandler();
	private FastNewsHandler mFastNewsHandler = new FastNewsHandler();
	private MeetingHandler mMeetingHandler = new MeetingHandler();
	private ProjectsHandler mProjectsHandler = new ProjectsHandler();

	/**
	 * Work waiting for the service: on connection MyConn runs each entry keyed JOURNALINFO_EXIST,
	 * reading the dbcode, year, issue, titlepy and type from the entry's map.
	 */
	private Map<Integer, Map<String, Object>> mMission = new HashMap<Integer, Map<String, Object>>();
	private MyConn mConn;
	private GariService mService;
	private final int JOURNALINFO_EXIST = 1;

	protected ProgressDialog mProgressDialog;

	@Deprecated
	public static void Refresh() {

	}

	/**
	 * The service binding made here and the sticky EventBus registration made in initView are
	 * both undone in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mContext is taken from mActivity, so every later use of mContext depends on the base
		// class having set mActivity before this call.
		super.onCreate(savedInstanceState);
		mContext  = mActivity;
		mConn = new MyConn();
		getActivity().bindService(new Intent(getActivity(), GariService.class),
				mConn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup root,
			boolean attachToRoot) {
		// The inflated root is kept in the view field because initView looks up every child
		// through it.
		view = inflater.inflate(R.layout.fragment_home, root, attachToRoot);
		return view;
	}

	@Override
	public void initView() {
		// 主题推荐
		rl_themefirst = (RelativeLayout) view.findViewById(R.id.rl_themefirst);
		rl_themesecond = (RelativeLayout) view
				.findViewById(R.id.rl_themesecond);
		rl_themethird = (RelativeLayout) view.findViewById(R.id.rl_themethird);
		// All three tiles share this fragment's onClick, which tells them apart by view id and
		// opens entry 0, 1 or 2 of themeNoLoginlist.
		rl_themefirst.setOnClickListener(this);
		rl_themesecond.setOnClickListener(this);
		rl_themethird.setOnClickListener(this);
		rl_titlesecond = (TextView) view.findViewById(R.id.rl_titlesecond);
		rl_titlethird = (TextView) view.findViewById(R.id.rl_titlethird);
		rl_ivfirst = (ImageView) view.findViewById(R.id.rl_ivfirst);
		rl_ivsecond = (ImageView) view.findViewById(R.id.rl_ivsecond);
		rl_ivthird = (ImageView) view.findViewById(R.id.rl_ivthird);
		themeLoginlist = new ArrayList<ThemeDetailBean>();
		themeNoLoginlist = new ArrayList<ThemeDetailBean>();
		// 快速检索区
		scan_layout = (LinearLayout) view.findViewById(R.id.scan_layout);
		scan_layout.setOnClickListener(this);
		edit_search_layout = (LinearLayout) view.findViewById(R.id.edit_search_layout);
		edit_search_layout.setOnClickListener(this);
		publication_layout = (LinearLayout) view.findViewById(R.id.publication_layout);
		publication_layout.setOnClickListener(this);
		// 更多主题
		theme_layout = (LinearLayout) view.findViewById(R.id.theme_layout);
		theme_layout.setOnClickListener(this);
		// 更多关注
		more_attention = (LinearLayout) view.findViewById(R.id.more_attention);
		more_attention.setOnClickListener(this);
		
		// 下拉刷新
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip);
		// The refresh callback is onRefresh below; the spinner starts hidden and cycles through
		// the four listed colours while active.
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setRefreshing(false);
		swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff00ddff"), Color.parseColor("#ff99cc00"), Color.parseColor("#ffffbb33"), Color.parseColor("#ffff4444"));
		//签到活动
		ll_active = (LinearLayout) view.findViewById(R.id.ll_active);
		tv_day = (TextView) view.findViewById(R.id.tv_day);
		tv_sign1 = (TextView) view.findViewById(R.id.tv_sign1);
		btn_day = (TextView) view.findViewById(R.id.btn_day);
		sign = (TextView) view.findViewById(R.id.sign);
		sign.setOnClickListener(this);
		// 未登录推荐
		ll_nologinrecommend = (LinearLayout) view.findViewById(R.id.ll_nologinrecommend);
		
		//登录按钮
		login_text = (TextView) view.findViewById(R.id.login_text);
		login_text.setOnClickListener(this);
		// Only the login state at creation is checked here; later changes reach the link through
		// the AutoLoginEvent handler, which hides or shows it.
		if(MyCnkiAccount.getInstance().isLogin()) {
			login_text.setVisibility(View.GONE);
		}
		
		nologinlist = (ListView) view.findViewById(R.id.nologinlist);
		noLoginRecommendlist = new ArrayList<PagerDirector_lBean>();
		mRecommed_NoLoginAdapter = new Adapter_Theme_ListView(mContext, noLoginRecommendlist);
		nologinlist.setAdapter(mRecommed_NoLoginAdapter);
		// The position check skips taps that fall outside the list's data.
		nologinlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < noLoginRecommendlist.size()) {
					PagerDirector_lBean bean = noLoginRecommendlist
							.get(position);
					// Records a browsing footprint for the tapped article: the map carries its
					// file name, type, title, creator and a flag of "2", and add() sends it. Only
					// after that does CheckLiteratureType open the article.
					PersonNetData pd = (ScanrecordNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
					Map<String ,String> map = new HashMap<String ,String>();
					map.put("fileid", bean.getFileName());
					map.put("odatatype", bean.getType()); 
					map.put("title", bean.getTitle());
					String flag = Integer.valueOf(2).toString();
					map.put("flag", flag);
					map.put("scholar", bean.getCreator());
					pd.init(map );
					PersonNetImp.getInstance().add();
					String type = bean.getType();
					String id_l = bean.getId();
					CheckLiteratureType.checkType(mContext, id_l, type);
				}
			}

		});
		topbar = (RelativeLayout) view.findViewById(R.id.topbar);
		
        // The top bar takes focus so that no other view, such as a search field, receives initial
        // focus.
        topbar.setFocusable(true ) ;
        topbar.setFocusableInTouchMode(true) ;
        topbar.requestFocus() ;
        
		// 快报推荐
		rl_homefastnews = (RelativeLayout) view
				.findViewById(R.id.rl_homefastnews);
		fastnews_listview = (ListView) view.findViewById(R.id.fastnews_listview);
		mFastData = new ArrayList<HomeFastNewsBean>();
		mFastDataTemp = new ArrayList<HomeFastNewsBean>();
		fastNewsAdapter = new Adapter_HomeFastNews_ListView(mContext,
				mFastData);
		fastnews_listview.setAdapter(fastNewsAdapter);

		// 更多订阅推荐
		ll_loginrecommend = (LinearLayout) view.findViewById(R.id.ll_loginrecommend);
		mLoginRecommend_Data = new ArrayList<HomeFastNewsBean>();
		mLoginRecommend_Temp = new ArrayList<HomeFastNewsBean>();
		mLoginRecommend_Adapter = new Adapter_HomeLoginRecommend_ListView(mContext,
				mLoginRecommend_Data);
		loginrecommend_listview = (ListView) view.findViewById(R.id.loginrecommend_listview);
		loginrecommend_listview.setAdapter(mLoginRecommend_Adapter);

		// 跑马灯
        notice = (RelativeLayout) view.findViewById(R.id.notice);
		mAutoTextView = (AutoTextView) view.findViewById(R.id.mAutoTextView);
		mLoginMeet_Data = new ArrayList<HomeMeetingBean>();
		mLoginProjects_Data = new ArrayList<HomeProjectsBean>();
		// Sticky registration delivers the most recent sticky event of each subscribed type right
		// away, so an AutoLoginEvent posted before this view existed still triggers the
		// login-state load; the isRegistered check avoids a second registration when initView runs
		// again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().registerSticky(this);
		}
	}

	@Override
	public void initData() {
		// The first load always uses the logged-out content; logged-in sections load only once the
		// AutoLoginEvent handler sees that login succeeded.
		super.initData();

		getNoLoginTheme();
		getNoLoginRecommend();
		addSignActive();
	}

	@Override
	public void update() {

	}

	@Override
	public void update(int n) {

	}
	
	@Override
	public void onRefresh() {
		 // The spinner is shown at once and cleared only after a fixed 3-second delay, when the
		 // reload runs; the reload only starts requests and does not wait for their results.
		 swipeRefreshLayout.setRefreshing(true);  
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (MyCnkiAccount.getInstance().isLogin()) {
					getFastNewsData();
					getLoginMeetingData();
					getLoginProjectData();
				} else {
					getNoLoginTheme();
					getNoLoginRecommend();
					addSignActive();
				}
				addSignActive();
				swipeRefreshLayout.setRefreshing(false); 
			}
			
		}, 3000);
	}


	/**
	 * Runs when a new fast-news follow is made; for logged-in users the followed list is reloaded
	 * after 5 seconds.
	 */
	public void onEventMainThread(FastNewsAttentionEvent fastnewsEvent) {
		LogSuperUtil.i("Tag","新定制了文献");
		if (MainActivity.getMyCnkiAccount().isLogin()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getFastNewsData();
				}
			},5000);
		}
	}
	
	/**期刊全文个在表示
	 * */
	public void onEventMainThread(JournalInfoFullPageExistBean jfpe) {
		// Handles the service's answer on whether a journal issue's full page exists. Only when
		// both result and exists are true is journalInfo parsed and JournalListActivity opened;
		// every other case shows the not-available dialog.
		String tips = CnkiApplication.getInstance().getResources().getString(R.string.full_page_not_exist);
		if (jfpe.result) {
			if (jfpe.exists) {
				String json = jfpe.journalInfo;
				JSONTokener jsonTokener = new JSONTokener(json);
				if (jsonTokener != null) {
					try {
						Object objJson = jsonTokener.nextValue();
						if (objJson != null
								&& objJson instanceof JSONObject) {
							JSONObject jsonObject = (JSONObject) objJson;
							String dbcode = jsonObject.optString("dbcode");
							String year = jsonObject.optString("year");
							String issue = jsonObject.optString("issue");
							String titlepy = jsonObject.optString("titlepy");
							String type = jfpe.type;
							// The activity must still be alive, because the event can arrive after
							// the user has left the screen; a JSON value that is not an object
							// opens nothing.
							if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
								Intent it = new Intent(mActivity,
										JournalListActivity.class);
								it.putExtra("dbcode", dbcode);
								it.putExtra("year", year);
								it.putExtra("type", type);
								it.putExtra("issue", issue);
								it.putExtra("titlepy", titlepy);
								it.putExtra("id", titlepy);
								startActivity(it);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				showAlertDialog(tips);
			}
		} else {
			showAlertDialog(tips);
		}
	}
	
	private void showAlertDialog() {
		showAlertDialog(null);
	}

	/**
	 * Builds the shared home_dialog; a null or empty tips string leaves the layout's default text.
	 * A dialog that is already showing is dismissed and shown again, and otherwise a new dialog is
	 * built around the freshly inflated view.
	 */
	private void showAlertDialog(String tips) {
		if (mActivity != null && !mActivity.isFinishing()) {
			View view = LayoutInflater.from(mActivity).inflate(
					R.layout.home_dialog, null, false);
			Button btn = (Button) view.findViewById(R.id.home_alert_ok);
			TextView content = (TextView) view.findViewById(R.id.home_tips);
			if(!TextUtils.isEmpty(tips)){
				content.setText(tips);
			}
			
			if(mAlertDialog != null && mAlertDialog.isShowing() ) {
				mAlertDialog.dismiss();
			} else {
				mAlertDialog = new AlertDialog.Builder(mActivity)
				.setView(view).create();
			}
			mAlertDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			// The transparent background lets the custom layout's own shape show, and
			// TYPE_APPLICATION attaches the window to the app rather than as a system overlay.
			mAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
			mAlertDialog.show();
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mAlertDialog != null && mAlertDialog.isShowing() ) {
						mAlertDialog.dismiss();
					}
				}
			});
		}
	}

	public void onEventMainThread(AutoLoginEvent autologinEvent) {
		boolean islogin = autologinEvent.isLogin();
		LogSuperUtil.i("commonpush", "自动登录事件，islogin="+islogin);

		// 获取数据
		topbar.setFocusable(true ) ;
        topbar.setFocusableInTouchMode(true) ;
        topbar.requestFocus() ;
		// Each login event fully reloads the login-dependent sections. The logged-out branch hides
		// the ticker and the followed lists and reloads the general content; the sign-in panel is
		// refreshed in both cases.
		if (islogin) {
			LogSuperUtil.i("Tag",getString(R.string.login_success));
			login_text.setVisibility(View.GONE);
			getLoginTheme();
			getFastNewsData();
			getLoginRecommend();
			getLoginMeetingData();
			getLoginProjectData();
			getJpushData();
		} else {
			LogSuperUtil.i("Tag", getString(R.string.havenot_log_in));
			login_text.setVisibility(View.VISIBLE);
			notice.setVisibility(View.GONE);
			getNoLoginTheme();
			getNoLoginRecommend();
			clearLoginData();
		}
		addSignActive();
	}

	/**
	 * Hides the followed fast-news and subscription sections without clearing their lists; the
	 * next logged-in load refills them.
	 */
	private void clearLoginData() {
		rl_homefastnews.setVisibility(View.GONE);
		fastnews_listview.setVisibility(View.GONE);
		ll_loginrecommend.setVisibility(View.GONE);
	}

	/**
	 * 解析推送消息
	 */
	private void getJpushData() {
		// Works only when the fragment was created with arguments that set is_from_jpush; the raw
		// "extras" string is passed to PushMessageHandleHelper with false as its last argument.
		Bundle bundle = getArguments();
		if (bundle != null) {
			boolean isFromPush = bundle.getBoolean("is_from_jpush");
			if (isFromPush) {
				String jpushData = bundle.getString("extras");
				new PushMessageHandleHelper().parsePushInfo(mActivity,jpushData,false);
				LogSuperUtil.i("commonpush","解析推送消息");
			}
		}
	}

	/**
	 * Acts on a push payload by its "type": "1" switches the main tab to the library and posts the
	 * payload's code as a sticky HomeTitleClickEvent; "2" opens the literature named by odatatype
	 * and fileid. A malformed payload is only logged.
	 */
	private void parseJpush(String jpushData) {
		try {
			
			JSONObject jsonObject = new JSONObject(jpushData);
			if (jsonObject.has("type")) {
				String type = jsonObject.getString("type");
				if (type.equals("1")) {
					String code = jsonObject.getString("code");
					// ViewPager切换页面
					EventBus.getDefault().postSticky(
							new MainTabSelectEvent(MainActivity.VIEW_MY_LIBRARY_INDEX));
					EventBus.getDefault().postSticky(
							new HomeTitleClickEvent(code));
				}
				if (type.equals("2")) {
					String odatatype = jsonObject.getString("odatatype");
					String id = jsonObject.getString("fileid");
					CheckLiteratureType.checkType(mContext, id, odatatype);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getLoginMeetingData() {
		// Fetches the followed meetings; a failed request changes nothing on screen.
		mMeetTitle.clear();
		MyLibraryAttentionRequestUtil
				.listMeetAttentioned(new XCommonCallback() {

					@Override
					public void onSucc(String ret) {
						parseMeetingList(ret);
					}

					@Override
					public void onFail(String errMsg) {

					}
				});
	}

	/**
	 * Each array element must be an object with name and sortcode, or the JSONException ends
	 * parsing with nothing changed. An empty array also changes nothing, so the previous ticker
	 * stays.
	 */
	private void parseMeetingList(String data) {
		try {
			JSONArray ja = new JSONArray(data);
			if (ja.length() > 0) {
				List<HomeMeetingBean> dataList = new ArrayList<HomeMeetingBean>();
				for (int i = 0; i < ja.length(); i++) {
					HomeMeetingBean bean = new HomeMeetingBean();
					JSONObject jo = (JSONObject) ja.get(i);
					String name = jo.getString("name");
					String sortcode = jo.getString("sortcode");
					bean.name = name;
					bean.sortcode = sortcode;
					dataList.add(bean);
				}
				// The handler and mLoginMeet_Data get separate lists holding the same beans, so
				// titles that handler_meet writes through its index become visible to the final
				// pass over mLoginMeet_Data; map_meet is cleared so stale ticker keys cannot
				// match.
				mMeetingHandler.setDataList(dataList);
				mLoginMeet_Data.clear();
				map_meet.clear();
				mLoginMeet_Data.addAll(dataList);
				mMeetingHandler.sendEmptyMessage(what_init);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the ticker's ProjectsBean fields into the ProjectBean that ProjectActivity receives
	 * as a Parcelable.
	 */
	private ProjectBean changeProjectBean(ProjectsBean bean) {
		ProjectBean bean2 = new ProjectBean();
		bean2.setTitle(bean.Title);
		bean2.setNature(bean.Nature);
		bean2.setStatus(bean.Status);
		bean2.setContributor(bean.Contributor);
		bean2.setEndDate(bean.EndDate);
		bean2.setDate(bean.Date);
		bean2.setLink(bean.Link);
		bean2.setLinkName(bean.LinkName);
		bean2.setSubjectName(bean.SubjectName);
		return bean2;
	}

	private void getLoginProjectData() {
		MyLibraryAttentionRequestUtil
				.listProjectAttentioned(new XCommonCallback() {

					@Override
					public void onSucc(String ret) {
						parseProjectsList(ret);
					}

					@Override
					public void onFail(String errMsg) {

					}
				});
	}

	/**
	 * Same shape as parseMeetingList: an empty array keeps the previous data, and a successful
	 * parse starts a new project walk from entry 0.
	 */
	private void parseProjectsList(String data) {
		try {
			JSONArray ja = new JSONArray(data);
			if (ja.length() > 0) {
				List<HomeProjectsBean> dataList = new ArrayList<HomeProjectsBean>();
				for (int i = 0; i < ja.length(); i++) {
					HomeProjectsBean bean = new HomeProjectsBean();
					JSONObject jo = (JSONObject) ja.get(i);
					String name = jo.getString("name");
					String sortcode = jo.getString("sortcode");
					bean.name = name;
					bean.sortcode = sortcode;
					dataList.add(bean);
				}
				mProjectsHandler.setDataList(dataList);
				mLoginProjects_Data.clear();
				map_projects.clear();
				mLoginProjects_Data.addAll(dataList);
				mProjectsHandler.sendEmptyMessage(what_init);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getFastNewsData() {
		// 加载数据
		String cache = HomeCacheDataManager.getHomeFastNewsCache(mContext);
		// Cached data is shown at once, and the network list then starts a walk whose results
		// overwrite it; with no cache, nothing appears until that walk finishes.
		if (!TextUtils.isEmpty(cache)) {
			rl_homefastnews.setVisibility(View.VISIBLE);
			fastnews_listview.setVisibility(View.VISIBLE);
			parseCache(cache);
		}
		MyLibraryAttentionRequestUtil
				.listFastNewsAttentioned(new XCommonCallback() {

					@Override
					public void onSucc(String ret) {
						parseFastNewsAttentionList(ret);
					}

					@Override
					public void onFail(String errMsg) {
						LogSuperUtil.i("Tag", CnkiApplication.getInstance().getResources().getString(R.string.no_network));
					}
				});
	}

	/**
	 * Each cached element is rebuilt with Gson as a HomeFastNewsBean. Any parse error is swallowed
	 * and leaves the screen as it was, and an empty cache array leaves the section's visibility
	 * unchanged.
	 */
	private void parseCache(String cache) {
		try {
			List<HomeFastNewsBean> list = new ArrayList<HomeFastNewsBean>();
			JSONArray jsonArray = new JSONArray(cache);
			for (int i = 0; i < jsonArray.length(); i++) {
				String jsonEntity = jsonArray.getJSONObject(i).toString();
				HomeFastNewsBean bean = new Gson().fromJson(jsonEntity,
						HomeFastNewsBean.class);
				list.add(bean);
			}
			mFastData.clear();
			mFastData.addAll(list);
			new Gson().toJson(mFastData);
			if (mFastData.size() > 0) {
				fastNewsAdapter.notifyDataSetChanged();
				rl_homefastnews.setVisibility(View.VISIBLE);
				fastnews_listview.setVisibility(View.VISIBLE);
				ll_nologinrecommend.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Only name and sortcode are read here; count and article lists are added per entry during the
	 * walk.
	 */
	private void parseFastNewsAttentionList(String data) {
		try {
			JSONArray ja = new JSONArray(data);
			if (ja.length() > 0) {
				List<HomeFastNewsBean> dataList = new ArrayList<HomeFastNewsBean>();
				for (int i = 0; i < ja.length(); i++) {
					HomeFastNewsBean bean = new HomeFastNewsBean();
					JSONObject jo = (JSONObject) ja.get(i);
					String name = jo.getString("name");
					String sortcode = jo.getString("sortcode");
					bean.name = name;
					bean.sortcode = sortcode;
					dataList.add(bean);
				}
				mFastNewsHandler.setDataList(dataList);
				mFastDataTemp.clear();
				mFastDataTemp.addAll(dataList);
				LogSuperUtil.i("Tag","mFastDataTemp的sizi:"+mFastDataTemp.size());
				// This starts a fresh walk at entry 0 and discards any index left from an earlier
				// walk.
				mFastNewsHandler.sendEmptyMessage(what_init);
			} else {
				// 没有数据
				mFastData.clear();
				// An empty follow list clears the shown data and hides the section, unlike
				// meetings and projects, which keep the old data.
				fastNewsAdapter.notifyDataSetChanged();
				rl_homefastnews.setVisibility(View.GONE);
				fastnews_listview.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getLoginRecommend() {
		// 加载缓存数据
		String cache = HomeCacheDataManager
				.getHomeLoginRecommendCache(mContext);
		// Same cache-then-network pattern as fast news, except that these entries are keyed by
		// code rather than sortcode.
		if (!TextUtils.isEmpty(cache)) {
			parseLoginRecommendCache(cache);
		}

		MyLibraryAttentionRequestUtil
				.getHomeLoginRecommendHead(new XCommonCallback() {

					@Override
					public void onSucc(String ret) {
						parseLoginRecommendList(ret);
					}

					@Override
					public void onFail(String errMsg) {
						
					}
				});
	}

	/**
	 * Showing cached subscriptions hides the logged-out recommendation block; a parse error is
	 * swallowed silently.
	 */
	private void parseLoginRecommendCache(String cache) {
		try {
			List<HomeFastNewsBean> list = new ArrayList<HomeFastNewsBean>();
			JSONArray jsonArray = new JSONArray(cache);
			for (int i = 0; i < jsonArray.length(); i++) {
				String jsonEntity = jsonArray.getJSONObject(i).toString();
				HomeFastNewsBean bean = new Gson().fromJson(jsonEntity,
						HomeFastNewsBean.class);
				list.add(bean);
			}
			mLoginRecommend_Data.clear();
			mLoginRecommend_Data.addAll(list);
			if (mLoginRecommend_Data.size() > 0) {
				ll_nologinrecommend.setVisibility(View.GONE);
				mLoginRecommend_Adapter.notifyDataSetChanged();
				ll_loginrecommend.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Each element needs name and code; a successful parse starts a walk from entry 0 over
	 * mLoginRecommend_Temp.
	 */
	private void parseLoginRecommendList(String data) {
		try {
			MyLog.json(TAG, data);
			JSONArray ja = new JSONArray(data);
			if (ja.length() > 0) {
				List<HomeFastNewsBean> dataList = new ArrayList<HomeFastNewsBean>();
				for (int i = 0; i < ja.length(); i++) {
					HomeFastNewsBean bean = new HomeFastNewsBean();
					JSONObject jo = (JSONObject) ja.get(i);
					String name = jo.getString("name");
					String code = jo.getString("code");
					bean.name = name;
					bean.code = code;
					dataList.add(bean);
				}
				mLoginRecommend_handler.setDataList(dataList);
				mLoginRecommend_Temp.clear();
				mLoginRecommend_Temp.addAll(dataList);
				mLoginRecommend_handler.sendEmptyMessage(what_init);
			} else {
				// 没有订阅
				mLoginRecommend_Data.clear();
				// With no subscriptions the shown list is emptied and the section hidden.
				mLoginRecommend_Adapter.notifyDataSetChanged();
				ll_loginrecommend.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getNoLoginTheme() {
		// 获取缓存
		String cache = HomeCacheDataManager.getNoLogin_Themecache(mContext);
		// Cache first, then network; a successful network result replaces the cache before it is
		// parsed, so the next start shows the newer data.
		if (!TextUtils.isEmpty(cache)) {
			parseThemeData(cache);
		}

		// 从网络读取
		HomeRequestUtil.getNologinTheme(new MyOkHttpCallBack() {

			// parseThemeData runs again here on the fresh result, so the tiles can change a moment
			// after showing cached data.
			@Override
			public void onSucc(String result) {
				LogSuperUtil.i("themerecommand", "主题推荐"+result);
				// 存入缓存
				HomeCacheDataManager.saveNoLogin_Themecache(mContext, result);
				parseThemeData(result);
			}

			@Override
			public void onFail(String msg) {
				
			}
		});
	}

	/**
	 * Accepts the result only when its "result" field is the string "true". The parsed list
	 * becomes the tile list with themeLoginlist in front: for example, login themes [L] and
	 * general themes [A, B, C] give [L, A, B, C], and the tiles show L, A and B.
	 */
	private void parseThemeData(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getString("result").equals("true")) {
				try {
					Gson gson = new Gson();
					ThemeRecoBean themeBean = gson.fromJson(result,
							ThemeRecoBean.class);
					if (themeBean != null) {
						themeNoLoginlist = themeBean.data;
						if (themeLoginlist != null) {
							themeNoLoginlist.addAll(0, themeLoginlist);
						}
						// The tiles change only when at least three themes exist. Only the second
						// and third tiles get a title, while all three get their small image
						// (simageid); the click handler checks the same minimum.
						if (themeNoLoginlist.size() >= 3) {
							rl_titlesecond.setText(themeNoLoginlist.get(1).title
									.toString());
							rl_titlethird.setText(themeNoLoginlist.get(2).title
									.toString());
							String url1 = themeNoLoginlist.get(0).simageid
									.toString();
							String url2 = themeNoLoginlist.get(1).simageid
									.toString();
							String url3 = themeNoLoginlist.get(2).simageid
									.toString();
							ImageLoad.newInstance(mContext).displayImage(
									url1, rl_ivfirst);
							ImageLoad.newInstance(mContext).displayImage(
									url2, rl_ivsecond);
							ImageLoad.newInstance(mContext).displayImage(
									url3, rl_ivthird);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 加载登录的推荐主题
	private void getLoginTheme() {
		//先加载未登录主题
		String cache = HomeCacheDataManager.getNoLogin_Themecache(mContext);
		// Cached general themes are shown first; when the login themes arrive,
		// parseThemeData_Login reruns getNoLoginTheme so the two lists are merged.
		if (!TextUtils.isEmpty(cache)) {
			parseThemeData(cache);
		}
		// 登录主题
		HomeRequestUtil.getLoginTheme(new MyOkHttpCallBack() {

			@Override
			public void onSucc(String result) {
				LogSuperUtil.i("themerecommand", "主题推荐"+result);
				parseThemeData_Login(result);
			}

			@Override
			public void onFail(String msg) {
				LogSuperUtil.i("themerecommand", "主题推荐"+msg);
				
			}
		});
	}

	/**
	 * Stores the login themes and then reloads the general themes, because the merge happens in
	 * parseThemeData, which puts themeLoginlist in front.
	 */
	private void parseThemeData_Login(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getString("result").equals("true")) {
				try {
					Gson gson = new Gson();
					ThemeRecoBean themeBean = gson.fromJson(result,
							ThemeRecoBean.class);
					if (themeBean != null) {
						themeLoginlist = themeBean.data;
						//未登录主题和登录主题合并
						getNoLoginTheme();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getNoLoginRecommend() {
		String cache = HomeCacheDataManager
				.getNoLogin_Recommendcache(mContext);
		LogSuperUtil.i("Tag", "cache"+cache);
		if (!TextUtils.isEmpty(cache)) {
			parseNoLoginRecommend(cache);
		}
		try {
			// The answer arrives at noLogin_Recommend_Handler, which caches it and fills the list.
			LiteratureData.getHomeNoLoginRecommend(noLogin_Recommend_Handler,
					"");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The "_leader_manager" ids share their branches with the plain ids, so another screen can
		// forward those clicks here through ViewClickEvent.
		switch (v.getId()) {
		case R.id.edit_search_layout:
		case R.id.edit_search_layout_leader_manager: {
			Intent intent_edit_search = new Intent(mContext, Search_Activity.class);
			intent_edit_search.putExtra("SearchType", "DocumentSearch");
			startActivity(intent_edit_search);
		}
			break;
		case R.id.scan_layout:
		case R.id.scan_layout_leader_manager: {
			Intent intents = new Intent(mContext, CaptureActivity.class);
			// Request code 0 is what doResult uses to recognise the scanner's result.
			startActivityForResult(intents, 0);
		}
			break;
		case R.id.publication_layout:
		case R.id.publication_layout_leader_manager: {
			Intent intent_publication_search = new Intent(mContext, Publication_Activity.class);
			intent_publication_search.putExtra("SearchType", "PublicationSearch");
			startActivity(intent_publication_search);
		}
			break;
		case R.id.theme_layout: {
			Intent intent_theme_layout = new Intent(mContext, Theme_More_Activity.class);
			startActivity(intent_theme_layout);
		}
			break;
		case R.id.rl_themefirst:
			// Each tile reads the same fields from its entry. linktype "0" opens a keyword list,
			// "1" treats summary as a web address, "2" shows summary as text, and "3" looks up a
			// journal by the entry's type value; any other linktype does nothing.
			if (themeNoLoginlist.size() >= 3) {
				String linktype = themeNoLoginlist.get(0).linktype.toString();
				String summary = themeNoLoginlist.get(0).summary.toString();
				String keywords = themeNoLoginlist.get(0).keyword.toString();
				String tit1 = themeNoLoginlist.get(0).title.toString();
				String url = themeNoLoginlist.get(0).bimageid.toString();
				String type = themeNoLoginlist.get(0).type.toString();
				if (linktype.equals("0")) {
					Intent intent1 = new Intent(mContext, ThemeList_Activity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("keywords", keywords);
					mBundle.putString("title", tit1);
					mBundle.putString("url", url);
					mBundle.putString("type", type);
					intent1.putExtras(mBundle);
					startActivity(intent1);
				} else if (linktype.equals("1")) {
					Intent it = new Intent(mContext, HomeWebViewActivity.class);
					it.putExtra("url", summary);
					startActivity(it);
				} else if (linktype.equals("2")) {
					Intent intent2 = new Intent(mContext, Theme_TextActivity.class);
					intent2.putExtra("summary", summary);
					startActivity(intent2);
				} else if (linktype.equals("3")) {
					// The journal lookup answers on themeHandler, which opens the first journal
					// found.
					try {
						LiteratureData.getJournalFromId(themeHandler, type);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case R.id.rl_themesecond:
			if (themeNoLoginlist.size() >= 3) {
				String linktype2 = themeNoLoginlist.get(1).linktype.toString();
				String summary2 = themeNoLoginlist.get(1).summary.toString();
				String type2 = themeNoLoginlist.get(1).type.toString();
				String keywords2 = themeNoLoginlist.get(1).keyword.toString();
				String tit2 = themeNoLoginlist.get(1).title.toString();
				String url2 = themeNoLoginlist.get(1).bimageid.toString();
				if (linktype2.equals("0")) {
					Intent intent2 = new Intent(mContext, ThemeList_Activity.class);
					Bundle mBundle2 = new Bundle();
					mBundle2.putString("keywords", keywords2);
					mBundle2.putString("title", tit2);
					mBundle2.putString("url", url2);
					mBundle2.putString("type", type2);
					intent2.putExtras(mBundle2);
					startActivity(intent2);
				} else if (linktype2.equals("1")) {
					Intent it = new Intent(mContext, HomeWebViewActivity.class);
					it.putExtra("url", summary2);
					startActivity(it);
				} else if (linktype2.equals("2")) {
					Intent intent2 = new Intent(mContext, Theme_TextActivity.class);
					intent2.putExtra("summary", summary2);
					startActivity(intent2);
				} else if (linktype2.equals("3")) {
					try {
						LiteratureData.getJournalFromId(themeHandler, type2);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case R.id.rl_themethird:
			if (themeNoLoginlist.size() >= 3) {
				String linktype3 = themeNoLoginlist.get(2).linktype.toString();
				String summary3 = themeNoLoginlist.get(2).summary.toString();
				String type3 = themeNoLoginlist.get(2).type.toString();
				String keywords3 = themeNoLoginlist.get(2).keyword.toString();
				String tit3 = themeNoLoginlist.get(2).title.toString();
				String url3 = themeNoLoginlist.get(2).bimageid.toString();
				if (linktype3.equals("0")) {
					Intent intent3 = new Intent(mContext, ThemeList_Activity.class);
					Bundle mBundle3 = new Bundle();
					mBundle3.putString("keywords", keywords3);
					mBundle3.putString("title", tit3);
					mBundle3.putString("url", url3);
					mBundle3.putString("type", type3);
					intent3.putExtras(mBundle3);
					startActivity(intent3);
				} else if (linktype3.equals("1")) {
					Intent it = new Intent(mContext, HomeWebViewActivity.class);
					it.putExtra("url", summary3);
					startActivity(it);
				} else if (linktype3.equals("2")) {
					Intent intent2 = new Intent(mContext, Theme_TextActivity.class);
					intent2.putExtra("summary", summary3);
					startActivity(intent2);
				} else if (linktype3.equals("3")) {
					try {
						LiteratureData.getJournalFromId(themeHandler, type3);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case R.id.sign:
			// 已登录且有网络时签到，否则跳转登录
			if (MainActivity.getMyCnkiAccount().isLogin() && isNetworkAvailable()) {
				// The sign-in request is sent only while logged in with a connected network;
				// otherwise the user is sent to the login screen instead.
				PersonRequestUtil.addSign(MainActivity.GetSyncUtility().getToken(), "",
						new MyOkHttpCallBack() {
							@Override
							public void onSucc(String result) {
								try {
									JSONObject object = new JSONObject(result);
									if (object.getString("result").equals("true")) {
										// A status other than "0" marks the panel as signed, shows
										// the scount day count, and hides the panel after 5
										// seconds; a "result" other than "true" shows the error
										// message.
										if (!object.getString("status").equals("0")) {
											sign.setText(getResources().getString(R.string.signed));
											sign.setTextColor(Color.parseColor("#cea322"));
											sign.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
											String scount = object.getString("scount");
											tv_day.setText(scount);
											hideSign();
										}
									} else {
										CommonUtils.show(mContext, getResources().getString(R.string.error_message));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFail(String msg) {

							}
						});
			} else {
				Intent intent0 = new Intent(mContext, LoginActivity.class);
				startActivity(intent0);
			}
			break;
		case R.id.more_attention:
			// Posted as a sticky event, so MainActivity receives it even if it subscribes later.
			EventBus.getDefault().postSticky(new MainTabSelectEvent(MainActivity.VIEW_MY_LIBRARY_INDEX));
			break;
		case R.id.login_text: {
			Intent intent_login = new Intent(mContext, LoginActivity.class);
			startActivity(intent_login);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Lets other components trigger this fragment's click logic by posting the view that was
	 * clicked.
	 */
	public void onEventMainThread(ViewClickEvent viewClickEvent) {
		View targetView = viewClickEvent.getTargetView();
		onClick(targetView);
	}

	/**
	 * One step of the meeting walk: stores the meetings found for the entry at the walk's current
	 * index, adds a ticker line per meeting, and always sends what_common so the walk moves to the
	 * next entry.
	 */
	private Handler handler_meet = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			List<MeetBean> home_MeetBeanList = JsonParseUtil
					.parseMeetBean_List(result);
			int index = mMeetingHandler.getIndex();
			int size = mLoginMeet_Data.size();
			if (size - 1 >= index) {
				HomeMeetingBean homeMeetBean = mLoginMeet_Data.get(index);
				// 设置title
				if (homeMeetBean.meetTitleList == null) {
					homeMeetBean.meetTitleList = new ArrayList<String>();
				}
				homeMeetBean.meetBeenlist = home_MeetBeanList;
				for (MeetBean meet : home_MeetBeanList) {
					// Ticker text is the conference label, two spaces, a bar, two spaces, a dollar
					// sign and the name; for a meeting named X the key is "<label>  |  $X". The
					// prefix is what AutoTextOnClickListener tests for.
					String conferenceTitle = getResources().getString(
							R.string.conference)
							+ "  |  " + "$" + meet.CONFERENCENAME;
					homeMeetBean.meetTitleList.add(conferenceTitle);
					map_meet.put(conferenceTitle, meet);
				}
			}
			mMeetingHandler.sendEmptyMessage(what_common);
		}
	};
	/**
	 * Mirrors handler_meet for projects, using the project label and the project title, with no
	 * dollar sign.
	 */
	private Handler handler_projects = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			List<ProjectsBean> home_ProjectsBeanList = JsonParseUtil
					.parseProjectsBean_List(result);
			int index = mProjectsHandler.getIndex();
			int size = mLoginProjects_Data.size();
			if (size - 1 >= index) {
				HomeProjectsBean homeProjectsBean = mLoginProjects_Data
						.get(index);
				if (homeProjectsBean.projectsTitleList == null) {
					homeProjectsBean.projectsTitleList = new ArrayList<String>();
				}
				homeProjectsBean.projectsBeenlist = home_ProjectsBeanList;
				for (ProjectsBean projects : home_ProjectsBeanList) {
					homeProjectsBean.projectsTitleList.add(getString(R.string.project)  + "  |  "
							+ projects.Title);
					map_projects.put(getString(R.string.project)  + "  |  "
							+ projects.Title, projects);
				}
			}
			mProjectsHandler.sendEmptyMessage(what_common);
		}
	};
	/**
	 * First step of a fast-news entry: stores the update count, then asks for its Chinese
	 * literature. An empty count, or an index already past the list, skips the detail requests and
	 * goes straight to the next entry.
	 */
	private Handler handler_year = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String json = msg.getData().getString("result");
			LogSuperUtil.i("Tag",CnkiApplication.getInstance().getResources().getString(R.string.today_update_)+json);
			NewsCountBean bean = JsonParseUtil.parseNewsCountBean(json);
			if (!TextUtils.isEmpty(bean.UPDATECOUNT)) {
				int index = mFastNewsHandler.getIndex();
				LogSuperUtil.i("Tag", "index:"+index+"mFastDataTemp"+mFastDataTemp.size());
				int size = mFastDataTemp.size();
				if (size - 1 >= index) {
					HomeFastNewsBean fastNewsBean = mFastDataTemp.get(index);
					fastNewsBean.count = bean.UPDATECOUNT;
					try {
						// The answer goes to handler_detail, which runs the foreign-literature
						// query next, so each entry costs up to three requests made one after
						// another.
						LiteratureData.getLiteratureData(handler_detail,
								database_cn, fastNewsBean.sortcode,
								2);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} // 获取中文
				}else{
					mFastNewsHandler.sendEmptyMessage(what_common);
				}
			} else {
				mFastNewsHandler.sendEmptyMessage(what_common);
			}

		}
	};
	/**
	 * Replaces the entry's article list with the Chinese results before asking for foreign results
	 * with the same sortcode.
	 */
	private Handler handler_detail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			List<PagerDirector_lBean> pagerDirector_lBeanList = JsonParseUtil
					.parse2PagerDirector_List(result);
			int index = mFastNewsHandler.getIndex();
			int size = mFastDataTemp.size();
			if (size - 1 >= index) {
				HomeFastNewsBean titleBean = mFastDataTemp.get(index);
				titleBean.pagerDirectorLBeanList = pagerDirector_lBeanList;
				try {
					LiteratureData.getLiteratureData(handler_detail_en,
							database_en, titleBean.sortcode,
							2);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} // 获取外文
			}else{
				mFastNewsHandler.sendEmptyMessage(what_common);
			}

		}
	};
	/**
	 * Appends the foreign results after the Chinese ones, creating the list if the earlier step
	 * left none, and then advances the walk.
	 */
	private Handler handler_detail_en = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			List<PagerDirector_lBean> pagerDirector_lBeanList = JsonParseUtil
					.parse2PagerDirector_List(result);
			int index = mFastNewsHandler.getIndex();
			int size = mFastDataTemp.size();
			if (size - 1 >= index) {
				HomeFastNewsBean titleBean = mFastDataTemp.get(index);
				if (titleBean.pagerDirectorLBeanList == null) {
					titleBean.pagerDirectorLBeanList = new ArrayList<PagerDirector_lBean>();
				}
				titleBean.pagerDirectorLBeanList
						.addAll(pagerDirector_lBeanList);
			}
			mFastNewsHandler.sendEmptyMessage(what_common);
		}
	};
	/**
	 * Same three-step chain as handler_year, handler_detail and handler_detail_en, but for
	 * subscriptions: it reads mLoginRecommend_handler's index and mLoginRecommend_Temp and queries
	 * by code.
	 */
	private Handler handler_loginRecommend = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String json = msg.getData().getString("result");
			NewsCountBean bean = JsonParseUtil.parseNewsCountBean(json);
			if (!TextUtils.isEmpty(bean.UPDATECOUNT)) {
				int index = mLoginRecommend_handler.getIndex();
				int size = mLoginRecommend_Temp.size();
				if (size - 1 >= index) {
					HomeFastNewsBean fastNewsBean = mLoginRecommend_Temp
							.get(index);
					fastNewsBean.count = bean.UPDATECOUNT;
					try {
						LiteratureData.getLiteratureData(handler_logincn,
								database_cn, fastNewsBean.code,
								2);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} // 获取中文
				}else{
					mLoginRecommend_handler.sendEmptyMessage(what_common);
				}
			} else {
				mLoginRecommend_handler.sendEmptyMessage(what_common);
			}

		}
	};
	private Handler handler_logincn = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			List<PagerDirector_lBean> pagerDirector_lBeanList = JsonParseUtil
					.parse2PagerDirector_List(result);
			int index = mLoginRecommend_handler.getIndex();
			int size = mLoginRecommend_Temp.size();
			if (size - 1 >= index) {
				HomeFastNewsBean titleBean = mLoginRecommend_Temp.get(index);
				titleBean.pagerDirectorLBeanList = pagerDirector_lBeanList;
				try {
					LiteratureData.getLiteratureData(handler_loginen,
							database_en, titleBean.code,
							2);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} // 获取外文
			}else{
				mLoginRecommend_handler.sendEmptyMessage(what_common);
			}

		}
	};
	private Handler handler_loginen = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			List<PagerDirector_lBean> pagerDirector_lBeanList = JsonParseUtil
					.parse2PagerDirector_List(result);
			int index = mLoginRecommend_handler.getIndex();
			int size = mLoginRecommend_Temp.size();
			if (size - 1 >= index) {
				HomeFastNewsBean titleBean = mLoginRecommend_Temp.get(index);
				if (titleBean.pagerDirectorLBeanList == null) {
					titleBean.pagerDirectorLBeanList = new ArrayList<PagerDirector_lBean>();
				}
				titleBean.pagerDirectorLBeanList
						.addAll(pagerDirector_lBeanList);
			}
			mLoginRecommend_handler.sendEmptyMessage(what_common);
		}
	};

	/**
	 * Answers the linktype "3" journal lookup started by a theme tile.
	 */
	private Handler themeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			parsejournal(result);

		}
	};

	/**
	 * An empty answer is taken to mean no network and shows a toast; a non-empty one is cached and
	 * then displayed.
	 */
	private Handler noLogin_Recommend_Handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			if (!TextUtils.isEmpty(result)) {
				HomeCacheDataManager.saveNoLogin_Recommendcache(mContext,
						result);
				parseNoLoginRecommend(result);
			} else {
				Resources res = CnkiApplication.getInstance().getResources();
				CommonUtils.show(mContext, res.getString(R.string.withoutavailablenet));
			}
		}
	};

	// 实现handler,popwindow
	public static final int DOWNLOAD_QR_INFO = 16;
	/**
	 * Of these codes, mHandler acts only on DOWNLOAD_QR_INFO and DOWNLOAD_COVER.
	 */
	public static final int DOWNLOAD_COVER = 18;
	public static final int REFRESH = 19;
	public static final int HUIYINULL = 20;
	public static final int DIALOG_DISMISS = 17;
	public static final int GETCACHEGENERAL = 21;
	public static final int GETCACHEUSER = 22;
	public static final int UPDATE = 23;
	public static final int GETREMOTEDATA = 24;
	public static final int REFRESH_IMAGE = 25;
	public static final int GETREMOTEGENERAL = 27;
	public static final int GETREMOTEUSER = 28;
	public static final int NEEWFLASHUPDATE_COUNT = 30;
	public static final int RECOMMANDUPDATE_COUNT = 31;
	public static final int SWIPREFRESH = 32;
	public static final int GOTOLIBRARY = 33;
	public static final int NOTIFY_ADAPTER_CHANGE = 34;
	/**
	 * Moves download callbacks onto the thread that created the fragment: QrDownloadListener sends
	 * arg1 3 on completion and 0 on a QR-info failure.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWNLOAD_QR_INFO:

				// On failure the scan dialog is closed (an exception from dismiss is only logged)
				// and a separate notice dialog is shown.
				if (msg.arg1 == 3) {
					onDownloadQrInfo(msg.obj);
				} else if (msg.arg1 == 0) {
					try {
						journal_download_confirm_dlg.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					View view = LayoutInflater.from(mActivity).inflate(
							R.layout.home_dialog, null, false);
					final Button btn = (Button) view
							.findViewById(R.id.home_alert_ok);
					
					ViewTreeObserver vto = view.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

						@SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							LayoutParams params = btn.getLayoutParams();
							// The OK button is resized to half the dialog view's width once layout
							// is known, for example 720 px gives 360 px; the check avoids setting
							// the same layout params on every layout pass.
							if (params.width != (int) (view.getWidth() * 0.5f)) {
								params.width = (int) (view.getWidth() * 0.5f);
								btn.setLayoutParams(params);
							}
						}
					});
					
					final AlertDialog alertDialog;
					alertDialog = new AlertDialog.Builder(mActivity).setView(
							view).create();
					alertDialog.show();
					btn.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							if (alertDialog != null && alertDialog.isShowing()) {
								alertDialog.dismiss();
							}
						}

					});

				}
				break;
			case DOWNLOAD_COVER:
				if (msg.arg1 == 3) {
					onDownloadCover(msg.obj);
				}
				break;
			default:
				break;
			}
		};
	};

	private ScanUrl mScanUrl;

	// 解析期刊
	private void parsejournal(String result) {
		// Only the first journal returned is opened, with the type fixed to "JournalInfo"; an
		// empty result does nothing.
		List<JournalDetailBean> journalbean = JsonParseUtil
				.parse2JournalList(result);
		if (journalbean.size() != 0) {
			JournalDetailBean journalDetailbean = journalbean.get(0);
			String type = "JournalInfo";
			String _id = journalDetailbean.getId();
			Intent intent = new Intent(mContext, SourceJournalDetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("id", _id);
			mBundle.putString("type", type);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}

	// 签到活动
	@SuppressLint("NewApi")
	private void addSignActive() {
		// The request callbacks below touch views and resources, so a fragment that is not
		// attached skips the whole update, and the success callback checks again because it can
		// arrive after detaching.
		if (!isAdded() || isDetached()) {
			return ;
		}
		if (MainActivity.getMyCnkiAccount().isLogin() && isNetworkAvailable()) {
			String token = MainActivity.GetSyncUtility().getToken();
			LogSuperUtil.i("Tag", "token:"+ (TextUtils.isEmpty(token) ? "empty" : "set"));
			PersonRequestUtil.getSign(token,
					new MyOkHttpCallBack() {
						@Override
						public void onSucc(String result) {
							if (!isAdded() || isDetached()) {
								return ;
							}
							try {
								JSONObject object = new JSONObject(result);
								if (object.getString("result").equals("true")) {
									// Status "0" shows the sign prompt with the tscore points
									// value in red; any other status shows the signed state and
									// hides the panel after 5 seconds. The scount day count and
									// the panel are shown in both cases.
									if (object.getString("status").equals("0")) {
										String tscore = object.getString("tscore");
										sign.setText(getResources().getString(R.string.signed1)+ tscore+ getResources().getString(R.string.score));
										sign.setTextColor(Color.parseColor("#E02B1F"));
										sign.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
									} else {
										sign.setText(getResources().getString(R.string.signed));
										sign.setTextColor(Color.parseColor("#cea322"));
										sign.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
										hideSign();
									}
									String scount = object.getString("scount");
									tv_day.setText(scount);
									tv_sign1.setText(getResources().getString(R.string.series_sign));
									tv_day.setVisibility(View.VISIBLE);
									btn_day.setVisibility(View.VISIBLE);
									ll_active.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFail(final String msg) {
							CommonUtils.show(mContext, msg);
						}
					});
		} else {
			// Logged-out or offline users see the generic points prompt with the day counter
			// hidden.
			tv_sign1.setText(getResources().getString(R.string.sign_scord));
			tv_day.setVisibility(View.GONE);
			btn_day.setVisibility(View.GONE);
			sign.setText(getResources().getString(R.string.sign_five));
			sign.setTextColor(Color.parseColor("#E02B1F"));
			sign.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			ll_active.setVisibility(View.VISIBLE);
		}
	}

	// sign在5s后消失
	private void hideSign() {
		// The delayed hide runs on a new Handler tied to the calling thread's looper; it is not
		// cancelled if the view goes away first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ll_active.setVisibility(View.GONE);
			}
		}, 5000);
	}

	/**
	 * True as soon as any network reported by getAllNetworkInfo is in the CONNECTED state; a
	 * missing ConnectivityManager counts as offline.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;

		}
		NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
		if (networkInfo != null && networkInfo.length > 0) {
			for (int i = 0; i < networkInfo.length; i++) {
				if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Uses getActivity(), so this assumes the fragment is still attached to its activity when
		// destroyed.
		super.onDestroy();
		getActivity().unbindService(mConn);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Replaces the list in place and always shows the block, even when the parsed result is empty.
	 */
	private void parseNoLoginRecommend(String result) {
		noLoginRecommendlist.clear();
		noLoginRecommendlist.addAll(JsonParseUtil.parseRecommned(result));
		mRecommed_NoLoginAdapter.notifyDataSetChanged();
		ll_nologinrecommend.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		doResult(requestCode, resultCode, data);
	}

	/**
	 * Cancelled scans arrive with null data and are ignored; only request code 0, the scanner, is
	 * handled.
	 */
	private void doResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		switch (requestCode) {

		case 0: {
			String s = data.getStringExtra("result");
			doScanResult(s);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Lets isDetailUrl report which kind of link it found, so doScanResult decides what to open.
	 */
	public interface ParserUrlCallBack {
		/**
		 * @param type 文献类型
		 * @param id 文章id
		 */
		void getDetailInfo(String type,String id);
		
		/**
		 * 期刊全文
		 * @param type 文献类型
		 * @param dbcode 数据库
		 * @param year  
		 * @param issue
		 * @param titlepy
		 */
		void getJournalInfo(String type,String dbcode,String year,String issue,String titlepy);
	}
	
	/**解析URi，是详情uri或者朝刊期uri
	 * 
	 * @param url 扫描得到的字符串
	 * @return 
	 */
	private boolean isDetailUrl(String url, ParserUrlCallBack pucb) {

		// A string that is not a valid URI throws URISyntaxException and the method returns false.
		URI uri;
		try {
			uri = new URI(url); // if url is not correct rfc2396, throw
								// exception.
			String scheme = uri.getScheme();

			// 协议
			if (scheme == null || !scheme.equals("http")) {
				// Only the plain "http" scheme is accepted; any other scheme, https included,
				// falls through to the other scan branches.
				return false;
			} else {

				UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);

				// A link without a type query value is not a detail link.
				String type = sanitizer.getValue("type");
				if (type == null || type.isEmpty()) {
					return false;
				}
				String dbcode = sanitizer.getValue("dbcode");
				String year = sanitizer.getValue("year");
				String titlepy = sanitizer.getValue("titlepy");
				String issue = sanitizer.getValue("issue");
				String id = sanitizer.getValue("id");// 有id，就是正刊文章
				
				if (TextUtils.isEmpty(type) || !type.equalsIgnoreCase("journalinfo")) { //1.1 正刊文章
					if (id ==null || id.isEmpty()) {
						return false;
					}
				}else{ //1.2 期刊全文页
					if (TextUtils.isEmpty(dbcode) || TextUtils.isEmpty(year) ||TextUtils.isEmpty(titlepy) || TextUtils.isEmpty(issue)) {
						return false;
					}
				}

				// The callback runs only after all checks pass, and a true result still holds with
				// a null callback.
				if (pucb != null) {
					if (type.equalsIgnoreCase("journalinfo")) {
						pucb.getJournalInfo(type, dbcode, year, issue, titlepy);
							
					} else {
						pucb.getDetailInfo(type, id);
					}
				}

				return true;
			}

		} catch (URISyntaxException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A null scan string shows a toast; anything else is tried first as a detail link and then
	 * down the chain below.
	 */
	private void doScanResult(String s) {
		if (s == null) {
			Toast.makeText(mContext, getResources().getString(R.string.text_scan_no_result),
					Toast.LENGTH_SHORT).show();
		}
		else {
			// The detail branch opens the article through a Person_View built on MainActivity's
			// instance, after converting the hub type into an odata type.
			if (!isDetailUrl(s, new ParserUrlCallBack() {
				@Override
				public void getDetailInfo(String type,String id) {
					Person_View pv = new Person_View(
							MainActivity.getInstance(), null);
					pv.init(0);
					pv.getDetailInfo(ArticleHolder.getInstance()
							.HubTypetoOdataType(type), id, "");
				}

				@Override
				public void getJournalInfo(String type,String dbcode,String year,
						String issue,String titlepy) {
					if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
						Intent it = new Intent(mActivity,
								JournalListActivity.class);
						it.putExtra("dbcode", dbcode);
						it.putExtra("year", year);
						it.putExtra("type", type);
						it.putExtra("issue", issue);
						it.putExtra("titlepy", titlepy);
						it.putExtra("id", titlepy);
						startActivity(it);
					}
				}
			})) {
				// A link the download manager recognises, by URL or by CAJViewer form, starts an
				// article lookup; the lookup shows a toast unless exactly one result comes back.
				String instance = CnkiArticlesDownloadManager
						.getInstanceByUrl(s);
				if (instance == null)
					instance = CnkiArticlesDownloadManager
							.getInstanceByCAJViewer(s);
				if (instance != null) {
					GetArticleData getData = new GetArticleData();
					getData.searchDataByInstance(instance,
							new OnRevDataListener() {
								@Override
								public void onRevData(
										CnkiServerDataSet dataSet, String sCnki) {
									if (dataSet != null && dataSet.size() == 1) {
										CnkiServerData data = (CnkiServerData) dataSet.getData()
												.get(0);
									} else {
										Toast.makeText(mContext,getResources().getString(R.string.text_not_get_doc_info),
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				} else if (isLegalUrl(s)) {
					String orgurl = s.replace("cnkird", "http");
					orgurl = orgurl.replace("+", "%2b");
					// 获取出ID
					String id = null;
					UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(orgurl);
					// When m is "1" the id is stored encoded and is decoded with CustomBase64; any
					// other m value uses the id as written, and a missing id becomes the empty
					// string.
					if ("1".equals(sanitizer.getValue("m"))) {
						String sId = sanitizer.getValue("id");
						if (sId != null && !sId.isEmpty()) {
							id = CustomBase64.decodeToString(sanitizer
									.getValue("id"));
						}
					} else {
						id = sanitizer.getValue("id");
					}

					if (id == null)
						id = "";

					// A new JournalQrDown is made for each scan, and the download callbacks and
					// downloadQrFile fill it in and read it.
					journalqrdown = new JournalQrDown();
					journalqrdown.id = id;

					// 初始化对话框
					LayoutInflater inflater = LayoutInflater
							.from(mContext);

					// The dialog's views are kept in journal_download_confirm and
					// journal_download_confirm_dlg, which the QR-info and cover callbacks later
					// update or dismiss.
					CnkiAlertDialog.show(getActivity(),
							R.layout.scan_qr_result_window,
							new CallBack() {

								@Override
								public void callBack(View view,
										final AlertDialog alertDialog,
										int width) {
									journal_download_confirm = view;

									Button epub = (Button) view
											.findViewById(R.id.home_update_alert_epub); // epub
									// The dialog width is stored on the EPUB button's tag, and
									// qrbuttonshow reads it back to size a single button.
									epub.setTag(width);

									Button caj = (Button) view
											.findViewById(R.id.home_update_alert_caj); // caj

									epub.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											alertDialog.dismiss();
											downloadQrFile(true);
										}
									});

									caj.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											downloadQrFile(false);
											alertDialog.dismiss();
										}
									});

									journal_download_confirm_dlg = alertDialog;

									ImageView close = (ImageView) view
											.findViewById(R.id.pop_close);
									close.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											alertDialog.dismiss();
										}
									});
								}
							});

					// The userid value is replaced with the current user name, then the id value
					// with the decoded id, matching "?id" when present and otherwise "&id".
					String url = ReplaceParameter(orgurl, "userid", "&",
							MainActivity.getMyCnkiAccount().getUserName());
					url = ReplaceParameter(url, url.contains("?id=") ? "?id" : "&id", "&", id);

					mScanUrl = new ScanUrl();
					mScanUrl.setScanInfoUrl(url);
					// Any earlier job for the same URL is removed first so a repeated scan
					// downloads again.
					getDownloadUtility().remove(url);
					getDownloadUtility().downloadToStream(url,
							new QrDownloadListener(DOWNLOAD_QR_INFO));
				} else if (s.equalsIgnoreCase(ServerAddr.URL_QR)
						|| s.equalsIgnoreCase(ServerAddr.URL_QR2)
						|| s.equalsIgnoreCase(ServerAddr.URL_QR3)) {
					// The fixed QR addresses known to ServerAddr open in the in-app web view.
					try {
						Intent it = new Intent(getActivity(), WebActivity.class);
						it.putExtra("url", s);
						startActivity(it);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Anything else is shown as text, and the button opens ServerAddr.URL_QR in an
					// external viewer, not the scanned string.
					LayoutInflater inflater = LayoutInflater.from(mActivity);
					View view = inflater.inflate(R.layout.illegal_url_alertdialog, null, false);
					final Button btn = (Button) view.findViewById(R.id.home_alert_openbrowser);
					ViewTreeObserver vto = view.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
						
						@SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							LayoutParams params = btn.getLayoutParams();
							if (params.width != (int) (view.getWidth() * 0.5f)) {
								params.width = (int) (view.getWidth() * 0.5f);
								btn.setLayoutParams(params);
							}
						}
					});
					TextView content = (TextView) view.findViewById(R.id.home_illegal_url);
					content.setText(s);
					
					final AlertDialog alertDialog;
					alertDialog = new AlertDialog.Builder(mActivity).setView(view).create();
					alertDialog.show();
					
					btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if(alertDialog != null && alertDialog.isShowing()) {
								alertDialog.dismiss();
							}
							try {
								Intent intent = new Intent (Intent.ACTION_VIEW);
								Uri uri = Uri.parse(ServerAddr.URL_QR);
								intent.setData(uri);
								startActivity(intent);
								
							} catch (Exception e) {
								LogSuperUtil.e("Exception", e.toString());
							}
						}
					});
				}
			}
		}

	}

	/**
	 * Set by the scan dialog callback and read by the download callbacks; while the dialog view is
	 * null, the QR-info and cover results are ignored.
	 */
	private AlertDialog journal_download_confirm_dlg;
	private View journal_download_confirm;

	/*
	 * 下载调用类 对用于扫描下载使用
	 */
	private class QrDownloadListener implements DownloadListener {
		/**
		 * Chooses which mHandler message a finished job produces: DOWNLOAD_QR_INFO or
		 * DOWNLOAD_COVER.
		 */
		private int mDownAction;

		public QrDownloadListener(int action) {
			mDownAction = action;
		}

		@Override
		public void onBeforeDownload(DownloadJob job) {
			MyLog.v("HomeFragment", "onBeforeDownload");
		}

		@Override
		public void onDownloadFailed(DownloadJob job) {
			MyLog.v("HomeFragment", "onDownloadFailed");
			// A failed QR-info download is sent to mHandler with arg1 0.
			Message msg = mHandler.obtainMessage();
			switch (mDownAction) {
			case DOWNLOAD_QR_INFO:
				msg.what = DOWNLOAD_QR_INFO;
				msg.arg1 = 0;
				msg.obj = job;
				mHandler.sendMessage(msg);
				break;

			case DOWNLOAD_COVER:
				// A failed cover download calls onDownloadCover directly on the listener's thread
				// rather than through mHandler.
				onDownloadCover(job);
				break;

			default:
				break;
			}
		}

		@Override
		public void onBeginDownload(DownloadJob job) {
			MyLog.v("HomeFragment", "onBeginDownload");
		}

		@Override
		public void onDownloadStop(DownloadJob job) {
			MyLog.v("HomeFragment", "onDownloadStop");
		}

		@Override
		public void onDownloadComplete(DownloadJob job) {
			MyLog.v("HomeFragment", "onDownloadComplete");
			// Success sends arg1 3 with the job attached, so mHandler can read the downloaded
			// bytes from it.
			Message msg = mHandler.obtainMessage();
			switch (mDownAction) {

			case DOWNLOAD_QR_INFO:
				msg.what = DOWNLOAD_QR_INFO;
				msg.arg1 = 3;
				msg.obj = job;
				mHandler.sendMessage(msg);
				break;

			case DOWNLOAD_COVER:
				msg.what = DOWNLOAD_COVER;
				msg.arg1 = 3;
				msg.obj = job;
				mHandler.sendMessage(msg);
				break;
			}
		}

		@Override
		public void onDownload(DownloadJob job, long filesize, long cursize) {
			MyLog.v("HomeFragment", "onDownload" + " filesize = " + filesize
					+ " cursize = " + cursize);
		}
	}

	/**
	 * Downloads go through the DownloadUtility shared by MyFavorites, so jobs here share its
	 * queue.
	 */
	private DownloadUtility getDownloadUtility() {
		return MyFavorites.getInstance().getDownloadUtility();
	}

	/**
	 * Filled from the QR-info JSON in onDownloadQrInfo: CAJ and EPUB addresses, file names and
	 * sizes, the issue's title, year and issue, and the values passed on to the download manager.
	 */
	public class JournalQrDown {
		public String id;
		public String title;
		public String year;
		public String issue;
		public int cam;
		public int block;
		public int validity;
		public String password;
		public String url;
		public String url_epub;
		public String filename;
		public String filename_epub;
		public int filesize;
		public int filesize_epub;

		/**
		 * Only the CAJ address decides readiness; an entry with just an EPUB address counts as not
		 * ready.
		 */
		public boolean isOk() {
			return url != null;
		}
	}

	/**
	 * isLoginWithPrompt gates the download, and its name suggests it prompts the user when not
	 * logged in. The chosen file URL (EPUB when depub is true) is saved on mScanUrl before the job
	 * is queued, so the cover can be found later.
	 */
	private void downloadQrFile(boolean depub) { // 点击下载，下载文件
		// 点击了确定下载，登录，加入下载列表
		if (MainActivity.getMyCnkiAccount().isLoginWithPrompt(mContext)) {
			if (journalqrdown.isOk()) {
				if (mScanUrl != null) {
					mScanUrl
							.setScanFileUrl(depub ? journalqrdown.url_epub
									: journalqrdown.url);
					MyFavorites.getInstance().getScanUrls()
							.addScanUrl(mScanUrl); // 保存URL一便获得封面
				}
				// The job goes to the shared download manager with MyFavorites' handler and the
				// depub choice.
				MyFavorites.GetCnkiArticlesDownloadManager().addToDownloadList2(
						journalqrdown, MyFavorites.msHandler,
						13, depub);
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.text_cannot_get_download_url),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Replaces the value that follows the first occurrence of parameterName, assuming one
	 * separator character such as "=" comes right after the name. For example,
	 * ("a?x=1&userid=u&m=1", "userid", "&", "bob") gives "a?x=1&userid=bob&m=1"; the value is
	 * URL-encoded, and an absent name returns src unchanged.
	 */
	public static String ReplaceParameter(String src, String parameterName,
			String endString, String parameterValue) {
		int start = src.indexOf(parameterName);
		if (start != -1) {
			int end = src.indexOf(endString, start + parameterName.length());
			if (end == -1)
				end = src.length();
			StringBuffer src1 = new StringBuffer(src);
			// The value ends at the next endString, or at the end of the string when none follows.
			src1.delete(start + parameterName.length() + 1, end);
			src1.insert(start + parameterName.length() + 1,
					Uri.encode(parameterValue));
			src = src1.toString();
		}
		return src;
	}

	/**
	 * MessageHolder maps the server error code to a string resource; an id of 0 means no message
	 * is shown, and both dialog buttons only close it.
	 */
	private void showQrErrorMsg(int errorCode) {
		int id = MessageHolder.qrErrorMsgId(errorCode);
		if (id != 0) {
			CommonUtils.showAlterDialog(mContext, R.string.text_prompt, id,
					R.string.text_ok, 0, new DialogListener() {
						@Override
						public void rightClick(View v) {

						}

						@Override
						public void leftClick(View v) {

						}
					});
		}
	}

	private boolean isLegalUrl(String s) {
		return ((s != null) && (s.length() != 0) && s.startsWith("cnkird://"));
	}

	// 下载封面图片
	private void onDownloadCover(Object obj) {
		// Decodes the cover at its stored size (inScaled false) into the scan dialog, and saves it
		// as a thumbnail when the user is logged in and the QR info gave a file name.
		MyLog.v("HomeFragment", "onDownloadCover");
		if (journal_download_confirm != null) {
			byte[] mbuf = ((DownloadJob) obj).getStream();
			if (mbuf != null) {
				BitmapFactory.Options mOptions = new BitmapFactory.Options();
				mOptions.inPurgeable = true;
				mOptions.inScaled = false;
				Bitmap bitmap = BitmapFactory.decodeByteArray(mbuf, 0,
						mbuf.length, mOptions);
				ImageView v = (ImageView) journal_download_confirm
						.findViewById(R.id.pop_cover);
				v.setImageBitmap(bitmap);

				// 用户已经登陆的情况下保存封面
				if (!TextUtils.isEmpty(journalqrdown.filename)
						&& MyCnkiAccount.getInstance().isLogin()) {
					// The thumbnail goes to a folder named after the download job inside the
					// user's book profile folder; an existing thumbnail.png is kept and not
					// overwritten.
					FileOutputStream fos = null;
					File profilePath = new File(MyCnkiAccount.getInstance()
							.getUserBookProfileDir()
							+ "/"
							+ ((DownloadJob) obj).getName());
					if (!profilePath.exists())
						profilePath.mkdirs();
					File thumbnail = new File(profilePath, "thumbnail.png");
					if (!thumbnail.exists()) {
						try {
							fos = new FileOutputStream(thumbnail);
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.close();
						} catch (Exception e) {
							if (fos != null)
								try {
									fos.close();
								} catch (Exception e1) {
									e1.printStackTrace();
								}
						} finally {
							if (fos != null)
								try {
									fos.close();
								} catch (Exception e1) {
									e1.printStackTrace();
								}
						}
					}
				}
			}
		}
	}

	/**
	 * Parses the QR-info download as UTF-8 JSON into journalqrdown and the scan dialog, then
	 * starts the cover download; output that is not a JSON object is ignored.
	 */
	private void onDownloadQrInfo(Object mobj) {
		if (journal_download_confirm != null) {
			byte[] mbuf = ((DownloadJob) mobj).getStream();
			if (mbuf != null) {
				try {
					JSONTokener jsonParser = new JSONTokener(new String(mbuf,
							"utf-8"));
					if (jsonParser != null) {
						Object obj = jsonParser.nextValue();
						if (obj != null
								&& JSONObject.class.isInstance(obj)) {
							JSONObject obj1 = (JSONObject) obj;
							// A missing key throws JSONException and ends parsing, leaving the
							// dialog partly filled.
							if (obj1.getBoolean("result")) {
								
								int flag = 0;

								journalqrdown.title = obj1.getString("title");
								journalqrdown.year = obj1.getString("year");
								journalqrdown.issue = obj1.getString("issue");
								journalqrdown.cam = obj1.getInt("cam");
								journalqrdown.block = obj1.getInt("block");
								journalqrdown.validity = obj1
										.getInt("validity");
								journalqrdown.password = obj1
										.getString("password");
								journalqrdown.url = obj1
										.getString("downloadurl");
								journalqrdown.url_epub = obj1
										.getString("downloadurl_epub");
								journalqrdown.filename = obj1
										.getString("filename");
								journalqrdown.filename_epub = obj1
										.getString("filename_epub");
								// Sizes are read as strings and converted with
								// GeneralUtil.ParseInt.
								if (obj1.getString("filesize") != null){
									journalqrdown.filesize  = GeneralUtil
										.ParseInt(obj1.getString("filesize"));
								}else{
									journalqrdown.filesize = obj1.getInt("filesize");
								}
								if (obj1.getString("filesize_epub")!= null){
									journalqrdown.filesize_epub = GeneralUtil
									.ParseInt(obj1
											.getString("filesize_epub"));
								}else{
									journalqrdown.filesize_epub = obj1.getInt("filesize_epub");
								}

								TextView v = (TextView) journal_download_confirm
										.findViewById(R.id.pop_title);
								v.setText(String.format("%s", journalqrdown.title));
								TextView date = (TextView) journal_download_confirm
										.findViewById(R.id.pop_date);
								date.setText(String.format("%s"+getString(R.string.year)+"%s"+getString(R.string.qi), journalqrdown.year,
										journalqrdown.issue));

								// The EPUB size is shown as a raw number and only when positive;
								// the CAJ size is formatted with Formatter.formatFileSize.
								StringBuilder sSize = new StringBuilder();
								if (journalqrdown.filesize_epub > 0)
									sSize.append(getActivity().getResources().getString(R.string.epub_size))
											.append(journalqrdown.filesize_epub)
											.append(";");
								sSize.append(getActivity().getResources().getString(R.string.caj_size))
										.append(Formatter.formatFileSize(
												mContext, journalqrdown.filesize));

								TextView size = (TextView) journal_download_confirm
										.findViewById(R.id.pop_size);
								size.setText(sSize.toString());

								if (journalqrdown.url_epub != null
										&& journalqrdown.url_epub
												.startsWith("http://")) {
									flag = flag | 1;
								}

								if (journalqrdown.url != null
										&& journalqrdown.url
												.startsWith("http://")) {
									flag = flag | 2;
								}
								qrbuttonshow(flag);

								// The cover URL is recorded on mScanUrl before its download
								// starts, so downloadQrFile can later save it with the file URL.
								String imgUrl = obj1.getString("coverurl");
								mScanUrl.setScanImgUrl(imgUrl);	
								getDownloadUtility().remove(imgUrl);
								getDownloadUtility().downloadToStream(imgUrl,
										new QrDownloadListener(DOWNLOAD_COVER));
							} else {
								// A false result closes the scan dialog and shows the message
								// mapped from the server's Error code.
								int errorcode = obj1.getInt("Error");
								journal_download_confirm_dlg.dismiss();
								showQrErrorMsg(errorcode);
							}
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Hides both buttons, then shows them according to flag; flag 0 leaves both hidden. Any
	 * exception, such as a missing width tag, is logged and leaves the buttons as they are at that
	 * point.
	 */
	private void qrbuttonshow(int flag) {
		try{
		Button btnEpub = (Button) journal_download_confirm
				.findViewById(R.id.home_update_alert_epub);
		final Button btnCaj = (Button) journal_download_confirm
				.findViewById(R.id.home_update_alert_caj);


		btnCaj.setVisibility(View.GONE);
		btnEpub.setVisibility(View.GONE);

		// A lone button gets half the dialog width and a left margin of a quarter of it, which
		// centres it: a width of 600 gives a 300 px button with a 150 px margin.
		final int with = (Integer) btnEpub.getTag();
		final  int bWidth = (int)(with*0.5f);
		switch (flag) {
		case 1: {
			btnEpub.setVisibility(View.VISIBLE);

			final LinearLayout.LayoutParams btn_params = (LinearLayout.LayoutParams) btnEpub
					.getLayoutParams();
			if (btn_params.width != bWidth) {
				btnEpub.post(new Runnable() {

					@Override
					public void run() {
						// Weight is set to 0 so the fixed width takes effect in the LinearLayout;
						// the change is posted to run after the current layout pass.
						btn_params.weight = 0f;
						btn_params.leftMargin = bWidth / 2;
						btn_params.width = bWidth;
						btnEpub.setLayoutParams(btn_params);
					}
				});
			}

		}
			break;

		case 2: {
			btnCaj.setVisibility(View.VISIBLE);
			
			final LinearLayout.LayoutParams btnCajParams = (LinearLayout.LayoutParams) btnCaj
					.getLayoutParams();
			if (btnCajParams.width != bWidth) {
				btnEpub.post(new Runnable() {

					@Override
					public void run() {
						btnCajParams.weight = 0f;
						btnCajParams.leftMargin = bWidth / 2;
						btnCajParams.width = bWidth;
						btnCaj.setLayoutParams(btnCajParams);
					}
				});
			}
			}
			break;

		// With both buttons available their layout params are left as the layout file sets them.
		case 3: {
			btnCaj.setVisibility(View.VISIBLE);
			btnEpub.setVisibility(View.VISIBLE);
			}
			break;
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	}

	/**
	 * Runs the queued missions against the service once it connects; disconnection is ignored, so
	 * mService keeps its last value.
	 */
	private class MyConn implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((MyBinder) service).getService();
			// Each JOURNALINFO_EXIST entry asks the service whether the full page exists; the
			// answer comes back as a JournalInfoFullPageExistBean event.
			Iterator<Integer> it = mMission.keySet().iterator();
			while (it.hasNext()) {
				int key = it.next();
				switch (key) {
				case JOURNALINFO_EXIST:
					Map<String, Object> args = mMission.get(key);
					String dbcode = args.get("dbcode").toString();
					String year = args.get("year").toString();
					String issue = args.get("issue").toString();
					String titlepy = args.get("titlepy").toString();
					String type = args.get("type").toString();
					mService.getJournalIfo().isExistFullPage(type,dbcode,year,issue,titlepy,false);
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	}
	
	/**
	 * Drives the subscription walk: each message advances index and requests the count for that
	 * entry's code, and the result handlers send what_common to continue. The walk ends when index
	 * passes the end of the list.
	 */
	class LoginRecommendHandler extends Handler {
		private int index = -1;
		private List<HomeFastNewsBean> homeFastNewsBeanList;

		public void setDataList(List<HomeFastNewsBean> dataList) {
			this.homeFastNewsBeanList = dataList;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public void handleMessage(Message msg) {
			// what_init restarts at -1 so that the increment below makes the first entry 0.
			if (msg.what == what_init) {
				index = -1;
			}
			index++;
			// With three entries, messages take index to 0, 1 and 2, each starting a request; the
			// fourth message reaches 3 and publishes.
			if (index < homeFastNewsBeanList.size()) {
				HomeFastNewsBean bean = homeFastNewsBeanList.get(index);
				try {
					LiteratureData.getHomeFastNewsCount(
							handler_loginRecommend, bean.code);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				// The enriched Temp list is cached as Gson JSON (the form parseLoginRecommendCache
				// reads back), copied into the shown list, and revealed, with the logged-out block
				// hidden.
				if (mLoginRecommend_Temp.size() > 0) {
					ll_nologinrecommend.setVisibility(View.GONE);
					String jsonCache = new Gson().toJson(mLoginRecommend_Temp);
					HomeCacheDataManager.saveHomeLoginRecommendCache(mContext,
							jsonCache);
					mLoginRecommend_Data.clear();
					mLoginRecommend_Data.addAll(mLoginRecommend_Temp);
					mLoginRecommend_Adapter.notifyDataSetChanged();
					ll_loginrecommend.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Same walk for fast news, keyed by sortcode and answered by handler_year; setDataList must be
	 * called before the first message, because the list is read directly.
	 */
	class FastNewsHandler extends Handler {
		private int index = -1;
		private List<HomeFastNewsBean> homeFastNewsBeanList;

		public void setDataList(List<HomeFastNewsBean> dataList) {
			this.homeFastNewsBeanList = dataList;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == what_init) {
				index = -1;
			}
			index++;
			if (index < homeFastNewsBeanList.size()) {
				HomeFastNewsBean bean = homeFastNewsBeanList.get(index);
				try {
					LiteratureData.getHomeFastNewsCount(handler_year,
							bean.sortcode);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				// Publishes by caching mFastDataTemp as JSON for parseCache and copying it into
				// mFastData; an empty Temp list leaves the screen untouched.
				if (mFastDataTemp.size() > 0) {
					ll_nologinrecommend.setVisibility(View.GONE);
					String jsonCache = new Gson().toJson(mFastDataTemp);
					HomeCacheDataManager.saveHomeFastNewsCache(mContext,
							jsonCache);
					mFastData.clear();
					mFastData.addAll(mFastDataTemp);
					fastNewsAdapter.notifyDataSetChanged();
					fastnews_listview.setVisibility(View.VISIBLE);
					rl_homefastnews.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Walks the followed projects by name through handler_projects, then adds every entry's
	 * project titles to the shared ticker list.
	 */
	class ProjectsHandler extends Handler {
		private int index = -1;
		private List<HomeProjectsBean> homeProjectsBeanList;

		public void setDataList(List<HomeProjectsBean> dataList) {
			this.homeProjectsBeanList = dataList;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == what_init) {
				index = -1;
			}
			index++;
			if (index < homeProjectsBeanList.size()) {
				HomeProjectsBean bean = homeProjectsBeanList.get(index);
				try {
					LiteratureData.getHome_ProjectsData(handler_projects,
							bean.name);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				// Titles are added to mMeetTitle, which already holds any meeting lines; the
				// ticker is shown with the combined list, or hidden when it stays empty.
				if (mLoginProjects_Data.size() > 0) {
					for (int i = 0; i < mLoginProjects_Data.size(); i++) {
						if (mLoginProjects_Data.get(i).projectsTitleList != null) {
							mMeetTitle.addAll(mLoginProjects_Data.get(i).projectsTitleList);
						}
					}
					if (mMeetTitle.size() > 0) {
						notice.setVisibility(View.VISIBLE);
						mAutoTextView.setText(mMeetTitle, 3);
						mAutoTextView
								.setOnClickListener(new AutoTextOnClickListener());
					} else {
						notice.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	/**
	 * Same walk for meetings, keyed by sortcode through handler_meet; its final pass adds every
	 * entry's meeting titles to mMeetTitle and updates the ticker.
	 */
	class MeetingHandler extends Handler {
		private int index = -1;
		private List<HomeMeetingBean> homeMeetBeanList;

		public void setDataList(List<HomeMeetingBean> dataList) {
			this.homeMeetBeanList = dataList;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == what_init) {
				index = -1;
			}
			index++;
			if (index < homeMeetBeanList.size()) {
				HomeMeetingBean bean = homeMeetBeanList.get(index);
				try {
					LiteratureData.getHome_MeetingData(handler_meet,
							bean.sortcode);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				if (mLoginMeet_Data.size() > 0) {
					for (int i = 0; i < mLoginMeet_Data.size(); i++) {
						if (mLoginMeet_Data.get(i).meetTitleList != null) {
							mMeetTitle
									.addAll(mLoginMeet_Data.get(i).meetTitleList);
						}
					}
					if (mMeetTitle.size() > 0) {
						notice.setVisibility(View.VISIBLE);
						mAutoTextView.setText(mMeetTitle, 3);
						mAutoTextView
								.setOnClickListener(new AutoTextOnClickListener());
					} else {
						notice.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	

	/**
	 * Tapping the ticker opens the item behind the line currently shown, found by the exact text
	 * that handler_meet or handler_projects stored as the map key.
	 */
	private class AutoTextOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String auto_text = mAutoTextView.getText1();
			// The line's prefix picks the map: the conference label opens MeetingActivity and the
			// project label opens ProjectActivity; any other text does nothing.
			if(auto_text.startsWith(getString(R.string.conference))){
				MeetBean bean = map_meet.get(auto_text);
				Intent intent = new Intent(mContext, MeetingActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("meet", bean);
				intent.putExtras(mBundle);
				startActivity(intent);
			} else if (auto_text.startsWith(getString(R.string.project))) {
				// The map's ProjectsBean is converted with changeProjectBean because
				// ProjectActivity receives a ProjectBean as a Parcelable.
				ProjectsBean bean = map_projects.get(auto_text);
				ProjectBean pro_bean = changeProjectBean(bean);
				Intent intent = new Intent(mContext, ProjectActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putParcelable("project", pro_bean);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		}
		
	}
}
