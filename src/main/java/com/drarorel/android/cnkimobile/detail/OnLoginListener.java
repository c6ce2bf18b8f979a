package com.drarorel.android.cnkimobile.detail;

/**
 * Told by LoginReceiver when the login state changes.
 */
public interface OnLoginListener {
    void onLoginListenr(int loginStatus);
}
