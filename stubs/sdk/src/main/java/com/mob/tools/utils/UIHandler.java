/*
 * Stand-in for Mob's UIHandler (com.mob.tools, not served by any registry): hands a message to the
 * callback on the main thread, for real.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

    private UIHandler() {
    }

    public static boolean sendEmptyMessage(final int what, final Handler.Callback callback) {
        return new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Message msg = Message.obtain();
                msg.what = what;
                callback.handleMessage(msg);
                msg.recycle();
            }
        });
    }
}
