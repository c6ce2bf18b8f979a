package com.drarorel.android.cnkimoble.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarorel.android.cnkimoble.fragment.BaseFragment;

/**
 * BaseFragment whose view comes from createView(inflater, container, savedInstanceState) and is
 * kept in mContentView. After initView and initData, initListener runs and then getServerData,
 * which subclasses also call when the page becomes visible to the user.
 */
public abstract class CommonBaseFragment extends BaseFragment {

    protected View mContentView;
    private Bundle mSavedInstanceState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        mContentView = createView(inflater, container, mSavedInstanceState);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListener();
        getServerData();
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void initListener() {
    }

    protected void getServerData() {
    }
}
