/*
 * Stand-in for ShareSDK (cn.sharesdk, not served by any registry): the sign-in data of a Platform.
 * Nothing signs in through this stand-in, so every value is null.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    public String getToken() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getUserName() {
        return null;
    }
}
