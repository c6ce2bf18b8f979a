/*
 * Adds a presenter and a message handler to BaseActivity. onCreate asks the subclass for a
 * Presenter, attaches this activity to it and creates a MyHandler. onDestroy detaches and clears
 * the presenter before calling the subclass's clear. MyHandler passes each message to the
 * activity's handleMessage through getObject().
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.os.Message;

import com.drarorel.android.cnkimobile.library.interfaces.IView;
import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimobile.standard.WeakHandler;

public abstract class BaseActivityEx<T, V> extends BaseActivity implements IView<T, V> {

    protected Presenter mPresent;
    protected MyHandler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData calls attach on this value at once, so createPresent must not return null.
        mPresent = createPresent();
        initData();
    }

    private void initData() {
        mPresent.attach(this);
        mHandler = new MyHandler<BaseActivityEx>(this);

    }

    public abstract Presenter createPresent();

    public abstract void clear();

    public abstract void handleMessage(Message msg);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after BaseActivity.onDestroy has already removed the activity from the shared list.
        mPresent.dettach();
        mPresent.clear();
        clear();
    }

    public static class MyHandler<T extends BaseActivityEx> extends WeakHandler<T> {

        public MyHandler(T af) {
            super(af);
        }

        @Override
        public void handleMessage(Message msg) {
            getObject().handleMessage(msg);

        }
    }

}
