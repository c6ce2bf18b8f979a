/*
 * Callbacks for a left menu: open and close, item clicks with the AdapterView arguments, title,
 * classify-edit and favorite actions, refresh, scan and download, plus setLeftMenu to receive
 * another LeftMenu.
 */
package com.drarorel.android.cnkimobile.library.interfaces;

import android.view.View;
import android.widget.AdapterView;

public interface LeftMenu
{
    public void open();

    public void close();

    public void favorite();

    public void onLeftMenuItemClick(AdapterView<?> parent, View view, int position, long id);

    public void topTitleClick();

    public void editClassifyClick();

    public void refreshLeftContent();

    public void setLeftMenu(LeftMenu lm);

    public void scan();

    public void download();
}
