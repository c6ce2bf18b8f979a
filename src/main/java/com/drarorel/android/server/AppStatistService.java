/*
 * Reports how long a user stays logged in by posting usage records to a server. A start command
 * with is_login true records the start time in seconds and the user name, and it starts a timer
 * that sends a record with wait time 5 every five minutes. is_login false, while a session is
 * open, stops that task and sends one final record with the whole minutes since login. mBeginTime
 * holds -1 whenever no session is open, and server replies are only logged.
 */
package com.drarorel.android.server;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GeneralUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PackageInfoUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用统计service
 */
public class AppStatistService extends Service
{
    //5分钟执行一次
    private static final int CYCLE_TIME = 5;
    //发送消息循环发送
    private static final int WHAT_CYCLE = 1;
    //发送消息退出app时
    private static final int WHAT_DEFINE = 2;
    //存储登陆时的时间戳
    private long mBeginTime = 0;
    private String mUsername;
    private TimerTask mTimerTask;
    private Timer mTimer;
    /**
     * Built without an explicit Looper when the service is created, so records are sent from the
     * main thread; the timer thread only enqueues messages.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            String waitTime;
            switch (msg.what) {
            //5分钟后，执行
            case WHAT_CYCLE:
                sendStatist(CYCLE_TIME + "");
                break;
            case WHAT_DEFINE:
                Bundle bundle = msg.getData();
                waitTime = bundle.getString("waittime");
                sendStatist(waitTime);
                break;
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // -1 marks no open session, so a recreated service cannot report a session it did not see
        // start.
        mBeginTime = -1;
    }

    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent, as START_STICKY delivers when the system recreates the service, changes
        // nothing.
        if (intent != null) {
            // A missing extra counts as a login.
            boolean isLoginVal = intent.getBooleanExtra("is_login", true);
            LogSuperUtil.i("app_statist", "isLogin=" + isLoginVal);

            if (isLoginVal) {
                //登陆后，获取登陆时间戳
                mBeginTime = CommonUtils.getCurrentTimeAsSecond();
                // A second login during an open session restarts the clock and timer without
                // reporting the earlier session.
                mUsername = MainActivity.getMyCnkiAccount().getUserName();
                //开始定时器，定时器触发向服务器发送消息
                startSchedule();
            } else {
                //APP退出前的登陆用户状况
                if (mBeginTime != -1) {
                    //消除定时器，不发两次
                    mTimerTask.cancel();

                    long endTime = CommonUtils.getCurrentTimeAsSecond();

                    //waitTime是90分钟则是90 1.5是1  0.5是0
                    String waitTime = (endTime - mBeginTime) / 60 + "";

                    // Login at 1000 s and exit at 6400 s gives 5400 / 60 = 90; an exit after 30 s
                    // gives 0, which sendStatist turns into 1.
                    Message msg = mHandler.obtainMessage();
                    msg.what = WHAT_DEFINE;
                    Bundle bundle = new Bundle();
                    bundle.putString("waittime", waitTime);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                    mBeginTime = -1;
                }
            }
        }
        return START_STICKY;
    }

    /**
     * A TimerTask cannot be scheduled twice, so each call cancels the old task and schedules a
     * fresh one on the single Timer; the first run comes one cycle later, not at once.
     */
    private void startSchedule()
    {
        //周期发消息给服务
        if (mTimer == null) {
            mTimer = new Timer();
            mTimerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    Message msg = mHandler.obtainMessage();
                    msg.what = WHAT_CYCLE;
                    mHandler.sendMessage(msg);
                }
            };
        } else {
            mTimerTask.cancel();
            mTimerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    Message msg = mHandler.obtainMessage();
                    msg.what = WHAT_CYCLE;
                    mHandler.sendMessage(msg);
                }
            };
        }
        //5分钟后发送消息
        mTimer.schedule(mTimerTask, (long) (CYCLE_TIME * 60 * 1000), (long) (CYCLE_TIME * 60 * 1000));
    }

    /**
     * Uses the name captured at the last login, read at send time.
     */
    private void sendStatist(String waitTime)
    {
        String username = mUsername;
        String clientid = GeneralUtils.GetSerialNumber(AppStatistService.this);
        String platform = "Android";
        String version = PackageInfoUtil.getVersionCode() + "";
        waitTime = getValidStr(waitTime);

        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/app/statist";
        String json = JsonUtil.toJson("username", username,
                                      "clientid", clientid,
                                      "platform", platform,
                                      "version", version,
                                      "waittime", waitTime);

        OkHttpUtil.getInstance().post(url, json, new OkHttpUtil.MyOkHttpCallBack()
        {
            @Override
            public void onSucc(String result)
            {
                LogSuperUtil.i("app_statist", "result=" + result);
            }

            @Override
            public void onFail(String msg)
            {
                LogSuperUtil.i("app_statist", "msg=" + msg);
            }
        });
    }

    /**
     * Only "0" is changed, to "1", so a session under one minute still counts as one minute.
     */
    private String getValidStr(String str)
    {
        return "0".equals(str) ? "1" : str;
    }


    @Override
    public void onDestroy()
    {
        LogSuperUtil.i("app_statist", "end service");
        // Cancelling the Timer discards its scheduled task; no final record is sent here even if a
        // session is open.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }
}
