package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's launcher activity again in a new task, clearing the old one (the caller then
 * ends the old process).
 */
public class RestartApp {

    public static void restartAPP(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
