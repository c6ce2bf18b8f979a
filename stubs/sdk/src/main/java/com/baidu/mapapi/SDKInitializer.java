/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi, not served by any registry): a map service that
 * is not rebuilt; there is nothing to initialize.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
