/*
 * A bottom popup menu that spans the full width and is as tall as its content, with a bottom
 * animation style and a transparent background drawable. The library view passed in picks the
 * layout: FAVORITE gets the favorites menu.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.fragment.LibraryFragment;

public class BottomMenu extends PopupWindow {

    private TextView three;
    private TextView second;
    private TextView first;
    private View mMenuView;

    public BottomMenu(Context context, LibraryFragment.SWITCHVIEW currntView) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Any other value, including null, gets the general bottom_menu layout.
        if (currntView == LibraryFragment.SWITCHVIEW.FAVORITE) {
            mMenuView = inflater.inflate(R.layout.bottom_menu_favorite, null);
        } else {
            mMenuView = inflater.inflate(R.layout.bottom_menu, null);
        }

        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个全透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);


    }

}
