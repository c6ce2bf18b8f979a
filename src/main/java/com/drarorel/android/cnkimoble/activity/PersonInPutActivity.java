/*
 * Hosts one person-info input fragment chosen by the "viewtype" extra. The DISTINCTION ordinal
 * gets PersonInputFragmentDistinct, any other index gets PersonInputFragment, and both receive the
 * viewtype and the incoming content as arguments. The complete button returns the fragment's
 * result to the caller under PersonInfoView.RESULTINFO. Back lets the fragment react and finishes
 * without setting a result, and without a viewtype the screen closes itself shortly after opening.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.PersonInfoView;
import com.drarorel.android.cnkimobile.person.fragment.PersonInPutFragmentRoot;
import com.drarorel.android.cnkimobile.person.fragment.PersonInputFragment;
import com.drarorel.android.cnkimobile.person.fragment.PersonInputFragmentDistinct;

public class PersonInPutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys used both for the incoming intent and for the returned result.
     */
    public final static String VIEW = "viewtype";
    public final static String CONTENT = "content";
    public final static int FINISH = 0;

    private PersonInPutFragmentRoot mFragment;
    private FragmentManager fragmentManager;
    private int mViewIndex = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_input_activity);
        init();

    }

    private void init() {

        findViewById(R.id.person_input_topbar_back).setOnClickListener(this);
        findViewById(R.id.person_input_topbar_complete).setOnClickListener(this);

        // -1 is the default when no viewtype extra is present, and it also marks that no fragment
        // was created.
        mViewIndex = getIntent().getIntExtra(VIEW, -1);
        if (mViewIndex != -1) {
            if (mViewIndex == PersonInPutFragmentRoot.VIEWTYPE.DISTINCTION.ordinal()) {
                mFragment = new PersonInputFragmentDistinct();
            } else {
                mFragment = new PersonInputFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putInt(VIEW, mViewIndex);
            bundle.putString(CONTENT, getIntent().getStringExtra(CONTENT));
            mFragment.setArguments(bundle);

            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.person_input_content, mFragment);
            transaction.commit();
        } else {
            // Finishing is posted with a 300 ms delay instead of calling finish() inside onCreate.
            mHandler.sendEmptyMessageDelayed(FINISH, 300);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_input_topbar_back:
                // 返回
                if (mFragment != null) {
                    mFragment.onBack();
                }
                finish();
                break;
            case R.id.person_input_topbar_complete:
                // Stays empty when no fragment exists, so the caller then gets an empty content
                // string with index -1.
                String reString = "";
                if (mFragment != null) {
                    reString = mFragment.getResult();
                }
                // The launching intent is reused as the result, so its original extras travel back
                // alongside the overwritten content and viewtype.
                Intent intent = getIntent();
                intent.putExtra(CONTENT, reString);
                intent.putExtra(VIEW, mViewIndex);
                setResult(PersonInfoView.RESULTINFO, intent);
                finish();
                break;
        }
    }

}
