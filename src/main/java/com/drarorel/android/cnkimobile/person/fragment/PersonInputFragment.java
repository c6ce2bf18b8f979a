/*
 * Text input page that shows an edit box filled from the "content" argument, switches it to a
 * phone keypad when the "viewtype" argument names TELEPHONE, and returns whatever is typed through
 * getResult.
 */
package com.drarorel.android.cnkimobile.person.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drarorel.android.cnkimobile.R;

/**
 * 文本信息输入页
 */
public class PersonInputFragment extends  PersonInPutFragmentRoot {

    /**
     * 设置View
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.personinput_fragment, container, false);
        Bundle data = getArguments();
        // getArguments must not be null here; a missing "content" gives an empty box.
        String content = data.getString("content", "");
        //数据
        int view_type = data.getInt("viewtype",-1);
        if (-1 != view_type) {
            // viewtype is an ordinal of VIEWTYPE, so 4 gives TELEPHONE; -1 means none was given,
            // and a value outside the enum's range throws.
            VIEWTYPE type = VIEWTYPE.values()[view_type];
            if (type == VIEWTYPE.TELEPHONE) {
                EditText m = (EditText) mRootView.findViewById(R.id.content);
                m.setInputType(InputType.TYPE_CLASS_PHONE);
            }
        }
        EditText c = (EditText) mRootView.findViewById(R.id.content);
        c.setText(content);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 后退事件
     */
    @Override
    public void onBack() {
        super.onBack();
    }

    /**
     * 返回输入内容
     * @return 输入框文本
     */
    @Override
    public String getResult() {
        // Reads the live text, so it must be called after onCreateView has set mRootView.
        EditText editText = (EditText) mRootView.findViewById(R.id.content);
        return editText.getText().toString();
    }
}
