/*
 * Base for the app's activities. On creation it either ends an activity started without a live
 * MainActivity, or registers it in CnkiApplication.mActivityList, sets mContext and asks for
 * external storage write permission. onDestroy removes it from that list again. The other methods
 * are small helpers for subclasses: a generic view lookup, a check on which class name the top
 * running task shows, empty-string normalisation and resource-based toasts.
 */
package com.drarorel.android.cnkimoble.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.List;

public class BaseActivity extends FragmentActivity {
    /**
     * Holds the simple class name of the concrete subclass, not of BaseActivity.
     */
    protected String TAG = this.getClass().getSimpleName();
    /**
     * Set only on the registering path of onCreate, so it stays null for an activity that is
     * finished or killed there.
     */
    public Context mContext;
    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainActivity, SplashActivity and GuidePagesActivity are exempt. Any other activity is
        // stopped when no MainActivity instance exists.
        if (MainActivity.getInstance() == null &&  !(this instanceof MainActivity) && !(this instanceof SplashActivity) && !(this instanceof GuidePagesActivity)) {
            if (savedInstanceState != null) {
                // A non-null saved state means the system is recreating this activity, so the
                // whole process is killed instead of only finishing it.
                android.os.Process.killProcess(android.os.Process.myPid());     //通过获取当前进程全局唯一ID结束该进程
            } else {
                finish();
            }
        } else {
            mContext = this;
            CnkiApplication.mActivityList.add(this);
            requestPermission();
        }

    }

    protected <T extends View> T getViewbyId(int id) {
        View view = findViewById(id);
        // The cast is unchecked, so a wrong target type shows up as a ClassCastException at the
        // caller's assignment, not here.
        return (T) view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        CnkiApplication.mActivityList.remove(this);
    }

    /**
     * @return 应用是否在实行
     */
    public boolean isOurActivityRun() {
        boolean b = false;
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only the single top task is examined. Its top activity's class name must contain the app
        // package or the second listed class name.
        List<ActivityManager.RunningTaskInfo> RunningTask = mActivityManager.getRunningTasks(1);
        if (RunningTask != null && RunningTask.size() > 0) {
            ActivityManager.RunningTaskInfo ar = RunningTask.get(0);
            String sPackName = ar.topActivity.getClassName().toString();
            if (sPackName.contains("com.drarorel.android.cnkimoble") || sPackName.contains("org.geometerplus.android.fbreader.FBReader"))
                b = true;
        } else {
            b = true; //如果task为空，无法判断，将b设为true
        }
        return b;
    }

    public void requestPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "please give me the permission", Toast.LENGTH_SHORT).show();
                // Both branches send the same request; the rationale branch only shows a toast
                // first.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        EXTERNAL_STORAGE_REQ_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        EXTERNAL_STORAGE_REQ_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case EXTERNAL_STORAGE_REQ_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }
        }
    }

    protected String ignoreEmpty(String param) {
        // Both null and "" come back as "", so callers never get null.
        if(TextUtils.isEmpty(param))
            return "";
        else {
            return param;
        }
    }

    protected void showToast(int ResId) {
        // Uses mContext, which is null on the early-exit path of onCreate.
        CommonUtils.show(mContext, getResources().getString(ResId));
    }

}
