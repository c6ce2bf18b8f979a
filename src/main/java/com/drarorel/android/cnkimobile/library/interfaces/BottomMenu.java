package com.drarorel.android.cnkimobile.library.interfaces;

/**
 * A three-entry bottom menu that can be shown, dismissed and chained to another BottomMenu.
 */
public interface BottomMenu {
    void onFirst();

    void onSecond();

    void onThird();

    void setBottomMenu(BottomMenu bottomMenu);

    void show();

    void dimiss();
}
