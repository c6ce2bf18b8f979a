/*
 * Holds one login flag, set in the constructor and never changed afterwards.
 */
package com.drarorel.android.cnkimobile.event;

public class LoginEvent {

    private boolean mIsLogin;

    public LoginEvent(boolean isLogin) {
        mIsLogin = isLogin;
    }

    public boolean isLogin() {
        return mIsLogin;
    }
}
