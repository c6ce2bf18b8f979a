/*
 * Shows one of several personal-area screens, chosen by the "view" string extra, which must equal
 * the name of a Person_home_view.PERSONVIEW constant. init inflates that screen's layout, gets a
 * Person_View for it from ObtainPersonView and calls its init. Only after that does it make the
 * layout the content view. Back presses and activity results are forwarded to that Person_View,
 * which carries the screen's behaviour.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.ObtainPersonView;
import com.drarorel.android.cnkimobile.person.Person_View;
import com.drarorel.android.cnkimobile.person.Person_home_view;
import com.drarorel.android.cnkimoble.util.MyLog;

public class PersonViewActivity extends BaseActivity {
    
    private LayoutInflater mInflater;
    private Person_View mPersonView;
    private View mRootView;
    private String TAG="PersonViewActivity";
    /**
     * True only for the PERSONINFO screen; every other branch sets it false.
     */
    private boolean isPersonInfo=false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.v(TAG, "onCreate");
        init();
    }
    
    private void init(){
     mInflater=LayoutInflater.from(this);
     // Without the extra no view is built, so mRootView stays null and no content view is set.
     if(getIntent().getStringExtra("view")!=null){
         // valueOf throws IllegalArgumentException when the extra names no constant, e.g.
         // "setting" in lower case rather than "SETTING".
         Person_home_view.PERSONVIEW mPersonVIEW = Person_home_view.PERSONVIEW.valueOf(getIntent().getStringExtra("view"));
         switch (mPersonVIEW) {
            case SETTING:
                // Each case inflates without a parent and passes that same root to
                // ObtainPersonView, so the Person_View can find its widgets before the layout is
                // shown.
                mRootView=mInflater.inflate(R.layout.activity_setting, null, false);
                mPersonView=ObtainPersonView.getPersonView(Person_home_view.PERSONVIEW.SETTING, this, mRootView);
                isPersonInfo=false;
                break;
                
            
            case PERSONINFO:
                mRootView=mInflater.inflate(R.layout.person_info, null, false);
                mPersonView=ObtainPersonView.getPersonView(Person_home_view.PERSONVIEW.PERSONINFO, this, mRootView);
                isPersonInfo=true;
                break;
                
            case SECURITYVIEW:
                mRootView=mInflater.inflate(R.layout.activity_person_account_security, null, false);
                mPersonView=ObtainPersonView.getPersonView(Person_home_view.PERSONVIEW.SECURITYVIEW, this, mRootView);
                isPersonInfo=false;
                break;
                
            case MYFOOTPRINT:
                mRootView=mInflater.inflate(R.layout.person_footprint, null, false);
                mPersonView=ObtainPersonView.getPersonView(Person_home_view.PERSONVIEW.MYFOOTPRINT, this, mRootView);
                isPersonInfo=false;
                break;
                
            case MYCOMMENT:
                mRootView=mInflater.inflate(R.layout.person_mycomment,null,false);
                mPersonView=ObtainPersonView.getPersonView(Person_home_view.PERSONVIEW.MYCOMMENT, this, mRootView);
                isPersonInfo=false;
                break;
                
            case MYSUPPORT:
                mRootView=mInflater.inflate(R.layout.person_mypraise, null,false);
                mPersonView=ObtainPersonView.getPersonView(Person_home_view.PERSONVIEW.MYSUPPORT, this, mRootView);
                isPersonInfo=false;
                break;
           
            // Constants not listed leave mPersonView and mRootView null, the same as having no
            // extra.
            default:
                break;
        }
       
        
     }
     if(mPersonView!=null){
         mPersonView.init();
     }
     
     if (mRootView!=null) {
         setContentView(mRootView);
     }
        
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        
    }
    
    @Override
    public void onBackPressed() {
        // super is not called in this branch, so whether the screen closes is left to the
        // Person_View.
        if(mPersonView!=null){
            mPersonView.onBackPressed();
        }else {
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         // The result goes first to the Person_View that started the request, then to the base
         // class.
         mPersonView.onActivityResult(requestCode, resultCode, data);
         super.onActivityResult(requestCode, resultCode, data);
    }
    
}
