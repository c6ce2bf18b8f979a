/*
 * Forwards the integer LOGIN_STATUS extra of each received broadcast to the listener set through
 * setOnLoginListener. Broadcasts arriving while no listener is set are dropped.
 */
package com.drarorel.android.cnkimobile.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoginReceiver extends BroadcastReceiver {

    private OnLoginListener mOnLoginListener;

    public void setOnLoginListener(OnLoginListener mOnLoginListener) {
        this.mOnLoginListener = mOnLoginListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mOnLoginListener != null) {
            int LOGIN_STATUS = intent.getIntExtra(
                    "LOGIN_STATUS",
                    -1);
            // A missing extra reads as -1 and is passed on as 0, so the listener never receives
            // -1.
            LOGIN_STATUS = -1 == LOGIN_STATUS ? 0 : LOGIN_STATUS;
            mOnLoginListener.onLoginListenr(LOGIN_STATUS);

        }
    }

}
