/*
 * Fetches the current user token from the sync helper returned by MainActivity's static accessor.
 */
package com.drarorel.android.cnkimoble.request;

import com.drarorel.android.cnkimoble.activity.MainActivity;

public class UserInfoUtil {
    public static String getUserToken() {
        return MainActivity.GetSyncUtility().getToken();
    }
}
