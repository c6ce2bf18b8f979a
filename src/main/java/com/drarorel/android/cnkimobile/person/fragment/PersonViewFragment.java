/*
 * Person_View subclass holding the host activity's support FragmentManager, which is null until
 * init calls initFragment.
 */
package com.drarorel.android.cnkimobile.person.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.drarorel.android.cnkimobile.person.Person_View;
import com.drarorel.android.cnkimoble.activity.BaseActivity;

public class PersonViewFragment extends Person_View{

    protected FragmentManager mFragmentManager;
    /**
     * Public marker of the current view, starting at -1.
     */
    public int mCurrentView = -1;

    public PersonViewFragment(BaseActivity activity, View rootView){
        super(activity, rootView);
    }

    @Override
    public void init(){
        // Runs the base-class setup first, then fetches the fragment manager.
        super.init();
        initFragment();
    }

    public void switchView(int fragment){
    }

    protected void hideFragment(FragmentTransaction ft){
    }

    protected void initFragment(){
        mFragmentManager = mActivity.getSupportFragmentManager();
    }
}
