/*
 * Stand-in for ShareSDK (cn.sharesdk, not served by any registry): hands out the Platform of a name.
 */
package cn.sharesdk.framework;

public class ShareSDK {

    private ShareSDK() {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
