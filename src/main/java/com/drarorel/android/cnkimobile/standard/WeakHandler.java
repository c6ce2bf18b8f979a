/*
 * A Handler that refers to its target only through a WeakReference, so queued messages do not keep
 * that target reachable. Callers get the target back through getObject.
 */
package com.drarorel.android.cnkimobile.standard;

import android.os.Handler;
import android.os.HandlerThread;

import java.lang.ref.WeakReference;

/**
 * 弱引用 Handler
 */

public class WeakHandler<T> extends Handler {

    private WeakReference<T> mReference;

    /**
     * 弱引用的使用
     *
     * @param referent 引用对象
     */
    public WeakHandler(T referent) {
        // A null referent leaves mReference null.
        if (referent != null) {
            mReference = new WeakReference<>(referent);
        }
    }

    /**
     * 弱引用的使用
     *
     * @param referent      引用对象
     * @param handlerThread thread
     */
    public WeakHandler(T referent, HandlerThread handlerThread) {
        // The thread must already be started, as BaseService does, so that its looper exists.
        super(handlerThread.getLooper());
        if (referent != null) {
            mReference = new WeakReference<>(referent);
        }
    }

    public T getObject() {
        // Returns null both when no referent was given and when the referent has been collected.
        return mReference == null ? null : mReference.get();
    }
}
