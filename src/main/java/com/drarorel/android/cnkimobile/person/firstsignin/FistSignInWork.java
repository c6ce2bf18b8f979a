/*
 * Tracks which user names have signed in on this device in a private SharedPreferences string set,
 * and uses it to decide what follows a sign-in. autoAccociatie loads the stored set and checks the
 * name against it. It then saves the name and either starts the location service for a returning
 * user or, on a first sign-in, runs org association on a background thread. accociateLocation
 * sends the current coordinates with the user token to the sync service. Both association paths
 * hold the same lock so their locked sections never overlap, and init must supply the handler
 * before a first sign-in is handled.
 */
package com.drarorel.android.cnkimobile.person.firstsignin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.net.LocationNetImp;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.server.SyncUtility;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * 登录后判断是否首次登录，并根据地理位置自动关联机构
 */
public class FistSignInWork {
    private final static String USERS_PREFS = "Users";//使用sharedpreferences键
    //储存所有登录过用户
    private Set<String> mAllUsers;
    //操作对象
    private SharedPreferences mSharedPreferences;
    //地理位置自动关联
    public static final int LOCATION_ORG = 3;
    /**
     * Set by init and handed to the location request started for a first sign-in; it stays null
     * until init is called.
     */
    private Handler mHandler;

    /**
     * Shared by the background association thread and accociateLocation so their updates to
     * UserData do not interleave.
     */
    private ReentrantLock mLock = new ReentrantLock();

    public FistSignInWork(Context context) {
        mSharedPreferences = context.getSharedPreferences(USERS_PREFS, Context.MODE_PRIVATE);
    }

    public void init(Handler handler) {
        mHandler = handler;
    }

    /**
     * 关闭资源
     */
    public void close() {
    }

    /**
     * 获取所有用户用户名
     */
    private void getAllUsers() {
        mAllUsers = mSharedPreferences.getStringSet("users", new HashSet<String>());
    }

    /**
     * 存储新登录过用户
     */
    private void saveUser(String user) {
        // The set returned by getStringSet must not be changed in place, so a new copy is edited
        // and stored. A null set, when getAllUsers has not yet run, starts empty.
        if (null == mAllUsers) {
            mAllUsers = new HashSet<String>();
        } else {
            mAllUsers = new HashSet<String>(mAllUsers);
        }
        mAllUsers.add(user);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putStringSet("users", mAllUsers);
        // commit writes synchronously, so the name is stored before the caller goes on.
        editor.commit();
    }

    //判断是否第一次登陆
    public boolean isFirstLogIn(String username) {
        // An empty name, or a set that was never loaded, counts as a first sign-in; getAllUsers
        // must run first for a real answer.
        if (TextUtils.isEmpty(username))
            return true;
        if (null == mAllUsers) {
            return true;
        } else {
            if (mAllUsers.contains(username)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 首次登录判断
     */
    public void autoAccociatie(String username) {
        getAllUsers();//获取本地所有用户
        // A returning user starts the location service and is saved again. A first-time user is
        // saved here, and org association runs on a background thread.
        if (!isFirstLogIn(username)) {
            MainActivity.LocationService();
            saveUser(username);
            return;
        }
        saveUser(username);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mLock.lock();
                    UserData.mIsUseOrgAccount = true;
                    LocationNetImp.LocationRelated(mHandler, LOCATION_ORG);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mLock.unlock();
                }
            }
        }).start();
    }

    /**
     * 关联地理位置
     */
    public void accociateLocation() {
        try {
            mLock.lock();
            UserData.mIsUserLocation = true;//开启地理位置关联开关
            UserData.mIsUserIP = false;
            UserData.mOrgAccountList.clear();
            SyncUtility mSyncUtility = MainActivity.GetSyncUtility();//获取数据服务
            JSONObject json = new JSONObject();
            json.put("usertoken", mSyncUtility.getToken());
            //获取当前位置的经纬度
            String loc_long = "";
            String loc_lat = "";
            double longitude = MainActivity.mLongitude;
            double latitude = MainActivity.mLatitude;
            //-1000 表示无有效经纬度
            if (UserData.mIsUserLocation && Math.abs(longitude - (-1000)) > 0.001) {
                loc_long = String.format(Locale.US, ";%.9f", longitude);
            }
            if (UserData.mIsUserLocation && Math.abs(latitude - (-1000)) > 0.001) {
                loc_lat = String.format(Locale.US, ";%.9f", latitude);
            }
            json.put("orgname", loc_long);
            json.put("orgpwd", loc_lat);
            //请求数据
            mSyncUtility.doRelateOrgLogin(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }
    }
}
