/*
 * Sub-page variant that inflates fragment_add_organ_sub and, once the view exists, hands itself to
 * the operator from setOper for init. If no operator is set, nothing is initialized.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.Relevance_Organ_view_oper;

public class OrganRelevanceFragmentSub extends OrganRelevanceBaseFragment {

    private Relevance_Organ_view_oper mRovo;

    /**
     * Must be called before onViewCreated for init to run.
     */
    public void setOper(Relevance_Organ_view_oper rovo) {
        mRovo = rovo;
    }
    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view , Bundle savedInstanceState) {
        super.onViewCreated(view , savedInstanceState);
        if (mRovo != null) {
            mRovo.init(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container ,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_add_organ_sub , container , false);
        return mRootView;
    }
}
