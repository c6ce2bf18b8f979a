/*
 * Stand-in for Umeng push (com.umeng.message; the served 4.2.0 fails bytecode verification): the
 * handler of a click on a pushed notification, which subclasses override.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
        dealWithCustomAction(context, msg);
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
