/*
 * Holds one login flag, fixed at construction and readable only through isLogin.
 */
package com.drarorel.android.cnkimobile.event;

public class AutoLoginEvent {

    private boolean mIsLogin;

    public AutoLoginEvent(boolean isLogin) {
        mIsLogin = isLogin;
    }

    public boolean isLogin() {
        return mIsLogin;
    }
}
