/*
 * Sex choice page with two radio buttons preset from the "content" argument; getResult gives back
 * the male or female string resource for whichever is checked.
 */
package com.drarorel.android.cnkimobile.person.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.drarorel.android.cnkimobile.R;

public class PersonInputFragmentDistinct extends  PersonInPutFragmentRoot {
    /**
     * 后退事件
     */
    @Override
    public void onBack() {
        super.onBack();
    }

    /**
     * 获取返回
     * @return /
     */
    @Override
    public String getResult() {
        RadioButton male=(RadioButton)mRootView.findViewById(R.id.radioMale);
        boolean ischecked=male.isChecked();
        // Anything but a checked male button, including neither being checked, returns the female
        // string.
        return ischecked?getActivity().getString(R.string.male):getActivity().getString(R.string.female) ;
    }

    /**
     * 设置View
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        mRootView=inflater.inflate(R.layout.distinction,container,false);
        Bundle data =getArguments();
        // getArguments must be set before this view is created; a missing "content" reads as
        // empty.
        String sex =data.getString("content","");

        // Only an exact match with the male string checks male; empty or any other text checks
        // female.
        if(sex.equals(getActivity().getString(R.string.male))) {
            RadioButton male=(RadioButton)mRootView.findViewById(R.id.radioMale);
            male.setChecked(true);
        }
        else{
            RadioButton female=(RadioButton)mRootView.findViewById(R.id.radioFemale);
            female.setChecked(true);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
