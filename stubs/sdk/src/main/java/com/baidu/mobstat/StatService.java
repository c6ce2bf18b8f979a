/*
 * Stand-in for Baidu's statistics SDK (com.baidu.mobstat; the served mtj-sdk fails bytecode
 * verification): a usage-statistics service that is not rebuilt, so nothing is counted or sent.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    private StatService() {
    }

    public static void start(Context context) {
    }

    public static void setDebugOn(boolean debug) {
    }
}
