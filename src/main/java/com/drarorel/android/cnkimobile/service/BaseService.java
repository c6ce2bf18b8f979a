/*
 * Runs each subclass's message handling on its own background thread rather than the main thread.
 * onCreate starts a HandlerThread and binds MyHandler to its looper, and MyHandler forwards each
 * message to the subclass handleMessage through a weak reference. mHandler exists only after
 * onCreate.
 */
package com.drarorel.android.cnkimobile.service;

import android.app.Service;
import android.os.HandlerThread;
import android.os.Message;

import com.drarorel.android.cnkimobile.standard.WeakHandler;

/**
 * Base Service
 */
public abstract class BaseService extends Service {
    protected String TAG = getClass().getSimpleName();
    private HandlerThread mHandlerThread;
    protected MyHandler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mHandlerThread = new HandlerThread("handlerThread");
        mHandlerThread.start();
        mHandler = new MyHandler(BaseService.this, mHandlerThread);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandlerThread != null) {
            // Quitting the looper discards pending messages, so delayed work scheduled by a
            // subclass does not run after destroy.
            mHandlerThread.quit();
        }
    }

    /**
     * handler code
     *
     * @param msg message
     */
    public abstract void handleMessage(Message msg);

    protected class MyHandler<T extends BaseService> extends WeakHandler<T> {

        public MyHandler(T object) {
            super(object);
        }

        public MyHandler(T object, HandlerThread handlerThread) {
            super(object, handlerThread);
        }

        @Override
        public T getObject() {
            return super.getObject();
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the background HandlerThread, so subclass code here must not touch views.
            getObject().handleMessage(msg);
        }
    }
}
