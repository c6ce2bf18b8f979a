package com.drarorel.android.cnkimoble.fragment;

import android.app.Fragment;
import android.view.View;

/**
 * Base of the organization relevance pages hosted by Relevance_organ_activity. Each page keeps
 * the view it inflates in mRootView; Relevance_Organ_view_oper reads it through getRootView.
 */
public class OrganRelevanceBaseFragment extends Fragment {

    protected View mRootView;

    public View getRootView() {
        return mRootView;
    }
}
