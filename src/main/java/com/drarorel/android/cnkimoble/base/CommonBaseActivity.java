/*
 * Gives activities a shared title bar and a few shortcuts on top of BaseActivity. A subclass
 * implements initView, initData and initListener, then calls setDefaultInit, which runs them in
 * that order. The title-bar methods look views up by fixed ids. They work only after the subclass
 * has set a content view that contains those views; otherwise findViewById returns null and the
 * call throws. Each int overload resolves a string resource and hands it to the String version.
 */
package com.drarorel.android.cnkimoble.base;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.BaseActivity;

public abstract class CommonBaseActivity extends BaseActivity {

    /**
     * 由子类调用，依次初始化视图、数据和监听
     * */
    protected void setDefaultInit() {
        // initData and initListener run after initView, so they can use views that initView has
        // already looked up.
        initView();
        initData();
        initListener();
    }

    /**
     * 返回按钮
     * */
    public void setCommonTitleBackListener() {
        ImageView ivBack = findViewById(R.id.iv_back_common_title);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish() closes only this activity, so the user lands on whatever activity is
                // below it in the back stack.
                finish();
            }
        });
    }

    /**
     * @param clickListener 自定义返回按钮点击监听
     * */
    public void setCommonTitleBackListener(View.OnClickListener clickListener) {
        ImageView ivBack = findViewById(R.id.iv_back_common_title);
        ivBack.setOnClickListener(clickListener);
    }

    /**
     * 左侧文字
     *  */
    public void setCommonTitleLeft(String text) {
        TextView tvLeft = findViewById(R.id.tv_left_common_title);

        // A null text becomes an empty string, so passing null clears the label.
        if (text == null) {
            text = "";
        }
        tvLeft.setText(text);
    }

    public void setCommonTitleLeft(int resId) {
        setCommonTitleLeft(getResources().getString(resId));
    }


    /**
     * 右侧文字
     */
    public void setCommonTitleRight(String text, View.OnClickListener clickListener) {
        TextView tvRight = findViewById(R.id.tv_right_common_title);
        if (text == null) {
            text = "";
        }
        tvRight.setText(text);
        // Each call replaces the listener. Passing null leaves the right-hand text with no click
        // action.
        tvRight.setOnClickListener(clickListener);
    }

    /**
     * 右侧文字
     */
    public void setCommonTitleRight(int resId, View.OnClickListener clickListener) {
        setCommonTitleRight(getResources().getString(resId), clickListener);
    }

    /**
     *  右侧图片 点击跳转
     * */
    public void setCommonTitleRightIv(int drawableResId, View.OnClickListener clickListener) {
        ImageView ivRight = findViewById(R.id.iv_right_common_title);
        ivRight.setImageResource(drawableResId);
        ivRight.setOnClickListener(clickListener);
    }

    public void toActivity(Class clazz) {
        Intent i = new Intent(this, clazz);
        startActivity(i);
    }

    public void showToast(String msg) {
        Toast.makeText(CommonBaseActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int resId) {
        showToast(getResources().getString(resId));
    }

    /**
     * 居中的文字
     * */
    public void setCommonTitleBarTitle(String text) {
       TextView tvLeft = findViewById(R.id.tv_left_common_title);
       // The left text is hidden so the centred title doesn't share the bar with it.
       // setCommonTitleLeft never makes it visible again.
       tvLeft.setVisibility(View.GONE);

       TextView tvTitle = findViewById(R.id.tv_title_common_title_bar);
       if (text == null) {
           text = "";
       }
       tvTitle.setText(text);
       tvTitle.setVisibility(View.VISIBLE);
    }

    public void setCommonTitleBarTitle(int id) {
        String title = getResources().getString(id);
        setCommonTitleBarTitle(title);
    }


    abstract protected void initView();

    abstract protected void initData();

    abstract protected void initListener();
}
