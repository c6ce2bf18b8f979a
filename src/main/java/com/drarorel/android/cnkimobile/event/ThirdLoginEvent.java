/*
 * Pairs a login flag with an int token status. Both are set by the constructor and only read back
 * through the getters.
 */
package com.drarorel.android.cnkimobile.event;

public class ThirdLoginEvent {

    private boolean thirdLogin;
    private int tokenStatus;

    public ThirdLoginEvent(boolean islogin, int tokenStatus) {
        thirdLogin = islogin;
        this.tokenStatus = tokenStatus;
    }

    public boolean isThirdLogin() {
        return thirdLogin;
    }

    public int getTokenStatus() {
        return tokenStatus;
    }
}
