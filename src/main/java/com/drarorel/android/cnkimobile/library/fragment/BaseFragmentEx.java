/*
 * Base fragment that ties a view to a presenter: onCreate obtains it from the subclass's
 * createPresent, initData attaches this fragment and then calls fetch, and onDestroy detaches and
 * clears the presenter before the subclass's clear. createPresent must return non-null, since
 * initData and onDestroy call the presenter without a check.
 */
package com.drarorel.android.cnkimobile.library.fragment;

import android.os.Bundle;
import android.os.Message;

import com.drarorel.android.cnkimobile.library.interfaces.IView;
import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimoble.fragment.BaseFragment;

public abstract class BaseFragmentEx<T,DD> extends BaseFragment implements IView<T,DD>
{
    protected MyHandler mHandler;
    protected Presenter<IView<T,DD>> mPresent;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mPresent = createPresent();
    }
    
    @Override
    public void initData()
    {
        super.initData();
        mPresent.attach(this);
        mPresent.fetch();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mPresent.dettach();
        mPresent.clear();
        clear();
    }
    
    /**
     * Forwards every message to handleMessage on the object returned by getObject.
     */
    public static class MyHandler<T extends BaseFragmentEx> extends WeakHandler<T> 
    {
        public MyHandler(T t) 
        {
            super(t);
        }

        @Override
        public void handleMessage(Message msg) 
        {
            getObject().handleMessage(msg);
        }
    }
         
    public abstract void clear();
    public abstract Presenter<IView<T,DD>> createPresent();
    public abstract void handleMessage(Message msg);
}
