package com.drarorel.android.cnkimobile.person.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the pages that a PersonViewFragment (settings, account security) switches between.
 * init(parent) is called by the host before the page is added; init() runs once the page's view
 * (mRootView, set by the subclass in onCreateView) exists.
 */
public class PersonBaseFragment extends Fragment implements View.OnClickListener {

    protected View mRootView;
    protected PersonViewFragment mParent;

    public void init(PersonViewFragment parent) {
        mParent = parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    protected void init() {
    }

    @Override
    public void onClick(View v) {
    }
}
