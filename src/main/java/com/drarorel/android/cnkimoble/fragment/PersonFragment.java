/*
 * Drives the personal page's login lifecycle: it starts automatic or manual login, takes the
 * result through a Handler, updates the name, login date, avatar and organization-relation views,
 * and resets per-user data on logout. Static entry points such as startLogin, LogOut,
 * updataOrganRelate and RefreshHeadImg reach the live instance only through the static msHandler,
 * which initView points at this fragment's MyHandler. Work that needs PreService is queued as
 * integer codes in mMission while the service is unbound and replayed when it connects. EventBus
 * events, network-state callbacks and ReceiveMsgService state reports feed the same refresh paths,
 * and attached Watchers receive each login result code through update(n).
 */
package com.drarorel.android.cnkimoble.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cajreader.ReaderExLib;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.AutoLoginEvent;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.event.RelateStateEvent;
import com.drarorel.android.cnkimobile.event.ThirdLoginEvent;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.annotation.Task;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.person.AccociateOrgAfterLogIn;
import com.drarorel.android.cnkimobile.person.HasNewMessage;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.OrgAccount;
import com.drarorel.android.cnkimobile.person.Person_home_view;
import com.drarorel.android.cnkimobile.person.Relevance_Organ_oper;
import com.drarorel.android.cnkimobile.person.Relevance_Organ_oper_Imp;
import com.drarorel.android.cnkimobile.person.ThirdPartLogin;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.message.MyMessageActivity;
import com.drarorel.android.cnkimobile.person.net.PersonPhoneNumber;
import com.drarorel.android.cnkimobile.person.org.UserAccociateOrgInfoBean;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimobile.watch.Watched;
import com.drarorel.android.cnkimobile.watch.Watcher;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.PersonInfoBean;
import com.drarorel.android.cnkimoble.manager.LoginManager;
import com.drarorel.android.cnkimoble.manager.PushDeviceInfoManager;
import com.drarorel.android.cnkimoble.manager.UserDataManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.FileInformation;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MD5Encoder;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.NetStateDetect;
import com.drarorel.android.cnkimoble.util.PostUtils;
import com.drarorel.android.customview.PersonUserNameView;
import com.drarorel.android.customview.RoundImageView;
import com.drarorel.android.server.AppStatistService;
import com.drarorel.android.server.ReceiveMsgService;
import com.drarorel.android.server.SyncUtility;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * <p>
 * 我的 Fragment
 * 
 */

public class PersonFragment extends BaseFragment implements Watched, NetStateDetect.NetState {

	private String TAG = "PersonFragment";
	public static final int LOGIN_ID = 0;
	/**
	 * Action of the broadcast sent at the end of login(n); the LOGIN_STATUS extra carries n, which
	 * is 2 after a successful login and 0 after a failed one.
	 */
	public static final String LOGIN_ACTION = "com.drarorel.android.cnkimoble.fragment.PersonFragment.LOGIN_ACTION";
	public static final String LOGIN_STATUS = "LOGIN_STATUS";
	private RelativeLayout mMessage;
	/**
	 * Context used to show the login-failure dialog; the static startLogin sets it, and login
	 * falls back to the hosting activity when it is null.
	 */
	private static Context mAnother = null;
	/**
	 * Folder where third-party account avatars are looked up, by the MD5 of the account's head
	 * URL.
	 */
	private static final String LOCAL_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/TTKN/AgencyLibrary/splash_image";
	/**
	 * The what code sent back to loginHandler with the login result in arg1, for example backmsg 9
	 * gives a message with what 9 and arg1 2 on success.
	 */
	public static int loginBackMsg = 0;

	public enum LOGSTATUS {
		LOGIN_Y, LOGIN_N
	}

	/**
	 * Handler supplied by an outside caller of the static startLogin, notified once the RELATED
	 * result arrives.
	 */
	private static Handler loginHandler = null;

	/**
	 * Static bridge to this instance's MyHandler, assigned in initView; static methods that check
	 * it for null do nothing before then.
	 */
	public static Handler msHandler = null;

	// 自动登录失败避免自动登录，重复进入登录界面
	private boolean mAutoLoginFailed = false;
	// 标记自动登录
	private boolean mAutoLogIn = false;
	@ViewInject(R.id.person_org_relate)
	private TextView mOrg;
	@ViewInject(R.id.person_login_time)
	private TextView mLoginTime;
	@ViewInject(R.id.person_no_net)
	private View mNoNet;
	private Person_home_view mHome_view;
	@ViewInject(R.id.person_name)
	private PersonUserNameView mUserName;
	private View mPersonUserName;
	private View mProgressDialog;
	private TextView mRoaming;
	private boolean bHasNewMessage;

	private View mLogInTime;
	/**
	 * Static, so the disconnect recorded by onDisConnected is still seen by onConnected.
	 */
	private static boolean disconnected = false;
	private ReceiveMsgService receiveMsgService;
	private PreService mService;
	/**
	 * PreService tasks waiting for the binding; a Set, so repeating a request queues it once, and
	 * the replay order is not the order of the requests.
	 */
	private Set<Integer> mMission = new HashSet<Integer>();

	public static final int RELATED = 0;
	public static final int UNRELATED = 1;
	public static final int START_LOGIN = 2;
	public static final int LOGOUT = 3;
	public static final int GETPHONENUM = 4;
	public static final int ORGANRELATED = 5;
	public static final int PROGRESSDIALOG = 6;
	public static final int REFRESHHEADIMG = 7;

	public static final int TESTORGAN = 8;

	/**
	 * Codes for mMission only; their values overlap the handler codes above (ORGINFO and LOGOUT
	 * are both 3), but only MyConn.onServiceConnected reads them, so the two sets never meet.
	 */
	public static final int ORGINFO = 3;
	public static final int MESSAGE = 4;
	public static final int PUSHINFO = 5;
	public static final int LOCATION_ACCOCIATE = 6;
	public static final int ALL_ORGINFO = 7;
	public static final int SAVENEWMESSAGE = 8;
	public static final int FONTS_DOWN = 1;
	public static final int FONTS_STOP = 2;

	/**
	 * Watchers that receive the login result code through update(n); attach keeps each one at most
	 * once.
	 */
	private List<Watcher> mWatchers = new ArrayList<Watcher>();
	private MyHandler mHandler = new MyHandler();
	// 我的帐号 模型
	private MyCnkiAccount mMyCnkiAccount;

	/**
	 * Services are bound here, before the view exists, so PreService may connect before or after
	 * initView, and that is why tasks are queued in mMission.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FunctionManager.getInstance().register(this);
		mConnection = new MyConn();
		bind();
	}

	protected View createView(LayoutInflater inflater, ViewGroup container,
			boolean attachToRoot) {
		return inflater.inflate(R.layout.fragment_person, null, attachToRoot);
	}

	public void initView() {
		super.initView();
		// Drops any PreService tasks queued before this view was built.
		mMission.clear();
		mPersonUserName = rootView.findViewById(R.id.person_username);
		mProgressDialog = rootView.findViewById(R.id.person_logging);
		mRoaming = (TextView) rootView.findViewById(R.id.roaming_org_info);
		mRoaming.setVisibility(View.GONE);
		mMessage = (RelativeLayout) rootView.findViewById(R.id.message_layout);
		mLogInTime = rootView.findViewById(R.id.log_icon_time);
		mProgressDialog.setVisibility(View.GONE);
		mPersonUserName.setVisibility(View.VISIBLE);
		setNoLoginView();
		// Must be set before refreshViewAccountInfo below, which posts START_LOGIN through
		// msHandler.
		msHandler = mHandler;
		mMyCnkiAccount = MainActivity.getMyCnkiAccount();
		MyLog.v(TAG, "init MyCnkiAccount");
		SyncUtility sync = MainActivity.GetSyncUtility();
		sync.setBookInfo(UserData.getBookClassRoot(), MyFavorites.GetBooksManager());
		MyLog.v(TAG, mMyCnkiAccount.hasUserInfo() + "auto login = " + mMyCnkiAccount.isAutoLogin());
		MyLog.v(TAG, "net = " + CommonUtils.isNetworkConnected(mActivity));
		refreshViewAccountInfo();
		mIvAvatar = (RoundImageView) mActivity
				.findViewById(R.id.person_portrait);
		mUserName.related(false);
		mHome_view = new Person_home_view((BaseActivity) getActivity(),
				rootView);
		mHome_view.init();
		mDetect = new NetStateDetect(mActivity);
		mDetect.setConnectedListener(this);
		if (CommonUtils.isNetworkConnected(mActivity)) {
			mNoNet.setVisibility(View.GONE);
		} else {
			mNoNet.setVisibility(View.VISIBLE);
		}
		// Sticky registration delivers, right away, the last sticky event already posted of each
		// type this fragment subscribes to.
		EventBus.getDefault().registerSticky(this);
	}

	private MyConn mConnection;

	/**
	 * ReceiveMsgService binds through serviceConnection and PreService through mConnection;
	 * onCreate creates mConnection before calling this, and unbind releases both.
	 */
	private void bind() {
		Intent intent = new Intent(getActivity(), ReceiveMsgService.class);
		getActivity().bindService(intent, serviceConnection,
				Context.BIND_AUTO_CREATE);
		getActivity().bindService(new Intent(getActivity(), PreService.class),
				mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Login taps do nothing while offline or while the account status is 2, the value login sets
	 * on success; the no-net banner opens system settings and the message row needs a logged-in
	 * user.
	 */
	@OnClick({ R.id.layout_person, R.id.message_layout, R.id.person_no_net, R.id.login})
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.login:
		case R.id.layout_person:
			if (CommonUtils.isNetworkConnected(mActivity)) {
				MyLog.v(TAG, "click " + MainActivity.getMyCnkiAccount().getStatus());
				if ((MainActivity.getMyCnkiAccount().getStatus()) != 2) {
					int errorcode = MainActivity.GetSyncUtility().getLoginErrorCode();
					MyLog.v(TAG, "errorcode = " + errorcode);
					MyLog.v(TAG, "mAutoLoginFailed = " + mAutoLoginFailed);
					// A tap opens LoginActivity unless the last automatic login failed, in which
					// case it retries automatic login with the spinner, except when the sync error
					// code is one of the three listed values, which also open LoginActivity.
					if (!mAutoLoginFailed || -5023 == errorcode
							|| -5005 == errorcode
							|| -1011 == errorcode) {
						mAutoLogIn = false;
						toLogin();
					} else {
						mAutoLogIn = true;
						showProgressDialog();
						if (msHandler != null)
							msHandler.sendMessage(msHandler
									.obtainMessage(START_LOGIN));
					}
				}
			}
			break;
		case R.id.person_no_net:
			mActivity.startActivity(new Intent("android.settings.SETTINGS"));
			break;
		case R.id.message_layout:
			if (isRespondable2Click()) {
				gotoMessage();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when the activity is alive, the network is up and the user is logged in;
	 * online but logged out, it opens LoginActivity and returns false.
	 */
	private boolean isRespondable2Click() {
		if (mActivity != null && !mActivity.isFinishing()) {
			if (CommonUtils.isNetworkConnected(mActivity)) {
				if (!MainActivity.getMyCnkiAccount().isLogin()) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					mActivity.startActivity(intent);
					return false;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * REORDER_TO_FRONT brings an existing LoginActivity to the front instead of stacking a second
	 * one.
	 */
	private void toLogin() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * Clears the new-message flag, saving it through PreService or queuing SAVENEWMESSAGE until
	 * the service connects, hides the red dot by calling the event handler directly, then opens
	 * the message list.
	 */
	private void gotoMessage() {
		bHasNewMessage = false;
		if (mService == null) {
			mMission.add(SAVENEWMESSAGE);
		} else {
			mService.getMessageModel().saveNewMessage(bHasNewMessage);
		}
		onEventMainThread(new HasNewMessage(bHasNewMessage));
		Intent intent = new Intent(mActivity, MyMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mActivity.startActivity(intent);
	}

	/**
	 * The views are reset and watchers get 0 on the calling thread; saving and reinitializing the
	 * per-user data then runs on a new thread so the UI does not wait for disk work.
	 */
	private void loginout() {
		MainActivity.getMyCnkiAccount().setStatus(0);
		refreshUserView(LOGSTATUS.LOGIN_N);
		update(0);
		mRoaming.setVisibility(View.GONE);
		rootView.findViewById(R.id.message_red).setVisibility(View.GONE);
		LoginManager.getInstance().loginOut();

		Intent intent = new Intent();
		intent.setAction("logout");
		getApplication().sendBroadcast(intent);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Read before SyncUtility logout and the account reset; that directory is deleted
				// at the end, and only when UserData.mDeleteCacheAfterLogout is set.
				String path = MainActivity.getMyCnkiAccount().getUserDir();
				MainActivity.GetSyncUtility().logout();
				MainActivity.getMyCnkiAccount().setLoginMode(MyCnkiAccount.MANUAL_LOGIN);
				UserDataManager.saveAllData(mActivity);
				MyFavorites.GetBooksManager().saveBookList();
				UserData.logout();
				UserData.initial(MainActivity.getMyCnkiAccount());
				triggerLoginEvent(false);
				MyFavorites.GetBooksManager().initial(
						MainActivity.getMyCnkiAccount());
				MyFavorites.GetCnkiArticlesDownloadManager()
						.clearDownloadList();
				MyFavorites.InitView();
				ReaderExLib.SetSysMetrics("DocumentPath",
						UserData.getDocumentsDir());
				if(UserData.mDeleteCacheAfterLogout)
				FileInformation.RecursionDeleteFile(new File(path));
				
			}
		}).start();
	}

	/**
	 * Device info is pushed only on login; both cases post LoginEvent and start AppStatistService
	 * with the is_login extra.
	 */
	private void triggerLoginEvent(boolean isLogin) {
		if(isLogin)
		PushDeviceInfoManager.getInstance().sendDeviceInfo();
		EventBus.getDefault().post(new LoginEvent(isLogin));
		Intent intent = new Intent(mActivity, AppStatistService.class);
		intent.putExtra("is_login", isLogin);
		mActivity.startService(intent);
	}

	/**
	 * Replays each queued mission code against the bound PreService, then empties the queue so
	 * nothing runs twice.
	 */
	private class MyConn implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((PreService.PreServiceBind) service).getService();
			// When FONTS_DOWN and FONTS_STOP are both queued, both run, in Set order rather than
			// request order.
			for (int i : mMission) {
				switch (i) {
				case FONTS_DOWN:
					mService.getEpubFont().downloadEpubFont();
					break;
				case FONTS_STOP:
					mService.getEpubFont().stop();
					break;
				case ORGINFO:
					mService.getAccociateOrgInfo();
					break;
				case MESSAGE:
					mService.getMessageModel().getAuditMsg();
					break;
				case ALL_ORGINFO:
					mService.getOrgInfo();
					break;
				case SAVENEWMESSAGE:
					mService.getMessageModel().saveNewMessage(bHasNewMessage);
					break;
				}
			}
			mMission.clear();
			MyLog.v(TAG, "PersonFragment connected service");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}

	/**
	 * Handles the handler codes on the looper of the thread that created the fragment; the static
	 * methods and the login and phone requests all land here.
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The login attempt from startLogin reports its status in arg1; login applies it to
			// the views, then it is passed on with the same arg1 to any outside caller's handler.
			case RELATED:
				login(msg.arg1);
				if (loginHandler != null)
					loginHandler
							.sendMessage(loginHandler.obtainMessage(
									loginBackMsg, msg.arg1, 0));
				break;
			case START_LOGIN:
				startLogin();
				break;
			case LOGOUT:
				loginout();
				break;
			// obj is a JSONTokener; when its "result" is true, a non-empty "mobile" replaces the
			// account phone number, and any parse or cast error is ignored, leaving the number
			// unchanged.
			case GETPHONENUM:
				if (msg.obj != null) {
					JSONTokener jsonToken = (JSONTokener) msg.obj;
					try {
						Object obj = jsonToken.nextValue();
						if (((JSONObject) obj).getBoolean("result")) {
							String phone = ((JSONObject) obj)
									.getString("mobile");
							if (phone != null && !phone.isEmpty()) {
								MainActivity.getMyCnkiAccount().setPhoneNum(phone);
							}
						}
					} catch (Exception e) {
					}
				}
				break;
			// arg1 0 means related: the roaming text replaces the login time; any other value
			// hides it and also switches off the name view's organization-relation mark.
			case ORGANRELATED:
				boolean res = (msg.arg1 == 0 ? true : false);
				mRoaming.setVisibility(res ? View.VISIBLE : View.GONE);
				mLogInTime.setVisibility(res ? View.GONE : View.VISIBLE);
				if (mUserName != null) {
					mUserName.related(res);
					if (msg.arg1 != 0)
						mUserName.isOpenOrgRelate(false);
				}
				break;
			// The spinner appears only for a saved, auto-login account that is not logged in yet;
			// otherwise the request is ignored.
			case PROGRESSDIALOG:
				if (mMyCnkiAccount.hasUserInfo()
						&& mMyCnkiAccount.isAutoLogin()
						&& !mMyCnkiAccount.isLogin()) {
					mProgressDialog.setVisibility(View.VISIBLE);
					mPersonUserName.setVisibility(View.GONE);
				}
				break;
			case REFRESHHEADIMG:
				refreshUserHeadImg();
				break;
			// Result of relateOrganAccount; arg1 1 means related. The associated organization info
			// is fetched either way, or queued as ORGINFO until PreService binds.
			case TESTORGAN:
				refreshRelateState(msg.arg1 == 1);
				if (msg.arg1 != 1 && !UserData.mIsUseOrgAccount)
					mUserName.isOpenOrgRelate(false);
				if (mService == null)
					mMission.add(ORGINFO);
				else
					mService.getAccociateOrgInfo();
				break;
			}
		}
	}

	private void refreshRelateState(boolean relate) {
		mUserName.related(relate);
	}

	/**
	 * Records the caller's handler, reply code and dialog context, then starts login through the
	 * instance; the result goes back as loginBackMsg with the status in arg1.
	 */
	public static void startLogin(Handler handler, int backmsg, Context context) {
		mAnother = context;
		loginHandler = handler;
		loginBackMsg = backmsg;
		msHandler.sendEmptyMessage(START_LOGIN);
	}

	public static void LogOut() {
		msHandler.sendEmptyMessage(LOGOUT);
	}

	/**
	 * Status 1 marks the login in progress; the token object reports back to mHandler with what
	 * RELATED and the status in arg1.
	 */
	private void startLogin() {
		MainActivity.GetSyncUtility().startSyncThread();
		mMyCnkiAccount.setStatus(1);
		MainActivity.GetCnkiToken().startLogin(mMyCnkiAccount, mHandler, RELATED);
	}

	/**
	 * n is 2 for success and 0 for failure; any other value skips both branches but still runs the
	 * shared tail that resets mAutoLogIn, refreshes the avatar, notifies watchers, broadcasts n
	 * and saves user data.
	 */
	private void login(int n) {
		MyLog.v(TAG, "login(n = )" + n);
		mProgressDialog.setVisibility(View.GONE);
		mPersonUserName.setVisibility(View.VISIBLE);
		switch (n) {
		case 2:
			try {
				LogSuperUtil.i(TAG, "before success");
				mMyCnkiAccount.setStatus(2);
				mMyCnkiAccount.getUserDir();
				mMyCnkiAccount.setLoginMode(MyCnkiAccount.AUTO_LOGIN);

				// The third argument matches the @Task method name on syncBook.
				CnkiTask.addJob(this, "syncBook", "syncBooks");
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("handler", mHandler);
				args.put("what", GETPHONENUM);
				// The phone-number reply comes back to mHandler as GETPHONENUM.
				PersonPhoneNumber.getData(args, PersonPhoneNumber.GETPHONENUM);
				if (mService == null) {
					mMission.add(MESSAGE);
					mMission.add(ALL_ORGINFO);
				} else {
					mService.getMessageModel().getAuditMsg();
					mService.getOrgInfo();
				}
				refreshUserView(LOGSTATUS.LOGIN_Y);
				
				// The user-info reply goes to the field handler, whose parseData copies the
				// profile into the account.
				String token =  MainActivity.GetSyncUtility().getToken();
				UserData.getUserInfo(handler,token);
				LogSuperUtil.i(TAG, "end success");
				
				triggerLoginEvent(true);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 0:
			mMyCnkiAccount.setStatus(0);
			CnkiTask.addJob(this, "initCnkiAccount", "initCnkiAccount");
			refreshUserView(PersonFragment.LOGSTATUS.LOGIN_N);

			triggerLoginEvent(false);

			String str = LoginManager.getInstance().getLoginErrorMsg();
			if (CommonUtils.isValidPhoneNumber(mMyCnkiAccount.getUserName())) {
				// Masks the middle four digits of an eleven-digit name, for example 12345678901
				// becomes 123****8901.
				String phone = mMyCnkiAccount.getUserName().replaceAll(
						"(\\d{3})\\d{4}(\\d{4})", "$1****$2");
				mUserName.setName(phone);
			} else
				mUserName.setName(mMyCnkiAccount.getUserName());
			mUserName.related(false);
			mLoginTime.setText(R.string.log_in_failed);
			// Only an automatic attempt marks the failure, so the next tap retries automatically;
			// a failed manual login resets the flag, so the next tap opens LoginActivity.
			mAutoLoginFailed = mAutoLogIn;
			MyLog.v(TAG, "mAutoLoginFailed = " + mAutoLoginFailed);
			// The failure dialog appears only when a context is known and its activity is not
			// finishing.
			mAnother = mAnother == null ? getActivity() : mAnother;
			if (mAnother != null)
			if(!((Activity)mAnother).isFinishing())
			CommonUtils.showAlterDialog(mAnother, "", str, "",
					mAnother.getString(R.string.text_ok),
					new com.drarorel.android.cnkimoble.util.CommonUtils.DialogListener() {

						@Override
						public void leftClick(View v) {
						}

						@Override
						public void rightClick(View v) {
						}
					});
			break;
		}
		// Shared tail for every result code.
		mAutoLogIn = false;
		refreshUserHeadImg();
		update(n);
		Intent intent = new Intent();
		intent.setAction(LOGIN_ACTION);
		intent.putExtra(LOGIN_STATUS, n);
		getApplication().sendBroadcast(intent);
		UserDataManager.saveAllData(mActivity);
	}
	
	/**
	 * Runs as a CnkiTask job after a failed login: for an auto-login account it points the reader
	 * and favorites at the saved user's folders without a server session.
	 */
	@Task(method = "initCnkiAccount")
	public synchronized void initCnkiAccount() {
		if (mMyCnkiAccount.isAutoLogin()) {
			mMyCnkiAccount.getUserDir();
			ReaderExLib.SetSysMetrics("DocumentPath",
					mMyCnkiAccount.getUserDocumentsDir());
			UserData.initial(mMyCnkiAccount);
			MyFavorites.GetBooksManager().initial(mMyCnkiAccount);
			MyFavorites.GetCnkiArticlesDownloadManager().clearDownloadList();
			MyFavorites.InitView();
		}
	}

	/**
	 * Runs as a CnkiTask job after a successful login: it reloads the user's documents, favorites
	 * and download list for the account, then starts a full sync only when auto sync is on.
	 */
	@Task(method = "syncBooks")
	public synchronized void syncBook() {
		MyLog.v(TAG, "syncBook");
		ReaderExLib.SetSysMetrics("DocumentPath", mMyCnkiAccount.getUserDocumentsDir());
		UserData.initial(mMyCnkiAccount);
		MyFavorites.GetBooksManager().initial(mMyCnkiAccount);
		MyFavorites.GetCnkiArticlesDownloadManager().clearDownloadList();
		MyFavorites.getInstance().clear();
		MyFavorites.InitView();
		SyncUtility sync = MainActivity.GetSyncUtility();
		if (sync.getAutoSyncStatus()) {
			sync.doAutoSyncAll(null, 0);
		}
	}

	/**
	 * Runs on EventBus's background thread: it relates every selected organization account using
	 * the current location, and the result comes back to mHandler as TESTORGAN.
	 */
	public void onEventBackgroundThread(AccociateOrgAfterLogIn aoli) {
		Relevance_Organ_oper_Imp roImp = new Relevance_Organ_oper_Imp();
		Relevance_Organ_oper roOper = new Relevance_Organ_oper(roImp);
		List<OrgAccount> beanList = new ArrayList<OrgAccount>();
		beanList.clear();
		for (OrgAccount ooa : UserData.mOrgAccountList) {
			if (ooa.getSeleted()) {
				beanList.add(ooa);
			}
		}
		roOper.relateOrganAccount(beanList, MainActivity.mLongitude,
				MainActivity.mLatitude, mHandler, TESTORGAN);
	}

	/**
	 * Sticky, so subscribers that register later still get the latest login state.
	 */
	private void triggerAutoLoginEvent(boolean isLogin) {
		EventBus.getDefault().postSticky(new AutoLoginEvent(isLogin));
	}

	// 机构关联状态
	public static void updataOrganRelate(int arg) {
		if (msHandler != null) {
			Message msg = msHandler.obtainMessage();
			msg.what = PersonFragment.ORGANRELATED;
			msg.arg1 = arg;
			msHandler.sendMessage(msg);
		}
	}

	/**
	 * Gson maps the JSON onto PersonInfoBean and each field is copied into the account; on
	 * malformed JSON the error is printed and the account keeps its old values.
	 */
	private void parseData(String result) {
		Gson gson = new Gson();
		try {
			// parse json
			PersonInfoBean bean = gson.fromJson(result, PersonInfoBean.class);
			// save data to MyCnkiAccount
			MainActivity.getMyCnkiAccount().setRealName(bean.name);
			MainActivity.getMyCnkiAccount().setDistinction(bean.sex);
			MainActivity.getMyCnkiAccount().setBirthday(bean.birthday);
			MainActivity.getMyCnkiAccount().setPhoneNum(bean.mobile);
			MainActivity.getMyCnkiAccount().setEmail(bean.email);
			MainActivity.getMyCnkiAccount().setMajor(bean.major);
			MainActivity.getMyCnkiAccount().setUnitName(bean.unitname);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the getUserInfo reply; the toString of obj is the JSON text given to parseData.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = msg.obj.toString();
			parseData(result);
		};

	};

	// 第三方账号登录结果
	private Handler handleThirdLogin = new Handler() {

		// A successful "ThirdAccountLogin" posts ThirdLoginEvent with token status 2, which
		// onEventMainThread turns into login(2).
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String method = msg.getData().getString("method");
			boolean isSuccess = msg.getData().getBoolean("success", false);
			if (method.equals("ThirdAccountLogin") && isSuccess) {
				EventBus.getDefault().post(new ThirdLoginEvent(true, 2));
			}
		};

	};

	/**
	 * Acts only for a saved account with auto login on. Online, it starts an automatic login;
	 * offline, it shows the banner and saved name with the failed text and marks the automatic
	 * login as failed, so a later tap retries it.
	 */
	private void refreshViewAccountInfo() {
		if (mMyCnkiAccount.hasUserInfo() && mMyCnkiAccount.isAutoLogin()) {
			if (CommonUtils.isNetworkConnected(mActivity)) {
				mAutoLoginFailed = false;
				mAutoLogIn = true;
				showProgressDialog();
				Map<String, String> map = MainActivity.GetSyncUtility()
						.getThirdLoginInfo();
				if (map != null && map.size() > 0) {
					String thirduserid = map.get("ThirdUserId");
					String thirdname = map.get("ThirdName");
					// Only these three third-party names use ThirdPartLogin; any other name falls
					// back to the normal login.
					if (thirdname.equals("qq") || thirdname.equals("sina")
							|| thirdname.equals("weixin")) {
						ThirdPartLogin.ThirdAccountLogin(handleThirdLogin,
								thirduserid, thirdname);
					} else
						msHandler.sendMessage(msHandler
								.obtainMessage(START_LOGIN));
				} else {
					MyLog.v(TAG, "auto login");
					msHandler.sendMessage(msHandler.obtainMessage(START_LOGIN));
				}

			} else {
				// Loads the saved user's documents and favorites locally, so they are available
				// without a server login.
				MyLog.v(TAG, "net disconnected");
				mNoNet.setVisibility(View.VISIBLE);
				mNoNet.startAnimation(createAnimotion(true));
				mProgressDialog.setVisibility(View.GONE);
				if (CommonUtils.isValidPhoneNumber(mMyCnkiAccount
						.getUserName())) {
					String phone = mMyCnkiAccount.getUserName().replaceAll(
							"(\\d{3})\\d{4}(\\d{4})", "$1****$2");
					mUserName.setName(phone);
				} else
					mUserName.setName(mMyCnkiAccount.getUserName());
				mUserName.related(false);
				mLoginTime.setText(R.string.log_in_failed);
				mAutoLoginFailed = true;
				mMyCnkiAccount.setStatus(0);
				refreshUserHeadImg();
				if (mMyCnkiAccount.isAutoLogin()) {
					mMyCnkiAccount.getUserDir();
					ReaderExLib.SetSysMetrics("DocumentPath",
							mMyCnkiAccount.getUserDocumentsDir());
					UserData.initial(mMyCnkiAccount);
					MyFavorites.GetBooksManager().initial(mMyCnkiAccount);
					MyFavorites.GetCnkiArticlesDownloadManager()
							.clearDownloadList();
					MyFavorites.InitView();
				}
			}
		}

	}

	private RoundImageView mIvAvatar;

	private NetStateDetect mDetect;

	/**
	 * On every connection state the service reports, whichever value it carries, a logged-out user
	 * gets refreshViewAccountInfo again, which retries auto login when the network is up.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			receiveMsgService = ((ReceiveMsgService.MyBinder) service).getService();
			receiveMsgService
					.setOnGetConnectState(new ReceiveMsgService.GetConnectState() {

						@Override
						public void GetState(boolean connectState) {
							// Posted to mHandler so the view work runs on the fragment's handler
							// thread, not the service's callback thread.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									if (!mMyCnkiAccount.isLogin())
										refreshViewAccountInfo();
								}
							});
						}
					});
		}
	};
	

	/**
	 * Safe to call before initView: it does nothing while msHandler is null.
	 */
	public static void RefreshHeadImg() {
		if (msHandler != null)
			msHandler.sendEmptyMessage(REFRESHHEADIMG);
	}

	/**
	 * Does nothing until mIvAvatar is found; a missing avatar file shows the logged-in default and
	 * a logged-out user gets the plain portrait.
	 */
	@SuppressLint("NewApi")
	private void refreshUserHeadImg() {
		if (mIvAvatar != null) {
			if (MainActivity.getMyCnkiAccount().isLogin()) {
				File f = null;
				// Third-party avatars are cached under LOCAL_PATH by the MD5 of the head URL;
				// other accounts use head.jpg in their user folder. If hashing fails, no file is
				// used.
				if (MyCnkiAccount.getInstance().getIsThirdLogin()) {
					String fileName = null;
					try {
						fileName = MD5Encoder.encode(MainActivity
								.getMyCnkiAccount().getHeadUrl());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!TextUtils.isEmpty(fileName))
						f = new File(LOCAL_PATH, fileName);
				} else {
					f = new File(MainActivity.getMyCnkiAccount().getUserDir(),
							"head.jpg");
				}
				if (f != null && f.exists()) {
					mIvAvatar.setImageDrawable(Drawable.createFromPath(f
							.getAbsolutePath()));
				} else {
					mIvAvatar.setImageResource(R.mipmap.person_portrait_loggedin);
				}
			} else {
				mIvAvatar.setImageResource(R.mipmap.person_portrait);
			}
		}

	}

	/**
	 * LOGIN_Y shows the name, masked when it is a valid phone number, stamps today's login date
	 * and posts a sticky AutoLoginEvent(true); LOGIN_N restores the logged-out view and posts
	 * false.
	 */
	private void refreshUserView(LOGSTATUS loginStatus) {
		refreshUserHeadImg();
		switch (loginStatus) {
		case LOGIN_Y:
			String phoneNum = MainActivity.getMyCnkiAccount().getPhoneNum();
			String userName = MainActivity.getMyCnkiAccount().getUserName();
			if (phoneNum != null && phoneNum.equals(userName)
					&& CommonUtils.isValidPhoneNumber(phoneNum)) {
				String phone = phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})",
						"$1****$2");
				mUserName.setName(phone);
			} else if (CommonUtils.isValidPhoneNumber(userName)) {
				String phone = userName.replaceAll("(\\d{3})\\d{4}(\\d{4})",
						"$1****$2");
				mUserName.setName(phone);
			} else
				mUserName.setName(userName);
			setLogInDate();
			triggerAutoLoginEvent(true);
			mOrg.setVisibility(View.VISIBLE);
			break;
		case LOGIN_N:
			setNoLoginView();
			triggerAutoLoginEvent(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Logged-out defaults: prompt texts, no relation mark, organization row hidden and the plain
	 * portrait.
	 */
	private void setNoLoginView() {
		mUserName.setName(R.string.havenot_log_in);
		mUserName.related(false);
		mLoginTime.setText(R.string.please_log_in);
		mOrg.setVisibility(View.GONE);
		if (mIvAvatar != null)
			mIvAvatar.setImageResource(R.mipmap.person_portrait);
	}

	/**
	 * Uses yyyy-MM-dd for simplified Chinese and dd-MM-yyyy otherwise, after the login_time label.
	 */
	@SuppressLint("SimpleDateFormat")
	public void setLogInDate() {
		String format ;
		CnkiApplication.getInstance();
		if(CnkiApplication.mLocal == CnkiApplication.LOCAL.CHINESE_SIMPLE)
		format = "yyyy-MM-dd";
		else
		format = "dd-MM-yyyy";
		SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
		String date = sDateFormat.format(new Date());
		date = getString(R.string.login_time)
				+ date;
		mLoginTime.setText(date);
	}

	/**
	 * A null watcher is ignored; attaching one already present moves it to the end, so each is
	 * notified once.
	 */
	@Override
	public void attach(Watcher w) {
		if (null != w) {
			if (mWatchers.contains(w)) {
				mWatchers.remove(w);
			}
			mWatchers.add(w);
		}
	}

	@Override
	public void detach(Watcher w) {
		if (null != w) {
			if (mWatchers.contains(w)) {
				mWatchers.remove(w);
			}
		}
	}

	/**
	 * Watchers are notified in attach order with the same login code that login broadcasts.
	 */
	@Override
	public void update(int n) {
		for (Watcher w : mWatchers) {
			w.update(n);
		}
	}

	@Override
	public void update() {
	}

	public static void showProgressDialog() {
		if (msHandler != null)
			msHandler.sendEmptyMessage(PROGRESSDIALOG);
	}

	/**
	 * true slides the banner down from minus its height to its place; false slides it up and hides
	 * it when done. Before layout its height is 0, so the slide covers no distance.
	 */
	public Animation createAnimotion(final boolean direct) {
		int startY = direct ? -mNoNet.getHeight() : 0;
		int toY = !direct ? -mNoNet.getHeight() : 0;
		Animation animation = new TranslateAnimation(0, 0, startY, toY);
		animation.setInterpolator(new AccelerateInterpolator());
		// Keeps the end position until onAnimationEnd clears the animation.
		animation.setFillAfter(true);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mNoNet.clearAnimation();
				if (!direct)
					mNoNet.setVisibility(View.GONE);
			}
		});
		return animation;
	}

	/**
	 * update() runs only after a recorded disconnect; the banner slides away if shown, and server
	 * time is requested when getDiff returns null or its Boolean is false.
	 */
	@Override
	public void onConnected() {
		if (disconnected) {
			update();
		}
		disconnected = false;
		if (mNoNet.getVisibility() == View.VISIBLE) {
			mNoNet.startAnimation(createAnimotion(false));
		}
		Pair<Long, Boolean> pair =  CnkiApplication.getInstance().getDiff();
		if(pair == null || !pair.second)
			PostUtils.getStystemTime();
		
	}

	/**
	 * Starts the EPUB font download, or queues FONTS_DOWN until PreService binds; errors are
	 * printed and ignored.
	 */
	@Override
	public void onWifiConneted() {
		try {
			if (mService == null)
				mMission.add(FONTS_DOWN);
			else
				mService.getEpubFont().downloadEpubFont();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWifiDisConnected() {
		MyLog.v(TAG, "wifi disconnected");
		try {
			if (mService == null)
				mMission.add(FONTS_STOP);
			else
				mService.getEpubFont().stop();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Incomplete downloads are resumed only for a logged-in user whose previous connection
	 * included Wi-Fi.
	 */
	@Override
	public void onDisConnected(boolean preWifiState, boolean preGPRSState) {
		disconnected = true;
		mNoNet.setVisibility(View.VISIBLE);
		mNoNet.startAnimation(createAnimotion(true));
		if (MainActivity.getMyCnkiAccount().isLogin() && preWifiState) {
			MyFavorites.getInstance().continueUncompleteDownload();
		}
	}

	/**
	 * Undoes onCreate and initView: FunctionManager, the network detector, EventBus and both
	 * service bindings.
	 */
	public void onDestroy() {
		FunctionManager.getInstance().unregister(this);
		mDetect.close();
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		unbind();
		super.onDestroy();
	}

	public void onDestroyView() {
		mHome_view.close();
		super.onDestroyView();
	}

	public void onEventMainThread(RelateStateEvent relateStateEvent) {
		refreshRelateState(relateStateEvent.mRelate);
	}

	/**
	 * Only third-party events go on to login, with their token status as the result code.
	 */
	public void onEventMainThread(ThirdLoginEvent thirdLoginEvent) {
		if (thirdLoginEvent.isThirdLogin()) {
			login(thirdLoginEvent.getTokenStatus());
		}
	}

	public void onEventMainThread(HasNewMessage bean) {
		rootView.findViewById(R.id.message_red).setVisibility(
				bean.bHasNewMessage ? View.VISIBLE : View.GONE);
	}

	/**
	 * A successful reply with an organization name shows the unit name and a roaming end date,
	 * computed as now plus the server clock difference plus days times 86,400,000 ms; for example
	 * 30 days adds 2,592,000,000 ms.
	 */
	public void onEventMainThread(UserAccociateOrgInfoBean bean) {
		if (bean.result) {
			if (!TextUtils.isEmpty(bean.orgname)) {
				StringBuilder sb = new StringBuilder();
				sb.append(bean.unitname);
				SimpleDateFormat format;
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					long accociateTime = System.currentTimeMillis() + CnkiApplication.getInstance().getDiffLong();
					long endTime = accociateTime + bean.days * 24 * 60
							* 60 * 1000L;
					String time_format;
					CnkiApplication.getInstance();
					if(CnkiApplication.mLocal == CnkiApplication.LOCAL.CHINESE_SIMPLE)
					time_format = CnkiApplication.getInstance().getResources().getString(R.string.time_format1);
					else 
					time_format = "dd-MM-yyyy";
					SimpleDateFormat sdf2 = new SimpleDateFormat(time_format);
					String sEndTime = sdf2.format(endTime);
					String roaming = CnkiApplication.getInstance().getResources().getString(R.string.roaming);
					sb.append("\n").append(roaming).append(sEndTime);
					mRoaming.setText(sb.toString());
					mRoaming.setVisibility(View.VISIBLE);
					mLogInTime.setVisibility(View.GONE);
					refreshRelateState(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// A failed reply restores the login time; when PreService is bound and has no
			// organization info yet, it starts automatic association for the current user name.
			mRoaming.setVisibility(View.GONE);
			mLogInTime.setVisibility(View.VISIBLE);
			if (mService != null) {
				if (!mService.bHasOrgInfo)
					mService.getFirstSignWork().autoAccociatie(
							MyCnkiAccount.getInstance().getUserName());
			}
		}
	}

	private void unbind() {
		// serviceConnection is unbound whether or not ReceiveMsgService has connected.
		if (serviceConnection != null)
			getActivity().unbindService(serviceConnection);
		if (mConnection != null)
			getActivity().unbindService(mConnection);
	}

}
