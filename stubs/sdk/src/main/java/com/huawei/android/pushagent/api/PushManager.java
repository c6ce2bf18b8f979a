/*
 * Stand-in for Huawei push (com.huawei.android.pushagent, not served by any registry), a push
 * service that is not rebuilt: this device has no push service, so no token is ever handed out.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {

    private PushManager() {
    }

    public static void requestToken(Context context) {
    }

    public static void enableReceiveNormalMsg(Context context, boolean enable) {
    }

    public static void enableReceiveNotifyMsg(Context context, boolean enable) {
    }
}
