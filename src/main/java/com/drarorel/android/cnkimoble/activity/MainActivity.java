/*
 * Runs the app's main screen. It swaps four tab fragments inside R.id.content, plus a
 * leader-manager page that can take the home tab's place, and it sets up shared helpers at
 * creation: the sync utility, the token, the reader manager, the HTTP client, location and update
 * checking. Other code calls the static methods from any thread; they post messages to msHandler,
 * and MyHandler then runs them on the main thread. Those messages drive the wait dialog, the
 * forced-update dialog and its progress bar, bottom-bar visibility, location start and stop, and
 * APK install. onCreate must run first, because it sets msHandler, mContext, instance and the
 * statics the getters return; before then the posting methods silently drop their messages.
 * Location fixes update static coordinates and notify attached Watchers, and onDestroy stops the
 * timers, threads and services and saves user data.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mobstat.StatService;
import com.drarorel.android.cajreader.CAJReaderManager;
import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.UpdateInfo;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.event.MainTabSelectEvent;
import com.drarorel.android.cnkimobile.event.RestartEvent;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.oper.reader.SynchronizeBookItem;
import com.drarorel.android.cnkimobile.location.LocationService;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.Person_View;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.org.UserAccociateOrgInfoBean;
import com.drarorel.android.cnkimobile.person.scanrecord.Scanrecord;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimobile.pre.Pre_main;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimobile.watch.Watched;
import com.drarorel.android.cnkimobile.watch.Watcher;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.fragment.BaseFragment;
import com.drarorel.android.cnkimoble.fragment.HomeFragment;
import com.drarorel.android.cnkimoble.fragment.LeaderManagerFragment;
import com.drarorel.android.cnkimoble.fragment.LibraryFragment;
import com.drarorel.android.cnkimoble.fragment.MyLibraryFragment;
import com.drarorel.android.cnkimoble.fragment.PersonFragment;
import com.drarorel.android.cnkimoble.manager.OrganInfoManager;
import com.drarorel.android.cnkimoble.manager.UserDataManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.cnkimoble.util.ImageLoaderUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.MySharedPreferences;
import com.drarorel.android.cnkimoble.util.SPUtil;
import com.drarorel.android.cnkimoble.util.ScreenInfomation;
import com.drarorel.android.server.AppStatistService;
import com.drarorel.android.server.CnkiToken;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncUtility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.utils.L;
import com.squareup.okhttp.OkHttpClient;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements Watched so that each location fix can be passed on, through update(), to every
 * Watcher held in mLoactionWatcher.
 */
public class MainActivity extends BaseActivity implements Watched {

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Kept in a static field so that other code can queue downloads without needing a Context.
        msDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Fills the @ViewInject tab layouts and binds the @OnClick handler; it must come before
        // setTabSelection, whose clearSelection call would otherwise dereference null layouts.
        ViewUtils.inject(this);
        initViews();
        setTabSelection(VIEW_HOME);
        // Must follow initViews, because homeFragment is only created inside initFragments.
        handlePushInfo();

        // Needs only the application context and external storage, so it can run before the static
        // handler and context are published.
        reportAllCrashLogs();


        // Until this assignment, every static posting method (ShowWaitDialog, ForceVersion,
        // InstallApk and the others) finds msHandler null and does nothing.
        msHandler = mHandler;
        mContext = this;
        instance = this;
        // Runs after mContext is set, because initData passes mContext to the reader manager and
        // to requestNoticePermission.
        initData();
        initFont();
        // The launch URI is only stored here; onStart consumes it and then clears it.
        mUri = getIntent().getData();
        // Starting the service as well as binding it keeps it running independently of the
        // binding; onDestroy both stops it and unbinds it.
        startService(new Intent(this, GariService.class));
        mConn = new MyConn();
        bindService(new Intent(this, GariService.class), mConn, BIND_AUTO_CREATE);
        // Registering as sticky delivers the latest posted event of each subscribed type to the
        // matching onEventMainThread method right away.
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Passes the launch intent's extras on to the home fragment as its arguments; when the intent
     * has no extras, the arguments are null.
     */
    private void handlePushInfo() {
        Bundle extras = getIntent().getExtras();
        homeFragment.setArguments(extras);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initData() {
        StatService.start(this);
        StatService.setDebugOn(true);
        ImageLoaderUtil.initConfiguration(this);
        L.writeLogs(false);
        // Runs before the sync and token objects below are built, so any server address overrides
        // are already in place by then.
        readDebugConfig();
        mScreenInfomation = new ScreenInfomation(this);
        mScreenInfomation.refresh();

        msSync = new SyncUtility();
        // The device serial number becomes the client id that the sync utility sends with its
        // requests.
        mClientId = GeneralUtil.GetSerialNumber(this);
        msSync.setClientId(mClientId);
        msCnkiToken = new CnkiToken();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // scaledDensity is density times the user's font scale; for example, density 2.0 at font
        // scale 1.0 stores 2.0, the pixels per sp unit.
        mScaleDensity = dm.scaledDensity;
        UserDataManager.loadSetting(this);
        UserData.init(this.getApplicationContext());
        MyCnkiAccount myCnkiAccount = MyCnkiAccount.getInstance();
        UserData.initial(myCnkiAccount);
        String dirpath = UserData.getRootDir();
        File dir = new File(dirpath);
        // mkdir creates only the last path segment, so the parent of the root directory must
        // already exist for this to succeed.
        if (!dir.exists())
            dir.mkdir();
        File logfile = new File(dir, "main.log");
        Log.d(TAG, "dir " + dir.getAbsolutePath());

        // getDir creates the private directory when it is missing, so the exists check below
        // normally passes and two font directories are passed on.
        File epubfile = getDir("epub_fonts", Context.MODE_PRIVATE);
        ArrayList<String> fonts = new ArrayList<String>();
        fonts.add(UserData.getRootDir() + "/Fonts");
        if (epubfile.exists())
            fonts.add(epubfile.getAbsolutePath());

        String[] fontDirs = new String[fonts.size()];
        // Because fontDirs is sized exactly to the list, toArray fills that same array and returns
        // it, so fontDirs1 and fontDirs refer to one array.
        String[] fontDirs1 = fonts.toArray(fontDirs);
        mCajManager = new CAJReaderManager();
        // The reader manager is given the user root directory, the main.log path inside it, and
        // the font directory list built above.
        mCajManager.init(mContext.getApplicationContext(), dir.getAbsolutePath(),
                logfile.getAbsolutePath(), 3, fontDirs1);


        Scanrecord.getInstance().readRecord();
        locationService = ((CnkiApplication) getApplication()).locationService;
        // The location service is the one held by the application object; only its options are set
        // here, and it starts later in onStart and on LOCATION_START messages.
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());

        // The update info object is given this handler and the CHECK_UPDATE code, so the
        // update-check reply can come back as a CHECK_UPDATE message that MyHandler processes on
        // the main thread.
        UserData.mUpdateInfo.mHandler = mHandler;
        UserData.mUpdateInfo.mMsg = CHECK_UPDATE;
        msSync.getVersionForce();
        mTimer = new Timer();
        // Fires at once and then every 3,600,000 ms (one hour) on the Timer thread; the task only
        // posts a message, so the location work itself runs on the main thread.
        mTimer.schedule(mUpdateLocation, 0, 3600000L);
        // Constructed only for its side effects; the instance is not kept.
        new Pre_main(this);

        // A "figure" extra picks the starting tab; the default -1 means the extra is absent, and
        // the home tab chosen in onCreate stays.
        int view = getIntent().getIntExtra("figure", -1);
        if (-1 != view) {
            setTabSelection(view);
        }
        // The preference flag is written right after the first prompt, whatever the user chooses,
        // so the notification request appears at most once while app data is kept.
        boolean booleanNotification = SPUtil.getInstance().getBoolean("notification");
        if (!booleanNotification) {
            requestNoticePermission();
            SPUtil.getInstance().putBoolean("notification", true);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void requestNoticePermission() {
        boolean open = CommonUtils.isNotificationEnabled(mContext);
        if (!open) {
            CommonUtils.showAlterDialog(mContext, R.string.tips, R.string.open_notification,
                    R.string.alert_dialog_cancel, R.string.alert_dialog_ok, new CommonUtils.DialogListener() {
                        @Override
                        public void leftClick(View v) {
                        }

                        @Override
                        public void rightClick(View v) {
                            CommonUtils.getAppDetailSettingIntent(mContext);
                        }
                    });

        }
    }

    /**
     * Like the other static getters here, this returns null until onCreate has run.
     */
    public static CAJReaderManager getCajManager() {
        return mCajManager;
    }

    public static CnkiToken GetCnkiToken() {
        return msCnkiToken;
    }

    public static SyncUtility GetSyncUtility() {
        return msSync;
    }

    /**
     * Built lazily on first use and then shared; onDestroy sets it back to null, so the next call
     * after that builds a new client.
     */
    public static OkHttpClient getHttpClient() {
        if (null == mHttp) {
            mHttp = new OkHttpClient();
        }
        return mHttp;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case WAIT_DIALOG_ID:
                dialog = mWaitprogressDialog = new ProgressDialog(this);
                mWaitprogressDialog.setIndeterminate(true);

                mWaitprogressDialog.setCancelable(false);
                dialog = mWaitprogressDialog;
                break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case WAIT_DIALOG_ID:
                if (0 == mWaitMessageResId) {
                    mWaitMessageResId = R.string.text_please_wait;
                }
                ((ProgressDialog) dialog).setMessage(getResources()
                        .getString(mWaitMessageResId));
                mWaitMessageResId = 0;
                break;
            default:
                break;
        }
    }

    public static void ShowWaitDialog() {
        ShowWaitDialogWithPrompt(0);
    }

    /**
     * Can be called from any thread; arg1 carries the string resource id, and MyHandler copies it
     * into mWaitMessageResId before showing the dialog.
     */
    public static void ShowWaitDialogWithPrompt(int resid) {
        if (null != msHandler) {
            Message msg = msHandler.obtainMessage();
            msg.what = WAIT_DIALOG;
            msg.arg1 = resid;
            msHandler.sendMessage(msg);
        }
    }

    public static void DismissWaitDialog() {
        if (null != msHandler) {
            msHandler.sendEmptyMessage(DISSMISS_WAIT_DIALOG);
        }
    }

    public static MyCnkiAccount getMyCnkiAccount() {
        return MyCnkiAccount.getInstance();
    }

    /**
     * Posts LOCATION_START; both the hourly timer task and the delayed restart after each fix call
     * this.
     */
    public static void LocationService() {
        if (null != msHandler) {
            Message msg = msHandler.obtainMessage();
            msg.what = LOCATION_SERVICE;
            msg.arg1 = LOCATION_START;
            msHandler.sendMessage(msg);
        }
    }

    /**
     * Setting arg1 to 1 makes the INSTALL_APK handler also close the forced-update dialog and
     * finish every activity after it launches the installer.
     */
    public static void InstallApk(String uri) {
        if (null != msHandler) {
            Message msg = msHandler.obtainMessage(INSTALL_APK, Uri.parse(uri));
            msg.arg1 = 1;
            msHandler.sendMessage(msg);
        }
    }

    /**
     * b must be a View visibility constant such as View.VISIBLE or View.GONE; the handler applies
     * it to main_navi_layout.
     */
    public static void ShowBottomBar(int b) {
        if (null != msHandler) {
            Message msg = msHandler.obtainMessage();
            msg.arg1 = b;
            msg.what = BOTTOMBAR;
            msHandler.sendMessage(msg);
        }
    }

    /**
     * Interrupts force_version_thread if it is alive, then dismisses the dialog and clears both
     * fields, so later progress messages find force_version_prompt_view null and skip the progress
     * bar.
     */
    void dismissForceVersionDlg() {
        if (force_version_thread != null && force_version_thread.isAlive()) {
            force_version_thread.interrupt();
        }
        if (forceVersionDlg != null) {
            forceVersionDlg.dismiss();
            forceVersionDlg = null;
            force_version_prompt_view = null;
        }
    }

    /**
     * Acts only when the installed version code is below the required one. For example, installed
     * 50 and required 52 shows the dialog, while installed 52 shows nothing. The cancel button
     * exits the app, and the download button disables itself, reveals the progress bar and starts
     * the download, whose progress then arrives as handler messages.
     */
    private void forceVersion(final int versionCode) {
        if (UserData.mUpdateInfo.mCurrentVersionCode < versionCode) {
            force_version_prompt_view = LayoutInflater.from(this).inflate(R.layout.force_version_prompt, null);
            force_version_prompt_view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissForceVersionDlg();
                    finishDirect();
                }
            });
            force_version_prompt_view.findViewById(R.id.download_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    ProgressBar bar = (ProgressBar) force_version_prompt_view.findViewById(R.id.progressBar1);
                    bar.setVisibility(View.VISIBLE);
                    UpdateInfo.DownloadCnkiMobile();
                }
            });
            // setCancelable(false) stops back presses and outside touches from closing the dialog;
            // if it is cancelled anyway, the listener clears the same state as the cancel button
            // and exits.
            forceVersionDlg = new AlertDialog.Builder(this).setTitle(R.string.text_prompt).setView(force_version_prompt_view).setCancelable(false).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    forceVersionDlg = null;
                    force_version_prompt_view = null;
                    if (force_version_thread != null && force_version_thread.isAlive()) {
                        force_version_thread.interrupt();
                    }
                    finishDirect();
                }
            }).show();
        }
    }

    /**
     * Posts the required version code in arg1, so forceVersion runs on the main thread no matter
     * which thread called this.
     */
    public static void ForceVersion(int versionCode) {
        if (msHandler != null) {
            Message msg = msHandler.obtainMessage();
            msg.what = FORCE_VERSION;
            msg.arg1 = versionCode;
            msHandler.sendMessage(msg);
        }
    }

    public void installAPK() {
        // Installs whatever APK is at CnkiMobile.apk under the user root directory; nothing here
        // checks that the file exists.
        String path = UserData.getRootDir() + "/CnkiMobile.apk";
        Uri uri = Uri.fromFile(new File(path));
        UpdateInfo.InstallApk(uri, mContext);
    }




    /**
     * Reads an optional CnkiMobile.xml at the external storage root. Each direct child of the root
     * element named URL_USER_TOKEN_CLOUD, CAJVIEWER_ANDROID or OCR_SEVER overwrites the matching
     * ServerAddr static with its text. Any parse or IO error is printed and the defaults are left
     * in place.
     */
    private void readDebugConfig() {
        File mobile_config = new File(Environment.getExternalStorageDirectory(), "CnkiMobile.xml");
        if (mobile_config.exists()) {
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // the file lives on shared storage, so entity references are not expanded
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(mobile_config);
                Element root = doc.getDocumentElement();
                NodeList nl = root.getChildNodes();
                // Only direct children of the root are checked; whitespace text nodes are named
                // #text, match no key, and are skipped.
                for (int i = 0; i < nl.getLength(); ++i) {
                    Node n = nl.item(i);
                    String nodeType = n.getNodeName();
                    if (nodeType.equals("URL_USER_TOKEN_CLOUD")) {
                        ServerAddr.URL_USER_TOKEN_CLOUD = n.getTextContent();
                    } else if (nodeType.equals("CAJVIEWER_ANDROID")) {
                        ServerAddr.CAJVIEWER_ANDROID = n.getTextContent();
                    } else if (nodeType.equals("OCR_SEVER")) {
                        ServerAddr.OCR_SEVER = n.getTextContent();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The teardown order below ends with super.onDestroy, so the framework finishes the
        // activity only after services, threads and saved data have been handled.
        LogSuperUtil.i("app_statist", "主界面销毁了");
        MyLog.v(TAG, "onDestroy");
        // A logged-in user's session end is reported by starting the statistics service with
        // is_login set to false.
        if (getMyCnkiAccount().isLogin()) {
            Intent intent = new Intent(mContext, AppStatistService.class);
            intent.putExtra("is_login", false);
            startService(intent);
        }
        // Cancels an update download that is still running and records the value 4 under the
        // updateStatus preference.
        if (null != UserData.mUpdateInfo.mhttpHandler) {
            UserData.mUpdateInfo.mhttpHandler.cancel();
            MySharedPreferences.getMySharedPreferences(CnkiApplication.getInstance()).setIntValue("updateStatus", 4);
        }
        if (mTimer != null) {
            // Cancelling the timer stops the hourly LOCATION_SERVICE posts; a delayed restart
            // already queued on mHandler is not removed.
            mTimer.cancel();
        }
        locationService.unregisterListener(mListener);
        locationService.stop();
        UpdateInfo.StopCheckThread();
        UpdateInfo.IsDownloadCAJViewerQueryThreadRunning(true);
        DataQueryWebApi.closeQueryThread();
        msCnkiToken.close();
        msSync.close();
        // Bookshelf, book classes, user settings and scan history are written out before the event
        // bus and services are released.
        MyFavorites.GetBooksManager().saveBookList();
        UserData.saveBookClass();
        UserData.saveUserConfig();
        Scanrecord.getInstance().saveRecord();
        mHttp = null;
        EventBus.getDefault().unregister(this);
        stopService(new Intent(this, PreService.class));
        stopService(new Intent(this, GariService.class));
        // mConn is the connection bound in onCreate; unbinding it releases the binding to
        // GariService.
        unbindService(mConn);
        super.onDestroy();

    }

    /**
     * Returns the activity stored in onCreate, the only place in this class where instance is
     * assigned.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    public void initFont() {
        File file = new File(getDir("data", Context.MODE_PRIVATE)
                .getAbsolutePath() + "/Resource");
        String newVersion = UserData.mUpdateInfo.mCurrentVersionName;
    }

    /**
     * Finishes this activity, then asks the application to finish every activity it tracks.
     */
    private void finishDirect() {
        finish();
        CnkiApplication.finishActivitys();
    }

    @Override
    public void onBackPressed() {
        if ((System.currentTimeMillis() - mBackTime) < 1500) {
            UserDataManager.saveAllData(MainActivity.this);
            finishDirect();
        } else if (!ChildViewGoBack()) {
            mBackTime = System.currentTimeMillis();
            // The quit hint is formatted with the app name substituted into the
            // text_quit_cajviewer string.
            String str = String.format(getResources().getString(
                    R.string.text_quit_cajviewer), getResources().getString(
                    com.huawei.pushtest.R.string.app_name));
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean ChildViewGoBack() {
        // Uses mCurrentViewIndex, which stays VIEW_HOME even while the leader-manager page fills
        // the home tab, so homeFragment receives the press in that case.
        return mFragemntLists[mCurrentViewIndex].onBackPressed();
    }

    /**
     * The longs are narrowed to int for the message arguments, so values above 2,147,483,647 wrap.
     * The handler turns them into a percentage; for example, 5,000,000 of 20,000,000 becomes 25.
     */
    public static void UpdateProgress(long current, long count) {
        if (null != msHandler) {
            Message msg = msHandler.obtainMessage();
            msg.arg1 = (int) current;
            msg.arg2 = (int) count;
            msg.what = FORCEUPDATEPROGRESS;
            msHandler.sendMessage(msg);
        }
    }

    public static void DimissUpdateProgress() {
        if (null != msHandler) {
            msHandler.sendEmptyMessage(DIMISSPROGRESS);
        }
    }

    public static void ShowUpdatePauseDialog() {
        if (null != msHandler) {
            msHandler.sendEmptyMessage(SHOW_UPDATE_PAUSE);
        }
    }


    @Override
    protected void onStart() {
        mIsVisbile = true;
        if (null != mUri) {
            String type = mUri.getQueryParameter("type");
            String id = mUri.getQueryParameter("id");
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
                Person_View pv = new Person_View(this, null);
                pv.init();
                pv.getDetailInfo(type, id, "");
            }
            mUri = null;
        }
        locationService.start();
        super.onStart();

        // mTargetViewIndex is set from outside through setTargetViewIndex; the value
        // SEARCH_PATTERN_INDEX switches to the my-library tab whenever the activity starts.
        switch (mTargetViewIndex) {
            case SEARCH_PATTERN_INDEX:
                setTabSelection(VIEW_MY_LIBRARY_INDEX);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        // mIsVisbile is read by the organization-info event handler.
        mIsVisbile = false;
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MyLog.v(TAG, "onNewIntent");
        // The new URI is processed by onStart the next time the activity starts again after being
        // stopped.
        mUri = intent.getData();
        MyLog.v(TAG, mUri + "");
        int view = intent.getIntExtra("figure", -1);
        if (-1 != view) {
            setTabSelection(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.v(TAG, "onActivityResult");
        if (mDataLibraryFragment != null) {
            mDataLibraryFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mPersonFragment != null) {
            mPersonFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void attach(Watcher w) {
        if (!mLoactionWatcher.contains(w)) {
            mLoactionWatcher.add(w);
        }
    }

    @Override
    public void detach(Watcher w) {
        if (mLoactionWatcher.contains(w)) {
            mLoactionWatcher.remove(w);
        }
    }

    @Override
    public void update() {
        for (Watcher w : mLoactionWatcher) {
            w.update();
        }
    }

    @Override
    public void update(int n) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLog.v(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLog.v(TAG, "onResume");
        MyLog.v(TAG, "GetSyncUtility() = " + GetSyncUtility());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        MyLog.v(TAG, "onSaveInstanceState");
    }

    /**
     * Posted through EventBus and delivered on the main thread, which is where restartApp creates
     * its Handler.
     */
    public void onEventMainThread(RestartEvent restartEvent) {
        restartApp();
    }

    /**
     * Books are synchronized only when the event's mSyn flag is set; other events are only logged.
     */
    public void onEventMainThread(SynchronizeBookItem sbi) {
        MyLog.v(TAG, "synchronizing");
        if (sbi.mSyn)
            GetSyncUtility().doSyncBookInfo(sbi.item);
    }

    public void onEventMainThread(MainTabSelectEvent mainTabSelectEvent) {
        int pos = mainTabSelectEvent.getPos();
        setTabSelection(pos);
    }

    /**
     * Acts only when the lookup succeeded, the organization name is non-empty and OrganInfoManager
     * reports a leader organization. Setting mIsOrgan and selecting home again lets
     * setTabSelection swap in the leader-manager page; both branches do this whenever home is the
     * current tab, visible or not.
     */
    public void onEventMainThread(UserAccociateOrgInfoBean orgInfoBean) {
        LogSuperUtil.i("leadermanager", "orgInfoBean=" + orgInfoBean);
        boolean isOrgin = orgInfoBean.result;
        if (isOrgin) {
            String orgname = orgInfoBean.orgname;
            if (!TextUtils.isEmpty(orgname)) {
                boolean leaderOrgan = OrganInfoManager.getInstance().isLeaderOrgan();
                if (leaderOrgan) {
                    mIsOrgan = true;
                    if (mIsVisbile && mCurrentViewIndex == VIEW_HOME) {
                        setTabSelection(VIEW_HOME);
                    } else {
                        if (mCurrentViewIndex == VIEW_HOME) {
                            setTabSelection(VIEW_HOME);
                        }
                    }
                }
            }
        }
    }

    /**
     * On logout, the organization flag and the manager's state are cleared, so the next home
     * selection falls back to homeFragment unless isLastIndexShow is true.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        LogSuperUtil.i("leadermanager", "loginEvent isLogin=" + loginEvent.isLogin());
        boolean isLogin = loginEvent.isLogin();
        if (!isLogin) {
            mIsOrgan = false;
            OrganInfoManager.getInstance().loginOut();
        }
    }


    public void restartApp() {
        // Posted so that the restart runs after the current event dispatch returns. The launching
        // intent is reused with NEW_TASK, CLEAR_TOP and NO_ANIMATION, every tracked activity is
        // finished, and the intent is started again without transition animations.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Activity activity = MainActivity.this;
                Intent i = activity.getIntent();
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.overridePendingTransition(0, 0);
                activity.finish();

                CnkiApplication.finishActivitys();
                activity.overridePendingTransition(0, 0);
                activity.startActivity(i);
            }
        });
    }

    /**
     * Indexed by the VIEW_* constants, with VIEW_COUNT = 5 slots; slot 4 (VIEW_COUNT - 1) holds
     * the leader-manager fragment once it exists, and ChildViewGoBack reads from this array.
     */
    public static BaseFragment[] mFragemntLists = new BaseFragment[MainActivity.VIEW_COUNT];

    /**
     * Returns null until MyConn.onServiceConnected has run, and again after the service
     * disconnects.
     */
    public GariService getService() {
        return mService;
    }

    private void initViews() {
        initFragments();
    }

    private void initFragments() {
        // All four tab fragments are added in one transaction, so later tab switches only show and
        // hide them; homeFragment is the only one left visible.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        homeFragment = new HomeFragment();
        mFragemntLists[VIEW_HOME] = homeFragment;
        transaction.add(R.id.content, homeFragment);
        mCurrentViewIndex = VIEW_HOME;
        mMyLibraryFragment = new MyLibraryFragment();
        mFragemntLists[VIEW_MY_LIBRARY_INDEX] = mMyLibraryFragment;
        transaction.add(R.id.content, mMyLibraryFragment);
        transaction.hide(mMyLibraryFragment);
        mDataLibraryFragment = new LibraryFragment();
        mFragemntLists[VIEW_DATA_LIBRARY_INDEX] = mDataLibraryFragment;
        transaction.add(R.id.content, mDataLibraryFragment);
        transaction.hide(mMyLibraryFragment);
        mPersonFragment = new PersonFragment();
        // The person fragment has homeFragment registered with it; the same detach-then-attach
        // step runs again if setTabSelection ever rebuilds the person fragment.
        mPersonFragment.detach(homeFragment);
        mPersonFragment.attach(homeFragment);
        mFragemntLists[VIEW_PERSON] = mPersonFragment;
        transaction.add(R.id.content, mPersonFragment);
        transaction.hide(mPersonFragment);
        transaction.commit();

    }

    /**
     * The xUtils injection in onCreate binds this method to the four tab layouts.
     */
    @OnClick({R.id.tab_home_layout, R.id.tab_attention_layout, R.id.tab_library_layout,
            R.id.tab_person_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home_layout:
                setTabSelection(VIEW_HOME);
                break;
            case R.id.tab_attention_layout:
                setTabSelection(VIEW_MY_LIBRARY_INDEX);
                break;
            case R.id.tab_library_layout:
                setTabSelection(VIEW_DATA_LIBRARY_INDEX);
                break;
            case R.id.tab_person_layout:
                setTabSelection(VIEW_PERSON);
                break;
            default:
                break;
        }
    }

    private void clearSelection() {
        tab_home_layout.setSelected(false);
        tab_attention_layout.setSelected(false);
        tab_library_layout.setSelected(false);
        tab_person_layout.setSelected(false);
    }

    private void hideAllFragments() {
        // Uses its own transaction, committed with commitAllowingStateLoss so that a call after
        // state saving does not throw; any exception is only logged.
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (homeFragment != null) {
                transaction.hide(homeFragment);
            }
            if (mMyLibraryFragment != null) {
                transaction.hide(mMyLibraryFragment);
            }
            if (mDataLibraryFragment != null) {
                transaction.hide(mDataLibraryFragment);
            }
            if (mPersonFragment != null) {
                transaction.hide(mPersonFragment);
            }
            if (mLeaderManagerFragment != null) {
                transaction.hide(mLeaderManagerFragment);
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogSuperUtil.i("commonpush", "e=" + e);
        }
    }

    /**
     * Hides everything and then shows one fragment in a second transaction. A fragment that is
     * still null is created and added, and added fragments appear without an explicit show. An
     * index outside the four VIEW_* cases, such as 4, leaves every fragment hidden, no tab
     * selected and mCurrentViewIndex unchanged.
     */
    private void setTabSelection(int index) {
        clearSelection();
        hideAllFragments();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (index) {
            case VIEW_HOME:
                tab_home_layout.setSelected(true);
                boolean isLastIndexShow = OrganInfoManager.getInstance().isLastIndexShow();
                // The leader-manager page replaces the home content when the last-index flag is
                // set, or when the user is in a leader organization and the leader index should be
                // shown.
                if (isLastIndexShow || (mIsOrgan && OrganInfoManager.getInstance().isLeaderIndexShow())) {
                    if (mLeaderManagerFragment == null) {
                        mLeaderManagerFragment = new LeaderManagerFragment();
                        mFragemntLists[VIEW_COUNT - 1] = mLeaderManagerFragment;
                        transaction.add(R.id.content, mLeaderManagerFragment);
                    } else {
                        // An existing leader page is refreshed each time the home tab is selected,
                        // not only when it is created.
                        mLeaderManagerFragment.refresh();
                        transaction.show(mLeaderManagerFragment);
                    }
                } else {
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                        mFragemntLists[VIEW_HOME] = homeFragment;
                        transaction.add(R.id.content, homeFragment);

                    } else {
                        transaction.show(homeFragment);
                    }
                }
                mCurrentViewIndex = VIEW_HOME;
                break;
            case VIEW_MY_LIBRARY_INDEX:
                tab_attention_layout.setSelected(true);
                if (mMyLibraryFragment == null) {
                    mMyLibraryFragment = new MyLibraryFragment();
                    mFragemntLists[VIEW_MY_LIBRARY_INDEX] = mMyLibraryFragment;
                    transaction.add(R.id.content, mMyLibraryFragment);
                    // The viewid argument is attached only when the fragment is created here and
                    // mAttetionViewId is not -1; an existing fragment is told about
                    // mTargetViewIndex through a broadcast instead.
                    if (mAttetionViewId > -1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("viewid", mAttetionViewId);
                        mMyLibraryFragment.setArguments(bundle);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.drarorel.android.cnkimoble.fragment.title");
                    intent.putExtra("targetId", mTargetViewIndex);
                    sendBroadcast(intent);
                    transaction.show(mMyLibraryFragment);
                }
                mCurrentViewIndex = VIEW_MY_LIBRARY_INDEX;
                break;
            case VIEW_DATA_LIBRARY_INDEX:
                tab_library_layout.setSelected(true);
                if (mDataLibraryFragment == null) {
                    mDataLibraryFragment = new LibraryFragment();
                    mFragemntLists[VIEW_DATA_LIBRARY_INDEX] = mDataLibraryFragment;
                    transaction.add(R.id.content, mDataLibraryFragment);
                } else {
                    transaction.show(mDataLibraryFragment);
                }
                mCurrentViewIndex = VIEW_DATA_LIBRARY_INDEX;
                break;
            case VIEW_PERSON:
                tab_person_layout.setSelected(true);
                if (mPersonFragment == null) {
                    mPersonFragment = new PersonFragment();
                    mPersonFragment.detach(homeFragment);
                    mPersonFragment.attach(homeFragment);
                    mFragemntLists[VIEW_PERSON] = mPersonFragment;
                    transaction.add(R.id.content, mPersonFragment);
                } else {
                    transaction.show(mPersonFragment);
                }
                mCurrentViewIndex = VIEW_PERSON;
                break;
            default:
                break;
        }
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogSuperUtil.i("commonpush", "e=" + e);
        }
    }


    public void reportAllCrashLogs() {
        // Uploads crash logs only when a network is connected and external storage is mounted. The
        // folder is created if needed, and a background thread passes each regular .txt file in it
        // to BugReportActivity.reportCrash; subfolders and other files are skipped.
        if (GeneralUtil.isNetworkConnected(getApplicationContext())
                && Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            final File dir = new File(Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/TTKN/CnkiMobile/Crash");
            Log.i("CrashHandler", dir.toString());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] logs = dir.listFiles();
                    if (logs != null) {
                        for (File file : logs) {
                            if (file.isFile() && file.getName().endsWith(".txt")) {
                                BugReportActivity.reportCrash(file);
                            }
                        }
                    }
                }
            }).start();
        }
    }


    public static ScreenInfomation GetScreenInfomation() {
        return mScreenInfomation;
    }

    /**
     * Depends on mContext, which onCreate sets; calling it earlier throws a NullPointerException.
     */
    public static Resources GetResourcesStatic() {
        return mContext.getResources();
    }

    private FragmentManager fragmentManager;


    public static CAJReaderManager mCajManager;
    public static DownloadManager msDownloadManager;
    private static CnkiToken msCnkiToken;
    private static SyncUtility msSync;
    private static OkHttpClient mHttp;
    /**
     * Points to mHandler once onCreate runs; the static posting methods test it for null before
     * sending.
     */
    public static Handler msHandler = null;
    public static String mClientId;
    public static float mScaleDensity;

    private static Context mContext;
    private static MainActivity instance;
    /**
     * Time in milliseconds of the last back press that was not handled by a fragment; starting at
     * 0 makes the first press always count as a first press.
     */
    private long mBackTime = 0;

    private List<Watcher> mLoactionWatcher = new ArrayList<Watcher>();

    /**
     * Handler message codes go in Message.what and must stay distinct from each other, while
     * WAIT_DIALOG_ID is a separate dialog id for showDialog and dismissDialog.
     */
    public static final int WAIT_DIALOG = 13;
    public static final int WAIT_DIALOG_ID = 0;
    public static final int DIMISSPROGRESS = 33;
    public static final int SHOW_UPDATE_PAUSE = 34;

    public static final int CHECK_UPDATE = 1;
    public static final int BOTTOMBAR = 31;
    public static final int LOCATION_SERVICE = 30;
    public static final int LOCATION_START = 0;
    public static final int FORCEUPDATEPROGRESS = 32;
    public static final int FORCE_VERSION = 18;
    public static final int HAS_A_NEW_VERSION = 29;
    public static final int DOWNLOAD_APK_PROGRESS = 21;
    public static final int DOWNLOAD_APK_FAILED = 22;
    public static final int SEARCH_PATTERN_INDEX = 4;
    public static final int INSTALL_APK = 20;

    private static final int VIEW_COUNT = 5;
    /**
     * These indexes choose both the fragment slot in mFragemntLists and the tab that
     * setTabSelection highlights.
     */
    public static final int VIEW_HOME = 0;
    public static final int VIEW_DATA_LIBRARY_INDEX = 2;
    public static final int VIEW_MY_LIBRARY_INDEX = 1;
    public static final int VIEW_PERSON = 3;
    public static final int DISSMISS_WAIT_DIALOG = 14;

    private static long mSign = 0;
    /**
     * 10 * 60 * 1000 = 600,000 ms, which is ten minutes.
     */
    public static int mLocalInterval = 10 * 60 * 1000;

    /**
     * Set by initFragments and by every recognized case in setTabSelection; the back-press
     * delegation reads it.
     */
    private int mCurrentViewIndex;
    public static ScreenInfomation mScreenInfomation = null;

    /**
     * Both start at -1000, outside any valid latitude or longitude, until the first location fix
     * overwrites them.
     */
    public static double mLatitude = -1000;
    public static double mLongitude = -1000;
    public static final String GETDATA = "getdata";
    public static final String TAG = "MainActivity";

    public static final int LOCATION_STOP = 1;
    public static final int WEBVIEW_RESULT_CODE = 1;


    /**
     * Injected by ViewUtils.inject in onCreate; these stay null until then.
     */
    @ViewInject(R.id.tab_home_layout)
    private LinearLayout tab_home_layout;

    @ViewInject(R.id.tab_attention_layout)
    private LinearLayout tab_attention_layout;

    @ViewInject(R.id.tab_library_layout)
    private LinearLayout tab_library_layout;


    @ViewInject(R.id.tab_person_layout)
    private LinearLayout tab_person_layout;

    /**
     * Fragment fields stay non-null once created; setTabSelection re-creates one only if its field
     * is null.
     */
    private HomeFragment homeFragment;

    private MyLibraryFragment mMyLibraryFragment;

    private LibraryFragment mDataLibraryFragment;


    private PersonFragment mPersonFragment;

    private LeaderManagerFragment mLeaderManagerFragment;

    /**
     * A value of -1 means no viewid argument is given to a newly created my-library fragment.
     */
    private int mAttetionViewId = -1;

    private int mTargetViewIndex = -1;

    public int getTargetViewIndex() {
        return mTargetViewIndex;
    }

    public void setTargetViewIndex(int targetViewIndex) {
        mTargetViewIndex = targetViewIndex;
    }

    private Timer mTimer;
    /**
     * A TimerTask can be scheduled only once, so this activity cannot start the hourly location
     * timer a second time.
     */
    private TimerTask mUpdateLocation = new TimerTask() {
        public void run() {
            LocationService();
        }
    };
    private LocationService locationService;
    private boolean mIsVisbile = false;

    private ProgressDialog mWaitprogressDialog;

    /**
     * Package-private so that MyHandler can set it before showDialog; onPrepareDialog reads it and
     * then resets it to 0.
     */
    int mWaitMessageResId = 0;

    private Uri mUri;

    private boolean mIsOrgan = false;

    /**
     * Holds the activity through WeakHandler and does nothing when getObject() returns null, so
     * queued messages never act on a missing activity.
     */
    private static class MyHandler extends WeakHandler<MainActivity> {
        public MyHandler(MainActivity object) {
            super(object);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != getObject()) {
                switch (msg.what) {
                    case WAIT_DIALOG:
                        // No wait dialog is shown while the activity is finishing.
                        if (!getObject().isFinishing()) {
                            getObject().mWaitMessageResId = msg.arg1;
                            getObject().showDialog(WAIT_DIALOG_ID);
                        }
                        break;
                    case HAS_A_NEW_VERSION:
                        int flag = msg.arg1;
                        // Same update check as CHECK_UPDATE but with false as the last argument;
                        // the listener it installs shows download progress in the forced-update
                        // dialog.
                        UserData.mUpdateInfo.checkUpdateDownLoad(getObject(), msg, false);
                        // The listener is built once and reused, so whichever of HAS_A_NEW_VERSION
                        // or CHECK_UPDATE runs first decides which listener stays installed.
                        if (getObject().downloadCAJViewerLisenter == null) {
                            getObject().downloadCAJViewerLisenter = new UpdateInfo.DownloadCAJViewerLisenter() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                    super.onLoading(total, current, isUploading);
                                    if (getObject().force_version_prompt_view != null) {
                                        ProgressBar bar = (ProgressBar) getObject().force_version_prompt_view.findViewById(R.id.progressBar1);
                                        // The first callback with a positive total sets the bar
                                        // maximum to 100; the progress is then a percentage, for
                                        // example 3,000 of 12,000 gives 25.
                                        if (bar.getMax() == 0 && total > 0) {
                                            bar.setMax(100);
                                        }
                                        int procent = (int) (current / (float) total * 100);
                                        bar.setProgress(procent);
                                    }
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {

                                    super.onSuccess(responseInfo);
                                    // When the download succeeds, the button turns into an enabled
                                    // Install button, and installation starts straight away.
                                    if (getObject().force_version_prompt_view != null) {
                                        Button download = (Button) getObject().force_version_prompt_view.findViewById(R.id.download_button);
                                        download.setText(R.string.text_install);
                                        download.setEnabled(true);
                                    }
                                    getObject().installAPK();
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    super.onFailure(error, msg);
                                    // A failed download closes the forced-update dialog, but the
                                    // activity stays open.
                                    getObject().dismissForceVersionDlg();
                                }
                            };
                        }
                        UserData.mUpdateInfo.setDownloadCAJViewerLisenter(getObject().downloadCAJViewerLisenter);
                        break;
                    // Uses MyDownloadListener, which updates no dialog, only if no listener has
                    // been installed yet.
                    case CHECK_UPDATE:

                        UserData.mUpdateInfo.checkUpdateDownLoad(getObject(), msg, true);
                        if (getObject().downloadCAJViewerLisenter == null) {
                            getObject().downloadCAJViewerLisenter = getObject().new MyDownloadListener();
                        }
                        UserData.mUpdateInfo.setDownloadCAJViewerLisenter(getObject().downloadCAJViewerLisenter);
                        break;
                    case DISSMISS_WAIT_DIALOG:
                        // dismissDialog would throw IllegalArgumentException for a dialog that was
                        // never created, so the dialog is dismissed only if WAIT_DIALOG has shown
                        // it at least once.
                        if (null != getObject().mWaitprogressDialog)
                            getObject().dismissDialog(WAIT_DIALOG_ID);
                        break;
                    case BOTTOMBAR:
                        getObject().findViewById(R.id.main_navi_layout).setVisibility(
                                msg.arg1);
                        break;
                    case LOCATION_SERVICE:
                        switch (msg.arg1) {
                            case LOCATION_START:
                                getObject().locationService.registerListener(getObject().mListener);
                                getObject().locationService.start();
                                break;
                            case LOCATION_STOP:
                                getObject().locationService.unregisterListener(getObject().mListener);
                                getObject().locationService.stop();
                                break;
                            default:
                                break;
                        }
                        break;
                    case DOWNLOAD_APK_PROGRESS:
                        if (getObject().force_version_prompt_view != null) {
                            ProgressBar bar = (ProgressBar) getObject().force_version_prompt_view.findViewById(R.id.progressBar1);
                            // Unlike FORCEUPDATEPROGRESS, this case uses raw values: arg1 is the
                            // total, which becomes the maximum the first time, and arg2 is the
                            // current amount.
                            if (bar.getMax() == 0 && msg.arg1 > 0) {
                                bar.setMax(msg.arg1);
                            }
                            bar.setProgress(msg.arg2);
                        }
                        break;
                    case DOWNLOAD_APK_FAILED:
                        getObject().dismissForceVersionDlg();
                        break;
                    case FORCEUPDATEPROGRESS:
                        if (getObject().force_version_prompt_view != null) {
                            long count = msg.arg2;
                            long current = msg.arg1;
                            ProgressBar bar = (ProgressBar) getObject().force_version_prompt_view.findViewById(R.id.progressBar1);
                            // Same percentage scheme as the download listener: 5,000,000 of
                            // 20,000,000 sets a maximum of 100 and a progress of 25.
                            if (bar.getMax() == 0 && count > 0) {
                                bar.setMax(100);
                            }
                            int procent = (int) (current / (float) count * 100);
                            bar.setProgress(procent);
                        }
                        break;
                    case DIMISSPROGRESS:
                        if (getObject().force_version_prompt_view != null) {
                            ProgressBar bar = (ProgressBar) getObject().force_version_prompt_view.findViewById(R.id.progressBar1);
                            bar.setVisibility(View.GONE);
                        }
                        break;
                    case INSTALL_APK:
                        Uri apkUri = (Uri) msg.obj;
                        UpdateInfo.InstallApk(apkUri, getObject());
                        // arg1 is 1 only when the message comes from InstallApk; the app then
                        // closes so that the installer can replace it.
                        if (msg.arg1 == 1) {
                            getObject().dismissForceVersionDlg();
                            getObject().finishDirect();
                        }
                        break;
                    case FORCE_VERSION:
                        getObject().forceVersion(msg.arg1);
                        break;
                    case SHOW_UPDATE_PAUSE:
                        // Skipped when there is no live instance; otherwise the pause dialog
                        // appears only if no earlier tap set pause and no pause dialog is
                        // currently showing.
                        if (MainActivity.getInstance() == null || MainActivity.getInstance().isDestroyed() || MainActivity.getInstance().isFinishing()){
                            return;
                        }
                        Resources res = CnkiApplication.getInstance().getResources();
                        String content = res.getString(R.string.update_pause);
                        String ok = res.getString(R.string.goto_setting);
                        String cancel = res.getString(R.string.alert_dialog_cancel);
                        if (!getObject().pause && (dialog == null || !dialog.isShowing())){
                            dialog = CommonUtils.showAlterDialog(MainActivity.getInstance(), "", content, ok, cancel, new CommonUtils.DialogListener() {
                                @Override
                                public void leftClick(View v) {
                                    // Either button sets pause, so the pause dialog is not shown
                                    // again for this activity; the left button also opens the
                                    // system downloads list.
                                    getObject().pause = true;
                                    Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                                    getObject().startActivity(intent);
                                }

                                @Override
                                public void rightClick(View v) {
                                    getObject().pause = true;
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        /**
         * Holds the last pause dialog so that a second SHOW_UPDATE_PAUSE does not stack another
         * one on top.
         */
        private Dialog dialog = null;
    }

    /**
     * Created when the activity is constructed, so it already exists when onCreate publishes it as
     * msHandler.
     */
    private MyHandler mHandler = new MyHandler(this);
    AlertDialog forceVersionDlg;
    /**
     * Non-null only while the forced-update dialog exists; the progress and success handlers check
     * it before touching the bar or the button.
     */
    View force_version_prompt_view;
    Thread force_version_thread = null;

    /**
     * Set to true by either pause-dialog button, which stops any further pause prompts.
     */
    public boolean pause = false;
    private UpdateInfo.DownloadCAJViewerLisenter downloadCAJViewerLisenter;

    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null == location || location.getLocType() == BDLocation.TypeServerError) {
            } else {
                mLongitude = location.getLongitude();
                mLatitude = location.getLatitude();
                MyLog.v(TAG, "onReceiveLocation");
                LogSuperUtil.i("mainactivity", "long = " + mLongitude + " lat = " + mLatitude);
                update();
                locationService.unregisterListener(mListener);
                locationService.stop();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocationService();
                    }
                }, 5 * 60 * 1000);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }


    };

    /**
     * Fallback download listener installed by CHECK_UPDATE; on success it installs the APK if an
     * activity instance exists, and otherwise it only logs.
     */
    public class MyDownloadListener extends UpdateInfo.DownloadCAJViewerLisenter {

        @Override
        public void onStart() {
            super.onStart();
            if (null != getInstance()) {
                MyLog.v("new_version", "download success\ufffd?");
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            if (null != getInstance()) {
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            super.onSuccess(responseInfo);
            if (null != getInstance()) {
                installAPK();
                MyLog.v("new_version", "download success\ufffd?");
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            if (null != getInstance()) {
                MyLog.v("new_version", "download failure\ufffd?");
            }
        }
    }

    /**
     * Keeps mService in step with the binding to GariService: it is set when the service connects
     * and cleared when it disconnects.
     */
    private class MyConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((GariService.MyBinder) (service)).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

    }

    private MyConn mConn;

    private GariService mService;

}
