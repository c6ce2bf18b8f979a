/*
 * Global application object that prepares the process before any screen runs and gives other code
 * static access to shared services. onCreate installs the crash handler, publishes the instance,
 * creates the activity list and location service, and initializes the Baidu map SDK. It then
 * registers the lifecycle callbacks and sets up preferences, package info, push and Bugly, in that
 * order. The lifecycle callback acts only when a reader screen is destroyed: it informs
 * MyFavorites and, if a detail screen is back on top, posts a ReadActivityFinish event. Push setup
 * picks a single provider from the reported system type.
 */
package com.drarorel.android.cnkimoble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Pair;

import com.baidu.mapapi.SDKInitializer;
import com.drarorel.android.cajreader.PageRender;
import com.drarorel.android.cnkimobile.BroadCastReceiver.UMengCustomNotificationHandler;
import com.drarorel.android.cnkimobile.BroadCastReceiver.UMengMessageCustomHandler;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.re.ReadActivityFinish;
import com.drarorel.android.cnkimobile.location.LocationService;
import com.drarorel.android.cnkimoble.activity.Almanacs_DetailActivity;
import com.drarorel.android.cnkimoble.activity.BoShuo_DetailActivity;
import com.drarorel.android.cnkimoble.activity.Conference_DetailActivity;
import com.drarorel.android.cnkimoble.activity.Journal_DetailActivity;
import com.drarorel.android.cnkimoble.activity.NewsPaper_DetailActivity;
import com.drarorel.android.cnkimoble.manager.PushDeviceInfoManager;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.PackageInfoUtil;
import com.drarorel.android.cnkimoble.util.SPUtil;
import com.drarorel.android.cnkimoble.util.SystemTypeUtil;
import com.huawei.android.pushagent.api.PushManager;
import com.mob.MobApplication;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;

/**
 * 功能：全局application
 */
public class CnkiApplication extends MobApplication {

    /**
     * Assigned in onCreate; getInstance, getLocationService and getVersionName read it, so they
     * return null or fail if called before the application has been created.
     */
    private static CnkiApplication instance;
    /**
     * This class creates the list empty and reads it only in finishActivitys; because the field is
     * public and static, activities are put in by other code for that method to close.
     */
    public static List<Activity> mActivityList = null;
    public LocationService locationService;
    /**
     * Reset to CHINESE_SIMPLE at the end of every onCreate, so a language choice stored here does
     * not survive a process restart.
     */
    public static LOCAL mLocal;
    private boolean mIsActivity = false;
    /**
     * Set only by the Umeng registration callback, so it stays null until that asynchronous
     * registration succeeds, and it is never set on the MIUI or EMUI push paths.
     */
    public static String pushtoken;
    /**
     * Time difference pair handed in through setDiff; getDiffLong falls back to 0 while it is
     * still null.
     */
    private Pair<Long, Boolean> mDiff = null;
    private String mChannel;

    //小米推送
    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    public static CnkiApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed at this earliest hook, before onCreate, so classes in secondary
        // dex files can be loaded by everything that runs afterwards.
        MultiDex.install(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();
        // 保存异常信息
        CrashHandler crashHandler = CrashHandler.getInstance();
        // Set up before every other step, so it is in place while the remaining initialization
        // runs.
        crashHandler.init(this);

        // 初始化信息
        instance = this;

        // 存储Activity
        mActivityList = new ArrayList<>();

        // 初始化地图
        locationService = new LocationService(getApplicationContext());

        SDKInitializer.initialize(getApplicationContext());

        // ActivityLifecycle监听
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        // 初始化SP存储工具类
        initSP();

        // 初始化package管理类
        initPackage();

        //初始化推送
        initPushSDK();

        // Bugly crash reporting starts last, after push setup; the final false argument leaves
        // Bugly's debug mode off.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        mLocal = LOCAL.CHINESE_SIMPLE;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so this unregistering
        // and CnkiTask.close are not a dependable shutdown path on real devices.
        unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        CnkiTask.close();
        super.onTerminate();
    }

    /**
     * 获取时间差
     */
    public Pair<Long, Boolean> getDiff() {
        return mDiff;
    }

    public long getDiffLong() {
        // Returns the first element of the stored pair, or 0 when no diff has been set, so callers
        // can use the value without a null check.
        return mDiff == null ? 0 : mDiff.first;
    }

    public void setDiff(Pair<Long, Boolean> diff) {
        mDiff = diff;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String mChannel) {
        this.mChannel = mChannel;
    }

    /** ActivityLifecycle监听 */
    @SuppressLint("NewApi")
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStopped(Activity activity) {
        }
        @Override
        public void onActivityStarted(Activity activity) {
        }
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
        @Override
        public void onActivityResumed(Activity activity) {
        }
        @Override
        public void onActivityPaused(Activity activity) {
        }
        @Override
        public void onActivityDestroyed(Activity activity) {
            MyLog.v("CnkiApplication", activity.getClass() + " destroyed");
            // Only the two reader screens are handled. Classes are matched by name: PageRender
            // gives CAJ and FBReader gives EPUB, and that value is carried in ReadActivityFinish.
            if (activity.getClass().getName().equals(PageRender.class.getName())
                    || activity.getClass().getName().equals(FBReader.class.getName()))
            { // 阅读界面destroy
                int iActivity;
                if (activity.getClass().getName().equals(PageRender.class.getName())) {
                    iActivity = ReadActivityFinish.CAJ;
                } else {
                    iActivity = ReadActivityFinish.EPUB;
                }
                // Runs for every reader close, whatever screen ends up on top: MyFavorites
                // receives the finished reader's intent.
                MyFavorites.getInstance().OnFinishRead(activity.getIntent());
                ActivityManager activityManager = (ActivityManager) CnkiApplication.getInstance()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                // getRunningTasks(1) yields the foreground task, and its top activity is the
                // screen the user returns to. Example: closing PageRender over
                // Journal_DetailActivity gives that detail class, so the branch below runs and
                // posts ReadActivityFinish with CAJ.
                ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
                MyLog.v("CnkiApplication", "topActivity is " + cn.getClassName());
                if (cn.getClassName().equals(Journal_DetailActivity.class.getName())
                        || cn.getClassName().equals(NewsPaper_DetailActivity.class.getName())
                        || cn.getClassName().equals(BoShuo_DetailActivity.class.getName())
                        || cn.getClassName().equals(Conference_DetailActivity.class.getName())
                        || cn.getClassName().equals(Almanacs_DetailActivity.class.getName()))
                {
                    MyLog.v("CnkiApplication", "MyFavorites clear" + cn.getClassName());
                    // Only when one of the five detail screens is on top are the will-open books
                    // cleared, the favorites view refreshed and the event posted; returning to any
                    // other screen leaves that list untouched.
                    MyFavorites.getInstance().getWillOpenBooks().clear();
                    MyFavorites.RefreshView();
                    EventBus.getDefault().post(new ReadActivityFinish(iActivity));
                }
            }
        }
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
    };

    /**
     * 关闭Activity列表中的所有Activity
     */
    public static void finishActivitys() {
        // Calls finish on each listed activity in list order; the list itself is not emptied here.
        for (int i = 0; i < mActivityList.size(); i++) {
            mActivityList.get(i).finish();
        }
    }

    /**
     * 获取全局定位
     */
    public static LocationService getLocationService() {
        return instance.locationService;
    }

    /**
     * 获取当前版本号
     */
    public static String getVersionName() {
        // Stays an empty string when the package lookup throws, so callers get "" instead of an
        // exception.
        String s = "";
        try {
            PackageInfo pi = instance.getPackageManager().getPackageInfo(
                    instance.getPackageName(), 0);
            s = pi.versionName;
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 初始化SP存储工具类
     */
    private void initSP() {
        SPUtil.init(this);
    }

    public boolean isActivity() {
        return mIsActivity;
    }

    public void setActivity(boolean mActivity) {
        this.mIsActivity = mActivity;
    }

    public enum LOCAL {
        CHINESE_SIMPLE, ENGLISH
    }

    /**
     * 初始化package管理类
     */
    private void initPackage() {
        PackageInfoUtil.init(this);
    }

    /**
     * 初始化推送
     */
    private void initPushSDK(){

        // The reported system type picks exactly one push service: "sys_miui" registers Xiaomi
        // push, "sys_emui" uses Huawei push, and any other value falls back to Umeng.
        String systemType= SystemTypeUtil.getSystem();
        LogSuperUtil.i("commonpush", "systemType=" + systemType);

        switch (systemType){
            case "sys_miui":
                MiPushClient.registerPush(this, APP_ID, APP_KEY);
                break;


            case "sys_emui":
                // Huawei push requests a token and then enables both normal messages and
                // notification messages.
                PushManager.requestToken(this);
                PushManager.enableReceiveNormalMsg(this, true);
                PushManager.enableReceiveNotifyMsg(this, true);
                break;


            default: //友盟
                PushAgent mPushAgent = PushAgent.getInstance(this);
                // Umeng debug mode is switched on, and both handlers are attached before register
                // is called.
                mPushAgent.setDebugMode(true);

                  /*推送普通信息设置 */
                UMengMessageCustomHandler customMessageHandler = new UMengMessageCustomHandler();
                mPushAgent.setMessageHandler(customMessageHandler);

                  /*推送通知信息设置 */
                UMengCustomNotificationHandler customNotificationHandler = new UMengCustomNotificationHandler();
                mPushAgent.setNotificationClickHandler(customNotificationHandler);

                LogSuperUtil.i("commonpush", "注册友盟推送服务");
                mPushAgent.register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {
                        //注册成功会返回device token
                        LogSuperUtil.i("commonpush", "device token: " + deviceToken);
                        // Runs asynchronously, after onCreate may already have returned; the token
                        // is kept both in the static field and in PushDeviceInfoManager.
                        pushtoken=deviceToken;
                        PushDeviceInfoManager.getInstance().setDeviceToken(deviceToken);
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        // Failure is only logged, pushtoken stays null, and no retry is made here.
                        LogSuperUtil.i("commonpush", "register failed: " + s + "," + s1);
                    }
                });

                break;

        }

        LogSuperUtil.i("app_statist", "systemType=" + systemType);


    }

}
