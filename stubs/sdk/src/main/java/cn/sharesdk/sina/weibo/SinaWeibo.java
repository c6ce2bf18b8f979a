/*
 * Stand-in for ShareSDK (cn.sharesdk, not served by any registry): the name of the SinaWeibo platform.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
