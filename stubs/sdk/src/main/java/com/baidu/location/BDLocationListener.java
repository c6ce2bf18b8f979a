/*
 * Stand-in for Baidu's location SDK (com.baidu.location, not served by any registry): the
 * listener of LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String s, int i);
}
