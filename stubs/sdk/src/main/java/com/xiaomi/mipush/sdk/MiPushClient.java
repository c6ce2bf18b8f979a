/*
 * Stand-in for XiaoMi push (com.xiaomi.mipush.sdk, not served by any registry), a push service
 * that is not rebuilt: this device has no push service, so registration gets no answer.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appID, String appToken) {
    }
}
