/*
 * Relaunches an app after a delay and then stops itself. onStartCommand reads the "Delayed" extra
 * (default 2000 ms) and the "PackageName" extra, then posts KILL on the base class's background
 * handler. When KILL arrives, handleMessage starts the launch activity of that package.
 */
package com.drarorel.android.cnkimobile.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.drarorel.android.cnkimoble.util.MyLog;

/**
 * 杀死应用后,重启应用
 *
 */

public class KillAppService extends BaseService {

    /**
     * Static, so the last delay received is shared by every instance of the service.
     */
    private static long stopDelayed = 2000;
    private String sPackageName;

    private static final int KILL = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.v(TAG, "KillAppService onStartCommand " + intent);
        // A null intent posts nothing, so no relaunch happens.
        if (intent != null) {
            stopDelayed = intent.getLongExtra("Delayed", 2000);
            sPackageName = intent.getStringExtra("PackageName");
            mHandler.sendEmptyMessageDelayed(KILL, stopDelayed);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case KILL:
                MyLog.v(TAG, "sPackageName = " + sPackageName);
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(sPackageName);
                startActivity(LaunchIntent);
                // Stopping the service runs the base onDestroy, which quits the handler thread.
                stopSelf();
                break;
            default:
                break;
        }
    }
}
