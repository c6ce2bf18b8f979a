package com.drarorel.android.customview;

/**
 * The toast type of the search result screen, which declares a field of it and shows its
 * messages through CommonUtils instead.
 */
public class MyToast {
}
