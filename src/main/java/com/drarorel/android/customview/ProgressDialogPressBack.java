/*
 * Progress dialog that, after the normal back-key handling, calls one optional listener so the
 * caller can react when the user backs out.
 */
package com.drarorel.android.customview;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 添加返回键监听的进度对话框
 */
public class ProgressDialogPressBack extends ProgressDialog
{
    private OnBackPressedListener mListener;

    public ProgressDialogPressBack(Context context)
    {
        super(context);
    }

    public ProgressDialogPressBack(Context context, int theme)
    {
        super(context, theme);
    }

    @Override
    public void onBackPressed()
    {
        // Runs first, which cancels the dialog when it is cancelable, so the listener sees the
        // dialog already handled.
        super.onBackPressed();
        if (null != mListener) {
            mListener.onBackPressedListener();
        }
    }

    public void setOnBackPressedListener(OnBackPressedListener lis)
    {
        mListener = lis;
    }

    public interface OnBackPressedListener
    {
        void onBackPressedListener();
    }
}
