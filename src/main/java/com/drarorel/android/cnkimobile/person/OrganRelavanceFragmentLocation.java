/*
 * Fragment that inflates the relative-organization layout into the inherited mRootView. Once the
 * view exists, it hands itself to a Relevance_Organ_view_oper so that object can set up the view.
 */
package com.drarorel.android.cnkimobile.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.fragment.OrganRelevanceBaseFragment;

public class OrganRelavanceFragmentLocation extends OrganRelevanceBaseFragment {

	private Relevance_Organ_view_oper mRovo;
	/**
	 * Android recreates fragments through this public no-argument constructor.
	 */
	public OrganRelavanceFragmentLocation() {

	}

	public void setOper(Relevance_Organ_view_oper rovo) {
		mRovo = rovo;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// setOper must be called before the view is created; otherwise init is skipped.
		if (null != mRovo) {
			mRovo.init(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_auto_relative_organ,
				container, false);
		return mRootView;
	}

}
