package com.drarorel.android.cnkimoble.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;

/**
 * Base of the app's support fragments. onCreateView keeps the view from createView in rootView and
 * binds the @ViewInject fields and @OnClick methods on it; once the view is in the activity,
 * initView and then initData run. onBackPressed returns true when the fragment handled the press.
 * mInflater and the container of the current onCreateView serve inflateView and row inflation.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    protected View rootView;
    protected LayoutInflater mInflater;
    private ViewGroup mContainer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        rootView = createView(inflater, container, false);
        if (rootView != null) {
            ViewUtils.inject(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot);

    protected void initView() {
    }

    protected void initData() {
    }

    public boolean onBackPressed() {
        return false;
    }

    /** Inflates the layout into this fragment's container without attaching it. */
    protected View inflateView(int layoutId) {
        return mInflater.inflate(layoutId, mContainer, false);
    }

    /** Whether the page is currently shown to the user (its user-visible hint). */
    public boolean isUserVisible() {
        return getUserVisibleHint();
    }

    /** Whether the fragment is added to a live activity, so it may start screens or use it. */
    public boolean isFragmentActive() {
        return mActivity != null && isAdded() && !mActivity.isFinishing();
    }

    public Application getApplication() {
        return mActivity.getApplication();
    }
}
