/*
 * Top bar contract: setters for left and right text, click callbacks for each side (the right one
 * with an edit flag), sub-top actions, and setLibraryTopBar to receive another bar.
 */
package com.drarorel.android.cnkimobile.library.interfaces;

public interface LibraryTopBar
{
    public void setLeftTop(String text);

    public void setRightTop(String text);

    public void onSubTopTitle();

    public void setLibraryTopBar(LibraryTopBar bar);

    public void onLeftTopClick();

    public void onRightTopClick(boolean bEdit);

    public void onSubTopAuthor();

    public void onSubTopRecentRead();

    public void onSubTopyncronize();

    public void onSubTopSearch();
}
