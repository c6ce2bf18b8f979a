/*
 * Activity that only logs each lifecycle callback with MyLog.v under the tag "ActivitTest" and
 * otherwise keeps Activity's behavior.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.drarorel.android.cnkimoble.util.MyLog;

public class ActivitTest extends Activity {

    private String TAG = "ActivitTest";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.v(TAG, "onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();

        MyLog.v(TAG, "onStart");
    }

    /**
     * From here on the message is logged before calling super, whereas onCreate and onStart log
     * after it.
     */
    @Override
    protected void onRestart() {
        MyLog.v(TAG, "onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        MyLog.v(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MyLog.v(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        MyLog.v(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyLog.v(TAG, "onDestroy");
        super.onDestroy();
    }
    
    /**
     * Passes key events straight to Activity, so the result is unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }
}
