/*
 * Holds one eagerly built pool of four threads; tasks beyond four wait in the pool's unbounded
 * queue and start in submission order as threads free up.
 */
package com.drarorel.android.cnkimoble.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool of worker threads for short background jobs.
 */
public class ThreadPoolWrap {

    private static final ThreadPoolWrap sInstance = new ThreadPoolWrap();
    private final ExecutorService mPool = Executors.newFixedThreadPool(4);

    private ThreadPoolWrap() {
    }

    public static ThreadPoolWrap getThreadPool() {
        return sInstance;
    }

    public void executeTask(Runnable runnable) {
        mPool.execute(runnable);
    }
}
